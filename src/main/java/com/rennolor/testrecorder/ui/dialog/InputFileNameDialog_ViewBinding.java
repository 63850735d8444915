/*
 * Finds the dialog's cancel and confirm text views and its file-name edit field by id in a view
 * tree and assigns them to the dialog's fields. unbind clears these fields again.
 */
package com.rennolor.testrecorder.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennolor.testrecorder.R;

public class InputFileNameDialog_ViewBinding implements Unbinder {
  private InputFileNameDialog target;

  public InputFileNameDialog_ViewBinding(InputFileNameDialog target) {
    // Searches the dialog window's decor view, so the dialog's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public InputFileNameDialog_ViewBinding(InputFileNameDialog target, View source) {
    this.target = target;

    // A missing view, or one of another type, throws, and the message names the quoted field.
    target.tv_cancel_dialog = Utils.findRequiredViewAsType(source, R.id.tv_cancel_dialog, "field 'tv_cancel_dialog'", TextView.class);
    target.tv_confirm_dialog = Utils.findRequiredViewAsType(source, R.id.tv_confirm_dialog, "field 'tv_confirm_dialog'", TextView.class);
    target.edit_file_name = Utils.findRequiredViewAsType(source, R.id.edit_file_name, "field 'edit_file_name'", EditText.class);
  }

  @Override
  public void unbind() {
    InputFileNameDialog target = this.target;
    // Because target is set to null below, a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_cancel_dialog = null;
    target.tv_confirm_dialog = null;
    target.edit_file_name = null;
  }
}
