// Stand-in for Cling's StorageMedium: where media is stored.
package org.fourthline.cling.support.model;

public enum StorageMedium {
    NETWORK
}
