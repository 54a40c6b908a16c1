/*
 * Holds one D501 detail line of a D500 document: CST, aliquot, account, credit base code, and the
 * item, base and PIS/COFINS amounts. Callers set these amounts or accumulate them item by item
 * through the soma methods. notaFiscal links back to the parent document but is not written.
 * getLayout emits the line's own fields in a fixed order.
 */
package br.telnerio.commons.sped.contribuicoes.blocod;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoDPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD500;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "D501", descricao = "")
public class RegistroD501 extends RegistroSped implements RegistroBlocoDPisCofins {

	public static final long serialVersionUID = -7532613770520673899L;

	/**
	 * The field is typed as the fiscal-SPED D500, so the contribuições RegistroD500, which extends
	 * it, can be stored here as well.
	 */
	private RegistroD500 notaFiscal;
	private BigDecimal valorAliquota;
	private String codigoConta;
	private CstPisCofins cst;
	private BigDecimal valorBase;
	private BigDecimal valorPisCofins;
	private BigDecimal valorItem;
	private String codigoBaseCalculoCredito;

	public RegistroD500 getNotaFiscal() {
		return notaFiscal;
	}

	public void setNotaFiscal(RegistroD500 notaFiscal) {
		this.notaFiscal = notaFiscal;
	}

	public BigDecimal getValorAliquota() {
		return valorAliquota;
	}

	public void setValorAliquota(BigDecimal valorAliquota) {
		this.valorAliquota = valorAliquota;
	}

	public String getCodigoConta() {
		return codigoConta;
	}

	public void setCodigoConta(String codigoConta) {
		this.codigoConta = codigoConta;
	}

	public CstPisCofins getCst() {
		return cst;
	}

	public void setCst(CstPisCofins cst) {
		this.cst = cst;
	}

	public BigDecimal getValorBase() {
		return valorBase;
	}

	public void setValorBase(BigDecimal valorBase) {
		this.valorBase = valorBase;
	}

	public BigDecimal getValorPisCofins() {
		return valorPisCofins;
	}

	public void setValorPisCofins(BigDecimal valorPisCofins) {
		this.valorPisCofins = valorPisCofins;
	}

	public BigDecimal getValorItem() {
		return valorItem;
	}

	public void setValorItem(BigDecimal valorItem) {
		this.valorItem = valorItem;
	}

	public String getCodigoBaseCalculoCredito() {
		return codigoBaseCalculoCredito;
	}

	public void setCodigoBaseCalculoCredito(String codigoBaseCalculoCredito) {
		this.codigoBaseCalculoCredito = codigoBaseCalculoCredito;
	}

	/**
	 * The first non-null value replaces a null total, and later values are added to it. For
	 * example, null, then 100.00, then 25.50 gives 125.50. A null argument changes nothing.
	 */
	public void somaValorBase(BigDecimal valor) {
		if (valor != null) {
			this.valorBase = this.valorBase == null ? valor : this.valorBase.add(valor);
		}
	}

	/**
	 * Follows the same rule as somaValorBase, so the PIS/COFINS amount and its base can be built
	 * up in step from the same items.
	 */
	public void somaValorPisCofins(BigDecimal valor) {
		if (valor != null) {
			this.valorPisCofins = this.valorPisCofins == null ? valor : this.valorPisCofins.add(valor);
		}
	}

	/**
	 * Accumulates the item value with the same null handling, so summing several items yields the
	 * document total for this CST and aliquot.
	 */
	public void somaValorItem(BigDecimal valor) {
		if (valor != null) {
			this.valorItem = this.valorItem == null ? valor : this.valorItem.add(valor);
		}
	}

	/**
	 * Column order is register, CST, item value, credit base code, base, aliquot with four
	 * decimals, PIS/COFINS amount, account. Here the credit base code sits between item value and
	 * base, unlike the D201 layout.
	 */
	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendEnum(sb, getCst());
		appendNumero(sb, getValorItem(), 2);
		appendString(sb, getCodigoBaseCalculoCredito());
		appendNumero(sb, getValorBase(), 2);
		appendNumero(sb, getValorAliquota(), 4);
		appendNumero(sb, getValorPisCofins(), 2);
		appendString(sb, getCodigoConta());
		appendFim(sb);
		return sb.toString();
	}
}
