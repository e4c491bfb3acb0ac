// Stand-in for Getui's GTCmdMessage (not served): a command result; the app reads no fields.
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTCmdMessage implements Serializable {
}
