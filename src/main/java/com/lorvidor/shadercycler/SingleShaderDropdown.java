/*
 * Draws a one-line header showing the current choice and, when expanded, a scrollable list of
 * option strings beneath it; clicking a row stores it as selected and passes it to onSelect.
 * Rendering reads expanded, scroll and selected, while the click and wheel handlers change them,
 * so a click is resolved against the scroll position of the last drawn frame. The wheel handler
 * moves only targetScroll, and each render call eases scroll toward it. A header click first
 * passes this instance to the parent screen's onDropdownOpened, then toggles the list.
 */
package com.lorvidor.shadercycler;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3532;
import net.minecraft.class_6382;

public class SingleShaderDropdown extends class_339 {
    private final class_310 mc = class_310.method_1551();
    private int xPos;
    private int yPos;
    private final int dropdownWidth;
    private final int dropdownHeight;
    public final List<String> options;
    private final Consumer<String> onSelect;
    private boolean expanded = false;
    private String selected;
    final int itemHeight = 20;
    final int maxVisibleItems = 7;
    private final ShaderConfigScreen parentScreen;

    // Smooth scrolling state
    private float scroll = 0f;
    /**
     * Wheel input sets this value; scroll follows it over several frames, so the two differ while
     * an animation is running.
     */
    private float targetScroll = 0f;

    int scrollOffset = 0;

    // Layout constants
    private static final int TEXT_PAD_LEFT = 6;
    private static final int TEXT_PAD_RIGHT = 8;
    private static final int ITEM_TEXT_LEFT = 8;
    private static final int SCROLLBAR_W = 6;

    public SingleShaderDropdown(ShaderConfigScreen parent, int x, int y, int width, int height, class_2561 message, List<String> options, String initial, Consumer<String> onSelect) {
        super(x, y, width, height, message);
        this.parentScreen = parent;
        this.xPos = x;
        this.yPos = y;
        this.dropdownWidth = width;
        this.dropdownHeight = height;
        this.options = options;
        this.onSelect = onSelect;
        // An initial value missing from options, or a null list, falls back to "None", which may
        // not match any row.
        this.selected = (initial != null && options != null && options.contains(initial)) ? initial : "None";
    }

    public void method_48229(int x, int y) {
        // Updates both the private copies used for drawing and hit tests and the base widget's own
        // position, so the two stay in step.
        this.xPos = x; this.yPos = y; super.method_46421(x); super.method_46419(y);
    }
    public int getXPos() { return xPos; }
    public int getYPos() { return yPos; }

    private String truncate(String text, int maxWidth) {
        // Text that fits is returned unchanged; otherwise the ellipsis width is reserved first, so
        // the cut text plus "…" still fits within maxWidth.
        if (mc.field_1772.method_1727(text) <= maxWidth) return text;
        String ellipsis = "…";
        int ew = mc.field_1772.method_1727(ellipsis);
        return mc.field_1772.method_27523(text, maxWidth - ew) + ellipsis;
    }

    // Helper: clamped scroll position
    private float clampedScroll() {
        int total = options == null ? 0 : options.size();
        // With 10 options the limit is (10 - 7) * 20 = 60; with 7 or fewer it is 0, so the list
        // cannot scroll.
        float maxS = Math.max(0, (total - maxVisibleItems) * itemHeight);
        return class_3532.method_15363(scroll, 0f, maxS);
    }

    private int firstVisibleIndex() {
        // A scroll of 45 gives row 45 / 20 = 2 as the first row drawn.
        return (int)(clampedScroll() / itemHeight);
    }

    private float scrollPartial() {
        float s = clampedScroll();
        // Sub-row offset: a scroll of 45 leaves 45 - 2 * 20 = 5 pixels, by which every row is
        // shifted up.
        return s - firstVisibleIndex() * itemHeight;
    }

    private int listTop() {
        return yPos + dropdownHeight;
    }

