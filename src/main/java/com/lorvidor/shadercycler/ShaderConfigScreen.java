/*
 * Builds a scrollable settings screen for the config, with cycle mode, reload delay, chat
 * notifications, three single-choice shader dropdowns, an excluded-shader multiselect, and a panel
 * for modded dimensions, plus a fixed footer holding Reset and Done. Settings are copied into
 * screen fields or widgets when the screen is set up, and they are written back to ShaderConfig
 * and saved in saveAndClose, which runs from Done and from method_25419. Content widgets are drawn
 * inside a matrix shifted up by scrollAmount, so the mouse handlers add scrollAmount to the cursor
 * y before passing it on, while footer widgets get the raw position. Open dropdowns get clicks and
 * scrolling ahead of other widgets.
 */
package com.lorvidor.shadercycler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3532;
import net.minecraft.class_357;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_4286;
import net.minecraft.class_437;

public class ShaderConfigScreen extends class_437 {
    /**
     * The client instance is used only to find the game directory when listing shader packs.
     */
    private final class_310 mc = class_310.method_1551();
    /**
     * Refilled from the shaderpacks folder each time method_25426 runs.
     */
    private final List<String> availableShaders = new ArrayList<>();

    private SingleShaderDropdown overworldShaderDropdown;
    private SingleShaderDropdown netherShaderDropdown;
    private SingleShaderDropdown endShaderDropdown;
    private ShaderExcludeDropdown excludeDropdown;

    private class_4286 chatNotificationsCheckbox;

    // modded dimension panel
    private ModdedDimensionsPanel moddedPanel;

    /**
     * The cycle mode and delay are edited here and reach ShaderConfig only in saveAndClose.
     */
    private String cycleModeValue;
    private int reloadDelayValue;

    // scroll state
    private double scrollAmount = 0;
    /**
     * Set in method_25426 to the y reached by the last content row plus 50; clampScroll and the
     * scrollbar measure against it.
     */
    private int contentHeight = 0;

    private static final int SCROLL_SPEED = 25;
    private static final int SCROLLBAR_WIDTH = 6;
    private static final int SCROLLBAR_PAD = 4;

    // Footer (fixed) layout
    private static final int FOOTER_HEIGHT = 80;

    /**
     * Footer widgets are kept out of the scroll translation and out of the content draw and click
     * loops, and they are handled with raw cursor coordinates.
     */
    private final List<class_339> footerWidgets = new ArrayList<>();
    /**
     * Only the single-choice dropdowns are held here; the exclude dropdown is checked separately
     * wherever this list is used.
     */
    private final List<SingleShaderDropdown> allDropdowns = new ArrayList<>();
    /**
     * The slider that the last press landed on, if any; the drag that follows moves it.
     */
    private class_357 draggedSlider;

    public ShaderConfigScreen() { super(class_2561.method_43470("Shader Cycler Config")); }

