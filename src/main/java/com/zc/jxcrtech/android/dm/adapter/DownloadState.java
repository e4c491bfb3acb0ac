/*
 * Download states keep their code in the upper 16 bits of an int, so a stored value can carry
 * other data in the lower 16 bits, and getState maps such a value back to its state.
 */
package com.zc.jxcrtech.android.dm.adapter;

public enum DownloadState {
    STATE_INIT(0),
    STATE_WAITING(1 << 16),
    STATE_PREPARE(2 << 16),
    STATE_DOWNING(3 << 16),
    STATE_PAUSE(4 << 16),
    STATE_FAILED(5 << 16),
    STATE_FINISH(6 << 16),
    STATE_TERMINATED(7 << 16);

    public final int id;

    DownloadState(int id) {
        this.id = id;
    }

    /**
     * Masking drops the low half, so 0x00030005 becomes 3 << 16, which is STATE_DOWNING; an
     * unmatched code such as 8 << 16, or 0, gives STATE_INIT.
     */
    public static DownloadState getState(int id) {
        int status = id & 0xffff0000;
        return status == STATE_WAITING.id ? STATE_WAITING :
                status == STATE_PREPARE.id ? STATE_PREPARE :
                        status == STATE_DOWNING.id ? STATE_DOWNING :
                                status == STATE_PAUSE.id ? STATE_PAUSE :
                                        status == STATE_FINISH.id ? STATE_FINISH :
                                                status == STATE_FAILED.id ? STATE_FAILED :
                                                        status == STATE_TERMINATED.id ? STATE_TERMINATED : STATE_INIT;
    }
}
