/*
 * Callback pair notified when a fragment's view is created or destroyed.
 */
package app.compat;

import androidx.fragment.app.Fragment;

public interface FragmentViewListener {
	void onFragmentViewCreated(Fragment fragment);

	void onFragmentViewDestroyed(Fragment fragment);
}
