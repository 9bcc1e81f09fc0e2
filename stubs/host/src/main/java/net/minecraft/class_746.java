// Stand-in for Minecraft 1.20.1's ClientPlayerEntity (intermediary class_746): chat prints as "[CHAT] text",
// with the formatting codes that the game would draw as colours left out.
package net.minecraft;

public class class_746 {
    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println("[CHAT] " + message.getString().replaceAll("§.", ""));
    }
}