    public void method_48579(class_332 ctx, int mouseX, int mouseY, float delta) {
        // smooth
        if (expanded) {
            // Closes 30% of the remaining gap each frame: a target of 60 from 0 gives 18, then
            // 30.6, and so on. The easing pauses while the list is collapsed.
            scroll += (targetScroll - scroll) * 0.3f;
        }
        renderHeader(ctx, mouseX, mouseY);
        if (expanded) {
            renderExpandedDropdown(ctx, mouseX, mouseY);
        }
    }

    private void renderHeader(class_332 ctx, int mouseX, int mouseY) {
        boolean hov = method_25405(mouseX, mouseY);
        ctx.method_25294(xPos, yPos, xPos + dropdownWidth, yPos + dropdownHeight, hov ? 0xFF3A3A3A : 0xFF2B2B2B);
        String fullLabel = (method_25369() != null ? method_25369().getString() + ": " : "") + selected + (expanded ? " ▲" : " ▼");
        String label = truncate(fullLabel, dropdownWidth - TEXT_PAD_LEFT - TEXT_PAD_RIGHT);
        ctx.method_51433(mc.field_1772, label, xPos + TEXT_PAD_LEFT, yPos + (dropdownHeight - mc.field_1772.field_2000) / 2 + 1, 0xFFFFFFFF, false);
    }

