// Stand-in for Google Play services' Result: what a Play Games call reports.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
