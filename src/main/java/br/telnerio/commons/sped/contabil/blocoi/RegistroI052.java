/*
 * Data holder for an agglutination code. It is written as one line: the record code, one empty
 * field, then the agglutinating account code.
 */
package br.telnerio.commons.sped.contabil.blocoi;

import br.telnerio.commons.sped.contabil.RegistroSpedContabil;
import br.telnerio.commons.sped.contabil.RegistroSpedContabilAnotacao;
import br.telnerio.commons.sped.contabil.interfaces.RegistroSpedContabilBlocoI;

@RegistroSpedContabilAnotacao(registro = "I052", descricao = "")
public class RegistroI052 extends RegistroSpedContabil implements RegistroSpedContabilBlocoI {

	public static final long serialVersionUID = -466920028980088636L;

	private String codigoContaAglutinadora;

	public String getCodigoContaAglutinadora() {
		return codigoContaAglutinadora;
	}

	public void setCodigoContaAglutinadora(String codigoContaAglutinadora) {
		this.codigoContaAglutinadora = codigoContaAglutinadora;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// This field is always empty, but the call can't be dropped because the account code must
		// stay in the third position.
		appendString(sb, "");
		appendString(sb, getCodigoContaAglutinadora());
		appendFim(sb);
		return sb.toString();
	}
}
