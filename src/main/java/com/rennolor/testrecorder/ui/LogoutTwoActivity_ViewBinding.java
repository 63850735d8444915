/*
 * Assigns each ButterKnife-bound field of LogoutTwoActivity from its view id, failing if a view is
 * missing or has the wrong type, and clears the fields again on unbind. The one-argument
 * constructor searches the activity's decor view. Unbind works only once, because it nulls target
 * and throws on a second call.
 */
package com.rennolor.testrecorder.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolor.testrecorder.R;

public class LogoutTwoActivity_ViewBinding implements Unbinder {
  private LogoutTwoActivity target;

  public LogoutTwoActivity_ViewBinding(LogoutTwoActivity target) {
    // The lookup runs under the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public LogoutTwoActivity_ViewBinding(LogoutTwoActivity target, View source) {
    this.target = target;

    target.backimage = Utils.findRequiredViewAsType(source, R.id.backimage, "field 'backimage'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.add = Utils.findRequiredViewAsType(source, R.id.add, "field 'add'", ImageView.class);
    target.dele = Utils.findRequiredViewAsType(source, R.id.dele, "field 'dele'", Button.class);
    target.phoneUser = Utils.findRequiredViewAsType(source, R.id.phone_user, "field 'phoneUser'", TextView.class);
    target.phoneCode = Utils.findRequiredViewAsType(source, R.id.phone_code, "field 'phoneCode'", TextView.class);
    target.huoquyzm = Utils.findRequiredViewAsType(source, R.id.huoquyzm, "field 'huoquyzm'", Button.class);
    target.phoneYy = Utils.findRequiredViewAsType(source, R.id.phone_yy, "field 'phoneYy'", TextView.class);
    target.nexttv = Utils.findRequiredViewAsType(source, R.id.nexttv, "field 'nexttv'", TextView.class);
    target.ll_yuanyin = Utils.findRequiredViewAsType(source, R.id.ll_yuanyin, "field 'll_yuanyin'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LogoutTwoActivity target = this.target;
    // A second unbind finds target cleared and throws instead of returning quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backimage = null;
    target.text = null;
    target.add = null;
    target.dele = null;
    target.phoneUser = null;
    target.phoneCode = null;
    target.huoquyzm = null;
    target.phoneYy = null;
    target.nexttv = null;
    target.ll_yuanyin = null;
  }
}
