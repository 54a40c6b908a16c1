/*
 * Accumulates one merchandise's consumer-sale totals for the period and writes them as one layout
 * line through the inherited append helpers. Both quantities and the sale value are running sums
 * that start at zero, and each soma method adds its argument to the current total. The unit and
 * the conversion factor are set directly. getLayout writes the fields in a fixed order, with 5, 6,
 * 5 and 2 decimal places.
 */
package br.telnerio.commons.sped.fiscal.bloco2drcst;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBloco2drcst;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "2112", descricao = "TOTAIS DOS DOCUMENTOS FISCAIS DE VENDAS "
		+ "A CONSUMIDOR FINAL DA MERCADORIA IDENTIFICADA NO REGISTRO 2110 EMITIDO POR ECF (CÓDIGO 02, 2D E 60)")
public class Registro2112drcst extends RegistroSped implements RegistroBloco2drcst {

	// Quantidade de venda a consumidor no período, da mercadoria identificada no
	// registro 2110
	private BigDecimal quantidadeVendaConsumidor = BigDecimal.ZERO;
	// Unidade de medida da mercadoria
	private String unidadeMedida;
	/**
	 * Defaults to zero. The code never uses it to derive the converted quantity, which the caller
	 * accumulates separately.
	 */
	private BigDecimal fatorConversao = BigDecimal.ZERO;
	// Somatória da quantidade de venda da mercadoria à consumidor convertida na
	// unidade do Registro 2110
	private BigDecimal quantidadeVendaConsumidorConvertida = BigDecimal.ZERO;
	// Somatório do valor de venda a consumidor no período, da mercadoria
	// identificada no registro 2110
	private BigDecimal valorVendaConsumidor = BigDecimal.ZERO;

	public BigDecimal getQuantidadeVendaConsumidor() {
		return quantidadeVendaConsumidor;
	}

	/**
	 * Adds to the stored total rather than replacing it; for example, 0 plus 2.5 plus 1.5 leaves
	 * 4.0. A null argument makes BigDecimal.add throw NullPointerException.
	 */
	public void somaQuantidadeVendaConsumidor(BigDecimal quantidadeVendaConsumidor) {
		this.quantidadeVendaConsumidor = this.quantidadeVendaConsumidor.add(quantidadeVendaConsumidor);
	}

	public String getUnidadeMedida() {
		return unidadeMedida;
	}

	public void setUnidadeMedida(String unidadeMedida) {
		this.unidadeMedida = unidadeMedida;
	}

	public BigDecimal getFatorConversao() {
		return fatorConversao;
	}

	public void setFatorConversao(BigDecimal fatorConversao) {
		this.fatorConversao = fatorConversao;
	}

	public BigDecimal getQuantidadeVendaConsumidorConvertida() {
		return quantidadeVendaConsumidorConvertida;
	}

	/**
	 * Same accumulation rule as the plain quantity. The caller must pass amounts already expressed
	 * in the unit of the parent merchandise record.
	 */
	public void somaQuantidadeVendaConsumidorConvertida(BigDecimal quantidadeVendaConsumidorConvertida) {
		this.quantidadeVendaConsumidorConvertida = this.quantidadeVendaConsumidorConvertida
				.add(quantidadeVendaConsumidorConvertida);
	}

	public BigDecimal getValorVendaConsumidor() {
		return valorVendaConsumidor;
	}

	/**
	 * Running sum of sale values, starting from zero. It is printed with 2 decimal places.
	 */
	public void somaValorVendaConsumidor(BigDecimal valorVendaConsumidor) {
		this.valorVendaConsumidor = this.valorVendaConsumidor.add(valorVendaConsumidor);
	}

	@Override
	public String getLayout() {
		// The field order here is the output order, so reordering these calls changes the emitted
		// line.
		final StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendNumero(sb, getQuantidadeVendaConsumidor(), 5);
		appendString(sb, getUnidadeMedida());
		appendNumero(sb, getFatorConversao(), 6);
		appendNumero(sb, getQuantidadeVendaConsumidorConvertida(), 5);
		appendNumero(sb, getValorVendaConsumidor(), 2);
		appendFim(sb);
		return sb.toString();
	}

}
