/*
 * Holds one C396 item line of a C395 document: item code, value, discount and a credit base code,
 * then a PIS group and a COFINS group, each made of CST, base, rate and tax value, and finally the
 * account. Every field is plain data set by callers; getLayout only reads the fields and writes
 * them in this fixed order.
 */
package br.telnerio.commons.sped.contribuicoes.blococ;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoCPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "C396", descricao = "")
public class RegistroC396 extends RegistroSped implements RegistroBlocoCPisCofins {

	public static final long serialVersionUID = -7262181064683564569L;

	/**
	 * All amounts start null, with no defaults, so an unset one reaches getLayout as null.
	 */
	private BigDecimal aliquotaCofins;
	private BigDecimal aliquotaPis;
	private BigDecimal baseCalculoCofins;
	private BigDecimal baseCalculoPis;
	private String codigoConta;
	private String codigoItem;
	private CstPisCofins cstCofins;
	/**
	 * PIS and COFINS carry separate CSTs, so one item can have a different code for each tax.
	 */
	private CstPisCofins cstPis;
	private BigDecimal valorCofins;
	private BigDecimal valorDesconto;
	/**
	 * valorItem and valorDesconto are independent fields; nothing here subtracts the discount from
	 * the item value.
	 */
	private BigDecimal valorItem;
	private BigDecimal valorPis;
	/**
	 * Declared last, with its accessors after getLayout, but written fifth, between the discount
	 * and the PIS CST.
	 */
	private String codigoBaseCalculoCredito;

	public BigDecimal getAliquotaCofins() {
		return aliquotaCofins;
	}

	public void setAliquotaCofins(BigDecimal aliquotaCofins) {
		this.aliquotaCofins = aliquotaCofins;
	}

	public BigDecimal getAliquotaPis() {
		return aliquotaPis;
	}

	public void setAliquotaPis(BigDecimal aliquotaPis) {
		this.aliquotaPis = aliquotaPis;
	}

	public BigDecimal getBaseCalculoCofins() {
		return baseCalculoCofins;
	}

	public void setBaseCalculoCofins(BigDecimal baseCalculoCofins) {
		this.baseCalculoCofins = baseCalculoCofins;
	}

	public BigDecimal getBaseCalculoPis() {
		return baseCalculoPis;
	}

	public void setBaseCalculoPis(BigDecimal baseCalculoPis) {
		this.baseCalculoPis = baseCalculoPis;
	}

	public String getCodigoConta() {
		return codigoConta;
	}

	public void setCodigoConta(String codigoConta) {
		this.codigoConta = codigoConta;
	}

	public String getCodigoItem() {
		return codigoItem;
	}

	public void setCodigoItem(String codigoItem) {
		this.codigoItem = codigoItem;
	}

	public CstPisCofins getCstCofins() {
		return cstCofins;
	}

	public void setCstCofins(CstPisCofins cstCofins) {
		this.cstCofins = cstCofins;
	}

	public CstPisCofins getCstPis() {
		return cstPis;
	}

	public void setCstPis(CstPisCofins cstPis) {
		this.cstPis = cstPis;
	}

	public BigDecimal getValorCofins() {
		return valorCofins;
	}

	public void setValorCofins(BigDecimal valorCofins) {
		this.valorCofins = valorCofins;
	}

	public BigDecimal getValorDesconto() {
		return valorDesconto;
	}

	public void setValorDesconto(BigDecimal valorDesconto) {
		this.valorDesconto = valorDesconto;
	}

	public BigDecimal getValorItem() {
		return valorItem;
	}

	public void setValorItem(BigDecimal valorItem) {
		this.valorItem = valorItem;
	}

	public BigDecimal getValorPis() {
		return valorPis;
	}

	public void setValorPis(BigDecimal valorPis) {
		this.valorPis = valorPis;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoItem());
		// Amounts are passed a scale of 2 and the two rates a scale of 4.
		appendNumero(sb, getValorItem(), 2);
		appendNumero(sb, getValorDesconto(), 2);
		appendString(sb, getCodigoBaseCalculoCredito());
		// The PIS and COFINS groups repeat the same four columns, each starting with its own CST
		// written through appendEnum; keep the two groups in step when changing one.
		appendEnum(sb, getCstPis());
		appendNumero(sb, getBaseCalculoPis(), 2);
		appendNumero(sb, getAliquotaPis(), 4);
		appendNumero(sb, getValorPis(), 2);
		appendEnum(sb, getCstCofins());
		appendNumero(sb, getBaseCalculoCofins(), 2);
		appendNumero(sb, getAliquotaCofins(), 4);
		appendNumero(sb, getValorCofins(), 2);
		appendString(sb, getCodigoConta());
		appendFim(sb);
		return sb.toString();
	}

	public String getCodigoBaseCalculoCredito() {
		return codigoBaseCalculoCredito;
	}

	public void setCodigoBaseCalculoCredito(String codigoBaseCalculoCredito) {
		this.codigoBaseCalculoCredito = codigoBaseCalculoCredito;
	}
}
