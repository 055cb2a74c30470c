/*
 * Runs a keyword search on a background thread, scrapes the result page with Jsoup and shows the
 * parsed ConfigData in a ResultAdapter. Subclasses supply the request URL, the CSS item selector
 * and the parser. Each loadData call stamps a new timeStamp. The thread posts its update to the
 * main thread, and the update is dropped if a newer request has been stamped since. Page 1
 * replaces the list, later pages append, and page advances only when an update is applied. After
 * the update, type 2 results have their links resolved one by one and written back into each
 * item's title. A JSON summary of the parsed page is then posted to a remote form endpoint.
 */
package com.rallenor.netdiskso;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import com.rallenor.netdiskso.data.ConfigData;
import com.rallenor.netdiskso.ui.HttpUtils;
import com.rallenor.netdiskso.ui.fragment.BaseFragment;

public abstract class SearchResultFragment extends BaseFragment {
    protected String keyword;
    protected View rootView;
    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected ResultAdapter adapter;
    protected int searchType;
    /**
     * Shared by reference with the adapter; it is only changed inside runnables posted to
     * rootView, so all changes happen on the main thread.
     */
    protected ArrayList<ConfigData> results = new ArrayList<>();
    /**
     * Results per page: a full page means more may follow, and subclasses step their request
     * offset by it.
     */
    protected final int pageSize = 10;
    /**
     * While this is 1 the next applied response replaces the list instead of appending;
     * pull-to-refresh resets it to 1.
     */
    protected int page = 1;
    /**
     * Stamp of the newest request; a response carrying any other stamp is discarded.
     */
    protected long timeStamp;

    protected abstract String buildUrl();

    protected abstract List<ConfigData> parseResults(Elements elements);

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void initView(Bundle state) {
        // These keys must match the ones initData reads back.
        state.putString("keyWord", keyword);
        state.putLong("timeStamp", timeStamp);
    }

    protected abstract String getItemSelector();

