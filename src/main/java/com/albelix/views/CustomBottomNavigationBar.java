package com.albelix.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import app.core.ThemeColors;

import com.albelix.ljmusport.R;

/**
 * The bottom bar of tabs (home, bookings, messages, profile, left to right). One tab is marked
 * selected in the club's primary colour; a tap tells the listener its position and selects the
 * tab unless the listener opened nothing for it.
 */
public class CustomBottomNavigationBar extends LinearLayout {

    public interface OnTabSelectedListener {
        /** Returns false when the tab opens nothing, so the selection stays where it was. */
        boolean onTabSelected(int position);
    }

    public OnTabSelectedListener tabSelectedListener;
    public int selectedTab = -1;

    public CustomBottomNavigationBar(Context context) {
        super(context);
        init();
    }

    public CustomBottomNavigationBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomBottomNavigationBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bottom_nav_background));
        inflate(getContext(), R.layout.custom_bottom_navigation_bar, this);
        OnClickListener tabClick = new OnClickListener() {
            @Override
            public void onClick(View tab) {
                onItemClick(CustomBottomNavigationBar.this, tab);
            }
        };
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(tabClick);
        }
        selectTab(0);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    /** Marks the tab at this position selected; the listener is not told. */
    public void selectTab(int position) {
        selectedTab = position;
        int selectedColor = ThemeColors.getInstance().getPrimaryColor();
        int otherColor = ContextCompat.getColor(getContext(), R.color.bottom_nav_unselected);
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            if (tab instanceof TextView) {
                int color = selected ? selectedColor : otherColor;
                ((TextView) tab).setTextColor(color);
                TextViewCompat.setCompoundDrawableTintList((TextView) tab, ColorStateList.valueOf(color));
            }
        }
    }

    /** A tapped tab: tells the listener and selects the tab unless the listener opened nothing. */
    public static void onItemClick(CustomBottomNavigationBar bar, View tab) {
        int position = bar.indexOfChild(tab);
        if (position < 0) {
            return;
        }
        if (bar.tabSelectedListener == null || bar.tabSelectedListener.onTabSelected(position)) {
            bar.selectTab(position);
        }
    }
}
