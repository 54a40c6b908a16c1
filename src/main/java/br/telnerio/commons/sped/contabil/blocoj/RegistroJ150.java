/*
 * Holds one line of the result statement. It renders the code, level, description, value and a
 * result-situation indicator, in that order.
 */
package br.telnerio.commons.sped.contabil.blocoj;

import br.telnerio.commons.sped.contabil.IndicadorSituacaoResultado;
import br.telnerio.commons.sped.contabil.RegistroSpedContabil;
import br.telnerio.commons.sped.contabil.RegistroSpedContabilAnotacao;
import br.telnerio.commons.sped.contabil.interfaces.RegistroSpedContabilBlocoJ;

import java.math.BigDecimal;

@RegistroSpedContabilAnotacao(registro = "J150", descricao = "")
public class RegistroJ150 extends RegistroSpedContabil implements RegistroSpedContabilBlocoJ {

	public static final long serialVersionUID = 4994867459452338745L;

	private String codigoAglutinacao;
	private String descricaoAglutinacao;
	private Integer nivelAglutinacao;
	/**
	 * Unlike RegistroJ100, the side of the value is an IndicadorSituacaoResultado rather than a
	 * TipoMovimentoContabil, and there is no group indicator field at all.
	 */
	private IndicadorSituacaoResultado indicadorSituacaoResultado;
	private BigDecimal valorConta;

	public String getCodigoAglutinacao() {
		return codigoAglutinacao;
	}

	public void setCodigoAglutinacao(String codigoAglutinacao) {
		this.codigoAglutinacao = codigoAglutinacao;
	}

	public String getDescricaoAglutinacao() {
		return descricaoAglutinacao;
	}

	public void setDescricaoAglutinacao(String descricaoAglutinacao) {
		this.descricaoAglutinacao = descricaoAglutinacao;
	}

	public Integer getNivelAglutinacao() {
		return nivelAglutinacao;
	}

	public void setNivelAglutinacao(Integer nivelAglutinacao) {
		this.nivelAglutinacao = nivelAglutinacao;
	}

	public IndicadorSituacaoResultado getIndicadorSituacaoResultado() {
		return indicadorSituacaoResultado;
	}

	public void setIndicadorSituacaoResultado(IndicadorSituacaoResultado indicadorSituacaoResultado) {
		this.indicadorSituacaoResultado = indicadorSituacaoResultado;
	}

	public BigDecimal getValorConta() {
		return valorConta;
	}

	public void setValorConta(BigDecimal valorConta) {
		this.valorConta = valorConta;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// Compared with RegistroJ100, this layout has no group indicator, so the description is
		// the fourth field and the value the fifth.
		appendString(sb, getCodigoAglutinacao());
		appendString(sb, getNivelAglutinacao());
		appendString(sb, getDescricaoAglutinacao());
		// The value uses two decimals, and the indicator enum comes last, right after it.
		appendNumero(sb, getValorConta(), 2);
		appendEnum(sb, getIndicadorSituacaoResultado());
		appendFim(sb);
		return sb.toString();
	}
}
