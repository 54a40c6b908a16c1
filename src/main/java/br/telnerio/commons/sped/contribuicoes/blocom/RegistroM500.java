/*
 * Holds the values of one M500 COFINS credit record and writes them as a line of fields through
 * getLayout. Callers set or accumulate the base, aliquots and adjustments. The credit value,
 * available credit, option indicator and balance are never stored; they are recomputed from those
 * fields on each call, in a chain: getValorCredito feeds getValorCreditoDisponivel, which feeds
 * both getIndicadoroOpcaoCredito and getSaldoCreditos. The record also keeps a String-keyed map of
 * M505 records and a list of M510 records, and getLayout writes neither.
 */
package br.telnerio.commons.sped.contribuicoes.blocom;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.sped.contribuicoes.CodigoTipoCreditoPisCofins;
import br.telnerio.commons.sped.contribuicoes.IndicadorCreditoOriundo;
import br.telnerio.commons.sped.contribuicoes.IndicadoroOpcaoCredito;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoMPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "M500", descricao = ": CRÉDITO DE COFINS RELATIVO AO PERÍODO")
public class RegistroM500 extends RegistroSped implements RegistroBlocoMPisCofins {
	public static final long serialVersionUID = 5629127721158977116L;
	/**
	 * Kept alongside codigoTipoCredito, but getLayout writes only the String code to Campo 02, so
	 * a value set here does not reach the output.
	 */
	@Deprecated
	private CodigoTipoCreditoPisCofins codigoTipoCreditoPisCofins;
	private String codigoTipoCredito;
	private IndicadorCreditoOriundo creditoOriundo;
	/**
	 * Numeric fields start at zero so the derived getters work before any setter runs. Only the
	 * two aliquots are null-checked in getValorCredito, so a null base, quantity, adjustment or
	 * discounted value reaching those getters throws NullPointerException.
	 */
	private BigDecimal valorBaseCofins = BigDecimal.ZERO;
	private BigDecimal aliquotaCofins = BigDecimal.ZERO;
	private BigDecimal quantidadeBaseCofins = BigDecimal.ZERO;
	private BigDecimal aliquotaCofinsQuantidade = BigDecimal.ZERO;
	private BigDecimal valorAjustaAcrescimo = BigDecimal.ZERO;
	private BigDecimal valorAjusteReducao = BigDecimal.ZERO;
	private BigDecimal valorCreditoDiferenciado = BigDecimal.ZERO;
	private BigDecimal valorCreditoDescontado = BigDecimal.ZERO;
	/**
	 * Children are keyed by a String the caller chooses, and a second put under the same key
	 * replaces the first.
	 */
	private Map<String, RegistroM505> registroM505 = new HashMap<String, RegistroM505>();
	private List<RegistroM510> registrosM510 = new ArrayList<RegistroM510>();

	public String getCodigoTipoCredito() {
		return this.codigoTipoCredito;
	}

	public void setCodigoTipoCredito(final String valor) {
		this.codigoTipoCredito = valor;
	}

	public CodigoTipoCreditoPisCofins getCodigoTipoCreditoPisCofins() {
		return this.codigoTipoCreditoPisCofins;
	}

	public void setCodigoTipoCreditoPisCofins(final CodigoTipoCreditoPisCofins valor) {
		this.codigoTipoCreditoPisCofins = valor;
	}

	public IndicadorCreditoOriundo getCreditoOriundo() {
		return this.creditoOriundo;
	}

	public void setCreditoOriundo(final IndicadorCreditoOriundo valor) {
		this.creditoOriundo = valor;
	}

	public BigDecimal getValorBaseCofins() {
		return this.valorBaseCofins;
	}

	public void setValorBaseCofins(final BigDecimal valor) {
		this.valorBaseCofins = valor;
	}

	public BigDecimal getAliquotaCofins() {
		return this.aliquotaCofins;
	}

	public void setAliquotaCofins(final BigDecimal valor) {
		this.aliquotaCofins = valor;
	}

	public BigDecimal getQuantidadeBaseCofins() {
		return this.quantidadeBaseCofins;
	}

	public void setQuantidadeBaseCofins(final BigDecimal valor) {
		this.quantidadeBaseCofins = valor;
	}

	public BigDecimal getAliquotaCofinsQuantidade() {
		return this.aliquotaCofinsQuantidade;
	}

	public void setAliquotaCofinsQuantidade(final BigDecimal valor) {
		this.aliquotaCofinsQuantidade = valor;
	}

	/**
	 * Campo 08 - VL_CRED
	 * 
	 * Valor do Crédito: base de cálculo vezes a alíquota quando a Alíquota de
	 * Cofins (Campo 05) for maior que “0”; senão, quantidade da base vezes a
	 * alíquota por quantidade quando esta for maior que “0”; senão, zero.
	 */
	public BigDecimal getValorCredito() {
		// When both aliquots are positive, only the percentage one is used. It is divided by
		// Util.CEM and rounded half-even to 5 places before multiplying the base. In the quantity
		// branch, quantity 1000 at quantity aliquot 0.5 gives 500.
		if (getAliquotaCofins() != null && getAliquotaCofins().compareTo(BigDecimal.ZERO) > 0) {
			return getValorBaseCofins()
					.multiply(getAliquotaCofins().divide(Util.CEM, 5, RoundingMode.HALF_EVEN));
		} else if (getAliquotaCofinsQuantidade() != null
				&& getAliquotaCofinsQuantidade().compareTo(BigDecimal.ZERO) > 0) {
			// Used only when the percentage aliquot is null or not positive. The quantity aliquot
			// is a value per unit, so it multiplies the quantity base directly.
			return getQuantidadeBaseCofins()
					.multiply(getAliquotaCofinsQuantidade());
		} else {
			return BigDecimal.ZERO;
		}
	}

