/*
 * Creates FileContentWrapper objects that need no dependencies. create() returns one shared
 * factory held in InstanceHolder, which is built once on first use; get() still makes a new
 * wrapper on each call.
 */
package com.hp.ronin.print.common;

import dagger.internal.Factory;

public final class FileContentWrapper_Factory implements Factory<FileContentWrapper> {
  @Override
  public FileContentWrapper get() {
    return newInstance();
  }

  public static FileContentWrapper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FileContentWrapper newInstance() {
    return new FileContentWrapper();
  }

  private static final class InstanceHolder {
    private static final FileContentWrapper_Factory INSTANCE = new FileContentWrapper_Factory();
  }
}
