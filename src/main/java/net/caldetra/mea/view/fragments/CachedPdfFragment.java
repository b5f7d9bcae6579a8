/*
 * Shows a PDF either from a stored Document record or from a plain URL, preferring a decrypted
 * copy of a file cached on disk and otherwise asking the shared download controller to fetch it.
 * Arguments are read in onCreate or restored in onActivityCreated; each onResume runs
 * checkStateAndStartLoading, which calls processLoadedDocument and then loadDocument, and either
 * renders the bytes via showCachedDocument or starts a download. When any download finishes,
 * fileDownloadIsFinished re-reads the cache through afterDocumentRequest. The Export button hands
 * the bytes to an external viewer, and mBackFromPdfActivity makes the next resume pop this
 * fragment. Configuration changes toggle the title bar and immersive mode, tracked in mLandscape,
 * which a back press undoes.
 */
package net.caldetra.mea.view.fragments;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.joshdholtz.sentry.Sentry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.manager.MeaConnectionManager;
import net.caldetra.mea.controll.refac.FileDownloadController;
import net.caldetra.mea.controll.refac.FileDownloadListener;
import net.caldetra.mea.controll.refac.eFileType;
import net.caldetra.mea.image.ImageLoader;
import net.caldetra.mea.interfaces.BackButtonListener;
import net.caldetra.mea.model.greenDao.Document;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.util.KeyczarHelper;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

import org.keyczar.exceptions.KeyczarException;

/**
 * This fragment handles the display of pdf documents, either stored documents or plain pdf urls
 */

public class CachedPdfFragment extends MeaFragment implements BackButtonListener, FileDownloadListener {

    /**
     * Argument keys used by newInstance and onCreate; onSaveInstanceState uses its own separate
     * key literals.
     */
    private static final String DOC_ID = "docId";
    private static final String PDF_URL = "pdfUrl";
    private static final String TAG = "CachedPdfFragment";
    /**
     * The viewer and the progress circle are static, so all instances share them;
     * checkStateAndStartLoading reassigns both from the current layout on every resume.
     */
    private static PDFView pdfview;
    /**
     * Static, so getName and setName share one name across all instances of this fragment.
     */
    private static String mName;
    private RelativeLayout mLayout;
    private File mDocumentFile;
    private File mTempPdf;
    private Document mDocument;
    private MeaConnectionManager mMeaConnectionManager;
    /**
     * Decrypted PDF bytes; null until loadDocument finds and decrypts a cached file; these exact
     * bytes are written out on export.
     */
    private byte[] mDocumentByteArray;
    /**
     * Set when Export launches an external viewer, so that returning here pops the fragment
     * instead of reloading.
     */
    private boolean mBackFromPdfActivity;
    /**
     * -1 means no stored document; onSaveInstanceState saves the id only when it differs from -1.
     */
    private long mDocumentId = -1;
    private boolean mIsUrl = false;
    private String mPdfUrl;
    private static ProgressBar loadingProgressCircle;
    /**
     * Flipped on each configuration change and reset on back press; when true, toggleHideBar has
     * put the window into immersive mode.
     */
    private boolean mLandscape = false;