	public BigDecimal getValorAjustaAcrescimo() {
		return this.valorAjustaAcrescimo;
	}

	public void setValorAjustaAcrescimo(final BigDecimal valor) {
		this.valorAjustaAcrescimo = valor;
	}

	public BigDecimal getValorAjusteReducao() {
		return this.valorAjusteReducao;
	}

	/**
	 * Adds to the running total instead of replacing it, so two calls with 5 leave 10. There is no
	 * setter, and a null argument throws NullPointerException from BigDecimal.add.
	 */
	public void somaValorAjusteReducao(final BigDecimal valor) {
		this.valorAjusteReducao = this.valorAjusteReducao.add(valor);
	}

	public BigDecimal getValorCreditoDiferenciado() {
		return this.valorCreditoDiferenciado;
	}

	public void setValorCreditoDiferenciado(final BigDecimal valor) {
		this.valorCreditoDiferenciado = valor;
	}

	/**
	 * Valor do crédito disponível. // Campo 08 + Campo 09 – Campo 10 – Campo 11.
	 */
	public BigDecimal getValorCreditoDisponivel() {
		// Example: credit 100, increase 10, reduction 5 and deferred 2 give 103. The result is
		// left unrounded, and the two callers round it to 2 places themselves.
		return getValorCredito().add(getValorAjustaAcrescimo()).subtract(getValorAjusteReducao())
				.subtract(getValorCreditoDiferenciado());
	}

	public IndicadoroOpcaoCredito getIndicadoroOpcaoCredito() {
		// A zero base always yields VALOR_TOTAL. Otherwise both values are compared rounded to
		// 2 places, as written.
		if (getValorBaseCofins().compareTo(BigDecimal.ZERO) != 0
				&& getValorCreditoDescontado().setScale(2, RoundingMode.HALF_EVEN)
						.compareTo(getValorCreditoDisponivel().setScale(2, RoundingMode.HALF_EVEN)) != 0) {
			// Example: with base 1000, available 76.004 and discounted 50, the comparison is 76.00
			// against 50.00, so the result is partial. Discounted 76.00 would give total.
			return IndicadoroOpcaoCredito.VALOR_PARCIAL;
		}
		return IndicadoroOpcaoCredito.VALOR_TOTAL;
	}

	public BigDecimal getValorCreditoDescontado() {
		return this.valorCreditoDescontado;
	}

	public void setValorCreditoDescontado(final BigDecimal valor) {
		this.valorCreditoDescontado = valor;
	}

	/**
	 * Saldo de créditos para o período seguinte. // Campo 12 – Campo 14
	 */
	public BigDecimal getSaldoCreditos() {
		// Both operands are rounded half-even to 2 places before subtracting, so available 105.005
		// and discounted 100 give 105.00 − 100.00 = 5.00, not 5.005.
		return getValorCreditoDisponivel().setScale(2, RoundingMode.HALF_EVEN)
				.subtract(getValorCreditoDescontado().setScale(2, RoundingMode.HALF_EVEN));
	}

	public Map<String, RegistroM505> getRegistroM505() {
		return this.registroM505;
	}

	public void setRegistroM505(final Map<String, RegistroM505> valor) {
		this.registroM505 = valor;
	}

	public List<RegistroM510> getRegistrosM510() {
		return this.registrosM510;
	}

	public void setRegistrosM510(final List<RegistroM510> valor) {
		this.registrosM510 = valor;
	}

	@Override
	public String getLayout() {
		// Fields are appended in the fixed order Campo 01 to 15, so moving or inserting a call
		// shifts every later field. Campos 08, 12, 13 and 15 are recomputed here from the current
		// inputs, so all inputs must be set before this call.
		appendString(getSb(), getRegistro());

		// Campo 02 - COD_CRED
		appendString(getSb(), getCodigoTipoCredito());

		// Campo 03 - IND_CRED_ORI
		appendString(getSb(), getCreditoOriundo() != null ? getCreditoOriundo().getId() : "");

		// Campo 04 - VL_BC_COFINS
		appendNumero(getSb(), getValorBaseCofins(), 2);

		// Campo 05 - ALIQ_COFINS
		appendNumeroEmBranco(getSb(), getAliquotaCofins(), 4);

		// Campo 06 - QUANT_BC_COFINS
		appendNumero(getSb(), getQuantidadeBaseCofins(), 3);

		// Campo 07 - ALIQ_COFINS_QUANT
		appendNumeroEmBranco(getSb(), getAliquotaCofinsQuantidade(), 4);

		// Campo 08 - VL_CRED
		appendNumero(getSb(), getValorCredito(), 2);

		// Campo 09 - VL_AJUS_ACRES
		appendNumero(getSb(), getValorAjustaAcrescimo(), 2);

		// Campo 10 - VL_AJUS_REDUC
		appendNumero(getSb(), getValorAjusteReducao(), 2);

		// Campo 11 - VL_CRED_DIFER
		appendNumero(getSb(), getValorCreditoDiferenciado(), 2);

		// Campo 12 - VL_CRED_DISP
		appendNumero(getSb(), getValorCreditoDisponivel(), 2);

		// Campo 13 - IND_DESC_CRED
		appendString(getSb(), getIndicadoroOpcaoCredito() != null ? getIndicadoroOpcaoCredito().getId() : "");

		// Campo 14 - VL_CRED_DESC
		appendNumero(getSb(), getValorCreditoDescontado(), 2);

		// Campo 15 - SLD_CRED
		appendNumero(getSb(), getSaldoCreditos(), 2);

		appendFim(getSb());
		return getSb().toString();
	}

}
