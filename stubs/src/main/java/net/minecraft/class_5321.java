// Stand-in for the game's registry key: equal keys are equal by value.
package net.minecraft;

public record class_5321<T>(String id) {
}
