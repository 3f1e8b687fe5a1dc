/*
 * Contract for push plugins: the service is started and stopped, and user aliases and tags are set
 * and removed.
 */
package com.elravik.framework;

import java.util.ArrayList;

public interface InterfacePush {

    /**
     * A single bit, 0x40, distinct from the other plugin interfaces' PluginType values.
     */
    public final static int PluginType = 0x40;

    // 设置调试模式
    public void setDebugMode(boolean isDebug);

    // 开始推送服务
    public void startPush();

    // 停止推送服务
    public void closePush();

    // 设置一个别名为用户
    public void setAlias(String alias);

    // 删除一个用户别名
    public void delAlias(String alias);

    // 给用户设置标签
    public void setTags(ArrayList<String> tags);

    // 删除用户设置的tag
    public void delTags(ArrayList<String> tags);

    // getSDKVersion
    public String getSDKVersion();

    // getPluginVersion
    public String getPluginVersion();

}
