/*
 * Places components on a GridBagLayout grid, keeping the next free cell in linhaAtual and
 * colunaAtual.
 */
package br.telnerio.desktop.uviewer;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Painel montado em linhas: {@link #adiciona(Component)} põe o componente à direita do
 * anterior e {@link #linha()} passa para a linha de baixo. As chamadas se encadeiam.
 */
public class LayoutedPanel extends JPanel {

	public static final long serialVersionUID = 1L;

	private int linhaAtual;
	private int colunaAtual;

	public LayoutedPanel() {
		super(new GridBagLayout());
	}

	public LayoutedPanel adiciona(Component componente) {
		GridBagConstraints gbc = new GridBagConstraints();
		// The column is read and then advanced, so the first call on a row uses column 0. Every
		// cell stretches horizontally with equal weight and 3 px padding on all sides.
		gbc.gridx = colunaAtual++;
		gbc.gridy = linhaAtual;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(3, 3, 3, 3);
		add(componente, gbc);
		return this;
	}

	public LayoutedPanel linha() {
		linhaAtual++;
		// Resetting the column makes the next adiciona start at the left of the new row. Calling
		// linha twice leaves an empty grid row, which GridBagLayout gives no height.
		colunaAtual = 0;
		return this;
	}
}
