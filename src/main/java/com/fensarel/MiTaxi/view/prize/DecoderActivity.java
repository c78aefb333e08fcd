package com.fensarel.MiTaxi.view.prize;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.presenter.interfaces.PrizeView;
import com.fensarel.MiTaxi.presenter.presenters.PrizePresenter;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.UIManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Scans a prize's QR code with the camera and redeems it like a typed code. Each preview frame is
 * decoded until one holds a code; a refused code lets scanning go on.
 */
public class DecoderActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback,
        PrizeView {

    private static final int CAMERA_PERMISSION = 45;

    private Camera camera;
    private SurfaceHolder holder;
    private PrizePresenter presenter;
    private boolean redeeming;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decoder);
        AppController.getInstance().setFragmentName(null);
        presenter = new PrizePresenter(this, this);
        ((SurfaceView) findViewById(R.id.decoder_preview)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        }
    }

    private void startCamera() {
        if (camera != null) {
            return;
        }
        camera = Camera.open();
        camera.setPreviewCallback(this);
        showPreview();
        camera.startPreview();
    }

    private void showPreview() {
        try {
            if (camera != null && holder != null) {
                camera.setPreviewDisplay(holder);
            }
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        showPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
    }

    /**
     * The frame's luminance plane is searched for a QR code; a frame without one is skipped.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (redeeming) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        try {
            String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
            redeeming = true;
            AppController.getInstance().showDialog(this);
            presenter.SendPrizeCode(code, AppController.getInstance().getToken());
        } catch (ReaderException e) {
            // No code in this frame.
        }
    }

    @Override
    public void onSuccess(String url, String name) {
        AppController.getInstance().hideDialog();
        UIManager.openReedemResult(this, url, name, true);
    }

    @Override
    public void onFail(String error) {
        AppController.getInstance().hideDialog();
        redeeming = false;
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }
}
