/*
 * Combo box model that lists the given serial names first, followed by 256 generated entries.
 */
package evdemex.view.pdvconf;

import javax.swing.DefaultComboBoxModel;

import unnamed.XorStringDecoderA;

public class SerialComboModel extends DefaultComboBoxModel<String> {

	public SerialComboModel() {
		this(new String[0]);
	}

	public SerialComboModel(String[] vetSerial) {
		super();
		for (String serial : vetSerial) {
			addElement(serial);
		}
		// Each entry is the same prefix string followed by a number from 1 to 256.
		for (int x = 1; x <= 256; x++) {
			addElement(XorStringDecoderA.decryptWithFixedKey("") + x);
		}
	}
}
