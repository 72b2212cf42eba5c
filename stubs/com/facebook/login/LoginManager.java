// Stand-in for Facebook's LoginManager (sign-in service): it keeps the signed-in token until
// logOut.
package com.facebook.login;

import com.facebook.AccessToken;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private AccessToken currentToken;

    public static LoginManager getInstance() {
        return instance;
    }

    /** Signs in the account of a Graph "me" JSON object; one without an id is refused. */
    public AccessToken logIn(String me) throws JSONException {
        JSONObject account = new JSONObject(me);
        account.getLong("id");
        currentToken = new AccessToken(account);
        return currentToken;
    }

    public void logOut() {
        currentToken = null;
    }
}
