/*
 * Carries the data of one E120 document line with no accumulation. Every value is set through its
 * own setter and read back by getLayout, which turns the enums, dates, model and amounts into
 * columns. The ICMS amounts and rate default to null, while the ST, ISS, advance and IPI amounts
 * default to zero. The two groups therefore reach the layout differently when a caller never sets
 * them.
 */
package br.telnerio.commons.sped.sef.blocoe;

import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.sped.fiscal.TipoEmitente;
import br.telnerio.commons.sped.fiscal.TipoOperacao;
import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.SituacaoDocumento;
import br.telnerio.commons.sped.sef.TipoPagamento;
import br.telnerio.commons.sped.sef.interfaces.RegistroSefBlocoE;

import java.math.BigDecimal;
import java.time.LocalDate;

@RegistroSefAnotacao(registro = "E120", descricao = "")
public class RegistroE120 extends RegistroSef implements RegistroSefBlocoE {

	public static final long serialVersionUID = 710780954759051805L;

	private TipoOperacao tipoOperacao;
	private String codigoCFOP;
	private String codigoCOP;
	private SituacaoDocumento situacao;
	private TipoEmitente tipoEmitente;
	/**
	 * Only the model's getModeloSpedFiscal value reaches the output. getLayout guards a null
	 * model, so an unset model gives a null column value instead of an exception.
	 */
	private ModeloNotaFiscal modelo;
	private String serie;
	private String numeroDocumento;
	private String chaveAcesso;
	/**
	 * dataEmissao and dataDocumento are separate columns, and dataEmissao is written first.
	 */
	private LocalDate dataEmissao;
	private LocalDate dataDocumento;
	private BigDecimal valorDocumento;
	private BigDecimal valorBaseIcms;
	private BigDecimal valorIcms;
	private BigDecimal aliquotaIcms;
	private BigDecimal valorIsentoNaoTributadoIcms;
	private BigDecimal valorOutrasIcms;
	/**
	 * The municipality code is held as a Long and handed to appendString as is, so a null code is
	 * passed on unchanged.
	 */
	private Long codigoIBGEMunServico;
	private TipoPagamento tipoPagamento;
	private String codigoObservacao;
	/**
	 * These amounts start at zero rather than null, unlike the ICMS fields above. A caller that
	 * sets only ICMS values still passes a number for the ST, ISS, advance and IPI columns.
	 */
	private BigDecimal valorIcmsST = BigDecimal.ZERO;
	private BigDecimal valorOperacaoTributadoIss = BigDecimal.ZERO;
	private BigDecimal valorIcmsAntecipacao = BigDecimal.ZERO;
	private BigDecimal valorBaseIpi = BigDecimal.ZERO;
	private BigDecimal valorIpi = BigDecimal.ZERO;
	private BigDecimal valorIsentoNaoTributadoIpi = BigDecimal.ZERO;
	private BigDecimal valorOutrasIpi = BigDecimal.ZERO;
	/**
	 * Although declared last, this field is written fourth, right after the emitter type.
	 */
	private String codigoParticipante;

	public TipoOperacao getTipoOperacao() {
		return tipoOperacao;
	}

	public void setTipoOperacao(TipoOperacao tipoOperacao) {
		this.tipoOperacao = tipoOperacao;
	}

	public String getCodigoCFOP() {
		return codigoCFOP;
	}

	public void setCodigoCFOP(String codigoCFOP) {
		this.codigoCFOP = codigoCFOP;
	}

	public String getCodigoCOP() {
		return codigoCOP;
	}

	public void setCodigoCOP(String codigoCOP) {
		this.codigoCOP = codigoCOP;
	}

	public SituacaoDocumento getSituacao() {
		return situacao;
	}

	public void setSituacao(SituacaoDocumento situacao) {
		this.situacao = situacao;
	}

	public TipoEmitente getTipoEmitente() {
		return tipoEmitente;
	}

	public void setTipoEmitente(TipoEmitente tipoEmitente) {
		this.tipoEmitente = tipoEmitente;
	}

	public ModeloNotaFiscal getModelo() {
		return modelo;
	}

