/*
 * A base fragment whose subclasses keep their instance state through two abstract hooks instead of
 * overriding the lifecycle callbacks.
 */
package com.rallenor.netdiskso.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Hands the bundle being saved to initView and, once the fragment is recreated, the restored
 * bundle to initData (after onCreate has read the arguments).
 */
public abstract class BaseFragment extends Fragment {

	public abstract void initView(Bundle state);

	public abstract void initData(Bundle state);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The bundle is null on first creation, so initData runs only when the fragment is
		// recreated.
		if (savedInstanceState != null) {
			initData(savedInstanceState);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		initView(outState);
	}
}
