/*
 * Counts app starts in private preferences and, on the third start only, asks in a dialog whether
 * the user will rate the app. Accepting the dialog calls goGiveGrade, which opens this package's
 * store page. Every start, including those after the third, stores a higher count, so later starts
 * return before the dialog code. instance() hands out one lazily created manager.
 */
package com.zendatra.v5cg.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

/**
 * 应用评分
 */
public class GiveGradeManager {

    private static final String START_COUNT = "GIVE_GRADE_START_COUNT";
    private static final int ASK_AT = 3;
    static GiveGradeManager giveGradeManager;

    public static GiveGradeManager instance() {
        if (giveGradeManager == null) {
            giveGradeManager = new GiveGradeManager();
        }
        return giveGradeManager;
    }

    /**
     * 记录启动次数，第 ASK_AT 次启动时询问一次是否评分
     */
    public void autoShowGiveGrade(final Context context) {
        SharedPreferences sp = context.getSharedPreferences("v5cg", Context.MODE_PRIVATE);
        int count = sp.getInt(START_COUNT, 0) + 1;
        // commit() writes at once, so this start is already counted when the method goes on to
        // compare and perhaps show the dialog.
        sp.edit().putInt(START_COUNT, count).commit();
        // Example: the first start stores 1 and returns, the second stores 2 and returns, the
        // third stores 3 and shows the dialog, and the fourth stores 4 and returns.
        if (count != ASK_AT) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("给个好评")
                .setMessage("喜欢V5CG吗？去应用市场给我们评个分吧！")
                .setNegativeButton("以后再说", null)
                .setPositiveButton("去评分", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goGiveGrade(context);
                    }
                })
                .show();
    }

    // 打开应用市场中本应用的页面
    public void goGiveGrade(Context context) {
        // The market scheme is opened by whichever installed app handles it.
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有找到应用市场", Toast.LENGTH_SHORT).show();
        }
    }
}
