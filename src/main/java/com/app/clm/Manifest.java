/*
 * Holds the app's custom permission names as string constants for use in code.
 */
package com.app.clm;

public final class Manifest {

  public static final class permission {
    public static final java.lang.String C2D_MESSAGE = "com.app.clm.permission.C2D_MESSAGE";

    public static final java.lang.String MAPS_RECEIVE = "com.app.clm.permission.MAPS_RECEIVE";
  }

}
