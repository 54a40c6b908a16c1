package br.telnerio.desktop.modulo.cockpit.core.api.widget.view.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * FlowLayout que quebra os componentes em novas linhas quando nao cabem na largura do container
 */
public class WrapLayout extends FlowLayout {

    public WrapLayout() {
        super();
    }

    public WrapLayout(final int align) {
        super(align);
    }

    public WrapLayout(final int align, final int hgap, final int vgap) {
        super(align, hgap, vgap);
    }

    @Override
    public Dimension preferredLayoutSize(final Container target) {

        return this.layoutSize(target, true);
    }

    @Override
    public Dimension minimumLayoutSize(final Container target) {

        final Dimension minimum = this.layoutSize(target, false);

        minimum.width -= this.getHgap() + 1;

        return minimum;
    }

    /*
     * Returns the minimum or preferred dimension needed to lay out the target container.
     * @param target             target to calculate the layout dimensions for
     * @param preferred          should preferred size be calculated
     * @return the dimension to layout the target container
     */

    private Dimension layoutSize(final Container target, final boolean preferred) {

        synchronized (target.getTreeLock()) {

            // Each row must fit within the width allocated to the container
            int targetWidth = target.getSize().width;

            if (targetWidth == 0) {

                targetWidth = Integer.MAX_VALUE;
            }

            final int hgap = this.getHgap();
            final int vgap = this.getVgap();
            final Insets insets = target.getInsets();
            final int horizontalInsetsAndGap = insets.left + insets.right + (hgap * 2);
            final int maxWidth = targetWidth - horizontalInsetsAndGap;

            // Fit components into the allowed width
            final Dimension dim = new Dimension(0, 0);
            int rowWidth = 0;
            int rowHeight = 0;

            final int componentCount = target.getComponentCount();

            for (int i = 0; i < componentCount; i++) {

                final Component m = target.getComponent(i);

                if (m.isVisible()) {

                    final Dimension d = preferred ? m.getPreferredSize() : m.getMinimumSize();

                    if (rowWidth + d.width > maxWidth) {

                        this.addRow(dim, rowWidth, rowHeight);

                        rowWidth = 0;

                        rowHeight = 0;
                    }

                    // add a horizontal gap for all
                    // components after the first

                    if (rowWidth != 0) {

                        rowWidth += hgap;
                    }

                    rowWidth += d.width;
                    rowHeight = Math.max(rowHeight, d.height);
                }
            }

            this.addRow(dim, rowWidth, rowHeight);

            dim.width += horizontalInsetsAndGap;
            dim.height += insets.top + insets.bottom + (vgap * 2);

            // When inside a scroll pane we need to make sure the preferred
            // size is less than the size of the target container

            final Container scrollPane = SwingUtilities.getAncestorOfClass(JScrollPane.class, target);

            if ((scrollPane != null) && target.isValid()) {

                dim.width -= hgap + 1;
            }

            return dim;
        }
    }

    /*
     * A new row has been completed. Use the dimensions of this row to update the preferred size for the container.
     *
     * @param dim          update the width and height when appropriate
     * @param rowWidth     the width of the row
     * @param rowHeight    the height of the row
     */

    private void addRow(final Dimension dim, final int rowWidth, final int rowHeight) {

        dim.width = Math.max(dim.width, rowWidth);

        if (dim.height > 0) {

            dim.height += this.getVgap();
        }

        dim.height += rowHeight;
    }
}
