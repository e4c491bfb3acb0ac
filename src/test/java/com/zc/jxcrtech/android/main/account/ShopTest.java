/*
 * Exercises the coin shop: coins are earned through the stub server, the shop list and goods
 * detail screens are driven by taps, and results are checked on screen, in the dialogs the
 * exchange shows, and in the server's own records and stock. Helpers open the shop only once its
 * list has rendered, open a detail screen from a listed name, and read or confirm whichever dialog
 * is newest. Each test therefore waits for the views that fill from the server before tapping
 * them. Stopping the server makes every later request fail to connect.
 */
package com.zc.jxcrtech.android.main.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.account.ui.ExchangeGoodsActivity;
import com.zc.jxcrtech.android.main.account.ui.ExchangeGoodsDetailActivity;
import com.zc.jxcrtech.android.main.account.ui.ExchangeRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The coin shop, exchanging goods for coins and copying the code, exchange records. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends CoinTestBase {

    private ExchangeGoodsActivity openShop() {
        ExchangeGoodsActivity shop = open(ExchangeGoodsActivity.class);
        // Waits for a known goods name in the view tree, because the list fills from the server
        // after the activity opens.
        waitFor(() -> withText(shop.getWindow().getDecorView(), "Cinema ticket") != null);
        return shop;
    }

    /** Taps the goods in the shop and opens its detail screen. */
    private ExchangeGoodsDetailActivity openGoods(ExchangeGoodsActivity shop, String name) {
        // The tap goes to the label's parent, the row, rather than to the text view itself.
        tap((View) withText(shop.getWindow().getDecorView(), name).getParent());
        Intent detail = started(shop, ExchangeGoodsDetailActivity.class);
        ExchangeGoodsDetailActivity a = open(ExchangeGoodsDetailActivity.class, detail);
        // Waits until the exchange button shows, which marks the detail as loaded.
        waitFor(() -> a.findViewById(R.id.btnExchange).isShown());
        return a;
    }

    /** Taps the confirm button of the dialog on top. */
    private static void confirm() {
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm));
    }

    private static String dialogText() {
        // Only the newest dialog is read, so an older dialog still on screen is ignored.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView content = d != null && d.isShowing() ? (TextView) d.findViewById(R.id.dialog_content) : null;
        // Returns an empty string when no dialog is showing, so the polling in waitFor can call
        // contains on it before the dialog appears.
        return content == null ? "" : content.getText().toString();
    }

    @Test
    public void browseTheShop() throws Exception {
        earn("improvingData");
        ExchangeGoodsActivity shop = openShop();
        assertEquals(shop.getString(R.string.str_coin) + "20个", text(shop, R.id.tvAvailableCoin));
        assertEquals(1 + 4 + 1, ((RecyclerView) shop.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        openGoods(shop, "Phone data 100MB");
        tap(shop, R.id.layoutExchangeRecord);
        started(shop, ExchangeRecordActivity.class);
    }

    @Test
    public void exchangeGoodsAndCopyTheCode() throws Exception {
        earn("improvingData", "garbageClean", "mobileOptimization"); // 35 coins
        ExchangeGoodsActivity shop = openShop();

        // too few coins for the cinema ticket (200): refused on the screen, nothing on the server
        ExchangeGoodsDetailActivity ticket = openGoods(shop, "Cinema ticket");
        tap(ticket, R.id.btnExchange);
        confirm();
        // Confirming goods priced above the balance gives the not-enough-coins dialog, and the
        // exchange button ends up disabled.
        assertEquals(ticket.getString(R.string.str_exchange_no_enough_coin), dialogText());
        assertFalse(ticket.findViewById(R.id.btnExchange).isEnabled());
        assertEquals(0, server("goods/records.do", ",page:1").getAsJsonArray("data").size());

        ExchangeGoodsDetailActivity data = openGoods(shop, "Phone data 100MB");
        tap(data, R.id.btnExchange);
        confirm();
        // The success dialog follows the confirm once the server answers; its text is kept before
        // the next confirm copies the code.
        waitFor(() -> dialogText().contains("exchange code"));
        String success = dialogText();
        confirm(); // copy
        // The copied exchange code is read back from the clipboard's first item and must appear
        // inside the success text, formatted together with the goods name.
        String code = ((ClipboardManager) data.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals(data.getString(R.string.str_exchange_goods_success, "Phone data 100MB", code), success);
        assertEquals(10, code.length());
        JsonObject paid = ledger(2).get(0).getAsJsonObject();
        // The newest ledger entry records 30 coins spent, leaving 5 of the 35 earned.
        assertEquals(30, paid.get("lostJXCurrency").getAsInt());
        // Stock for goods 1 is read straight from the server after the exchange.
        assertEquals(19, server("goods/detail.do", ",goodsId:1").getAsJsonObject("data").get("surplusStock").getAsInt());
    }

    @Test
    public void exchangeRecords() throws Exception {
        ExchangeRecordActivity empty = open(ExchangeRecordActivity.class);
        // With no exchanges yet, the record list shows its empty view.
        waitFor(() -> empty.findViewById(R.id.emptyView).isShown());

        earn("improvingData", "garbageClean", "mobileOptimization");
        // The exchange is made on the server directly, with no shop screen involved.
        server("goods/exchange.do", ",goodsId:1");
        ExchangeRecordActivity a = open(ExchangeRecordActivity.class);
        waitFor(() -> withText(a.getWindow().getDecorView(), "Phone data 100MB") != null);
        // Spending shows as a negative amount.
        assertEquals("-30", text(a, R.id.tvAmount));
        assertFalse(a.findViewById(R.id.emptyView).isShown());
    }

    @Test
    public void failedExchangeIsReported() throws Exception {
        earn("improvingData", "garbageClean", "mobileOptimization");
        ExchangeGoodsDetailActivity data = openGoods(openShop(), "Phone data 100MB");
        // Stopped after the detail screen has loaded, so only the exchange request fails.
        server.stop(); // no connection
        tap(data, R.id.btnExchange);
        confirm();
        waitForToast(R.string.str_login_server_error);
    }
}
