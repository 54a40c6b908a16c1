/*
 * Accepts a text field's content only when a Serial built from it reports no error; a false result
 * makes Swing keep focus in the field.
 */
package Sistema.Componentes;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

import evdemex.pdvconf.Serial;

public class SerialVerifier extends InputVerifier {

	@Override
	public boolean verify(JComponent input) {

		// The verified component must be a JTextField, or the cast fails.
		String codigo = ((JTextField) input).getText();
		Serial serial = new Serial(codigo);
		if (serial.isErro()) {

			return false;
		}

		return true;
	}

}
