package evdemex.geracaoarquivo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.util.MapResultSet;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AbstractLeRegistroPafTest {

	@Test
	void colunaComNumeroNoNomeLidaPeloCodigoDeQuatroPosicoes(@TempDir Path pasta) throws Exception {
		// cabeçalho como AbstractGravaRegistroPaf o grava: aliquota10 NUMERIC (2) e tipo VARCHAR (12)
		File arquivo = pasta.resolve("p2.rpf").toFile();
		Files.write(arquivo.toPath(), "aliquota100002\u001ftipo0012\u001f\r\n12.50\u001fP\r\n".getBytes(StandardCharsets.UTF_8));
		List<MapResultSet> linhas = new ArrayList<>();
		new AbstractLeRegistroPaf() {
			@Override
			public void calcularHash(MapResultSet map, String tabela) {
			}
		}.gerarRegistro("produto", arquivo, linhas::add);
		assertEquals(new BigDecimal("12.50"), linhas.get(0).get("aliquota10"));
		assertEquals("P", linhas.get(0).get("tipo"));
	}
}
