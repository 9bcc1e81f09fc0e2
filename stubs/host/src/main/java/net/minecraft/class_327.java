// Stand-in for Minecraft 1.20.1's TextRenderer (intermediary class_327): every character is 6 pixels wide,
// and a line is 9 high.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    static final int CHAR_WIDTH = 6;

    public final int field_2000 = 9;

    public int method_1727(String text) { return text.length() * CHAR_WIDTH; }

    public int method_30880(class_5481 text) { return method_1727(((Line) text).text()); }

    public String method_27523(String text, int width) {
        return text.substring(0, Math.max(0, Math.min(text.length(), width / CHAR_WIDTH)));
    }

    /** Breaks the text at spaces into lines no wider than width; a longer word keeps a line of its own. */
    public List<class_5481> method_1728(class_2561 text, int width) {
        List<class_5481> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ")) {
            if (line.length() > 0 && method_1727(line + " " + word) > width) {
                lines.add(new Line(line.toString()));
                line.setLength(0);
            }
            if (line.length() > 0) line.append(' ');
            line.append(word);
        }
        lines.add(new Line(line.toString()));
        return lines;
    }

    record Line(String text) implements class_5481 {}
}
