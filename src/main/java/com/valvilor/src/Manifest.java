package com.valvilor.src;

/**
 * Permission names are prefixed with the application id, so they must change with it.
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.valvilor.ggc.src.permission.C2D_MESSAGE";
    public static final String LAYER_PUSH = "com.valvilor.ggc.src.permission.LAYER_PUSH";
    public static final String MAPS_RECEIVE = "com.valvilor.ggc.src.permission.MAPS_RECEIVE";
    public static final String RECEIVE_ADM_MESSAGE = "com.valvilor.ggc.src.permission.RECEIVE_ADM_MESSAGE";
    public static final String UA_DATA = "com.valvilor.ggc.src.permission.UA_DATA";
  }
}
