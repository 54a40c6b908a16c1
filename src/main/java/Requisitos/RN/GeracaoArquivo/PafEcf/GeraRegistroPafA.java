/*
 * Writes one A2 line per row of the totdiameiopgto source, passing gerarA2 to the inherited
 * gerarRegistro as the per-row callback together with a temporary file path.
 */
package Requisitos.RN.GeracaoArquivo.PafEcf;

import Requisitos.RN.GeracaoArquivo.GeraRegistroPaf;

import br.telnerio.commons.core.util.MapResultSet;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;

public class GeraRegistroPafA extends GeraRegistroPaf {

	private BufferedWriter bw;

	public GeraRegistroPafA(BufferedWriter bw) {
		this.bw = bw;
	}

	public void gerar() {
		gerarRegistro("totdiameiopgto", new File("tmp/a2.rpf"), this::gerarA2);
	}

	private void gerarA2(final MapResultSet map) throws IOException {

		String meioPagamento = formatarString((String) map.get("meiopagamento"), 25);

		// registro com hash invalido: espacos viram '?'
		if (!isHashValido(map)) {
			meioPagamento = meioPagamento.replace(' ', '?');
		}

		// Field order is fixed: the tag, the date, the 25-wide payment means, the 1-wide document
		// type, then the value in 12 digits with 2 decimals, and novaLinha ends the line.
		this.bw.append("A2").append(formatarData((LocalDate) map.get("data"))).append(meioPagamento).append(formatarString((String) map.get("tipodocumento"), 1))
				.append(formatarBigDecimal((BigDecimal) map.get("valor"), 12, 2)).append(novaLinha());
	}
}
