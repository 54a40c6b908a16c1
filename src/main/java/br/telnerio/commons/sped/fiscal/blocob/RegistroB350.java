/*
 * Holds one "B350" register as plain values, with no accumulation: an accounting code, the ISS and
 * COSIF accounts, an occurrence count, a service code, four amounts and an observation code. Every
 * field is set directly by the caller and nothing is derived, so getLayout writes exactly what was
 * stored, in declaration order. Strings go through appendString, and amounts go through
 * appendNumero with argument 2.
 */
package br.telnerio.commons.sped.fiscal.blocob;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoB;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "B350", descricao = "")
public class RegistroB350 extends RegistroSped implements RegistroBlocoB {

	public static final long serialVersionUID = 1049162478738613780L;

	private String codigoContabil;
	private String contaIss;
	private String contaCosif;
	/**
	 * A boxed Integer, unlike the int counters of the other registers, so it is null when never
	 * set and is passed as it is to appendString.
	 */
	private Integer quantidadeOcorrencias;
	private String codigoServico;
	private BigDecimal valorContabil;
	private BigDecimal valorBaseIss;
	private BigDecimal aliquotaIss;
	private BigDecimal valorIss;
	/**
	 * Written last, after the ISS amount and just before appendFim.
	 */
	private String codigoObservacao;

	public String getCodigoContabil() {
		return codigoContabil;
	}

	public void setCodigoContabil(String codigoContabil) {
		this.codigoContabil = codigoContabil;
	}

	public String getContaIss() {
		return contaIss;
	}

	public void setContaIss(String contaIss) {
		this.contaIss = contaIss;
	}

	public String getContaCosif() {
		return contaCosif;
	}

	public void setContaCosif(String contaCosif) {
		this.contaCosif = contaCosif;
	}

	public Integer getQuantidadeOcorrencias() {
		return quantidadeOcorrencias;
	}

	public void setQuantidadeOcorrencias(Integer quantidadeOcorrencias) {
		this.quantidadeOcorrencias = quantidadeOcorrencias;
	}

	public String getCodigoServico() {
		return codigoServico;
	}

	public void setCodigoServico(String codigoServico) {
		this.codigoServico = codigoServico;
	}

	public BigDecimal getValorContabil() {
		return valorContabil;
	}

	public void setValorContabil(BigDecimal valorContabil) {
		this.valorContabil = valorContabil;
	}

	public BigDecimal getValorBaseIss() {
		return valorBaseIss;
	}

	public void setValorBaseIss(BigDecimal valorBaseIss) {
		this.valorBaseIss = valorBaseIss;
	}

	public BigDecimal getAliquotaIss() {
		return aliquotaIss;
	}

	public void setAliquotaIss(BigDecimal aliquotaIss) {
		this.aliquotaIss = aliquotaIss;
	}

	public BigDecimal getValorIss() {
		return valorIss;
	}

	public void setValorIss(BigDecimal valorIss) {
		this.valorIss = valorIss;
	}

	public String getCodigoObservacao() {
		return codigoObservacao;
	}

	public void setCodigoObservacao(String codigoObservacao) {
		this.codigoObservacao = codigoObservacao;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoContabil());
		appendString(sb, getContaIss());
		appendString(sb, getContaCosif());
		appendString(sb, getQuantidadeOcorrencias());
		appendString(sb, getCodigoServico());
		appendNumero(sb, getValorContabil(), 2);
		appendNumero(sb, getValorBaseIss(), 2);
		appendNumero(sb, getAliquotaIss(), 2);
		appendNumero(sb, getValorIss(), 2);
		appendString(sb, getCodigoObservacao());
		appendFim(sb);
		return sb.toString();
	}
}