    @Override
    protected void method_25426() {
        // Both lists are cleared so that a repeated call to method_25426 does not keep widgets
        // from a previous layout.
        this.footerWidgets.clear();
        this.allDropdowns.clear();

        availableShaders.clear();
        availableShaders.addAll(getAvailableShaders());

        cycleModeValue = ShaderConfig.cycleMode;
        reloadDelayValue = ShaderConfig.reloadDelay;

        // "None" and "Disable Shaders" lead the list so they are offered even when the folder
        // holds no packs.
        List<String> shaderOptions = new ArrayList<>();
        shaderOptions.add("None");
        shaderOptions.add("Disable Shaders");
        shaderOptions.addAll(availableShaders);

        // Validate
        if (!shaderOptions.contains(ShaderConfig.overworldShader)) ShaderConfig.overworldShader = "None";
        // A saved shader that is not among the options, for example a pack no longer in the
        // folder, is reset to "None" directly in ShaderConfig, though nothing is saved here.
        if (!shaderOptions.contains(ShaderConfig.netherShader))    ShaderConfig.netherShader = "None";
        if (!shaderOptions.contains(ShaderConfig.endShader))       ShaderConfig.endShader = "None";

        // Rows begin at y 50 and are spaced 26 pixels apart, all centred in a 200-pixel column.
        int centerX = this.field_22789 / 2;
        int y = 50;
        final int spacing = 26;

        // Cycle mode button
        DarkButton cycleModeBtn = new DarkButton(
                centerX - 100, y, 200, 20,
                class_2561.method_43470("Cycle Mode: " + cycleModeValue),
                btn -> {
                    // The order is loop, then reverse, then random, then back to loop; any
                    // unrecognised value also moves to loop.
                    cycleModeValue = switch (cycleModeValue) {
                        case "loop"    -> "reverse";
                        case "reverse" -> "random";
                        default        -> "loop";
                    };
                    btn.method_25355(class_2561.method_43470("Cycle Mode: " + cycleModeValue));
                });
        this.method_37063(cycleModeBtn);
        y += spacing;

        // Reload delay slider
        class_357 slider = new class_357(
                centerX - 100, y, 200, 20,
                class_2561.method_43470("Reload Delay: " + reloadDelayValue + " ms"),
                class_3532.method_15350(reloadDelayValue / 10000.0, 0.0, 1.0)) {
            @Override
            protected void method_25346() {
                // This maps the handle position back to whole milliseconds by truncating, so 0.25
                // gives 2500, and the label is refreshed to match.
                reloadDelayValue = (int) (this.field_22753 * 10000);
                this.method_25355(class_2561.method_43470("Reload Delay: " + reloadDelayValue + " ms"));
            }
            // This second override stores the same value without changing the label.
            @Override protected void method_25344() { reloadDelayValue = (int) (this.field_22753 * 10000); }
        };
        this.method_37063(slider);
        y += spacing;

        // Chat notifications
        chatNotificationsCheckbox = new class_4286(
                centerX - 100, y, 200, 20,
                class_2561.method_43470("Enable Chat Notifications"),
                ShaderConfig.enableChatNotifications);
        this.method_37063(chatNotificationsCheckbox);
        // Ten extra pixels separate the checkbox from the dropdown group.
        y += spacing + 10;

        // Vanilla dropdowns
        overworldShaderDropdown = new SingleShaderDropdown(
                this, centerX - 100, y, 200, 20,
                class_2561.method_43470("Overworld Shader"), shaderOptions, ShaderConfig.overworldShader,
                val -> ShaderConfig.overworldShader = val);
        this.method_37063(overworldShaderDropdown);
        registerDropdown(overworldShaderDropdown);

        // The nether and end dropdowns are positioned at offsets from y, so y itself stays at the
        // overworld row until the jump below.
        netherShaderDropdown = new SingleShaderDropdown(
                this, centerX - 100, y + spacing, 200, 20,
                class_2561.method_43470("Nether Shader"), shaderOptions, ShaderConfig.netherShader,
                val -> ShaderConfig.netherShader = val);
        this.method_37063(netherShaderDropdown);
        registerDropdown(netherShaderDropdown);

        endShaderDropdown = new SingleShaderDropdown(
                this, centerX - 100, y + spacing * 2, 200, 20,
                class_2561.method_43470("End Shader"), shaderOptions, ShaderConfig.endShader,
                val -> ShaderConfig.endShader = val);
        this.method_37063(endShaderDropdown);
        registerDropdown(endShaderDropdown);

        // Exclude shaders multiselect
        List<String> excludeOptions = new ArrayList<>();
        excludeOptions.add("None");
        excludeOptions.addAll(availableShaders);

        // Only saved exclusions that are still among the options are kept, and an empty result
        // shows the "None" placeholder; the HashSet does not keep the saved order.
        Set<String> cleanedSelected = new HashSet<>(ShaderConfig.excludedShaders);
        cleanedSelected.removeIf(s -> !excludeOptions.contains(s));
        if (cleanedSelected.isEmpty()) cleanedSelected.add("None");

        excludeDropdown = new ShaderExcludeDropdown(
                this, centerX - 100, y + spacing * 3 + 12, 200, 20,
                class_2561.method_43470("Excluded Shaders"), excludeOptions, new ArrayList<>(cleanedSelected));
        // This dropdown is not registered with registerDropdown, so onDropdownOpened and
        // getExpandedDropdownAt handle it on its own.
        this.method_37063(excludeDropdown);

        // ===== Modded Dimension panel (scrollable content) =====
        y += spacing * 4 + 60; // give it some breathing room under excludes
        // The panel is at most 600 pixels wide, keeps at least 20 pixels of margin on each side,
        // and is centred.
        int panelW = Math.min(600, this.field_22789 - 40);
        int panelX = (this.field_22789 - panelW) / 2;
        // The panel is not added as a child; it is drawn and given clicks explicitly in
        // method_25394 and method_25402, and its height is read only after it has been rebuilt.
        moddedPanel = new ModdedDimensionsPanel(this, panelX, y, panelW, 60);
        moddedPanel.rebuildFromConfig();
        y += moddedPanel.getHeight() + 50; // plenty of space

        // total content height for scrolling
        contentHeight = y + 50;

        // Footer (fixed)
        int footerY = this.field_22790 - FOOTER_HEIGHT + 20;
        class_4185 resetBtn = class_4185.method_46430(class_2561.method_43470("Reset to Defaults"), btn -> {
            // Opening a new screen makes every widget reread the values that were just reset.
            resetToDefaults();
            this.field_22787.method_1507(new ShaderConfigScreen());
        }).method_46434(centerX - 100, footerY, 200, 20).method_46431();
        this.method_37063(resetBtn);
        footerWidgets.add(resetBtn);

        class_4185 doneBtn = class_4185.method_46430(class_2561.method_43470("Done"), btn -> saveAndClose())
                .method_46434(centerX - 100, footerY + 30, 200, 20).method_46431();
        this.method_37063(doneBtn);
        footerWidgets.add(doneBtn);

        // A new layout always starts at the top.
        scrollAmount = 0;
    }

