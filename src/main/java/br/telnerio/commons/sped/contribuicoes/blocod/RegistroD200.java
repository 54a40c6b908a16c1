/*
 * Models a D200 record that summarizes a range of transport documents by model, situation, series,
 * CFOP and reference date. It accumulates the range total through somaValorTotal.
 * addRegistroFCompetenciaConsolidado merges per-tax figures into consolidated entries, one per
 * combination of CST, rate, model, CFOP and account. It also holds D201, D205 and D209 children.
 * getNumeroSerie may zero-pad the series depending on the constructor flag and the model, and
 * getLayout writes that padded value.
 */
package br.telnerio.commons.sped.contribuicoes.blocod;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroFCompetenciaConsolidado;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoDPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.SituacaoDocumentoFiscal;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "D200", descricao = "")
public class RegistroD200 extends RegistroSped implements RegistroBlocoDPisCofins {

	public static final long serialVersionUID = -5300198416528737392L;

	private SituacaoDocumentoFiscal situacaoDocumentoFiscal;
	private String numeroSerie;
	private String cfop;
	private Long numeroInicial;
	private Long numeroFinal;
	private LocalDate dataReferente;
	/**
	 * D209 children are keyed by Long and D201/D205 by String, so a repeated key replaces the
	 * earlier child.
	 */
	private Map<Long, RegistroD209> registrosD209 = new HashMap<>();
	private Map<String, RegistroD201> registroD201 = new HashMap<>();
	private Map<String, RegistroD205> registroD205 = new HashMap<>();
	private ModeloNotaFiscal modeloNotaFiscal;
	private BigDecimal valorTotal;
	private List<RegistroFCompetenciaConsolidado> apuracaoCompetenciaConsolidado = new ArrayList<>();
	/**
	 * Fixed at construction; it is one of the conditions getNumeroSerie checks before padding.
	 */
	private boolean formatarSerie;

	public RegistroD200(boolean formatarSerie) {
		this.formatarSerie = formatarSerie;
	}

	public SituacaoDocumentoFiscal getSituacaoDocumentoFiscal() {
		return situacaoDocumentoFiscal;
	}

	public void setSituacaoDocumentoFiscal(SituacaoDocumentoFiscal situacaoDocumentoFiscal) {
		this.situacaoDocumentoFiscal = situacaoDocumentoFiscal;
	}

	public String getCfop() {
		return cfop;
	}

	public void setCfop(String cfop) {
		this.cfop = cfop;
	}

	public Long getNumeroInicial() {
		return numeroInicial;
	}

	public void setNumeroInicial(Long numeroInicial) {
		this.numeroInicial = numeroInicial;
	}

	public Long getNumeroFinal() {
		return numeroFinal;
	}

	public void setNumeroFinal(Long numeroFinal) {
		this.numeroFinal = numeroFinal;
	}

	public LocalDate getDataReferente() {
		return dataReferente;
	}

	public void setDataReferente(LocalDate dataReferente) {
		this.dataReferente = dataReferente;
	}

	public Map<Long, RegistroD209> getRegistrosD209() {
		return registrosD209;
	}

	public Map<String, RegistroD201> getRegistroD201() {
		return registroD201;
	}

	public Map<String, RegistroD205> getRegistroD205() {
		return registroD205;
	}

	public ModeloNotaFiscal getModeloNotaFiscal() {
		return modeloNotaFiscal;
	}

	public void setModeloNotaFiscal(ModeloNotaFiscal modeloNotaFiscal) {
		this.modeloNotaFiscal = modeloNotaFiscal;
	}

	public BigDecimal getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(BigDecimal valorTotal) {
		this.valorTotal = valorTotal;
	}

	public List<RegistroFCompetenciaConsolidado> getApuracaoCompetenciaConsolidado() {
		return apuracaoCompetenciaConsolidado;
	}

	/**
	 * A null argument is skipped and the first non-null value becomes the total. For example,
	 * 80.00 then 20.00 gives 100.00.
	 */
	public void somaValorTotal(BigDecimal valor) {
		if (valor != null) {
			this.valorTotal = this.valorTotal == null ? valor : this.valorTotal.add(valor);
		}
	}

	public void addRegistroFCompetenciaConsolidado(BigDecimal valorReceita, String cstPis, BigDecimal valorDescontoPis, BigDecimal basePis, BigDecimal aliquotaPis,
			BigDecimal valorPis, String cstCofins, BigDecimal valorDescontoCofins, BigDecimal baseCofins, BigDecimal aliquotaCofins, BigDecimal valorCofins,
			String modeloDocumento, String cfop, String conta, String informacaoComplementar) {
		// Linear scan for an existing entry with the same PIS CST and rate, COFINS CST and rate,
		// model, CFOP and account. The receipt value, discounts, bases and taxes are not part of
		// this match, and neither is informacaoComplementar.
		for (RegistroFCompetenciaConsolidado apuracao : getApuracaoCompetenciaConsolidado()) {
			if (apuracao.isMesmaApuracao(cstPis, aliquotaPis, cstCofins, aliquotaCofins, modeloDocumento, cfop, conta)) {
				// On a match, only the amounts are added; the rates and the other matching fields
				// are not passed, and informacaoComplementar is not passed either, so this call
				// cannot change them. For example, two calls with CST 01, the same rate, the same
				// CFOP and the same account, and receipts 100 and 50, leave one entry with 150.
				apuracao.somaValores(valorReceita, valorDescontoPis, basePis, valorPis, valorDescontoCofins, baseCofins, valorCofins);
				// Returning here keeps each key combination in one entry and prevents the append
				// below.
				return;
			}
		}
		// No entry matched, so a new one is appended with all fields, informacaoComplementar
		// included.
		getApuracaoCompetenciaConsolidado().add(new RegistroFCompetenciaConsolidado(valorReceita, cstPis, valorDescontoPis, basePis, aliquotaPis, valorPis,
				cstCofins, valorDescontoCofins, baseCofins, aliquotaCofins, valorCofins, modeloDocumento, cfop, conta, informacaoComplementar));
	}

	public String getNumeroSerie() {
		// Padding needs all of these: the constructor flag is true, the series is non-null, the
		// model is present and returns true from isFormatarSerieC100, and the series is shorter
		// than 3 characters. For example, series "1" under those conditions goes through
		// Util.zeroEsquerda with width 3, while "123" or a record built with false is returned
		// unchanged.
		if (formatarSerie && numeroSerie != null && getModeloNotaFiscal() != null && getModeloNotaFiscal().isFormatarSerieC100() && numeroSerie.length() < 3) {
			return Util.zeroEsquerda(numeroSerie, 3);
		}
		return numeroSerie;
	}

	public void setNumeroSerie(String numeroSerie) {
		this.numeroSerie = numeroSerie;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// A missing model writes an empty string rather than null.
		appendString(sb, getModeloNotaFiscal() != null ? getModeloNotaFiscal().getModeloSpedFiscal() : "");
		appendEnum(sb, getSituacaoDocumentoFiscal());
		appendString(sb, getNumeroSerie());
		// Writes a fixed empty field between the series and the initial number.
		appendString(sb, "");
		appendString(sb, getNumeroInicial());
		appendString(sb, getNumeroFinal());
		appendString(sb, getCfop());
		appendData(sb, getDataReferente());
		appendNumero(sb, getValorTotal(), 2);
		// The field after the total is always written as zero, whatever the record holds.
		appendNumero(sb, BigDecimal.ZERO, 2);
		appendFim(sb);
		return sb.toString();
	}
}
