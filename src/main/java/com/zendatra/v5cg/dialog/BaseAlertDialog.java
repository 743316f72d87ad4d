/*
 * Gives alert dialogs a shared setup. onCreate stores the window, applies the wheelview_style
 * animation and then calls the subclass hooks in a fixed order: view, then data, then listeners.
 * Subclasses set the window's content in the first hook and may call a placement method there,
 * because each placement method needs the window field that onCreate has just set.
 */
package com.zendatra.v5cg.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zendatra.v5cg.R;
import com.zendatra.v5cg.utils.BaseUtil;

public abstract class BaseAlertDialog extends AlertDialog {
    Context context;
    Window window;
    int dialogWidth;

    protected BaseAlertDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        window = getWindow();
        window.setWindowAnimations(R.style.wheelview_style);
        initAlertDialogView(window);
        initData();
        setOnClickListener();
    }

    /**
     * Dialog在屏幕顶部
     **/
    public void setDialogTop() {
        // Needs window, which is assigned only in onCreate, so this cannot run before the dialog
        // is created.
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = BaseUtil.getScreenWidth(context);
        window.setAttributes(lp);
    }

    /**
     * Dialog在屏幕中央 缩进50
     **/
    public void setDialogCenter() {
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is the screen width from BaseUtil minus 50. For example, 1080 gives 1030, and the
        // centre gravity leaves the gap on both sides.
        lp.width = BaseUtil.getScreenWidth(context) - 50;
        window.setAttributes(lp);
    }

    /**
     * Dialog在屏幕底部
     **/
    public void setDialogBottom() {
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(R.drawable.shape_dialog_top_bg);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = BaseUtil.getScreenWidth(context);
        window.setAttributes(lp);
    }

    protected abstract void initAlertDialogView(Window window);

    protected abstract void initData();

    protected abstract void setOnClickListener();


    public <T extends View> T findView(int viewId) {
        // The cast is unchecked: T comes from the assignment target, so a mismatched view type
        // throws ClassCastException where the result is assigned.
        return (T) findViewById(viewId);
    }
}
