/*
 * Data holder for a referential-account link. It is written as one line: the record code, the
 * institution code, an empty field and the referential account code.
 */
package br.telnerio.commons.sped.contabil.blocoi;

import br.telnerio.commons.sped.contabil.RegistroSpedContabil;
import br.telnerio.commons.sped.contabil.RegistroSpedContabilAnotacao;
import br.telnerio.commons.sped.contabil.interfaces.RegistroSpedContabilBlocoI;

@RegistroSpedContabilAnotacao(registro = "I051", descricao = "")
public class RegistroI051 extends RegistroSpedContabil implements RegistroSpedContabilBlocoI {

	public static final long serialVersionUID = -1655372112481028600L;

	private String codigoContaReferencial;
	private String codigoInstituicao;

	public String getCodigoContaReferencial() {
		return codigoContaReferencial;
	}

	public void setCodigoContaReferencial(String codigoContaReferencial) {
		this.codigoContaReferencial = codigoContaReferencial;
	}

	public String getCodigoInstituicao() {
		return codigoInstituicao;
	}

	public void setCodigoInstituicao(String codigoInstituicao) {
		this.codigoInstituicao = codigoInstituicao;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoInstituicao());
		// This empty placeholder keeps the referential code in the fourth position; removing it
		// shifts that value one field to the left.
		appendString(sb, "");
		appendString(sb, getCodigoContaReferencial());
		appendFim(sb);
		return sb.toString();
	}
}
