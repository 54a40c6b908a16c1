/*
 * Abstract base holding the header and totals of one fiscal document as mutable fields shared by
 * the concrete document records, which extend RegistroSef. Every value is set and read through
 * plain accessors with no checks, so a null stays null until a subclass or caller reads it. The
 * only logic, descricaoNotaFiscal, assembles a short identifier from model, series, number and
 * date, tolerating any of them being missing.
 */
package br.telnerio.commons.sped.sef;

import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.sped.fiscal.TipoOperacao;

import java.math.BigDecimal;
import java.time.LocalDate;

import unnamed.XorStringDecoderB;

public abstract class RegistroSefDocumentoFiscal extends RegistroSef {

	/**
	 * ICMS and IPI split values (exempt or non-taxed, other, base) kept as BigDecimal; no field
	 * here gets a default, so null means not set.
	 */
	private BigDecimal valorIsentoNaoTributadoIcms;
	private BigDecimal valorOutrasIcms;
	private BigDecimal valorBaseIpi;
	private BigDecimal valorOutrasIpi;
	private BigDecimal valorIsentoNaoTributadoIpi;
	/**
	 * Operation type, issuer kind and participant code identifying the parties; tipoEmitente is
	 * held as the raw AbstractEnum, so any enum implementing that interface is accepted.
	 */
	private TipoOperacao tipoOperacao;
	private AbstractEnum tipoEmitente;
	private String codigoParticipante;
	private ModeloNotaFiscal modelo;
	/**
	 * Status of the document; its isConsiderarValores separates cancelled, denied and voided
	 * documents from the rest.
	 */
	private SituacaoDocumento situacao;
	private String serie;
	private String numeroDocumento;
	/**
	 * Primitive flag, so it starts as false rather than null, unlike the wrapper-typed fields
	 * around it.
	 */
	private boolean origemPafEcf;
	private String chaveAcesso;
	/**
	 * Two dates: descricaoNotaFiscal prefers dataDocumento and falls back to dataEmissao only when
	 * the former is null.
	 */
	private LocalDate dataEmissao;
	private LocalDate dataDocumento;
	private String codigoCFOP;
	private TipoPagamento tipoPagamento;
	/**
	 * Document total and its parts (discount, surcharge, goods, freight, insurance, other
	 * expenses); nothing here checks that the parts add up to valorDocumento.
	 */
	private BigDecimal valorDocumento;
	private BigDecimal valorDesconto;
	private BigDecimal valorAcrescimo;
	private BigDecimal valorMercadorias;
	private BigDecimal valorFrete;
	private BigDecimal valorSeguro;
	private BigDecimal valorOutrasDespesas;
	/**
	 * ISS indicator and taxed amount, followed by the ICMS, ICMS ST, ICMS advance and IPI amounts.
	 */
	private IndicadorExigibilidadeISS indicadorExigibilidadeIss;
	private BigDecimal valorOperacaoTributadoIss;
	private BigDecimal valorBaseIcms;
	private BigDecimal valorIcms;
	private BigDecimal valorBaseIcmsST;
	private BigDecimal valorIcmsST;
	private BigDecimal valorIcmsAntecipacao;
	private BigDecimal valorIpi;
	private String codigoObservacao;

	/** Identificação do documento nas mensagens de validação: modelo, série, número e data. */
	protected String descricaoNotaFiscal() {
		// Built piece by piece so that a missing part is skipped or left empty instead of printing
		// "null".
		StringBuilder descricao = new StringBuilder();
		// The model is optional: when null, neither its id nor the separator after it is written,
		// so the text starts with the series.
		if (getModelo() != null) {
			// Only the model's id is used, followed by a constant text taken from
			// XorStringDecoderB.decode.
			descricao.append(getModelo().getId()).append(XorStringDecoderB.decode(""));
		}
		// Series and number are always written, with null replaced by an empty string, so their
		// positions stay fixed even when unknown.
		descricao.append(getSerie() == null ? "" : getSerie()).append(XorStringDecoderB.decode(""));
		descricao.append(getNumeroDocumento() == null ? "" : getNumeroDocumento());
		// The document date wins over the issue date; when both are null, the date part and its
		// leading separator are omitted.
		LocalDate data = getDataDocumento() != null ? getDataDocumento() : getDataEmissao();
		if (data != null) {
			// For example, with model null, series "1", number "45" and only dataEmissao set, the
			// result is "1", the decoded text, "45", the decoded text again and the issue date in
			// the ISO year-month-day form of LocalDate.toString.
			descricao.append(XorStringDecoderB.decode("")).append(data);
		}
		return descricao.toString();
	}

