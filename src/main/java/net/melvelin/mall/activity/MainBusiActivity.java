package net.melvelin.mall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import net.melvelin.mall.R;
import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.activity.base.BaseFragment;

/**
 * Hosts one fragment, given by class, under an action bar showing the title. The fragment reads
 * the data through getBaseActivity().getData().
 */
public class MainBusiActivity extends BaseActivity {

    public static void Jump(Context context, Class<?> fragmentClass, String title, String data) {
        Jump(context, fragmentClass, title, data, true);
    }

    /**
     * @param showActionBar false for screens that draw their own header
     */
    public static void Jump(Context context, Class<?> fragmentClass, String title, String data, boolean showActionBar) {
        Intent intent = new Intent(context, MainBusiActivity.class);
        intent.putExtra("FRAGMENT", fragmentClass.getName());
        intent.putExtra("TITLE", title);
        intent.putExtra("DATA", data);
        intent.putExtra("ACTION_BAR", showActionBar);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_busi);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getIntent().getStringExtra("TITLE"));
        actionBar.setDisplayHomeAsUpEnabled(true);
        if (!getIntent().getBooleanExtra("ACTION_BAR", true)) {
            actionBar.hide();
        }
        // after a restart the fragment manager restores the fragment itself
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.mLayoutFragment, Fragment.instantiate(this, getIntent().getStringExtra("FRAGMENT")))
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mLayoutFragment);
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onKeyBack()) {
            return;
        }
        super.onBackPressed();
    }
}
