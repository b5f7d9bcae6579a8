package net.caldetra.mea.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Offers a person to the contacts app, as a new contact or added to an existing one: name (with
 * title), e-mail if given, and the photo, which is fetched first.
 */
public class InsertAndModifyContact extends AsyncTask<Void, Void, byte[]> {

    private final Activity mActivity;
    private final String mTitle;
    private final String mLastname;
    private final String mFirstname;
    private final String mEmail;
    private final String mPhotoUrl;

    /**
     * @param email null leaves the e-mail out
     */
    public InsertAndModifyContact(Activity activity, String title, String lastname, String firstname, String email, String photoUrl) {
        mActivity = activity;
        mTitle = title;
        mLastname = lastname;
        mFirstname = firstname;
        mEmail = email;
        mPhotoUrl = photoUrl;
    }

    /**
     * The photo as JPEG, or null when there is none or it cannot be fetched.
     */
    @Override
    protected byte[] doInBackground(Void... voids) {
        if (!Utils.hasContent(mPhotoUrl) || mPhotoUrl.equals("null")) {
            return null;
        }
        try {
            Bitmap photo = Glide.with(mActivity).asBitmap().load(mPhotoUrl).submit().get();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return out.toByteArray();
        } catch (Exception e) {
            Log.ex(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(byte[] photo) {
        if (mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);

        ArrayList<ContentValues> data = new ArrayList<>();
        ContentValues name = new ContentValues();
        name.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        if (Utils.hasContent(mTitle)) {
            name.put(ContactsContract.CommonDataKinds.StructuredName.PREFIX, mTitle);
        }
        name.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, mFirstname);
        name.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, mLastname);
        data.add(name);

        if (Utils.hasContent(mEmail)) {
            ContentValues email = new ContentValues();
            email.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            email.put(ContactsContract.CommonDataKinds.Email.ADDRESS, mEmail);
            data.add(email);
        }
        if (photo != null) {
            ContentValues picture = new ContentValues();
            picture.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
            picture.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photo);
            data.add(picture);
        }
        intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);

        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.ex(e);
            Utils.showNoActivityFound();
        }
    }
}
