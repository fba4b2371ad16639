// Stand-in for the popup menu library's DroppyMenuPopup: menu rows in an android.widget.PopupWindow.
package com.shehabic.droppy;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down under an anchor view. Menu rows carry their menu item id as view id, so
 * {@code getContentView().findViewById(id).performClick()} clicks one; a click reports the id to
 * the callback and dismisses the popup.
 */
public class DroppyMenuPopup {
    private final View anchor;
    private final LinearLayout content;
    private PopupWindow window;

    private DroppyMenuPopup(View anchor, LinearLayout content) {
        this.anchor = anchor;
        this.content = content;
    }

    public void show() {
        if (window == null) {
            window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setOutsideTouchable(true);
        }
        if (!window.isShowing()) {
            window.showAsDropDown(anchor);
        }
    }

    public void dismiss() {
        if (window != null) {
            window.dismiss();
        }
    }

    /** The column of rows shown in the popup. */
    public View getContentView() {
        return content;
    }

    /** The window the rows are shown in, or null before the first show(). */
    public PopupWindow getPopupWindow() {
        return window;
    }

    /** Collects the rows of a popup. */
    public static class Builder {
        private final Context context;
        private final View anchor;
        private final List<View> rows = new ArrayList<>();
        private final List<View> menuRows = new ArrayList<>();
        private boolean triggerOnAnchorClick = true;
        private DroppyClickCallbackInterface onClick;

        public Builder(Context context, View anchor) {
            this.context = context;
            this.anchor = anchor;
        }

        /** When true (the default), build() makes clicks on the anchor show the popup. */
        public Builder triggerOnAnchorClick(boolean trigger) {
            this.triggerOnAnchorClick = trigger;
            return this;
        }

        public Builder setOnClick(DroppyClickCallbackInterface onClick) {
            this.onClick = onClick;
            return this;
        }

        public Builder addMenuItem(DroppyMenuCustomItem item) {
            rows.add(item.view);
            return this;
        }

        public Builder addMenuItem(DroppyMenuSeparator separator) {
            rows.add(separator.createView(context));
            return this;
        }

        /** Adds one clickable row per visible item of the menu resource. */
        public Builder fromMenu(int menuRes) {
            Menu menu = new PopupMenu(context, anchor).getMenu();
            new MenuInflater(context).inflate(menuRes, menu);
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.isVisible()) {
                    View row = createRow(item);
                    rows.add(row);
                    menuRows.add(row);
                }
            }
            return this;
        }

        public DroppyMenuPopup build() {
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setMinimumWidth(dp(240));
            for (View row : rows) {
                if (row.getParent() instanceof ViewGroup) {
                    ((ViewGroup) row.getParent()).removeView(row);
                }
                content.addView(row, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, row.getLayoutParams() != null
                        ? row.getLayoutParams().height : ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            final DroppyMenuPopup popup = new DroppyMenuPopup(anchor, content);
            for (View row : menuRows) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClick != null) {
                            onClick.call(v, v.getId());
                        }
                        popup.dismiss();
                    }
                });
            }
            if (triggerOnAnchorClick) {
                anchor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.show();
                    }
                });
            }
            return popup;
        }

        private View createRow(MenuItem item) {
            TextView row = new TextView(context);
            row.setId(item.getItemId());
            row.setText(item.getTitle());
            row.setEnabled(item.isEnabled());
            row.setClickable(true);
            row.setMinHeight(dp(48));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(16), 0, dp(16), 0);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
            row.setBackgroundResource(a.getResourceId(0, 0));
            a.recycle();
            return row;
        }

        private int dp(int value) {
            return Math.round(value * context.getResources().getDisplayMetrics().density);
        }
    }
}
