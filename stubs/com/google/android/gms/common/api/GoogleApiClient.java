// Stand-in for the Play services client, which is not served here: it connects to nothing.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