    /**
     * static instance method for creating the CachedPdfFragment
     *
     * @return the newly created Fragment
     */
    public static CachedPdfFragment newInstance(long pDocumentId, String pPdfUrl) {

        // Both values are always stored; onCreate gives a non-empty URL precedence over the id,
        // e.g. newInstance(5, "") loads document 5, while newInstance(5, "a.pdf") shows the URL.
        Bundle args = new Bundle();
        args.putLong(DOC_ID, pDocumentId);
        args.putString(PDF_URL, pPdfUrl);
        CachedPdfFragment fragment = new CachedPdfFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Bundle bundle = this.getArguments();

        if ( bundle != null && !bundle.isEmpty() ) {
            long docId = bundle.getLong(DOC_ID, -1);

            // The "" default makes a missing or null URL count as empty, so only then is the
            // document id used.
            if ( !bundle.getString(PDF_URL, "").isEmpty() ) {
                mPdfUrl = bundle.getString(PDF_URL, "");
                mIsUrl = true;
            } else if ( docId != -1 ) {
                // Runs a synchronous database load; an unknown id leaves mDocument null, which
                // checkStateAndStartLoading turns into errorHandling.
                mDocument = mDaoSession.getDocumentDao().load(docId);
                mDocumentId = docId;
            }
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView");
        mLayout = (RelativeLayout) inflater.inflate(R.layout.cached_document_fragment, container, false);
        mLayout.setBackgroundColor(mColors.getBackgroundColor());
        mMeaConnectionManager = MeaConnectionManager.getInstance();
        // Registration is removed in onPause and backButtonPressed.
        mActivity.setBackButtonListener(this);

        // The controller is a singleton; this registration pairs with the removal in
        // onDestroyView, so download callbacks only arrive while the view exists.
        FileDownloadController.INSTANCE.setFileDownloadListener(this);

        return mLayout;
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        enableBackButton();

        // Runs on every resume, so coming back from the background re-reads the cache and
        // re-renders, and also handles the return from the external viewer.
        checkStateAndStartLoading();


        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Resets the zoom so the page fits the new width again.
        pdfview.resetZoom();
        if ( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ) {
            mLayout.findViewById(R.id.titleBar).setVisibility(View.GONE);

        } else {
            mLayout.findViewById(R.id.titleBar).setVisibility(View.VISIBLE);
        }

            // Flipped rather than set from newConfig.orientation, so each configuration change
            // toggles immersive mode in step with mLandscape.
            mLandscape = !mLandscape;
            toggleHideBar();

    }

    public void toggleHideBar() {
        // The UI options currently enabled are represented by a bitfield.
        // getSystemUiVisibility() gives us that bitfield.
        int uiOptions = getActivity().getWindow().getDecorView().getSystemUiVisibility();
        int newUiOptions = uiOptions;
        // The sticky flag serves as the marker: OR-ing it in leaves uiOptions unchanged only if it
        // was already set.
        boolean isImmersiveModeEnabled =
                ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
        if (isImmersiveModeEnabled) {
            Log.i(TAG, "Turning immersive mode mode off. ");
            // Window fullscreen flags are set to the opposite of the current immersive state,
            // matching the three bits flipped below.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            Log.i(TAG, "Turning immersive mode mode on.");
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

        // Navigation bar hiding
        newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        // Status bar hiding
        newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;

        // Sticky immersive mode: only augments the behavior of HIDE_NAVIGATION and FLAG_FULLSCREEN,
        // all three flags are toggled together.
        newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        // Each XOR flips its bit, so two calls restore the original state, e.g. 0 becomes
        // HIDE_NAVIGATION|FULLSCREEN|IMMERSIVE_STICKY and then 0 again.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        FileDownloadController.INSTANCE.removeFileDownloadListener(this);
        super.onDestroyView();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String pName) {
        mName = pName;
    }

    private void processLoadedDocument() {
        String url;
        // This path is used only to validate the file name; loading goes through loadDocument.
        if( !mIsUrl ) {
            url = mDocument.getDocument_file();
        } else {
            url = mPdfUrl;
        }

        // Accepts only names ending in ".pdf" or ".PDF" ("a.Pdf" is rejected), and treats the
        // literal string "null" like a missing value; rejected names are reported to Sentry as a
        // warning.
        if (url == null || url.equals("null") || (!url.endsWith(".pdf") && !url.endsWith(".PDF"))) {
            Sentry.captureEvent(new Sentry.SentryEventBuilder()
                    .setLevel(Sentry.SentryEventLevel.WARNING)
                    .setMessage("Invalid Document " + url));
            errorHandling();
            return;
        }

        loadDocument();
        // A missing or empty cache falls through to a network request; the result then arrives via
        // fileDownloadIsFinished.
        if (mDocumentByteArray != null && mDocumentByteArray.length > 0) {
            showCachedDocument();
            if ( !mIsUrl ) {
                Log.d(TAG, "*** Document " + mDocument.getDocument_name() + " loaded from file system ***");
            }
        } else {
            startDocumentRequest();
            if ( !mIsUrl ) {
                Log.d(TAG, "*** Load Document " + mDocument.getDocument_name() + " from backend into file system ***");
            }
        }
    }

    private void startDocumentRequest() {
        // Without a network connection nothing is requested and the progress circle stays visible,
        // with no error shown.
        if ( mMeaConnectionManager.isNetworkConnected() ) {
            if ( !mIsUrl ) {
                // afterDocumentRequest looks for the result under the hash of this same string, so
                // both must match.
                FileDownloadController.INSTANCE.downloadFileFromCMS(mDocument.getDocument_file(), eFileType.DOCUMENT, true);
            } else {
                FileDownloadController.INSTANCE.downloadFileFromCMS(mPdfUrl, eFileType.DOCUMENT, true);
            }
        }
    }

    private void showCachedDocument() {
        // Swaps the progress circle for the viewer before rendering.
        loadingProgressCircle.setVisibility(View.GONE);
        pdfview.setVisibility(View.VISIBLE);

        enableBackButton();
        pdfview.fromBytes(mDocumentByteArray)
                .defaultPage(0)
                .enableSwipe(true) // allows to block changing pages using swipe
                .enableDoubletap(true)
                .enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
                .swipeHorizontal(false)
                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                .pageFitPolicy(FitPolicy.WIDTH)
               .load();

        // Export writes the decrypted bytes to a temp file in the app cache and offers a
        // FileProvider content URI to any app that handles ACTION_VIEW for application/pdf.
        enableRightMultiPurposeButton("Export", R.drawable.ic_share_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the viewer opens, so the next onResume pops this fragment.
                mBackFromPdfActivity = true;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                boolean success = false;

                FileOutputStream pdffile = null;
                try {
                    mTempPdf = File.createTempFile("doc_", ".pdf", getContext().getCacheDir()); // temp file named "doc_<random>.pdf"
                    pdffile = new FileOutputStream(mTempPdf);
                    pdffile.write(mDocumentByteArray);
                    success = true;
                    // The authority is the package name plus ".provider" and must match the
                    // FileProvider declared for the app.
                    intent.setDataAndType(FileProvider.getUriForFile(mActivity, mActivity.getApplicationContext().getPackageName() + ".provider", mTempPdf), "application/pdf");

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The read grant lets the external viewer open the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    PackageManager pm = mActivity.getPackageManager();
                    List<ResolveInfo> appsList = pm.queryIntentActivities(intent, 0);

                    // An empty result means no installed app can view PDFs, so a toast is shown
                    // instead of starting the activity.
                    if (appsList.size() > 0) {
                        mActivity.startActivity(intent);
                    } else {
                        Toast.makeText(mActivity, mActivity.getText(R.string.no_pdf_reader_installed), Toast.LENGTH_LONG).show();
                    }
                } catch (IOException e) {
                    Log.ex(e);
                } finally {
                    // On success the file is kept because the viewer reads it later; onDestroy
                    // deletes it.
                    if (!success && null != mTempPdf) mTempPdf.delete(); // In case of error, we can delete the incomplete file
                    if (null != pdffile) {
                        try {
                            pdffile.close();
                        } catch (IOException e) {
                            Log.ex(e);
                        }
                    }
                }
            }
        });
    }

