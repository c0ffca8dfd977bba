/*
 * Subclasses a library broadcast receiver class and adds no behavior of its own.
 */
package com.fennoto.scan.daemon;

import com.facebook.ads.jobservice.PersistActiveBroadcast;

public class ProxyPersistActiveBroadcast extends PersistActiveBroadcast {}
