/*
 * Lays out a SpringLayout container's children as a compact grid. The first pass fixes each
 * column's x and width, and the second fixes each row's y and height. The running sums then become
 * the container's east and south edges, so its preferred size covers the grid. Children are taken
 * row by row from the container's child list, so they must already be added in that order.
 */
package br.telnerio.commons.core.util;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Grade compacta com SpringLayout: cada coluna tem a largura do seu maior componente e cada linha a altura do seu
 * maior componente.
 */
public final class SpringUtilities {

    private SpringUtilities() {
    }

    /**
     * Maps a grid cell to a child index in row-major order: with 3 columns, row 1 column 2 is
     * child 5. The container must hold at least linhas x colunas children, or getComponent throws.
     * The cast relies on makeCompactGrid having checked the layout.
     */
    private static SpringLayout.Constraints restricoes(int linha, int coluna, Container painel, int colunas) {
        final SpringLayout layout = (SpringLayout) painel.getLayout();
        final Component componente = painel.getComponent(linha * colunas + coluna);
        return layout.getConstraints(componente);
    }

    /**
     * Dispõe os primeiros linhas x colunas componentes do painel (que deve usar SpringLayout) numa grade, a partir
     * de (xInicial, yInicial), com os espaços informados entre colunas e linhas.
     */
    public static void makeCompactGrid(Container painel, int linhas, int colunas, int xInicial, int yInicial,
            int espacoX, int espacoY) {
        // Other layouts are rejected before any cast; the exception message is the layout's class
        // name, or null when no layout is set.
        if (!(painel.getLayout() instanceof SpringLayout)) {
            throw new IllegalArgumentException(painel.getLayout() == null ? null : painel.getLayout().getClass().getName());
        }
        final SpringLayout layout = (SpringLayout) painel.getLayout();

        // x is built as a Spring rather than an int, so each column's position follows later size
        // changes of the components in earlier columns.
        Spring x = Spring.constant(xInicial);
        for (int c = 0; c < colunas; c++) {
            Spring largura = Spring.constant(0);
            for (int l = 0; l < linhas; l++) {
                largura = Spring.max(largura, restricoes(l, c, painel, colunas).getWidth());
            }
            for (int l = 0; l < linhas; l++) {
                final SpringLayout.Constraints r = restricoes(l, c, painel, colunas);
                r.setX(x);
                r.setWidth(largura);
            }
            // The next column starts after this column's width plus the gap. After the last
            // column, x therefore also holds one trailing gap, which ends up in the container's
            // east edge.
            x = Spring.sum(x, Spring.sum(largura, Spring.constant(espacoX)));
        }

        Spring y = Spring.constant(yInicial);
        for (int l = 0; l < linhas; l++) {
            Spring altura = Spring.constant(0);
            for (int c = 0; c < colunas; c++) {
                altura = Spring.max(altura, restricoes(l, c, painel, colunas).getHeight());
            }
            for (int c = 0; c < colunas; c++) {
                final SpringLayout.Constraints r = restricoes(l, c, painel, colunas);
                r.setY(y);
                r.setHeight(altura);
            }
            y = Spring.sum(y, Spring.sum(altura, Spring.constant(espacoY)));
        }

        // Pinning the container's own SOUTH and EAST edges to the final y and x sizes it to the
        // grid, plus the starting offsets and the trailing gaps.
        final SpringLayout.Constraints restricoesPainel = layout.getConstraints(painel);
        restricoesPainel.setConstraint(SpringLayout.SOUTH, y);
        restricoesPainel.setConstraint(SpringLayout.EAST, x);
    }
}
