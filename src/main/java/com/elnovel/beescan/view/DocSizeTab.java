/*
 * Inflates a tab row that holds a title and a check icon, and reads its initial title and chosen
 * state from XML attributes. A chosen tab shows the accent colour with the icon visible; otherwise
 * it shows the normal text colour with the icon gone. setChosed and setTitle update the same views
 * later.
 */
package com.elnovel.beescan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnovel.beescan.R;

import util.StyleableAttrs;

public class DocSizeTab extends RelativeLayout {

    public String title;

    public boolean chosen;

    public Context context;

    public TextView titleView;

    public ImageView choseView;

    public DocSizeTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.layout_doc_size_tab, this);

        // Indexes 1 and 0 are positions inside StyleableAttrs.DOC_SIZE_TAB_ATTRS, so reordering
        // that array changes which value each read gets; a missing chosen attribute defaults to
        // false.
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.DOC_SIZE_TAB_ATTRS);
        title = ta.getString(1);
        chosen = ta.getBoolean(0, false);
        ta.recycle();

        titleView = findViewById(R.id.title_tv);
        choseView = findViewById(R.id.chose_iv);

        titleView.setText(title);

        if (chosen) {
            titleView.setTextColor(context.getResources().getColor(R.color.teal_200));
            choseView.setVisibility(VISIBLE);
        } else {
            titleView.setTextColor(context.getResources().getColor(R.color.text_color));
            choseView.setVisibility(GONE);
        }
    }

    /**
     * Repeats the constructor's colour and visibility branch; it does not touch other tabs, so
     * keeping only one tab chosen is up to the caller.
     */
    public void setChosed(boolean chosed) {
        this.chosen = chosed;

        if (chosen) {
            titleView.setTextColor(context.getResources().getColor(R.color.teal_200));
            choseView.setVisibility(VISIBLE);
        } else {
            titleView.setTextColor(context.getResources().getColor(R.color.text_color));
            choseView.setVisibility(GONE);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;

        titleView.setText(title);
    }
}
