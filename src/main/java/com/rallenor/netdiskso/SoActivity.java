/*
 * Home search screen: takes a keyword and opens ResultActivity with it, unless a newer app version
 * has been found, in which case it shows an update dialog instead. On start it queries Parse
 * twice. It copies the link of the newest active type 0 ad to the clipboard and shows the newest
 * active type 1 ad as a banner that can be closed. A PgyUpdateManager listener stores the release
 * note, download URL and raw response when the remote version code is higher than the installed
 * one. saveState and restoreState keep these three strings, so searching stays blocked after
 * recreation.
 */
package com.rallenor.netdiskso;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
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
import com.miretro.updatelibrary.UpdateDialog;
import com.miretro.utilslibrary.Logger;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.umeng.analytics.MobclickAgent;
import com.rallenor.netdiskso.ui.AdHelper;
import com.rallenor.netdiskso.ui.AppUtils;
import com.rallenor.netdiskso.ui.fragment.BaseActivity;
import com.rallenor.netdiskso.widget.SearchEditText;

import java.util.HashMap;
import java.util.List;

public class SoActivity extends BaseActivity {

	/* 标题栏 */
	private TextView titleView;
	/* 搜索框 */
	private SearchEditText keyWordEdit;
	private TextView searchButton;
	/* 广告 */
	private RelativeLayout adLayout;
	private SimpleDraweeView adImage;
	private ImageView adCancel;

	/* 更新 */
	private String updateReleaseNote;
	private String updateUrl;
	private String updateResult;

	/**
	 * Both queries start without waiting on each other, so their callbacks may arrive in either
	 * order.
	 */
	private void loadAds() {
		ParseQuery<ParseObject> query = new ParseQuery<>("NDS_adv");
		query.orderByDescending("createdAt");
		query.whereEqualTo("type", 0);
		query.whereEqualTo("active", true);
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> list, ParseException e) {
				if (e == null) {
					if (list.size() != 0) {
						// A type 0 ad has no view; when AdHelper allows it, its "url" field goes
						// to the clipboard as both label and text.
						ParseObject ad = list.get(0);
						if (AdHelper.shouldShowAd(SoActivity.this, ad)) {
							ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
							// getSystemService may return null, so the copy and its analytics
							// event happen only when a clipboard service exists.
							if (clipboardManager != null) {
								clipboardManager.setPrimaryClip(ClipData.newPlainText(ad.getString("url"), ad.getString("url")));
								MobclickAgent.onEvent(SoActivity.this, "ad_click_type_0");
							}
						}
					}
				} else {
					e.printStackTrace();
				}
			}
		});

		ParseQuery<ParseObject> query1 = new ParseQuery<>("NDS_adv");
		query1.orderByDescending("createdAt");
		query1.whereEqualTo("type", 1);
		query1.whereEqualTo("active", true);
		query1.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> list, ParseException e) {
				if (e == null) {
					if (list.size() != 0) {
						final ParseObject ad = list.get(0);
						if (AdHelper.shouldShowAd(SoActivity.this, ad)) {
							// Same banner as on the result screen, but here the close button works
							// at any time and always logs result 1.
							adLayout.setVisibility(View.VISIBLE);
							adImage.setAspectRatio((float) ad
									.getDouble("ratio"));
							adImage.setImageURI(Uri.parse(ad.getString("photo")));
							adImage.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									AdHelper.openAd(SoActivity.this, ad, true);
									MobclickAgent.onEvent(SoActivity.this, "ad_click_type_1");
								}
							});
							adCancel.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									adLayout.setVisibility(View.GONE);
									HashMap<String, String> adInfo = new HashMap<>();
									adInfo.put("result", "1");
									MobclickAgent.onEvent(SoActivity.this, "ad_close_type_1", adInfo);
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
		// Saving all three update fields keeps updateUrl set after recreation, so the update
		// dialog still replaces searching.
		outState.putString("updateReleaseNote", updateReleaseNote);
		outState.putString("updateUrl", updateUrl);
		outState.putString("updateResult", updateResult);
	}

	@Override
	public void restoreState(Bundle savedInstanceState) {
		updateReleaseNote = savedInstanceState.getString("updateReleaseNote");
		updateUrl = savedInstanceState.getString("updateUrl");
		updateResult = savedInstanceState.getString("updateResult");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_so);

		titleView = (TextView) findViewById(R.id.title);
		keyWordEdit = (SearchEditText) findViewById(R.id.input);
		searchButton = (TextView) findViewById(R.id.search);
		adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
		adImage = (SimpleDraweeView) findViewById(R.id.ad_image);
		adCancel = (ImageView) findViewById(R.id.ad_cancel);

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

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Input of only spaces counts as empty and shows a toast.
				if (!TextUtils.isEmpty(keyWordEdit.getText().toString().trim())) {
					// While an update is pending, the stored URL and response reopen the update
					// dialog instead of opening results.
					if (updateUrl != null) {
						new UpdateDialog(SoActivity.this,
								"抱歉，升级后才能搜索", updateUrl, updateResult).show();
					} else {
						Intent intent = new Intent(SoActivity.this,
								ResultActivity.class);
						// The trimmed keyword goes to ResultActivity under "key_word", the extra
						// that ResultActivity reads in onCreate.
						intent.putExtra("key_word", keyWordEdit.getText().toString()
								.trim());
						startActivity(intent);
						HashMap<String, String> event = new HashMap<>();
						event.put("keyword", keyWordEdit.getText().toString().trim());
						// Value 0 marks searches started here; ResultActivity logs 1.
						MobclickAgent.onEventValue(SoActivity.this, "so_search", event, 0);
					}
				} else {
					Toast.makeText(SoActivity.this, "请输入内容", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		PgyUpdateManager.register(this, new UpdateManagerListener() {
			@Override
			public void onNoUpdateAvailable() {

			}

			@Override
			public void onUpdateAvailable(String result) {
				final AppBean appBean = getAppBeanFromString(result);
				// Only a strictly higher remote version code counts: remote 12 against installed
				// 11 stores the update and shows the dialog, while 11 against 11 is only logged.
				if (Integer.parseInt(appBean.getVersionCode()) > AppUtils.getVersionCode(SoActivity.this)) {
					updateReleaseNote = appBean.getReleaseNote();
					updateUrl = appBean.getDownloadURL();
					updateResult = result;
					Logger.log("发现新版本", appBean.getVersionCode() + " , " + appBean.getReleaseNote());
					new UpdateDialog(SoActivity.this, appBean.getReleaseNote(), appBean.getDownloadURL(), result).show();
				} else {
					// The update service reported a version that is not newer, so it is logged as
					// a false report.
					Logger.log("蒲公英误认为发现新版本", appBean.getVersionCode() + " , " + appBean.getReleaseNote());
				}
			}

		});

		// Ads load after the views are found, because the type 1 callback fills in the banner
		// views.
		loadAds();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate, so the listener is removed along with the
		// activity.
		PgyUpdateManager.unregister();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
