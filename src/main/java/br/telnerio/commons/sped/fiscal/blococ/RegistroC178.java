/*
 * Builds a C178 record for IPI charged per unit or quantity of product, holding an enquadramento
 * code, a standard unit value and a total standard quantity. getLayout writes these after the
 * record name in that order and ends with appendFim. validarRegistro requires all three, adding
 * one SpedException per missing value to the inherited list before returning it.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.SpedException;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * <p>
 * <strong>C178 - OPERAÇÕES COM PRODUTOS SUJEITOS À TRIBUTAÇÃO DE IPI POR UNIDADE OU QUANTIDADE DE PRODUTO 
 * </strong>
 * </p>
 */
@RegistroSpedFiscalAnotacao(registro = "C178", descricao = "Operações com produtos sujeitos à tributação de IPI "
		+ "por unidade ou quantidade de produto")
public class RegistroC178 extends RegistroSped implements RegistroBlocoC {


	public static final long serialVersionUID = 541534524991078232L;
	private String codigoEnquadramentoIPI;
	private BigDecimal valorUnidadePadrao;
	private BigDecimal quantidadeTotalPadrao;

	/**
	 * @return the codigoEnquadramentoIPI
	 */
	public String getCodigoEnquadramentoIPI() {
		return codigoEnquadramentoIPI;
	}

	/**
	 * @param codigoEnquadramentoIPI
	 *            the codigoEnquadramentoIPI to set
	 */
	public void setCodigoEnquadramentoIPI(String codigoEnquadramentoIPI) {
		this.codigoEnquadramentoIPI = codigoEnquadramentoIPI;
	}

	/**
	 * @return the quantidadeTotalPadrao
	 */
	public BigDecimal getQuantidadeTotalPadrao() {
		return quantidadeTotalPadrao;
	}

	/**
	 * @param quantidadeTotalUnidade
	 *            the quantidadeTotalUnidade to set
	 */
	public void setQuantidadeTotalPadrao(BigDecimal quantidadeTotalUnidade) {
		this.quantidadeTotalPadrao = quantidadeTotalUnidade;
	}

	/**
	 * @return the valorUnidadePadrao
	 */
	public BigDecimal getValorUnidadePadrao() {
		return valorUnidadePadrao;
	}

	/**
	 * @param valorUnidadePadrao
	 *            the valorUnidadePadrao to set
	 */
	public void setValorUnidadePadrao(BigDecimal valorUnidadePadrao) {
		this.valorUnidadePadrao = valorUnidadePadrao;
	}

	/**
	 * The order of these calls is the field order of the output: code, unit value, then quantity.
	 * appendNumero gets 2 for the unit value and 3 for the quantity, so the two numbers are
	 * written with different arguments.
	 */
	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		this.appendString(sb, this.getRegistro());
		this.appendString(sb, this.getCodigoEnquadramentoIPI());
		this.appendNumero(sb, this.getValorUnidadePadrao(), 2);
		this.appendNumero(sb, this.getQuantidadeTotalPadrao(), 3);
		this.appendFim(sb);
		return sb.toString();
	}

	@Override
	public List<SpedException> validarRegistro() throws SpedException {
		// A code made only of whitespace fails the same way as null or empty, since trim reduces
		// it to an empty string.
		if (this.getCodigoEnquadramentoIPI() == null || this.getCodigoEnquadramentoIPI().trim().equals("")) {
			this.getExcecoes().add(new SpedException(XorStringDecoderB.decode(""), this.getClass(), XorStringDecoderB.decode("")));
		}
		// The numeric fields are only checked for null, so a zero or negative BigDecimal passes. A
		// record with a blank code and both numbers missing adds three entries to the list.
		if (this.getValorUnidadePadrao() == null ) {
			this.getExcecoes().add(new SpedException(XorStringDecoderB.decode(""), this.getClass(), XorStringDecoderB.decode("")));
		}
		if (this.getQuantidadeTotalPadrao() == null ) {
			this.getExcecoes().add(new SpedException(XorStringDecoderB.decode(""), this.getClass(), XorStringDecoderB.decode("")));
		}

		return excecoes;
	}
}
