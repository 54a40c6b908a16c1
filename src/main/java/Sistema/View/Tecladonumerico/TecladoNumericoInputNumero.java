/*
 * Numeric entry that reads the typed digits as a BigDecimal, moves them a fixed number of decimal
 * places and formats the result with the mask from Util.getMascaraQuantidade. getString returns
 * this same formatted text, so the keypad listener receives the formatted value.
 */
package Sistema.View.Tecladonumerico;

import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;

public class TecladoNumericoInputNumero extends TecladoNumericoInput {
	private String mascara;
	/**
	 * Typed digits count in the smallest unit: with decimais 2, typing 1, 2, 5 gives "125", which
	 * is moved two places left to 1.25 before formatting.
	 */
	private int decimais;

	public TecladoNumericoInputNumero(String descricao, int tamanhoMaximo) {
		this(descricao, tamanhoMaximo, 0);
	}

	public TecladoNumericoInputNumero(String descricao, int tamanhoMaximo, int decimais) {
		super(descricao, tamanhoMaximo);
		this.decimais = decimais;
		this.mascara = Util.getMascaraQuantidade(decimais);
	}

	@Override
	public String getString() {
		return this.getStringFormatada();
	}

	@Override
	public String getStringFormatada() {
		// An empty entry shows zero in the mask instead of a blank.
		if (this.sb.length() == 0) {
			return Util.formataNumero(BigDecimal.ZERO, this.mascara);
		} else {
			BigDecimal num;
			if (this.decimais > 0) {
				num = Util.string2BigDecimal(this.sb.toString()).movePointLeft(this.decimais);
			} else {
				num = Util.string2BigDecimal(this.sb.toString());
			}

			return Util.formataNumero(num, this.mascara);
		}
	}
}
