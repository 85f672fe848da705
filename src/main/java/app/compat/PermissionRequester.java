package app.compat;

import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Arrays;

import resources.ColorResources;

/**
 * Helper for accessing features in {@link Activity}.
 */
public final class PermissionRequester extends ColorResources {

	/**
	 * Gets whether you should show UI with rationale for requesting a permission.
	 * Always false before API 23.
	 *
	 * @param activity The target activity.
	 * @param permission A permission your app wants to request.
	 * @return Whether you can show permission rationale UI.
	 *
	 * @see #requestPermissions(Activity, String[], int)
	 */
	public static boolean shouldShowRationale(Activity activity, String permission) {
		// Activity.shouldShowRequestPermissionRationale exists from API 23. The call sits in
		// Api23Impl and is reached only behind this check.
		if (Build.VERSION.SDK_INT >= 23) {
			return Api23Impl.shouldShowRationale(activity, permission);
		}
		return false;
	}

	/**
	 * A callback interface to be called after an {@link Activity} requested some permissions.
	 */
	public interface PermissionResultCallback {

		/**
		 * Callback for the result from requesting permissions.
		 *
		 * @param requestCode
		 * The request code passed in {@link #requestPermissions(Activity, String[], int)}.
		 * @param permissions
		 * The requested permissions.
		 * @param grantResults
		 * The grant result for each permission.
		 *
		 * @see
		 * #requestPermissions(Activity, String[], int)
		 */
		 void onRequestPermissionsResult(int requestCode, String[] permissions,
										 int[] grantResults);
	}

	/**
	 * Implemented by activities that need to be told before permissions are requested
	 * on API 23 and above.
	 */
	public interface PermissionRequestPreparer {
		/**
		 * Invoked right before the permission request is issued.
		 */
		void prepareRequest();
	}

	public static final int NO_REQUEST_CODE = 0;

	/**
	 * Requests permissions to be granted to this application.
	 * <p>
	 * On API 23 and above the request goes to the activity. Below that, an activity
	 * implementing {@link PermissionResultCallback} gets the current grant state of
	 * each permission posted to the main thread.
	 * </p>
	 *
	 * @param activity The target activity.
	 * @param permissions The requested permissions. Must not contain null or empty values.
	 * @param requestCode Application specific request code to match
	 * with a result reported to
	 * {@link PermissionResultCallback#onRequestPermissionsResult(int, String[], int[])}.
	 * @throws IllegalArgumentException if a permission is null or empty
	 */
	public static void requestPermissions(final Activity activity,
			final String[] permissions, final int requestCode) {
		// Checked before any API branch, so a null or empty entry throws on every level. A null
		// array throws NullPointerException here.
		for (String permission : permissions) {
			if (TextUtils.isEmpty(permission)) {
				throw new IllegalArgumentException("Permission request for permissions " +
					Arrays.toString(permissions) + " must not contain null or empty values");
			}
		}
		if (Build.VERSION.SDK_INT >= 23) {
			// The preparer runs right before the request is issued, and only on API 23 and above.
			if (activity instanceof PermissionRequestPreparer) {
				((PermissionRequestPreparer) activity).prepareRequest();
			}
			Api23Impl.requestPermissions(activity, permissions, requestCode);
		} else if (activity instanceof PermissionResultCallback) {
			// Below API 23 no request is made, and an activity without PermissionResultCallback
			// gets no result. Posting to the main looper delivers the result after this method
			// returns, even when called on the main thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// grantResults matches permissions by index. Each entry holds the
					// PERMISSION_GRANTED or PERMISSION_DENIED value from checkPermission.
					final int[] grantResults = new int[permissions.length];

					PackageManager packageManager = activity.getPackageManager();
					String packageName = activity.getPackageName();

					final int permissionCount = permissions.length;
					for (int i = 0; i < permissionCount; i++) {
						grantResults[i] = packageManager.checkPermission(
								permissions[i], packageName);
					}

					((PermissionResultCallback) activity).onRequestPermissionsResult(
							requestCode, permissions, grantResults);
				}
			});
		}
	}

	/**
	 * The same as {@link #requestPermissions(Activity, String[], int)}.
	 */
	public static void request(Activity activity, String[] permissions, int requestCode) {
		requestPermissions(activity, permissions, requestCode);
	}

	/**
	 * These methods call APIs from level 23 and must only run there.
	 */
	public static final class Api23Impl {

		/**
		 * Takes Object so the listener type appears in no signature. Any other object throws
		 * ClassCastException.
		 */
		public static void onSharedElementsReady(Object listener) {
			((SharedElementCallback.OnSharedElementsReadyListener) listener).onSharedElementsReady();
		}

		public static boolean shouldShowRationale(Activity activity, String permission) {
			return activity.shouldShowRequestPermissionRationale(permission);
		}

		public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
			activity.requestPermissions(permissions, requestCode);
		}
	}

	/**
	 * Wrappers for Activity calls available from API 16.
	 */
	public static final class Api16Impl {

		public static void startActivityForResult(Activity activity, Intent intent,
										   int requestCode, Bundle options) {
			activity.startActivityForResult(intent, requestCode, options);
		}

		public static void startIntentSenderForResult(Activity activity, IntentSender intent,
											   int requestCode, Intent fillInIntent, int flagsMask,
											   int flagsValues, int extraFlags, Bundle options)
			throws IntentSender.SendIntentException {
			activity.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask,
				flagsValues, extraFlags, options);
		}

		public static void finishAffinity(Activity activity) {
			activity.finishAffinity();
		}
	}
}
