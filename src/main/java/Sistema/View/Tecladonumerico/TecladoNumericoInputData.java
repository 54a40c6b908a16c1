/*
 * Entry limited to 8 characters; only the display runs the raw digits through Util.formatarString
 * with a fixed mask, while getString still returns them unformatted.
 */
package Sistema.View.Tecladonumerico;

import Sistema.RN.CartaoFidelidadeHelper;

import br.telnerio.commons.core.util.Util;

public class TecladoNumericoInputData extends TecladoNumericoInput {
	public TecladoNumericoInputData(String descricao) {
		super(descricao, 8);
	}

	@Override
	public String getStringFormatada() {
		return Util.formatarString(this.sb.toString(), CartaoFidelidadeHelper.decodeString(""));
	}
}
