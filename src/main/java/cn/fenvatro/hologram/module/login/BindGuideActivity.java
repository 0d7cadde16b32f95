/*
 * Walks the user through binding a device. The button opens BindActivity for a result using
 * zxing's IntentIntegrator request code, and onActivityResult parses the scan contents it returns.
 * Non-empty contents go to bind, which Base64-decodes them as UTF-8 text and posts that text to a
 * bind endpoint built from the logged-in car id. Once the server answers, successfully or not, the
 * screen either finishes or moves on to PhotoGuideActivity, depending on the jump_from extra read
 * in onCreate.
 */
package cn.fenvatro.hologram.module.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import cn.fenvatro.common.Logger;
import cn.fenvatro.common.utils.ToastUtils;
import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.base.BaseTitileBarActivity;
import cn.fenvatro.hologram.manager.LoginManager;
import cn.fenvatro.hologram.module.setting.CarManageActivity;
import cn.fenvatro.hologram.net.NetWorkManager;
import cn.fenvatro.hologram.utils.RxUtil;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.UnsupportedEncodingException;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class BindGuideActivity extends BaseTitileBarActivity {

    private static final String TAG = BindGuideActivity.class.getSimpleName();
    @BindView(R.id.next_scan)
    Button mNextScan;
    /**
     * Simple class name of the caller, taken from the jump_from extra. It is compared only against
     * CarManageActivity's simple name, and a missing extra counts as any other origin.
     */
    private String mFrom;

    @Override
    protected int onSetContentView() {
        return R.layout.bind_guide_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarTitile("绑定车辆");
        mFrom = getIntent().getStringExtra("jump_from");
    }

    @OnClick(R.id.next_scan)
    public void onViewClicked() {

        // Using IntentIntegrator.REQUEST_CODE lets parseActivityResult accept the result. With any
        // other request code it returns null and nothing is bound.
        startActivityForResult(new Intent(this, BindActivity.class), IntentIntegrator.REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        // A null result means the result belongs to another request. Null or empty contents, for
        // example from a cancelled scan, are skipped without a toast.
        if (null != result) {
            //获取解析的内容
            String content = result.getContents();
            Logger.d(TAG, "bind onActivityResult " + content);

            if (!TextUtils.isEmpty(content)) {
                bind(content);
            }
        }
    }

    public void test(){
        String code = "";
        JSONObject param = new JSONObject();
      try {
          param.put("vin", "TESTTBOX40FL00019"+new Random().nextInt(9999));
          code = Base64.encodeToString(param.toString().getBytes("UTF-8"), Base64.DEFAULT);
      } catch (JSONException e) {
          e.printStackTrace();
      } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
      }
        bind(code);
    }

    private void bind(String content) {
        Context context = this;

        try {
            // Base64.decode throws IllegalArgumentException on malformed input; the last catch
            // turns that into the QR-error toast. For example, the Base64 form of {"vin":"X"}
            // decodes back to that JSON text, which becomes the request body unchanged.
            byte[] decode = Base64.decode(content, Base64.DEFAULT);
            String decodeContent = new String(decode, "UTF-8");
            Logger.d(TAG, "bind " + decodeContent);

            // Input that decodes to an empty string is rejected locally, and no request is sent.
            if (!TextUtils.isEmpty(decodeContent)) {
                // The car id is read from LoginManager at call time and appended to the path, so
                // the binding targets whichever car id is stored then. The subscription is
                // registered with addDispose.
                addDispose(NetWorkManager.getRequest().bind("/api/device/bind/" + LoginManager.INS.getCarId(), decodeContent)
                        .compose(RxUtil.io2main())
                        .subscribe(response -> {
                            if (response.isSuccess()) {
                                ToastUtils.makeToast(context, "绑定成功");
                            } else {
                                // A refusal from the server shows the server's description but
                                // still falls through to the navigation below.
                                ToastUtils.makeToast(context, response.getDesc());
                            }
                            Logger.d(TAG, "bind isSuccess " + response.getCode() + "-" + response.getDesc());

                            // When opened from CarManageActivity the screen just closes. Any other
                            // origin opens PhotoGuideActivity first and then closes this screen.
                            if (CarManageActivity.class.getSimpleName().equals(mFrom)) {
                                finish();
                            } else {
                                startActivity(new Intent(context, PhotoGuideActivity.class));
                                finish();
                            }

                        }, e -> {
                            // Network or parsing failures show a toast and leave the screen open,
                            // so the user can scan again.
                            Logger.d(TAG, "bind error " + e.getMessage());
                            ToastUtils.makeToast(context, "绑定失败");
                        }));
            } else {
                ToastUtils.makeToast(context, "二维码信息错误");
            }

        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            ToastUtils.makeToast(context, "二维码信息错误");
        }
    }
}
