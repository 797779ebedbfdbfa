/*
 * A full-width popup menu with save, setting and clear entries. All three report clicks to the one
 * listener the caller supplies, which tells them apart by view id. The window is focusable and
 * touchable and has a transparent background. A touch listener on the content dismisses it when a
 * finger lifts above the pop_layout child.
 */
package com.galtania.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galtania.luxmeter1010.R;

public class MenuPopupWindow extends PopupWindow {
    private View mMenuView;
    private LinearLayout save;
    private LinearLayout setting;
    private LinearLayout clear;

    public MenuPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        mMenuView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.menu_item, null);
        save = (LinearLayout) mMenuView.findViewById(R.id.save_menu);
        save.setOnClickListener(itemsOnClick);
        setting = (LinearLayout) mMenuView.findViewById(R.id.setting_menu);
        setting.setOnClickListener(itemsOnClick);
        clear = (LinearLayout) mMenuView.findViewById(R.id.clear_menu);
        clear.setOnClickListener(itemsOnClick);
        //设置menuview
        this.setContentView(mMenuView);
        //设置宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置高度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置popupwindow可获得焦点
        this.setFocusable(true);
        //设置popupwindow可触摸
        this.setTouchable(true);
        //设置动画
        this.setAnimationStyle(R.style.PopupAnimation);
        //背景透明
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 点击弹出布局上方区域时关闭
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getTop is relative to mMenuView, the same frame as event.getY, so y < height
                // means the touch ended above pop_layout. For example, a top of 300 and a lift at
                // y 120 dismisses the window.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the content view, including the ones that
                // do not dismiss it.
                return true;
            }
        });
    }
}
