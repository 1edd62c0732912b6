package com.dorremex.common.ksactivity;

import android.widget.Toast;

 /**
  * The base screen posts this through runOnUiThread when no activity matches. It shows a long
  * fixed toast via the application context.
  */
 final class StartFailedToast  implements Runnable {
    final BaseActivity activity;
    
    StartFailedToast(BaseActivity activity){
        this.activity=activity;
    }
    
	@Override
    public final void run() {
        Toast.makeText(activity.getApplication(), "开启失败：界面未找到", Toast.LENGTH_LONG).show();
    }
}
