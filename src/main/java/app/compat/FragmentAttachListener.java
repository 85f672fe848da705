/*
 * Callback pair notified when a fragment is attached or detached.
 */
package app.compat;

import androidx.fragment.app.Fragment;

public interface FragmentAttachListener {
	void onFragmentAttached(Fragment fragment);

	void onFragmentDetached(Fragment fragment);
}
