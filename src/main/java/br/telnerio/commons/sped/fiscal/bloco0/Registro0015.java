/*
 * Writes a three-field line with the registro code, a UF and a state registration, both plain
 * strings set by the caller.
 */
package br.telnerio.commons.sped.fiscal.bloco0;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "0015", descricao = "")
public class Registro0015 extends RegistroSped {

	public static final long serialVersionUID = -3492344320759765761L;

	private String inscricaoEstadual;
	private String uf;

	public String getInscricaoEstadual() {
		return inscricaoEstadual;
	}

	public void setInscricaoEstadual(String inscricaoEstadual) {
		this.inscricaoEstadual = inscricaoEstadual;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// The output puts the UF first and then inscricaoEstadual, the reverse of the order in
		// which the fields are declared.
		appendString(sb, getUf());
		appendString(sb, getInscricaoEstadual());
		appendFim(sb);
		return sb.toString();
	}
}
