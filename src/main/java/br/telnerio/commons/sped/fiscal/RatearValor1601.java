/*
 * Both shares are computed once in the constructor and only read afterwards. A null value to split
 * counts as zero.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Reparte um valor recebido entre produtos (ICMS) e servicos (ISS) na proporcao do documento.
 */
public class RatearValor1601 {

	private final BigDecimal produtos;
	private final BigDecimal servicos;

	public RatearValor1601(BigDecimal valorTotalDocumento, BigDecimal valorServicosDocumento, BigDecimal valorRatear) {
		BigDecimal valor = valorRatear == null ? BigDecimal.ZERO : valorRatear;
		if (Util.bigDecimalNullOrZero(valorTotalDocumento) || Util.bigDecimalNullOrZero(valorServicosDocumento)) {
			this.servicos = BigDecimal.ZERO;
		} else if (valorServicosDocumento.compareTo(valorTotalDocumento) >= 0) {
			this.servicos = valor;
		} else {
			// Example: splitting 100 with services of 30 in a total of 120 gives 3000 / 120, so
			// servicos is 25.00 and produtos takes the 75.00 remainder. Because produtos is the
			// remainder, the two shares always sum to the value.
			this.servicos = valor.multiply(valorServicosDocumento).divide(valorTotalDocumento, 2, RoundingMode.HALF_EVEN);
		}
		this.produtos = valor.subtract(this.servicos);
	}

	public BigDecimal getProdutos() {
		return produtos;
	}

	public BigDecimal getServicos() {
		return servicos;
	}
}
