/*
 * Builds Bing search URLs limited to pan.baidu.com and turns Bing result entries into ConfigData
 * items for the inherited search list. getItemSelector names the result list items, and
 * parseResults maps each such item to one ConfigData. buildUrl pages through results using the
 * inherited keyword, page and pageSize fields.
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

public class BingSearchFragment extends SearchResultFragment {

	/**
	 * The keyword goes into the arguments bundle under "key_word", so Android keeps it when it
	 * recreates the fragment.
	 */
	public static BingSearchFragment newInstance(String keyword) {
		BingSearchFragment searchFragment = new BingSearchFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key_word", keyword);
		searchFragment.setArguments(bundle);
		return searchFragment;
	}

	@Override
	protected String buildUrl() {
		// first is the 1-based result offset, at 10 per page: page 1 gives 1, page 2 gives 11,
		// page 3 gives 21. The keyword is URL-encoded.
		return "https://www.bing.com/search?q=" + Uri.encode(keyword) + "+site%3apan.baidu.com&first=" + ((page-1)*pageSize+1);
	}

	@Override
	protected List<ConfigData> parseResults(Elements doc) {
		List<ConfigData> list = new ArrayList<>();

		for (Element item : doc) {
			try {
				ConfigData data = new ConfigData();
				// The first anchor that opens in a new window supplies the link, which is stored
				// as both rule and title; if an item has no such anchor, get(0) throws and the
				// catch below skips that item.
				String url = item.select("a[target=_blank]").get(0).attr("href");
				data.setRule(url);
				data.setTitle(url);

				List<Node> childNodes = item.select("a[target=_blank]")
						.get(0).childNodes();
				StringBuilder sb = new StringBuilder();
				for (Node childNode : childNodes) {
					sb.append(childNode.toString());
				}
				// The anchor's inner HTML is kept as markup, with strong tags turned into red font
				// tags so the emphasized words show in red.
				data.setName(sb.toString().replace("<strong>", "<font color=\"red\">").replace("</strong>", "</font>"));

				// The description is the inner HTML of the first paragraph inside the b_caption
				// div; it gets the same tag conversion and is stored through setUrl.
				List<Node> descChild = item.select("div[class=b_caption]").get(0).select("p").get(0).childNodes();
				StringBuilder descSb = new StringBuilder();
				for (Node childNode : descChild) {
					descSb.append(childNode.toString());
				}
				data.setUrl(descSb.toString().replace("<strong>", "<font color=\"red\">").replace("</strong>", "</font>"));
				list.add(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return list;
	}

	@Override
	protected String getItemSelector() {
		return "li[class=b_algo]";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Set before the super call, so any use of searchType during the base class's setup
		// already sees 1.
		searchType = 1;
		super.onActivityCreated(savedInstanceState);
	}
}
