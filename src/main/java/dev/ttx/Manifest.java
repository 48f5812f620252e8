/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package dev.ttx;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "dev.ttx.ptg.permission.C2D_MESSAGE";
  }
}
