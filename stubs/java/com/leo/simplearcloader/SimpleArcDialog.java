// Stand-in for SimpleArcLoader's SimpleArcDialog: a Dialog showing a spinning ProgressBar.
package com.leo.simplearcloader;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

public class SimpleArcDialog extends Dialog {

    public SimpleArcDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
    }

    public void setConfiguration(ArcConfiguration configuration) {
    }
}
