package com.elravik.framework;

/**
 * IAPOnlinePelvoDex uses this for both login and SDK init outcomes.
 */
public interface ILoginCallback {
    public void onFailed(int errorcode, String msg);

    public abstract void onSuccessed(int errorcode, String msg);
}
