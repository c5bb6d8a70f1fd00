/*
 * Shows a non-cancellable-looking loading dialog whose theme, layout and view id are looked up by
 * name through ResourceHelper rather than through generated R constants. The public constructor
 * resolves the style and delegates to the package-private one. show() keeps the window unfocusable
 * while it first appears and while WindowHelper.applyWindow runs, then makes it focusable again.
 * onCreate inflates the layout and fills the whole window with it.
 */
package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.decoder.StringDecoder;

public class LoadingDialog extends Dialog {
    private Context context;

    @Override
    public void show() {
        // The flag must be set before super.show() so the window is added without focus; it is
        // cleared only after WindowHelper has handled the window.
        Window window = this.getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        WindowHelper.applyWindow(this.getWindow());
        window = this.getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * 创建对话框
     *
     * @param context 上下文
     */
    public LoadingDialog(final Context context) {
        // The style id is resolved from the dialog's own context before the Dialog superclass
        // exists, so it has to be computed inside the this(...) argument.
        this(context, ResourceHelper.getStyle(context,
                StringDecoder.decode(new byte[]{}, new byte[]{})));
        this.context = context;
    }

    /**
     * 包可见
     *
     * @param context  上下文
     * @param themeResId 主题id
     */
    LoadingDialog(final Context context, final int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        getWindow().setAttributes(getWindow().getAttributes());
        super.onCreate(savedInstanceState);
        // The layout is inflated with a null root, so its root layout params are dropped;
        // setContentView below therefore passes MATCH_PARENT params explicitly.
        final View loadingView = ((LayoutInflater) getContext().getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{})))
                .inflate(ResourceHelper.getLayout(context, StringDecoder.decode(new byte[]{}, new byte[]{}))
                        , null);
        final TextView textView = loadingView.findViewById(ResourceHelper.getId(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
        setContentView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
