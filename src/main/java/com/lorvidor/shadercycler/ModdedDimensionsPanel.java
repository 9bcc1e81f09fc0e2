/*
 * Draws and routes clicks for a panel of every mapped dimension except the three minecraft
 * overworld, the_nether and the_end ids. Each row shows the id's path and the full id, plus a
 * shader dropdown that saves choices through setMappingAndSave. Rows exist only after
 * rebuildFromConfig, which creates a DimensionRow per entry, resizes the panel and positions the
 * dropdowns. render draws the background, a header with an info icon and hover tooltip above the
 * panel's top edge, then the rows, then the dropdowns. Row geometry (start at y + 6, a 30-pixel
 * pitch, 26-pixel boxes) is repeated in repositionDropdowns, render and isHovered.
 */
package com.lorvidor.shadercycler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_5481;

public class ModdedDimensionsPanel implements class_364 {
    private final class_310 mc = class_310.method_1551();
    private final ShaderConfigScreen parent;

    private final int x, y, width;
    private int height;

    private final List<DimensionRow> rows = new ArrayList<>();
    /**
     * Filled by each DimensionRow constructor and cleared together with rows, so the two lists
     * stay index-aligned.
     */
    private final List<SingleShaderDropdown> dropdownWidgets = new ArrayList<>();

    private static final boolean ENABLE_TEST_DIM = false;
    private static final int INFO_ICON_SIZE = 12;
    private static final int INFO_ICON_PADDING = 8;

    public ModdedDimensionsPanel(ShaderConfigScreen parent, int x, int y, int width, int height) {
        this.parent = parent;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getRowHeight() { return 30; }

    /**
     * Height example: 3 rows give max(160, 100) = 160, and 6 rows give 190.
     */
    public void rebuildFromConfig() {
        rows.clear();
        dropdownWidgets.clear();

        Map<String, String> map = DimensionDetection.getMappingsSnapshot();

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String dim = entry.getKey();
            if (dim.equals("minecraft:overworld") || dim.equals("minecraft:the_nether") || dim.equals("minecraft:the_end"))
                continue;
            rows.add(new DimensionRow(dim, entry.getValue()));
        }

        height = Math.max(160, rows.size() * getRowHeight() + 10);
        repositionDropdowns();
    }

    private void repositionDropdowns() {
        int baseY = y + 6;
        for (int i = 0; i < rows.size(); i++) {
            DimensionRow r = rows.get(i);
            int rowTop = baseY + i * getRowHeight();
            // The dropdown is right-aligned with a 10-pixel margin. baseY = y + 6 must agree with
            // render() and isHovered().
            int dropdownX = x + width - 10 - r.dropdownWidth;
            // The 20-pixel dropdown ends at rowTop + 25, inside the row box that render draws from
            // rowTop + 1 to rowTop + 25. Example: with x 10 and width 300, dropdownX is 120.
            int dropdownY = rowTop + 5;
            r.dropdown.method_48229(dropdownX, dropdownY);

        }
    }

