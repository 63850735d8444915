/*
 * Binds MainActivity's layout views into its fields, and later clears them. The one-argument
 * constructor searches the window's decor view, and the two-argument one searches a given root,
 * filling each field by id and expected class. unbind nulls the same eight fields. It can succeed
 * only once per binding, because it drops its own reference first.
 */
package com.rennolor.testrecorder.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.widget.AudioView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // Delegates with the decor view as the root, so the activity's content view must already be
    // set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another class throws, and the quoted
    // field name goes into that error message.
    target.btRecord = Utils.findRequiredViewAsType(source, R.id.btRecord, "field 'btRecord'", Button.class);
    target.btStop = Utils.findRequiredViewAsType(source, R.id.btStop, "field 'btStop'", Button.class);
    target.btFinish = Utils.findRequiredViewAsType(source, R.id.btFinish, "field 'btFinish'", Button.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tvState, "field 'tvState'", TextView.class);
    target.audioView = Utils.findRequiredViewAsType(source, R.id.audioView, "field 'audioView'", AudioView.class);
    target.tvRecordTime = Utils.findRequiredViewAsType(source, R.id.tvRecordTime, "field 'tvRecordTime'", TextView.class);
    target.progreslayou = Utils.findRequiredViewAsType(source, R.id.progreslayou, "field 'progreslayou'", LinearLayout.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btRecord = null;
    target.btStop = null;
    target.btFinish = null;
    target.tvState = null;
    target.audioView = null;
    target.tvRecordTime = null;
    target.progreslayou = null;
    target.text = null;
  }
}