    private void loadDocument() {

        // The cache directory under AppSettings.rootDir is created on first use.
        File documentDir = new File(AppSettings.rootDir + "/CachedDocuments/");
        if (!documentDir.exists()) {
            String[] dirs = {"/CachedDocuments/"};
            int addedFiles = ImageLoader.createDirs(AppSettings.rootDir, dirs);
            Log.d(TAG, (1 - addedFiles) + " External Directories Successfully Created");
        }

        String url;
        if( !mIsUrl ) {
            // The cache file name is the decimal String.hashCode of the path or URL, e.g.
            // "a".hashCode() is 97, giving ".../CachedDocuments/97"; negative hashes give names
            // like "-123".
            url = AppSettings.rootDir + "/CachedDocuments/" + mDocument.getDocument_file().hashCode();
        } else {
            url = AppSettings.rootDir + "/CachedDocuments/" + mPdfUrl.hashCode();
        }


        // A missing file leaves mDocumentByteArray as it was (null on first load); a decryption
        // failure is only logged.
        if (new File(url).exists()) {
            try {
                byte[] documentAsByteArray = Utils.fileToByteArray(url);
                mDocumentByteArray = KeyczarHelper.getDecryptedByteArray(documentAsByteArray);
            } catch (KeyczarException e) {
                Log.ex(e);
            }
        }
    }