	public BigDecimal getValorIsentoNaoTributadoIcms() {
		return valorIsentoNaoTributadoIcms;
	}

	public void setValorIsentoNaoTributadoIcms(BigDecimal valorIsentoNaoTributadoIcms) {
		this.valorIsentoNaoTributadoIcms = valorIsentoNaoTributadoIcms;
	}

	public BigDecimal getValorOutrasIcms() {
		return valorOutrasIcms;
	}

	public void setValorOutrasIcms(BigDecimal valorOutrasIcms) {
		this.valorOutrasIcms = valorOutrasIcms;
	}

	public BigDecimal getValorBaseIpi() {
		return valorBaseIpi;
	}

	public void setValorBaseIpi(BigDecimal valorBaseIpi) {
		this.valorBaseIpi = valorBaseIpi;
	}

	public BigDecimal getValorOutrasIpi() {
		return valorOutrasIpi;
	}

	public void setValorOutrasIpi(BigDecimal valorOutrasIpi) {
		this.valorOutrasIpi = valorOutrasIpi;
	}

	public BigDecimal getValorIsentoNaoTributadoIpi() {
		return valorIsentoNaoTributadoIpi;
	}

	public void setValorIsentoNaoTributadoIpi(BigDecimal valorIsentoNaoTributadoIpi) {
		this.valorIsentoNaoTributadoIpi = valorIsentoNaoTributadoIpi;
	}

	public TipoOperacao getTipoOperacao() {
		return tipoOperacao;
	}

	public void setTipoOperacao(TipoOperacao tipoOperacao) {
		this.tipoOperacao = tipoOperacao;
	}

	public AbstractEnum getTipoEmitente() {
		return tipoEmitente;
	}

	public void setTipoEmitente(AbstractEnum tipoEmitente) {
		this.tipoEmitente = tipoEmitente;
	}

	public String getCodigoParticipante() {
		return codigoParticipante;
	}

	public void setCodigoParticipante(String codigoParticipante) {
		this.codigoParticipante = codigoParticipante;
	}

	/**
	 * descricaoNotaFiscal reads only getId from the returned model.
	 */
	public ModeloNotaFiscal getModelo() {
		return modelo;
	}

	public void setModelo(ModeloNotaFiscal modelo) {
		this.modelo = modelo;
	}

	public SituacaoDocumento getSituacao() {
		return situacao;
	}

