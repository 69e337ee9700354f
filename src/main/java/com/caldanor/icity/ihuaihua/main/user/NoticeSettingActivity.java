/*
 * Lets the user switch push notifications on or off, keeping the choice under "isPushReceive" in
 * the private "userInfo" preferences and registering or unregistering with XGPushManager to match.
 * The switch starts from the stored value, which defaults to true when nothing is stored. The back
 * button opens SettingActivity and then finishes this screen.
 */
package com.caldanor.icity.ihuaihua.main.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.caldanor.icity.ihuaihua.R;
import com.caldanor.icity.ihuaihua.base.activity.BaseActivity;
import com.tencent.android.tpush.XGPushManager;

public class NoticeSettingActivity extends BaseActivity {

    /**
     * Reused by the back button to open SettingActivity.
     */
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        intent = new Intent();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticesetting);

        ImageButton ibut_back=(ImageButton)findViewById(R.id.ibut_back);
        LinearLayout layout = (LinearLayout) findViewById(R.id.ly_notdisturb);

        Switch sw_newmessage= (Switch) findViewById(R.id.sw_newmessage);
        SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        boolean isPuchReceive = sp.getBoolean("isPushReceive",true);
        if(isPuchReceive){
            sw_newmessage.setChecked(true);
        }else{
            sw_newmessage.setChecked(false);
        }
        // The listener is attached after setChecked, so restoring the stored state does not
        // trigger a register or unregister call.
        sw_newmessage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    XGPushManager.registerPush(getApplicationContext());
                    editor.putBoolean("isPushReceive",true);
                    // commit writes synchronously, so the choice is saved before the handler
                    // returns.
                    editor.commit();
                }
                else{
                    XGPushManager.unregisterPush(getApplicationContext());
                    editor.putBoolean("isPushReceive",false);
                    editor.commit();
                }
            }
        });



        ibut_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent.setClass(NoticeSettingActivity.this, SettingActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }
}
