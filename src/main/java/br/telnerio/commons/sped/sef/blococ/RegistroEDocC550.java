/*
 * Represents the header of a consumer sales invoice in block C: buyer identifiers, document
 * identity, date, totals and ICMS values. It also owns the list of its RegistroEDocC560 item
 * records. getLayout writes the header fields in a fixed order into the getSb builder using
 * appendString, appendEnum, appendData and appendNumero, then closes the line with appendFim; the
 * items are not part of that line. There is no setter for the items, so callers fill them through
 * the list returned by getItens.
 */
package br.telnerio.commons.sped.sef.blococ;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.SefException;
import br.telnerio.commons.sped.sef.SituacaoDocumento;
import br.telnerio.commons.sped.sef.interfaces.RegistroSefBlocoC;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RegistroSefAnotacao(registro = "C550", descricao = "DOCUMENTO - NOTA FISCAL DE VENDA A CONSUMIDOR (C\u00d3DIGO 02)")
public class RegistroEDocC550 extends RegistroSef implements RegistroSefBlocoC{

	public static final long serialVersionUID = -7493255713230258590L;
	
	/**
	 * cpf and cnpj are each written in their own column, whether or not the other one is set.
	 */
	private String cpf;
	
	private String cnpj;
	
	private String modelo;
	
	/**
	 * Written through appendEnum, so the output text is whatever that helper takes from the
	 * SituacaoDocumento constant.
	 */
	private SituacaoDocumento situacao;
	
	private String serie;
	
	private String subSerie;
	
	private String numeroDocumento;
	
	/**
	 * Written through appendData. A LocalDate carries no time or zone, so only the calendar day
	 * can reach the line.
	 */
	private LocalDate dataDocumento;
	
	private String codigoCop;
	
	/**
	 * Totals default to zero, so unset ones still reach appendNumero as a number; calling a setter
	 * with null replaces that default.
	 */
	private BigDecimal valorDocumento = BigDecimal.ZERO;
	
	private BigDecimal valorDesconto = BigDecimal.ZERO;
	
	private BigDecimal valorAcrescimo = BigDecimal.ZERO;
	
	private BigDecimal valorMercadoria = BigDecimal.ZERO;
	
	private BigDecimal valorBaseIcms = BigDecimal.ZERO;
	
	private BigDecimal valorIcms = BigDecimal.ZERO;
	
	private String codigoInformacoes;
	
	/**
	 * Created with the record and never reassigned. getItens hands out this same list, so items a
	 * caller adds or removes through it change what the record holds.
	 */
	private List<RegistroEDocC560> itens = new ArrayList<RegistroEDocC560>();

	public List<RegistroEDocC560> getItens(){
		return itens;
	}
	
	public String getCpf() {
		return cpf;
	}

	public void setCpf(String valor) {
		cpf = valor;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String valor) {
		cnpj = valor;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String valor) {
		modelo = valor;
	}

	public SituacaoDocumento getSituacao() {
		return situacao;
	}

	public void setSituacao(SituacaoDocumento valor) {
		situacao = valor;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String valor) {
		serie = valor;
	}

	public String getSubSerie() {
		return subSerie;
	}

	public void setSubSerie(String valor) {
		subSerie = valor;
	}

	public String getNumeroDocumento() {
		return numeroDocumento;
	}

	public void setNumeroDocumento(String valor) {
		numeroDocumento = valor;
	}

	public LocalDate getDataDocumento() {
		return dataDocumento;
	}

	public void setDataDocumento(LocalDate valor) {
		dataDocumento = valor;
	}

	public String getCodigoCop() {
		return codigoCop;
	}

	public void setCodigoCop(String valor) {
		codigoCop = valor;
	}

	public BigDecimal getValorDocumento() {
		return valorDocumento;
	}

	public void setValorDocumento(BigDecimal valor) {
		valorDocumento = valor;
	}

	public BigDecimal getValorDesconto() {
		return valorDesconto;
	}

	public void setValorDesconto(BigDecimal valor) {
		valorDesconto = valor;
	}

	public BigDecimal getValorAcrescimo() {
		return valorAcrescimo;
	}

	public void setValorAcrescimo(BigDecimal valor) {
		valorAcrescimo = valor;
	}

	public BigDecimal getValorMercadoria() {
		return valorMercadoria;
	}

	public void setValorMercadoria(BigDecimal valor) {
		valorMercadoria = valor;
	}

	public BigDecimal getValorBaseIcms() {
		return valorBaseIcms;
	}

	public void setValorBaseIcms(BigDecimal valor) {
		valorBaseIcms = valor;
	}

	public BigDecimal getValorIcms() {
		return valorIcms;
	}

	public void setValorIcms(BigDecimal valor) {
		valorIcms = valor;
	}

	public String getCodigoInformacoes() {
		return codigoInformacoes;
	}

	public void setCodigoInformacoes(String valor) {
		codigoInformacoes = valor;
	}

	/**
	 * The call order is the column order: cpf comes before cnpj, and subSerie sits between serie
	 * and numeroDocumento. Changing the order shifts every later field. Entries in itens are not
	 * written here and produce their text only through their own getLayout.
	 */
	public String getLayout() {
		this.appendString(this.getSb(), this.getRegistro());
		this.appendString(this.getSb(), this.getCpf());
		this.appendString(this.getSb(), this.getCnpj());
		this.appendString(this.getSb(), this.getModelo());
		this.appendEnum(this.getSb(), this.getSituacao());
		this.appendString(this.getSb(), this.getSerie());
		this.appendString(this.getSb(), this.getSubSerie());
		this.appendString(this.getSb(), this.getNumeroDocumento());
		this.appendData(this.getSb(), this.getDataDocumento());
		this.appendString(this.getSb(), this.getCodigoCop());
		this.appendNumero(this.getSb(), this.getValorDocumento(), 2);
		this.appendNumero(this.getSb(), this.getValorDesconto(), 2);
		this.appendNumero(this.getSb(), this.getValorAcrescimo(), 2);
		this.appendNumero(this.getSb(), this.getValorMercadoria(), 2);
		// The ICMS base and value use appendNumero with 2, like the other totals. There is no rate
		// column in this header.
		this.appendNumero(this.getSb(), this.getValorBaseIcms(), 2);
		this.appendNumero(this.getSb(), this.getValorIcms(), 2);
		this.appendString(this.getSb(), this.getCodigoInformacoes());
		
		this.appendFim(this.getSb());
		
		return this.getSb().toString();
	}
	
	/**
	 * Returns the inherited excecoes list untouched. No checks on this header or its items run
	 * here.
	 */
	public List<SefException> validarRegistro() throws SefException{
		return excecoes;
	}
}
