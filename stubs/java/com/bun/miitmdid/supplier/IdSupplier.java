// Stand-in for the MSA device identifier SDK (not served): gives the device's OAID.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();
}
