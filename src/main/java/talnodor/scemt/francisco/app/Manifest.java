/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package talnodor.scemt.francisco.app;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="talnodor.scemt.francisco.app.permission.C2D_MESSAGE";
  }
}
