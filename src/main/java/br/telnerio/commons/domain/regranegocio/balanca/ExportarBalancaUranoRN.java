/*
 * Exports products in one scale's fixed-width layout. geraRemessa groups the packages by product,
 * then walks the export query row by row, writing one item line for the product and one for each
 * of its packages. It then writes the sorted item file, and the supplier file when there are
 * suppliers, into one bundle. Codes longer than 6 characters do not fit the layout and are
 * reported as not exported. All text is encoded in ISO-8859-1.
 */
package br.telnerio.commons.domain.regranegocio.balanca;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Exportacao para as balancas Urano: um arquivo de itens (codigo, tipo de venda, descricao, preco e validade) e, quando
 * houver, o arquivo de fornecedores.
 */
public class ExportarBalancaUranoRN extends ExportarBalancaRN {

	private final Charset charSet = StandardCharsets.ISO_8859_1;
	private final ByteArrayOutputStream itens = new ByteArrayOutputStream();
	private final ByteArrayOutputStream fornecedores = new ByteArrayOutputStream();

	public ExportarBalancaUranoRN(Sessao sessao, boolean exportaEAN, boolean exportaNomeEcf, boolean utilizaPrecoPromocional, LocalDate fimPromocao) {
		super(sessao, exportaEAN, exportaNomeEcf, utilizaPrecoPromocional, fimPromocao);
	}

	@Override
	protected Remessa geraRemessa() {
		Malote malote = new Malote();
		try {
			// Starts as an empty map, so getOrDefault below works even when the package query
			// returns nothing.
			Map<Long, List<Embalagem>> mapaEmbalagens = new HashMap<>();
			List<Embalagem> embalagens = EmbalagemRN.getInstance().buscarEmbalagensExportarBalanca();
			if (!Util.listNullOrEmpty(embalagens)) {
				mapaEmbalagens = embalagens.stream().collect(Collectors.groupingBy(Embalagem::getIdProduto));
			}
			Sql sql = new Sql(new ProdutoCommonDAO().getProdutosExportarBalanca(getSessao()));
			sql.executaQuery();
			while (sql.next()) {
				Long idProduto = sql.getLong("");
				String codigo = getCodigoProduto(sql);
				String descricao = getNomeProduto(sql);
				// A code over 6 characters is noted, and the continue skips the product together
				// with all its packages.
				if (codigo.length() > 6) {
					addNaoExportado(XorStringDecoderB.decode("") + codigo + XorStringDecoderB.decode("") + descricao + XorStringDecoderB.decode(""));
					continue;
				}
				// The price is read with 3 decimals before getPrecoProduto may replace it with a
				// promotion.
				BigDecimal preco = getPrecoProduto(idProduto, null, sql.getBigDecimal(XorStringDecoderB.decode(""), 3), getProdutoParaConsultarPreco(sql));
				escreverProduto(sql, codigo, descricao, preco, sql.getInt(XorStringDecoderB.decode("")));
				for (Embalagem embalagem : mapaEmbalagens.getOrDefault(idProduto, new ArrayList<>())) {
					// Each package's barcode is checked on its own; a long one skips only that
					// package.
					if (embalagem.getCodigoBarras().length() > 6) {
						addNaoExportado(XorStringDecoderB.decode("") + embalagem.getCodigoBarras() + XorStringDecoderB.decode("") + descricao
								+ XorStringDecoderB.decode(""));
						continue;
					}
					// Package lines reuse the product description with the package description
					// appended after a space: "QUEIJO" and "500G" give "QUEIJO 500G".
					String descricaoEmbalagem = Util.stringNullOrEmpty(embalagem.getDescricao()) ? descricao : descricao + " " + embalagem.getDescricao();
					// With promotions on, the product is loaded again for each package.
					BigDecimal precoEmbalagem = getPrecoProduto(idProduto, embalagem.getId(), embalagem.getPreco(), getProdutoParaConsultarPreco(sql));
					escreverProduto(sql, embalagem.getCodigoBarras(), descricaoEmbalagem, precoEmbalagem, embalagem.getCasasDecimais());
				}
			}
			sql.close();
			// The item file is written only after every row has been read, so the sort covers
			// products and packages together.
			escreveArquivoItem(itens, charSet);
			malote.inclui(XorStringDecoderB.decode(""), itens);
			if (isGerarArquivoFornecedores()) {
				escreveArquivoFornecedor();
				malote.inclui(XorStringDecoderB.decode(""), fornecedores);
			}
		} catch (IOException e) {
			// An IOException while writing the buffers is rethrown wrapped in UnicoException.
			throw new UnicoException(XorStringDecoderB.decode(""), e);
		}
		return new Remessa(malote);
	}

	/** Linha do item: codigo (6), tipo de venda (peso ou unidade), descricao (30), preco em centavos (7) e validade em dias (3). */
	private void escreverProduto(Sql sql, String codigo, String descricao, BigDecimal preco, int casasDecimais) {
		// The code brought to 6 positions by Util.zeroEsquerda is also the line's sort key.
		String codigoBalanca = Util.zeroEsquerda(codigo, 6);
		// A positive casasDecimais picks the first sale-type literal, and zero or less picks the
		// second. The price is moved two places right and truncated, so 12.349 becomes 1234, then
		// brought to 7 positions.
		String linha = codigoBalanca + (casasDecimais > 0 ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""))
				+ Util.padl(Util.left(descricao, 30), 30)
				+ Util.zeroEsquerda(preco.movePointRight(2).setScale(0, RoundingMode.DOWN).toString(), 7)
				+ Util.zeroEsquerda(Integer.toString(sql.getInt(XorStringDecoderB.decode(""))), 3);
		LinhaArquivoItemBalanca linhaArquivo = new LinhaArquivoItemBalanca();
		linhaArquivo.setCodigo(codigoBalanca);
		linhaArquivo.setLinha(linha);
		addLinhaArquivoItem(linhaArquivo);
	}

	private void escreveArquivoFornecedor() throws IOException {
		for (FornecedorProdutoBalancaPOJO fornecedor : getMapaFornecedores().values()) {
			// Each supplier line has fixed widths: a 4-position code, then the name, state
			// registration and address, each cut by Util.left to 50, 20 and 100 and padded to that
			// width. The CPF/CNPJ is only padded, to 18.
			String linha = Util.zeroEsquerda(Integer.toString(fornecedor.getCodigoBalanca()), 4) + Util.padl(Util.left(fornecedor.getNome(), 50), 50)
					+ Util.padl(fornecedor.getCnpjCpf(), 18) + Util.padl(Util.left(fornecedor.getInscricaoEstadual(), 20), 20)
					+ Util.padl(Util.left(fornecedor.getEnderecoCompleto(), 100), 100);
			fornecedores.write(linha.getBytes(charSet));
			fornecedores.write(Util.newLine().getBytes(charSet));
		}
	}
}
