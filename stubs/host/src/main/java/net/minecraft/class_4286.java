// Stand-in for Minecraft 1.20.1's CheckboxWidget (intermediary class_4286): a click toggles it.
package net.minecraft;

public class class_4286 extends class_339 {
    private boolean checked;

    public class_4286(int x, int y, int width, int height, class_2561 message, boolean checked) {
        super(x, y, width, height, message);
        this.checked = checked;
    }

    @Override
    protected void onClick(double mouseX, double mouseY) { checked = !checked; }

    public boolean method_20372() { return checked; }

    /**
     * This stub draws a framed box with a check-mark glyph, where the game's checkbox draws its
     * box from textures.
     */
    @Override
    public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426();
        int y = method_46427();
        class_327 textRenderer = class_310.method_1551().field_1772;
        context.method_25294(x, y, x + 20, y + 20, method_49606() ? 0xFFFFFFFF : 0xFFA0A0A0);
        context.method_25294(x + 1, y + 1, x + 19, y + 19, 0xFF000000);
        if (checked) context.method_51433(textRenderer, "✔", x + 7, y + 6, 0xFFFFFF, false);
        context.method_51433(textRenderer, method_25369().getString(), x + 24, y + (field_22759 - 8) / 2, 0xE0E0E0, true);
    }
}
