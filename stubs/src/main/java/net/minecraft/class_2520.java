// Stand-in for the game's NBT element: the common type of the NBT values.
package net.minecraft;

import java.io.Serializable;

public interface class_2520 extends Serializable {
}
