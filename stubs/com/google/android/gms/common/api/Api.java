// Stand-in for a Play services API token, which is not served here: an object that only marks
// an API added to a GoogleApiClient.
package com.google.android.gms.common.api;

public final class Api {
}
