/*
 * Stand-in for the Facebook SDK callback manager: the screen passes its activity results here,
 * and they go to whatever was registered for their request code.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
