/*
 * A full-screen image popup with a zoomable view, a loader and title and description texts; the
 * image URL arrives in the url extra. Two Glide listeners hide the loader and description once the
 * image is ready.
 */
package br.com.bradafen.gui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;

import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.TextViewPlus;
import com.jsibbold.zoomage.ZoomageView;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_popup_view_image)
public class ImagePopupActivity extends Activity {

	@Extra("url")
	String imageUrl;

	@ViewById
	LoaderView loadingView;

	@ViewById
	TextViewPlus titleText;

	@ViewById
	TextViewPlus descriptionText;

	@ViewById
	ZoomageView zoomImage;

	byte[] imageBytes;

	// Drops view and URL references so they can be collected
	final void releaseResources() {
		zoomImage = null;
		imageUrl = null;
		titleText = null;
		System.gc();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// References are dropped after super.onBackPressed has begun finishing the activity, and
		// finish is then called again.
		releaseResources();
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Below O, the requested orientation is locked to whichever orientation the new
		// configuration reports. From O on, this method changes nothing.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
