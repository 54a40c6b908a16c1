/*
 * Holds one M505 line that details the COFINS credit base for a code and CST, and writes it with
 * getLayout. Callers set the code, CST and description directly. The value and quantity bases only
 * grow through soma methods, each adding to a total that starts at zero. M500 keeps these records
 * in its String-keyed map.
 */
package br.telnerio.commons.sped.contribuicoes.blocom;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoMPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "M505", descricao = "DETALHAMENTO DA BASE DE CALCULO DO CRÉDITO APURADO NO PERÍODO – COFINS")
public class RegistroM505 extends RegistroSped implements RegistroBlocoMPisCofins {
	public static final long serialVersionUID = -2089305471116783893L;
	private String codigoBaseCalculoCredito;
	private CstPisCofins cst;
	/**
	 * None of the six BigDecimal totals has a setter, so another soma call is the only way to
	 * change one. A correction means adding a negative amount, and a null argument throws
	 * NullPointerException from BigDecimal.add.
	 */
	private BigDecimal valorBaseCalculoTotal = BigDecimal.ZERO;
	private BigDecimal valorBaseCalculoCumulativa = BigDecimal.ZERO;
	private BigDecimal valorBaseCalculoNC = BigDecimal.ZERO;
	/**
	 * Campo 07 is kept apart from the cumulative and non-cumulative bases of Campos 05 and 06, and
	 * nothing in this class ties it to them.
	 */
	private BigDecimal valorBaseCalculo = BigDecimal.ZERO;
	private BigDecimal quantidadeBaseCalculoTotal = BigDecimal.ZERO;
	private BigDecimal quantidadeBaseCalculo = BigDecimal.ZERO;
	private String descricaoCredito;

	public String getCodigoBaseCalculoCredito() {
		return this.codigoBaseCalculoCredito;
	}

	public void setCodigoBaseCalculoCredito(final String valor) {
		this.codigoBaseCalculoCredito = valor;
	}

	public CstPisCofins getCst() {
		return this.cst;
	}

	public void setCst(final CstPisCofins valor) {
		this.cst = valor;
	}

	public BigDecimal getValorBaseCalculoTotal() {
		return this.valorBaseCalculoTotal;
	}

	public void somaValorBaseCalculoTotal(final BigDecimal valor) {
		this.valorBaseCalculoTotal = this.valorBaseCalculoTotal.add(valor);
	}

	public BigDecimal getValorBaseCalculoCumulativa() {
		return this.valorBaseCalculoCumulativa;
	}

	public void somaValorBaseCalculoCumulativa(final BigDecimal valor) {
		this.valorBaseCalculoCumulativa = this.valorBaseCalculoCumulativa.add(valor);
	}

	public BigDecimal getValorBaseCalculoNC() {
		return this.valorBaseCalculoNC;
	}

	public void somaValorBaseCalculoNC(final BigDecimal valor) {
		this.valorBaseCalculoNC = this.valorBaseCalculoNC.add(valor);
	}

	public BigDecimal getValorBaseCalculo() {
		return this.valorBaseCalculo;
	}

	public void somaValorBaseCalculo(final BigDecimal valor) {
		this.valorBaseCalculo = this.valorBaseCalculo.add(valor);
	}

	public BigDecimal getQuantidadeBaseCalculoTotal() {
		return this.quantidadeBaseCalculoTotal;
	}

	public void somaQuantidadeBaseCalculoTotal(final BigDecimal valor) {
		this.quantidadeBaseCalculoTotal = this.quantidadeBaseCalculoTotal.add(valor);
	}

	public BigDecimal getQuantidadeBaseCalculo() {
		return this.quantidadeBaseCalculo;
	}

	public void somaQuantidadeBaseCalculo(final BigDecimal valor) {
		this.quantidadeBaseCalculo = this.quantidadeBaseCalculo.add(valor);
	}

	public String getDescricaoCredito() {
		return this.descricaoCredito;
	}

	public void setDescricaoCredito(final String valor) {
		this.descricaoCredito = valor;
	}

	@Override
	public String getLayout() {
		// Writes Campos 01 to 10 in fixed order. A null CST becomes an empty field instead of
		// failing on getId. The total value and total quantity, Campos 04 and 08, go through
		// appendNumeroEmBranco, while the other numbers use appendNumero.
		appendString(getSb(), getRegistro());

		// Campo 02 - COD_BC_CRED
		appendString(getSb(), getCodigoBaseCalculoCredito());

		// Campo 03 - CST_COFINS
		appendString(getSb(), getCst() != null ? getCst().getId() : "");

		// Campo 04 - VL_BC_COFINS_TOT
		appendNumeroEmBranco(getSb(), getValorBaseCalculoTotal(), 2);

		// Campo 05 - VL_BC_COFINS_CUM
		appendNumero(getSb(), getValorBaseCalculoCumulativa(), 2);

		// Campo 06 - VL_BC_COFINS_NC
		appendNumero(getSb(), getValorBaseCalculoNC(), 2);

		// Campo 07 - VL_BC_COFINS
		appendNumero(getSb(), getValorBaseCalculo(), 2);

		// Campo 08 - QUANT_BC_COFINS_TOT em branco
		appendNumeroEmBranco(getSb(), getQuantidadeBaseCalculoTotal(), 3);

		// Campo 09 - QUANT_BC_COFINS
		appendNumero(getSb(), getQuantidadeBaseCalculo(), 3);

		// Campo 10 - DESC_CRED
		appendString(getSb(), getDescricaoCredito());

		appendFim(getSb());

		return getSb().toString();
	}

}
