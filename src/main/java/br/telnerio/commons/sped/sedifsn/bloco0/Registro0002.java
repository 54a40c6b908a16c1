/*
 * Holds a state code and the substitute taxpayer's state registration for that state, and renders
 * them after the register code as one delimited line. Neither value is validated here.
 */
package br.telnerio.commons.sped.sedifsn.bloco0;

import br.telnerio.commons.sped.sedifsn.RegistroSedifSn;
import br.telnerio.commons.sped.sedifsn.RegistroSedifSnAnotacao;

@RegistroSedifSnAnotacao(registro = "0002", descricao = "")
public class Registro0002 extends RegistroSedifSn {

	public static final long serialVersionUID = 1997341005243285851L;

	private String uf;
	private String inscricaoEstadualSubstituto;

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public String getInscricaoEstadualSubstituto() {
		return inscricaoEstadualSubstituto;
	}

	public void setInscricaoEstadualSubstituto(String inscricaoEstadualSubstituto) {
		this.inscricaoEstadualSubstituto = inscricaoEstadualSubstituto;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getUf());
		// A null registration is replaced with an empty string before appendIE, while a null state
		// goes to appendString unchanged.
		appendIE(sb, getInscricaoEstadualSubstituto() != null ? getInscricaoEstadualSubstituto() : "");
		appendFim(sb);
		return sb.toString();
	}
}
