/*
 * Holds the ISS complement for an item: tax code, base, rate and amount. getLayout writes the
 * record code followed by those four values, in that order, into the getSb builder and then closes
 * the line with appendFim. An instance is attached to an item through
 * RegistroEDocC300.setRegistroIss, whose own getLayout does not write it.
 */
package br.telnerio.commons.sped.sef.blococ;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.SefException;
import br.telnerio.commons.sped.sef.interfaces.RegistroSefBlocoC;

import java.math.BigDecimal;
import java.util.List;

@RegistroSefAnotacao(registro = "C310", descricao = "COMPLEMENTO DO ITEM ISS")
public class RegistroEDocC310 extends RegistroSef implements RegistroSefBlocoC {

	public static final long serialVersionUID = 1765324024738093460L;
	
	private String codigoTributacao;
	
	/**
	 * ISS amounts default to zero, so an unset value is written as zero rather than passed on as
	 * null.
	 */
	private BigDecimal baseIss = BigDecimal.ZERO;
	
	private BigDecimal aliquotaIss = BigDecimal.ZERO;
	
	private BigDecimal valorIss = BigDecimal.ZERO;

	public BigDecimal getBaseIss() {
		return baseIss;
	}

	public void setBaseIss(BigDecimal valor) {
		baseIss = valor;
	}

	public BigDecimal getValorIss() {
		return valorIss;
	}

	public void setValorIss(BigDecimal valor) {
		valorIss = valor;
	}

	public String getCodigoTributacao() {
		return codigoTributacao;
	}

	public void setCodigoTributacao(String valor) {
		codigoTributacao = valor;
	}

	public BigDecimal getAliquotaIss() {
		return aliquotaIss;
	}

	public void setAliquotaIss(BigDecimal valor) {
		aliquotaIss = valor;
	}

	public String getLayout() {
		this.appendString(this.getSb(), this.getRegistro());
		this.appendString(this.getSb(), this.getCodigoTributacao());
		this.appendNumero(this.getSb(), this.getBaseIss(), 2);
		// Base, rate and value all use appendNumero with 2; the item record, by contrast, writes
		// its rates with appendNumeroEmBranco.
		this.appendNumero(this.getSb(), this.getAliquotaIss(), 2);
		this.appendNumero(this.getSb(), this.getValorIss(), 2);
		
		this.appendFim(this.getSb());
		
		return this.getSb().toString();
	}
	
	public List<SefException> validarRegistro() throws SefException{
		return excecoes;
	}
}
