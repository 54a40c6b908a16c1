/*
 * Holds one C501 tax line belonging to a C500 document: CST, item value, credit-base nature code,
 * base, rate, tax value and account code. The soma* methods let a caller fold several items into
 * one line by adding their values. getLayout then writes the fields in a fixed order that differs
 * from the field declaration order.
 */
package br.telnerio.commons.sped.contribuicoes.blococ;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoCPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "C501", descricao = "")
public class RegistroC501 extends RegistroSped implements RegistroBlocoCPisCofins {

	public static final long serialVersionUID = -965867285877777573L;

	private BigDecimal aliquota;
	private String codigoConta;
	private CstPisCofins cst;
	private BigDecimal valorBase;
	private BigDecimal valorImposto;
	private BigDecimal valorItem;
	private String codigoNaturezaBaseCalculoCredito;

	public BigDecimal getAliquota() {
		return aliquota;
	}

	public void setAliquota(BigDecimal aliquota) {
		this.aliquota = aliquota;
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

	public BigDecimal getValorImposto() {
		return valorImposto;
	}

	public void setValorImposto(BigDecimal valorImposto) {
		this.valorImposto = valorImposto;
	}

	public BigDecimal getValorItem() {
		return valorItem;
	}

	public void setValorItem(BigDecimal valorItem) {
		this.valorItem = valorItem;
	}

	public String getCodigoNaturezaBaseCalculoCredito() {
		return codigoNaturezaBaseCalculoCredito;
	}

	public void setCodigoNaturezaBaseCalculoCredito(String codigoNaturezaBaseCalculoCredito) {
		this.codigoNaturezaBaseCalculoCredito = codigoNaturezaBaseCalculoCredito;
	}

	/**
	 * Adds without assuming an initial value: a null argument is ignored and the first non-null
	 * value becomes the total. For example, 10.50 then 2.25 gives 12.75, and null then 3 gives 3.
	 * The same rule holds for the other two soma methods.
	 */
	public void somaValorBase(BigDecimal valor) {
		if (valor != null) {
			this.valorBase = this.valorBase == null ? valor : this.valorBase.add(valor);
		}
	}

	public void somaValorImposto(BigDecimal valor) {
		if (valor != null) {
			this.valorImposto = this.valorImposto == null ? valor : this.valorImposto.add(valor);
		}
	}

	public void somaValorItem(BigDecimal valor) {
		if (valor != null) {
			this.valorItem = this.valorItem == null ? valor : this.valorItem.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// The field order here (CST, item value, nature code, base, rate, tax, account) is what
		// the output line follows; reordering these calls changes the file layout.
		appendEnum(sb, getCst());
		appendNumero(sb, getValorItem(), 2);
		appendString(sb, getCodigoNaturezaBaseCalculoCredito());
		appendNumero(sb, getValorBase(), 2);
		// The rate is the only value written with 4 passed to appendNumero; the money values use
		// 2.
		appendNumero(sb, getAliquota(), 4);
		appendNumero(sb, getValorImposto(), 2);
		appendString(sb, getCodigoConta());
		appendFim(sb);
		return sb.toString();
	}
}
