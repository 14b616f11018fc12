/*
 * Receives push-service broadcasts and handles each one by its action: plain messages are only
 * logged, method-call results are passed on to DownService as a started-service intent, and
 * notification clicks open MainActivity with the notification's custom content. No state is kept
 * between broadcasts; each onReceive call handles one intent on its own.
 */
package com.galbedex.cartoon.ui.util.Authorization;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galbedex.cartoon.DownService;
import com.galbedex.cartoon.ui.MainActivity;

public class PushMessageReceiver extends BroadcastReceiver {  
    /**
     * TAG
     */
    public static final String TAG = PushMessageReceiver.class.getSimpleName();
  
    AlertDialog.Builder builder;
  
    @Override
    public void onReceive(Context context, Intent intent) {  
        Log.d(TAG, "intent=" + intent.toUri(0));
  
        if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {  
            String message = intent.getExtras().getString("message_string");
            Log.d(TAG, "收到百度消息：" + message);
        } else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {
            // 处理方法调用的返回数据
            String method = intent.getStringExtra("method");
              
            // The error code is read as an int under the key error_msg, and it defaults to 0 when
            // the extra is absent.
            int error = intent.getIntExtra("error_msg", 0);
              
            String content = "";
            // Without a content byte array, the forwarded content stays an empty string; otherwise
            // the bytes are decoded with the platform default charset.
            if (intent.getByteArrayExtra("content") != null) {
                content = new String(intent.getByteArrayExtra("content"));
            }
              
            // 转交给 DownService 处理
            Intent responseIntent = new Intent("bccsclient.action.RESPONSE");

            responseIntent.putExtra("method", method);
            responseIntent.putExtra("errcode", error);
            responseIntent.putExtra("content", content);
            // Setting the class makes the intent explicit, so it reaches DownService while still
            // carrying the bccsclient response action.
            responseIntent.setClass(context, DownService.class);
      		context.startService(responseIntent);
        } else if (intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK")){  
            //处理通知点击动作
            String data = intent.getStringExtra("extra_extra_custom_content");
            Log.d(TAG, "EXTRA_EXTRA = " +data);
            //跳转到主界面
            Intent responseIntent = new Intent("bccsclient.action.NOTIFICATION_CLICK");

            responseIntent.putExtra("extra", data);
            responseIntent.setClass(context, MainActivity.class);
            // A receiver's context is not an Activity, so NEW_TASK is needed for startActivity to
            // succeed here.
            responseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(responseIntent);
         }
    }
}
