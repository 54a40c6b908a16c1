/*
 * Exercises the grid report export through AnaliseGestaoCustoPrecoRN: one column map and two
 * analysis rows go in, and the semicolon-delimited text that comes out must hold the second row's
 * margin.
 */
package br.telnerio.commons.domain.regranegocio;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AnaliseGestaoCustoPreco;
import br.telnerio.commons.modulo.produto.regranegocio.AnaliseGestaoCustoPrecoRN;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import unnamed.StringDecoder;

class AbstractRegraNegocioSimplificadaTest {

	/**
	 * Builds one column description by storing the value under the key the decoder returns; the
	 * test passes the property name as that value.
	 */
	private static Map<String, Object> coluna(Object valor) {
		Map<String, Object> mapa = new HashMap<>();
		mapa.put(StringDecoder.decryptWithFixedKey(""), valor);
		return mapa;
	}

	private static AnaliseGestaoCustoPreco analise(String margem) {
		AnaliseGestaoCustoPreco analise = new AnaliseGestaoCustoPreco();
		analise.setMargemMarkupMarkdown(new BigDecimal(margem));
		return analise;
	}

	@Test
	void totalDaGradeLeAsColunas() throws Exception {
		List<Map<String, Object>> colunas = Arrays.asList(coluna("margemMarkupMarkdown"));
		String relatorio = new String(new AnaliseGestaoCustoPrecoRN().gerarRemessaRelatorio(
				new SaidaRelatorio(UViewer.ARQUIVO_TEXTO_DELIMITADO, ";"), AnaliseGestaoCustoPreco.class, colunas,
				Arrays.asList(analise("10"), analise("21"))).getMalote().extrai(""), StandardCharsets.UTF_8);
		// Finding 21 followed by the delimiter shows that the last row's margin was read through
		// the column and written, not only the first row's.
		assertTrue(relatorio.contains("21;"), relatorio);
	}
}
