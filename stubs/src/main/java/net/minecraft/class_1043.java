// Stand-in for the game's dynamic texture: a texture that owns an image; nothing is uploaded or drawn, so it holds nothing yet.
package net.minecraft;

public class class_1043 extends class_1044 {
}
