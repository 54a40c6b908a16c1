/*
 * Models a C800 line for an electronic coupon (CF-e) and writes it with getLayout. It holds C850
 * summaries in a string-keyed map that callers fill through getCfops. PIS and COFINS are either
 * built up with the null-tolerant soma methods or set directly. getLayout chooses a branch by the
 * situation: a non-taxed coupon writes only its identifying fields and leaves the rest empty,
 * while any other coupon writes the full values. Both branches write thirteen fields after the
 * coupon number, so the line keeps the same width.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.SituacaoDocumentoFiscal;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "C800", descricao = "")
public class RegistroC800 extends RegistroSped implements RegistroBlocoC {

	public static final long serialVersionUID = -454969711787299458L;

	private ModeloNotaFiscal modeloDocumento;
	private String chaveCupom;
	/**
	 * An Integer, so a missing number reaches appendString as null.
	 */
	private Integer numeroCupom;
	private String numeroSat;
	private LocalDate dataEmissao;
	private BigDecimal valorCupom;
	private BigDecimal valorMercadoriasServicos;
	private SituacaoDocumentoFiscal codigoSituacao;
	private BigDecimal valorCofins;
	private BigDecimal valorPIS;
	/**
	 * Summaries under a caller-chosen key; a repeated key replaces the earlier summary.
	 */
	private Map<String, RegistroC850> cfops = new HashMap<>();
	private BigDecimal valorDesconto;
	/**
	 * Only set directly; there is no soma method for ICMS as there is for PIS and COFINS.
	 */
	private BigDecimal valorIcms;

	public ModeloNotaFiscal getModeloDocumento() {
		return modeloDocumento;
	}

	public void setModeloDocumento(ModeloNotaFiscal modeloDocumento) {
		this.modeloDocumento = modeloDocumento;
	}

	public String getChaveCupom() {
		return chaveCupom;
	}

	public void setChaveCupom(String chaveCupom) {
		this.chaveCupom = chaveCupom;
	}

	public Integer getNumeroCupom() {
		return numeroCupom;
	}

	public void setNumeroCupom(Integer numeroCupom) {
		this.numeroCupom = numeroCupom;
	}

	public String getNumeroSat() {
		return numeroSat;
	}

	public void setNumeroSat(String numeroSat) {
		this.numeroSat = numeroSat;
	}

	public LocalDate getDataEmissao() {
		return dataEmissao;
	}

	public void setDataEmissao(LocalDate dataEmissao) {
		this.dataEmissao = dataEmissao;
	}

	public BigDecimal getValorCupom() {
		return valorCupom;
	}

	public void setValorCupom(BigDecimal valorCupom) {
		this.valorCupom = valorCupom;
	}

	public BigDecimal getValorMercadoriasServicos() {
		return valorMercadoriasServicos;
	}

	public void setValorMercadoriasServicos(BigDecimal valorMercadoriasServicos) {
		this.valorMercadoriasServicos = valorMercadoriasServicos;
	}

	public SituacaoDocumentoFiscal getCodigoSituacao() {
		return codigoSituacao;
	}

	public void setCodigoSituacao(SituacaoDocumentoFiscal codigoSituacao) {
		this.codigoSituacao = codigoSituacao;
	}

	public BigDecimal getValorCofins() {
		return valorCofins;
	}

	public void setValorCofins(BigDecimal valorCofins) {
		this.valorCofins = valorCofins;
	}

	public BigDecimal getValorPIS() {
		return valorPIS;
	}

	public void setValorPIS(BigDecimal valorPIS) {
		this.valorPIS = valorPIS;
	}

	public Map<String, RegistroC850> getCfops() {
		return cfops;
	}

	public BigDecimal getValorDesconto() {
		return valorDesconto;
	}

	public void setValorDesconto(BigDecimal valorDesconto) {
		this.valorDesconto = valorDesconto;
	}

	public BigDecimal getValorIcms() {
		return valorIcms;
	}

	public void setValorIcms(BigDecimal valorIcms) {
		this.valorIcms = valorIcms;
	}

	/**
	 * A null argument is ignored, and the first non-null value becomes the total. For example,
	 * null, then 0.30, then 0.20 gives 0.50.
	 */
	public void somaValorCofins(BigDecimal valor) {
		if (valor != null) {
			this.valorCofins = this.valorCofins == null ? valor : this.valorCofins.add(valor);
		}
	}

	public void somaValorPIS(BigDecimal valor) {
		if (valor != null) {
			this.valorPIS = this.valorPIS == null ? valor : this.valorPIS.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// A missing model gives an empty field instead of failing.
		appendString(sb, getModeloDocumento() != null ? getModeloDocumento().getModeloSpedFiscal() : "");
		appendEnum(sb, getCodigoSituacao());
		appendString(sb, getNumeroCupom());
		// Only a situation whose isTributa() is false takes the short branch; a null situation is
		// treated as taxed and writes the full values.
		if (getCodigoSituacao() != null && !getCodigoSituacao().isTributa()) {
			// cancelled CF-e: REG, COD_MOD, COD_SIT, NUM_CFE, NR_SAT and CHV_CFE only
			appendString(sb, "");
			appendString(sb, "");
			appendString(sb, "");
			appendString(sb, "");
			appendString(sb, "");
			appendString(sb, getNumeroSat());
			appendString(sb, getChaveCupom());
			// Six empty fields take the place of the discount, goods value, other charges, ICMS
			// and the two ST fields.
			appendString(sb, "");
			appendString(sb, "");
			appendString(sb, "");
			appendString(sb, "");
			appendString(sb, "");
			appendString(sb, "");
		} else {
			appendData(sb, getDataEmissao());
			appendNumero(sb, getValorCupom(), 2);
			// When PIS and COFINS are switched off, they become two empty fields so the following
			// positions do not move.
			if (isEnviarDadosPisCofinsSpedFiscal()) {
				appendNumero(sb, getValorPIS(), 2);
				appendNumero(sb, getValorCofins(), 2);
			} else {
				appendString(sb, "");
				appendString(sb, "");
			}
			// CNPJ_CPF of the buyer: not kept by the register
			appendString(sb, "");
			appendString(sb, getNumeroSat());
			appendString(sb, getChaveCupom());
			appendNumero(sb, getValorDesconto(), 2);
			appendNumero(sb, getValorMercadoriasServicos(), 2);
			// VL_OUT_DA
			appendString(sb, "");
			appendNumero(sb, getValorIcms(), 2);
			// VL_PIS_ST and VL_COFINS_ST
			appendString(sb, "");
			appendString(sb, "");
		}
		appendFim(sb);
		return sb.toString();
	}
}
