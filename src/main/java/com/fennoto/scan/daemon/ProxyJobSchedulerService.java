/*
 * Subclasses a library job scheduler service and adds no behavior of its own.
 */
package com.fennoto.scan.daemon;

import com.facebook.ads.JobSchedulerService;

public class ProxyJobSchedulerService extends JobSchedulerService {}
