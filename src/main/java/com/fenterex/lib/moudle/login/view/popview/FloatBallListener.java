package com.fenterex.lib.moudle.login.view.popview;

import android.app.Activity;
import android.content.Intent;

import com.fenterex.DragListener;
import com.fenterex.DraggableFloatLayout;
import com.fenterex.HostRotator;

/**
 * 悬浮球点击：打开浮窗菜单（第一个标签页）
 */
public class FloatBallListener implements DragListener {
    private final Activity activity;

    public FloatBallListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onTap(DraggableFloatLayout view) {
        Intent intent = new Intent(activity, FloatMenuActivity.class);
        intent.putExtra(FloatMenuActivity.urlExtraKey, HostRotator.tab1Url);
        activity.startActivity(intent);
    }

    @Override
    public void onRelease() {
        // 菜单窗口自行关闭，悬浮球释放时无需处理
    }
}