    private void clampScroll() {
        // The scroll limit is the content height minus the visible area above the footer; for
        // example, content 600 on a 480-high screen leaves 400 visible, so the maximum is 200.
        double max = Math.max(0, contentHeight - (this.field_22790 - FOOTER_HEIGHT));
        scrollAmount = class_3532.method_15350(scrollAmount, 0, max);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        // Scrolling over the footer is not consumed, since the footer does not move.
        if (mouseY >= this.field_22790 - FOOTER_HEIGHT) return false;

        // An open list under the cursor takes the scroll itself instead of the page.
        class_339 target = getExpandedDropdownAt(mouseX, mouseY);
        if (target != null) return target.method_25401(mouseX, mouseY, amount);

        // Each unit of amount moves 25 pixels; a positive amount lowers scrollAmount and brings
        // earlier content into view.
        scrollAmount -= amount * SCROLL_SPEED;
        clampScroll();
        return true;
    }

    private class_339 getExpandedDropdownAt(double mouseX, double mouseY) {
        for (SingleShaderDropdown dd : allDropdowns) {
            if (!dd.isExpanded()) continue;
            // Dropdown positions are in content coordinates, so the scroll is subtracted to
            // compare them with the screen cursor; the hit area is the header plus maxVisibleItems
            // rows, whatever the option count.
            int sy = dd.getYPos() - (int) scrollAmount;
            int lb = sy + dd.method_25364() + (dd.maxVisibleItems * dd.itemHeight);
            if (mouseX >= dd.getXPos() && mouseX < dd.getXPos() + dd.method_25368() && mouseY >= sy && mouseY < lb) {
                return dd;
            }
        }
        if (excludeDropdown != null && excludeDropdown.isExpanded()) {
            int sy = excludeDropdown.getYPos() - (int) scrollAmount;
            // Unlike the single-choice dropdowns, the exclude list's height uses the smaller of
            // its visible-row limit and its option count.
            int vis = Math.min(excludeDropdown.maxVisibleItems, excludeDropdown.shaders.size());
            int lb = sy + excludeDropdown.method_25364() + (vis * excludeDropdown.itemHeight);
            if (mouseX >= excludeDropdown.getXPos() &&
                    mouseX < excludeDropdown.getXPos() + excludeDropdown.method_25368() &&
                    mouseY >= sy && mouseY < lb) {
                return excludeDropdown;
            }
        }
        return null;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Converts the cursor to content coordinates for everything that scrolls.
        double adjY = mouseY + scrollAmount;
        // Every press clears the drag target, so only a slider hit by this press can be dragged
        // afterwards.
        draggedSlider = null;

        // Panel gets first crack
        if (moddedPanel != null && moddedPanel.method_25402(mouseX, adjY, button)) return true;

        // Open lists are tried before plain widgets, so a list drawn over other widgets takes the
        // click.
        for (SingleShaderDropdown dd : allDropdowns) {
            if (dd.isExpanded() && dd.method_25402(mouseX, adjY, button)) return true;
        }
        if (excludeDropdown != null && excludeDropdown.isExpanded() && excludeDropdown.method_25402(mouseX, adjY, button)) {
            return true;
        }
        // The footer test uses the raw cursor position because the footer does not scroll. It
        // comes after the open lists, so a list reaching into the footer still wins. Only the footer
        // widgets are tested there, as the content widgets are drawn elsewhere.
        if (mouseY >= this.field_22790 - FOOTER_HEIGHT) {
            return footerWidgets.stream().anyMatch(w -> w.method_25402(mouseX, mouseY, button));
        }
        // Remaining children get content coordinates; a slider that takes the click is remembered
        // so later drags move its handle.
        for (class_364 child : method_25396()) {
            if (child instanceof class_339 w) {
                if (footerWidgets.contains(w)) continue;
                if (w.method_25402(mouseX, adjY, button)) {
                    if (w instanceof class_357 s) draggedSlider = s;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // A drag that began on the slider moves its handle instead of the page.
        if (draggedSlider != null) return draggedSlider.method_25403(mouseX, mouseY + scrollAmount, button, dragX, dragY);
        // Drags inside the footer get the default handling with raw coordinates.
        if (mouseY >= this.field_22790 - FOOTER_HEIGHT) {
            return super.method_25403(mouseX, mouseY, button, dragX, dragY);
        }
        // Any other drag with button 0 above the footer scrolls the page. dragY is subtracted
        // so the content follows the cursor.
        if (button == 0) {
            // For example, a drag step of dragY -10 raises scrollAmount by 10, before clamping.
            scrollAmount -= dragY;
            clampScroll();
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // The background is drawn before the translation, so it does not scroll.
        this.method_25420(ctx);

        int iScroll = (int) scrollAmount;
        // Every frame the scroll, truncated to whole pixels, is copied into each dropdown's
        // scrollOffset before drawing.
        for (SingleShaderDropdown dd : allDropdowns) dd.scrollOffset = iScroll;
        if (excludeDropdown != null) excludeDropdown.scrollOffset = iScroll;

        // Scrollable content
        ctx.method_51448().method_22903();
        // Everything up to the matching pop is drawn shifted up by the scroll amount.
        ctx.method_51448().method_22904(0, -scrollAmount, 0);

        // Content widgets get the cursor in content coordinates so hover checks match where they
        // are drawn.
        int adjY = (int) (mouseY + scrollAmount);
        for (class_364 child : method_25396()) {
            if (child instanceof class_339 w) {
                if (footerWidgets.contains(w)) continue;
                w.method_25394(ctx, mouseX, adjY, delta);
            }
        }
        // custom panel render
        if (moddedPanel != null) {
            moddedPanel.render(ctx, mouseX, adjY, delta);
        }
        // The title, footer and scrollbar below are drawn after the pop, so they stay fixed.
        ctx.method_51448().method_22909();

        // Title (fixed)
        String title = "Shader Cycler Config";
        int tw = this.field_22793.method_1727(title);
        int tx = (this.field_22789 - tw) / 2;
        int ty = 16;
        int pad = 10;
        int dark = 0x88000000;
        // The three dark rectangles form a backdrop with stepped corners: a wide middle block,
        // plus two 4-pixel side strips that start 4 pixels lower and end 2 pixels higher.
        ctx.method_25294(tx - pad + 4, ty - pad - 2, tx + tw + pad - 4, ty + this.field_22793.field_2000 + pad, dark);
        ctx.method_25294(tx - pad, ty - pad + 2, tx - pad + 4, ty + this.field_22793.field_2000 + pad - 2, dark);
        ctx.method_25294(tx + tw + pad - 4, ty - pad + 2, tx + tw + pad, ty + this.field_22793.field_2000 + pad - 2, dark);
        // A faint shadow is drawn one pixel down and right, before the white text and a one-pixel
        // underline two pixels below it.
        ctx.method_51433(this.field_22793, title, tx + 1, ty + 1, 0x33000000, false);
        ctx.method_51433(this.field_22793, title, tx, ty, 0xFFFFFFFF, false);
        ctx.method_25294(tx, ty + this.field_22793.field_2000 + 2, tx + tw, ty + this.field_22793.field_2000 + 3, 0xFFFFFFFF);

        // Footer (fixed buttons)
        for (class_339 w : footerWidgets) w.method_25394(ctx, mouseX, mouseY, delta);

        // Scrollbar
        drawScrollbar(ctx);
    }

    private void drawScrollbar(class_332 ctx) {
        // No scrollbar is drawn when the content fits above the footer.
        if (contentHeight <= this.field_22790 - FOOTER_HEIGHT) return;

        int barX = this.field_22789 - SCROLLBAR_WIDTH - SCROLLBAR_PAD;
        int barH = this.field_22790 - FOOTER_HEIGHT;

        // Track
        ctx.method_25294(barX, 0, barX + SCROLLBAR_WIDTH, barH, 0x44000000);

        // Thumb
        double ratio = (double) barH / contentHeight;
        // The thumb is sized to the visible share of the content, with a minimum of 20; for
        // example, a 400-pixel bar and 800 of content give a thumb of 200, and a scroll of 200 out
        // of a maximum of 400 puts it at y 100.
        int thumbH = Math.max(20, (int) (barH * ratio));
        // The divisor is at least 1, so the division cannot be by zero.
        double pct = scrollAmount / Math.max(1, (contentHeight - (this.field_22790 - FOOTER_HEIGHT)));
        int thumbY = (int) (pct * (barH - thumbH));

        ctx.method_25294(barX, thumbY, barX + SCROLLBAR_WIDTH, thumbY + thumbH, 0x99FFFFFF);
    }

    @Override
    public void method_25419() {
        // Closing also writes every edited setting and saves before the superclass runs.
        saveAndClose();
        super.method_25419();
    }

    private void saveAndClose() {
        // All edits are copied from the widgets and local fields into ShaderConfig, written to
        // disk, and the screen is then set to null.
        ShaderConfig.enableChatNotifications = chatNotificationsCheckbox.method_20372();
        ShaderConfig.excludedShaders = excludeDropdown.getSelectedShaders();

        ShaderConfig.overworldShader = overworldShaderDropdown.getSelected();
        ShaderConfig.netherShader    = netherShaderDropdown.getSelected();
        ShaderConfig.endShader       = endShaderDropdown.getSelected();

        ShaderConfig.cycleMode   = cycleModeValue;
        ShaderConfig.reloadDelay = reloadDelayValue;

        ShaderConfig.save();
        this.field_22787.method_1507(null);
    }

    /**
     * Non-sound settings return to the same values as ShaderConfig's field initialisers; the final
     * save writes them.
     */
    private void resetToDefaults() {
        // Vanilla + needed fields
        ShaderConfig.cycleMode = "loop";
        ShaderConfig.reloadDelay = 0;
        ShaderConfig.excludedShaders = new ArrayList<>();
        ShaderConfig.overworldShader = "None";
        ShaderConfig.netherShader    = "None";
        ShaderConfig.endShader       = "None";
        ShaderConfig.enableChatNotifications = true;

        // Reset modded dims: set all found non-vanilla to “None”
        Map<String, String> snapshot = DimensionDetection.getMappingsSnapshot();
        // Each non-vanilla dimension in DimensionDetection's snapshot is set to "None" through
        // DimensionDetection, and the three vanilla keys are skipped;
        // ShaderConfig.dimensionShaderList is not assigned here.
        for (String dim : snapshot.keySet()) {
            if (!dim.equals("minecraft:overworld") && !dim.equals("minecraft:the_nether") && !dim.equals("minecraft:the_end")) {
                DimensionDetection.setMappingAndSave(dim, "None");
            }
        }

        ShaderConfig.save();
    }

    // ===== Dropdown registry for scroll-priority =====
    public void registerDropdown(SingleShaderDropdown dd) {
        // Null and an already registered dropdown are ignored, so each dropdown appears only once.
        if (dd != null && !allDropdowns.contains(dd)) allDropdowns.add(dd);
    }

    public void onDropdownOpened(SingleShaderDropdown opened) {
        // Every other open single-choice list and the exclude list are collapsed, so only the one
        // just opened remains expanded.
        for (SingleShaderDropdown dd : allDropdowns) {
            if (dd != opened && dd.isExpanded()) dd.collapse();
        }
        if (excludeDropdown != null && excludeDropdown.isExpanded()) {
            excludeDropdown.collapse();
        }
    }

    private List<String> getAvailableShaders() {
        // Looks for a shaderpacks folder inside the directory held in mc.field_1697; a missing
        // folder or a failed listing gives an empty list.
        File dir = new File(mc.field_1697, "shaderpacks");
        if (!dir.isDirectory()) return Collections.emptyList();
        File[] files = dir.listFiles();
        if (files == null) return Collections.emptyList();
        List<String> result = new ArrayList<>();
        for (File f : files) {
            String name = f.getName();
            // Zip files are matched by extension in any case and keep their ".zip" in the name; a
            // folder counts only if it has a shaders subfolder, and everything else is ignored.
            if (name.toLowerCase().endsWith(".zip")) {
                result.add(name);
            } else if (f.isDirectory()) {
                File shaders = new File(f, "shaders");
                if (shaders.exists() && shaders.isDirectory()) result.add(name);
            }
        }
        // Sorting ignores case, so "alpha.zip" comes before "Beta".
        result.sort(String.CASE_INSENSITIVE_ORDER);
        return result;
    }
}
