// Stand-in for the game's NBT string element.
package net.minecraft;

public record class_2519(String value) implements class_2520 {
}
