/*
 * Holds one boolean flag and writes it as the single field after the record code.
 */
package br.telnerio.commons.sped.contabil.blocoj;

import br.telnerio.commons.sped.contabil.RegistroSpedContabil;
import br.telnerio.commons.sped.contabil.RegistroSpedContabilAnotacao;
import br.telnerio.commons.sped.contabil.interfaces.RegistroSpedContabilBlocoJ;

@RegistroSpedContabilAnotacao(registro = "J001", descricao = "")
public class RegistroJ001 extends RegistroSpedContabil implements RegistroSpedContabilBlocoJ {

	public static final long serialVersionUID = 8981130286925514246L;

	private boolean contemInformacoes;

	/**
	 * The flag is required at construction, so it has no default value.
	 */
	public RegistroJ001(boolean contemInformacoes) {
		this.contemInformacoes = contemInformacoes;
	}

	public boolean getContemInformacoes() {
		return contemInformacoes;
	}

	public void setContemInformacoes(boolean contemInformacoes) {
		this.contemInformacoes = contemInformacoes;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// The mapping is inverted: true is written as "0" and false as "1", so an instance built
		// with true produces a line ending in the field 0.
		appendString(sb, getContemInformacoes() ? "0" : "1");
		appendFim(sb);
		return sb.toString();
	}
}
