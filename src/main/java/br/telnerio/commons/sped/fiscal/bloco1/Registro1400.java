/*
 * Holds one 1400 record's product code, municipality code and a monthly value that callers can
 * build up over several calls to somaValorMensal, and getLayout writes the three after the record
 * code, with the value at 2 decimal places.
 */
package br.telnerio.commons.sped.fiscal.bloco1;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "1400", descricao = "")
public class Registro1400 extends RegistroSped {

	public static final long serialVersionUID = -3506847181227764888L;

	private String codigoProduto;
	private String codigoMunicipio;
	private BigDecimal valorMensal;

	public String getCodigoProduto() {
		return codigoProduto;
	}

	public void setCodigoProduto(String codigoProduto) {
		this.codigoProduto = codigoProduto;
	}

	public String getCodigoMunicipio() {
		return codigoMunicipio;
	}

	public void setCodigoMunicipio(String codigoMunicipio) {
		this.codigoMunicipio = codigoMunicipio;
	}

	public BigDecimal getValorMensal() {
		return valorMensal;
	}

	public void setValorMensal(BigDecimal valorMensal) {
		this.valorMensal = valorMensal;
	}

	/**
	 * Null-safe accumulator: a null argument is ignored, the first non-null argument becomes the
	 * value and later ones are added. For example, null, 10.50, 2.25 leaves 12.75. valorMensal
	 * starts as null, so with no calls it stays null.
	 */
	public void somaValorMensal(BigDecimal valor) {
		if (valor != null) {
			this.valorMensal = this.valorMensal == null ? valor : this.valorMensal.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoProduto());
		appendString(sb, getCodigoMunicipio());
		appendNumero(sb, getValorMensal(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
