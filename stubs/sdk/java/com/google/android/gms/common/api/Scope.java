// Stand-in for Google Play services' Scope (com.google.android.gms.common.api): an access scope.
package com.google.android.gms.common.api;

public final class Scope {
}
