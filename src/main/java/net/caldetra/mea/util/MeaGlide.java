/*
 * Wraps Glide so that every image request gets default options and placeholder handling. A caller
 * gets a new builder from with(), sets the URL, options and listener through chained setters, then
 * calls one into() overload. That overload either shows a placeholder at once for a missing URL or
 * starts a Glide load. The ImageView path also manages a color filter on the view: it tints a
 * profile placeholder and removes the tint again once a real image is ready.
 */
package net.caldetra.mea.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;

import net.caldetra.mea.R;

public class MeaGlide {
    private static final String TAG = MeaGlide.class.getSimpleName();

    /**
     * Set only on the URL path once the tinted profile placeholder is shown; the ready callback
     * reads it to decide whether to drop the tint.
     */
    private boolean mIsPersonPlaceholder = false;

    private Context mContext;
    private String mUrl;
    private RequestOptions mOptions;
    private RequestListener mListener;

    /**
     * Throws so that instances come only from the with() factories, each of which builds a new
     * object, so two requests never share builder state.
     */
    private MeaGlide() {
        throw new RuntimeException("Use singleton access");
    }

    private MeaGlide(@NonNull Context context) {
        this.mContext = context;
    }

    public static MeaGlide with(@NonNull Context context) {
        return new MeaGlide(context);
    }

    /**
     * The fragment must be attached, because Fragment.getContext() returns null otherwise and that
     * null is later passed to Glide.with.
     */
    public static MeaGlide with(@NonNull Fragment fragment) {
        return new MeaGlide(fragment.getContext());
    }

    public MeaGlide load(String url) {
        this.mUrl = url;
        return this;
    }

    public MeaGlide apply(RequestOptions options) {
        this.mOptions = options;
        return this;
    }

    public MeaGlide listener(RequestListener listener) {
        this.mListener = listener;
        return this;
    }

    public void into(@NonNull final ImageView imageView) {
        // A null, empty or literal "null" URL skips Glide and shows the placeholder right away.
        if (mUrl == null || mUrl.isEmpty() || mUrl.equals("null")) {
            if (mOptions == null) {
                createDefaultRequestOptions();
            }

            imageView.clearColorFilter();

            if (mOptions.getPlaceholderId() != 0) {
                imageView.setImageResource(mOptions.getPlaceholderId());
                // With no URL the profile placeholder is tinted with the corporate background
                // color, while the URL path below uses the link color.
                if (mOptions.getPlaceholderId() == R.drawable.profile_placeholder) {
                    imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    imageView.setColorFilter(MeaColor.getInstance().getCorporateBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
                }
            } else {
                // The default options set no placeholder drawable, so in that case this clears the
                // view's image.
                imageView.setImageDrawable(mOptions.getPlaceholderDrawable());
            }
        } else {
            if (mOptions == null) {
                createDefaultRequestOptions();
            }

            // A reused view may still carry a tint from an earlier profile placeholder.
            imageView.clearColorFilter();

            // The placeholder is set and tinted by hand before the request starts, so the tint is
            // already on screen while Glide loads.
            if (mOptions.getPlaceholderId() != 0) {
                imageView.setImageResource(mOptions.getPlaceholderId());
                if (mOptions.getPlaceholderId() == R.drawable.profile_placeholder) {
                    imageView.setColorFilter(MeaColor.getInstance().getCorporateLinkColor(), PorterDuff.Mode.SRC_ATOP);
                    mIsPersonPlaceholder = true;
                }
            }

            // The caller's listener is set first and the internal one is added after it; the
            // internal one returns false, so Glide still puts the resource into the view.
            Glide
                    .with(mContext)
                    .load(mUrl)
                    .apply(mOptions)
                    .listener(mListener)
                    .addListener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            if (mIsPersonPlaceholder) {
                                imageView.clearColorFilter();
                            }
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }

    /**
     * Unlike the ImageView path, the placeholder is not tinted.
     */
    public void into(@NonNull DrawableImageViewTarget target) {
        // Defaults are created before the URL check here, so both branches see non-null options.
        if (mOptions == null) {
            createDefaultRequestOptions();
        }

        if (mUrl == null || mUrl.isEmpty() || mUrl.equals("null")) {
            target.setDrawable(mOptions.getPlaceholderDrawable());
        } else {
            Glide
                    .with(mContext)
                    .load(mUrl)
                    .apply(mOptions)
                    .listener(mListener)
                    .into(target);
        }
    }

    public void clear(ImageView imageView) {
        Glide.with(mContext)
                .clear(imageView);
    }

    /**
     * Used when the caller supplied no options: decode to ARGB_8888 where possible instead of
     * Glide's default format.
     */
    private void createDefaultRequestOptions() {
        mOptions = new RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888);
    }
}
