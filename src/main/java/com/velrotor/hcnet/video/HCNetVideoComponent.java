/*
 * Exposes a video view to uni-app pages as a component and maps JS method calls onto the network
 * camera SDK. Each JS method hands its arguments to the HCNetSDK singleton or to
 * HCNetSDKJNAInstance, converting JSON arguments to SDK structs with fastjson where needed, and
 * replies once through the callback; a null callback just skips the reply. Starting a preview goes
 * through the host HCNetVideoView, so the stream is drawn into its surface and its handle is kept.
 * Destroying the component or its activity tells the host view to stop that preview and drop its
 * surface.
 */
package com.velrotor.hcnet.video;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hcnetsdk.jna.HCNetSDKJNAInstance;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_CLIENTINFO;
import com.hikvision.netsdk.NET_DVR_POINT_FRAME;
import com.hikvision.netsdk.NET_DVR_VIDEOEFFECT;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniVContainer;

public class HCNetVideoComponent extends UniVContainer<HCNetVideoView> {

	public HCNetVideoComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
		super(instance, parent, basicComponentData);
	}

	/**
	 * Builds the host view to fill its parent and posts onViewCreated to the view's queue, so the
	 * page is told only after the view has been created and returned.
	 */
	@Override
	protected HCNetVideoView initComponentHostView(@NonNull Context context) {
		HCNetVideoView mVideoView = new HCNetVideoView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mVideoView.setLayoutParams(params);
		// 延迟 100ms 触发 onViewCreated 事件
		mVideoView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// HCNetVideoComponent.this is needed because a plain this inside the Runnable
				// would be the Runnable, which has no fireEvent.
				HCNetVideoComponent.this.fireEvent("onViewCreated");
			}
		}, 100);
		return mVideoView;
	}

	/**
	 * Both teardown paths call onDestory, which resets its handle to -1 and nulls its surface, so
	 * a second call finds nothing left to stop or remove.
	 */
	@Override
	public void onActivityDestroy() {
		super.onActivityDestroy();
		getHostView().onDestory();
	}

	@Override
	public void destroy() {
		super.destroy();
		getHostView().onDestory();
	}

	// 强制 I 帧
	@UniJSMethod
	public void NET_DVR_MakeKeyFrame(int lUserID, int lChannel, UniJSCallback callback) {
		// The SDK result is boxed and sent as is, true or false, with no error code attached.
		Boolean ret = HCNetSDK.getInstance().NET_DVR_MakeKeyFrame(lUserID, lChannel);
		if (callback != null) {
			callback.invoke(ret);
		}
	}

	// 子码流强制 I 帧
	@UniJSMethod
	public void NET_DVR_MakeKeyFrameSub(int lUserID, int lChannel, UniJSCallback callback) {
		// Works like the main-stream call above but for the sub stream, addressed by user ID and
		// channel.
		Boolean ret = HCNetSDK.getInstance().NET_DVR_MakeKeyFrameSub(lUserID, lChannel);
		if (callback != null) {
			callback.invoke(ret);
		}
	}

	@UniJSMethod
	public void NET_DVR_RealPlay_V40(int lUserID, JSONObject lpPreviewInfo, UniJSCallback callback) {
		// Goes through the host view rather than the SDK so the view can attach its surface and
		// keep the returned handle for teardown. The handle is also passed back to JS for the
		// handle-based calls.
		Integer ret = getHostView().NET_DVR_RealPlay_V40(lUserID, lpPreviewInfo);
		if (callback != null) {
			callback.invoke(ret);
		}
	}

	// 停止预览
	@UniJSMethod
	public void NET_DVR_StopRealPlay(int iRealHandle, UniJSCallback callback) {
		Boolean isSuccess = HCNetSDK.getInstance().NET_DVR_StopRealPlay(iRealHandle);
		if (callback != null) {
			callback.invoke(isSuccess);
		}
	}

	// 获取实时预览索引值
	@UniJSMethod
	public void NET_DVR_GetRealPlayerIndex(int iRealHandle, UniJSCallback callback) {
		// Replies with the SDK's Integer index for the handle, not a Boolean like the calls around
		// it.
		Integer index = HCNetSDKJNAInstance.getInstance().NET_DVR_GetRealPlayerIndex(iRealHandle);
		if (callback != null) {
			callback.invoke(index);
		}
	}

	// 打开声音
	@UniJSMethod
	public void NET_DVR_OpenSound(int iRealHandle, UniJSCallback callback) {
		Boolean isSuccess = HCNetSDKJNAInstance.getInstance().NET_DVR_OpenSound(iRealHandle);
		if (callback != null) {
			callback.invoke(isSuccess);
		}
	}

	// 关闭声音
	@UniJSMethod
	public void NET_DVR_CloseSound(UniJSCallback callback) {
		Boolean isSuccess = HCNetSDKJNAInstance.getInstance().NET_DVR_CloseSound();
		if (callback != null) {
			callback.invoke(isSuccess);
		}
	}

	// 设置音量
	@UniJSMethod
	public void NET_DVR_Volume(int iRealHandle, int wVolume, UniJSCallback callback) {
		// The JS int is narrowed to short, so only -32768 to 32767 pass through unchanged; 65535,
		// for instance, arrives as -1.
		Boolean isSuccess = HCNetSDKJNAInstance.getInstance().NET_DVR_Volume(iRealHandle, (short) wVolume);
		if (callback != null) {
			callback.invoke(isSuccess);
		}
	}

	// 获取图像参数
	@UniJSMethod
	public void NET_DVR_ClientGetVideoEffect(int iRealHandle, UniJSCallback callback) {
		// A fresh struct is filled by the SDK call and then turned into JSON by fastjson, so the
		// reply is {ret, VideoEffect}. VideoEffect is sent even when ret is false and holds
		// whatever the struct held then.
		NET_DVR_VIDEOEFFECT struVideoEffect = new NET_DVR_VIDEOEFFECT();
		Boolean ret = HCNetSDK.getInstance().NET_DVR_ClientGetVideoEffect(iRealHandle, struVideoEffect);
		if (callback != null) {
			JSONObject o = new JSONObject();
			o.put("ret", ret);
			o.put("VideoEffect", JSON.toJSON(struVideoEffect));
			callback.invoke(o);
		}
	}

	// 调整图像参数
	@UniJSMethod
	public void NET_DVR_ClientSetVideoEffect(int iRealHandle, JSONObject JSONpStruVideoEffect, UniJSCallback callback) {
		// fastjson maps the page's JSON onto the SDK struct by matching field names; fields
		// missing from the JSON keep the struct's defaults.
		NET_DVR_VIDEOEFFECT pStruVideoEffect = JSON.toJavaObject(JSONpStruVideoEffect, NET_DVR_VIDEOEFFECT.class);
		Boolean ret = HCNetSDK.getInstance().NET_DVR_ClientSetVideoEffect(iRealHandle, pStruVideoEffect);
		if (callback != null) {
			callback.invoke(ret);
		}
	}

	// 开始零通道预览
	@UniJSMethod
	public void NET_DVR_ZeroStartPlay(int iUserID, JSONObject JSONpClientInfo, boolean isBlocked,
			UniJSCallback callback) {
		NET_DVR_CLIENTINFO pClientInfo = JSON.toJavaObject(JSONpClientInfo, NET_DVR_CLIENTINFO.class);
		// The third argument is null, so no Java data callback is registered for this stream; only
		// the returned Integer reaches JS.
		Integer index = HCNetSDK.getInstance().NET_DVR_ZeroStartPlay(iUserID, pClientInfo, null, isBlocked);
		if (callback != null) {
			callback.invoke(index);
		}
	}

	// 停止零通道预览
	@UniJSMethod
	public void NET_DVR_ZeroStopPlay(int iHandle, UniJSCallback callback) {
		// Takes the handle that NET_DVR_ZeroStartPlay returned to JS.
		Boolean isSuccess = HCNetSDK.getInstance().NET_DVR_ZeroStopPlay(iHandle);
		if (callback != null) {
			callback.invoke(isSuccess);
		}
	}

	// 设置抓图模式
	@UniJSMethod
	public void NET_DVR_SetCapturePictureMode(int captureMode, UniJSCallback callback) {
		Boolean isSuccess = HCNetSDKJNAInstance.getInstance().NET_DVR_SetCapturePictureMode(captureMode);
		if (callback != null) {
			callback.invoke(isSuccess);
		}
	}

	// 抓图
	@UniJSMethod
	public void NET_DVR_CapturePictureBlock(int iRealHandle, String sPicFileName, int index, UniJSCallback callback) {
		// Unlike NET_DVR_CapturePicture below, this form takes an extra index argument, which is
		// passed to the JNA call unchanged.
		Boolean isSuccess = HCNetSDKJNAInstance.getInstance().NET_DVR_CapturePictureBlock(iRealHandle, sPicFileName,
				index);
		if (callback != null) {
			callback.invoke(isSuccess);
		}
	}

	// 抓拍当前图像到文件
	@UniJSMethod
	public void NET_DVR_CapturePicture(int iRealHandle, String sPicFileName, UniJSCallback callback) {
		Boolean isSuccess = HCNetSDKJNAInstance.getInstance().NET_DVR_CapturePicture(iRealHandle, sPicFileName);
		if (callback != null) {
			callback.invoke(isSuccess);
		}
	}

	// 保存预览数据到文件
	@UniJSMethod
	public void NET_DVR_SaveRealData(int lRealHandle, String sFileName, UniJSCallback callback) {
		// Records by preview handle into sFileName; NET_DVR_StopSaveRealData with the same handle
		// ends it.
		Boolean isSuccess = HCNetSDK.getInstance().NET_DVR_SaveRealData(lRealHandle, sFileName);
		if (callback != null) {
			callback.invoke(isSuccess);
		}
	}

	/**
	 * 保存预览数据到文件
	 * 
	 * @param lRealHandle 预览句柄
	 * @param dwTransType 保存的文件格式
	 */
	@UniJSMethod
	public void NET_DVR_SaveRealData_V30(int lRealHandle, int dwTransType, String sFileName, UniJSCallback callback) {
		Boolean isSuccess = HCNetSDKJNAInstance.getInstance().NET_DVR_SaveRealData_V30(lRealHandle, dwTransType,
				sFileName);
		if (callback != null) {
			callback.invoke(isSuccess);
		}
	}

	// 停止录像
	@UniJSMethod
	public void NET_DVR_StopSaveRealData(int iRealHandle, UniJSCallback callback) {
		Boolean isSuccess = HCNetSDK.getInstance().NET_DVR_StopSaveRealData(iRealHandle);
		if (callback != null) {
			callback.invoke(isSuccess);
		}
	}

	// 云台控制
	@UniJSMethod
	public void NET_DVR_PTZControl(int iRealHandle, int dwPTZCommand, int dwStop, UniJSCallback callback) {
		// The PTZ calls below come in pairs: one is addressed by preview handle, and an _Other
		// form is addressed by user ID and channel, with the remaining arguments passed through in
		// the same order.
		Boolean isSuccess = HCNetSDK.getInstance().NET_DVR_PTZControl(iRealHandle, dwPTZCommand, dwStop);
		if (callback != null) {
			callback.invoke(isSuccess);
		}
	}

	// 云台控制（按用户和通道）
	@UniJSMethod
	public void NET_DVR_PTZControl_Other(int lUserID, int lChannel, int dwPTZCommand, int dwStop,
			UniJSCallback callback) {
		Boolean isSuccess = HCNetSDK.getInstance().NET_DVR_PTZControl_Other(lUserID, lChannel, dwPTZCommand, dwStop);
		if (callback != null) {
			callback.invoke(isSuccess);
		}
	}

	// 带速度的云台控制
	@UniJSMethod
	public void NET_DVR_PTZControlWithSpeed(int iRealHandle, int dwPTZCommand, int dwStop, int dwSpeed,
			UniJSCallback callback) {
		Boolean isSuccess = HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(iRealHandle, dwPTZCommand, dwStop,
				dwSpeed);
		if (callback != null) {
			callback.invoke(isSuccess);
		}
	}

	// 带速度的云台控制（按用户和通道）
	@UniJSMethod
	public void NET_DVR_PTZControlWithSpeed_Other(int lUserID, int lChannel, int dwPTZCommand, int dwStop, int dwSpeed,
			UniJSCallback callback) {
		Boolean isSuccess = HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed_Other(lUserID, lChannel, dwPTZCommand,
				dwStop, dwSpeed);
		if (callback != null) {
			callback.invoke(isSuccess);
		}
	}

	// 云台预置点操作
	@UniJSMethod
	public void NET_DVR_PTZPreset(int iRealHandle, int dwPresetCommand, int dwPresetIndex, UniJSCallback callback) {
		Boolean isSuccess = HCNetSDK.getInstance().NET_DVR_PTZPreset(iRealHandle, dwPresetCommand, dwPresetIndex);
		if (callback != null) {
			callback.invoke(isSuccess);
		}
	}

	// 云台预置点操作（按用户和通道）
	@UniJSMethod
	public void NET_DVR_PTZPreset_Other(int lUserID, int lChannel, int dwPTZPresetCmd, int dwPresetIndex,
			UniJSCallback callback) {
		Boolean isSuccess = HCNetSDK.getInstance().NET_DVR_PTZPreset_Other(lUserID, lChannel, dwPTZPresetCmd,
				dwPresetIndex);
		if (callback != null) {
			callback.invoke(isSuccess);
		}
	}

	// 巡航控制
	@UniJSMethod
	public void NET_DVR_PTZCruise(int iRealHandle, int dwPTZCruiseCmd, byte byCruiseRoute, byte byCruisePoint,
			short wInput, UniJSCallback callback) {
		// The cruise route and point are bytes and wInput is a short, so the values match the SDK
		// signature with no cast here.
		Boolean isSuccess = HCNetSDK.getInstance().NET_DVR_PTZCruise(iRealHandle, dwPTZCruiseCmd, byCruiseRoute,
				byCruisePoint, wInput);
		if (callback != null) {
			callback.invoke(isSuccess);
		}
	}

	// 巡航控制（按用户和通道）
	@UniJSMethod
	public void NET_DVR_PTZCruise_Other(int lUserID, int lChannel, int dwPTZCruiseCmd, byte byCruiseRoute,
			byte byCruisePoint, short wInput, UniJSCallback callback) {
		Boolean isSuccess = HCNetSDK.getInstance().NET_DVR_PTZCruise_Other(lUserID, lChannel, dwPTZCruiseCmd,
				byCruiseRoute, byCruisePoint, wInput);
		if (callback != null) {
			callback.invoke(isSuccess);
		}
	}

	// 轨迹控制
	@UniJSMethod
	public void NET_DVR_PTZTrack(int iRealHandle, int dwPTZTrackCmd, UniJSCallback callback) {
		Boolean isSuccess = HCNetSDK.getInstance().NET_DVR_PTZTrack(iRealHandle, dwPTZTrackCmd);
		if (callback != null) {
			callback.invoke(isSuccess);
		}
	}

	// 轨迹控制（按用户和通道）
	@UniJSMethod
	public void NET_DVR_PTZTrack_Other(int lUserID, int lChannel, int dwPTZTrackCmd, UniJSCallback callback) {
		Boolean isSuccess = HCNetSDK.getInstance().NET_DVR_PTZTrack_Other(lUserID, lChannel, dwPTZTrackCmd);
		if (callback != null) {
			callback.invoke(isSuccess);
		}
	}

	// 云台三维定位
	@UniJSMethod
	public void NET_DVR_PTZSelZoomIn(int lRealHandle, JSONObject JSONpPointFrame, UniJSCallback callback) {
		// The frame JSON is mapped onto NET_DVR_POINT_FRAME by field name before the zoom-in call;
		// the _EX form below does the same by user ID and channel.
		NET_DVR_POINT_FRAME pPointFrame = JSON.toJavaObject(JSONpPointFrame, NET_DVR_POINT_FRAME.class);
		Boolean isSuccess = HCNetSDK.getInstance().NET_DVR_PTZSelZoomIn(lRealHandle, pPointFrame);
		if (callback != null) {
			callback.invoke(isSuccess);
		}
	}

	@UniJSMethod
	public void NET_DVR_PTZSelZoomIn_EX(int lUserID, int lChannel, JSONObject JSONpPointFrame, UniJSCallback callback) {
		NET_DVR_POINT_FRAME pPointFrame = JSON.toJavaObject(JSONpPointFrame, NET_DVR_POINT_FRAME.class);
		Boolean isSuccess = HCNetSDK.getInstance().NET_DVR_PTZSelZoomIn_EX(lUserID, lChannel, pPointFrame);
		if (callback != null) {
			callback.invoke(isSuccess);
		}
	}
}
