/*
 * A selectable tab that shows a title and a size text read from XML attributes and styles itself
 * in one of three looks. When chosen it has white text on the green background, when not chosen it
 * has the gray title color on a white background, and when disabled it has the unable text color
 * with its own background. The chosen flag is kept in a field so that setEnabled(true) can restore
 * whichever of the two enabled looks applies. setChosed and setEnabled each restyle the whole tab
 * on their own, so the later of the two calls decides what is shown.
 */
package com.elnovel.beescan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.elnovel.beescan.R;

import util.StyleableAttrs;

public class PDFFormateTab extends RelativeLayout {
    public Context context;
    public TextView titleView, sizeView;
    public RelativeLayout parentLayout;
    public String title, sizeText;
    public boolean chosen;
    public PDFFormateTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_pdf_format, this);
        // Attribute indices follow StyleableAttrs.PDF_FORMATE_TAB_ATTRS: 0 is the chosen flag, 1
        // the title and 2 the size text.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.PDF_FORMATE_TAB_ATTRS);
        title = a.getString(1);
        sizeText = a.getString(2);
        chosen = a.getBoolean( 0, false);
        a.recycle();
        titleView = findViewById(R.id.title);
        sizeView = findViewById(R.id.size_tv);
        parentLayout = findViewById(R.id.parent_rl);
        titleView.setText(title);
        sizeView.setText(sizeText);
        // The initial look is picked from the enabled state at construction time and the chosen
        // attribute, which defaults to not chosen when it is absent.
        if(isEnabled()) {
            if(chosen) {
                titleView.setTextColor(context.getResources().getColor(R.color.white));
                sizeView.setTextColor(context.getResources().getColor(R.color.white));
                parentLayout.setBackground(getResources().getDrawable(R.drawable.green_bg));
            }else {
                titleView.setTextColor(context.getResources().getColor(R.color.text_gray_title));
                sizeView.setTextColor(context.getResources().getColor(R.color.text_gray_title));
                parentLayout.setBackground(getResources().getDrawable(R.drawable.doc_size_white_bg));
            }
        }else {
            titleView.setTextColor(context.getResources().getColor(R.color.text_unable));
            sizeView.setTextColor(context.getResources().getColor(R.color.text_unable));
            parentLayout.setBackground(getResources().getDrawable(R.drawable.doc_bg));
        }
    }

    /**
     * Does not check isEnabled(), so calling it on a disabled tab replaces the disabled look with
     * a chosen or unchosen one; the chosen value is stored either way.
     */
    public void setChosed(boolean isChosed) {
        this.chosen = isChosed;
        if (this.chosen) {
            titleView.setTextColor(context.getResources().getColor(R.color.white));
            sizeView.setTextColor(context.getResources().getColor(R.color.white));
            parentLayout.setBackground(getResources().getDrawable(R.drawable.green_bg));
        } else {
            titleView.setTextColor(context.getResources().getColor(R.color.text_gray_title));
            sizeView.setTextColor(context.getResources().getColor(R.color.text_gray_title));
            parentLayout.setBackground(getResources().getDrawable(R.drawable.doc_size_white_bg));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Calling super first keeps isEnabled() in step with the look applied below.
        super.setEnabled(enabled);
        if (!enabled) {
            titleView.setTextColor(context.getResources().getColor(R.color.text_unable));
            sizeView.setTextColor(context.getResources().getColor(R.color.text_unable));
            parentLayout.setBackground(getResources().getDrawable(R.drawable.pdf_size_unenable_bg));
        } else {
            // Re-enabling restores the look from the stored chosen flag; for example, a tab chosen
            // before being disabled comes back white on green.
            if(chosen) {
                titleView.setTextColor(context.getResources().getColor(R.color.white));
                sizeView.setTextColor(context.getResources().getColor(R.color.white));
                parentLayout.setBackground(getResources().getDrawable(R.drawable.green_bg));
            } else {
                titleView.setTextColor(context.getResources().getColor(R.color.text_gray_title));
                sizeView.setTextColor(context.getResources().getColor(R.color.text_gray_title));
                parentLayout.setBackground(getResources().getDrawable(R.drawable.doc_size_white_bg));
            }
        }
    }

}
