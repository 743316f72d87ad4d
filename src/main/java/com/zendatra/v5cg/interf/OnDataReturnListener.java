/*
 * Callback receiving an interface name together with a map of body values.
 */
package com.zendatra.v5cg.interf;

import java.util.Map;

/**
 * 数据回调接口
 */
public interface OnDataReturnListener {
    public void onDataReturn(String interfacename, Map<String, Object> body);
}
