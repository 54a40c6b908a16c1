/*
 * Entry whose display mask depends on length: up to 11 characters use one mask and longer entries
 * use another. The limit of 18 passed to the superclass sizes the display field, while
 * isTamanhoMaximo stops the raw input at 14.
 */
package Sistema.View.Tecladonumerico;

import Sistema.Model.ComponenteFichaTecnica;
import Sistema.RN.Promocoes.LancaPromocaoQuota;

import br.telnerio.commons.core.util.Util;

public class TecladoNumeroInputCpfCnpj extends TecladoNumericoInput {
	private static final int TAMANHO_MAXIMO_COM_MASCARA = 18;
	private static final int TAMANHO_MAXIMO_SEM_MASCARA = 14;

	public TecladoNumeroInputCpfCnpj() {
		super(LancaPromocaoQuota.decryptString(""), TAMANHO_MAXIMO_COM_MASCARA);
	}

	@Override
	public boolean isTamanhoMaximo() {
		// Uses 14 instead of the 18 given to the superclass, so a fifteenth character is still
		// appended before this becomes true.
		return this.sb.length() > TAMANHO_MAXIMO_SEM_MASCARA;
	}

	@Override
	public String getStringFormatada() {
		if (this.sb.length() == 0) {
			return "";
		}

		// For example, 11 characters take the first mask and the twelfth switches to the second.
		String mask = this.sb.length() <= 11 ? ComponenteFichaTecnica.decodeXorString("") : LancaPromocaoQuota.decryptString("");
		return Util.formatarString(this.sb.toString(), mask);
	}
}
