/*
 * Shows one image full-screen. Jump puts the image address into the launch intent under "DATA",
 * and onCreate stretches the window to fill the screen and has Glide load that address into the
 * single ImageView. Closing plays a slide-out-to-bottom animation.
 */
package net.melvelin.mall.activity.commons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import net.melvelin.mall.R;

public class ImageCheckActivity extends Activity {
    
    private ImageView mImgCheck;
    
    public ImageCheckActivity() {
    }

    public static void Jump(Context cxt, String imageUrl) {
        Intent intent = new Intent(cxt, ImageCheckActivity.class);
        intent.putExtra("DATA", imageUrl);
        cxt.startActivity(intent);
    }
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(R.layout.activity_image_check);
        mImgCheck = (ImageView) findViewById(R.id.mImgCheck);
        // The extras bundle is read without a null check, so this activity has to be started with
        // the DATA extra, as Jump does.
        Glide.with(this).load(getIntent().getExtras().getString("DATA")).into(mImgCheck);
    }

    @Override
    public void finish() {
        super.finish();
        // No enter animation (0) and a downward slide for the closing screen; it comes after
        // super.finish() so it applies to this close.
        this.overridePendingTransition(0, R.anim.slide_bottom_out);
    }
}
