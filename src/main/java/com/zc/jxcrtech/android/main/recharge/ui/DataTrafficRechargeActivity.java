/*
 * Lets the user pick one of six data-traffic packages and a phone number, then hands that number
 * and the package price to TrafficPayActivity. onCreate sets binding, which init and every handler
 * need. init fills three parallel view lists, writes the tile labels from the parallel arrays
 * trafficAmounts and prices, and preselects tile 2. Tile clicks go through onClick, which moves
 * the highlight with selectTraffic and updates selectedPrice. The contacts icon opens the system
 * picker, and onActivityResult copies the chosen contact's number into the phone field.
 */
package com.zc.jxcrtech.android.main.recharge.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseRxActivity;
import com.zc.jxcrtech.android.databinding.DataTrafficRechargeBinding;
import com.zc.jxcrtech.android.utils.PhoneFormatUtils;
import com.zc.jxcrtech.android.utils.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

public class DataTrafficRechargeActivity extends BaseRxActivity implements View.OnClickListener{

    private DataTrafficRechargeBinding binding;
    /**
     * trafficLayouts, sizeTexts and priceTexts are parallel: index i in each is the same tile.
     * selectTraffic walks them by the size of trafficLayouts, so all three must stay the same
     * length and in the same order.
     */
    private List<LinearLayout> trafficLayouts = new ArrayList<LinearLayout>();
    private List<TextView> sizeTexts = new ArrayList<TextView>();
    private List<TextView> priceTexts = new ArrayList<TextView>();
    /**
     * This order must match the tile order in initTrafficViews and the index in each onClick case, or the
     * price charged differs from the highlighted tile.
     */
    private double[] prices = new double[]{9.99, 19.99, 49.99, 99.99, 29.99, 39.99};
    /**
     * The number is printed through str_traffic_G for indices 2 and 3 and through str_traffic_M
     * for the rest. So 1 and 2 here are not in the same unit as 100 or 800.
     */
    private int[] trafficAmounts = new int[]{100, 300, 1, 2, 500, 800};
    /**
     * The price of the highlighted tile, and the value sent on to TrafficPayActivity. init sets it
     * to prices[2], and each tile case in onClick overwrites it.
     */
    private double selectedPrice;

    private void setBackgroundSelected(View view, boolean selected) {
        if (selected) {
            view.setBackgroundResource(R.drawable.bg_recharge_select);
        } else {
            view.setBackgroundResource(R.drawable.bg_recharge_un_select);
        }
    }

    private void setTextSelected(TextView view, boolean selected) {
        if (selected) {
            view.setTextColor(getResources().getColor(R.color.common_btn_light_blue_color));
        } else {
            view.setTextColor(getResources().getColor(R.color.text_un_select));
        }
    }

    /**
     * The tile at position is highlighted and every other tile is reset, so one tile at most stays
     * highlighted. A position outside 0..5 resets all six without throwing.
     */
    private void selectTraffic(int position) {
        for (int i = 0; i < trafficLayouts.size(); i++) {
            if (i == position) {
                setBackgroundSelected(trafficLayouts.get(i), true);
                setTextSelected(sizeTexts.get(i), true);
                setTextSelected(priceTexts.get(i), true);
            } else {
                setBackgroundSelected(trafficLayouts.get(i), false);
                setTextSelected(sizeTexts.get(i), false);
                setTextSelected(priceTexts.get(i), false);
            }
        }
    }

    /**
     * The order of the add calls sets each tile's index in the lists, and onClick and prices rely
     * on it. This activity is also the click listener for the tiles, the contacts icon and the
     * bottom bar.
     */
    private void initTrafficViews() {
        trafficLayouts.add(binding.layoutTrafficOne);
        trafficLayouts.add(binding.layoutTrafficTwo);
        trafficLayouts.add(binding.layoutTrafficThree);
        trafficLayouts.add(binding.layoutTrafficFour);
        trafficLayouts.add(binding.layoutTrafficFive);
        trafficLayouts.add(binding.layoutTrafficSix);

        sizeTexts.add(binding.textTrafficOne);
        sizeTexts.add(binding.textTrafficTwo);
        sizeTexts.add(binding.textTrafficThree);
        sizeTexts.add(binding.textTrafficFour);
        sizeTexts.add(binding.textTrafficFive);
        sizeTexts.add(binding.textTrafficSix);

        priceTexts.add(binding.textPriceOne);
        priceTexts.add(binding.textPriceTwo);
        priceTexts.add(binding.textPriceThree);
        priceTexts.add(binding.textPriceFour);
        priceTexts.add(binding.textPriceFive);
        priceTexts.add(binding.textPriceSix);

        binding.imgAddContacts.setOnClickListener(this);
        binding.layoutTrafficOne.setOnClickListener(this);
        binding.layoutTrafficTwo.setOnClickListener(this);
        binding.layoutTrafficThree.setOnClickListener(this);
        binding.layoutTrafficFour.setOnClickListener(this);
        binding.layoutTrafficFive.setOnClickListener(this);
        binding.layoutTrafficSix.setOnClickListener(this);
        binding.layoutBottom.setOnClickListener(this);
    }

