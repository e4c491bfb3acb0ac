// Stand-in for com.common.logging.core.AndroidFormatStrategy (not served): only the type the app hands to Logger.
package com.common.logging.core;

public class AndroidFormatStrategy {
}
