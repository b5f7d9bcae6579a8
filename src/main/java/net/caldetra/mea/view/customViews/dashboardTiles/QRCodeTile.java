/*
 * Builds a dashboard tile that shows the logged-in user's QR code under an optional title and
 * opens the profile QR-code screen when tapped. Every constructor calls the subclass's
 * inflateLayout, which must provide the qrTitle and qrcodeImage views that generateQRCodeTile
 * looks up. generateQRCodeTile loads the item's JSON into DashboardData before reading the title
 * settings from it. Once the data parses, the tile is made focusable with a button role, but the
 * QR image and click handler are set only when a user is logged in.
 */
package net.caldetra.mea.view.customViews.dashboardTiles;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.database.DashboardData;
import net.caldetra.mea.model.greenDao.DashboardItems;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.user.UserPreferences;
import net.caldetra.mea.util.AccessibilityHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.profile.QRCodeGenerator;
import net.caldetra.mea.view.customViews.text.MeaRegularTextView;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class QRCodeTile extends RelativeLayout {
    private static final String TAG = "QRCodeTile";
    /**
     * Getters on this object return whatever was last passed to setData, so setData must come
     * before the title settings are read.
     */
    private DashboardData mDashboardData = DashboardData.getInstance();
    private Context mContext;

    public QRCodeTile(Context context) {
        super(context);
        mContext = context;
        inflateLayout();
    }

    public QRCodeTile(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflateLayout();
    }

    public QRCodeTile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        inflateLayout();
    }

    public QRCodeTile(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        inflateLayout();
    }

    public abstract void inflateLayout();
    public QRCodeTile generateQRCodeTile(DashboardItems item) {
        try {
            JSONObject data = new JSONObject(item.getData());
            mDashboardData.setData(data);

           String title = mDashboardData.getTitle();
           int titleColor = mDashboardData.getTitleColor();
           int titleBackgroundColor = mDashboardData.getTitleBackgroundColor();

            MeaRegularTextView t = findViewById(R.id.qrTitle);
            // A missing title can arrive as the literal text "null", so it is treated like an
            // empty one; INVISIBLE keeps the title's space in the layout.
            if (!title.isEmpty() && !title.equals("null")) {
                t.setText(title);
                t.setTextColor(titleColor);
                t.getBackground().setColorFilter(titleBackgroundColor, PorterDuff.Mode.SRC_ATOP);
                t.setVisibility(VISIBLE);
            } else {
                t.setVisibility(INVISIBLE);
            }

            setFocusable(true);
            AccessibilityHelper.Companion.setViewButtonRole(this);
            // The accessibility description falls back to a fixed string resource when
            // Utils.hasContent does not accept the title.
            if (Utils.hasContent(title)) {
                setContentDescription(title);
            } else {
                setContentDescription(getContext().getText(R.string.tb_tile_qr));
            }

            // When logged out, the image view keeps its inflated content and taps do nothing,
            // although the tile still announces itself as a button.
            if (UserManager.INSTANCE.isLoggedIn()) {
                final String userId = UserPreferences.INSTANCE.getCurrentUserId();
                final ImageView profileImageView = findViewById(net.caldetra.mea.schaeffler.R.id.qrcodeImage);

                // Render the user's QR code into the image view
                final QRCodeGenerator generator = new QRCodeGenerator();
                // The generator receives the target image view and the current user's id.
                generator.generate(profileImageView, userId);

                setOnClickListener((view) -> {
                    // Builds a link of the form <custom_schema>://<current
                    // convention>/profile/qr-code, reading the scheme resource and convention
                    // string at tap time, not when the tile was generated.
                    ViewController.getInstance().deepLinkNavigation(getResources().getString(R.string.custom_schema) + "://" + GlobalPreferences.getInstance().getCurrentConventionString() + "/profile/qr-code");

                });
            }

        } catch (JSONException e) {
            // Malformed item data is only logged; the tile is still returned without its title,
            // accessibility setup or QR code.
            Log.ex(e);
        }
        return this;
    }
}
