// Stand-in for the game's texture loaded from resources.
package net.minecraft;

public class class_1049 extends class_1044 {
}
