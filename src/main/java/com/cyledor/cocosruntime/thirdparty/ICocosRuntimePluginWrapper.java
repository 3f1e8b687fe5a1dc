/*
 * Base of every plugin callback interface here, providing developer info as string key-value
 * pairs.
 */
package com.cyledor.cocosruntime.thirdparty;

import java.util.Hashtable;

public interface ICocosRuntimePluginWrapper {
   public Hashtable<String, String> getDeveloperInfo();
}
