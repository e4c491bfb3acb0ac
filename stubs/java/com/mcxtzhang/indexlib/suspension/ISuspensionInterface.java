// Stand-in for SuspensionIndexBar's ISuspensionInterface (not served): an item grouped under a title.
package com.mcxtzhang.indexlib.suspension;

public interface ISuspensionInterface {
    boolean isShowSuspension();

    String getSuspensionTag();
}
