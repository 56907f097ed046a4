/*
 * Holds a single shared integer constant, the request code for binding an authorization.
 */
package com.cyteren.tchy.utils;

public class ValueUtil {
    /**
     * 绑定授权码
     */
    public static final int BIND_CODE = 9001;
}
