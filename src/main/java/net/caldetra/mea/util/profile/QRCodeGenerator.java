/*
 * Turns a member ID into a 512×512 black-and-white QR bitmap on a thread-pool AsyncTask. On the UI
 * thread it then shows the bitmap in the given ImageView, calls the listener and cancels the
 * status-bar spinner notification. The task reads the image, ID and listener fields when it runs,
 * not when it is created. A later generate call on the same instance therefore overwrites what a
 * pending task will use.
 */
package net.caldetra.mea.util.profile;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.activities.MainActivity;

public class QRCodeGenerator {
    private ImageView mImage;
    private String mMemberId;
    private QrCodeGeneratorListener qrCodeGeneratorListener;

    public interface QrCodeGeneratorListener {
        void onQrCodeGenerated();
    }

    public QRCodeGenerator() {}

    /**
     * Sets only the listener. An ImageView from an earlier call stays set and still receives the
     * bitmap. When Utils.hasContent rejects memberId, no task starts and the listener is never
     * called.
     */
    public void generate(QrCodeGeneratorListener qrCodeGeneratorListener, String memberId) {
        this.qrCodeGeneratorListener = qrCodeGeneratorListener;
        this.mMemberId = memberId;

        if(Utils.hasContent(memberId)) {
            // The thread-pool executor lets several generations run in parallel instead of queuing
            // them on AsyncTask's serial default.
            new generateQRTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Sets only the image. A listener from an earlier call on this instance is still called when
     * the task finishes.
     */
    public void generate(ImageView image, String memberId) {
        this.mImage = image;
        this.mMemberId = memberId;

        if(Utils.hasContent(memberId)) {
            new generateQRTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private class generateQRTask extends AsyncTask<Object, Object, Bitmap> {
        @Override
        protected Bitmap doInBackground(Object... objects) {
            int WIDTH = 512;
            int HEIGHT = 512;
            // The hints are UTF-8 text, error-correction level Q (about 25% of codewords
            // recoverable) and a one-module quiet zone.
            Map<EncodeHintType,Object> hintMap = new HashMap<>();
            hintMap.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q); //optional
            hintMap.put(EncodeHintType.MARGIN, 1);
            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            BitMatrix bitMatrix = null;
            try {
                // ZXing scales the code to fill the full 512×512 matrix.
                bitMatrix = qrCodeWriter.encode(mMemberId, BarcodeFormat.QR_CODE, WIDTH, HEIGHT, hintMap);

                int[] pixels = new int[WIDTH * HEIGHT];

                for (int y = 0; y < HEIGHT; y++) {
                    for (int x = 0; x < WIDTH; x++) {
                        // The pixel index is row times 512 plus column, so x=3, y=2 gives 1027.
                        // The hard-coded 512 must stay equal to WIDTH and HEIGHT.
                        if (bitMatrix.get(x, y)) {
                            //black
                            pixels[(y*512)+x] = 0;

                        }
                        else{
                            //white
                            pixels[(y*512)+x] = 0xFFFFFFFF;
                        }
                    }

                }
                // RGB_565 has no alpha channel, so the 0 entries above render as opaque black. The
                // stride of 512 is one full row.
                Bitmap bitmap = Bitmap.createBitmap(pixels, 0, 512, 512, 512, Bitmap.Config.RGB_565);
                return bitmap;
            } catch (WriterException e) {
                // Only encoding errors are caught. The task then returns null.
                Log.ex(e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null bitmap leaves the image unchanged, but the listener is still called.
            if(mImage != null && bitmap != null) {
                mImage.setImageBitmap(bitmap);
            }

            if (qrCodeGeneratorListener!= null) {
                qrCodeGeneratorListener.onQrCodeGenerated();
            }
            // The current activity must be a MainActivity or null. A null activity skips
            // cancelling the notification.
            MainActivity currentActivity = ((MainActivity) Controller.getInstance().getCurrentActivity());

            if(currentActivity == null){
                return;
            }
            NotificationManager manager = (NotificationManager) currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(R.id.statusBarSpinner);
        }
    }
}
