/*
 * Holds the two text fields of a 2111 record, a special-situation code and its complement, and
 * writes them after the register code.
 */
package br.telnerio.commons.sped.fiscal.bloco2drcst;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBloco2drcst;

@RegistroSpedFiscalAnotacao(registro = "2111", descricao = "")
public class Registro2111drcst extends RegistroSped implements RegistroBloco2drcst {

	public static final long serialVersionUID = 2230772965146666197L;

	private String codigoSituacaoEspecial;
	private String complemento;

	public String getCodigoSituacaoEspecial() {
		return codigoSituacaoEspecial;
	}

	public void setCodigoSituacaoEspecial(String codigoSituacaoEspecial) {
		this.codigoSituacaoEspecial = codigoSituacaoEspecial;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	/**
	 * Both values go to appendString exactly as stored; this class does not check the code against
	 * any list.
	 */
	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoSituacaoEspecial());
		appendString(sb, getComplemento());
		appendFim(sb);
		return sb.toString();
	}
}
