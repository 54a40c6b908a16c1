/*
 * Models one C300 item line of a document in block C. Plain getters and setters hold the item,
 * ICMS, ICMS-ST and IPI values. getLayout writes them in a fixed order into the builder from
 * getSb, starting with the record code and ending with appendFim, and then returns its text. The
 * empresaSujeitaIPI flag chooses between writing the three IPI amounts and writing three empty
 * fields, so the field count is the same either way. An ISS complement (RegistroEDocC310) can be
 * attached to the item but is not written as part of this line.
 */
package br.telnerio.commons.sped.sef.blococ;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.SefException;
import br.telnerio.commons.sped.sef.interfaces.RegistroSefBlocoC;

import java.math.BigDecimal;
import java.util.List;

@RegistroSefAnotacao(registro = "C300", descricao = "ITENS DO DOCUMENTO")
public class RegistroEDocC300 extends RegistroSef implements RegistroSefBlocoC {

	public static final long serialVersionUID = 4478205233839805655L;
	
	/**
	 * Item sequence number. It is kept as an int and written through appendString rather than
	 * appendNumero, so it does not take the decimal-count argument that the amounts pass.
	 */
	private int numeroItem;
	
	private String codigoItem;
	
	private String unidadeMedida;
	
	/**
	 * Amounts start at BigDecimal.ZERO, so a value that is never set still reaches appendNumero as
	 * zero; calling a setter with null replaces that default.
	 */
	private BigDecimal valorUnitario = BigDecimal.ZERO;
	
	private BigDecimal quantidade  = BigDecimal.ZERO;
	
	private BigDecimal valorDesconto  = BigDecimal.ZERO;
	
	private BigDecimal valorAcrescimo  = BigDecimal.ZERO;
	
	private BigDecimal valorLiquidoItem = BigDecimal.ZERO;
	
	private String ncm;
	
	private String cst;
	
	private String cfop;
	
	private BigDecimal valorBaseIcms = BigDecimal.ZERO;
	
	private BigDecimal aliquotaIcms = BigDecimal.ZERO;
	
	private BigDecimal valorIcms = BigDecimal.ZERO;
	
	private BigDecimal baseIcmsST = BigDecimal.ZERO;
	
	private BigDecimal aliquotaIcmsST = BigDecimal.ZERO;
	
	private BigDecimal valorIcmsST = BigDecimal.ZERO;
	
	private BigDecimal baseIPI = BigDecimal.ZERO;
	
	private BigDecimal aliquotaIPI = BigDecimal.ZERO;
	
	private BigDecimal valorIPI = BigDecimal.ZERO;
	
	/**
	 * Optional ISS complement attached to this item. It stays null unless set, and getLayout below
	 * does not write it, so its text comes only from calling its own getLayout.
	 */
	private RegistroEDocC310 registroIss;
	
	/**
	 * Defaults to false, so unless it is set the IPI columns go out empty even when baseIPI,
	 * aliquotaIPI or valorIPI hold values.
	 */
	private boolean empresaSujeitaIPI;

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

	public String getNcm() {
		return ncm;
	}

	public void setNcm(String valor) {
		ncm = valor;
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

	public BigDecimal getBaseIcmsST() {
		return baseIcmsST;
	}

	public void setBaseIcmsST(BigDecimal valor) {
		baseIcmsST = valor;
	}

	public BigDecimal getAliquotaIcmsST() {
		return aliquotaIcmsST;
	}

	public void setAliquotaIcmsST(BigDecimal valor) {
		aliquotaIcmsST = valor;
	}

	public BigDecimal getValorIcmsST() {
		return valorIcmsST;
	}

	public void setValorIcmsST(BigDecimal valor) {
		valorIcmsST = valor;
	}

	public BigDecimal getBaseIPI() {
		return baseIPI;
	}

	public void setBaseIPI(BigDecimal valor) {
		baseIPI = valor;
	}

	public BigDecimal getAliquotaIPI() {
		return aliquotaIPI;
	}

	public void setAliquotaIPI(BigDecimal valor) {
		aliquotaIPI = valor;
	}

	public BigDecimal getValorIPI() {
		return valorIPI;
	}

	public void setValorIPI(BigDecimal valor) {
		valorIPI = valor;
	}

	public RegistroEDocC310 getRegistroIss() {
		return registroIss;
	}

	public void setRegistroIss(RegistroEDocC310 valor) {
		registroIss = valor;
	}

	public boolean isEmpresaSujeitaIPI() {
		return empresaSujeitaIPI;
	}

	public void setEmpresaSujeitaIPI(boolean valor) {
		empresaSujeitaIPI = valor;
	}

	/**
	 * The call order here is the record's column order, so moving or dropping a call shifts every
	 * later field. Every amount passes 2 to its numeric helper.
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
		this.appendString(this.getSb(), this.getNcm());
		this.appendString(this.getSb(), this.getCst());
		this.appendString(this.getSb(), this.getCfop());
		this.appendNumero(this.getSb(), this.getValorBaseIcms(), 2);
		// The ICMS rate, and the ST rate below, go through appendNumeroEmBranco instead of
		// appendNumero. Their output therefore follows that helper's rules rather than the ones
		// used for the other amounts.
		this.appendNumeroEmBranco(this.getSb(), this.getAliquotaIcms(), 2);
		this.appendNumero(this.getSb(), this.getValorIcms(), 2);
		this.appendNumero(this.getSb(), this.getBaseIcmsST(), 2);
		this.appendNumeroEmBranco(this.getSb(), this.getAliquotaIcmsST(), 2);
		this.appendNumero(this.getSb(), this.getValorIcmsST(), 2);
		
		// For example, with the flag false and baseIPI 100.00, aliquotaIPI 10 and valorIPI 10.00,
		// the line still ends with three empty fields before appendFim. With the flag true, those
		// three amounts are written with 2 passed to appendNumero.
		if(this.isEmpresaSujeitaIPI()) {
			this.appendNumero(this.getSb(), this.getBaseIPI(), 2);
			this.appendNumero(this.getSb(), this.getAliquotaIPI(), 2);
			this.appendNumero(this.getSb(), this.getValorIPI(), 2);
		} else {
			// empresa nao sujeita ao IPI: campos de IPI ficam vazios
			this.appendString(this.getSb(), "");
			this.appendString(this.getSb(), "");
			this.appendString(this.getSb(), "");
		}
		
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
