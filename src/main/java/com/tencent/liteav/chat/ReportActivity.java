/*
 * Report form where the user may pick one image and type a description of up to 100 characters.
 * Tapping the image asks for storage-read permission, then opens a single-choice gallery whose
 * result comes back with request code 1. The result sets path and shows the image. Submitting
 * needs either an image or some text. It then waits 500 ms, hides the keyboard, shows a success
 * toast and closes; the shown code passes neither path nor the text anywhere.
 */
package com.tencent.liteav.chat;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;

import com.bumptech.glide.Glide;
import app.util.PictureSelectorHelper;
import app.base.permission.RationaleHandler;
import app.util.ToastUtils;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class ReportActivity extends AppCompatActivity {
    public TitleBarLayout mTitleBar;
    public ImageView iv_img;
    public TextView tv_sum;
    public EditText ev_desc;
    /**
     * Request code used to open the gallery and matched in onActivityResult.
     */
    public int requestTakePhotoOfFront = 1;
    /**
     * Stays null until an image is returned; the submit check reads it.
     */
    public String path = null;
    public String[] prm = {Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        mTitleBar = findViewById(R.id.chat_title_bar);
        mTitleBar.setTitle("举报", ITitleBarLayout.POSITION.MIDDLE);
        mTitleBar.setOnLeftClickListener(v -> ReportActivity.this.finish());
        mTitleBar.getRightGroup().setVisibility(View.GONE);

        iv_img = findViewById(R.id.iv_img);
        tv_sum = findViewById(R.id.tv_sum);
        ev_desc = findViewById(R.id.ev_desc);
        // Caps input at 100 characters, which matches the "/100" counter.
        ev_desc.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        ev_desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's current length; for example, 37 typed characters show
                // "37/100".
                tv_sum.setText(ev_desc.getText().length() + "/100");
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // The gallery opens only after the permission is granted. The rationale handler covers the
        // explanation step, and a denial only shows a toast.
        iv_img.setOnClickListener(v -> AndPermission.with(ReportActivity.this)
                .runtime()
                .permission(prm)
.rationale(
                        new RationaleHandler())
                .onGranted((list) -> {
                    PictureSelectorHelper.INSTANCE.openGalleryImage(this)
                            .selectionMode(PictureConfig.SINGLE)
                            .isPreviewImage(true)//是否可预览图片
                            .forResult(requestTakePhotoOfFront);
                })
.onDenied(
                        list1 -> ToastUtils.showToast("拒绝权限将无法上传图片证据")).start());
        findViewById(R.id.tv_commit).setOnClickListener(v -> {
            // Either input is enough: an image with an empty description passes, and so does text
            // with no image.
            if (path == null && TextUtils.isEmpty(ev_desc.getText())) {
                ToastUtils.showToast("请输入投诉内容");
                return;
            }
            // The no-argument Handler binds to this thread's looper, which is the main thread
            // inside a click listener. The delayed work therefore runs on the UI thread.
            new Handler().postDelayed(() -> {
                com.lxj.xpopup.util.KeyboardUtils.hideSoftInput(ev_desc);
                ToastUtils.showToastWithType("提交成功", 1);
                ReportActivity.this.finish();
            }, 500L);
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, not resultCode.
        if (requestCode == requestTakePhotoOfFront) {
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            // Single selection mode normally yields one item; if there were several, each
            // overwrites path and the last one is shown.
            for (LocalMedia media : result) {
                // On Android Q and above, an uncompressed pick uses the library's Android Q path
                // instead of getPath.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (media.isCompressed()) {
                        path = media.getCompressPath();
                    } else {
                        path = media.getAndroidQToPath();
                    }

                } else {
                    if (media.isCompressed()) {
                        path = media.getCompressPath();
                    } else {
                        path = media.getPath();
                    }
                }
                Glide.with(this).asDrawable().load(path).into(iv_img);
            }
        }
    }
}
