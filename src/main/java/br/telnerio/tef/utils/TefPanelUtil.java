/*
 * Adds labelled form rows and filler cells to a Swing panel using GbcB constraints.
 */
package br.telnerio.tef.utils;

import br.telnerio.tef.desktop.swing.GbcB;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Classe de utilitário para JPane
 * 
 *
 */
public class TefPanelUtil {

	private TefPanelUtil() {

	}

	/**
	 * The arguments come as (y, x): the label goes to column x, anchored east with a right inset
	 * of 5, the component to column x + 1, anchored west, and setLabelFor ties the label to the
	 * component.
	 */
	public static void add(int y, int x, String text, JComponent comp, JPanel p) {
		JLabel lbl = new JLabel(text);
		lbl.setLabelFor(comp);
		p.add(lbl, new GbcB().grid(y, x).anchorEast().insetsRight(5)
				.build());
		p.add(comp, new GbcB().grid(y, x + 1).anchorWest().build());
	}

	public static void glue(int y, int x, JPanel p) {
		p.add(Box.createGlue(), new GbcB().grid(y, x).weight(1.0, 1.0).build());
	}
}
