/*
 * A sort-option row that reads a title, a sort rule and a selected flag from XML attributes. It
 * inflates a layout holding a title label, a rule label and a check icon, and styles them by
 * selection. When the row is selected, the check icon and rule label show and both texts take the
 * highlight color; otherwise both are hidden and the texts use the normal color. Tapping the rule
 * label flips the rule between 0 and 1 and reports it through OnRuleChangeListener, while setRule
 * and setSelection only update the display.
 */
package com.elnovel.beescan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.elnovel.beescan.R;

import util.StyleableAttrs;

public class OrderMenu extends RelativeLayout {
    public Context context;
    /**
     * Stays null until setOnRuleChangeListener is called; while it is null, taps on the rule label
     * change nothing.
     */
    public OnRuleChangeListener ruleListener;
    public TextView titleView, ruleView;
    public ImageView checkView;
    public String title;
    public boolean selected;
    /**
     * 0 shows the ascending label; any other value shows the descending one.
     */
    public int rule;
    public OrderMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attribute indices are positions in StyleableAttrs.ORDER_MENU_ATTRS, not declaration order: 0 is
        // the title, 1 the rule, 2 the selected flag.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.ORDER_MENU_ATTRS);
        title = a.getString(0);
        selected = a.getBoolean(2, false);
        rule = a.getInteger(1, 0);
        a.recycle();
        // Inflating into this makes the layout's views children of the menu, so the findViewById
        // lookups below only work after this call.
        LayoutInflater.from(context).inflate(R.layout.menu_item_order, this);
        titleView = findViewById(R.id.title_tv);
        ruleView = findViewById(R.id.rule_tv);
        checkView = findViewById(R.id.chose_iv);
        titleView.setText(title);
        if(selected) {
            checkView.setVisibility(VISIBLE);
            titleView.setTextColor(context.getResources().getColor(R.color.teal_200));
            ruleView.setTextColor(context.getResources().getColor(R.color.teal_200));
            ruleView.setVisibility(VISIBLE);
        }else {
            checkView.setVisibility(GONE);
            titleView.setTextColor(context.getResources().getColor(R.color.text_color));
            ruleView.setTextColor(context.getResources().getColor(R.color.text_color));
            ruleView.setVisibility(GONE);
        }
        ruleView.setText(rule == 0 ? "顺序 ↑" : "倒序 ↓");
        ruleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(OrderMenu.this.ruleListener != null) {
                    // Any non-zero rule counts as descending and flips to 0, so a rule of 2 set
                    // from XML becomes 0 on the first tap.
                    OrderMenu.this.rule = OrderMenu.this.rule == 0 ? 1 : 0;
                    ruleView.setText(OrderMenu.this.rule == 0 ? "顺序 ↑" : "倒序 ↓");
                    OrderMenu.this.ruleListener.onRuleChanged(OrderMenu.this.rule);
                }
            }
        });
    }
    public void setSelection(boolean isSelected) {
        selected = isSelected;
        if(selected) {
            checkView.setVisibility(VISIBLE);
            titleView.setTextColor(context.getResources().getColor(R.color.teal_200));
            ruleView.setTextColor(context.getResources().getColor(R.color.teal_200));
            ruleView.setVisibility(VISIBLE);
        }else {
            checkView.setVisibility(GONE);
            titleView.setTextColor(context.getResources().getColor(R.color.text_color));
            ruleView.setTextColor(context.getResources().getColor(R.color.text_color));
            ruleView.setVisibility(GONE);
        }
    }
    public void setOnRuleChangeListener(OnRuleChangeListener listener) {
        this.ruleListener = listener;
    }
    public interface OnRuleChangeListener {
        public void onRuleChanged(int rule);
    }
    /**
     * Only rewrites the label; unlike a tap it does not call the listener, so setting the rule
     * from code raises no onRuleChanged callback.
     */
    public void setRule(int rule) {
        this.rule = rule;
        ruleView.setText(this.rule == 0 ? "顺序 ↑" : "倒序 ↓");
    }
}
