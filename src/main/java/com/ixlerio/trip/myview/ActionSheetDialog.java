/*
 * Builds, entirely in code, a dialog pinned to the bottom of the screen with an optional title, a
 * stack of tappable choices and a cancel row. builder() must be called first, because it creates
 * the dialog and the choices container that setTitle, setCancelable, setCanceledOnTouchOutside and
 * addSheetItem use. Every setter returns this so calls can be chained, ending with show(). Each
 * choice reports its 1-based position to its listener and then closes the dialog.
 */
package com.ixlerio.trip.myview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 从底部弹出的选择菜单
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private TextView tvTitle;
    private LinearLayout llContent;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Rows are stacked as title, then choices, then cancel, so choices added later always appear
     * between the title and the cancel row.
     */
    public ActionSheetDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The title starts empty and hidden, and only setTitle makes it visible.
        tvTitle = newItem("", Color.GRAY, 13);
        tvTitle.setVisibility(View.GONE);
        root.addView(tvTitle);
        llContent = new LinearLayout(context);
        llContent.setOrientation(LinearLayout.VERTICAL);
        root.addView(llContent);
        TextView tvCancel = newItem("取消", Color.BLACK, 18);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(tvCancel);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // The window is given a white background, sticks to the bottom edge, spans the full width
        // and is as tall as its rows.
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    /**
     * Every row is a centered TextView whose fixed height is 50 dp converted to pixels for the
     * current screen, for example 100 px at density 2.
     */
    private TextView newItem(String text, int color, int sizeSp) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        tv.setGravity(Gravity.CENTER);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                context.getResources().getDisplayMetrics());
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return tv;
    }

    public ActionSheetDialog setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
                                          final OnSheetItemClickListener listener) {
        // The index is computed before the new view is added, so the first item gets 1 and the
        // second gets 2. It is captured as final, so each row reports its own number when clicked.
        final int which = llContent.getChildCount() + 1;
        TextView tv = newItem(strItem, color.color, 18);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dialog is dismissed.
                listener.onClick(which);
                dialog.dismiss();
            }
        });
        llContent.addView(tv);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /**
     * These are the text colors a choice can use. Each constant holds an ARGB int that is passed
     * directly to setTextColor.
     */
    public enum SheetItemColor {
        Red(0xFFFD4A2E);

        private int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }
}
