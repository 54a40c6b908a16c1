/*
 * Holds one M515 detail line for an M510 COFINS credit adjustment and writes it through getLayout.
 * The adjusted value and base accumulate from zero through soma methods, while CST, aliquot, date
 * and account code are set directly.
 */
package br.telnerio.commons.sped.contribuicoes.blocom;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoMPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.time.LocalDate;

@RegistroSpedFiscalAnotacao(registro = "M515", descricao = "DETALHAMENTO DOS AJUSTES DO CRÉDITO DE COFINS APURADO")
public class RegistroM515 extends RegistroSped implements RegistroBlocoMPisCofins {

	private BigDecimal valorReduzidoAcrescido = BigDecimal.ZERO;
	private CstPisCofins cst;
	private BigDecimal valorBaseCalculo = BigDecimal.ZERO;
	/**
	 * Unlike the other numbers, this field has no default, so it stays null until setAliquota runs
	 * and in that case is passed to appendNumero as null.
	 */
	private BigDecimal aliquota;
	private LocalDate data;
	private String codigoConta;

	public BigDecimal getValorReduzidoAcrescido() {
		return this.valorReduzidoAcrescido;
	}

	public void somaValorReduzidoAcrescido(final BigDecimal valor) {
		this.valorReduzidoAcrescido = this.valorReduzidoAcrescido.add(valor);
	}

	public CstPisCofins getCst() {
		return this.cst;
	}

	public void setCst(final CstPisCofins valor) {
		this.cst = valor;
	}

	public BigDecimal getValorBaseCalculo() {
		return this.valorBaseCalculo;
	}

	public void somaValorBaseCalculo(final BigDecimal valor) {
		this.valorBaseCalculo = this.valorBaseCalculo.add(valor);
	}

	public BigDecimal getAliquota() {
		return this.aliquota;
	}

	public void setAliquota(final BigDecimal valor) {
		this.aliquota = valor;
	}

	public LocalDate getData() {
		return this.data;
	}

	public void setData(final LocalDate valor) {
		this.data = valor;
	}

	public String getCodigoConta() {
		return this.codigoConta;
	}

	public void setCodigoConta(final String valor) {
		this.codigoConta = valor;
	}

	@Override
	public String getLayout() {
		// Numbers here use the appendNumero form without a scale argument, and the CST goes
		// through appendEnum rather than the null-checked getId calls used in M505 and M510.
		appendString(getSb(), getRegistro());

		// Campo 02 - VL_AJ_COFINS
		appendNumero(getSb(), getValorReduzidoAcrescido());

		// Campo 03 - CST_COFINS
		appendEnum(getSb(), getCst());

		// Campo 04 - VL_BC_COFINS
		appendNumero(getSb(), getValorBaseCalculo());

		// Campo 05 - ALIQ_COFINS
		appendNumero(getSb(), getAliquota());

		// Campo 06 - DT_REF
		appendData(getSb(), getData());

		// Campo 07 - COD_AJ_BC
		appendString(getSb(), "");

		// Campo 08 - COD_CTA
		appendString(getSb(), getCodigoConta());

		// Campo 09 - INFO_COMPL
		appendString(getSb(), "");

		// Campos 07 and 09 are always written as empty strings, so no field of this class feeds
		// them.
		appendFim(getSb());

		return getSb().toString();
	}

}
