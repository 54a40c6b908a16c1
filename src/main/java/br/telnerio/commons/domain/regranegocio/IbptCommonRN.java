/*
 * Reads the approximate tax rates of the IBPT table and loads the zipped table files.
 * buscarDadosParaCalculoImpostoAproximado queries one row by product NCM and state, and returns a
 * map keyed by CalculoIbpt. zipToMap reads each file of the zip into memory and keys it by the UF
 * found in the file name, using getUf. The class also supplies the registry grid.
 */
package br.telnerio.commons.domain.regranegocio;

import java.util.zip.ZipInputStream;
import java.util.zip.ZipEntry;
import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.HashMap;
import java.math.BigDecimal;
import unnamed.XorStringDecoderB;
import br.telnerio.commons.domain.pojo.enuns.CalculoIbpt;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.domain.dao.IbptCommonDAO;
import br.telnerio.commons.domain.pojo.Ibpt;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import java.util.ArrayList;
import java.util.List;

public class IbptCommonRN extends AbstractRegraNegocio<Ibpt, IbptCommonDAO> {

	public IbptCommonRN() {
		super(new IbptCommonDAO());
	}

	public IbptCommonRN(IbptCommonDAO dao) {
		super(dao);
	}

	public static IbptCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(IbptCommonRN.class);
	}

	/**
	 * Alíquotas aproximadas (municipal, estadual e federal, esta conforme a origem do produto) da tabela
	 * IBPT para o NCM do produto na UF, com a fonte e a chave da tabela.
	 */
	public HashMap<CalculoIbpt, Object> buscarDadosParaCalculoImpostoAproximado(Long idEstado, Produto produto) {
		// The three rate keys are always present and start at zero, so callers can read them
		// without a null check. FONTE and CHAVE are added only when a row is found.
		HashMap<CalculoIbpt, Object> dados = new HashMap<>();
		dados.put(CalculoIbpt.ALIQUOTA_MUNICIPAL, BigDecimal.ZERO);
		dados.put(CalculoIbpt.ALIQUOTA_ESTADUAL, BigDecimal.ZERO);
		dados.put(CalculoIbpt.ALIQUOTA_FEDERAL, BigDecimal.ZERO);
		// A null product or an NCM that Util.stringNullOrEmpty rejects returns the three zero
		// rates without a query.
		if (produto == null || Util.stringNullOrEmpty(produto.getNcm())) {
			return dados;
		}
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		// The NCM is passed through Util.apenasNumeros before the comparison.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, Util.apenasNumeros(produto.getNcm())));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEstado));
		// Only the first matching row is read.
		select.setLimit(1);
		Sql sql = new Sql(select);
		try {
			sql.executaQuery();
			if (sql.next()) {
				// A product with no origin is treated as not imported.
				boolean importado = produto.getOrigem() != null && produto.getOrigem().isUsaAliquotaProdutoImportado();
				dados.put(CalculoIbpt.ALIQUOTA_MUNICIPAL, valor(sql.getBigDecimal(1)));
				dados.put(CalculoIbpt.ALIQUOTA_ESTADUAL, valor(sql.getBigDecimal(2)));
				// The federal rate comes from the fourth selected column for origins where
				// isUsaAliquotaProdutoImportado is true, and from the third otherwise. Null rates
				// become zero through valor.
				dados.put(CalculoIbpt.ALIQUOTA_FEDERAL, valor(importado ? sql.getBigDecimal(4) : sql.getBigDecimal(3)));
				dados.put(CalculoIbpt.FONTE, sql.getString(5));
				dados.put(CalculoIbpt.CHAVE, sql.getString(6));
			}
		} finally {
			sql.close();
		}
		return dados;
	}

	private static BigDecimal valor(BigDecimal valor) {
		return valor == null ? BigDecimal.ZERO : valor;
	}

	/** Conteúdo de cada arquivo do zip da tabela IBPT (um arquivo por UF), pela UF que o nome do arquivo traz. */
	public Map<String, InputStream> zipToMap(InputStream arquivoZip) throws IOException {
		// LinkedHashMap keeps the zip order. Two files that yield the same UF leave only the later
		// one.
		Map<String, InputStream> arquivos = new LinkedHashMap<>();
		try (ZipInputStream zip = new ZipInputStream(arquivoZip)) {
			ZipEntry entrada;
			while ((entrada = zip.getNextEntry()) != null) {
				// Directory entries are skipped, but closeEntry still runs for them.
				if (!entrada.isDirectory()) {
					// The whole entry is copied into memory because the zip stream is closed when
					// the try ends. The returned streams must not depend on it.
					ByteArrayOutputStream conteudo = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					int lidos;
					// Reads until the current entry is exhausted; read returns -1 at the end of an
					// entry.
					while ((lidos = zip.read(buffer)) > 0) {
						conteudo.write(buffer, 0, lidos);
					}
					arquivos.put(getUf(entrada.getName()), new ByteArrayInputStream(conteudo.toByteArray()));
				}
				zip.closeEntry();
			}
		}
		return arquivos;
	}

	/** A UF no nome do arquivo: as duas letras maiúsculas seguidas da versão da tabela. */
	private static String getUf(String nomeArquivo) {
		// Drops any folder path: "dir/ABSP12.csv" becomes "ABSP12.csv".
		String nome = nomeArquivo.substring(nomeArquivo.lastIndexOf('/') + 1);
		// The bound i + 2 < length keeps charAt(i + 2) in range. In "ABSP12.csv", "AB" is followed
		// by S and "BS" by P, so the first match is "SP", followed by 1. A name with no match is
		// returned whole as the key.
		for (int i = 0; i + 2 < nome.length(); i++) {
			if (Character.isUpperCase(nome.charAt(i)) && Character.isUpperCase(nome.charAt(i + 1)) && Character.isDigit(nome.charAt(i + 2))) {
				return nome.substring(i, i + 2);
			}
		}
		return nome;
	}

	/** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
	@Override
	public GridControler getGrid(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		// Three columns: an empty first argument with 0 and false, then widths 50 and 200 with
		// true.
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		return new GridControler<>(sessao, this, colunas);
	}
}
