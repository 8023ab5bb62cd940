/*
 * Full-screen dialog where a signed-in user edits nickname, first and last name, email, phone,
 * country and profile picture, starting from the values in BaseActivity.USER_INFO. onCreateView
 * builds the views and fills them, and onResume fills them again unless an image result has just
 * arrived. Saving validates the fields, then holds back a changed email until an email sign-in
 * link is linked, and a changed phone until the phone verification dialog reports success. Each
 * successful verification sets a flag and calls saveData again. Once both checks pass, any newly
 * picked image is uploaded to Firebase Storage and the update request goes through the host
 * BaseActivity.
 */
package com.welvavo.chessfimee.profile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.welvavo.chessfimee.BaseActivity;
import com.welvavo.chessfimee.ChessifyApplication;
import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.api.interfaces.CallbackResponse;
import com.welvavo.chessfimee.api.interfaces.CallbackWithResponseCode;
import com.welvavo.chessfimee.api.model.CountryModel;
import com.welvavo.chessfimee.api.model.RequestUserUpdateModel;
import com.welvavo.chessfimee.profile.camera.AccountImageCamera;
import com.welvavo.chessfimee.profile.camera.AccountImagePickerActivity;
import com.welvavo.chessfimee.utils.CircleTransform;
import com.welvavo.chessfimee.utils.CustomSpinnerAdapter;
import com.welvavo.chessfimee.utils.Log;
import com.welvavo.chessfimee.utils.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.reflect.TypeToken;
import com.hbb20.CountryCodePicker;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * getInstance exposes the live instance statically, and onReceiveDeepLink is public so that an
 * email sign-in link arriving at the app can be handed to this dialog; the host context must be a
 * BaseActivity, because getBaseActivity casts to it.
 */
