/*
 * Places a container's visible children in one column. preferredLayoutSize takes the widest
 * preferred width and sums the preferred heights with gaps. layoutContainer reuses that height to
 * offset the stack by anchor, then gives each child its bounds by alignment.
 */
package com.zenrovik.msafe;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the visible children top to bottom, gap pixels apart, each at its preferred height.
 * alignment: 0 centre, 1 left, 2 right, 3 stretched to the width. anchor: 0 top, 1 middle,
 * 2 bottom, for the stack as a whole.
 */
class VerticalLayout implements LayoutManager {

    int gap, alignment, anchor;

    VerticalLayout() {
        this(5);
    }

    VerticalLayout(int gap) {
        this(gap, 0);
    }

    VerticalLayout(int gap, int alignment) {
        this(gap, alignment, 0);
    }

    VerticalLayout(int gap, int alignment, int anchor) {
        this.gap = gap;
        this.alignment = alignment;
        this.anchor = anchor;
    }

    public void addLayoutComponent(String name, Component c) { }

    public void removeLayoutComponent(Component c) { }

    public Dimension preferredLayoutSize(Container parent) {
        Insets in = parent.getInsets();
        int w = 0, h = 0;
        Component[] cs = parent.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (!cs[i].isVisible()) continue;
            Dimension d = cs[i].getPreferredSize();
            w = Math.max(w, d.width);
            // A gap is added before a child only once h is above zero, so heights 20 and 30 with
            // gap 5 give 55. A zero-height first child adds no gap.
            if (h > 0) h += gap;
            h += d.height;
        }
        return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
    }

    public Dimension minimumLayoutSize(Container parent) {
        // Minimum and preferred are the same, so the parent is asked for the full stack.
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int width = parent.getWidth() - in.left - in.right;
        // The spare height is multiplied by anchor and halved: with 15 spare pixels, anchor 1
        // starts 7 down and anchor 2 starts 15 down. A parent shorter than the stack makes this
        // offset negative.
        int y = in.top + (parent.getHeight() - preferredLayoutSize(parent).height) * anchor / 2;
        Component[] cs = parent.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (!cs[i].isVisible()) continue;
            Dimension d = cs[i].getPreferredSize();
            // Unless stretched, a child wider than the room is cut to the room's width.
            int w = (alignment == 3) ? width : Math.min(d.width, width);
            int x = in.left;
            if (alignment == 0) x += (width - w) / 2;
            else if (alignment == 2) x += width - w;
            cs[i].setBounds(x, y, w, d.height);
            y += d.height + gap;
        }
    }
}