	public void setSituacao(SituacaoDocumento situacao) {
		this.situacao = situacao;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public String getNumeroDocumento() {
		return numeroDocumento;
	}

	public void setNumeroDocumento(String numeroDocumento) {
		this.numeroDocumento = numeroDocumento;
	}

	public boolean isOrigemPafEcf() {
		return origemPafEcf;
	}

	public void setOrigemPafEcf(boolean origemPafEcf) {
		this.origemPafEcf = origemPafEcf;
	}

	public String getChaveAcesso() {
		return chaveAcesso;
	}

	public void setChaveAcesso(String chaveAcesso) {
		this.chaveAcesso = chaveAcesso;
	}

	/**
	 * Fallback date for descricaoNotaFiscal, used only when dataDocumento is null.
	 */
	public LocalDate getDataEmissao() {
		return dataEmissao;
	}

	public void setDataEmissao(LocalDate dataEmissao) {
		this.dataEmissao = dataEmissao;
	}

	/**
	 * Read first by descricaoNotaFiscal when it chooses which date to print.
	 */
	public LocalDate getDataDocumento() {
		return dataDocumento;
	}

	public void setDataDocumento(LocalDate dataDocumento) {
		this.dataDocumento = dataDocumento;
	}

	public String getCodigoCFOP() {
		return codigoCFOP;
	}

	public void setCodigoCFOP(String codigoCFOP) {
		this.codigoCFOP = codigoCFOP;
	}

	public TipoPagamento getTipoPagamento() {
		return tipoPagamento;
	}

	public void setTipoPagamento(TipoPagamento tipoPagamento) {
		this.tipoPagamento = tipoPagamento;
	}

	public BigDecimal getValorDocumento() {
		return valorDocumento;
	}

	public void setValorDocumento(BigDecimal valorDocumento) {
		this.valorDocumento = valorDocumento;
	}

	public BigDecimal getValorDesconto() {
		return valorDesconto;
	}

	public void setValorDesconto(BigDecimal valorDesconto) {
		this.valorDesconto = valorDesconto;
	}

	public BigDecimal getValorAcrescimo() {
		return valorAcrescimo;
	}

	public void setValorAcrescimo(BigDecimal valorAcrescimo) {
		this.valorAcrescimo = valorAcrescimo;
	}

	public BigDecimal getValorMercadorias() {
		return valorMercadorias;
	}

	public void setValorMercadorias(BigDecimal valorMercadorias) {
		this.valorMercadorias = valorMercadorias;
	}

	public BigDecimal getValorFrete() {
		return valorFrete;
	}

	public void setValorFrete(BigDecimal valorFrete) {
		this.valorFrete = valorFrete;
	}

	public BigDecimal getValorSeguro() {
		return valorSeguro;
	}

	public void setValorSeguro(BigDecimal valorSeguro) {
		this.valorSeguro = valorSeguro;
	}

	public BigDecimal getValorOutrasDespesas() {
		return valorOutrasDespesas;
	}

	public void setValorOutrasDespesas(BigDecimal valorOutrasDespesas) {
		this.valorOutrasDespesas = valorOutrasDespesas;
	}

	public IndicadorExigibilidadeISS getIndicadorExigibilidadeIss() {
		return indicadorExigibilidadeIss;
	}

	public void setIndicadorExigibilidadeIss(IndicadorExigibilidadeISS indicadorExigibilidadeIss) {
		this.indicadorExigibilidadeIss = indicadorExigibilidadeIss;
	}

	public BigDecimal getValorOperacaoTributadoIss() {
		return valorOperacaoTributadoIss;
	}

	public void setValorOperacaoTributadoIss(BigDecimal valorOperacaoTributadoIss) {
		this.valorOperacaoTributadoIss = valorOperacaoTributadoIss;
	}

	public BigDecimal getValorBaseIcms() {
		return valorBaseIcms;
	}

	public void setValorBaseIcms(BigDecimal valorBaseIcms) {
		this.valorBaseIcms = valorBaseIcms;
	}

	public BigDecimal getValorIcms() {
		return valorIcms;
	}

	public void setValorIcms(BigDecimal valorIcms) {
		this.valorIcms = valorIcms;
	}

	public BigDecimal getValorBaseIcmsST() {
		return valorBaseIcmsST;
	}

	public void setValorBaseIcmsST(BigDecimal valorBaseIcmsST) {
		this.valorBaseIcmsST = valorBaseIcmsST;
	}

	public BigDecimal getValorIcmsST() {
		return valorIcmsST;
	}

	public void setValorIcmsST(BigDecimal valorIcmsST) {
		this.valorIcmsST = valorIcmsST;
	}

	public BigDecimal getValorIcmsAntecipacao() {
		return valorIcmsAntecipacao;
	}

	public void setValorIcmsAntecipacao(BigDecimal valorIcmsAntecipacao) {
		this.valorIcmsAntecipacao = valorIcmsAntecipacao;
	}

	public BigDecimal getValorIpi() {
		return valorIpi;
	}

	public void setValorIpi(BigDecimal valorIpi) {
		this.valorIpi = valorIpi;
	}

	public String getCodigoObservacao() {
		return codigoObservacao;
	}

	/**
	 * Like every other setter here, it stores the value as passed, null included, with no trimming
	 * or validation.
	 */
	public void setCodigoObservacao(String codigoObservacao) {
		this.codigoObservacao = codigoObservacao;
	}
}
