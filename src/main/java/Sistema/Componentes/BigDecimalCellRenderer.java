/*
 * Renders BigDecimal cells in a JTable through one of seven DecimalFormat patterns, chosen by a
 * fixed decimal count or else by the value's own scale. Formatted values are right-aligned, and
 * zeros can optionally be shown as blank. getTableCellRendererComponent lets the superclass set
 * colors and default text first, then renderer replaces that text when a format exists for the
 * count. A null value gives an empty cell, and values of other types keep the superclass text.
 */
package Sistema.Componentes;

import Sistema.Model.UsuarioPdv;
import Sistema.Sql.ConexaoEvdeMex;

import java.awt.Component;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class BigDecimalCellRenderer extends DefaultTableCellRenderer {
    static final long serialVersionUID = 1L;
    private DecimalFormat[] decimalFormat;
    private boolean mostrarZero;
    private int decimais;

    public BigDecimalCellRenderer() {
        this(false);
    }

    public BigDecimalCellRenderer(boolean mostrar) {
    	this(mostrar,-1);
    }
    
    public BigDecimalCellRenderer(boolean mostrar,int casas) {
        super();
        // setup runs before the fields are assigned because it sets mostrarZero to true; the
        // constructor's own value must come after it to take effect.
        setup();
        mostrarZero = mostrar;
        // A negative count, as the one- and no-argument constructors pass, means each value is
        // formatted with its own scale.
        decimais = casas;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,boolean isSelected, boolean hasFocus,int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus,row, column);
        if (value == null) {
            setValue("");
            return this;
        }
        if (value instanceof BigDecimal){
            BigDecimal bd = (BigDecimal)value;
            if (decimais>-1) {
            	renderer(bd,decimais);
            }else {
            	// Example: with decimais at -1, 12.50 has scale 2 and uses decimalFormat[2]. A
            	// value of scale 7 or more fails the bounds test in renderer and keeps the
            	// superclass text.
            	renderer(bd,bd.scale());
            }
        }
        return this;
    }

	private void renderer(BigDecimal valor, int casas) {
		if (casas < decimalFormat.length) {
            if (mostrarZero) {
                setValue(decimalFormat[casas].format(valor));
                setHorizontalAlignment(SwingConstants.RIGHT);
            } else {
                // compareTo ignores scale, so 0, 0.0 and 0.00 all blank the cell, whereas
                // BigDecimal.equals would treat them as different values.
                if (valor.compareTo(BigDecimal.ZERO) == 0)
                    setValue("");
                else {
                    setValue(decimalFormat[casas].format(valor));
                    setHorizontalAlignment(SwingConstants.RIGHT);
            	}
            }
        }
	}

    private void setup() {
        mostrarZero = true;
        decimalFormat = new DecimalFormat[7];
        decimalFormat[0] = new DecimalFormat(ConexaoEvdeMex.unmaskAlternatingXor(""));
        decimalFormat[1] = new DecimalFormat(UsuarioPdv.decodeString(""));
        decimalFormat[2] = new DecimalFormat(ConexaoEvdeMex.unmaskAlternatingXor(""));
        decimalFormat[3] = new DecimalFormat(UsuarioPdv.decodeString(""));
        decimalFormat[4] = new DecimalFormat(ConexaoEvdeMex.unmaskAlternatingXor(""));
        decimalFormat[5] = new DecimalFormat(UsuarioPdv.decodeString(""));
        decimalFormat[6] = new DecimalFormat(ConexaoEvdeMex.unmaskAlternatingXor(""));

    }

}
