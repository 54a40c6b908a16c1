/*
 * Holds a 2130 record describing one document item: document key and dates, unit and quantities,
 * values, rates and ICMS amounts, CNPJ, item number and retention responsibility. It also carries
 * lists of 2131 and 2132 children. Most amounts are returned exactly as set, possibly null, but
 * three ICMS getters turn null into zero before getLayout writes them. getLayout emits only this
 * record's own columns; the operation indicator and both child lists are kept for callers and are
 * not written.
 */
package br.telnerio.commons.sped.fiscal.bloco2drcst;

import br.telnerio.commons.sped.fiscal.IndicadorOperacaoEntradaDrcst;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.ResponsavelRetencaoDrcst;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBloco2drcst;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RegistroSpedFiscalAnotacao(registro = "2130", descricao = "")
public class Registro2130drcst extends RegistroSped implements RegistroBloco2drcst {

	public static final long serialVersionUID = 2391294169928951009L;

	/**
	 * Not part of getLayout's output; it is only stored and returned.
	 */
	private IndicadorOperacaoEntradaDrcst indicadorOperacao;
	private String chaveNfe;
	private LocalDate dataEmissao;
	private LocalDate dataEntrada;
	private String unidadeMedida;
	/**
	 * One of two quantities in this record. This one is written early in the line with 5 as
	 * appendNumero's last argument, while quantidade and fatorConversao are written at the end;
	 * nothing in this class relates them to each other.
	 */
	private BigDecimal quantidadeConvertida;
	private BigDecimal valorMercadoria;
	private String cfop;
	private BigDecimal valorBaseOperacaoPropria;
	private BigDecimal aliquotaIcms;
	private BigDecimal valorIcms;
	private BigDecimal valorBaseIcmsST;
	private BigDecimal valorIntegralBaseIcmsST;
	private BigDecimal aliquotaIcmsPagoPorST;
	private BigDecimal aliquotaIcmsEfetivaDaST;
	private BigDecimal valorIcmsSTCalculado;
	private BigDecimal valorIcmsSTNfe;
	private String cnpj;
	/**
	 * A primitive int, so an unset item number is 0 rather than null and reaches getLayout as 0.
	 */
	private int numeroItem;
	private ResponsavelRetencaoDrcst responsavelRetencaoDrcst;
	private BigDecimal quantidade;
	private BigDecimal fatorConversao;
	private List<Registro2131drcst> listaRegistro2131drcst = new ArrayList<>();
	private List<Registro2132drcst> listaRegistro2132drcst = new ArrayList<>();

	public IndicadorOperacaoEntradaDrcst getIndicadorOperacao() {
		return indicadorOperacao;
	}

	public void setIndicadorOperacao(IndicadorOperacaoEntradaDrcst indicadorOperacao) {
		this.indicadorOperacao = indicadorOperacao;
	}

	public String getChaveNfe() {
		return chaveNfe;
	}

	public void setChaveNfe(String chaveNfe) {
		this.chaveNfe = chaveNfe;
	}

	public LocalDate getDataEmissao() {
		return dataEmissao;
	}

	public void setDataEmissao(LocalDate dataEmissao) {
		this.dataEmissao = dataEmissao;
	}

	public LocalDate getDataEntrada() {
		return dataEntrada;
	}

	public void setDataEntrada(LocalDate dataEntrada) {
		this.dataEntrada = dataEntrada;
	}

	public String getUnidadeMedida() {
		return unidadeMedida;
	}

	public void setUnidadeMedida(String unidadeMedida) {
		this.unidadeMedida = unidadeMedida;
	}

	public BigDecimal getQuantidadeConvertida() {
		return quantidadeConvertida;
	}

	public void setQuantidadeConvertida(BigDecimal quantidadeConvertida) {
		this.quantidadeConvertida = quantidadeConvertida;
	}

	public BigDecimal getValorMercadoria() {
		return valorMercadoria;
	}

	public void setValorMercadoria(BigDecimal valorMercadoria) {
		this.valorMercadoria = valorMercadoria;
	}

	public String getCfop() {
		return cfop;
	}

	public void setCfop(String cfop) {
		this.cfop = cfop;
	}

	public BigDecimal getValorBaseOperacaoPropria() {
		return valorBaseOperacaoPropria;
	}

	public void setValorBaseOperacaoPropria(BigDecimal valorBaseOperacaoPropria) {
		this.valorBaseOperacaoPropria = valorBaseOperacaoPropria;
	}

	public BigDecimal getAliquotaIcms() {
		return aliquotaIcms;
	}

	public void setAliquotaIcms(BigDecimal aliquotaIcms) {
		this.aliquotaIcms = aliquotaIcms;
	}

