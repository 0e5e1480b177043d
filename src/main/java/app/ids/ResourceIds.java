/*
 * Holds one public static array of nine integer attribute resource identifiers.
 */
package app.ids;

public final class ResourceIds {
  public static final int[] attrIds = new int[]{2130903197, 2130903748, 2130903749, 2130903750, 2130903751, 2130903752, 2130903753, 2130903809, 2130903810};
}
