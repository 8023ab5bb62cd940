/*
 * Stand-in for FirebaseAuth of Firebase Auth (com.google.firebase:firebase-auth), which no registry
 * serves. There are no real accounts: the signed-in user is a local one, kept in this process.
 */
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth sInstance = new FirebaseAuth();
    private FirebaseUser mUser;
    private String mEmailLink;

    public static FirebaseAuth getInstance() {
        return sInstance;
    }

    public FirebaseUser getCurrentUser() {
        return mUser;
    }

    public Task<AuthResult> signInAnonymously() {
        mUser = new FirebaseUser(UUID.randomUUID().toString());
        return Tasks.forResult(mUser.result());
    }

    /**
     * Signs in the local user of the account the credential names, so the same account always
     * gets the same uid. A credential that names no account fails and leaves the user as it was.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String account = credential.mProvider + ":" + credential.mKey;
        FirebaseUser user = new FirebaseUser(UUID.nameUUIDFromBytes(account.getBytes()).toString());
        Task<AuthResult> task = user.linkWithCredential(credential);
        if (task.isSuccessful()) {
            mUser = user;
        }
        return task;
    }

    public void signOut() {
        mUser = null;
    }

    /**
     * No mail leaves the device: the link is only kept here, and it is the one link that
     * isSignInWithEmailLink accepts.
     */
    public Task<Void> sendSignInLinkToEmail(String email, ActionCodeSettings settings) {
        mEmailLink = Uri.parse(settings.mUrl).buildUpon()
                .appendQueryParameter("mode", "signIn")
                .appendQueryParameter("email", email)
                .build().toString();
        return Tasks.forResult(null);
    }

    public boolean isSignInWithEmailLink(String link) {
        return link != null && link.equals(mEmailLink);
    }
}
