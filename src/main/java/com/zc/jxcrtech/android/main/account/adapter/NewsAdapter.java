/*
 * RecyclerView adapter over the caller's message list, which is stored, not copied. Each bind sets
 * the texts, shows or hides the code, the unread dot and the image, and attaches a click handler.
 * The handler reports the bound position to the optional listener, and the listener then looks up
 * the message itself.
 */
package com.zc.jxcrtech.android.main.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.account.events.MessageListResponse;

import java.util.List;

/**
 * Rows of the user's messages: image, title, time, content, exchange code if any, and a dot while
 * unread (isRead 1).
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    /**
     * Shared with the caller; changes need a notify call there to appear.
     */
    private final List<MessageListResponse.MessageInfo> messages;
    private OnItemClickListener onItemClickListener;

    public NewsAdapter(Context context, List<MessageListResponse.MessageInfo> messages) {
        this.context = context;
        this.messages = messages;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_user_news, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        MessageListResponse.MessageInfo info = messages.get(position);
        holder.title.setText(info.getTitle());
        holder.time.setText(info.getTime());
        holder.content.setText(info.getContent());
        holder.code.setText(info.getExchangeCode());
        // TextUtils.isEmpty covers both null and "", so a message without a code shows no code
        // line.
        holder.code.setVisibility(TextUtils.isEmpty(info.getExchangeCode()) ? View.GONE : View.VISIBLE);
        // Only isRead equal to 1 shows the dot. INVISIBLE, rather than GONE, keeps the dot's space
        // so read and unread rows line up.
        holder.unread.setVisibility(info.getIsRead() == 1 ? View.VISIBLE : View.INVISIBLE);
        // Without a URL the image is removed from the layout; with one, Glide loads it and falls
        // back to the error drawable.
        if (TextUtils.isEmpty(info.getImgUrl())) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(context).load(info.getImgUrl()).error(R.drawable.bg_new_error).into(holder.image);
        }
        // The position is captured at bind time, so the listener gets the index as it was when
        // this row was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View unread;
        final TextView title, time, content, code;

        Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.ivImage);
            unread = itemView.findViewById(R.id.viewUnread);
            title = (TextView) itemView.findViewById(R.id.tvTitle);
            time = (TextView) itemView.findViewById(R.id.tvTime);
            content = (TextView) itemView.findViewById(R.id.tvContent);
            code = (TextView) itemView.findViewById(R.id.tvCode);
        }
    }
}