    /**
     * Tile i shows trafficAmounts[i] and prices[i]; for example, tile one formats 100 with
     * str_traffic_M and 9.99 with str_traffic_price. The size formats must take an integer and the
     * price format a floating-point value, or String.format throws
     * IllegalFormatConversionException.
     */
    private void bindTrafficLabels() {
        binding.textTrafficOne.setText(String.format(getResources().getString(R.string.str_traffic_M), trafficAmounts[0]));
        binding.textPriceOne.setText(String.format(getResources().getString(R.string.str_traffic_price), prices[0]));

        binding.textTrafficTwo.setText(String.format(getResources().getString(R.string.str_traffic_M), trafficAmounts[1]));
        binding.textPriceTwo.setText(String.format(getResources().getString(R.string.str_traffic_price), prices[1]));

        binding.textTrafficThree.setText(String.format(getResources().getString(R.string.str_traffic_G), trafficAmounts[2]));
        binding.textPriceThree.setText(String.format(getResources().getString(R.string.str_traffic_price), prices[2]));

        binding.textTrafficFour.setText(String.format(getResources().getString(R.string.str_traffic_G), trafficAmounts[3]));
        binding.textPriceFour.setText(String.format(getResources().getString(R.string.str_traffic_price), prices[3]));

        binding.textTrafficFive.setText(String.format(getResources().getString(R.string.str_traffic_M), trafficAmounts[4]));
        binding.textPriceFive.setText(String.format(getResources().getString(R.string.str_traffic_price), prices[4]));

        binding.textTrafficSix.setText(String.format(getResources().getString(R.string.str_traffic_M), trafficAmounts[5]));
        binding.textPriceSix.setText(String.format(getResources().getString(R.string.str_traffic_price), prices[5]));
    }

    @Override
    public void init() {
        super.init();
        setTitle(R.string.str_recharge);
        initTrafficViews();
        bindTrafficLabels();
        // Tile 2 is highlighted directly instead of through selectTraffic, so the other tiles keep
        // their layout backgrounds. selectedPrice becomes 49.99, which the bottom bar uses if no
        // tile is tapped.
        setBackgroundSelected(trafficLayouts.get(2), true);
        setTextSelected(sizeTexts.get(2), true);
        setTextSelected(priceTexts.get(2), true);
        selectedPrice = prices[2];

        binding.editPhone.addTextChangedListener(new TextWatcher() { //输入框内容监听
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The formatted number shows only from 7 characters on: "138" hides it and
                // "1380000" shows it. An empty field also hides it. INVISIBLE keeps the row's
                // space, so the layout does not shift.
                if (s.length() > 0) {
                    if (s.length() >= 7) {
                        binding.textPhoneInfo.setText(PhoneFormatUtils.formatPhone(s.toString()));
                        binding.textPhoneInfo.setVisibility(View.VISIBLE);
                    } else {
                        binding.textPhoneInfo.setVisibility(View.INVISIBLE);
                    }
                } else {
                    binding.textPhoneInfo.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick leaves the field unchanged. The request
        // code (0 when sent) is not checked.
        if (resultCode == RESULT_OK) {
            ContentResolver contentResolver = this.getContentResolver();
            // data.getData() is the URI of the picked contact. managedQuery ties this cursor to
            // the activity's lifecycle, so only phoneCursor is closed here.
            Cursor cursor = this.managedQuery(data.getData(), null, null, null, null);

            cursor.moveToFirst();
            // The picked contact's _id is the CONTACT_ID filter for its phone rows.
            String contactId = cursor.getString(cursor.getColumnIndex("_id"));
            Cursor phoneCursor = contentResolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[]{contactId},
                    null);
            // Each row overwrites the field, so a contact with several numbers leaves the last one
            // returned. A contact with none leaves the field as it was.
            while(phoneCursor.moveToNext()){
                String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                binding.editPhone.setText(phoneNumber);
            }
            phoneCursor.close();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutBottom:
                // An empty field gives the input prompt, and a non-empty number that fails
                // PhoneUtils.isPhoneNumber gives the error toast. Only a number that passes goes
                // on, with the current selectedPrice.
                if (!TextUtils.isEmpty(binding.editPhone.getText().toString())) {
                    if (PhoneUtils.isPhoneNumber(binding.editPhone.getText().toString())) {
                        TrafficPayActivity.launch(DataTrafficRechargeActivity.this,
                                binding.editPhone.getText().toString(), selectedPrice);
                        this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    } else {
                        Toast.makeText(DataTrafficRechargeActivity.this, getResources().getString(R.string.str_login_phone_error), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(DataTrafficRechargeActivity.this, getResources().getString(R.string.str_login_input_phone), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.imgAddContacts:
                // The picker result comes back to onActivityResult, with request code 0.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 0);
                this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            // Each case passes the same index to selectTraffic and to prices, matching the tile's
            // position in initTrafficViews.
            case R.id.layoutTrafficOne:
                selectTraffic(0);
                selectedPrice = prices[0];
                break;
            case R.id.layoutTrafficTwo:
                selectTraffic(1);
                selectedPrice = prices[1];
                break;
            case R.id.layoutTrafficThree:
                selectTraffic(2);
                selectedPrice = prices[2];
                break;
            case R.id.layoutTrafficFour:
                selectTraffic(3);
                selectedPrice = prices[3];
                break;
            case R.id.layoutTrafficFive:
                selectTraffic(4);
                selectedPrice = prices[4];
                break;
            case R.id.layoutTrafficSix:
                selectTraffic(5);
                selectedPrice = prices[5];
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (DataTrafficRechargeBinding) bindContentView(R.layout.activity_data_traffic_recharge);
        attachBinding(binding);
    }
}
