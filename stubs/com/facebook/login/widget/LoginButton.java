// Stand-in for Facebook's LoginButton (sign-in service). A tap signs in the account that the
// system property facebook.me gives as a Graph "me" JSON object (id, name, and optionally
// location, birthday, gender). Without it the login is cancelled; with one that is not a JSON
// object holding an id, it fails.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {
    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReadPermissions(List<String> permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String me = System.getProperty("facebook.me");
                if (me == null) {
                    callback.onCancel();
                    return;
                }
                LoginResult result;
                try {
                    result = new LoginResult(LoginManager.getInstance().logIn(me));
                } catch (Exception e) {
                    callback.onError(new FacebookException("Login failed: " + e.getMessage()));
                    return;
                }
                callback.onSuccess(result);
            }
        });
    }
}
