/*
 * Shows a screen with two buttons that each open the messaging app prefilled with a fixed
 * recipient and activation text, logging a view on creation and a click per button through
 * CountUtil. Setup in onCreate runs in a fixed order: the toolbar becomes the action bar before
 * its title is set, then the status bar is styled, then the click handlers are attached.
 */
package com.sylelix.module.clean.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sylelix.mclean.export.router.CleanRouterTable;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.widget.ToolbarWidget;
import com.sylelix.module.clean.R;

@Route(path = CleanRouterTable.ROUTE_PATH_ANTI_HARASSMENT)
public class AnitHarassmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anti_harassment);
        initTitleBar();
        initStatusBar();
        initViews();
        CountUtil.doShow(18, 137);
    }

    private void initTitleBar() {
        ToolbarWidget toolbarWidget = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbarWidget);
        // getSupportActionBar returns the toolbar here only because setSupportActionBar ran on the
        // line before.
        getSupportActionBar().setTitle("手机防骚扰");
        toolbarWidget.setTitleColor(getResources().getColor(R.color.white));
        toolbarWidget.setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initStatusBar() {
        ImmersionBar.with(this)
                .navigationBarEnable(false)
                .barColor(R.color.transparent)
                .init();
    }

    private void initViews() {
        findViewById(R.id.mobile_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button passes its own code to sendSms, which picks both the recipient and
                // the message text from it.
                sendSms(1);
                CountUtil.doClick(18, 138);
            }
        });
        findViewById(R.id.telecom_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSms(2);
                CountUtil.doClick(18, 139);
            }
        });
    }

    // Opens the SMS app with the carrier's anti-harassment activation code: 1 = China Mobile, 2 = China Telecom
    private void sendSms(int carrier) {
        String number = "";
        String sms = "";
        if (carrier == 1) {
            number = "smsto:10086";
            sms = "KTFSR";
        } else if (carrier == 2) {
            number = "smsto:10001";
            sms = "KTFSRY";
        }
        // ACTION_SENDTO with an smsto: URI opens a compose screen addressed to that number, and
        // the sms_body extra prefills the message; the user still has to send it.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse(number));
        intent.putExtra("sms_body",sms);
        startActivity(intent);
    }
}