    public void render(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_25294(x, y, x + width, y + height, 0xFF1E1E1E);
        String header = "Modded Dimensions";
        int headerX = x + (width - mc.field_1772.method_1727(header)) / 2;
        int headerY = y - 22;
        ctx.method_51433(mc.field_1772, header, headerX, headerY, 0xFFFFFFFF, false);
        // Underline below the header (font height is 9)
        ctx.method_25294(headerX, headerY + 9 + 1,
                headerX + mc.field_1772.method_1727(header),
                headerY + 9 + 2,
                0xFFFFFFFF);
        // The icon sits 8 pixels right of the header text. method_25402 repeats this arithmetic so
        // the click area matches what is drawn.
        int infoX = headerX + mc.field_1772.method_1727(header) + INFO_ICON_PADDING;
        int infoY = headerY - 2;
        int cx = infoX + INFO_ICON_SIZE / 2;
        int cy = infoY + INFO_ICON_SIZE / 2;

        // The icon is built in layers: a shadow offset by 1, a 12-pixel dark square, a lighter
        // inner square, and four 1-pixel light border strips.
        ctx.method_25294(infoX + 1, infoY + 1, infoX + INFO_ICON_SIZE + 1, infoY + INFO_ICON_SIZE + 1, 0x44000000);
        ctx.method_25294(cx - INFO_ICON_SIZE / 2, cy - INFO_ICON_SIZE / 2, cx + INFO_ICON_SIZE / 2, cy + INFO_ICON_SIZE / 2, 0xFF2E2E2E);
        ctx.method_25294(cx - INFO_ICON_SIZE / 2 + 1, cy - INFO_ICON_SIZE / 2 + 1, cx + INFO_ICON_SIZE / 2 - 1, cy + INFO_ICON_SIZE / 2 - 1, 0xFF3A3A3A);
        ctx.method_25294(cx - INFO_ICON_SIZE / 2 + 0, cy - INFO_ICON_SIZE / 2 + 0, cx - INFO_ICON_SIZE / 2 + 1, cy + INFO_ICON_SIZE / 2, 0xFF8A8A8A);
        ctx.method_25294(cx + INFO_ICON_SIZE / 2 - 1, cy - INFO_ICON_SIZE / 2 + 0, cx + INFO_ICON_SIZE / 2, cy + INFO_ICON_SIZE / 2, 0xFF8A8A8A);
        ctx.method_25294(cx - INFO_ICON_SIZE / 2, cy - INFO_ICON_SIZE / 2, cx + INFO_ICON_SIZE / 2, cy - INFO_ICON_SIZE / 2 + 1, 0xFF8A8A8A);
        ctx.method_25294(cx - INFO_ICON_SIZE / 2, cy + INFO_ICON_SIZE / 2 - 1, cx + INFO_ICON_SIZE / 2, cy + INFO_ICON_SIZE / 2, 0xFF8A8A8A);
        // The bounds are inclusive on both ends, so the hover area is 13 pixels square.
        boolean overIcon = mouseX >= infoX && mouseX <= infoX + INFO_ICON_SIZE && mouseY >= infoY && mouseY <= infoY + INFO_ICON_SIZE;
        if (overIcon) {
            ctx.method_25294(cx - INFO_ICON_SIZE / 2 + 2, cy - INFO_ICON_SIZE / 2 + 2, cx + INFO_ICON_SIZE / 2 - 2, cy + INFO_ICON_SIZE / 2 - 2, 0xFF4A4A4A);
        }

        ctx.method_51433(mc.field_1772, "i", cx - mc.field_1772.method_1727("i") / 2, cy - 9 / 2 - 1, overIcon ? 0xFFFFFF : 0xFFDDDDDD, false);
        if (overIcon) {
            List<String> tip = List.of(
                    "Dimensions listed here come from:",
                    "- On world load (primary)",
                    "- Dimension discovery (fallback)"
            );

            int screenW = mc.method_22683().method_4486();
            // Width is capped at 300 and shrinks near the screen's right edge; for example,
            // screenW 400 and infoX 250 give 110.
            int maxTipW = Math.min(300, screenW - infoX - 40);

            List<class_5481> wrapped = new ArrayList<>();
            for (String s : tip) wrapped.addAll(mc.field_1772.method_1728(class_2561.method_43470(s), maxTipW));

            int tipW = wrapped.stream().mapToInt(mc.field_1772::method_30880).max().orElse(80);
            // Every wrapped line takes 9 pixels, plus 6 of padding; the background also reaches 3
            // pixels left of and above the text.
            int tipH = wrapped.size() * 9 + 6;

            int tipX = infoX + INFO_ICON_SIZE + 6;
            int tipY = infoY;

            ctx.method_25294(tipX - 3, tipY - 3, tipX + tipW, tipY + tipH, 0xCC000000);

            int line = 0;
            for (class_5481 seq : wrapped) {
                ctx.method_51430(mc.field_1772, seq, tipX, tipY + line * 9, 0xFFFFFF, false);
                line++;
            }
        }

        // The early return skips the rows; dropdownWidgets is empty too, because both lists are
        // filled together.
        if (rows.isEmpty()) {
            String msg = "Join a world to load modded dimensions";
            int msgX = x + (width - mc.field_1772.method_1727(msg)) / 2;
            int msgY = y + height / 2 - 9 / 2;
            ctx.method_51433(mc.field_1772, msg, msgX, msgY, 0xFFAAAAAA, false);
            return;
        }

        int baseY = y + 6;
        for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++) {
            DimensionRow r = rows.get(rowIndex);
            int rowTop = baseY + rowIndex * getRowHeight();
            // A 26-pixel box within the 30-pixel pitch leaves a 4-pixel gap between rows. The
            // background is inset 4 pixels horizontally.
            int rowBottom = rowTop + 26;

            int bgColor = r.isHovered(mouseX, mouseY) ? 0xFF3A3A3A : 0xFF2A2A2A;
            ctx.method_25294(x + 4, rowTop + 1, x + width - 4, rowBottom - 1, bgColor);

            // For example, "mymod:sky" shows "sky" with the full id one 9-pixel line below it.
            ctx.method_51433(mc.field_1772, r.friendlyName, x + 12, rowTop + 5, 0xFFFFFF, false);
            ctx.method_51433(mc.field_1772, r.dimension, x + 12, rowTop + 5 + 9, 0xAAAAAA, false);
        }

