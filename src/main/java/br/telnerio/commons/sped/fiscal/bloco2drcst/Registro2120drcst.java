/*
 * Derives its figures entirely from its list of 2130 child records, recomputing every value on
 * each call rather than storing any totals. Four sums cover converted quantity, ST base,
 * own-operation ICMS and ICMS ST. Three averages divide a sum by the total quantity at 10 places,
 * then round to 3 places with HALF_EVEN. getLayout prints the sums at 5 or 2 places and the
 * averages at 3.
 */
package br.telnerio.commons.sped.fiscal.bloco2drcst;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBloco2drcst;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * REGISTRO PAI
 * 
 *
 */
@RegistroSpedFiscalAnotacao(registro = "2120", descricao = "VALOR MÉDIO MENSAL UNITÁRIO DA BASE DE CÁLCULO"
		+ " DA SUBSTITUIÇÃO TRIBUTÁRIA, ICMS SOBRE OPERAÇÕES PRÓPRIAS E ICMS ST APURADO"
		+ " RELATIVO À ENTRADA DA MERCADORIA IDENTIFICADA NO REGISTRO 2110.")
public class Registro2120drcst extends RegistroSped implements RegistroBloco2drcst {

	// Lista de Registro2130drcst
	private List<Registro2130drcst> listaRegistro2130drcst;

	/**
	 * An empty list yields BigDecimal.ZERO. A child returning a null quantity makes the reduce
	 * throw NullPointerException.
	 */
	public BigDecimal getSomaQuantidades() {
		return getListaRegistro2130drcst().stream().map(m -> m.getQuantidadeConvertida()).reduce(BigDecimal.ZERO,
				BigDecimal::add);
	}

	public BigDecimal getSomaBaseCalculoIcmsST() {
		return getListaRegistro2130drcst().stream().map(m -> m.getValorIntegralBaseIcmsST()).reduce(BigDecimal.ZERO,
				BigDecimal::add);
	}

	/**
	 * For example, a base of 100.00 over a quantity of 3 gives 33.3333333333, which rounds to
	 * 33.333.
	 */
	public BigDecimal getValorMedioUnitarioBaseIcmsST() {
		BigDecimal somaQuantidades = getSomaQuantidades();
		BigDecimal somaBaseCalculoIcmsST = getSomaBaseCalculoIcmsST();
		// Skips the division when the quantity check reports zero, because dividing by zero would
		// throw ArithmeticException. The average is then zero.
		if (!Util.bigDecimalNullOrZero(somaQuantidades)) {
			return (somaBaseCalculoIcmsST.divide(somaQuantidades, 10, RoundingMode.HALF_EVEN)).setScale(3,
					RoundingMode.HALF_EVEN);
		}
		return BigDecimal.ZERO;
	}

	public BigDecimal getSomaValorIcmsOperacaoPropria() {
		return getListaRegistro2130drcst().stream().map(m -> m.getValorIcms()).reduce(BigDecimal.ZERO,
				BigDecimal::add);
	}

	/**
	 * Same rule as the ST-base average, applied to own-operation ICMS.
	 */
	public BigDecimal getValorMedioUnitarioValorIcms() {
		BigDecimal somaQuantidades = getSomaQuantidades();
		BigDecimal somaValorIcmsOperacaoPropria = getSomaValorIcmsOperacaoPropria();
		if (!Util.bigDecimalNullOrZero(somaQuantidades)) {
			return (somaValorIcmsOperacaoPropria.divide(somaQuantidades, 10, RoundingMode.HALF_EVEN)).setScale(3,
					RoundingMode.HALF_EVEN);
		}
		return BigDecimal.ZERO;
	}

	public BigDecimal getValorIcmsST() {
		return getListaRegistro2130drcst().stream().map(m -> m.getValorIcmsSTNfe()).reduce(BigDecimal.ZERO,
				BigDecimal::add);
	}

	/**
	 * Same divide-then-round rule, applied to the summed ICMS ST.
	 */
	public BigDecimal getValorMedioUnitarioIcmsST() {
		BigDecimal somaQuantidades = getSomaQuantidades();
		BigDecimal valorIcmsST = getValorIcmsST();
		if (!Util.bigDecimalNullOrZero(somaQuantidades)) {
			return (valorIcmsST.divide(somaQuantidades, 10, RoundingMode.HALF_EVEN)).setScale(3,
					RoundingMode.HALF_EVEN);
		}
		return BigDecimal.ZERO;
	}

	/**
	 * Created lazily so the sum streams never see a null list. The setter stores the given list by
	 * reference, and setting null makes the next call create a fresh empty list.
	 */
	public List<Registro2130drcst> getListaRegistro2130drcst() {
		if (listaRegistro2130drcst == null) {
			listaRegistro2130drcst = new ArrayList<>();
		}
		return listaRegistro2130drcst;
	}

	public void setListaRegistro2130drcst(List<Registro2130drcst> listaRegistro2130drcst) {
		this.listaRegistro2130drcst = listaRegistro2130drcst;
	}

	@Override
	public String getLayout() {
		final StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// Each getter re-streams the child list. The children must be complete before the layout
		// is built.
		appendNumero(sb, getSomaQuantidades(), 5);
		appendNumero(sb, getSomaBaseCalculoIcmsST(), 2);
		appendNumero(sb, getValorMedioUnitarioBaseIcmsST(), 3);
		appendNumero(sb, getSomaValorIcmsOperacaoPropria(), 2);
		appendNumero(sb, getValorMedioUnitarioValorIcms(), 3);
		appendNumero(sb, getValorIcmsST(), 2);
		appendNumero(sb, getValorMedioUnitarioIcmsST(), 3);
		appendFim(sb);
		return sb.toString();
	}

}
