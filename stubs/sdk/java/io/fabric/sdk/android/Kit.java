// Stand-in for the Fabric SDK's Kit (io.fabric.sdk.android): a library started through Fabric.
package io.fabric.sdk.android;

public abstract class Kit {
    public abstract String getIdentifier();
}
