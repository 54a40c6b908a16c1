/*
 * Holds one D105 tax line under a D100 document, with the same fields and output order as D101:
 * freight nature indicator, item value, CST, credit-base code, base, rate, tax value and account
 * code. idTipoCredito stays on the object and is not written by getLayout. There are no
 * accumulating methods, so totals must be computed before being set.
 */
package br.telnerio.commons.sped.contribuicoes.blocod;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.sped.contribuicoes.IndicadorNaturezaFrete;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoDPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "D105", descricao = "")
public class RegistroD105 extends RegistroSped implements RegistroBlocoDPisCofins {

	public static final long serialVersionUID = 3137139712848881239L;

	private BigDecimal aliquota;
	private String codigoBaseCalculoCredito;
	private Long idTipoCredito;
	private String codigoConta;
	private CstPisCofins cst;
	private IndicadorNaturezaFrete indicadorNaturezaFrete;
	private BigDecimal valorBase;
	private BigDecimal valorImposto;
	private BigDecimal valorItens;

	public BigDecimal getAliquota() {
		return aliquota;
	}

	public void setAliquota(BigDecimal aliquota) {
		this.aliquota = aliquota;
	}

	public String getCodigoBaseCalculoCredito() {
		return codigoBaseCalculoCredito;
	}

	public void setCodigoBaseCalculoCredito(String codigoBaseCalculoCredito) {
		this.codigoBaseCalculoCredito = codigoBaseCalculoCredito;
	}

	public Long getIdTipoCredito() {
		return idTipoCredito;
	}

	public void setIdTipoCredito(Long idTipoCredito) {
		this.idTipoCredito = idTipoCredito;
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

	public IndicadorNaturezaFrete getIndicadorNaturezaFrete() {
		return indicadorNaturezaFrete;
	}

	public void setIndicadorNaturezaFrete(IndicadorNaturezaFrete indicadorNaturezaFrete) {
		this.indicadorNaturezaFrete = indicadorNaturezaFrete;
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

	public BigDecimal getValorItens() {
		return valorItens;
	}

	public void setValorItens(BigDecimal valorItens) {
		this.valorItens = valorItens;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// After the record code, the line follows this sequence: indicator, item value, CST,
		// credit-base code, base, rate, tax, account.
		appendEnum(sb, getIndicadorNaturezaFrete());
		appendNumero(sb, getValorItens(), 2);
		appendEnum(sb, getCst());
		appendString(sb, getCodigoBaseCalculoCredito());
		appendNumero(sb, getValorBase(), 2);
		// Only the rate is passed with 4 to appendNumero; the money amounts use 2.
		appendNumero(sb, getAliquota(), 4);
		appendNumero(sb, getValorImposto(), 2);
		// The last field is the account code, which is appended as is, null included.
		appendString(sb, getCodigoConta());
		appendFim(sb);
		return sb.toString();
	}
}