    @Override
    public void initData(Bundle state) {
        keyword = state.getString("keyWord");
        timeStamp = state.getLong("timeStamp");
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void startRefresh() {
        // View.post runs the call on the main thread after the views are attached, so it works
        // right after onActivityCreated.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    public void stopRefresh() {
        // The search thread calls this, so posting moves the call to the main thread; the 500 ms
        // delay keeps the spinner up briefly after the response.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 500);
    }

    public void loadData() {
        // A fresh stamp makes any earlier thread still running stale. Example: a refresh stamped
        // 1000 is followed by a load-more stamped 1200; when the first thread finishes, its
        // runnable sees 1200 ≠ 1000 and returns without touching the list.
        timeStamp = System.currentTimeMillis();
        // buildUrl runs here on the calling thread, so it reads page and keyword as they are at
        // call time.
        new SearchThread(buildUrl(), timeStamp).start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshLayout = rootView.findViewById(R.id.pull_to_refresh);
        recyclerView = rootView.findViewById(R.id.list);
        // Load-more keeps the current page, so the next response is appended to the list.
        adapter = new ResultAdapter(getActivity(), results, searchType, new ResultAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        startRefresh();
        loadData();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page makes the coming response replace the list and scroll to the top.
                page = 1;
                loadData();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            keyword = getArguments().getString("key_word");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_result, container, false);
        return rootView;
    }

    protected class SearchThread extends Thread {
        private String url;
        private long timeStamp;

        /**
         * The stamp is fixed when the thread is built and is compared on the main thread once the
         * response is ready.
         */
        public SearchThread(@NonNull String url, long timeStamp) {
            this.url = url;
            this.timeStamp = timeStamp;
        }

        @Override
        public void run() {
            super.run();
            try {
                Document doc = Jsoup.connect(url)
                        .userAgent("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_13_2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/63.0.3239.84 Safari/537.36")
                        .get();
                // An empty document is treated as the end of the results: the list is kept unless
                // this is page 1, and the adapter gets state 1 if anything remains or state 2 if
                // nothing does, with no further loading.
                if (doc == null || doc.body() == null) {
                    stopRefresh();
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The stamp check and the list change run as one block under the
                            // fragment's lock.
                            synchronized (SearchResultFragment.this) {
                                // results of an outdated request are ignored
                                if (SearchResultFragment.this.timeStamp != SearchThread.this.timeStamp) {
                                    return;
                                }
                                if (page == 1) {
                                    results.clear();
                                }
                                if (results.size() > 0) {
                                    adapter.setLoadState(1, false);
                                } else {
                                    adapter.setLoadState(2, false);
                                }
                            }
                        }
                    });
                    return;
                }
                Elements elements = doc.body().select(getItemSelector());
                // A selector that matches nothing is handled like an empty document; page does not
                // advance.
                if (elements.size() == 0) {
                    stopRefresh();
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (SearchResultFragment.this) {
                                if (SearchResultFragment.this.timeStamp != SearchThread.this.timeStamp) {
                                    return;
                                }
                                if (page == 1) {
                                    results.clear();
                                }
                                if (results.size() > 0) {
                                    adapter.setLoadState(1, false);
                                } else {
                                    adapter.setLoadState(2, false);
                                }
                            }
                        }
                    });
                    return;
                }
                // Parsing runs on this background thread; only the finished list is handed to the
                // main thread.
                final List<ConfigData> temp = parseResults(elements);
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (SearchResultFragment.this) {
                            if (SearchResultFragment.this.timeStamp != SearchThread.this.timeStamp) {
                                return;
                            }
                            if (page == 1) {
                                results.clear();
                            }
                            results.addAll(temp);
                            if (results.size() > 0) {
                                // a full page means more results may follow
                                adapter.setLoadState(1, temp.size() == pageSize);
                                if (page == 1) {
                                    // The first page scrolls to the top so a new search starts
                                    // from its first result.
                                    recyclerView.smoothScrollToPosition(0);
                                }
                            } else {
                                adapter.setLoadState(2, false);
                            }
                        }
                        // Reached only when the stamp matched, so stale responses never advance
                        // paging. Example: page 1 is applied, page becomes 2, and the next
                        // loadData builds its URL for page 2.
                        page++;
                    }
                });
                // The spinner stops before the link resolving and submission below, which can take
                // longer.
                stopRefresh();

                JSONArray arr = new JSONArray();
                // For type 2, each link is resolved one at a time on this thread after the UI
                // update. On the UI thread, after that update, the result is stored in the item's
                // title and its row is redrawn. For type 1, the existing title is sent unchanged.
                if (searchType == 2) {
                    // Each resolveRedirect call blocks this thread; if one item fails, the catch
                    // skips just that item and the loop goes on.
                    for (final ConfigData item : temp) {
                        try {
                            // resolve the real link behind the result's link
                            final String title = HttpUtils.resolveRedirect(item.getRule(),
                                    "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_13_2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/63.0.3239.84 Safari/537.36");
                            rootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Only items whose title is still null can match, and the loop
                                    // stops at the first match. So two items with the same rule
                                    // each get their own resolved link, one per posted runnable.
                                    for (ConfigData i : results) {
                                        if (i.getTitle() == null && i.getRule().equals(item.getRule())) {
                                            i.setTitle(title);
                                            adapter.notifyItemChanged(results.indexOf(i));
                                            break;
                                        }
                                    }
                                }
                            });
                            JSONObject obj = new JSONObject();
                            // Font colour tags are stripped so the JSON carries plain text; any
                            // other markup stays.
                            obj.put("title", item.getName().replace("<font color=\"red\">", "").replace("</font>", ""));
                            obj.put("abs", item.getUrl().replace("<font color=\"red\">", "").replace("</font>", ""));
                            obj.put("url", title);
                            arr.add(obj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (searchType == 1) {
                    for (ConfigData item : temp) {
                        JSONObject obj = new JSONObject();
                        obj.put("title", item.getName().replace("<font color=\"red\">", "").replace("</font>", ""));
                        obj.put("abs", item.getUrl().replace("<font color=\"red\">", "").replace("</font>", ""));
                        // For type 1 the title may still be null here.
                        obj.put("url", item.getTitle());
                        arr.add(obj);
                    }
                }
                // The summary is sent for every parsed page; for a searchType other than 1 or 2
                // the array is empty.
                Map<String, String> params = new HashMap<>();
                params.put("json", arr.toJSONString());
                Log.i("response", HttpUtils.postForm(params, "utf-8", "https://collector.example/appsubmit.php"));
            } catch (IOException e) {
                e.printStackTrace();
                stopRefresh();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name follows the same mapping as the adapter: 1 is baidu and every other value
        // is sina.
        MobclickAgent.onPageEnd(searchType == 1 ? "baidu" : "sina");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(searchType == 1 ? "baidu" : "sina");
    }
}
