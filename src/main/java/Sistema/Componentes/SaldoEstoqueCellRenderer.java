/*
 * Renders BigDecimal cells as right-aligned text, choosing one of seven DecimalFormat patterns by
 * number of decimals. That number is either fixed in the constructor or taken from each value's
 * scale. mostrarZero decides whether zero values are shown or left blank. Other non-null types
 * keep the text set by the default renderer.
 */
package Sistema.Componentes;

import Sistema.Control.Selfcheckout.Gourmet.Pojo.OpcionalDisponivel;
import Sistema.RN.GeraHtmlValePresente;

import java.awt.Component;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class SaldoEstoqueCellRenderer extends DefaultTableCellRenderer {

	/**
	 * Indexed by the number of decimals, 0 to 6.
	 */
	private DecimalFormat[] decimalFormat;
	private boolean mostrarZero;
	private int decimais;

	public SaldoEstoqueCellRenderer() {
		// -1 means the decimals come from each value's own scale.
		this(false, -1);
	}

	public SaldoEstoqueCellRenderer(boolean mostrarzero) {
		this(mostrarzero, -1);
	}

	public SaldoEstoqueCellRenderer(boolean mostrarzero, int decimais) {
		// setup runs first because it sets mostrarZero itself; the assignment after it makes the
		// argument take effect.
		this.setup();
		this.mostrarZero = mostrarzero;
		this.decimais = decimais;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
	                                               boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);

		if (value == null) {

			this.setValue(GeraHtmlValePresente.xorDecodeText(""));
			return this;
		}

		if (value instanceof BigDecimal) {

			BigDecimal bd = (BigDecimal) value;
			// Example: with decimais 2, a value of 1.500 uses decimalFormat[2]; with -1, its scale
			// of 3 selects decimalFormat[3].
			if (this.decimais > -1) {

				this.renderer(bd, this.decimais);
				return this;
			}
			this.renderer(bd, bd.scale());
		}

		return this;
	}

	private void renderer(BigDecimal bd, int decimais) {

		// Decimals of 7 or more skip formatting, leaving the default renderer's text.
		if (decimais < this.decimalFormat.length) {

			if (this.mostrarZero) {

				this.setValue(this.decimalFormat[decimais].format(bd));
				this.setHorizontalAlignment(SwingConstants.RIGHT);
				return;
			}

			// compareTo treats 0.00 and 0 alike, so any zero value is blanked.
			if (bd.compareTo(BigDecimal.ZERO) == 0) {

				this.setValue("");
				return;
			}

			this.setValue(this.decimalFormat[decimais].format(bd));
			this.setHorizontalAlignment(SwingConstants.RIGHT);
		}
	}

	private void setup() {

		this.mostrarZero = true;
		this.decimalFormat = new DecimalFormat[7];

		this.decimalFormat[0] = new DecimalFormat(OpcionalDisponivel.decodeXorString(""));
		this.decimalFormat[1] = new DecimalFormat(GeraHtmlValePresente.xorDecodeText(""));
		this.decimalFormat[2] = new DecimalFormat(OpcionalDisponivel.decodeXorString(""));
		this.decimalFormat[3] = new DecimalFormat(GeraHtmlValePresente.xorDecodeText(""));
		this.decimalFormat[4] = new DecimalFormat(OpcionalDisponivel.decodeXorString(""));
		this.decimalFormat[5] = new DecimalFormat(GeraHtmlValePresente.xorDecodeText(""));
		this.decimalFormat[6] = new DecimalFormat(OpcionalDisponivel.decodeXorString(""));
	}
}
