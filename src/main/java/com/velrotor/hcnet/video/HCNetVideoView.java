/*
 * Holds a SurfaceView that live preview is drawn into and tracks the latest preview handle it
 * started. NET_DVR_RealPlay_V40 puts that surface into the preview request and stores the handle.
 * The SurfaceHolder callbacks then rebind or detach the stream as the surface comes and goes, and
 * onDestory stops the preview and removes the surface.
 */
package com.velrotor.hcnet.video;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_PREVIEWINFO;

public class HCNetVideoView extends FrameLayout implements SurfaceHolder.Callback {

	private SurfaceView mSurfaceView = null;
	/**
	 * -1 means no preview from this view; both surface callbacks and onDestory check it before
	 * touching the SDK.
	 */
	private int mPreviewHandle = -1;

	public HCNetVideoView(@NonNull Context context) {
		this(context, null);
	}

	public HCNetVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HCNetVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mSurfaceView = new SurfaceView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mSurfaceView.setLayoutParams(params);
		mSurfaceView.getHolder().addCallback(this);

		this.addView(mSurfaceView);
	}

	public void onDestory() {
		if (mPreviewHandle != -1) {
			HCNetSDK.getInstance().NET_DVR_StopRealPlay(mPreviewHandle);
			mPreviewHandle = -1;
		}
		if (mSurfaceView != null) {
			removeView(mSurfaceView);
			mSurfaceView = null;
		}
	}

	public int NET_DVR_RealPlay_V40(int lUserID, JSONObject lpPreviewInfo) {
		NET_DVR_PREVIEWINFO previewInfo = JSON.toJavaObject(lpPreviewInfo, NET_DVR_PREVIEWINFO.class);
		if (previewInfo != null) {
			// Overwrites any hHwnd from the JSON with this view's holder so frames land in this
			// surface; a null previewInfo is passed to the SDK as is.
			previewInfo.hHwnd = mSurfaceView.getHolder();
		}

		// Stored as returned; a -1 result leaves the view in its no-preview state, so later
		// callbacks skip it.
		mPreviewHandle = HCNetSDK.getInstance().NET_DVR_RealPlay_V40(lUserID, previewInfo, null);

		return mPreviewHandle;
	}

	@Override
	public void surfaceCreated(@NonNull SurfaceHolder holder) {
		holder.setFormat(PixelFormat.TRANSLUCENT);
		if (mPreviewHandle == -1) {
			return;
		}
		if (holder.getSurface().isValid()) {
			// A recreated surface, for example after the view comes back on screen, is handed to
			// the running preview so drawing resumes.
			HCNetSDK.getInstance().NET_DVR_RealPlaySurfaceChanged(mPreviewHandle, 0, holder);
		}
	}

	@Override
	public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
		if (mPreviewHandle == -1) {
			return;
		}
		if (holder.getSurface().isValid()) {
			// Passing null detaches the preview from the surface that is about to go away.
			HCNetSDK.getInstance().NET_DVR_RealPlaySurfaceChanged(mPreviewHandle, 0, null);
		}
	}

}
