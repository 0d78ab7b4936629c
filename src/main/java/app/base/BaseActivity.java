/*
 * Base for the app's activities: onCreate registers the activity in a static list, builds a
 * progress dialog, then calls the subclass's getLayoutId, initView and initData in that order.
 * onDestroy removes the activity from the list, so finishAll finishes every activity still
 * registered. showDialog and dismissDialog toggle one dialog per activity, and onPause dismisses
 * it. The navigation helpers start another activity, optionally passing one Serializable extra
 * under EXTRA_INTENT_TAG.
 */
package app.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.draromex.bancang.R;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    public Context context;
    public AlertDialog progressDialog;
    public final String className = getClass().getSimpleName();

    public final static String EXTRA_INTENT_TAG = "intentTag";
    /**
     * Shared by all instances across the process; entries are added in onCreate and removed in
     * onDestroy.
     */
    public static List<BaseActivity> activityStack = new LinkedList<>();

    public static void finishAll() {
        for (BaseActivity activity : activityStack) {
            activity.finish();
        }
    }

    private void initDialog() {
        // Created with no content; showDialog sets the layout each time it shows the dialog.
        progressDialog = new AlertDialog.Builder(context).create();
        progressDialog.setCanceledOnTouchOutside(false);
    }

    //加载中
    public void showDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
            // The view is set after show() because AlertDialog installs its own layout when first
            // shown, which would replace content set earlier.
            progressDialog.setContentView(view);
            //对话框的宽高
            progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            //去掉界面的白色背景---系统会在对话框中填充一小段距离
            progressDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
            progressDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        }
    }

    //加载dialog消失
    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // context must be assigned before initDialog, which builds the dialog from it.
        context = this;
        activityStack.add(this);//加入到Activity 栈中
        initDialog();

        //设置布局内容
        setContentView(getLayoutId());

        //初始化组建
        initView();

        // 初始化数据
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activityStack.remove(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissDialog();
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    public abstract int getLayoutId();

    /**
     * 初始化view
     */
    public abstract void initView();

    /**
     * 初始化数据
     */
    public abstract void initData();


    public void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * 界面跳转
     */
    public void navigateTo(Class<?> clazz) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        startActivity(intent);
    }

    public void navigateWithData(Class<?> clazz, Object object) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        // A non-Serializable object fails this cast with ClassCastException; null passes and is
        // stored as a null extra.
        intent.putExtra(EXTRA_INTENT_TAG, (Serializable) object);
        startActivity(intent);

    }

}
