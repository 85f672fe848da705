/*
 * Drives tap-to-focus on the camera preview: any touch shows the focus indicator, and pressing
 * tints it white. Lifting clears the tint, switches to auto focus when the camera lists it and
 * starts an autofocus pass whose callback sets the tint by success. It also schedules the
 * indicator to hide after 5000 ms on captureHandler.
 */
package com.elnovel.beescan.ui;

import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

import com.elnovel.beescan.R;

public final class PreviewTouchListener implements View.OnTouchListener{
	public final CameraActivity activity;

	public PreviewTouchListener(CameraActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event){	// 触屏聚焦
		System.out.println("surfaceView touch: "+event.getAction());
		activity.focusIndicator.setVisibility(View.VISIBLE);
		switch (event.getAction()) {    // 根据触屏事件类型处理
			case MotionEvent.ACTION_DOWN:       // 触摸屏幕时刻
				activity.focusIndicator.setColorFilter(activity.getResources().getColor(R.color.white));
				break;
			case MotionEvent.ACTION_UP:        // 终止触摸时刻
				activity.focusIndicator.setColorFilter(null);
				// With no open camera the indicator still appears and still hides after the delay;
				// only the focus request is skipped.
				if (activity.camera != null) {
					Camera.Parameters params = activity.camera.getParameters();
					if(activity.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
						params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
					activity.camera.setParameters(params);
					activity.camera.autoFocus(new Camera.AutoFocusCallback() {
						@Override
						public void onAutoFocus(boolean success, Camera focusedCamera) {  // 聚焦成功获取失败的判断
							if (success) {
								activity.focusIndicator.setColorFilter(null);   //聚焦成功，清除滤镜
							} else {
								activity.focusIndicator.setColorFilter(activity.getResources().getColor(R.color.white)); //聚焦未成功修改为白色
							}
						}
					});
				}
				activity.captureHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						activity.focusIndicator.setVisibility(View.GONE);
					}
				}, 5000);
				break;
		}
		// Returning true consumes the event, which keeps ACTION_UP arriving after ACTION_DOWN.
		return true;
	}
}
