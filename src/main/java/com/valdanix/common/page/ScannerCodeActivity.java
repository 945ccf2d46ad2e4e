package com.valdanix.common.page;

import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.zxing.DecodeHintType;
import com.valdanix.common.base.CnBaseActivity;
import com.valdanix.common.library.R;
import com.valdanix.common.util.VorLog;

import java.util.HashMap;
import java.util.Map;

public class ScannerCodeActivity extends CnBaseActivity implements QRCodeReaderView.OnQRCodeReadListener {

    private QRCodeReaderView qr_code_reader_view;

    @Override
    public int getContentViewById() {
        return R.layout.activity_scaner_code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActionBar.setVisibility(View.GONE);

        qr_code_reader_view = findViewById(R.id.qr_code_reader_view);
        qr_code_reader_view.setOnQRCodeReadListener(this);

        // use this method to enable or disable the decoding feature.
        qr_code_reader_view.setQRDecodingEnabled(true);

        // use this method to change the interval of the auto focus.
        //这就是控制的摄像头的自动聚焦
        qr_code_reader_view.setAutofocusInterval(2000L);

        // use this method to set torch on or off.
        //这个torch是用来设置是否开关闪光灯，这里默认打开的，就是会开启手机闪光灯
        qr_code_reader_view.setTorchEnabled(true);

        // use this method to set front camera preview
        qr_code_reader_view.setFrontCamera();

        // use this method to set back camera preview
        qr_code_reader_view.setBackCamera();

        Map<DecodeHintType, Object> params = new HashMap<>();
        params.put(DecodeHintType.CHARACTER_SET, "GBK");
        qr_code_reader_view.setDecodeHints(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        qr_code_reader_view.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        qr_code_reader_view.stopCamera();
    }


    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        VorLog.i("二维码:" + text);
    }
}
