/*
 * Shows a list of ConfigData items as clickable cards in a RecyclerView, building on
 * BaseLoadMoreAdapter for the load-more behaviour. Each row renders getName and getUrl as HTML and
 * getTitle as plain text. Tapping a card opens getTitle in a browser, or getRule while the title
 * is null, and logs a so_click event. Load-more requests from the base class go straight to the
 * listener the owner passes in.
 */
package com.rallenor.netdiskso;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import com.miretro.utilslibrary.HttpUtils.browser.BrowserLauncher;
import com.rallenor.netdiskso.data.ConfigData;
import com.rallenor.netdiskso.ui.BaseLoadMoreAdapter;

public class ResultAdapter extends BaseLoadMoreAdapter {
    private Activity activity;
    /**
     * This is the owner's list, not a copy, so rows added or changed there appear once the adapter
     * is notified.
     */
    private ArrayList<ConfigData> items;
    private OnLoadMoreListener listener;
    private int searchType;

    public ResultAdapter(Activity activity, ArrayList<ConfigData> items, int searchType, @NonNull OnLoadMoreListener listener) {
        super(activity);
        this.activity = activity;
        this.items = items;
        this.searchType = searchType;
        this.listener = listener;
    }

    @Override
    protected int getDataCount() {
        return items.size();
    }

    @Override
    protected int getItemType(int position) {
        // Every row shares one view type, so createItemViewHolder always inflates the same card
        // layout.
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new CardViewHolder(LayoutInflater.from(activity).inflate(R.layout.card_doc, parent, false));
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ConfigData item = items.get(position);
        CardViewHolder viewHolder = (CardViewHolder) holder;
        // name and url can carry HTML such as font colour tags, so they are rendered through
        // Html.fromHtml; the title is shown as plain text.
        viewHolder.titleView.setText(Html.fromHtml(item.getName()));
        viewHolder.absView.setText(Html.fromHtml(item.getUrl()));
        // Setting null explicitly clears text left over from a recycled holder while this item's
        // title is still unresolved.
        if (item.getTitle() == null) {
            viewHolder.urlView.setText(null);
        } else {
            viewHolder.urlView.setText(item.getTitle());
        }
        viewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open the resolved link if known, else the original one
                BrowserLauncher.launch(activity, item.getTitle() == null ? item.getRule() : item.getTitle());
                HashMap<String, String> map = new HashMap<>();
                // searchType 1 is tagged baidu; every other value, including 2, is tagged sina.
                map.put("source", searchType == 1 ? "baidu" : "sina");
                map.put("title", item.getName());
                map.put("abs", item.getUrl());
                map.put("url", item.getTitle());
                // The position captured at bind time is sent as the event's numeric value; the url
                // entry is null until a title is known.
                MobclickAgent.onEventValue(activity, "so_click", map, position);
            }
        });
    }

    @Override
    protected void onLoadMore() {
        listener.onLoadMore();
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup card;
        private TextView titleView;
        private TextView absView;
        private TextView urlView;

        public CardViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.card);
            titleView = itemView.findViewById(R.id.title);
            absView = itemView.findViewById(R.id.abs);
            urlView = itemView.findViewById(R.id.url);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
