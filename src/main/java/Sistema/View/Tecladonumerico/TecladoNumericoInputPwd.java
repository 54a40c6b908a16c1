/*
 * Entry of up to 50 characters that displays one '*' per typed character, while getString still
 * returns the real characters.
 */
package Sistema.View.Tecladonumerico;

import br.telnerio.commons.core.util.Util;

public class TecladoNumericoInputPwd extends TecladoNumericoInput {
	public TecladoNumericoInputPwd(String descricao) {
		super(descricao, 50);
	}

	@Override
	public String getStringFormatada() {
		return this.sb.length() == 0 ? "" : Util.replicate('*', this.sb.length());
	}
}
