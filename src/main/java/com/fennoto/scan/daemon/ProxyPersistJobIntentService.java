/*
 * Subclasses a library job intent service and adds no behavior of its own.
 */
package com.fennoto.scan.daemon;

import com.facebook.ads.jobservice.PersistJobIntentService;

public class ProxyPersistJobIntentService extends PersistJobIntentService {}
