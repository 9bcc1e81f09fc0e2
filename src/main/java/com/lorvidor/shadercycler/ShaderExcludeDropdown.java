/*
 * Draws a collapsible list of shader names with a tick box per row, and keeps the selected set in
 * step with that list. The header shows the label, the number of selected names and an arrow, and
 * a press on it flips expanded. While expanded, the rows are drawn below the header and presses on
 * rows change selected. Wheel input moves targetScroll, and each render eases scroll toward it
 * before choosing which rows to draw. "None" is exclusive: it is selected alone, it is dropped
 * when any other name is picked, and ensureNotEmpty restores it whenever the set would be empty.
 */
package com.lorvidor.shadercycler;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3532;
import net.minecraft.class_6382;

public class ShaderExcludeDropdown extends class_339 {
    private final class_310 mc = class_310.method_1551();
    private int xPos, yPos;
    private final ShaderConfigScreen parentScreen;
    public final List<String> shaders;
    public final Set<String> selected;
    public boolean expanded = false;
    public final int itemHeight = 20;
    public final int maxVisibleItems = 7;
    /**
     * scroll is the eased offset in pixels that drawing and row hit tests use. targetScroll is
     * where wheel input wants scroll to end up.
     */
    private float scroll = 0;
    private float targetScroll = 0;
    int scrollOffset = 0; // used for rendering/positioning
    private static final int SCROLLBAR_W  = 6;
    private static final int TEXT_PAD_LEFT  = 8;
    private static final int TEXT_PAD_RIGHT = 8;

    public ShaderExcludeDropdown(ShaderConfigScreen parent, int x, int y, int width, int height,
                                 class_2561 message, List<String> shaders, List<String> initialSelected) {
        super(x, y, width, height, message);
        this.parentScreen = parent;
        this.xPos = x; this.yPos = y;
        // Both collections are copied, so later changes to the caller's lists do not alter this
        // widget's rows or selection.
        this.shaders = new ArrayList<>(shaders);
        this.selected = new HashSet<>(initialSelected);
        // Removes initial picks that are not in shaders, and falls back to "None" if nothing is
        // left.
        ensureNotEmpty();
    }

    /**
     * Keeps the private xPos and yPos, which all drawing and hit tests read, in step with the
     * position passed to the superclass.
     */
    @Override public void method_48229(int x, int y) {
        this.xPos = x; this.yPos = y;
        super.method_46421(x); super.method_46419(y);
    }

    public int getXPos() { return xPos; }
    public int getYPos() { return yPos; }

    /**
     * Returns text unchanged if it fits. Otherwise it passes text and maxWidth minus the ellipsis
     * width to method_27523 and appends the ellipsis. For example, maxWidth 100 with an ellipsis 6
     * wide passes 94.
     */
    private String truncate(String text, int maxWidth) {
        if (mc.field_1772.method_1727(text) <= maxWidth)
            return text;

        String ellipsis = "…";
        int ew = mc.field_1772.method_1727(ellipsis);
        return mc.field_1772.method_27523(text, maxWidth - ew) + ellipsis;
    }

    @Override
    public void method_48579(class_332 ctx, int mouseX, int mouseY, float delta) {
        // The header is drawn on every call, and the list is drawn after it only while expanded.
        renderHeader(ctx, mouseX, mouseY);
        if (expanded) renderExpandedDropdown(ctx, mouseX, mouseY);
    }

    private void renderHeader(class_332 ctx, int mouseX, int mouseY) {
        boolean hov = method_25405(mouseX, mouseY);
        ctx.method_25294(xPos, yPos, xPos + field_22758, yPos + field_22759,
                hov ? 0xFF3A3A3A : 0xFF2B2B2B);
        // Counts only selected names that are still present in shaders, so stale entries do not
        // raise the number. A lone "None" selection counts as 1 when "None" is in the list.
        long count = selected.stream().filter(shaders::contains).count();
        String fullLabel = method_25369().getString() + " (" + count + ")" + (expanded ? " ▲" : " ▼");
        String label = truncate(fullLabel, field_22758 - TEXT_PAD_LEFT - TEXT_PAD_RIGHT);
        int textX = xPos + TEXT_PAD_LEFT;
        // textY centres a line of height field_2000 in the header. The draw call then shifts it up
        // by half that height and down by one.
        int textY = yPos + (field_22759 - mc.field_1772.field_2000) / 2;
        ctx.method_51433(mc.field_1772, label, textX, textY - mc.field_1772.field_2000 / 2 + 1, 0xFFFFFFFF, false);
    }
    public boolean isExpanded() { return expanded; }

