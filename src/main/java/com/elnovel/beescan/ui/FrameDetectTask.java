/*
 * Processes one camera preview frame to find a document outline and drive the auto-capture prompt.
 * On the calling thread it turns the NV21 frame into a Bitmap, writes a processed, scaled-down
 * copy to a temp file and asks LibImgFun for corner coordinates. It then posts to the UI thread,
 * which rescales and rotates the corners, checks that they form a plausible quadrilateral and
 * compares them with the corners kept on CameraActivity. From that it either draws the outline and
 * starts an AutoCaptureTimer, or resets the scan state and tip text; it shares capturing, paused,
 * processingFrame, detectedCorners and the timing fields with CameraActivity.
 */
package com.elnovel.beescan.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.YuvImage;
import android.graphics.drawable.shapes.PathShape;
import android.hardware.Camera;
import android.util.Log;
import android.view.View;

import com.obrevio.tools.LibImgFun;
import com.elnovel.beescan.R;
import com.elnovel.beescan.view.ScanCanvasView;

import db.DbUtils;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import app.listeners.AutoCaptureTimer;
import app.export.BitmapUtils;
import app.export.FileUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public final class FrameDetectTask implements Runnable{
	public final CameraActivity activity;
	public final Camera camera;
	public final byte[] frameData;

	// 第一个参数未使用
	public FrameDetectTask(int type, Camera camera, CameraActivity activity, byte[] frameData){
		this.activity = activity;
		this.camera = camera;
		this.frameData = frameData;
	}

	@Override
	public void run(){
		try{
			// 检查是否正在拍照或已停止
			if(activity.capturing) return;
			if(activity.paused) return;

			activity.processingFrame = true;

			// 获取预览参数
			Camera.Size previewSize = camera.getParameters().getPreviewSize();

			// 转换为Bitmap
			YuvImage yuvImage = new YuvImage(frameData, ImageFormat.NV21,
					previewSize.width, previewSize.height, null);

			// Round-trips through JPEG at quality 80 because BitmapFactory cannot decode raw NV21
			// bytes; compressToJpeg over the full preview rectangle does the conversion.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			yuvImage.compressToJpeg(new android.graphics.Rect(0, 0,
					previewSize.width, previewSize.height), 80, baos);
			final Bitmap preview = BitmapFactory.decodeByteArray(
					baos.toByteArray(), 0, baos.size());
			baos.close();

			// 执行边缘检测
			String timeStamp = FileUtils.formatTimestamp(System.currentTimeMillis());
			File cacheFile = new File(activity.pictureDir + "/picture/"
					+ timeStamp + ".temp");

			OutputStream os = new BufferedOutputStream(
					new FileOutputStream(cacheFile));

			Bitmap scaledBitmap = BitmapUtils.scaleDownBitmap(preview);

			GPUImage imageFilter = new GPUImage(activity);
			imageFilter.setFilter(new GPUImageFilter());
			Bitmap filterBitmap = imageFilter.getBitmapWithFilterApplied(scaledBitmap);

			Bitmap borderedBitmap = DbUtils
					.processBitmap(scaledBitmap);
			borderedBitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
			os.flush();
			os.close();

			// The detector reads the image back from disk by path; only the first eight ints of
			// its result are used, as x,y pairs that the UI step multiplies by preview_width /
			// 250.
			final int[] corners = LibImgFun.ImgFunInt(cacheFile.getPath());

			// 在UI线程更新显示
			scaledBitmap.recycle();
			filterBitmap.recycle();
			borderedBitmap.recycle();
			cacheFile.delete();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.e("draw rect",">>>>>>>>>>>>>>>>");
					float preview_width = preview.getWidth();
					float preview_height = preview.getHeight();

					float ration = preview_width / 250;

					// Scales in place, truncating to int; for example a 1000-pixel-wide preview
					// gives a ratio of 4, so a corner x of 62 becomes 248.
					for (int i = 0; i < 8; i++) {
						corners[i] = (int)(corners[i] * ration);
					}

					Path p = new Path();
					// Each corner (x, y) is drawn at (preview_height - y, x), turning preview
					// coordinates into a rotated frame whose width is preview_height and height is
					// preview_width, matching the PathShape size below.
					p.moveTo(preview_height - corners[1], corners[0]);
					p.lineTo(preview_height - corners[3], corners[2]);
					p.lineTo(preview_height - corners[5], corners[4]);
					p.lineTo(preview_height - corners[7], corners[6]);

					// points holds the same rotated corners in the order 4, 1, 2, 3, and the
					// checks below index into this order.
					int[] points = {(int)(preview_height - corners[7]), corners[6], (int)(preview_height - corners[1]),
							corners[0], (int)(preview_height - corners[3]), corners[2], (int)(preview_height - corners[5]), corners[4]};
					p.close();
					PathShape pathShape = new PathShape(p, preview_height, preview_width);
					Paint paintFill = new Paint();
					Paint paintStroke = new Paint();
					int color = Color.argb(77, 1, 126, 225);	// 填充色（半透明蓝色）
					int strokeColor = Color.rgb(1, 126, 225);	// 边框色（实色蓝）
					paintFill.setColor(color);
					paintStroke.setColor(strokeColor);
					paintFill.setAntiAlias(true);
					paintStroke.setStrokeWidth(FileUtils.dpToPx(activity, 2.0F));

					if(!activity.paused) {
						//判断检测到的四边形是否完整
						double angle1 = Math.atan(-(points[3]-points[1])/((double)(points[2]-points[0])))*180/3.1415927f;
						// Each angle is an edge's slope in degrees with y negated, e.g. an edge
						// from (100,50) to (300,60) gives atan(-10/200), about -2.9; angle1/angle2
						// compare one pair of opposite edges, angle3/angle4 the other.
						double angle2 = Math.atan(-(points[5]-points[7])/((double)(points[4]-points[6])))*180/3.1415927f;
						double angle3 = Math.atan(-(points[7]-points[1])/((double)(points[6]-points[0])))*180/3.1415927f;
						double angle4 = Math.atan(-(points[5]-points[3])/((double)(points[4]-points[2])))*180/3.1415927f;
						boolean zhengque1 = false;
						// First rejects corners not laid out in the expected order by comparing
						// neighbouring x and y values, then rejects any corner within 3% of a
						// frame edge, measured against preview_height or preview_width.
						if(points[0] >= points[2] || points[1] >= points[7] || points[3] >= points[5] || points[4] <= points[6]){
							zhengque1 = false;
						}else if(points[0]/preview_height <0.03 || points[2]/preview_height > 0.97 || points[1]/preview_width < 0.03 || points[3]/preview_width < 0.03
								||points[6]/preview_height < 0.03 ||points[4]/preview_height > 0.97 ||points[7]/preview_width > 0.97 || points[5]/preview_width > 0.97 ){
							// 角点不能太边上
							zhengque1 = false;
						}else if(Math.abs(angle1-angle2) > 13 || Math.abs(Math.abs(angle3) - Math.abs(angle4)) > 18){
							// 角度判断 一组对边最大差13度 另一组最大差18度
							double angle11 = Math.atan(-(points[5]-points[3])/((double)(points[4]-points[2])))*180/3.1415927f;
							// This branch re-tests with the 13 and 18 degree limits swapped
							// between the two pairs of opposite edges before the shape is
							// rejected.
							double angle22 = Math.atan(-(points[7]-points[1])/((double)(points[6]-points[0])))*180/3.1415927f;
							double angle33 = Math.atan(-(points[1]-points[3])/((double)(points[0]-points[2])))*180/3.1415927f;
							double angle44 = Math.atan(-(points[7]-points[5])/((double)(points[6]-points[4])))*180/3.1415927f;
							if(Math.abs(angle11 - angle22) > 13 || Math.abs(Math.abs(angle33) - Math.abs(angle44)) > 18){
								//按另一组对边重新判断
								zhengque1 = false;
							}else {
								zhengque1 = true;
							}
						}else {
							zhengque1 = true;
							Log.v("mtest","aaaaaaatan  33");
						}

						// 在UI线程更新显示
						activity.clearScanOverlay();
						if(activity.autoCut) activity.tipText.setVisibility(View.VISIBLE);
						else activity.tipText.setVisibility(View.INVISIBLE);
						// focusStartTime marks when the current run of frames without a valid
						// outline began; it is set only when zero and cleared on every valid
						// frame.
						if(activity.focusStartTime == 0) activity.focusStartTime = System.currentTimeMillis();
						if(zhengque1){
							activity.focusStartTime = 0;	// 找到重置时间
							// 比较两次检测的角点，判断是否移动
							boolean flag = false;
							if(activity.detectedCorners[0] == activity.detectedCorners[2] && activity.detectedCorners[0] == 0){
								activity.detectedCorners = points;
								flag = false;
								Log.v("mtest","aaaaammid0 ");
							}else{
								int changecornerCount = 0;
								for (int i = 0; i < activity.detectedCorners.length; i++) {
									// Averaging in place makes dist half the raw jump: old 100 and
									// new 120 give 110 and a dist of 10, which counts because it
									// exceeds 6.
									activity.detectedCorners[i] = (activity.detectedCorners[i] + points[i]) / 2;
									float dist = Math.abs(points[i] - activity.detectedCorners[i]);
									if(dist > 6){
										changecornerCount = changecornerCount + 1;
									}
								}

								// More than four of the eight coordinates moving counts as a new
								// document, so the baseline is replaced and state is reset below.
								if(changecornerCount > 4){//已经改过四个以上的点
									activity.detectedCorners = points;
									flag = true;
								}else{//距离并没有多长
									flag = false;
								}
							}

							if(flag){//角点变化过大，重新初始化状态
								activity.resetScanState();
								activity.detectedCorners = new int[] { 0, 0, 0, 0,0,0,0,0 };
								activity.tipText.setText(activity.getResources().getString(R.string.lookfordocumennt));
							}else {
								// hideTimerRunning allows only one AutoCaptureTimer at a time;
								// while one is running a steady outline just redraws the overlay.
								if(!activity.hideTimerRunning) {
									activity.tipText.setText(activity.getResources().getString(R.string.finddocument));
									Log.e("start auto capture",""+ activity.capturing +" ");
									if(!activity.capturing) {
										activity.hideTimerRunning = true;
										activity.captureCounter = 0;
										(activity.hideNoticeTimer = new AutoCaptureTimer(activity,1200))
												.start();
									}
								}
								activity.scanCanvas.layers.clear();
								activity.scanCanvas.layers.add(new ScanCanvasView.Layer(pathShape, paintFill, paintStroke));
								activity.scanCanvas.invalidate();
							}
						}else{
							// After more than 3000 ms without a valid outline the prompt changes,
							// and once that has shown for over 2000 ms both timestamps are cleared
							// so the cycle restarts.
							if(System.currentTimeMillis() - activity.focusStartTime > 3000){
								activity.tipText.setText(activity.getResources().getString(R.string.movecllear));
								if(activity.stableStartTime == 0) activity.stableStartTime = System.currentTimeMillis();
								if(System.currentTimeMillis() - activity.stableStartTime > 2000){
									// 重新开始计时
									activity.focusStartTime = activity.stableStartTime = 0;
								}
							}else{
								activity.tipText.setText(activity.getResources().getString(R.string.lookfordocumennt));
							}
							activity.detectedCorners = new int[] { 0, 0, 0, 0,0,0,0,0 };
							activity.resetScanState();
						}
					}
				}
			});

			activity.processingFrame = false;
		}catch(Exception e){
			e.printStackTrace();
			activity.processingFrame = false;
		}
	}
}
