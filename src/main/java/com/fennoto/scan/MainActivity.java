/*
 * Hosts the two main pages in one container. Both fragments are added once and switched by
 * show/hide, so each keeps its state, and the two tab labels are coloured to match. The import
 * bar's buttons forward to the home fragment's save or cancel and then hide the bar;
 * showFileListImportView is the public way to reveal it. A permission statement dialog appears on
 * each start until it has been confirmed once. Image picker results are routed to the home
 * fragment.
 */
package com.fennoto.scan;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.jaiky.imagespickers.ImageSelector;
import com.fennoto.scan.base.BaseActivity;
import com.fennoto.scan.ui.dialog.PermissionStatementDialog;
import com.fennoto.scan.ui.fragment.FileListFragment;
import com.fennoto.scan.ui.fragment.MyFragment;
import com.fennoto.scan.utils.SpUtil;

/**
 * 主页: tabs 首页 (FileListFragment) and 我的 (MyFragment), and the import bar of the home page.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both fragments stay attached for the activity's whole life; only their visibility changes.
     */
    private FileListFragment fileListFragment;
    private MyFragment myFragment;
    private TextView tv_tab_home;
    private TextView tv_tab_my;
    /**
     * Bar holding the import and cancel buttons, toggled through show/hideFileListImportView.
     */
    private View ll_import;

    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        tv_tab_home = findViewById(R.id.tv_tab_home);
        tv_tab_my = findViewById(R.id.tv_tab_my);
        ll_import = findViewById(R.id.ll_import);
        tv_tab_home.setOnClickListener(this);
        tv_tab_my.setOnClickListener(this);
        findViewById(R.id.tv_import).setOnClickListener(this);
        findViewById(R.id.tv_cancel_import).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        FragmentManager fm = getSupportFragmentManager();
        // After a recreation the fragment manager has restored both fragments already.
        fileListFragment = (FileListFragment) fm.findFragmentByTag("home");
        myFragment = (MyFragment) fm.findFragmentByTag("my");
        // Tags are found only after a recreation. On a fresh start both lookups give null, so both
        // fragments are created and added together under the tags used for lookup. Only the home
        // fragment is checked, on the rule that the two are always restored together.
        if (fileListFragment == null) {
            fileListFragment = new FileListFragment();
            myFragment = new MyFragment();
            fm.beginTransaction().add(R.id.fl_container, fileListFragment, "home")
                    .add(R.id.fl_container, myFragment, "my").commit();
        }
        // Always opens on the home tab, including after recreation.
        selectTab(true);
        // The flag stays false until the user confirms once, so the dialog shows on every start
        // before that; cancelling finishes the activity without setting it.
        if (!SpUtil.getInstance(this).getBoolean(SpUtil.PERMISSION_DIALOG_SHOW, false)) {
            new PermissionStatementDialog(this, new PermissionStatementDialog.ConfirmedCallback() {
                @Override
                public void onConfirmed() {
                    SpUtil.getInstance(MainActivity.this).setBoolean(SpUtil.PERMISSION_DIALOG_SHOW, true);
                }

                @Override
                public void onCancel() {
                    finish();
                }
            }).show();
        }
    }

    /**
     * Shows one fragment and hides the other in a single transaction, then colours the active tab
     * green and the other gray; e.g. selectTab(false) shows MyFragment and turns 我的 green.
     */
    private void selectTab(boolean home) {
        getSupportFragmentManager().beginTransaction()
                .show(home ? fileListFragment : myFragment).hide(home ? myFragment : fileListFragment).commit();
        tv_tab_home.setTextColor(ContextCompat.getColor(this, home ? R.color.green : R.color.gray));
        tv_tab_my.setTextColor(ContextCompat.getColor(this, home ? R.color.gray : R.color.green));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_tab_home) {
            selectTab(true);
        } else if (id == R.id.tv_tab_my) {
            selectTab(false);
        } else if (id == R.id.tv_import) {
            // Hands the ticked photos to the home fragment, then hides the bar in every case.
            fileListFragment.saveImageJupTOPreview();
            hideFileListImportView();
        } else if (id == R.id.tv_cancel_import) {
            fileListFragment.cancelSaveImage();
            hideFileListImportView();
        }
    }

    /** 导入 bar over the tabs, shown while home photos are ticked. */
    public void showFileListImportView() {
        ll_import.setVisibility(View.VISIBLE);
    }

    public void hideFileListImportView() {
        ll_import.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image picker is opened on this activity, so its result is handed to the home page.
        if (requestCode == ImageSelector.REQUEST_CODE) {
            // Other request codes get only the base handling.
            fileListFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