    private void renderExpandedDropdown(class_332 ctx, int mouseX, int mouseY) {
        int total = shaders.size();
        // At most maxVisibleItems rows are shown. With 3 names the list is 3 rows (60 px) tall;
        // with 12 names it is 7 rows (140 px).
        int visible = Math.min(maxVisibleItems, total);
        int dh = visible * itemHeight;
        int listTop = yPos + field_22759;
        int listBottom = listTop + dh;
        ctx.method_51448().method_22903();
        ctx.method_51448().method_22904(0, 0, 350);

        ctx.method_25294(xPos, listTop, xPos + field_22758, listBottom, 0xFF222222);

        float smooth = 0.3f;
        // Each render moves scroll 30% of the way toward targetScroll, then clamps it to the
        // scrollable range. For example, 14 names give 14*20-140 = 140 px of travel.
        scroll += (targetScroll - scroll) * smooth;
        float maxScroll = Math.max(0, total * itemHeight - dh);
        scroll = Math.max(0, Math.min(scroll, maxScroll));
        // first is the index of the top row and partial is how far that row is scrolled off.
        // Scroll 50 gives first 2 and partial 10, so row 2 starts 10 px above listTop.
        int first = (int)(scroll / itemHeight);
        float partial = scroll % itemHeight;
        double scale = mc.method_22683().method_4495();
        int screenH = mc.method_22683().method_4507();
        // The scissor box is the list area in scaled pixel units. Its y is screenH minus the
        // scaled bottom edge, so it is measured up from the lower edge.
        int screenTop = listTop - scrollOffset, screenBtm = listBottom - scrollOffset;
        RenderSystem.enableScissor(
                (int) Math.round(xPos * scale),
                (int) Math.round(screenH - (screenBtm * scale)),
                (int) Math.round(field_22758 * scale),
                (int) Math.round((screenBtm - screenTop) * scale)
        );
        int itemTextMaxW = field_22758 - SCROLLBAR_W - TEXT_PAD_LEFT - TEXT_PAD_RIGHT;
        try {
            // One extra row is drawn so that a partly scrolled list shows the row peeking in at
            // the bottom. Indexes past the end stop the loop, and null entries are skipped.
            for (int i = 0; i < visible + 1; i++) {
                int idx = first + i;
                if (idx >= total) break;
                String s = shaders.get(idx);
                if (s == null) continue;
                int top = (int)(listTop + i * itemHeight - partial);
                int bottom = top + itemHeight;
                // The hover band stops short of the scrollbar column.
                boolean hov = mouseX >= xPos && mouseX <= xPos + field_22758 - SCROLLBAR_W
                        && mouseY >= top && mouseY < bottom;
                if (hov) {
                    ctx.method_25294(xPos, top, xPos + field_22758 - SCROLLBAR_W, bottom, 0xFF444444);
                }
                boolean isSel = selected.contains(s);
                String prefix = isSel ? "✔ " : "⬜ ";
                // "None" gets a longer caption, and a distinct colour when it is selected.
                String display = s.equals("None") ? prefix + "None (exclude nothing)" : prefix + s;
                int textColor = s.equals("None") && isSel ? 0xFF88FF88 : 0xFFFFFFFF;
                ctx.method_51433(mc.field_1772, truncate(display, itemTextMaxW), xPos + TEXT_PAD_LEFT, top + 6, textColor, false);
            }
        } finally {
            RenderSystem.disableScissor();
        }
        int sbX = xPos + field_22758 - SCROLLBAR_W;
        ctx.method_25294(sbX, listTop, sbX + SCROLLBAR_W, listBottom, 0xFF111111);
        if (maxScroll > 0f) {
            // The thumb height is the visible share of the list, with a 10 px floor, and the thumb
            // moves in proportion to scroll/maxScroll. For example, 14 names give ratio 0.5 and a
            // 70 px thumb, and at scroll 70 the thumb sits 35 px below listTop.
            float ratio = (float) visible / total;
            int thumbH = Math.max(10, (int)(dh * ratio));
            int thumbY = listTop + (int)((scroll / maxScroll) * (dh - thumbH));
            boolean sbHov = mouseX >= sbX && mouseX <= sbX + SCROLLBAR_W && mouseY >= listTop && mouseY <= listBottom;
            ctx.method_25294(sbX, thumbY, sbX + SCROLLBAR_W, thumbY + thumbH,
                    sbHov ? 0xFFAAAAAA : 0xFF888888);
        }
        ctx.method_51448().method_22909();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // A press outside both the header and the open list collapses the list and reports the
        // event as unhandled.
        if (!method_25405(mouseX, mouseY) && !isOverExpandedArea(mouseX, mouseY)) {
            expanded = false; return false;
        }
        if (method_25405(mouseX, mouseY)) {
            // A press on the header only toggles expanded and never changes the selection.
            expanded = !expanded; return true;
        }
        if (expanded && isOverExpandedArea(mouseX, mouseY)) {
            int listTop = this.yPos + field_22759;
            // Maps the pointer to a row by adding the eased scroll. For example, mouseY 30 px
            // below listTop with scroll 50 gives (30+50)/20 = row 4.
            int idx = (int) ((mouseY - listTop + scroll) / itemHeight);
            if (idx >= 0 && idx < shaders.size()) {
                String clicked = shaders.get(idx);
                // Choosing "None" replaces the whole selection. Choosing another name drops "None"
                // and toggles that name, and "None" comes back if the toggle left the set empty.
                if (clicked.equals("None")) {
                    selected.clear();
                    selected.add("None");
                } else {
                    selected.remove("None");
                    if (selected.contains(clicked)) selected.remove(clicked);
                    else selected.add(clicked);
                    if (selected.isEmpty()) selected.add("None");
                }
                ensureNotEmpty();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        if (!expanded) return false;
        // Travel is the full list height minus maxVisibleItems rows, so a list no longer than that
        // cannot scroll.
        float maxScroll = Math.max(0, shaders.size() * itemHeight - maxVisibleItems * itemHeight);
        // Each unit of amount moves the target 35 px (1.75 rows), and a positive amount moves it
        // toward the top.
        targetScroll -= amount * (itemHeight * 1.75);
        targetScroll = class_3532.method_15363(targetScroll, 0, maxScroll);
        return true;
    }

    /**
     * Resets both offsets so the list reopens at its first row.
     */
    public void collapse() {
        expanded = false;
        scroll = 0; targetScroll = 0;
    }

    /**
     * Keeps selected a subset of shaders. The exception is "None", which is added when the set
     * ends up empty even if shaders lacks it.
     */
    private void ensureNotEmpty() {
        selected.removeIf(s -> !shaders.contains(s));
        if (selected.isEmpty()) selected.add("None");
    }

    /**
     * Covers the rows below the header, sized by the same visible count used for drawing. It is
     * always false while the list is collapsed.
     */
    private boolean isOverExpandedArea(double mouseX, double mouseY) {
        if (!expanded) return false;
        int visible = Math.min(maxVisibleItems, shaders.size());
        int listBottom = yPos + field_22759 + visible * itemHeight;
        return mouseX >= xPos && mouseX <= xPos + field_22758
                && mouseY >= yPos + field_22759 && mouseY <= listBottom;
    }

    public boolean method_25405(double mouseX, double mouseY) {
        return mouseX >= xPos && mouseX <= xPos + field_22758
                && mouseY >= yPos && mouseY <= yPos + field_22759;
    }

    protected void method_47399(class_6382 builder) { }

    /**
     * Returns a new list of the selected names still in shaders, in the set's iteration order, or
     * just "None" if no name qualifies.
     */
    public List<String> getSelectedShaders() {
        List<String> out = new ArrayList<>();
        for (String s : selected) if (shaders.contains(s)) out.add(s);
        if (out.isEmpty()) out.add("None");
        return out;
    }

    /**
     * Null input and names not in shaders are ignored, and ensureNotEmpty keeps the result from
     * being empty.
     */
    public void setSelectedShaders(Collection<String> newSel) {
        selected.clear();
        if (newSel != null) {
            for (String s : newSel) if (shaders.contains(s)) selected.add(s);
        }
        ensureNotEmpty();
    }
}
