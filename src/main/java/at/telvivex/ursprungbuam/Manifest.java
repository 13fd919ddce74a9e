/*
 * Holds one constant: a permission name string prefixed with this app's package name, nested under
 * permission.
 */
package at.telvivex.ursprungbuam;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "at.telvivex.ursprungbuam.permission.C2D_MESSAGE";
  }
}