        // Dropdowns are drawn after every row so they paint over row backgrounds.
        for (SingleShaderDropdown dd : dropdownWidgets) dd.method_25394(ctx, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        String header = "Modded Dimensions";
        int headerX = x + (width - mc.field_1772.method_1727(header)) / 2;
        int headerY = y - 22;
        int infoX = headerX + mc.field_1772.method_1727(header) + INFO_ICON_PADDING;
        int infoY = headerY - 2;

        if (mouseX >= infoX && mouseX <= infoX + INFO_ICON_SIZE && mouseY >= infoY && mouseY <= infoY + INFO_ICON_SIZE)
            return true;

        for (SingleShaderDropdown dd : dropdownWidgets) if (dd.method_25402(mouseX, mouseY, button)) return true;
        return false;
    }

    /**
     * Scroll and key input are never consumed here.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) { return false; }
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) { return false; }
    private boolean focused = false;

    @Override
    public void method_25365(boolean focused) { this.focused = focused; }

    @Override
    public boolean method_25370() { return focused; }

    public List<DimensionRow> getRows() { return rows; }
    /**
     * This is an inner class so rows can reach the panel's geometry, the parent and
     * dropdownWidgets.
     */
    public class DimensionRow {
        final String dimension;
        final String friendlyName;
        final SingleShaderDropdown dropdown;
        final int dropdownWidth = 180;
        final int dropdownHeight = 20;

        DimensionRow(String dimension, String initial) {
            this.dimension = dimension;
            // Uses the text after the first colon, or the whole id if it has none.
            this.friendlyName = dimension.contains(":") ? dimension.substring(dimension.indexOf(':') + 1) : dimension;

            // Example: ["A", "B"] becomes ["None", "Disable Shaders", "A", "B"].
            List<String> opts = ShaderListLoader.loadAvailableShaders();
            if (!opts.contains("None")) opts.add(0, "None");
            if (!opts.contains("Disable Shaders")) opts.add(1, "Disable Shaders");

            // The dropdown is created at 0, 0 and moved by repositionDropdowns. Each selection is
            // saved immediately.
            this.dropdown = new SingleShaderDropdown(parent, 0, 0, dropdownWidth, dropdownHeight,
                    class_2561.method_43470("Shader"), opts,
                    initial != null ? initial : "None",
                    sel -> DimensionDetection.setMappingAndSave(dimension, sel)
            );

            dropdownWidgets.add(dropdown);
            parent.registerDropdown(dropdown);
        }

        /**
         * The row index is looked up on every call. Horizontally, the hover area covers the full
         * panel width, including the 4-pixel margins that render leaves unpainted.
         */
        boolean isHovered(double mouseX, double mouseY) {
            int baseY = ModdedDimensionsPanel.this.y + 6;
            int rowTop = baseY + ModdedDimensionsPanel.this.rows.indexOf(this) * getRowHeight();
            int rowBottom = rowTop + 26;
            return mouseX >= ModdedDimensionsPanel.this.x && mouseX <= ModdedDimensionsPanel.this.x + width &&
                    mouseY >= rowTop && mouseY <= rowBottom;
        }

        public SingleShaderDropdown getDropdown() {
            return dropdown;
        }
    }
}
