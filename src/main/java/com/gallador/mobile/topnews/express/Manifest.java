package com.gallador.mobile.topnews.express;

public final class Manifest {
  public static final class permission {
    /**
     * Permission name for MIPUSH_RECEIVE, namespaced under this application's package.
     */
    public static final String MIPUSH_RECEIVE="com.gallador.mobile.topnews.express.permission.MIPUSH_RECEIVE";
  }
}
