// Stand-in for Play services app indexing, which is not served here: only the API token that
// SearchActivity adds to its GoogleApiClient.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {
    public static final Api API = new Api();

    private AppIndex() {
    }
}
