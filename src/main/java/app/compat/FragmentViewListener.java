package app.compat;

import androidx.fragment.app.a0_2;

/**
 * Told when a fragment view is created and again when it is destroyed.
 */
public interface FragmentViewListener {
	void onFragmentViewCreated(a0_2 view);

	void onFragmentViewDestroyed(a0_2 view);
}
