/*
 * Limits typing to digits, at most eight of them. On losing focus, a full eight-digit value is
 * rewritten with a hyphen after the fifth digit.
 */
package Sistema.Componentes;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Campo do CEP: aceita só os 8 dígitos (o hífen é posto ao sair do campo, no formato 00000-000).
 */
public class CepInput extends TextInput {

	private static final int DIGITOS_CEP = 8;

	public CepInput(boolean campoObrigatorio) {
		// A width of nine leaves room for the hyphen added on focus loss.
		super(DIGITOS_CEP + 1, campoObrigatorio);
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				char c = e.getKeyChar();
				// Control characters such as backspace pass through, so the user can still edit.
				if (Character.isISOControl(c)) {
					return;
				}
				// The limit counts digits only. With 12345-678 shown, a further digit is refused
				// even though the text has nine characters.
				if (!Character.isDigit(c) || getCep().length() >= DIGITOS_CEP) {
					e.consume();
				}
			}
		});
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				formata();
			}
		});
	}

	// Só os dígitos do CEP digitado
	public String getCep() {
		String texto = getText();
		return texto == null ? "" : texto.replaceAll("\\D", "");
	}

	private void formata() {
		String cep = getCep();
		if (cep.length() == DIGITOS_CEP) {
			String formatado = cep.substring(0, 5) + '-' + cep.substring(5);
			// The text is set only when it differs. A value with fewer than eight digits is left
			// as typed.
			if (!formatado.equals(getText())) {
				setText(formatado);
			}
		}
	}
}
