/*
 * Models one fiscal document in block E and accumulates its totals. Callers set the identifying
 * fields, add amounts through the soma methods, and put per-CFOP and per-rate RegistroE025
 * partials into valoresParciais. getLayout writes the document columns, and each partial has its
 * own getLayout. The emission date comes from RegistroSefDocumentoFiscal. Every money field starts
 * null and stays null unless it is set or summed.
 */
package br.telnerio.commons.sped.sef.blocoe;

import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.sped.fiscal.TipoEmitente;
import br.telnerio.commons.sped.fiscal.TipoOperacao;
import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.RegistroSefDocumentoFiscal;
import br.telnerio.commons.sped.sef.SituacaoDocumento;
import br.telnerio.commons.sped.sef.TipoPagamento;
import br.telnerio.commons.sped.sef.interfaces.RegistroSefBlocoE;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

@RegistroSefAnotacao(registro = "E020", descricao = "")
public class RegistroE020 extends RegistroSefDocumentoFiscal implements RegistroSefBlocoE {

	public static final long serialVersionUID = 5285147154120012159L;

	/**
	 * The operation type and the issuer type are enum columns written through appendEnum, in that
	 * order, right after the register code.
	 */
	private TipoOperacao tipoOperacao;
	private TipoEmitente tipoEmitente;
	/**
	 * The model is not written as an object: getLayout writes the code returned by
	 * getModeloSpedFiscal.
	 */
	private ModeloNotaFiscal modelo;
	private SituacaoDocumento situacao;
	private String serie;
	private String numeroDocumento;
	private String codigoCFOP;
	private String codigoCOP;
	private LocalDate dataDocumento;
	// valores parciais (registros E025) por CFOP e alíquota
	private Map<String, RegistroE025> valoresParciais = new LinkedHashMap<>();
	private String chaveAcesso;
	private String codigoParticipante;
	private String codigoObservacao;
	/**
	 * valorDocumento through valorIcms have soma accumulators. The BigDecimal totals declared
	 * after them are only ever assigned through setters here.
	 */
	private BigDecimal valorDocumento;
	private BigDecimal valorIsentoNaoTributadoIcms;
	private BigDecimal valorOutrasIcms;
	private BigDecimal valorBaseIcms;
	private BigDecimal valorIcms;
	private TipoPagamento tipoPagamento;
	private BigDecimal valorOperacaoTributadoIss;
	private BigDecimal valorIcmsST;
	private BigDecimal valorIcmsSTEntrada;
	private BigDecimal valorIcmsAntecipacao;
	private BigDecimal valorIpi;
	private BigDecimal valorIcmsSTSaida;
	private BigDecimal valorBaseIpi;
	private BigDecimal valorIsentoNaoTributadoIpi;
	private BigDecimal valorOutrasIpi;

	public TipoOperacao getTipoOperacao() {
		return tipoOperacao;
	}

