package net.caldetra.mea.view.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.PoiLayer;
import net.caldetra.mea.network.core.Endpoints;
import net.caldetra.mea.util.MeaGlide;

/**
 * Shows one POI layer's image in a rotatable full-screen view. The layer ID comes from the
 * "LAYER_ID" extra, and the image is loaded through Glide from the base URL plus the layer's image
 * path. Turning the device back to portrait closes the view.
 */
public class ImageActivity extends Activity {

    /**
     * Stays 0 when the intent has no LAYER_ID extra.
     */
    long mPoiLayerID = 0;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            mPoiLayerID = getIntent().getLongExtra("LAYER_ID", 0);
        }

        // Full-sensor orientation lets the view turn to any rotation, including reverse landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        setContentView(R.layout.image_activity);
    }

    @Override
    protected void onStart() {
        // The layer is reloaded on every onStart, so the image is fetched again when the activity
        // returns to the foreground.
        PoiLayer layer = DatabaseController.getDaoSession().getPoiLayerDao().loadDeep(mPoiLayerID);

        ImageView image = findViewById(R.id.landscapeImage);

        // The relative image path is appended to the base URL with no separator added.
        String imageUrl = Endpoints.INSTANCE.getC_BASE_URL() + layer.getImage();

        MeaGlide.with(this).load(imageUrl).apply(
                new RequestOptions().placeholder(R.drawable.imageplaceholder).dontAnimate()).into(image);
        super.onStart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotating back to portrait closes the viewer and returns to the previous screen.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.finish();
        }
    }
}
