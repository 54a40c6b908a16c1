/*
 * Renders a boolean column: true cells show the text from ProcessamentoOperacao.decodeString,
 * while false and null cells are blank.
 */
package Sistema.Componentes;

import Sistema.RN.Operacao.ProcessamentoOperacao;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class SelecaoCellRenderer extends DefaultTableCellRenderer {

	static final long serialVersionUID = 1L;

	public SelecaoCellRenderer() {
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
	                                               boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);

		if (value == null) {

			this.setValue("");
			return this;
		}

		// Non-null values must be Boolean; the cast throws on any other type.
		if (Boolean.class.cast(value)) {

			this.setValue(ProcessamentoOperacao.decodeString(""));
		} else {

			this.setValue("");
		}

		return this;
	}

}
