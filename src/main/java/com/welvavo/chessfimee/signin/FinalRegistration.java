/*
 * Runs the last sign-up step: reads a nickname, an optional email and a country from the hosting
 * SignInActivity's views, checks them, and posts a RequestRegisterModel through that activity. The
 * Context passed to the constructor must be that SignInActivity, since every view lookup and
 * network call goes through a cast to it. initViews runs once at construction, wiring the nickname
 * filters and filling the country spinner from a bundled JSON asset, while updateUI decides
 * whether the email field appears. sendRegisterRequest validates, shows the loading view and hands
 * the request to the activity, whose callback either completes registration or signs the user out.
 */
package com.welvavo.chessfimee.signin;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.welvavo.chessfimee.Analytics;
import com.welvavo.chessfimee.BaseActivity;
import com.welvavo.chessfimee.ChessifyApplication;
import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.api.interfaces.CallbackResponse;
import com.welvavo.chessfimee.api.model.CountryModel;
import com.welvavo.chessfimee.api.model.RequestRegisterModel;
import com.welvavo.chessfimee.utils.CustomSpinnerAdapter;
import com.welvavo.chessfimee.utils.Log;
import com.welvavo.chessfimee.utils.Utils;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FinalRegistration {
    private static final String TAG = FinalRegistration.class.getSimpleName();
    private final Context mContext;
    private AppCompatEditText mNicknameEditText;
    private List<CountryModel> mCountryList;
    private Spinner mCountrySpinner;
    private AppCompatEditText mEmailEditText;
    private RelativeLayout mEmailLayout;
    private TextInputLayout mTextInputLayoutNickname;
    private TextInputLayout mTextInputLayoutEmail;
    /**
     * A minimum of 1 means validation only rejects an empty nickname; the maximum also caps typing
     * through a LengthFilter.
     */
    private static final int MIN_NICK_NAME_LENGTH = 1;
    private static final int MAX_NICK_NAME_LENGTH = 25;
    private RequestRegisterModel mRequestRegisterModel = new RequestRegisterModel();

    /**
     * Static and public. sendRegisterRequest clears it before each request, and onFail reads it to
     * choose between a duplicate-nickname error and abandoning sign-in, then clears it again.
     */
    public static boolean nickNameExists;

    public FinalRegistration(Context context) {
        mContext = context;
        initViews();
    }

    private void initViews() {
        mNicknameEditText = getSignInActivity().findViewById(R.id.nickname_edit_text);

        // rejects any input containing whitespace
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            for (int i = start; i < end; i++) {
                if (Character.isWhitespace(source.charAt(i))) {
                    // Returning "" discards the whole inserted chunk if any character in it is
                    // whitespace, so pasting "ab c" inserts nothing; returning null keeps the
                    // input unchanged.
                    return "";
                }
            }
            return null;
        };

        InputFilter lengthFilter = new InputFilter.LengthFilter(MAX_NICK_NAME_LENGTH);
        // Filters run in array order: whitespace rejection first, then truncation to 25
        // characters.
        mNicknameEditText.setFilters(new InputFilter[]{filter, lengthFilter});
        mEmailEditText = getSignInActivity().findViewById(R.id.email_edit_text);
        mTextInputLayoutNickname = getSignInActivity().findViewById(R.id.text_input_layout_nickname);
        mTextInputLayoutEmail = getSignInActivity().findViewById(R.id.text_input_layout_email);
        mEmailLayout = getSignInActivity().findViewById(R.id.layout_email);
        initCountryList();
    }

    private SignInActivity getSignInActivity() {
        return (SignInActivity) mContext;
    }

    public String getNickname() {
        return mNicknameEditText.getText().toString().replaceAll(" ", "");
    }

    public String getInputtedEmail() {
        return mEmailEditText.getText().toString().replaceAll(" ", "");
    }

    public RequestRegisterModel getRegisterModel() {
        return mRequestRegisterModel;
    }

    public void setRegisterModel(RequestRegisterModel registerModel) {
        mRequestRegisterModel = registerModel;
    }

    public void setErrorMessage(String errorMessage) {
        mNicknameEditText.setError(errorMessage);
    }

    public void sendRegisterRequest() {
        FirebaseUser user = getSignInActivity().getUser_2();
        String nickname = getNickname();
        // The typed email is used only when the email field is shown; otherwise the account's own
        // address is taken, which may be empty for a phone-only account.
        String inputtedEmail = isNeedToShowEmailEditField() ? getInputtedEmail() : getSignInActivity().getAvailableEmailAddress(user);

        Log.i(TAG, "onClick: done_layout nickname = " + nickname);
        // The nickname is checked before the email, so with both invalid only the nickname error
        // appears and no request is sent.
        if (!validateNickname(nickname)) {
            return;
        }

        if (isNeedToShowEmailEditField() && !validateEmail(inputtedEmail)) {
            return;
        }

        // Reset before sending so that a value left from an earlier attempt cannot make onFail
        // treat this failure as a duplicate nickname.
        nickNameExists = false;
        getSignInActivity().setLoadingViewVisible(true);
        // The token comes from Config; the display name, phone and photo URL come from the
        // Firebase user, with a missing photo sent as null.
        mRequestRegisterModel = new RequestRegisterModel(Config.getIdToken(),
                user.getDisplayName(),
                nickname,
                inputtedEmail, user.getPhoneNumber(),
                getSelectedCountryISO(),
                user.getPhotoUrl() != null ? user.getPhotoUrl().toString() : null);

        Log.i(TAG, "sendRegisterRequest: country = " + getSelectedCountryISO());
        getSignInActivity().registerRequest(mRequestRegisterModel, new CallbackResponse() {
            @Override
            public void onSuccess() {
                // On success the nickname is cached in preferences, the registered result code is
                // set for the caller, and the account check carries the flow on.
                getSignInActivity().getPrefs().edit().putString("USER_NICKNAME", nickname).apply();
                getSignInActivity().setResult(BaseActivity.REGISTERED_RES_CODE);
                getSignInActivity().checkUserAccount(getSignInActivity().getUser_2());
                // Stays empty when no registration type is set, and the analytics event is still
                // sent with it.
                String loginMethod = "";
                if (SignInActivity.registrationType != null) {
                    switch (SignInActivity.registrationType) {
                        case GOOGLE:
                            loginMethod = "RegisterGoogle";
                            break;
                        case FACEBOOK:
                            loginMethod = "RegisterFacebook";
                            break;
                        case PHONE_NUMBER:
                            loginMethod = "RegisterPhoneNumber";
                            break;
                    }
                }

                Analytics.getInstance().trackRegistration(loginMethod);
            }

            @Override
            public void onFail() {
                getSignInActivity().setLoadingViewVisible(false);
                // A failure not flagged as a duplicate nickname ends sign-in: the user is signed
                // out and the activity closes. A duplicate keeps the screen open with an error on
                // the nickname field and clears the flag for the next try.
                if (!nickNameExists) {
                    getSignInActivity().signOut();
                    getSignInActivity().finish();
                } else {
                    mTextInputLayoutNickname.setError(mContext.getResources().getString(R.string.nickname_already_exists));
                    nickNameExists = false;
                }
            }

            @Override
            public void onError() {
                // A server error always shows a toast, signs out and closes the activity.
                Toast.makeText(getSignInActivity(), mContext.getResources().getString(R.string.sorry_server_unavailable), Toast.LENGTH_LONG).
                        show();
                getSignInActivity().signOut();
                getSignInActivity().finish();
            }
        });
    }

    public void showKeyboard() {
        Utils.showSoftKeyboard(mContext, mNicknameEditText);
    }

    private void initCountryList() {
        String json = Utils.loadJSONFromAsset(mContext, "countries.json");
        try {
            JSONObject obj = new JSONObject(json);
            // The TypeToken keeps the generic element type, so Gson builds CountryModel objects
            // instead of plain maps.
            final Type listType = new TypeToken<List<CountryModel>>() {
            }.getType();
            mCountryList = ((ChessifyApplication) getSignInActivity().getApplication())
                    .getGson()
                    .fromJson(obj.getJSONArray("countries").toString(), listType);

            // Placeholder with an empty ISO at index 0. Names are added in list order, so a
            // spinner position maps straight to an index in mCountryList.
            mCountryList.add(0, new CountryModel(mContext.getString(R.string.select_country), ""));
            List<String> countryNames = new ArrayList<>();
            for (CountryModel countryModel : mCountryList) {
                countryNames.add(countryModel.getName());
            }

            mCountrySpinner = getSignInActivity().findViewById(R.id.country_spinner);
            CustomSpinnerAdapter dropDownAdapter = new CustomSpinnerAdapter(mContext, R.layout.spinner_dropdown_country, countryNames, 0);
            dropDownAdapter.setDropDownViewResource(androidx.appcompat.R.layout.support_simple_spinner_dropdown_item);
            mCountrySpinner.setAdapter(dropDownAdapter);

        } catch (Throwable e) {
            // A missing or malformed asset is only logged, and the spinner is then left without an
            // adapter.
            Log.e(TAG, "initCountryList: ", e);
            e.printStackTrace();
        }
    }

    private String getSelectedCountryISO() {
        // Position 0 yields the placeholder's empty ISO, which is returned unchanged; any other
        // code is lower-cased, so "US" becomes "us".
        String countryISO = mCountryList.get(mCountrySpinner.getSelectedItemPosition()).getIso();
        if (!TextUtils.isEmpty(countryISO)) {
            countryISO = countryISO.toLowerCase();
        }
        return countryISO;
    }

    public void updateUI() {
        try {
            showKeyboard();
            // The email row shows only when the user has neither an email nor a phone number;
            // failures here are reported to Crashlytics instead of thrown.
            mEmailLayout.setVisibility(isNeedToShowEmailEditField() ? View.VISIBLE : View.GONE);

        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, "updateUI: ", e);
        }
    }

    private boolean validateEmail(String email) {
        // Clears any earlier error first so that a corrected field loses its message.
        mTextInputLayoutEmail.setError(null);
        if (TextUtils.isEmpty(email) || !Utils.isEmailValid(email)) {
            mTextInputLayoutEmail.setError(mContext.getResources().getText(R.string.enter_valid_email));
            return false;
        }
        return true;
    }

    private boolean validateNickname(String nickname) {
        mTextInputLayoutNickname.setError(null);
        // A length below 1 means empty; non-empty names are then checked by Utils.isNicknameValid.
        if (nickname.length() < MIN_NICK_NAME_LENGTH) {
            mTextInputLayoutNickname.setError(mContext.getResources().getString(R.string.please_provide_nickname));
            return false;
        } else if (!Utils.isNicknameValid(nickname)) {
            mTextInputLayoutNickname.setError(mContext.getResources().getString(R.string.please_provide_valid_nickname));
            return false;
        }
        return true;
    }

    private boolean isNeedToShowEmailEditField() {
        FirebaseUser firebaseUser = getSignInActivity().getUser_2();
        // With no signed-in user the email field stays hidden.
        if (firebaseUser == null) {
            return false;
        }
        return TextUtils.isEmpty(getSignInActivity().getAvailableEmailAddress(firebaseUser)) &&
                TextUtils.isEmpty(firebaseUser.getPhoneNumber());
    }
}
