/*
 * Asks the user to pick male or female in a dialog at the bottom of the screen. The value passed
 * to the constructor decides which option gets the theme colour. A tap passes the chosen value to
 * the SexInterface callback and then closes the dialog.
 */
package com.zendatra.v5cg.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zendatra.v5cg.R;

public class SexDialog extends BaseAlertDialog {
    Context context;
    String sex;
    SexInterface sexInterface;
    private TextView tv_woman;
    private TextView tv_man;
    String TAG = SexDialog.class.getSimpleName();

    public SexDialog(Context context, String sex, SexInterface sexInterface) {
        super(context);
        this.context = context;
        this.sex = sex;
        this.sexInterface = sexInterface;
    }

    @Override
    protected void initAlertDialogView(Window window) {
        window.setContentView(R.layout.toast_sex_view);
        // Runs after setContentView so the layout exists. The base window field is already set,
        // because onCreate assigns it before calling this hook.
        setDialogBottom();
        tv_man = findView(R.id.tv_man_sexDislog);
        tv_woman = findView(R.id.tv_woman_sexDislog);
    }

    @Override
    protected void initData() {
        // sex must be non-null. Any value other than the two options leaves both options gray.
        if (sex.equals("男")) {
            tv_man.setTextColor(context.getResources().getColor(R.color.theme));
            tv_woman.setTextColor(context.getResources().getColor(R.color.gray));
        } else if (sex.equals("女")) {
            tv_woman.setTextColor(context.getResources().getColor(R.color.theme));
            tv_man.setTextColor(context.getResources().getColor(R.color.gray));
        } else {
            tv_woman.setTextColor(context.getResources().getColor(R.color.gray));
            tv_man.setTextColor(context.getResources().getColor(R.color.gray));
        }
    }

    @Override
    protected void setOnClickListener() {
        tv_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before cancel, so the listener receives the choice while the
                // dialog is still showing.
                sexInterface.sexCallback("男");
                cancel();
            }
        });
        tv_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexInterface.sexCallback("女");
                cancel();
            }
        });
    }

    public interface SexInterface {
        void sexCallback(String sex);
    }

}
