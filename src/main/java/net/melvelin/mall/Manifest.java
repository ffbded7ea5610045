/*
 * Holds the app's custom permission names as string constants in the nested permission class, for
 * code that checks or requests them.
 */
package net.melvelin.mall;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="net.melvelin.mall.permission.C2D_MESSAGE";
    public static final String MIPUSH_RECEIVE="net.melvelin.mall.permission.MIPUSH_RECEIVE";
    public static final String RECEIVE_MSG="net.melvelin.mall.permission.RECEIVE_MSG";
  }
}
