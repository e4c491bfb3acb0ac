/*
 * RecyclerView adapter that keeps its own list of goods. setData replaces the contents and addData
 * appends, and each triggers a full refresh. Every bind loads the picture with Glide, fills in the
 * texts, and attaches a click handler that passes the bound item to the optional listener.
 */
package com.zc.jxcrtech.android.main.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.account.entries.GoodsList;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the coin-shop grid: picture, name, price in coins and stock; a tap reports the goods.
 */
public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.Holder> {

    public interface GoodsClickListener {
        void onGoodsClick(GoodsList goodsList);
    }

    private final Context context;
    /**
     * Owned by the adapter: incoming lists are copied in with addAll, so later changes to the
     * caller's list do not show here.
     */
    private final List<GoodsList> goods = new ArrayList<>();
    private GoodsClickListener goodsClickListener;

    public GoodsAdapter(Context context) {
        this.context = context;
    }

    public void setGoodsClickListener(GoodsClickListener goodsClickListener) {
        this.goodsClickListener = goodsClickListener;
    }

    /**
     * Clearing and then delegating to addData means a replace costs only one refresh.
     */
    public void setData(List<GoodsList> list) {
        goods.clear();
        addData(list);
    }

    public void addData(List<GoodsList> list) {
        goods.addAll(list);
        // Refreshes everything even on an append, so existing cells are rebound too.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final GoodsList item = goods.get(position);
        // One drawable serves both while loading and when the load fails.
        Glide.with(context).load(item.getIconPath()).placeholder(R.drawable.bg_new_error)
                .error(R.drawable.bg_new_error).into(holder.icon);
        holder.name.setText(item.getName());
        holder.price.setText(String.valueOf(item.getJxcurrency()));
        // The stock count is formatted into the string resource as its argument.
        holder.stock.setText(context.getString(R.string.str_goods_stock, item.getSurplusStock()));
        // The handler is set again on every bind so a recycled cell reports its current item. The
        // listener is read at click time, so one set after binding still works.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodsClickListener != null)
                    goodsClickListener.onGoodsClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name, price, stock;

        Holder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.ivIcon);
            name = (TextView) itemView.findViewById(R.id.tvName);
            price = (TextView) itemView.findViewById(R.id.tvPrice);
            stock = (TextView) itemView.findViewById(R.id.tvStock);
        }
    }
}
