/*
 * Pairs a scroll pane with a transparent panel that collects buttons. It also has two static
 * string helpers: decryptString XORs each character with one of two alternating keys, and
 * IIiIiiiIIIII returns its argument unchanged.
 */
package Sistema.Componentes;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TableMenu {

	private JPanel menuPanel;
	private JScrollPane table;

	public TableMenu(JScrollPane table) {

		this.table = table;
		this.menuPanel = new JPanel();
		this.menuPanel.setOpaque(false);
	}

	public void addButton(Button btn) {

		this.menuPanel.add(btn);
	}

	public JScrollPane getTable() {

		return this.table;
	}

	public JPanel getMenuPanel() {

		return this.menuPanel;
	}

	public static String decryptString(String encr) {

		int j;
		int k2 = 3 << 3 ^ 3;
		// The output has the input's length, so empty input returns an empty string and null input
		// throws on length().
		int i = encr.length();
		char[] decSeed = new char[i];
		int k1 = 5 << 4 ^ (2 << 2 ^ 3);
		int k = 5 << 3 ^ 1;
		// walks backwards, alternating the two keys
		for (j = i - 1; j >= 0;) {

			// Example: for length 3, index 2 uses k1, index 1 uses k, and index 0 uses k1; for
			// length 2, index 1 uses k1 and index 0 uses k.
			decSeed[j] = (char) (encr.charAt(j--) ^ k1);
			// Ends the loop after an odd-length input's first character.
			if (j < 0) {

				break;
			}

			decSeed[j] = (char) (encr.charAt(j--) ^ k);
		}

		String result = new String(decSeed);
		return result;
	}

	public static String IIiIiiiIIIII(String s) {
		return s;
	}
}
