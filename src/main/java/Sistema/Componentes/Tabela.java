/*
 * Table with a transparent background, no grid lines or cell spacing, and fixed column order. It
 * uses the theme's text color unless one is passed. It can size its columns from a PdvTableModel.
 */
package Sistema.Componentes;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import evdemex.AparenciaEvdeMex;

public class Tabela extends JTable {

	public Tabela(TableModel model) {

		this(model, AparenciaEvdeMex.getTema().getCorTabelaFrente());

	}

	public Tabela(TableModel model, Color foreground) {

		super();
		// A null model keeps the default model created by super().
		if (model != null) {

			this.setModel(model);
		}
		this.setOpaque(false);
		this.setIntercellSpacing(new Dimension(0, 0));
		// Alpha zero makes the cell background fully transparent.
		this.setBackground(new Color(0, 0, 0, 0));
		this.setShowHorizontalLines(false);
		this.setShowVerticalLines(false);
		this.setForeground(foreground);
		this.getTableHeader().setReorderingAllowed(false);
	}

	public void ajustarTamanhoColunas() {
		// Columns keep their widths under any other model.
		if (this.getModel() instanceof PdvTableModel) {
			((PdvTableModel) this.getModel()).ajustarTamanhoColunas(this);
		}
	}

}