public class EditProfileFragmentDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = EditProfileFragmentDialog.class.getSimpleName();
    /**
     * Each constructor sets this, and onDestroy clears it only when it still points to the dialog
     * being destroyed, so destroying an older dialog does not erase a newer one.
     */
    private static DialogFragment instance;

    private TextInputEditText nicknameInput;
    private TextInputEditText firstNameInput;
    private TextInputEditText lastNameInput;
    private TextInputEditText emailInput, numberInput;
    private ImageView accountImage;
    private Spinner countrySpinner;
    private CountryCodePicker countryCodePicker;

    /**
     * countryCodes and countryNames are parallel lists filled by initCountrySpinner: index i of
     * both refers to the same country, and index 0 is the placeholder with an empty code.
     * getCountry relies on this alignment.
     */
    private List<String> countryCodes = new ArrayList<>();
    private List<String> countryNames = new ArrayList<>();
    private LinearLayout takePhotoLayout, choosePhotoLayout;
    private AlertDialog dialog;
    /**
     * Local URI of a newly taken or picked image. Null means keep the saved photo URL; it is reset
     * in onCreateView and read by saveData and fillUserFields.
     */
    private Uri uri;

    private ProgressBar mLoadingProgressBar;
    private View mLoadingBackground;
    private Context mContext;
    /**
     * Set only after a verification succeeds, so the next saveData call passes that check. Nothing
     * here resets them, so one verification covers later saves made from the same dialog.
     */
    private boolean isEmailVerified = false, isPhoneVerified = false;
    private StorageReference mStorageRef;
    /**
     * Set when an image request returns, so that the next onResume does not overwrite the screen
     * with saved values; every onResume clears it.
     */
    private boolean skipNextFill;

    /**
     * With this constructor mContext stays null until onCreate sets it to the host activity.
     */
    public EditProfileFragmentDialog() {
        instance = this;
    }

    /**
     * The given context is used for the BaseActivity cast and for resolving colors, so it must be
     * a BaseActivity.
     */
    public EditProfileFragmentDialog(Context context) {
        this.mContext = context;
        instance = this;
    }

    /**
     * Returns the most recently constructed instance that has not been destroyed yet, or null.
     */
    public static DialogFragment getInstance() {
        return instance;
    }

    /**
     * The storage root used for picture uploads is taken here. The host activity is used only when
     * no context was passed in, so getBaseActivity and the image colors have a context before any
     * views are built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogFragmentTheme);
        mStorageRef = FirebaseStorage.getInstance().getReference();
        if (mContext == null) {
            mContext = getActivity();
        }
    }

    /**
     * If USER_INFO is null or view setup throws, the dialog dismisses itself but still returns the
     * inflated view; exceptions are also reported to Crashlytics.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        createToolbar(view);
        mLoadingProgressBar = view.findViewById(R.id.screen_wait);
        mLoadingBackground = view.findViewById(R.id.loading_indicator_layout);

        // Tints the indeterminate loading spinner with the primary green using MULTIPLY.
        int colorPrimary = getResources().getColor(R.color.colorPrimaryGreen);
        mLoadingProgressBar.getIndeterminateDrawable().setColorFilter(colorPrimary, PorterDuff.Mode.MULTIPLY);
        try {
            if (BaseActivity.USER_INFO == null) {
                Log.w(TAG, "onCreateView: USER INFO IS NULL");
                dismiss();
                return view;
            }
            // A freshly built view starts with no pending picture, so saving keeps the saved photo
            // URL until the user picks a new one.
            uri = null;
            initViews(view);


        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, "onCreateView: ", e);
            dismiss();
        }


        return view;
    }

    /**
     * Back navigation dismisses without saving. The save button runs saveData, and any error it
     * throws is only printed, which leaves the dialog open.
     */
    public void createToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        View saveButton = toolbar.findViewById(R.id.save_button);
        saveButton.setOnClickListener(view1 -> {
            try {
                saveData();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }


    /**
     * Sets up the avatar and the picture chooser first, then finds the input fields, and only then
     * calls fillUserFields, which writes into those fields. For a registered user, the avatar URL
     * is the provider's high-quality photo, replaced by USER_INFO's photo URL when that is
     * non-empty.
     */
    private void initViews(View parentView) throws Throwable {
        accountImage = parentView.findViewById(R.id.account_image_edit);
        final FirebaseUser firebaseUser = getBaseActivity().getUser_2();
        String accountImageUrl = null;
        if (getBaseActivity().isUserRegistered(firebaseUser)) {
            accountImageUrl = Utils.getUserPhotoUrlHighQuality(firebaseUser);
            if (BaseActivity.USER_INFO.getPhotoUrl() != null && !"".equals(BaseActivity.USER_INFO.getPhotoUrl())) {
                accountImageUrl = BaseActivity.USER_INFO.getPhotoUrl();
            }

            accountImage.setOnClickListener(this);
        }

        // The placeholder avatar is drawn first so the view shows something while the remote image
        // loads; onError draws the placeholder again if the remote load fails.
        Picasso.get().load(R.drawable.missing_avatar)
                .transform(new CircleTransform(3, ContextCompat.getColor(mContext,
                        R.color.dark_green_light_grey)))
                .resize(getAccountPhotoSize(), getAccountPhotoSize()).centerCrop().into(accountImage);

        if (!TextUtils.isEmpty(accountImageUrl)) {
            Picasso.get().load(accountImageUrl)
                    .transform(new CircleTransform(3, ContextCompat.getColor(mContext,
                            R.color.dark_green_light_grey)))
                    .resize(getAccountPhotoSize(), getAccountPhotoSize()).centerCrop().into(accountImage, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                    Picasso.get().load(R.drawable.missing_avatar)
                            .transform(new CircleTransform(3, ContextCompat.getColor(mContext,
                                    R.color.dark_green_light_grey)))
                            .resize(getAccountPhotoSize(), getAccountPhotoSize()).centerCrop().into(accountImage);
                }
            });
        }

        fixWhenAccountPictureIsNotLoaded();


        // Chooser with take-photo and choose-photo rows. Both rows and the avatar route to
        // onClick, which shows or dismisses this dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),
                R.style.CustomAlertDialog);
        View alertView = getLayoutInflater().inflate(R.layout.take_picture_or_choose_layout, null);
        takePhotoLayout = alertView.findViewById(R.id.take_photo_layout);
        choosePhotoLayout = alertView.findViewById(R.id.choose_photo_layout);
        takePhotoLayout.setOnClickListener(this);
        choosePhotoLayout.setOnClickListener(this);
        builder.setView(alertView);
        builder.setCancelable(true);
        dialog = builder.create();
        // This listener is set without any condition, so users who are not registered also get the
        // chooser.
        accountImage.setOnClickListener(this);

        nicknameInput = parentView.findViewById(R.id.text_edit_nickname);
        firstNameInput = parentView.findViewById(R.id.text_edit_firstname);
        lastNameInput = parentView.findViewById(R.id.text_edit_lastname);
        emailInput = parentView.findViewById(R.id.text_edit_email);
        countryCodePicker = parentView.findViewById(R.id.ccp);
        numberInput = parentView.findViewById(R.id.text_edit_phone);
        countrySpinner = parentView.findViewById(R.id.spinner_country);
        parentView.findViewById(R.id.button_delete_account).setOnClickListener(view ->
                showDeleteAccountDialog());

        initCountrySpinner();
        fillUserFields();

    }

    /**
     * Posted so the check runs after layout. An avatar view narrower than 10 px is treated as
     * undrawn, and the placeholder is loaded at getAccountPhotoSize.
     */
    private void fixWhenAccountPictureIsNotLoaded() {
        accountImage.post(() -> {
            if (accountImage.getWidth() < 10) {
                Picasso.get().load(R.drawable.missing_avatar)
                        .transform(new CircleTransform(3, ContextCompat.getColor(mContext,
                                R.color.dark_green_light_grey)))
                        .resize(getAccountPhotoSize(), getAccountPhotoSize()).centerCrop().into(accountImage);
            }
        });
    }

    private void showDeleteAccountDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("DELETE ACCOUNT")
                .setMessage("You will lose all your data\nWould you like to continue? ");
        alertDialog.setNegativeButton("Cancel", (dialogInterface, which) -> {

        });

        alertDialog.setPositiveButton("Delete Account", (dialogInterface, which) -> {

        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Sends the sign-in link to whatever address is in the email field, using the settings from
     * emailVerificationLink. On success the loading view stays visible and a confirm-email dialog
     * is shown, because saving resumes only when the link comes back through onReceiveDeepLink. On
     * failure the loading view is hidden and a "not possible" message is shown with no title.
     */
    private void sendEmailVerificationLink() {
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        firebaseAuth.sendSignInLinkToEmail(getText(emailInput), emailVerificationLink())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        int errorMsgRes = R.string.sorry_verification_not_possible;
                        String title = null;
                        if (task.isSuccessful()) {
                            title = getString(R.string.confirm_email_title);
                            errorMsgRes = R.string.confirm_email_description;
                        } else {
                            setLoadingViewEnabled(false);
                        }
                        InfoDialog.create(getActivity(), title, getString(errorMsgRes));
                    }
                });
    }

    private void showToastMessageLongTime(String txt) {
        Toast.makeText(getActivity(), txt, Toast.LENGTH_LONG).show();
    }

    /**
     * Acts only on a valid email sign-in link and ignores anything else. The credential is built
     * from the address currently in the field, so the field must still hold the address the link
     * was sent to. A successful link marks the email verified and calls saveData again, which now
     * passes the email check. Errors, including a missing current user, are only logged.
     */
    private void verifyEmailLink(String link) {
        try {
            if (FirebaseAuth.getInstance().isSignInWithEmailLink(link)) {
                String emailAddress = getText(emailInput);
                AuthCredential credential = EmailAuthProvider.getCredentialWithLink(emailAddress, link);
                getUser().linkWithCredential(credential)
                        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (!task.isSuccessful()) {
                                    Log.e(TAG, "verifyEmailLink: ", task.getException());
                                    showToastMessageLongTime(getString(R.string.something_went_wrong));
                                    return;
                                }
                                try {
                                    isEmailVerified = true;
                                    saveData();
                                } catch (Throwable e) {
                                    Log.e(TAG, "verifyEmailLink: ", e);
                                }
                            }
                        });

            }

        } catch (Throwable e) {
            Log.e(TAG, "verifyEmailLink: ", e);
            e.printStackTrace();
        }
    }

    /**
     * The link is handled inside the app and targets this package, with installIfNotAvailable
     * false and a minimum version value.
     */
    private ActionCodeSettings emailVerificationLink() {
        return ActionCodeSettings.newBuilder()
                .setUrl("http://chess-profile.example")
                .setHandleCodeInApp(true)
                .setAndroidPackageName("com.welvavo.chessfimee", false, "1")
                .build();
    }

    /**
     * verified() sets the phone flag and calls saveData again before closing the dialog. failed()
     * hides the loading view and shows a generic error. The dialog is shown through
     * getFragmentManager.
     */
    private void showPhoneVerificationDialog(String phoneNumber) {
        PhoneVerificationDialog dialog = PhoneVerificationDialog.newInstance();
        dialog.setCallback(new PhoneVerificationDialog.CallbackResult() {
            @Override
            public void verified() {
                try {
                    isPhoneVerified = true;
                    saveData();
                } catch (Throwable e) {
                    Log.e(TAG, "onOptionsItemSelected: ", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                dialog.dismiss();
            }

            @Override
            public void failed() {
                setLoadingViewEnabled(false);
                showToastMessageLongTime(getString(R.string.something_went_wrong));
                dialog.dismiss();
            }
        });
        dialog.setPhoneNumber(phoneNumber);
        dialog.show(getFragmentManager(), "PhoneVerificationDialog");
    }

    /**
     * Closes the open info dialog (the confirm-email prompt) and passes only a non-empty link on
     * to verifyEmailLink.
     */
    public void onReceiveDeepLink(String link) {
        Log.i(TAG, "onReceiveDeepLink: link = " + link);
        InfoDialog.close();
        if (!TextUtils.isEmpty(link)) {
            verifyEmailLink(link);
        }
    }

    /**
     * Runs in a fixed order: validate, show loading, check the email, check the phone, unlink the
     * phone provider if needed, then send the update. Example: the saved email is a@x and the user
     * types b@x. The first call only sends a link and returns. After the link is verified, the
     * second call passes the email check and moves on to the phone check. An empty or unchanged
     * email or phone skips its check.
     */
    private void saveData() throws Throwable {
        if (!isValidData()) {
            return;
        }
        setLoadingViewEnabled(true);

        String fullName = getFullName();
        // Sent only when none is saved: the field is then the one that isValidData requires.
        String nickname = TextUtils.isEmpty(BaseActivity.USER_INFO.getNickname()) ? getText(nicknameInput) : null;
        String email = getText(emailInput);
        String phone = getPhoneNumber();
        String country = getCountry();
        if (!email.isEmpty() && !email.equals(BaseActivity.USER_INFO.getEmail()) && !isEmailVerified) {
            sendEmailVerificationLink();
            return;
        }

        if (!phone.isEmpty() && !phone.equals(BaseActivity.USER_INFO.getPhone()) && !isPhoneVerified) {
            showPhoneVerificationDialog(phone);
            return;
        }

        // When the saved number was removed or changed, the phone provider is unlinked before the
        // update is sent.
        unlinkProviderIfNeeded();

        String token = Config.getIdToken();

        // Without a new picture, the saved photo URL is sent unchanged; with one, the uploaded
        // file's download URL replaces it.
        String photoUrl = BaseActivity.USER_INFO.getPhotoUrl();
        if (uri != null) {
            // The storage object is named after the saved nickname, so each new upload for the
            // same nickname replaces the same file.
            StorageReference ref = mStorageRef.child("user_profile_pictures").child(BaseActivity.USER_INFO.getNickname() + ".jpg");
            ref.putFile(uri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // Get a URL to the uploaded content
                    ref.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            String photoUrl = uri.toString();
                            getBaseActivity().userUpdateRequest(new RequestUserUpdateModel(token, fullName, nickname, email, phone, country, photoUrl),
                                    new CallbackWithResponseCode() {
                                        @Override
                                        public void onReceive(String msg, int code) {
                                            // Any code other than 200 hides the loading view, and
                                            // any code other than 204 shows msg as a toast. On
                                            // 200, the dialog is dismissed once updateUserInfo
                                            // finishes, whatever its outcome. On 204, loading is
                                            // hidden, no toast is shown and the dialog stays open.
                                            if (code != 200) {
                                                setLoadingViewEnabled(false);
                                            }
                                            if (code != 204) {
                                                showToastMessageLongTime(msg);
                                            }

                                            if (code == 200) {
                                                if (getBaseActivity() != null) {
                                                    getBaseActivity().updateUserInfo(new CallbackResponse() {
                                                        @Override
                                                        public void onSuccess() {
                                                            setLoadingViewEnabled(false);
                                                            dismiss();
                                                        }

                                                        @Override
                                                        public void onFail() {
                                                            setLoadingViewEnabled(false);
                                                            dismiss();
                                                        }

                                                        @Override
                                                        public void onError() throws Throwable {
                                                            setLoadingViewEnabled(false);
                                                            dismiss();
                                                        }
                                                    });
                                                }


                                            }
                                        }

                                        @Override
                                        public void onFail() {
                                            setLoadingViewEnabled(false);
                                            dismiss();
                                        }
                                    });
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        // If getting the download URL fails, or the upload itself fails below,
                        // loading is hidden and the dialog closes without sending the update.
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            setLoadingViewEnabled(false);
                            dismiss();
                        }
                    });

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    setLoadingViewEnabled(false);
                    dismiss();
                }
            });
        } else {
            getBaseActivity().userUpdateRequest(new RequestUserUpdateModel(token, fullName, nickname, email, phone, country, photoUrl),
                    new CallbackWithResponseCode() {
                        @Override
                        public void onReceive(String msg, int code) {
                            // Same code handling as the upload branch, except that on 200 the
                            // refresh is started with no callback and the dialog is dismissed at
                            // once, without waiting for the refresh.
                            if (code != 200) {
                                setLoadingViewEnabled(false);
                            }
                            if (code != 204) {
                                showToastMessageLongTime(msg);
                            }

                            if (code == 200) {
                                // Successfully updated user details
                                if (getBaseActivity() != null) {
                                    getBaseActivity().updateUserInfo(null);
                                }
                                setLoadingViewEnabled(false);
                                dismiss();
                            }
                        }

                        @Override
                        public void onFail() {
                            setLoadingViewEnabled(false);
                            dismiss();
                        }
                    });
        }
    }

    /**
     * Prefers the stored context and falls back to the host activity. Returns null when both are
     * missing, and throws ClassCastException if the context is not a BaseActivity.
     */
    private BaseActivity getBaseActivity() {
        Context context = mContext;
        if (mContext == null && getActivity() != null) {
            context = getActivity();
        }
        return context != null ? ((BaseActivity) context) : null;
    }

    /**
     * Unlinks the phone provider only when a number is saved, the typed number is empty or
     * different, and the user has more than two provider entries. Example: saved +15551234567 and
     * the field is cleared, so userNumber is "" and the provider is unlinked if the size is above
     * 2. Errors are only logged.
     */
    private void unlinkProviderIfNeeded() {
        try {
            String userNumber = getPhoneNumber(); //user selected number
            String savedNumber = BaseActivity.USER_INFO.getPhone(); // phone number saved on api
            if (!TextUtils.isEmpty(savedNumber)
                    && (TextUtils.isEmpty(userNumber) || !userNumber.equals(savedNumber))
                    && getUser().getProviderData().size() > 2) {
                unlinkAnAuthProvider(PhoneAuthProvider.PROVIDER_ID);
            }
        } catch (Throwable e) {
            Log.e(TAG, "unlinkProviderIfNeeded: ", e);
        }
    }

    private FirebaseUser getUser() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    /**
     * Checks all three fields instead of stopping at the first failure, so several field errors
     * can show at once. An empty email or phone is accepted. An empty nickname fails only when
     * none is saved.
     */
    public boolean isValidData() {
        boolean isValid = true;
        String email = getText(emailInput);
        String nickname = getText(nicknameInput);
        String fullPhone = getPhoneNumber();

        if (!email.isEmpty() && !isEmail(email)) {
            isValid = false;
            emailInput.setError(getString(R.string.invalid_email));
        }
        // if user does no have a nickname saved
        if (nickname.isEmpty() && TextUtils.isEmpty(BaseActivity.USER_INFO.getNickname())) {
            isValid = false;
            nicknameInput.setError(getString(R.string.invalid_nickname));
        }
        if (!fullPhone.isEmpty() && !isValidPhone(fullPhone)) {
            isValid = false;
            numberInput.setError(getString(R.string.invalid_phone));
        }

        return isValid;
    }

    /**
     * Example: code "+44" and typed "7700900123" give "+447700900123". An empty typed part gives
     * "" whatever code is selected.
     */
    private String getPhoneNumber() {
        String suffix = numberInput.getText().toString();
        return TextUtils.isEmpty(suffix) ? "" : countryCodePicker.getSelectedCountryCodeWithPlus() + suffix;
    }

    /**
     * A saved nickname is shown and locked, since saveData sends a nickname only when none is
     * saved. For the phone, setFullNumber lets the picker choose the country, then the length of
     * its code is cut off. Example: "+447700900123" with "+44" leaves "7700900123".
     */
    public void fillUserFields() throws Throwable {
        if (!TextUtils.isEmpty(BaseActivity.USER_INFO.getNickname())) {
            nicknameInput.setText(BaseActivity.USER_INFO.getNickname());
            nicknameInput.setEnabled(false);
        }
        if (!TextUtils.isEmpty(BaseActivity.USER_INFO.getEmail())) {
            emailInput.setText(BaseActivity.USER_INFO.getEmail());
        }
        if (!TextUtils.isEmpty(BaseActivity.USER_INFO.getPhone())) {
            String number = BaseActivity.USER_INFO.getPhone();
            countryCodePicker.setFullNumber(number);
            String countryCode = countryCodePicker.getSelectedCountryCodeWithPlus();
            numberInput.setText(number.substring(countryCode.length()));
        }

        if (!TextUtils.isEmpty(BaseActivity.USER_INFO.getFullName())) {
            String fullName = BaseActivity.USER_INFO.getFullName();
            // The name is split at the first space: "Ana Maria Lopez" gives first name "Ana" and
            // last name "Maria Lopez".
            int lastIndex = fullName.indexOf(" ");
            // a name without a space only fills the first name
            String firstNameStr = lastIndex == -1 ? fullName : fullName.substring(0, lastIndex);
            String lastNameStr = lastIndex == -1 ? "" : fullName.substring(lastIndex + 1);
            firstNameInput.setText(firstNameStr);
            lastNameInput.setText(lastNameStr);
        }


        // The saved photo is reloaded only when no new image is pending, so a freshly picked
        // picture is not covered by the old one.
        if (!TextUtils.isEmpty(BaseActivity.USER_INFO.getPhotoUrl()) && uri == null) {
            Picasso.get().load(BaseActivity.USER_INFO.getPhotoUrl())
                    .transform(new CircleTransform(3, ContextCompat.getColor(mContext,
                            R.color.dark_green_light_grey)))
                    .resize(getAccountPhotoSize(), getAccountPhotoSize()).centerCrop().into(accountImage);
        }

    }

    /**
     * Reads the "countries" array from the countries.json asset using the application's Gson, and
     * puts a placeholder with an empty code at index 0. ISO codes are lowercased, so a saved
     * country code selects an entry only if it is also lowercase. Any failure is only printed,
     * leaving the spinner without country entries.
     */
    private void initCountrySpinner() {
        String json = Utils.loadJSONFromAsset(getActivity(), "countries.json");
        try {

            JSONObject countryJsonObj = new JSONObject(json);
            Type listType = new TypeToken<List<CountryModel>>() {
            }.getType();
            List<CountryModel> countries = ((ChessifyApplication)
                    getActivity().getApplication()).getGson()
                    .fromJson(countryJsonObj.getJSONArray("countries").toString(), listType);
            countries.add(0, new CountryModel(getString(R.string.select_country), ""));
            countryCodes = new ArrayList<>();
            countryNames = new ArrayList<>();
            for (CountryModel countryModel : countries) {
                countryNames.add(countryModel.getName());
                countryCodes.add(countryModel.getIso().toLowerCase());
            }

            CustomSpinnerAdapter countryAdapter = new CustomSpinnerAdapter(
                    getActivity(),
                    R.layout.spinner_dropdown_country_edit_profile,
                    countryNames,
                    0);
            countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            countrySpinner.setAdapter(countryAdapter);
            String code = BaseActivity.USER_INFO.getCountryCode();
            if (!TextUtils.isEmpty(code)) {
                int index = countryCodes.indexOf(code);
                countrySpinner.setSelection(index);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private String getText(TextInputEditText textInputEditText) {
        return textInputEditText.getText().toString();

    }

    public static boolean isEmail(String target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * The length check counts the plus and the country code, and 8 to 16 characters pass. Example:
     * "+447700900123" has 13 characters, so it goes on to Patterns.PHONE.
     */
    private boolean isValidPhone(String target) {
        if (target.length() < 8 || target.length() > 16) {
            return false;
        } else {
            return android.util.Patterns.PHONE.matcher(target).matches();
        }
    }

    /**
     * With no saved name, the two fields are joined with a space, so two empty fields give " ".
     * With a saved name, an empty field takes the matching part of it. Example: saved "Ana Lopez",
     * first "Eva" and last empty give "Eva Lopez". Any exception returns "".
     */
    private String getFullName() {
        try {
            String firstTextInput = getText(firstNameInput);
            String lastTextInput = getText(lastNameInput);
            String savedFullName = BaseActivity.USER_INFO.getFullName();
            if (TextUtils.isEmpty(savedFullName)) {
                String fullName = firstTextInput + " " + lastTextInput;
                return fullName;
            }
            int lastIndex = savedFullName.indexOf(" ");

            if (firstTextInput.isEmpty()) {
                firstTextInput = lastIndex == -1 ? savedFullName : savedFullName.substring(0, lastIndex);
            }

            if (lastTextInput.isEmpty()) {
                lastTextInput = lastIndex == -1 ? "" : savedFullName.substring(lastIndex + 1);
            }

            String fullName = firstTextInput + " " + lastTextInput;
            return fullName;
        } catch (Throwable e) {
            return "";
        }

    }

    /**
     * Empty selected text falls back to the saved country code. Otherwise the name is mapped to
     * its code through the parallel lists, so the placeholder gives "" and a name not in the list
     * gives "world".
     */
    private String getCountry() {
        if (countrySpinner.getSelectedItem().toString().isEmpty()) {
            return BaseActivity.USER_INFO.getCountryCode();
        }

        int index = countryNames.indexOf(countrySpinner.getSelectedItem().toString());
        return (index == -1) ? "world" : countryCodes.get(index);
    }

    /**
     * The result is only logged; passing the activity ties the listener to that activity's
     * lifecycle.
     */
    private void unlinkAnAuthProvider(String providerId) {
        FirebaseAuth.getInstance().getCurrentUser().unlink(providerId)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Log.i(TAG, "unlinkAnAuthProvider onComplete: isSuccessful = " + task.isSuccessful());
                    }
                });
    }

    /**
     * The dimension is converted to pixels and truncated to an int; it sizes every avatar load
     * here.
     */
    public int getAccountPhotoSize() {
        return (int) getContext().getResources().getDimension(R.dimen.profile_picture_size);
    }

    /**
     * With no camera permission, the camera tap only requests it through the activity, so the
     * activity receives the permission result and the user must tap again. The camera and picker
     * activities are started from this fragment, so their results come back to onActivityResult.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.account_image_edit) {
                dialog.show();
        } else if (view.getId() == R.id.take_photo_layout) {
                dialog.dismiss();
                if (!isCameraPermissionGranted()) {
                    ActivityCompat.requestPermissions((Activity) getContext(), new String[]
                            {Manifest.permission.CAMERA}, 40);
                } else
                    startActivityForResult(new Intent(getBaseActivity(), AccountImageCamera.class), BaseActivity.ACCOUNT_IMAGE_CAMERA_REQ_CODE);
        } else if (view.getId() == R.id.choose_photo_layout) {
                dialog.dismiss();
                startActivityForResult(new Intent(getBaseActivity(), AccountImagePickerActivity.class), BaseActivity.ACCOUNT_IMAGE_PICKER_REQ_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the two request codes started in onClick. Either result code with data
        // counts as a picked image. Any other outcome re-runs the empty-image check.
        if (requestCode == BaseActivity.ACCOUNT_IMAGE_CAMERA_REQ_CODE || requestCode == BaseActivity.ACCOUNT_IMAGE_PICKER_REQ_CODE) {
            skipNextFill = true;
            if ((resultCode == BaseActivity.ACCOUNT_IMAGE_CAMERA_RES_CODE || BaseActivity.ACCOUNT_IMAGE_PICKER_RES_CODE == resultCode)
                    && data != null) {

                try {
                    // The path comes from the "imagePath" extra and is loaded as a file, posted so
                    // it runs on the avatar view's thread after layout. A missing extra or bad
                    // path is only printed.
                    uri = Uri.parse(data.getExtras().getString("imagePath"));
                    accountImage.post(() -> {
                        Picasso.get().load(new File(uri.getPath()))
                                .transform(new CircleTransform(3, ContextCompat.getColor(mContext,
                                        R.color.dark_green_light_grey)))
                                .resize(getAccountPhotoSize(), getAccountPhotoSize()).centerCrop().into(accountImage);

                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                fixWhenAccountPictureIsNotLoaded();
            }
        }
    }

    /**
     * Checks the permission against the BaseActivity from getBaseActivity.
     */
    public boolean isCameraPermissionGranted() {
        return ContextCompat.checkSelfPermission(getBaseActivity(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reloads the saved values each time the dialog comes back to the foreground, except once
     * right after an image result, so the picked picture is not replaced. The flag is cleared
     * before super.onResume.
     */
    @Override
    public void onResume() {
        try {
            if (!skipNextFill) {
                fillUserFields();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        skipNextFill = false;
        super.onResume();

    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }


    /**
     * Switches to the UI thread because it is called from async callbacks. The views are skipped
     * while still null, before onCreateView. A null activity throws, and that is logged and
     * reported.
     */
    private void setLoadingViewEnabled(boolean enabled) {
        try {
            getBaseActivity().runOnUiThread(() -> {
                if (mLoadingProgressBar != null && mLoadingBackground != null) {
                    mLoadingProgressBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
                    mLoadingBackground.setVisibility(enabled ? View.VISIBLE : View.GONE);
                }
            });
        } catch (Throwable t) {
            Log.e(TAG, "setLoadingViewEnabled: ", t);
            FirebaseCrashlytics.getInstance().recordException(t);
        }

    }
}
