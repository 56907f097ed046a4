package com.cyteren.tchy.push.hw.common.handler;

/**
 * Common type of the Huawei push callbacks: each reports the result code of its request.
 */
public interface ICallbackCode {
    /**
     * @param rst the request's result code
     */
    void onResult(int rst);
}
