// Stand-in for Play services' AppIndex: the App Indexing API and its single entry point.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {

    public static final Api<Void> APP_INDEX_API = new Api<Void>();

    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }
}
