/*
 * Holds one agglutinated line of a statement: code, description, group indicator, level, value and
 * movement type. getLayout renders it as one delimited line.
 */
package br.telnerio.commons.sped.contabil.blocoj;

import br.telnerio.commons.domain.pojo.contabil.TipoMovimentoContabil;
import br.telnerio.commons.sped.contabil.RegistroSpedContabil;
import br.telnerio.commons.sped.contabil.RegistroSpedContabilAnotacao;
import br.telnerio.commons.sped.contabil.interfaces.RegistroSpedContabilBlocoJ;

import java.math.BigDecimal;

@RegistroSpedContabilAnotacao(registro = "J100", descricao = "")
public class RegistroJ100 extends RegistroSpedContabil implements RegistroSpedContabilBlocoJ {

	public static final long serialVersionUID = 1969232844277341808L;

	private String codigoAglutinacao;
	private String descricaoAglutinacao;
	/**
	 * The group indicator is a free String, and nothing in this class checks its content.
	 */
	private String indicadorGrupo;
	private Integer nivelAglutinacao;
	private TipoMovimentoContabil tipoMovimentoContabil;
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

	public String getIndicadorGrupo() {
		return indicadorGrupo;
	}

	public void setIndicadorGrupo(String indicadorGrupo) {
		this.indicadorGrupo = indicadorGrupo;
	}

	public Integer getNivelAglutinacao() {
		return nivelAglutinacao;
	}

	public void setNivelAglutinacao(Integer nivelAglutinacao) {
		this.nivelAglutinacao = nivelAglutinacao;
	}

	public TipoMovimentoContabil getTipoMovimentoContabil() {
		return tipoMovimentoContabil;
	}

	public void setTipoMovimentoContabil(TipoMovimentoContabil tipoMovimentoContabil) {
		this.tipoMovimentoContabil = tipoMovimentoContabil;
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
		// The write order is code, level, group indicator, description, value and movement type.
		// The level comes before the indicator and the description, unlike the declaration order.
		appendString(sb, getRegistro());
		appendString(sb, getCodigoAglutinacao());
		appendString(sb, getNivelAglutinacao());
		appendString(sb, getIndicadorGrupo());
		appendString(sb, getDescricaoAglutinacao());
		appendNumero(sb, getValorConta(), 2);
		appendEnum(sb, getTipoMovimentoContabil());
		appendFim(sb);
		return sb.toString();
	}
}
