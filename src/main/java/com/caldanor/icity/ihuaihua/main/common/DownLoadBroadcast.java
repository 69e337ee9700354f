/*
 * Reacts to a broadcast by starting a viewer activity for a file at a fixed path on external
 * storage, typed as an Android package archive.
 */
package com.caldanor.icity.ihuaihua.main.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

//广播接收者
    public class DownLoadBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {


            Intent in = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK is needed because the receiver's Context is not an Activity.
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //外部存储中下载文件的路径
            String path =  "file://" + Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"gson-2.2.1.jar";
            Log.e("Tag",path);
            in.setDataAndType( Uri.parse(path), "application/vnd.android.package-archive");
            context.startActivity(in);
        }
    }
