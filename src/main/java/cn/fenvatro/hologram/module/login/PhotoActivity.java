/*
 * Has no views of its own. onCreate launches the system camera at once and gives it a FileProvider
 * uri for the figure picture path to write to; onActivityResult then records the photo and closes
 * the screen.
 */
package cn.fenvatro.hologram.module.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import cn.fenvatro.hologram.base.FawBaseActivity;
import cn.fenvatro.hologram.helper.PathHelper;
import cn.fenvatro.hologram.manager.FigureManager;

import java.io.File;

/**
 * Takes the face photo with the system camera into PathHelper.getFigurePicPath(). A photo taken
 * becomes FigureManager's photo and answers RESULT_OK; a cancelled camera answers nothing.
 */
public class PhotoActivity extends FawBaseActivity {
    private static final int TAKE_PHOTO = 1;
    /**
     * Kept from onCreate so the result handler records the same path the camera wrote to.
     */
    private String mPhotoPath;

    /**
     * Returns zero for the top bar, the content and the top bar height, as this screen only
     * launches the camera.
     */
    @Override
    protected int onSetTopbarView() {
        return 0;
    }

    @Override
    protected int onSetContentView() {
        return 0;
    }

    @Override
    protected int onSetTopBarHeight() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPhotoPath = PathHelper.getFigurePicPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(this, "cn.fenvatro.hologram.myProvider", new File(mPhotoPath)));
        // Grants the camera app write access to that uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as a cancelled camera, finishes without setting a result, which
        // the caller receives as RESULT_CANCELED.
        if (requestCode == TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            FigureManager.INS.setPhotoPath(mPhotoPath);
            setResult(Activity.RESULT_OK);
        }
        finish();
    }
}
