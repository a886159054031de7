package com.sylelix.lib.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sylelix.lib.widget.ToolbarWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity base: creates the presenter from getPresenter() and attaches this view before the
 * subclass's onCreate body runs, and asks for storage permissions on the subclass's behalf.
 */
public class BaseActivity<V, P extends BaseContract.BasePresenter<V>> extends AppCompatActivity {

    private static final int REQUEST_STORAGE_PERMISSION = 0x1001;
    private static final int REQUEST_PHONE_PERMISSION = 0x1002;

    protected P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = getPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
    }

    protected P getPresenter() {
        return null;
    }

    /**
     * The storage permissions not granted yet; empty when there is nothing to ask.
     */
    protected List<String> storagePermissions() {
        return deniedPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected void checkStoragePermission(List<String> permissions) {
        ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), REQUEST_STORAGE_PERMISSION);
    }

    /**
     * The phone-state permission not granted yet; empty when there is nothing to ask.
     */
    public List<String> phonePermissions() {
        return deniedPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    public void checkPhonePermission(List<String> permissions) {
        ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), REQUEST_PHONE_PERMISSION);
    }

    /**
     * Called once the user has answered the storage permission request, granted or not.
     */
    protected void storagePermissionResult() {
    }

    private List<String> deniedPermissions(String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            storagePermissionResult();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    /**
     * The app's tool bar as the support action bar: getSupportActionBar().setTitle(...) shows on
     * it. AppCompat drives a detached Toolbar whose title goes to the widget.
     */
    public void setSupportActionBar(ToolbarWidget toolbarWidget) {
        setSupportActionBar(new Toolbar(this) {
            @Override
            public void setTitle(CharSequence title) {
                toolbarWidget.setTitle(title);
            }
        });
    }
}
