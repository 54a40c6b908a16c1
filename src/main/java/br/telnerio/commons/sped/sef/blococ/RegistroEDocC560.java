/*
 * Models one item of a consumer sales invoice: quantity, price, discount, surcharge, net value and
 * ICMS fields, all set through plain setters. getLayout writes the record code and those values in
 * a fixed order into the getSb builder and closes the line with appendFim. Its layout matches
 * RegistroEDocC300 up to the ICMS value, except that it has no NCM column. It also has no ICMS-ST,
 * IPI or ISS fields, and it writes the ICMS rate with appendNumero rather than
 * appendNumeroEmBranco.
 */
package br.telnerio.commons.sped.sef.blococ;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.SefException;
import br.telnerio.commons.sped.sef.interfaces.RegistroSefBlocoC;

import java.math.BigDecimal;
import java.util.List;

@RegistroSefAnotacao(registro = "C560", descricao = "ITENS DO DOCUMENTO")
public class RegistroEDocC560 extends RegistroSef implements RegistroSefBlocoC {

	public static final long serialVersionUID = 405800586184732443L;
	
	/**
	 * Item sequence number as an int. It is written with appendString rather than appendNumero, so
	 * it skips the decimal-count argument that the amounts pass.
	 */
	private int numeroItem;
	
	private String codigoItem;
	
	private String unidadeMedida;
	
	/**
	 * Amounts start at BigDecimal.ZERO, so a value that is never set is written as zero; a setter
	 * given null replaces that default.
	 */
	private BigDecimal valorUnitario = BigDecimal.ZERO;
	
	private BigDecimal quantidade  = BigDecimal.ZERO;
	
	private BigDecimal valorDesconto  = BigDecimal.ZERO;
	
	private BigDecimal valorAcrescimo  = BigDecimal.ZERO;
	
	private BigDecimal valorLiquidoItem = BigDecimal.ZERO;
	
	private String cst;
	
	private String cfop;
	
	private BigDecimal valorBaseIcms = BigDecimal.ZERO;
	
	private BigDecimal aliquotaIcms = BigDecimal.ZERO;
	
	private BigDecimal valorIcms = BigDecimal.ZERO;

	public int getNumeroItem() {
		return numeroItem;
	}

	public void setNumeroItem(int valor) {
		numeroItem = valor;
	}

	public String getCodigoItem() {
		return codigoItem;
	}

	public void setCodigoItem(String valor) {
		codigoItem = valor;
	}

	public String getUnidadeMedida() {
		return unidadeMedida;
	}

	public void setUnidadeMedida(String valor) {
		unidadeMedida = valor;
	}

	public BigDecimal getValorUnitario() {
		return valorUnitario;
	}

	public void setValorUnitario(BigDecimal valor) {
		valorUnitario = valor;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal valor) {
		quantidade = valor;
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

	public BigDecimal getValorLiquidoItem() {
		return valorLiquidoItem;
	}

	public void setValorLiquidoItem(BigDecimal valor) {
		valorLiquidoItem = valor;
	}

	public String getCst() {
		return cst;
	}

	public void setCst(String valor) {
		cst = valor;
	}

	public String getCfop() {
		return cfop;
	}

	public void setCfop(String valor) {
		cfop = valor;
	}

	public BigDecimal getValorBaseIcms() {
		return valorBaseIcms;
	}

	public void setValorBaseIcms(BigDecimal valor) {
		valorBaseIcms = valor;
	}

	public BigDecimal getAliquotaIcms() {
		return aliquotaIcms;
	}

	public void setAliquotaIcms(BigDecimal valor) {
		aliquotaIcms = valor;
	}

	public BigDecimal getValorIcms() {
		return valorIcms;
	}

	public void setValorIcms(BigDecimal valor) {
		valorIcms = valor;
	}

	/**
	 * Each call adds one column in order. Inserting or removing a call moves every later column,
	 * and readers of the line depend on those positions.
	 */
	public String getLayout() {
		this.appendString(this.getSb(), this.getRegistro());
		this.appendString(this.getSb(), this.getNumeroItem());
		this.appendString(this.getSb(), this.getCodigoItem());
		this.appendString(this.getSb(), this.getUnidadeMedida());
		this.appendNumero(this.getSb(), this.getValorUnitario(), 2);
		this.appendNumero(this.getSb(), this.getQuantidade(), 2);
		this.appendNumero(this.getSb(), this.getValorDesconto(), 2);
		this.appendNumero(this.getSb(), this.getValorAcrescimo(), 2);
		this.appendNumero(this.getSb(), this.getValorLiquidoItem(), 2);
		this.appendString(this.getSb(), this.getCst());
		this.appendString(this.getSb(), this.getCfop());
		this.appendNumero(this.getSb(), this.getValorBaseIcms(), 2);
		// This rate goes through appendNumero with 2, the same path as the amounts around it,
		// whereas RegistroEDocC300 sends its rates through appendNumeroEmBranco.
		this.appendNumero(this.getSb(), this.getAliquotaIcms(), 2);
		this.appendNumero(this.getSb(), this.getValorIcms(), 2);
		
		this.appendFim(this.getSb());
		return this.getSb().toString();
	}
	
	/**
	 * Returns the inherited excecoes list as it is; this class adds no checks of its own.
	 */
	public List<SefException> validarRegistro() throws SefException{
		return excecoes;
	}
}
