/*
 * Receives a login outcome as a single string through loginCallback.
 */
package com.cyledor.cocosruntime.thirdparty;

public interface IThirdPartyCallback
{
    public void loginCallback(String result);
}
