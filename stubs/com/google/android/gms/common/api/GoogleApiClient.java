// Stand-in for the Play services client, which is not served here: it connects to nothing and
// only holds the context and the APIs it was built with.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private final Context context;
    private final List<Api> apis;

    private GoogleApiClient(Context context, List<Api> apis) {
        this.context = context;
        this.apis = apis;
    }

    public static final class Builder {
        private final Context context;
        private final List<Api> apis = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, apis);
        }
    }
}
