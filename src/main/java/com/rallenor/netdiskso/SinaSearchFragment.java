/*
 * Searches Baidu for the keyword limited to vdisk.weibo.com pages and turns each result block into
 * a ConfigData with highlighted title, link and abstract. These overrides give
 * SearchResultFragment the page url, the selector for result blocks and the parsing of those
 * blocks. keyword, page, pageSize and searchType are inherited fields. The parser keeps going past
 * blocks it cannot read, so a page returns only the complete items.
 */
package com.rallenor.netdiskso;

import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

import com.rallenor.netdiskso.data.ConfigData;

public class SinaSearchFragment extends SearchResultFragment {

    /**
     * The keyword travels as an argument and is read back in onCreate.
     */
    public static SinaSearchFragment newInstance(String keyword) {
        SinaSearchFragment fragment = new SinaSearchFragment();
        Bundle args = new Bundle();
        args.putString("key_word", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The site filter is appended already encoded, after the Uri.encode of the keyword, so it is
     * not encoded a second time.
     */
    @Override
    protected String buildUrl() {
        // pn is a zero-based result offset. Page 1 gives 0 and page 3 gives 20.
        return "https://www.baidu.com/s?wd=" + Uri.encode(keyword) + "+site%3Avdisk.weibo.com&pn=" + (page - 1) * pageSize;
    }

    @Override
    protected List<ConfigData> parseResults(Elements elements) {
        List<ConfigData> items = new ArrayList<>();
        for (Element element : elements) {
            try {
                ConfigData item = new ConfigData();
                // A missing h3, anchor or abstract throws. Only that element is then skipped.
                item.setRule(element.select("h3").get(0).select("a").get(0).attr("href"));
                // The anchor's child nodes are serialised one by one, so the em tags around
                // matched words survive; text() would strip them.
                List<Node> temp = element.select("h3").get(0).select("a").get(0).childNodes();
                StringBuilder builder = new StringBuilder();
                for (Node node : temp) {
                    builder.append(node.toString());
                }
                // highlighted keywords are shown in red
                item.setName(builder.toString().replace("<em>", "<font color=\"red\">")
                        .replace("</em>", "</font>"));
                // The abstract markup goes into the url field, which the adapter and the upload
                // treat as "abs".
                temp = element.select("div[class=c-abstract]").get(0).childNodes();
                // A fresh builder, so the abstract does not start with the title's markup.
                builder = new StringBuilder();
                for (Node node : temp) {
                    builder.append(node.toString());
                }
                item.setUrl(builder.toString().replace("<em>", "<font color=\"red\">")
                        .replace("</em>", "</font>"));
                // Reached only when title, link and abstract were all found.
                items.add(item);
            } catch (Exception e) {
                // The failure is only printed, and the loop goes on with the next element.
                e.printStackTrace();
            }
        }
        return items;
    }

    @Override
    protected String getItemSelector() {
        // This matches the exact class string, trailing space included. A reordered or trimmed
        // class list matches nothing.
        return "div[class=result c-container ]";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This is set before super so the adapter built there gets type 2.
        searchType = 2;
        super.onActivityCreated(savedInstanceState);
    }
}
