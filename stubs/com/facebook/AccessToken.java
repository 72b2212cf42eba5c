// Stand-in for Facebook's AccessToken (sign-in service): it holds the signed-in account's Graph
// "me" object.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {
    final JSONObject me;

    public AccessToken(JSONObject me) {
        this.me = me;
    }
}
