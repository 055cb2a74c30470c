/*
 * Gives activities a cached support FragmentManager and splits instance state into two abstract
 * hooks.
 */
package com.rallenor.netdiskso.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

/**
 * Hands the saved state to subclasses: restoreState after the fragments are restored in
 * onCreate, saveState when the state is saved.
 */
public abstract class BaseActivity extends AppCompatActivity {

	protected FragmentManager fragmentManager;

	public abstract void saveState(Bundle outState);

	public abstract void restoreState(Bundle savedInstanceState);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super runs first, so the fragment manager has restored its fragments before restoreState
		// reads them.
		super.onCreate(savedInstanceState);
		fragmentManager = getSupportFragmentManager();
		// On a first start the bundle is null and restoreState is skipped.
		if (savedInstanceState != null) {
			restoreState(savedInstanceState);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The framework writes its state first, and subclasses add their keys to the same bundle.
		super.onSaveInstanceState(outState);
		saveState(outState);
	}
}
