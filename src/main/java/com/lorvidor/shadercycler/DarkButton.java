/*
 * Draws a flat dark button in place of the parent class's own look: a solid background that turns
 * lighter while method_49606() is true, a one-pixel grey outline, and white message text near the
 * centre. The constructor only forwards its arguments, adding field_40754 as the last superclass
 * argument.
 */
package com.lorvidor.shadercycler;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;

public class DarkButton extends class_4185 {

    public DarkButton(int x, int y, int width, int height, class_2561 message, class_4185.class_4241 onPress) {
        super(x, y, width, height, message, onPress, field_40754);
    }

    /**
     * Draws in a fixed order: fill, then outline, then text, so each layer paints over the one
     * before. The text's y offset is (field_22759 - 8) / 2; for a 20-pixel-high button that is 6.
     * Its x is the horizontal midpoint, which the centring call uses as its anchor.
     */
    @Override
    public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // Background dark (#2B2B2B), lighter when hovered (#3A3A3A)
        int baseColor = 0xFF2B2B2B; // ARGB: #2B2B2B
        int hoverColor = 0xFF3A3A3A; // lighter grey
        int bg = this.method_49606() ? hoverColor : baseColor;

        // Fill
        context.method_25294(this.method_46426(), this.method_46427(), this.method_46426() + this.field_22758, this.method_46427() + this.field_22759, bg);

        // 1px Outline color: #555555
        int outline = 0xFF555555;
        // Each strip lies on the edge rows or columns of the filled area, so the outline stays
        // inside the button bounds instead of enlarging them.
        context.method_25294(this.method_46426(), this.method_46427(), this.method_46426() + this.field_22758, this.method_46427() + 1, outline); // top
        context.method_25294(this.method_46426(), this.method_46427() + this.field_22759 - 1, this.method_46426() + this.field_22758, this.method_46427() + this.field_22759, outline); // bottom
        context.method_25294(this.method_46426(), this.method_46427(), this.method_46426() + 1, this.method_46427() + this.field_22759, outline); // left
        context.method_25294(this.method_46426() + this.field_22758 - 1, this.method_46427(), this.method_46426() + this.field_22758, this.method_46427() + this.field_22759, outline); // right

        // Message centered
        context.method_27534(class_310.method_1551().field_1772, this.method_25369(), this.method_46426() + this.field_22758 / 2, this.method_46427() + (this.field_22759 - 8) / 2, 0xFFFFFF);
    }
}
