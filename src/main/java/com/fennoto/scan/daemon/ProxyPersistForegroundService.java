/*
 * Subclasses a library foreground service and adds no behavior of its own.
 */
package com.fennoto.scan.daemon;

import com.facebook.ads.jobservice.PersistForegroundService;

public class ProxyPersistForegroundService extends PersistForegroundService {}
