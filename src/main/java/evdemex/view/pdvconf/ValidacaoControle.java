/*
 * Immutable pair of a Swing component and the validator listener for it, set once in the
 * constructor and afterwards only read.
 */
package evdemex.view.pdvconf;

import br.telnerio.desktop.UnicoValidadorListener;

import javax.swing.JComponent;

public class ValidacaoControle {

	private JComponent component;
	private UnicoValidadorListener validador;

	public ValidacaoControle(JComponent component, UnicoValidadorListener validador) {
		this.component = component;
		this.validador = validador;
	}

	public JComponent getComponent() {
		return component;
	}

	public UnicoValidadorListener getValidador() {
		return validador;
	}
}