	public BigDecimal getValorIcms() {
		// Null becomes zero here, so getLayout passes zero rather than null for an unset value.
		// The same rule holds for valorIntegralBaseIcmsST and valorIcmsSTNfe, while the other
		// amounts pass null through.
		return valorIcms == null ? BigDecimal.ZERO : valorIcms;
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

	public BigDecimal getValorIntegralBaseIcmsST() {
		return valorIntegralBaseIcmsST == null ? BigDecimal.ZERO : valorIntegralBaseIcmsST;
	}

	public void setValorIntegralBaseIcmsST(BigDecimal valorIntegralBaseIcmsST) {
		this.valorIntegralBaseIcmsST = valorIntegralBaseIcmsST;
	}

	public BigDecimal getAliquotaIcmsPagoPorST() {
		return aliquotaIcmsPagoPorST;
	}

	public void setAliquotaIcmsPagoPorST(BigDecimal aliquotaIcmsPagoPorST) {
		this.aliquotaIcmsPagoPorST = aliquotaIcmsPagoPorST;
	}

	public BigDecimal getAliquotaIcmsEfetivaDaST() {
		return aliquotaIcmsEfetivaDaST;
	}

	public void setAliquotaIcmsEfetivaDaST(BigDecimal aliquotaIcmsEfetivaDaST) {
		this.aliquotaIcmsEfetivaDaST = aliquotaIcmsEfetivaDaST;
	}

	public BigDecimal getValorIcmsSTCalculado() {
		return valorIcmsSTCalculado;
	}

	public void setValorIcmsSTCalculado(BigDecimal valorIcmsSTCalculado) {
		this.valorIcmsSTCalculado = valorIcmsSTCalculado;
	}

	public BigDecimal getValorIcmsSTNfe() {
		return valorIcmsSTNfe == null ? BigDecimal.ZERO : valorIcmsSTNfe;
	}

	public void setValorIcmsSTNfe(BigDecimal valorIcmsSTNfe) {
		this.valorIcmsSTNfe = valorIcmsSTNfe;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public int getNumeroItem() {
		return numeroItem;
	}

	public void setNumeroItem(int numeroItem) {
		this.numeroItem = numeroItem;
	}

	public ResponsavelRetencaoDrcst getResponsavelRetencaoDrcst() {
		return responsavelRetencaoDrcst;
	}

	public void setResponsavelRetencaoDrcst(ResponsavelRetencaoDrcst responsavelRetencaoDrcst) {
		this.responsavelRetencaoDrcst = responsavelRetencaoDrcst;
	}

	/**
	 * A plain stored value with no fallback, unlike the derived quantity of the 2110 record.
	 */
	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public BigDecimal getFatorConversao() {
		return fatorConversao;
	}

	public void setFatorConversao(BigDecimal fatorConversao) {
		this.fatorConversao = fatorConversao;
	}

	/**
	 * Live lists with no setters: children are added in place and are not written by getLayout.
	 */
	public List<Registro2131drcst> getListaRegistro2131drcst() {
		return listaRegistro2131drcst;
	}

	public List<Registro2132drcst> getListaRegistro2132drcst() {
		return listaRegistro2132drcst;
	}

	/**
	 * These calls fix the column order: key, issue and entry dates, unit, converted quantity,
	 * merchandise value and CFOP. The base, rate and ICMS amounts follow, then CNPJ, item number,
	 * retention responsibility, quantity and conversion factor.
	 */
	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getChaveNfe());
		appendData(sb, getDataEmissao());
		appendData(sb, getDataEntrada());
		appendString(sb, getUnidadeMedida());
		appendNumero(sb, getQuantidadeConvertida(), 5);
		appendNumero(sb, getValorMercadoria(), 2);
		appendString(sb, getCfop());
		appendNumero(sb, getValorBaseOperacaoPropria(), 2);
		appendNumero(sb, getAliquotaIcms(), 2);
		appendNumero(sb, getValorIcms(), 2);
		appendNumero(sb, getValorBaseIcmsST(), 2);
		appendNumero(sb, getValorIntegralBaseIcmsST(), 2);
		appendNumero(sb, getAliquotaIcmsPagoPorST(), 2);
		appendNumero(sb, getAliquotaIcmsEfetivaDaST(), 2);
		appendNumero(sb, getValorIcmsSTCalculado(), 2);
		appendNumero(sb, getValorIcmsSTNfe(), 2);
		appendString(sb, getCnpj());
		appendString(sb, getNumeroItem());
		// The enum goes through appendEnum rather than appendString, and a null
		// responsavelRetencaoDrcst reaches it unchanged.
		appendEnum(sb, getResponsavelRetencaoDrcst());
		appendNumero(sb, getQuantidade(), 5);
		// The conversion factor is the only column passed 6 as appendNumero's last argument;
		// quantities pass 5 and amounts pass 2.
		appendNumero(sb, getFatorConversao(), 6);
		appendFim(sb);
		return sb.toString();
	}
}
