package app.compat;

import androidx.fragment.app.z_2;

/**
 * Told of a fragment both when it is attached and when it is detached.
 */
public interface FragmentAttachListener {
	void onFragmentAttached(z_2 fragment);

	void onFragmentDetached(z_2 fragment);
}
