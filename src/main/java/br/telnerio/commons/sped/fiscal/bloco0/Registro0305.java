/*
 * Carries a 0305 record's cost center code, funcao and vidaUtil, which getLayout writes in that
 * order after the record code; it is attached to a Registro0300 as that record's child.
 */
package br.telnerio.commons.sped.fiscal.bloco0;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "0305", descricao = "")
public class Registro0305 extends RegistroSped {

	public static final long serialVersionUID = -1288363791188356329L;

	private String codigoCentroCusto;
	private String funcao;
	/**
	 * Primitive int, so an unset vidaUtil stays 0 and reaches getLayout as 0.
	 */
	private int vidaUtil;

	public String getCodigoCentroCusto() {
		return codigoCentroCusto;
	}

	public void setCodigoCentroCusto(String codigoCentroCusto) {
		this.codigoCentroCusto = codigoCentroCusto;
	}

	public String getFuncao() {
		return funcao;
	}

	public void setFuncao(String funcao) {
		this.funcao = funcao;
	}

	public int getVidaUtil() {
		return vidaUtil;
	}

	public void setVidaUtil(int vidaUtil) {
		this.vidaUtil = vidaUtil;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoCentroCusto());
		appendString(sb, getFuncao());
		appendString(sb, getVidaUtil());
		appendFim(sb);
		return sb.toString();
	}
}
