/*
 * A share button that shows an icon over a label, with icon resources for the disabled, enabled
 * and checked states read from XML attributes. A resource id of 0 means the attribute was absent.
 * setChosed and setEnabled each set the label color and icon from their own flag alone, so the
 * later call decides the look.
 */
package com.elnovel.beescan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.elnovel.beescan.R;

import util.StyleableAttrs;

public class ShareMenu extends RelativeLayout {
    public int checkedIcon, enabledIcon;
    public Context context;
    public ImageView icon;
    public TextView labelView;
    public String label;
    public int disabledIcon = 0;
    public boolean enabled = true, chosen = false;
    public ShareMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkedIcon = 0;
        this.context = context;
        // Attribute indices: 0 is the label, 1 the disabled icon, 2 the checked icon and 3 the
        // enabled icon.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.SHARE_MENU_ATTRS);
        label = a.getString(0);
        disabledIcon = a.getResourceId(1,0);
        enabledIcon = a.getResourceId(3,0);
        checkedIcon = a.getResourceId(2, 0);
        a.recycle();
        LayoutInflater.from(context).inflate(R.layout.layout_share_btn, this);
        icon = findViewById(R.id.iv);
        labelView = findViewById(R.id.tv);
        labelView.setText(label);
        // Field initializers have run by now, so enabled is true and chosen is false. This block
        // sets the normal text color and the enabled icon, and then the unchosen branch below sets
        // the unable color and, when present, the disabled icon, which is what a new menu shows.
        if(enabled) {
            labelView.setTextColor(context.getResources().getColor(R.color.text_color));
            if(enabledIcon != 0) {
                icon.setImageResource(enabledIcon);
            }
        }else {
            labelView.setTextColor(context.getResources().getColor(R.color.text_unable));
            if(disabledIcon != 0) {
                icon.setImageResource(disabledIcon);
            }
        }
        if(chosen) {
            labelView.setTextColor(context.getResources().getColor(R.color.text_color));
            if(checkedIcon != 0) {
                icon.setImageResource(checkedIcon);
            }
        }else {
            labelView.setTextColor(context.getResources().getColor(R.color.text_unable));
            if(disabledIcon != 0) {
                icon.setImageResource(disabledIcon);
            }
        }
    }
    public void setChosed(boolean isChosed) {
        chosen = isChosed;
        if(chosen) {
            labelView.setTextColor(context.getResources().getColor(R.color.text_color));
            icon.setImageResource(checkedIcon);
        }else {
            labelView.setTextColor(context.getResources().getColor(R.color.text_unable));
            icon.setImageResource(disabledIcon);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Keeps this.enabled alongside the superclass state; the disabled look uses the same icon
        // as the unchosen look.
        super.setEnabled(enabled);
        this.enabled = enabled;
        if(this.enabled) {
            labelView.setTextColor(context.getResources().getColor(R.color.text_color));
            icon.setImageResource(enabledIcon);
        }else {
            labelView.setTextColor(context.getResources().getColor(R.color.text_unable));
            icon.setImageResource(disabledIcon);
        }
    }
}
