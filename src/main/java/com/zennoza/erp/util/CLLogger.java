/*
 * Static helpers that write to the Android log under one tag and show warning dialogs. The log
 * methods map directly onto Log levels, and severeErrorEvent adds a "Server-side:" prefix. The
 * dialog helpers all go through showMsg, which builds an AlertDialog and can end the process with
 * System.exit(1), either right after showing the dialog or when Ok is pressed.
 */
package com.zennoza.erp.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.zennoza.erp.appcontext.CLAppContext;
import com.zennoza.erp.respos.ui.R;

public class CLLogger {
  /**
   * Tag for every log call. setSource changes it process-wide for all later calls.
   */
  static String SOURCE = "ResPos";

  public static void setSource(String sSource) {
    SOURCE = sSource;
  }

  public static void debug(String sMsg) {
    Log.d(SOURCE, sMsg);
  }

  public static void info(String sMsg) {
    Log.i(SOURCE, sMsg);
  }

  public static void warn(String sMsg) {
    Log.w(SOURCE, sMsg);
  }

  public static void error(String sMsg) {
    Log.e(SOURCE, sMsg);
  }
  public static void severeErrorEvent(String sMsg) {
    Log.e(SOURCE, "Server-side:"+sMsg);
  }

  public static void verbose(String sMsg) {
    Log.v(SOURCE, sMsg);
  }

  public static void showServerErrorDlg(final String sMsg, final Context context, final boolean isCloseAppOnClickOk) {
    // Posted to the GUI handler so the dialog is built on that handler's thread, which lets
    // background code call this method. The progress dialog is closed even when context is null.
    CLAppContext.getInstance().getGUIHandler().post(new Runnable() {
      @Override
      public void run() {
        CLAppContext.getInstance().closeProgressDialog();
        if (context != null)
          showMsg(context, sMsg, false, R.string.warning, null, isCloseAppOnClickOk);
      }
    });
  }
  public static void showWarningMsg(final String sMsg, final Context context) {
    showMsg(context, sMsg, false, R.string.warning, null, false);
  }
  public static void showWarningMsg(final int iMsgId, final Context context) {
    // context must not be null here, because getString runs before showMsg's try block.
    showMsg(context, context.getString(iMsgId), false, R.string.warning, null, false);
  }

  public static void showMsg(Context context, String sMsg, boolean isCloseApp, int iTitleId, DialogInterface.OnClickListener onClickListener, final boolean isCloseAppOnClickOk) {

    try {
      AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
      alertbox.setTitle(iTitleId);
      alertbox.setIcon(android.R.drawable.ic_dialog_alert);
      alertbox.setMessage(sMsg);
      if (onClickListener == null) {
        alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (isCloseAppOnClickOk)
              System.exit(1);
          }
        });
      } else {
        alertbox.setNeutralButton("Ok", onClickListener);
      }
      alertbox.show();
      // isCloseApp exits right after show(), so the dialog may never be seen. isCloseAppOnClickOk
      // takes effect only with the default listener.
      if (isCloseApp) {
        System.exit(1);
      }
    } catch (Exception ex) {
      // Any failure while building or showing the dialog is logged rather than thrown.
      error(ex.toString());
    }
  }
}
