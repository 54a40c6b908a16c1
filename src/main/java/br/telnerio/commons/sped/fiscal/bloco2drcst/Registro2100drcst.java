/*
 * Holds the 2100 record, a summary over the 2110 item records kept in map2110. Two of its output
 * values are not stored; they are summed from the children each time getLayout runs. The six
 * balance and credit amounts are set from outside and start at zero. Children must be put into the
 * map returned by getMap2110 before the line is rendered, because a later addition changes the
 * sums.
 */
package br.telnerio.commons.sped.fiscal.bloco2drcst;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBloco2drcst;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "2100", descricao = "")
public class Registro2100drcst extends RegistroSped implements RegistroBloco2drcst {

	public static final long serialVersionUID = 9069781924712210936L;

	/**
	 * Every stored amount starts at BigDecimal.ZERO, so an unset value is written as zero. Passing
	 * null to a setter removes that default.
	 */
	private BigDecimal saldoIcmsSTRestituicao = BigDecimal.ZERO;
	private BigDecimal saldoIcmsSTRessarcimento = BigDecimal.ZERO;
	private BigDecimal saldoIcmsComplementar = BigDecimal.ZERO;
	private BigDecimal saldoIcmsOperacaoPropria = BigDecimal.ZERO;
	private BigDecimal valorCreditoIcms = BigDecimal.ZERO;
	private BigDecimal valorIcmsComplementar = BigDecimal.ZERO;
	private Map<String, Registro2110drcst> map2110 = new HashMap<>();

	/**
	 * Sums valorIcmsSTARestituir over every 2110 in map2110 and skips nulls. Children holding
	 * 10.00, 5.50 and null give 15.50, and an empty map gives zero.
	 */
	public BigDecimal getSomaIcmsSTRestituicao() {
		BigDecimal soma = BigDecimal.ZERO;
		for (Registro2110drcst registro : map2110.values()) {
			if (registro.getValorIcmsSTARestituir() != null) {
				soma = soma.add(registro.getValorIcmsSTARestituir());
			}
		}
		return soma;
	}

	/**
	 * Same summation as getSomaIcmsSTRestituicao, applied to valorIcmsSTComplementar.
	 */
	public BigDecimal getSomaIcmsSTComplemento() {
		BigDecimal soma = BigDecimal.ZERO;
		for (Registro2110drcst registro : map2110.values()) {
			if (registro.getValorIcmsSTComplementar() != null) {
				soma = soma.add(registro.getValorIcmsSTComplementar());
			}
		}
		return soma;
	}

	public BigDecimal getSaldoIcmsSTRestituicao() {
		return saldoIcmsSTRestituicao;
	}

	public void setSaldoIcmsSTRestituicao(BigDecimal saldoIcmsSTRestituicao) {
		this.saldoIcmsSTRestituicao = saldoIcmsSTRestituicao;
	}

	public BigDecimal getSaldoIcmsSTRessarcimento() {
		return saldoIcmsSTRessarcimento;
	}

	public void setSaldoIcmsSTRessarcimento(BigDecimal saldoIcmsSTRessarcimento) {
		this.saldoIcmsSTRessarcimento = saldoIcmsSTRessarcimento;
	}

	public BigDecimal getSaldoIcmsComplementar() {
		return saldoIcmsComplementar;
	}

	public void setSaldoIcmsComplementar(BigDecimal saldoIcmsComplementar) {
		this.saldoIcmsComplementar = saldoIcmsComplementar;
	}

	public BigDecimal getSaldoIcmsOperacaoPropria() {
		return saldoIcmsOperacaoPropria;
	}

	public void setSaldoIcmsOperacaoPropria(BigDecimal saldoIcmsOperacaoPropria) {
		this.saldoIcmsOperacaoPropria = saldoIcmsOperacaoPropria;
	}

	public BigDecimal getValorCreditoIcms() {
		return valorCreditoIcms;
	}

	public void setValorCreditoIcms(BigDecimal valorCreditoIcms) {
		this.valorCreditoIcms = valorCreditoIcms;
	}

	public BigDecimal getValorIcmsComplementar() {
		return valorIcmsComplementar;
	}

	public void setValorIcmsComplementar(BigDecimal valorIcmsComplementar) {
		this.valorIcmsComplementar = valorIcmsComplementar;
	}

	/**
	 * Returns a new ArrayList, so adding to it or removing from it leaves map2110 unchanged. Its
	 * order follows HashMap iteration and is not guaranteed.
	 */
	public List<Registro2110drcst> getListaRegistro2110drcst() {
		// Os 2110 sao guardados por codigo do item em map2110
		return new ArrayList<>(map2110.values());
	}

	/**
	 * Returns the live map, which is the only way to register 2110 children. Putting a second
	 * child under an existing key replaces the first, and only the second is counted in the sums.
	 */
	public Map<String, Registro2110drcst> getMap2110() {
		return map2110;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// These two columns come from the summing methods rather than from fields, so they always
		// reflect what the map holds at the moment getLayout runs.
		appendNumero(sb, getSomaIcmsSTRestituicao(), 2);
		appendNumero(sb, getSomaIcmsSTComplemento(), 2);
		appendNumero(sb, getSaldoIcmsSTRestituicao(), 2);
		appendNumero(sb, getSaldoIcmsSTRessarcimento(), 2);
		appendNumero(sb, getSaldoIcmsComplementar(), 2);
		appendNumero(sb, getSaldoIcmsOperacaoPropria(), 2);
		appendNumero(sb, getValorCreditoIcms(), 2);
		appendNumero(sb, getValorIcmsComplementar(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
