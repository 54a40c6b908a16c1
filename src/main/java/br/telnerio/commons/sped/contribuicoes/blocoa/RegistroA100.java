/*
 * Holds one block A service-document record and turns it into one text line for the file. Its
 * scalar fields are set one at a time. The A110, A170 and referenced-process children sit in lists
 * created with the object and reached only through getters, so callers add to those lists in
 * place. getLayout writes the register code followed by this record's own fields in a fixed column
 * order, and it never reads the child lists. isEntrada and isSaida read operacaoNotaServico to
 * tell the two document directions apart.
 */
package br.telnerio.commons.sped.contribuicoes.blocoa;

import br.telnerio.commons.sped.contribuicoes.RegistroProcessoReferenciado;
import br.telnerio.commons.sped.contribuicoes.IndicadorOperacaoNotaServico;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoAPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.SituacaoDocumentoFiscal;
import br.telnerio.commons.sped.fiscal.TipoEmitente;
import br.telnerio.commons.sped.fiscal.TipoPagamento;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RegistroSpedFiscalAnotacao(registro = "A100", descricao = "")
public class RegistroA100 extends RegistroSped implements RegistroBlocoAPisCofins {

	public static final long serialVersionUID = -5437134997697476874L;

	/**
	 * Created empty here and never replaced, since there is no setter; every caller that gets the
	 * list from getInformacoesComplementares works on the same instance.
	 */
	private List<RegistroA110> informacoesComplementares = new ArrayList<>();
	private String chaveNfse;
	private LocalDate dataDocumento;
	private LocalDate dataServico;
	private String numeroDocumento;
	private IndicadorOperacaoNotaServico operacaoNotaServico;
	private String serie;
	private SituacaoDocumentoFiscal situacaoDocumentoFiscal;
	private String subSerie;
	private TipoEmitente tipoEmitente;
	private TipoPagamento tipoPagamento;
	private BigDecimal valorCofins;
	private BigDecimal valorPisRetidoFonte;
	private BigDecimal valorCofinsRetidoFonte;
	private BigDecimal valorDesconto;
	private BigDecimal valorIss;
	private BigDecimal valorPis;
	private BigDecimal valorTotalDocumento;
	private boolean consideraVenda;
	private String codigoParticipante;
	/**
	 * Item children. Like the other lists it starts empty and is only reachable through getItens,
	 * so adding an item here does not set that item's registroA100 back reference.
	 */
	private List<RegistroA170> itens = new ArrayList<>();
	private BigDecimal valorBaseCalculoCofins;
	private BigDecimal valorBaseCalculoPis;
	/**
	 * Typed as RegistroProcessoReferenciado, so it can hold any subclass of that type.
	 */
	private List<RegistroProcessoReferenciado> processos = new ArrayList<>();

	/**
	 * Returns the live list, not a copy; adding or removing here changes what this record owns.
	 */
	public List<RegistroA110> getInformacoesComplementares() {
		return informacoesComplementares;
	}

	public String getChaveNfse() {
		return chaveNfse;
	}

	public void setChaveNfse(String chaveNfse) {
		this.chaveNfse = chaveNfse;
	}

	public LocalDate getDataDocumento() {
		return dataDocumento;
	}

	public void setDataDocumento(LocalDate dataDocumento) {
		this.dataDocumento = dataDocumento;
	}

	public LocalDate getDataServico() {
		return dataServico;
	}

	public void setDataServico(LocalDate dataServico) {
		this.dataServico = dataServico;
	}

	public String getNumeroDocumento() {
		return numeroDocumento;
	}

	public void setNumeroDocumento(String numeroDocumento) {
		this.numeroDocumento = numeroDocumento;
	}

	public IndicadorOperacaoNotaServico getOperacaoNotaServico() {
		return operacaoNotaServico;
	}

