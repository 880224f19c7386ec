/*
 * Contract for event reporters: initialise with a header string, then receive server-entry,
 * role-creation and privacy-consent events; getEventAgent returns an IReportAgent.
 */
package com.dallania.sdkbridge.report;

//所有事件的统一接口
public interface IReportAgent {

    void initEvent(String header);//初始化事件数据

    void enterServer(String server, String roleName, String roleie, String userid);//进入服务器回调

    void createRole(String server, String roleName, String roleie, String userid);//创建角色回调

    void onPrivacyAgree();//隐私协议回调

    //获取上报事件
    IReportAgent getEventAgent();
}
