/*
 * Activity that exposes a LifecycleRegistry as its lifecycle and sends key events through
 * KeyEventDispatcher before normal Activity handling. onCreate injects ReportFragment, which
 * reports the activity's lifecycle events to the registry returned by getLifecycle, while
 * onSaveInstanceState moves the registry to CREATED itself before saving. Ordinary key events pass
 * dispatchBeforeHierarchy and then KeyEventDispatcher.dispatchKeyEvent, which reaches default
 * handling through superDispatchKeyEvent.
 */
package app.compat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.collection.SimpleArrayMap;
import androidx.core.view.KeyEventDispatcher;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ReportFragment;

/**
 * Activity that owns a {@link LifecycleRegistry} and routes key events through
 * {@link KeyEventDispatcher}.
 */
public class LifecycleActivity extends Activity implements LifecycleOwner, KeyEventDispatcher.Component {

	/**
	 * Created in the constructor with this activity as owner; getLifecycle hands out this same
	 * instance.
	 */
	public LifecycleRegistry registry;

	/**
	 * @see
	 * Activity#onSaveInstanceState(Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		LifecycleRegistry registry = this.registry;
		Lifecycle.State targetState = Lifecycle.State.CREATED;
		// Sets CREATED before the superclass saves state, so observers no longer see STARTED or
		// RESUMED while the bundle is written.
		registry.setCurrentState(targetState);

		super.onSaveInstanceState(outState);
	}

	public LifecycleActivity() {
		super();
		new SimpleArrayMap<>();
		registry = new LifecycleRegistry(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		View decor = getWindow().getDecorView();
		// dispatchBeforeHierarchy lets the decor view's pre-dispatch listeners consume the event
		// before the activity or view tree sees it.
		if (decor != null && KeyEventDispatcher.dispatchBeforeHierarchy(decor, event)) {
			return true;
		}
		return KeyEventDispatcher.dispatchKeyEvent(this, decor, this, event);
	}

	/**
	 * Calls Activity's own dispatch so KeyEventDispatcher reaches default handling without re-entering
	 * the override above.
	 */
	@Override
	public final boolean superDispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	public final boolean dispatchKeyShortcutEvent(KeyEvent event) {
		View decor = getWindow().getDecorView();
		if (decor != null && KeyEventDispatcher.dispatchBeforeHierarchy(decor, event)) {
			return true;
		}
		// Shortcuts skip KeyEventDispatcher.dispatchKeyEvent and go straight to Activity's handling.
		return super.dispatchKeyShortcutEvent(event);
	}

	@Override
	@SuppressLint("RestrictedApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds ReportFragment if it is not already present; it forwards the activity's lifecycle
		// callbacks to the registry.
		ReportFragment.injectIfNeededIn(this);
	}

	@Override
	public LifecycleRegistry getLifecycle() {
		return registry;
	}


}
