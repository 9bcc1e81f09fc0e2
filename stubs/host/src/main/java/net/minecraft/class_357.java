// Stand-in for Minecraft 1.20.1's SliderWidget (intermediary class_357): a click or drag sets the value
// (0..1) from the mouse's x, then calls applyValue and updateMessage.
package net.minecraft;

public abstract class class_357 extends class_339 {
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 message, double value) {
        super(x, y, width, height, message);
        this.field_22753 = value;
    }

    @Override
    protected void onClick(double mouseX, double mouseY) { setValueFromMouse(mouseX); }

    @Override
    protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) { setValueFromMouse(mouseX); }

    /**
     * Unlike the game's slider, which calls applyValue only when the clamped value changes, this
     * stub calls it on every click and drag step.
     */
    private void setValueFromMouse(double mouseX) {
        field_22753 = class_3532.method_15350((mouseX - (method_46426() + 4)) / (field_22758 - 8), 0.0, 1.0);
        method_25344();
        method_25346();
    }

    protected abstract void method_25346();

    protected abstract void method_25344();

    @Override
    public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426();
        int y = method_46427();
        context.method_25294(x, y, x + field_22758, y + field_22759, 0xFF000000);
        context.method_25294(x + 1, y + 1, x + field_22758 - 1, y + field_22759 - 1, 0xFF303030);
        int handleX = x + (int) (field_22753 * (field_22758 - 8));
        context.method_25294(handleX, y, handleX + 8, y + field_22759, method_49606() ? 0xFFC0C0C0 : 0xFFA0A0A0);
        context.method_27534(class_310.method_1551().field_1772, method_25369(), x + field_22758 / 2, y + (field_22759 - 8) / 2, 0xFFFFFF);
    }
}