	public void setModelo(ModeloNotaFiscal modelo) {
		this.modelo = modelo;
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

	public String getChaveAcesso() {
		return chaveAcesso;
	}

	public void setChaveAcesso(String chaveAcesso) {
		this.chaveAcesso = chaveAcesso;
	}

	public LocalDate getDataEmissao() {
		return dataEmissao;
	}

	public void setDataEmissao(LocalDate dataEmissao) {
		this.dataEmissao = dataEmissao;
	}

	public LocalDate getDataDocumento() {
		return dataDocumento;
	}

	public void setDataDocumento(LocalDate dataDocumento) {
		this.dataDocumento = dataDocumento;
	}

	public BigDecimal getValorDocumento() {
		return valorDocumento;
	}

	public void setValorDocumento(BigDecimal valorDocumento) {
		this.valorDocumento = valorDocumento;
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

	public BigDecimal getAliquotaIcms() {
		return aliquotaIcms;
	}

	public void setAliquotaIcms(BigDecimal aliquotaIcms) {
		this.aliquotaIcms = aliquotaIcms;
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

	public Long getCodigoIBGEMunServico() {
		return codigoIBGEMunServico;
	}

	public void setCodigoIBGEMunServico(Long codigoIBGEMunServico) {
		this.codigoIBGEMunServico = codigoIBGEMunServico;
	}

	public TipoPagamento getTipoPagamento() {
		return tipoPagamento;
	}

	public void setTipoPagamento(TipoPagamento tipoPagamento) {
		this.tipoPagamento = tipoPagamento;
	}

	public String getCodigoObservacao() {
		return codigoObservacao;
	}

	public void setCodigoObservacao(String codigoObservacao) {
		this.codigoObservacao = codigoObservacao;
	}

	public BigDecimal getValorIcmsST() {
		return valorIcmsST;
	}

	public void setValorIcmsST(BigDecimal valorIcmsST) {
		this.valorIcmsST = valorIcmsST;
	}

	public BigDecimal getValorOperacaoTributadoIss() {
		return valorOperacaoTributadoIss;
	}

	public void setValorOperacaoTributadoIss(BigDecimal valorOperacaoTributadoIss) {
		this.valorOperacaoTributadoIss = valorOperacaoTributadoIss;
	}

	public BigDecimal getValorIcmsAntecipacao() {
		return valorIcmsAntecipacao;
	}

	public void setValorIcmsAntecipacao(BigDecimal valorIcmsAntecipacao) {
		this.valorIcmsAntecipacao = valorIcmsAntecipacao;
	}

	public BigDecimal getValorBaseIpi() {
		return valorBaseIpi;
	}

	public void setValorBaseIpi(BigDecimal valorBaseIpi) {
		this.valorBaseIpi = valorBaseIpi;
	}

	public BigDecimal getValorIpi() {
		return valorIpi;
	}

	public void setValorIpi(BigDecimal valorIpi) {
		this.valorIpi = valorIpi;
	}

	public BigDecimal getValorIsentoNaoTributadoIpi() {
		return valorIsentoNaoTributadoIpi;
	}

	public void setValorIsentoNaoTributadoIpi(BigDecimal valorIsentoNaoTributadoIpi) {
		this.valorIsentoNaoTributadoIpi = valorIsentoNaoTributadoIpi;
	}

	public BigDecimal getValorOutrasIpi() {
		return valorOutrasIpi;
	}

	public void setValorOutrasIpi(BigDecimal valorOutrasIpi) {
		this.valorOutrasIpi = valorOutrasIpi;
	}

	public String getCodigoParticipante() {
		return codigoParticipante;
	}

	public void setCodigoParticipante(String codigoParticipante) {
		this.codigoParticipante = codigoParticipante;
	}

	/**
	 * Lancamento de servicos de transporte na ordem dos lancamentos do SEF II (a do E020): REG, IND_OPER, IND_EMIT,
	 * COD_PART, COD_MOD, COD_SIT, SER, NUM_DOC, CHV_CTE, DT_EMIS, DT_DOC, CFOP, COP, NUM_LCTO, COD_MUN_SERV, IND_PGTO,
	 * VL_CONT, VL_OP_ISS, VL_BC_ICMS, ALIQ_ICMS, VL_ICMS, VL_ICMS_ST, VL_AT, VL_ISNT_ICMS, VL_OUT_ICMS, VL_BC_IPI, VL_IPI,
	 * VL_ISNT_IPI, VL_OUT_IPI e COD_INF_OBS. NUM_LCTO (lancamento contabil, opcional) vai em branco: o gerador nao o tem.
	 */
	@Override
	public String getLayout() {
		// Each append call stands for one column of the line, in the sequence documented above.
		// Adding, removing or reordering a call shifts every later value.
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendEnum(sb, getTipoOperacao());
		appendEnum(sb, getTipoEmitente());
		appendString(sb, getCodigoParticipante());
		// The null check lets a record without a model still produce the line, with that column
		// left to appendString's null handling.
		appendString(sb, getModelo() != null ? getModelo().getModeloSpedFiscal() : null);
		appendEnum(sb, getSituacao());
		appendString(sb, getSerie());
		appendString(sb, getNumeroDocumento());
		appendString(sb, getChaveAcesso());
		appendData(sb, getDataEmissao());
		appendData(sb, getDataDocumento());
		appendString(sb, getCodigoCFOP());
		appendString(sb, getCodigoCOP());
		// This placeholder must stay between COP and the municipality code. Without it,
		// COD_MUN_SERV and every later value would move one column left.
		appendString(sb, "");
		appendString(sb, getCodigoIBGEMunServico());
		appendEnum(sb, getTipoPagamento());
		// valorDocumento fills the accounting-value column; this class has no separate accounting
		// field.
		appendNumero(sb, getValorDocumento(), 2);
		appendNumero(sb, getValorOperacaoTributadoIss(), 2);
		appendNumero(sb, getValorBaseIcms(), 2);
		appendNumero(sb, getAliquotaIcms(), 2);
		appendNumero(sb, getValorIcms(), 2);
		appendNumero(sb, getValorIcmsST(), 2);
		// valorIcmsAntecipacao feeds the advance (VL_AT) column and defaults to zero when never
		// set.
		appendNumero(sb, getValorIcmsAntecipacao(), 2);
		appendNumero(sb, getValorIsentoNaoTributadoIcms(), 2);
		appendNumero(sb, getValorOutrasIcms(), 2);
		appendNumero(sb, getValorBaseIpi(), 2);
		appendNumero(sb, getValorIpi(), 2);
		appendNumero(sb, getValorIsentoNaoTributadoIpi(), 2);
		appendNumero(sb, getValorOutrasIpi(), 2);
		// The observation code is the last data column, written just before the line is closed.
		appendString(sb, getCodigoObservacao());
		appendFim(sb);
		return sb.toString();
	}
}
