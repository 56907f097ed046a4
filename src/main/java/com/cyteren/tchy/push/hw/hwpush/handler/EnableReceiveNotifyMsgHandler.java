/*
 * Declares an interface with no members of its own; it only extends ICallbackCode.
 */
package com.cyteren.tchy.push.hw.hwpush.handler;

import com.cyteren.tchy.push.hw.common.handler.ICallbackCode;

public interface EnableReceiveNotifyMsgHandler extends ICallbackCode {
}
