/*
 * Holds one "B460" deduction register as plain values set by the caller, with no totals or derived
 * fields. getLayout writes the deduction indicator, the amount, the process number, the process
 * indicator and description, the observation code and the obligation indicator, in that order. The
 * amount is the only field passed to appendNumero; the rest are strings passed unchanged to
 * appendString.
 */
package br.telnerio.commons.sped.fiscal.blocob;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoB;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "B460", descricao = "")
public class RegistroB460 extends RegistroSped implements RegistroBlocoB {

	public static final long serialVersionUID = -1804905793361731321L;

	private String indicadorDeducao;
	/**
	 * The only numeric field; it is set directly and never summed, so the caller must supply the
	 * final value.
	 */
	private BigDecimal valorDeducao;
	private String numeroProcesso;
	private String indicadorProcesso;
	private String descricaoProcesso;
	private String codigoObservacao;
	private String indicadorObrigacao;

	public String getIndicadorDeducao() {
		return indicadorDeducao;
	}

	public void setIndicadorDeducao(String indicadorDeducao) {
		this.indicadorDeducao = indicadorDeducao;
	}

	public BigDecimal getValorDeducao() {
		return valorDeducao;
	}

	public void setValorDeducao(BigDecimal valorDeducao) {
		this.valorDeducao = valorDeducao;
	}

	public String getNumeroProcesso() {
		return numeroProcesso;
	}

	public void setNumeroProcesso(String numeroProcesso) {
		this.numeroProcesso = numeroProcesso;
	}

	public String getIndicadorProcesso() {
		return indicadorProcesso;
	}

	public void setIndicadorProcesso(String indicadorProcesso) {
		this.indicadorProcesso = indicadorProcesso;
	}

	public String getDescricaoProcesso() {
		return descricaoProcesso;
	}

	public void setDescricaoProcesso(String descricaoProcesso) {
		this.descricaoProcesso = descricaoProcesso;
	}

	public String getCodigoObservacao() {
		return codigoObservacao;
	}

	public void setCodigoObservacao(String codigoObservacao) {
		this.codigoObservacao = codigoObservacao;
	}

	public String getIndicadorObrigacao() {
		return indicadorObrigacao;
	}

	public void setIndicadorObrigacao(String indicadorObrigacao) {
		this.indicadorObrigacao = indicadorObrigacao;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getIndicadorDeducao());
		appendNumero(sb, getValorDeducao(), 2);
		appendString(sb, getNumeroProcesso());
		appendString(sb, getIndicadorProcesso());
		appendString(sb, getDescricaoProcesso());
		appendString(sb, getCodigoObservacao());
		appendString(sb, getIndicadorObrigacao());
		appendFim(sb);
		return sb.toString();
	}
}