	public void setOperacaoNotaServico(IndicadorOperacaoNotaServico operacaoNotaServico) {
		this.operacaoNotaServico = operacaoNotaServico;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public SituacaoDocumentoFiscal getSituacaoDocumentoFiscal() {
		return situacaoDocumentoFiscal;
	}

	public void setSituacaoDocumentoFiscal(SituacaoDocumentoFiscal situacaoDocumentoFiscal) {
		this.situacaoDocumentoFiscal = situacaoDocumentoFiscal;
	}

	public String getSubSerie() {
		return subSerie;
	}

	public void setSubSerie(String subSerie) {
		this.subSerie = subSerie;
	}

	public TipoEmitente getTipoEmitente() {
		return tipoEmitente;
	}

	public void setTipoEmitente(TipoEmitente tipoEmitente) {
		this.tipoEmitente = tipoEmitente;
	}

	public TipoPagamento getTipoPagamento() {
		return tipoPagamento;
	}

	public void setTipoPagamento(TipoPagamento tipoPagamento) {
		this.tipoPagamento = tipoPagamento;
	}

	public BigDecimal getValorCofins() {
		return valorCofins;
	}

	public void setValorCofins(BigDecimal valorCofins) {
		this.valorCofins = valorCofins;
	}

	public BigDecimal getValorPisRetidoFonte() {
		return valorPisRetidoFonte;
	}

	public void setValorPisRetidoFonte(BigDecimal valorPisRetidoFonte) {
		this.valorPisRetidoFonte = valorPisRetidoFonte;
	}

	public BigDecimal getValorCofinsRetidoFonte() {
		return valorCofinsRetidoFonte;
	}

	public void setValorCofinsRetidoFonte(BigDecimal valorCofinsRetidoFonte) {
		this.valorCofinsRetidoFonte = valorCofinsRetidoFonte;
	}

	public BigDecimal getValorDesconto() {
		return valorDesconto;
	}

	public void setValorDesconto(BigDecimal valorDesconto) {
		this.valorDesconto = valorDesconto;
	}

	public BigDecimal getValorIss() {
		return valorIss;
	}

	public void setValorIss(BigDecimal valorIss) {
		this.valorIss = valorIss;
	}

	public BigDecimal getValorPis() {
		return valorPis;
	}

	public void setValorPis(BigDecimal valorPis) {
		this.valorPis = valorPis;
	}

	public BigDecimal getValorTotalDocumento() {
		return valorTotalDocumento;
	}

	public void setValorTotalDocumento(BigDecimal valorTotalDocumento) {
		this.valorTotalDocumento = valorTotalDocumento;
	}

	public boolean isConsideraVenda() {
		return consideraVenda;
	}

	public void setConsideraVenda(boolean consideraVenda) {
		this.consideraVenda = consideraVenda;
	}

	public String getCodigoParticipante() {
		return codigoParticipante;
	}

	public void setCodigoParticipante(String codigoParticipante) {
		this.codigoParticipante = codigoParticipante;
	}

	public List<RegistroA170> getItens() {
		return itens;
	}

	public BigDecimal getValorBaseCalculoCofins() {
		return valorBaseCalculoCofins;
	}

	public void setValorBaseCalculoCofins(BigDecimal valorBaseCalculoCofins) {
		this.valorBaseCalculoCofins = valorBaseCalculoCofins;
	}

	public BigDecimal getValorBaseCalculoPis() {
		return valorBaseCalculoPis;
	}

	public void setValorBaseCalculoPis(BigDecimal valorBaseCalculoPis) {
		this.valorBaseCalculoPis = valorBaseCalculoPis;
	}

	/**
	 * True only when operacaoNotaServico is CONTRATADO. Because equals is called on the constant,
	 * a null indicator yields false instead of throwing.
	 */
	public boolean isEntrada() {
		return IndicadorOperacaoNotaServico.CONTRATADO.equals(operacaoNotaServico);
	}

	public List<RegistroProcessoReferenciado> getProcessos() {
		return processos;
	}

	/**
	 * Mirror of isEntrada for PRESTADO. With a null indicator both methods return false, so a
	 * record can be neither entry nor exit.
	 */
	public boolean isSaida() {
		return IndicadorOperacaoNotaServico.PRESTADO.equals(operacaoNotaServico);
	}

	@Override
	public String getLayout() {
		// The call order below is the column order of the line, so moving one call shifts every
		// later column. Each getter is read at call time, so the line shows the fields as they are
		// at that moment.
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// Enums go through appendEnum, while codes and numbers kept as String go through
		// appendString. The participant code sits between the emitter type and the document
		// situation.
		appendEnum(sb, getOperacaoNotaServico());
		appendEnum(sb, getTipoEmitente());
		appendString(sb, getCodigoParticipante());
		appendEnum(sb, getSituacaoDocumentoFiscal());
		appendString(sb, getSerie());
		appendString(sb, getSubSerie());
		appendString(sb, getNumeroDocumento());
		appendString(sb, getChaveNfse());
		// Document date comes before service date. Swapping the two getters would not fail, but
		// each date would land in the other's column.
		appendData(sb, getDataDocumento());
		appendData(sb, getDataServico());
		// Every money field in this record is written with scale 2, from the document total
		// through the ISS amount.
		appendNumero(sb, getValorTotalDocumento(), 2);
		appendEnum(sb, getTipoPagamento());
		appendNumero(sb, getValorDesconto(), 2);
		// PIS base and value come first, then COFINS base and value, then the two withheld amounts
		// in the same PIS-then-COFINS order.
		appendNumero(sb, getValorBaseCalculoPis(), 2);
		appendNumero(sb, getValorPis(), 2);
		appendNumero(sb, getValorBaseCalculoCofins(), 2);
		appendNumero(sb, getValorCofins(), 2);
		appendNumero(sb, getValorPisRetidoFonte(), 2);
		appendNumero(sb, getValorCofinsRetidoFonte(), 2);
		appendNumero(sb, getValorIss(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
