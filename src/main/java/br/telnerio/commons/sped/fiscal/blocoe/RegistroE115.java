/*
 * Holds one additional settlement item (a code, an amount and a description) and writes them as a
 * single line in that order, the amount with two decimals.
 */
package br.telnerio.commons.sped.fiscal.blocoe;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "E115", descricao = "")
public class RegistroE115 extends RegistroSped {

	public static final long serialVersionUID = 6639060681927622668L;

	/**
	 * Fields are null until set; the class holds no reference to the RegistroE110 list or map that
	 * may contain it.
	 */
	private String codigoInformacaoAdicional;
	private BigDecimal valorInformacaoAdicional;
	private String descricaoComplementar;

	public String getCodigoInformacaoAdicional() {
		return codigoInformacaoAdicional;
	}

	public void setCodigoInformacaoAdicional(String codigoInformacaoAdicional) {
		this.codigoInformacaoAdicional = codigoInformacaoAdicional;
	}

	public BigDecimal getValorInformacaoAdicional() {
		return valorInformacaoAdicional;
	}

	public void setValorInformacaoAdicional(BigDecimal valorInformacaoAdicional) {
		this.valorInformacaoAdicional = valorInformacaoAdicional;
	}

	public String getDescricaoComplementar() {
		return descricaoComplementar;
	}

	public void setDescricaoComplementar(String descricaoComplementar) {
		this.descricaoComplementar = descricaoComplementar;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoInformacaoAdicional());
		// The amount comes between code and description, unlike RegistroE111, where the
		// description precedes the value.
		appendNumero(sb, getValorInformacaoAdicional(), 2);
		appendString(sb, getDescricaoComplementar());
		appendFim(sb);
		return sb.toString();
	}
}
