/*
 * Record holding administradora and numeroInscricao, written in that order after the record code.
 */
package br.telnerio.commons.sped.contabil.bloco0;

import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.sped.contabil.RegistroSpedContabil;
import br.telnerio.commons.sped.contabil.RegistroSpedContabilAnotacao;
import br.telnerio.commons.sped.contabil.interfaces.RegistroSpedContabilBloco0;

@RegistroSpedContabilAnotacao(registro = "0007", descricao = "")
public class Registro0007 extends RegistroSpedContabil implements RegistroSpedContabilBloco0 {

	public static final long serialVersionUID = -418247084876023833L;

	private String administradora;
	private String numeroInscricao;

	public String getAdministradora() {
		return administradora;
	}

	public void setAdministradora(String administradora) {
		this.administradora = administradora;
	}

	public String getNumeroInscricao() {
		return numeroInscricao;
	}

	public void setNumeroInscricao(String numeroInscricao) {
		this.numeroInscricao = numeroInscricao;
	}

	@Override
	public String getLayout() {
		// Both values go through appendString, so accents are removed and each is capped at 255
		// characters. A null value still yields a field, which keeps the line's field count fixed.
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getAdministradora());
		appendString(sb, getNumeroInscricao());
		appendFim(sb);
		return sb.toString();
	}
}
