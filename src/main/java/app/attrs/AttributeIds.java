/*
 * Holds a fixed public array of integer attribute identifiers for shared use.
 */
package app.attrs;

public abstract class AttributeIds {
   public static final int[] attributes = new int[]{16843071, 16843072, 2130968723, 2130968724, 2130968725, 2130968727, 2130968728, 2130968729, 2130968871, 2130968872, 2130968874, 2130968875, 2130968877};
}