    private void renderExpandedDropdown(class_332 ctx, int mouseX, int mouseY) {
        if (options == null || options.isEmpty()) return;
        int total = options.size();
        int visible = Math.min(maxVisibleItems, total);
        int first = firstVisibleIndex();
        float partial = scrollPartial();
        int listTop = listTop();
        int listHeight = visible * itemHeight;
        int listBottom = listTop + listHeight;

        // Background
        ctx.method_51448().method_22903();
        // Raises the list in depth within the pushed pose so it draws over widgets rendered later;
        // the pop at the end of this method restores the pose.
        ctx.method_51448().method_22904(0.0, 0.0, 400.0);
        ctx.method_25294(xPos, listTop, xPos + dropdownWidth, listBottom, 0xFF222222);

            // scissor
        double scale = mc.method_22683().method_4495();
        int screenH = mc.method_22683().method_4507();
        int screenTop = listTop - scrollOffset;
        int screenBtm = listBottom - scrollOffset;
        // Scissor coordinates are window pixels counted from the bottom, so each value is
        // multiplied by scale and the y position is flipped against screenH.
        RenderSystem.enableScissor(
                (int)Math.round(xPos * scale), (int)Math.round(screenH - screenBtm * scale),
                (int)Math.round(dropdownWidth * scale), (int)Math.round((screenBtm - screenTop) * scale)
        );

        int itemTextMaxW = dropdownWidth - TEXT_PAD_RIGHT - SCROLLBAR_W - ITEM_TEXT_LEFT;
        try {
            // One extra row is drawn because, with a partial offset, the bottom of one more row
            // shows through the scissor area.
            for (int i = 0; i < visible + 1; i++) { // +1 for partial visibility
                int idx = first + i;
                if (idx < 0 || idx >= total) break;
                String option = options.get(idx);
                if (option == null) continue;
                int itemY = listTop + i * itemHeight - (int)partial;
                int itemBottom = itemY + itemHeight;
                // The hover test excludes the scrollbar column, so the highlight never covers the
                // track.
                boolean hov = mouseX >= xPos && mouseX < xPos + dropdownWidth - SCROLLBAR_W && mouseY >= itemY && mouseY < itemBottom;
                if (hov) {
                    ctx.method_25294(xPos, itemY, xPos + dropdownWidth - SCROLLBAR_W, itemBottom, 0xFF444444);
                }
                String prefix = option.equals(selected) ? "✔ " : "⬜ ";
                int textColor = option.equals(selected) ? 0xFF88FF88 : 0xFFFFFFFF;
                ctx.method_51433(mc.field_1772, truncate(prefix + option, itemTextMaxW), xPos + ITEM_TEXT_LEFT, itemY + 6, textColor, false);
            }
        } finally {
            // Runs even if drawing throws, so the scissor never stays enabled for later rendering.
            RenderSystem.disableScissor();
        }

        // Scrollbar track, thumb only if needed
        int sbX = xPos + dropdownWidth - SCROLLBAR_W;
        ctx.method_25294(sbX, listTop, sbX + SCROLLBAR_W, listBottom, 0xFF111111);
        float maxScroll = Math.max(0, (total - visible) * itemHeight);
        if (maxScroll > 0) {
            float ratio = (float) visible / total;
            int thumbH = Math.max(10, (int)(listHeight * ratio));
            // For 10 options the thumb is 140 * 0.7 = 98 px tall; at scroll 30 it sits (30 / 60) *
            // (140 - 98) = 21 px below the list top.
            int thumbY = listTop + (int)((clampedScroll() / maxScroll) * (listHeight - thumbH));
            boolean sbHov = mouseX >= sbX && mouseX < sbX + SCROLLBAR_W && mouseY >= listTop && mouseY < listBottom;
            ctx.method_25294(sbX, thumbY, sbX + SCROLLBAR_W, thumbY + thumbH, sbHov ? 0xFFAAAAAA : 0xFF888888);
        }
        ctx.method_51448().method_22909();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Header toggles and single-open enforcement
        if (mouseX >= xPos && mouseX < xPos + dropdownWidth && mouseY >= yPos && mouseY < yPos + dropdownHeight) {
            // The parent is told before the toggle, including when the click closes an already
            // open list.
            if (parentScreen != null) parentScreen.onDropdownOpened(this);
            expanded = !expanded;
            return true;
        }
        if (expanded) {
            int total = options == null ? 0 : options.size();
            if (total == 0) {
                // An empty list closes and returns false, so the click is not consumed.
                expanded = false; return false;
            }
            int first = firstVisibleIndex();
            float partial = scrollPartial();
            int listTop = listTop();
            // The hit area always spans maxVisibleItems rows, whatever the number of options.
            int listBottom = listTop + maxVisibleItems * itemHeight;

            // Inside content area select
            if (mouseX >= xPos && mouseX < xPos + dropdownWidth && mouseY >= listTop && mouseY < listBottom) {
                // The vertical offset plus the partial shift is divided into rows: a click 30 px
                // below the list top with partial 5 gives (30 + 5) / 20 = 1, so the row after
                // first is picked.
                int idx = first + (int)((mouseY - listTop + partial) / itemHeight);
                if (idx >= 0 && idx < total) {
                    selected = options.get(idx);
                    if (onSelect != null) onSelect.accept(selected);
                    expanded = false;
                    return true;
                }
            }
            // Clicked elsewhere => just close
            expanded = false;
            // A click outside the header and the list closes it but returns false, so other
            // widgets can still handle it.
            return false;
        }
        return false;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        if (!expanded) return false;
        int total = options == null ? 0 : options.size();
        // Seven or fewer options fit without scrolling, and the wheel event is left for other
        // handlers.
        if (total <= maxVisibleItems) return false; // no scrolling needed
        float maxScroll = Math.max(0, (total - maxVisibleItems) * itemHeight);
        // Each wheel unit moves 35 px; a positive amount scrolls toward the top, and the result is
        // clamped to 0 through maxScroll.
        targetScroll -= amount * 35.0;
        targetScroll = class_3532.method_15363(targetScroll, 0f, maxScroll);
        return true;
    }

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return mouseX >= xPos && mouseX < xPos + dropdownWidth && mouseY >= yPos && mouseY < yPos + dropdownHeight;
    }

    @Override
    public void method_47399(class_6382 builder) { this.method_37021(builder); }

    public boolean isExpanded() { return expanded; }
    public String getSelected() { return selected; }
    public void setSelected(String s) { this.selected = s; }
    /**
     * Resets both scroll values, so the list opens at the top next time rather than animating from
     * its old position.
     */
    public void collapse() { this.expanded = false; scroll = 0f; targetScroll = 0f; }
}
