// Stand-in for Google Play services' Drive (com.google.android.gms.drive): the Drive service, whose
// app folder holds the games snapshots.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Drive {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>();
    public static final Scope SCOPE_APPFOLDER = new Scope();

    private Drive() {
    }
}
