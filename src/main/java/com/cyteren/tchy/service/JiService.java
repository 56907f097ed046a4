/*
 * Declares an empty subclass of the JPush JCommonService, adding no members or overrides.
 */
package com.cyteren.tchy.service;

import cn.jpush.android.service.JCommonService;

public class JiService extends JCommonService {
}
