/*
 * Runs three Robolectric tests under the Material light theme. The first checks a radio button's
 * button tint: taken from the theme by default, or from an explicit buttonTint attribute. The
 * second checks that a state drawable picks its child by the current state and gets its own state
 * arrays on mutate. The third checks that work posted to the main-thread executor runs later, on
 * the main looper, once the test drains that looper by hand.
 */
package ui.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import androidx.core.widget.CompoundButtonCompat;
import app.threading.MainThreadExecutor;
import com.elnovel.beescan.R;
import drawable.StatefulDrawable;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidPiecesTest {
    /**
     * Enabled plus checked is the state that should take the theme's activated colour; each lookup
     * below passes 0 as the fallback colour.
     */
    private static final int[] CHECKED = {android.R.attr.state_enabled, android.R.attr.state_checked};

    /**
     * The theme wrapper lets resolveAttribute find colorControlActivated for the buttons built
     * from this context.
     */
    private final Context context =
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light);

    @Test
    public void radioButtonTakesItsTintFromTheThemeUnlessOneIsSet() {
        MaterialRadioButton button = new MaterialRadioButton(context, null);
        button.setUseMaterialThemeColors(true);
        TypedValue activated = new TypedValue();
        button.getContext().getTheme().resolveAttribute(R.attr.colorControlActivated, activated, true);
        ColorStateList tint = CompoundButtonCompat.getButtonTintList(button);
        assertEquals(activated.data, tint.getColorForState(CHECKED, 0));
        // Enabled but unchecked must give another colour, so the tint is not one flat colour for
        // every state.
        assertNotEquals(activated.data, tint.getColorForState(new int[]{android.R.attr.state_enabled}, 0));

        MaterialRadioButton tinted = new MaterialRadioButton(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.buttonTint, "#ff0000").addAttribute(R.attr.useMaterialThemeColors, "true").build());
        // Called directly because the button is never added to a window; the asserts after it
        // check the state once attached.
        tinted.onAttachedToWindow();
        assertTrue(tinted.useMaterialThemeColors);
        // The explicit red buttonTint wins for the checked state even though
        // useMaterialThemeColors is true.
        assertEquals(Color.RED, CompoundButtonCompat.getButtonTintList(tinted).getColorForState(CHECKED, 0));
    }

    @Test
    public void statefulDrawableShowsTheMatchingChildElseTheWildcard() {
        StatefulDrawable drawable = new StatefulDrawable();
        StatefulDrawable.StatefulState state = drawable.constantState;
        ColorDrawable pressed = new ColorDrawable(Color.RED);
        ColorDrawable other = new ColorDrawable(Color.BLUE);
        state.children[0] = pressed;
        state.stateSets[0] = new int[]{android.R.attr.state_pressed};
        state.children[1] = other;
        state.stateSets[1] = StateSet.WILD_CARD;
        // The pressed-only set comes first, so a pressed state matches it before the wildcard,
        // which matches any state.
        state.childCount = 2;
        // The test expects true for this first change of the shown child.
        assertTrue(drawable.setState(new int[]{android.R.attr.state_pressed}));
        assertSame(pressed, drawable.currentDrawable);
        drawable.setState(new int[]{android.R.attr.state_focused});
        assertSame(other, drawable.currentDrawable);

        // After mutate this drawable must hold its own constant state with a copied state-set
        // array, while the old state keeps its original array for anything still sharing it.
        int[] shared = state.stateSets[0];
        drawable.mutate();
        assertNotSame(state, drawable.constantState);
        assertNotSame(shared, drawable.constantState.stateSets[0]);
        assertSame(shared, state.stateSets[0]);
    }

    @Test
    public void mainThreadExecutorRunsPostsOnTheMainLooper() {
        AtomicBoolean onMain = new AtomicBoolean();
        MainThreadExecutor.getInstance().post(() -> onMain.set(Looper.myLooper() == Looper.getMainLooper()));
        // Posting doesn't run the task at once; it waits in the main looper's queue until idle()
        // drains it, and the flag ends true only if it ran on that looper.
        assertFalse(onMain.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(onMain.get());
    }
}
