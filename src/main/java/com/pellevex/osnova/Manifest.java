/*
 * Declares one permission name constant, C2D_MESSAGE, inside the nested permission class.
 */
package com.pellevex.osnova;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.pellevex.city.permission.C2D_MESSAGE";
  }
}