    private void afterDocumentRequest() {

        // Re-reads from disk rather than taking the downloaded data directly, so the stored
        // encrypted copy is the single source.
        loadDocument();
        if (mDocumentByteArray != null && mDocumentByteArray.length > 0) {
            showCachedDocument();
        } else if (new File(AppSettings.rootDir + "/CachedDocuments/" + (mIsUrl ? mPdfUrl : mDocument.getDocument_file()).hashCode()).exists()) {
            // Only a stored but unreadable file is an error; another file's download finishing
            // while this one still loads leaves the progress circle shown.
            errorHandling();
        }
    }

    @Override
    public void fileDownloadIsFinished() {
        // Called when the download controller finishes any file; the now-cached file is read, and
        // a stored file that cannot be read ends in errorHandling instead of another request.
        afterDocumentRequest();
    }

    private void checkStateAndStartLoading() {

        // Views are looked up again on each resume; the viewer stays hidden and the circle shown
        // until showCachedDocument runs.
        pdfview = (PDFView)mLayout.findViewById(R.id.pdfView);
        pdfview.setVisibility(View.GONE);

        loadingProgressCircle = (ProgressBar) mLayout.findViewById(net.caldetra.mea.schaeffler.R.id.loadingProgressCircle);
        loadingProgressCircle.setVisibility(View.VISIBLE);

        if( mIsUrl ) {
            // After returning from the external viewer the fragment is popped instead of being
            // reloaded.
            if (!mBackFromPdfActivity) {
                setTitle(mPdfUrl);
                processLoadedDocument();
            } else {
                getFragmentManager().popBackStack();
            }
        } else if ( mDocument != null ) {
            if ( !mBackFromPdfActivity ) {
                setTitle(mDocument.getDocument_name());
                processLoadedDocument();
            } else {
                getFragmentManager().popBackStack();
            }
        } else {
            // Reached when there is neither a URL nor a loaded document, e.g. an id not in the
            // database.
            errorHandling();
        }
    }

    @Override
    public void onPause() {

        // While paused, back presses are no longer routed to this fragment.
        mActivity.removeBackButtonListener(this);
        super.onPause();
    }

    @Override
    public void backButtonPressed() {
        // Leaves immersive mode first if a rotation turned it on.
        if ( mLandscape ) {
            toggleHideBar();
            mLandscape = false;
        }
        mActivity.removeBackButtonListener(this);
        super.handleBackButton();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // A stored document id takes precedence over the URL; onActivityCreated reads these keys
        // back.
        if ( mDocumentId != -1 ) {
            outState.putLong("documentId", mDocumentId);
        } else if ( mPdfUrl != null && !mPdfUrl.isEmpty() ) {
            outState.putString("pdfUrl", mPdfUrl);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Restored values override those read from arguments in onCreate; this runs before
        // onResume, so loading sees them.
        if ( savedInstanceState != null ) {
            if (savedInstanceState.containsKey("documentId")) {
                long documentId = savedInstanceState.getLong("documentId");
                mDocument = DatabaseController.getDaoSession().getDocumentDao().load(documentId);
                mDocumentId = documentId;
            } else if (savedInstanceState.containsKey("pdfUrl") ) {
                mPdfUrl = savedInstanceState.getString("pdfUrl");
                mIsUrl = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Only the file from the most recent export is referenced here.
        if ( mTempPdf != null && mTempPdf.exists() ) {
            mTempPdf.delete();
        }
        super.onDestroy();
    }

}
