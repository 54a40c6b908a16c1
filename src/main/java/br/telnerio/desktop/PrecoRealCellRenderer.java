/*
 * Price cell renderer built with the default constructor and setIncluirStringReal turned on.
 */
package br.telnerio.desktop;

public class PrecoRealCellRenderer extends PrecoCellRenderer
{
	public PrecoRealCellRenderer()
	{
		super();
		setIncluirStringReal(true);
	}
}
