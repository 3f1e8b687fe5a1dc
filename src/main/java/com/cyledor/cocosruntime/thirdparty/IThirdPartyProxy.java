/*
 * Login and logout actions, with setSDKCallback registering the IThirdPartyCallback for login
 * results.
 */
package com.cyledor.cocosruntime.thirdparty;

public interface IThirdPartyProxy
{
    public void login();
    public void logout();
    
    public void setSDKCallback(IThirdPartyCallback cb);
}
