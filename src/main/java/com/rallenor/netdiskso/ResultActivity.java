/*
 * Shows search results for one keyword in two swipeable tabs, with a SinaSearchFragment first and
 * a BingSearchFragment second, and may show a type 2 ad banner loaded from Parse. onCreate reads
 * the keyword from the intent extra "key_word". It reuses fragments filled in by restoreState or
 * creates new ones, and wires the search button to reset both fragments to page 1 and reload them.
 * saveState and restoreState keep the fragments across recreation under "tag_baidu" and
 * "tag_sina". The banner can be closed only after it has been tapped, which adClicked tracks.
 */
package com.rallenor.netdiskso;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.umeng.analytics.MobclickAgent;
import com.rallenor.netdiskso.ui.AdHelper;
import com.rallenor.netdiskso.ui.AppUtils;
import com.rallenor.netdiskso.ui.TabPagerAdapter;
import com.rallenor.netdiskso.ui.fragment.BaseActivity;
import com.rallenor.netdiskso.widget.SearchEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ResultActivity extends BaseActivity {

	/* 标题栏 */
	private TextView titleView;
	/* Tab */
	private TabLayout tabLayout;
	private TabLayout.Tab sinaTab;
	private TabLayout.Tab baiduTab;
	private ViewPager viewPager;
	/* 搜索框 */
	private SearchEditText keyWordEdit;
	private ImageView searchButton;
	/* 广告 */
	private RelativeLayout adLayout;
	private SimpleDraweeView adImage;
	private ImageView adCancel;

	/**
	 * Shown under the second tab, which is titled for the Baidu netdisk, because its queries are
	 * limited to pan.baidu.com.
	 */
	private BingSearchFragment baiduFragment;
	private SinaSearchFragment sinaFragment;

	/**
	 * Set by a tap on the ad image; until then the close button only shows a toast and logs result
	 * 0.
	 */
	private boolean adClicked = false;

	private void loadAd() {
		// Asks for the newest active ad of type 2; only the first row of the newest-first list is
		// used.
		ParseQuery<ParseObject> query = new ParseQuery<>("NDS_adv");
		query.orderByDescending("createdAt");
		query.whereEqualTo("type", 2);
		query.whereEqualTo("active", true);
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> list, ParseException e) {
				if (e == null) {
					if (list.size() != 0) {
						final ParseObject ad = list.get(0);
						if (AdHelper.shouldShowAd(ResultActivity.this, ad)) {
							adLayout.setVisibility(View.VISIBLE);
							// The Parse "ratio" value sets the image's width-to-height ratio, so
							// the banner height follows the picture.
							adImage.setAspectRatio((float) ad
									.getDouble("ratio"));
							adImage.setImageURI(Uri.parse(ad.getString("photo")));
							adImage.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									AdHelper.openAd(ResultActivity.this, ad, true);
									MobclickAgent.onEvent(ResultActivity.this, "ad_click_type_2");
									adClicked = true;
								}
							});
							adCancel.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Closing is refused until the ad has been tapped; both
									// outcomes are logged as ad_close_type_2, with result 0 or 1.
									if (!adClicked) {
										Toast.makeText(ResultActivity.this, "点击红包后才能取消", Toast.LENGTH_SHORT).show();
										HashMap<String, String> adInfo = new HashMap<>();
										adInfo.put("result", "0");
										MobclickAgent.onEvent(ResultActivity.this, "ad_close_type_2", adInfo);
									} else {
										adLayout.setVisibility(View.GONE);
										HashMap<String, String> adInfo = new HashMap<>();
										adInfo.put("result", "1");
										MobclickAgent.onEvent(ResultActivity.this, "ad_close_type_2", adInfo);
									}
								}
							});
						}
					}
				} else {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void saveState(Bundle outState) {
		// putFragment throws for a fragment the manager does not hold, so each fragment is saved
		// only while it is attached.
		if (baiduFragment != null && fragmentManager.getFragments().contains(baiduFragment)) {
			fragmentManager.putFragment(outState, "tag_baidu", baiduFragment);
		}
		if (sinaFragment != null && fragmentManager.getFragments().contains(sinaFragment)) {
			fragmentManager.putFragment(outState, "tag_sina", sinaFragment);
		}
	}

	@Override
	public void restoreState(Bundle savedInstanceState) {
		// A key missing from the bundle gives null here, and onCreate then builds that fragment
		// anew.
		baiduFragment = (BingSearchFragment) fragmentManager.getFragment(savedInstanceState, "tag_baidu");
		sinaFragment = (SinaSearchFragment) fragmentManager.getFragment(savedInstanceState, "tag_sina");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);

		titleView = (TextView) findViewById(R.id.title);
		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		keyWordEdit = (SearchEditText) findViewById(R.id.key_word);
		searchButton = (ImageView) findViewById(R.id.search);

		adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
		adImage = (SimpleDraweeView) findViewById(R.id.ad_image);
		adCancel = (ImageView) findViewById(R.id.ad_cancel);

		// Colors the first six characters of the app name one by one; these spans need the name to
		// have at least six characters.
		SpannableString spanString = new SpannableString(getResources()
				.getString(R.string.app_name));
		spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#4688f1")),
				0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#e8453c")),
				1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#f9bb2d")),
				2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#4688f1")),
				3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#3aa757")),
				4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#e8453c")),
				5, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		titleView.setText(spanString);

		// The tabs are added in the same order as fragmentList below: Sina at index 0 and Baidu at
		// index 1.
		sinaTab = tabLayout.newTab();
		baiduTab = tabLayout.newTab();
		List<String> titleList = new ArrayList<>();
		titleList.add("新浪微盘");
		titleList.add("百度网盘");
		sinaTab.setText(titleList.get(0));
		baiduTab.setText(titleList.get(1));
		tabLayout.addTab(sinaTab);
		tabLayout.addTab(baiduTab);

		List<Fragment> fragmentList = new ArrayList<>();
		// A fragment already set by restoreState is reused, so a recreated screen keeps its
		// fragments and does not create a second copy.
		if (baiduFragment == null) {
			baiduFragment = BingSearchFragment.newInstance(getIntent()
					.getStringExtra("key_word"));
		}
		if (sinaFragment == null) {
			sinaFragment = SinaSearchFragment.newInstance(getIntent()
					.getStringExtra("key_word"));
		}
		keyWordEdit.setText(getIntent().getStringExtra("key_word"));
		fragmentList.add(sinaFragment);
		fragmentList.add(baiduFragment);
		// Keeps one page on each side alive, so with only two pages both fragments stay created
		// while the user swipes.
		viewPager.setOffscreenPageLimit(1);
		TabPagerAdapter adapter = new TabPagerAdapter(
				getSupportFragmentManager(), fragmentList, titleList);
		viewPager.setAdapter(adapter);

		// Binds the tab strip to the pager, so tapping a tab switches the page and swiping selects
		// the tab.
		tabLayout.setupWithViewPager(viewPager);

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Editable keyword = keyWordEdit.getText();
				// The empty check runs on the trimmed text, so input of only spaces is refused too.
				if (!TextUtils.isEmpty(keyword.toString().trim())) {
					// The trimmed text is the keyword for both fragments; for example, "  movie "
					// is searched as "movie".
					AppUtils.hideKeyboard(ResultActivity.this);
					keyWordEdit.setEnabled(false);
					// Each fragment gets the new keyword, goes back to page 1 and enters its
					// refresh state before loading, so loading starts from the first page again;
					// the Bing fragment reloads first, then the Sina one.
					baiduFragment.setKeyword(keyword.toString().trim());
					baiduFragment.setPage(1);
					baiduFragment.startRefresh();
					baiduFragment.loadData();
					sinaFragment.setKeyword(keyword.toString().trim());
					sinaFragment.setPage(1);
					sinaFragment.startRefresh();
					sinaFragment.loadData();

					HashMap<String, String> event = new HashMap<>();
					event.put("keyword", keyword.toString().trim());
					// Logged with value 1, while the search from SoActivity logs value 0.
					MobclickAgent.onEventValue(ResultActivity.this, "so_search", event, 1);
				} else {
					Toast.makeText(ResultActivity.this, "请输入内容", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		// Tapping the title closes this screen.
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The search field starts disabled, and each search disables it again.
		keyWordEdit.setEnabled(false);

		// The ad request starts only after all views are found, because its callback writes to
		// adLayout, adImage and adCancel.
		loadAd();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics pause and resume follow the activity lifecycle in pairs.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
