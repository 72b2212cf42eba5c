// Stand-in for Facebook's CallbackManager (sign-in service): the stand-in LoginButton answers its
// callback at once, so no activity result is ever waiting here.
package com.facebook;

import android.content.Intent;

public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
