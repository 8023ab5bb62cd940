/*
 * Stand-in for FirebaseUser of Firebase Auth (com.google.firebase:firebase-auth), which no registry
 * serves: a local user. It is anonymous until a credential is linked; the phone number and email
 * come from the linked credentials. No provider profile reaches it, so it has no name or photo.
 */
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FirebaseUser implements UserInfo {

    private final String mUid;
    private boolean mAnonymous = true;
    private String mEmail;
    private String mPhoneNumber;
    private final List<UserInfo> mProviderData = new ArrayList<>();

    FirebaseUser(String uid) {
        mUid = uid;
        mProviderData.add(this);
    }

    @Override
    public String getUid() {
        return mUid;
    }

    @Override
    public String getProviderId() {
        return "firebase";
    }

    public boolean isAnonymous() {
        return mAnonymous;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getDisplayName() {
        return null;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    /**
     * This user first ("firebase"), then one entry per linked credential.
     */
    public List<UserInfo> getProviderData() {
        return mProviderData;
    }

    /**
     * The token is an unsigned JWT whose subject is the uid.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        String token = Base64.encodeToString("{\"alg\":\"none\"}".getBytes(), flags) + "."
                + Base64.encodeToString(("{\"sub\":\"" + mUid + "\"}").getBytes(), flags) + ".";
        return Tasks.forResult(new GetTokenResult(token));
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        if (credential.mKey == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The credential names no account"));
        }
        if ("phone".equals(credential.mProvider)) {
            mPhoneNumber = credential.mKey;
        } else if ("password".equals(credential.mProvider)) {
            mEmail = credential.mKey;
        }
        mAnonymous = false;
        mProviderData.add(new Provider(credential.mProvider, credential.mKey));
        return Tasks.forResult(result());
    }

    public Task<AuthResult> unlink(String providerId) {
        for (Iterator<UserInfo> it = mProviderData.iterator(); it.hasNext(); ) {
            if (it.next().getProviderId().equals(providerId)) {
                it.remove();
            }
        }
        if ("phone".equals(providerId)) {
            mPhoneNumber = null;
        } else if ("password".equals(providerId)) {
            mEmail = null;
        }
        return Tasks.forResult(result());
    }

    AuthResult result() {
        return () -> this;
    }

    /**
     * A linked account: its uid is what the credential named (token, email or phone number).
     */
    private static class Provider implements UserInfo {
        private final String mProviderId;
        private final String mUid;

        Provider(String providerId, String uid) {
            mProviderId = providerId;
            mUid = uid;
        }

        @Override
        public String getUid() {
            return mUid;
        }

        @Override
        public String getProviderId() {
            return mProviderId;
        }
    }
}