	public void setTipoOperacao(TipoOperacao tipoOperacao) {
		this.tipoOperacao = tipoOperacao;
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

	public LocalDate getDataDocumento() {
		return dataDocumento;
	}

	public void setDataDocumento(LocalDate dataDocumento) {
		this.dataDocumento = dataDocumento;
	}

	/**
	 * Returns the live map, not a copy, so callers put E025 entries into it directly. The
	 * LinkedHashMap keeps insertion order, so iteration yields the partials in the order their
	 * keys were first put.
	 */
	public Map<String, RegistroE025> getValoresParciais() {
		return valoresParciais;
	}

	/**
	 * Replaces the map reference outright. Entries in the previous map are no longer reached
	 * through this record, and the ordering then depends on the map passed in.
	 */
	public void setValoresParciais(Map<String, RegistroE025> valoresParciais) {
		this.valoresParciais = valoresParciais;
	}

	public String getChaveAcesso() {
		return chaveAcesso;
	}

	public void setChaveAcesso(String chaveAcesso) {
		this.chaveAcesso = chaveAcesso;
	}

	public String getCodigoParticipante() {
		return codigoParticipante;
	}

	public void setCodigoParticipante(String codigoParticipante) {
		this.codigoParticipante = codigoParticipante;
	}

	public String getCodigoObservacao() {
		return codigoObservacao;
	}

	public void setCodigoObservacao(String codigoObservacao) {
		this.codigoObservacao = codigoObservacao;
	}

	public BigDecimal getValorDocumento() {
		return valorDocumento;
	}

	public void setValorDocumento(BigDecimal valorDocumento) {
		this.valorDocumento = valorDocumento;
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

	public TipoPagamento getTipoPagamento() {
		return tipoPagamento;
	}

	public void setTipoPagamento(TipoPagamento tipoPagamento) {
		this.tipoPagamento = tipoPagamento;
	}

	public BigDecimal getValorOperacaoTributadoIss() {
		return valorOperacaoTributadoIss;
	}

	public void setValorOperacaoTributadoIss(BigDecimal valorOperacaoTributadoIss) {
		this.valorOperacaoTributadoIss = valorOperacaoTributadoIss;
	}

	public BigDecimal getValorIcmsST() {
		return valorIcmsST;
	}

	public void setValorIcmsST(BigDecimal valorIcmsST) {
		this.valorIcmsST = valorIcmsST;
	}

	public BigDecimal getValorIcmsSTEntrada() {
		return valorIcmsSTEntrada;
	}

	public void setValorIcmsSTEntrada(BigDecimal valorIcmsSTEntrada) {
		this.valorIcmsSTEntrada = valorIcmsSTEntrada;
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

	public BigDecimal getValorIcmsSTSaida() {
		return valorIcmsSTSaida;
	}

	public void setValorIcmsSTSaida(BigDecimal valorIcmsSTSaida) {
		this.valorIcmsSTSaida = valorIcmsSTSaida;
	}

	public BigDecimal getValorBaseIpi() {
		return valorBaseIpi;
	}

	public void setValorBaseIpi(BigDecimal valorBaseIpi) {
		this.valorBaseIpi = valorBaseIpi;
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

	/**
	 * A null argument is ignored, and a null total adopts the argument as is; otherwise
	 * BigDecimal.add is used. For example, starting from null, adding 10.00, then null, then 5.50
	 * leaves 15.50. add keeps the larger scale, so 10.0 plus 5.55 gives 15.55.
	 */
	public void somaValorDocumento(BigDecimal valor) {
		if (valor != null) {
			this.valorDocumento = this.valorDocumento == null ? valor : this.valorDocumento.add(valor);
		}
	}

	/**
	 * Follows the same rule as somaValorDocumento: the first non-null amount becomes the total and
	 * later ones are added to it.
	 */
	public void somaValorIsentoNaoTributadoIcms(BigDecimal valor) {
		if (valor != null) {
			this.valorIsentoNaoTributadoIcms = this.valorIsentoNaoTributadoIcms == null ? valor : this.valorIsentoNaoTributadoIcms.add(valor);
		}
	}

	/**
	 * Null-skipping accumulation again; a fresh record given 3.00 and then 2.00 holds 5.00.
	 */
	public void somaValorOutrasIcms(BigDecimal valor) {
		if (valor != null) {
			this.valorOutrasIcms = this.valorOutrasIcms == null ? valor : this.valorOutrasIcms.add(valor);
		}
	}

	/**
	 * The ICMS base accumulates the same way, so the first non-null call sets it and later calls
	 * add to it.
	 */
	public void somaValorBaseIcms(BigDecimal valor) {
		if (valor != null) {
			this.valorBaseIcms = this.valorBaseIcms == null ? valor : this.valorBaseIcms.add(valor);
		}
	}

	/**
	 * The ICMS amount uses the same accumulation; never calling it leaves valorIcms null for
	 * getLayout.
	 */
	public void somaValorIcms(BigDecimal valor) {
		if (valor != null) {
			this.valorIcms = this.valorIcms == null ? valor : this.valorIcms.add(valor);
		}
	}

	/**
	 * Leiaute do E020 no SEF II: REG, IND_OPER, IND_EMIT, COD_PART, COD_MOD, COD_SIT, SER, NUM_DOC, CHV_NFE, DT_EMIS,
	 * DT_DOC, COD_NAT (o codigo do 0400, guardado em codigoCFOP), COP, NUM_LCTO, IND_PGTO, VL_CONT, VL_OP_ISS, VL_BC_ICMS,
	 * VL_ICMS, VL_ICMS_ST, VL_ST_E, VL_ST_S, VL_AT, VL_ISNT_ICMS, VL_OUT_ICMS, VL_BC_IPI, VL_IPI, VL_ISNT_IPI, VL_OUT_IPI e
	 * COD_INF_OBS. NUM_LCTO (lancamento contabil, opcional) vai em branco: o gerador nao o tem.
	 */
	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendEnum(sb, getTipoOperacao());
		appendEnum(sb, getTipoEmitente());
		appendString(sb, getCodigoParticipante());
		// A null model passes null instead of calling getModeloSpedFiscal, which would otherwise
		// throw a NullPointerException.
		appendString(sb, getModelo() != null ? getModelo().getModeloSpedFiscal() : null);
		appendEnum(sb, getSituacao());
		appendString(sb, getSerie());
		appendString(sb, getNumeroDocumento());
		appendString(sb, getChaveAcesso());
		// getDataEmissao is inherited from RegistroSefDocumentoFiscal, and the emission date is
		// written before dataDocumento.
		appendData(sb, getDataEmissao());
		appendData(sb, getDataDocumento());
		appendString(sb, getCodigoCFOP());
		appendString(sb, getCodigoCOP());
		appendString(sb, "");
		// The payment type is an enum column placed between the blank entry and the first money
		// column.
		appendEnum(sb, getTipoPagamento());
		// Every money column passes 2 to appendNumero. The append order is the column order, not
		// the field order. For example, valorIcmsSTSaida goes out before valorIcmsAntecipacao even
		// though the fields are declared the other way round.
		appendNumero(sb, getValorDocumento(), 2);
		appendNumero(sb, getValorOperacaoTributadoIss(), 2);
		appendNumero(sb, getValorBaseIcms(), 2);
		appendNumero(sb, getValorIcms(), 2);
		appendNumero(sb, getValorIcmsST(), 2);
		appendNumero(sb, getValorIcmsSTEntrada(), 2);
		appendNumero(sb, getValorIcmsSTSaida(), 2);
		appendNumero(sb, getValorIcmsAntecipacao(), 2);
		// The isento and outras ICMS amounts come after all the ST and antecipação columns, and
		// the IPI group follows them.
		appendNumero(sb, getValorIsentoNaoTributadoIcms(), 2);
		appendNumero(sb, getValorOutrasIcms(), 2);
		appendNumero(sb, getValorBaseIpi(), 2);
		appendNumero(sb, getValorIpi(), 2);
		appendNumero(sb, getValorIsentoNaoTributadoIpi(), 2);
		appendNumero(sb, getValorOutrasIpi(), 2);
		// The observation code is the last data column before appendFim closes the line.
		appendString(sb, getCodigoObservacao());
		appendFim(sb);
		return sb.toString();
	}
}
