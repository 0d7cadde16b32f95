/*
 * Shows the photo guide with one button that starts PhotoActivity for a result; only a RESULT_OK
 * answer moves on.
 */
package cn.fenvatro.hologram.module.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.fenvatro.hologram.MainActivity;
import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.base.BaseTitileBarActivity;

/**
 * Tells how to take the face photo. A photo taken in PhotoActivity opens MainActivity as a fresh
 * task, which then shows the photo.
 */
public class PhotoGuideActivity extends BaseTitileBarActivity {
    /**
     * The request code matched in onActivityResult. It is separate from PhotoActivity's own camera
     * request code.
     */
    private static final int TAKE_PHOTO = 1;

    @Override
    protected int onSetContentView() {
        return R.layout.photo_guide_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarTitile("拍照指引");
        findViewById(R.id.photo_guide_btn).setOnClickListener(v ->
                startActivityForResult(new Intent(this, PhotoActivity.class), TAKE_PHOTO));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled photo leaves the guide open, so the user can try again.
        if (requestCode == TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(this, MainActivity.class);
            // "jump_from" carries this class's simple name to MainActivity.
            intent.putExtra("jump_from", PhotoGuideActivity.class.getSimpleName());
            // NEW_TASK with CLEAR_TASK removes every earlier screen of the task, so MainActivity
            // becomes its only activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }
}
