/*
 * Writes a fixed-width text file listing, for each product with a technical sheet, one line per
 * input with the product code and name, the input code and description, and the quantity. The
 * search is limited to the filial from the Contexto singleton, or passes null when no filial is
 * set. Products are sorted by code with null codes last, so the output order does not depend on
 * map order. The file is written in ISO-8859-1 with CRLF line endings and returned, and any
 * IOException becomes a UnicoException carrying the path.
 */
package evdemex.geracaoarquivo.pafecf;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProduto;
import br.telnerio.commons.domain.regranegocio.FichaTecnicaProdutoCommonRN;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Tabela de índice técnico de produção do PAF-ECF: para cada produto com ficha técnica ativa na filial, uma linha
 * por insumo com a quantidade usada.
 */
public class GerarArquivoFichaTecnicaProdutos {

	/**
	 * Resolved once per instance, so every call to gerarArquivo overwrites the same file.
	 */
	private final File arquivo = new File(Util.getArquivo(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

	public File gerarArquivo() {
		Filial filial = Contexto.getInstance().getFilial();
		Map<Produto, List<FichaTecnicaProduto>> fichas = FichaTecnicaProdutoCommonRN.getInstance()
				.buscaFichaTecnicaProdutos(filial == null ? null : filial.getId(), true);

		List<Produto> produtos = new ArrayList<>(fichas.keySet());
		produtos.sort(Comparator.comparing(Produto::getCodigo, Comparator.nullsLast(Comparator.naturalOrder())));

		// getAbsoluteFile comes first so that a relative path still yields a parent folder to
		// create; if the folder cannot be made, opening the stream fails and is reported through
		// the catch below.
		File pasta = arquivo.getAbsoluteFile().getParentFile();
		if (pasta != null && !pasta.exists()) {
			pasta.mkdirs();
		}
		try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(arquivo), StandardCharsets.ISO_8859_1))) {
			for (Produto produto : produtos) {
				// Each line holds fields of 14, 50, 14, 50 and 14 positions before the CRLF; names
				// pass through removerAcentos and are cut to 50 before padding.
				for (FichaTecnicaProduto insumo : fichas.get(produto)) {
					writer.append(Util.padr(produto.getCodigo(), 14));
					writer.append(Util.padr(Util.left(Util.removerAcentos(produto.getNome()), 50), 50));
					writer.append(Util.padr(insumo.getCodigoProduto(), 14));
					writer.append(Util.padr(Util.left(Util.removerAcentos(insumo.getDescricaoProduto()), 50), 50));
					writer.append(quantidade(insumo.getQuantidade(), insumo.getDecimaisUnidade()));
					writer.append("\r\n");
				}
			}
		} catch (IOException e) {
			throw new UnicoException(XorStringDecoderB.decode("") + arquivo.getPath(), e);
		}
		return arquivo;
	}

	// quantidade com as casas decimais da unidade, sem separador, com zeros à esquerda
	private static String quantidade(BigDecimal valor, int decimais) {
		// Example: 2.5 with 3 unit decimals becomes 2.500, unscaled 2500, and is written as
		// 00000000002500. With HALF_EVEN, 1.2345 at 3 decimals gives 1.234. A null value writes
		// zeros, a negative decimal count is treated as 0, and abs() drops the sign.
		BigDecimal bd = (valor == null ? BigDecimal.ZERO : valor).setScale(Math.max(decimais, 0), RoundingMode.HALF_EVEN);
		return Util.zeroEsquerda(bd.unscaledValue().abs().toString(), 14);
	}
}
