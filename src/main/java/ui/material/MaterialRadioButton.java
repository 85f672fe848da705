/*
 * Radio button that can tint its button with colours from the Material theme. The constructor
 * wraps the context in the theme overlay, applies an explicit tint from the layout if one is
 * present, and stores the theme-colour flag. onAttachedToWindow applies theme colours only when
 * the flag is set and no tint exists yet. The theme tint list is built on first use and cached in
 * tintList.
 */
package ui.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import com.elnovel.beescan.R;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import resources.ColorResources;
import utils.RadioButtonColors;

public final class MaterialRadioButton extends AppCompatRadioButton {
   /**
    * Four state sets in this order: enabled+checked, enabled+unchecked, disabled+checked,
    * disabled+unchecked. A leading minus means the state is absent. The colour array built below
    * must keep the same order.
    */
   public static final int[][] STATES = new int[][]{{android.R.attr.state_enabled, android.R.attr.state_checked}, {android.R.attr.state_enabled, -android.R.attr.state_checked}, {-android.R.attr.state_enabled, android.R.attr.state_checked}, {-android.R.attr.state_enabled, -android.R.attr.state_checked}};
   public ColorStateList tintList;
   public boolean useMaterialThemeColors;

   public MaterialRadioButton(Context context, AttributeSet attrs) {
      super(MaterialThemeOverlay.wrap(context, attrs, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton), attrs);
      Context themedContext = this.getContext();
      // Attribute 0 is read as the button tint, and attribute 1 as the theme-colour flag, which
      // defaults to false. recycle releases the TypedArray once both are read.
      TypedArray array = themedContext.obtainStyledAttributes(attrs, RadioButtonColors.RADIO_BUTTON_STYLEABLE, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
      if (array.hasValue(0)) {
         CompoundButtonCompat.setButtonTintList(this, ColorResources.getColorStateList(themedContext, array, 0));
      }

      this.useMaterialThemeColors = array.getBoolean(1, false);
      array.recycle();
   }

   private ColorStateList getMaterialThemeColorsTintList() {
      if (this.tintList == null) {
         int controlActivated = RadioButtonColors.resolveColor(this, R.attr.colorControlActivated);
         int onSurface = RadioButtonColors.resolveColor(this, R.attr.colorOnSurface);
         int surface = RadioButtonColors.resolveColor(this, R.attr.colorSurface);
         // Each colour comes from blendColor with the surface colour, a theme colour and a factor.
         // The factors are 1.0 for the checked activated colour, 0.54 for unchecked, and 0.38 for
         // both disabled states, so disabled checked and disabled unchecked look the same.
         int enabledChecked = RadioButtonColors.blendColor(1.0F, surface, controlActivated);
         int enabledUnchecked = RadioButtonColors.blendColor(0.54F, surface, onSurface);
         int disabledChecked = RadioButtonColors.blendColor(0.38F, surface, onSurface);
         int disabledUnchecked = RadioButtonColors.blendColor(0.38F, surface, onSurface);
         this.tintList = new ColorStateList(STATES, new int[]{enabledChecked, enabledUnchecked, disabledChecked, disabledUnchecked});
      }

      return this.tintList;
   }

   @Override
   public final void onAttachedToWindow() {
      super.onAttachedToWindow();
      // A tint set from the layout is non-null here, so it takes precedence over the theme
      // colours.
      if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
         this.setUseMaterialThemeColors(true);
         return;
      }

   }

   public void setUseMaterialThemeColors(boolean use) {
      this.useMaterialThemeColors = use;
      ColorStateList tint;
      if (use) {
         // Passing false sets a null tint, which removes any tint the button had.
         tint = this.getMaterialThemeColorsTintList();
      } else {
         tint = null;
      }

      CompoundButtonCompat.setButtonTintList(this, tint);
   }
}
