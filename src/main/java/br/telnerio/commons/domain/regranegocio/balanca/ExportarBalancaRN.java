/*
 * Base for exporting the product catalogue to scales. getArquivos clears the per-run lists and
 * calls the subclass's geraRemessa, which reads the products and adds item lines and not-exported
 * notes through the protected helpers. Item lines are buffered, then written sorted by code at the
 * end. The supplier map is loaded once per instance. The constructor's flags and end date decide
 * which code, name and price each row exports.
 */
package br.telnerio.commons.domain.regranegocio.balanca;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.PromocaoCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Base da exportacao do cadastro de produtos para as balancas: cada marca gera os seus arquivos em {@link #geraRemessa()};
 * aqui ficam o codigo e o nome exportados, o preco (com a promocao, quando pedida), as linhas do arquivo de itens, os
 * fornecedores e a lista dos produtos que nao puderam ser exportados.
 */
public abstract class ExportarBalancaRN {

	/** Maior codigo de fornecedor que cabe no arquivo de fornecedores. */
	private static final int LIMITE_FORNECEDORES = 9999;

	private final Sessao sessao;
	private final boolean exportaEAN;
	private final boolean exportaNomeEcf;
	private final boolean utilizaPrecoPromocional;
	private final LocalDate fimPromocao;
	private final List<String> naoExportados = new ArrayList<>();
	private final List<LinhaArquivoItemBalanca> linhasArquivoItem = new ArrayList<>();
	/**
	 * Filled on first request and never reset, so every later call on this instance gets the
	 * suppliers loaded with the first call's limit.
	 */
	private Map<Long, FornecedorProdutoBalancaPOJO> mapaFornecedores;

	protected ExportarBalancaRN(Sessao sessao, boolean exportaEAN, boolean exportaNomeEcf, boolean utilizaPrecoPromocional, LocalDate fimPromocao) {
		this.sessao = sessao;
		this.exportaEAN = exportaEAN;
		this.exportaNomeEcf = exportaNomeEcf;
		this.utilizaPrecoPromocional = utilizaPrecoPromocional;
		this.fimPromocao = fimPromocao;
	}

	protected abstract Remessa geraRemessa();

	public Remessa getArquivos() {
		// Clearing both lists keeps a repeated export on the same instance from carrying over the
		// previous run's lines and notes.
		naoExportados.clear();
		linhasArquivoItem.clear();
		return geraRemessa();
	}

	/** Relacao dos produtos que ficaram fora da exportacao, ou null quando todos foram exportados. */
	public Remessa imprimirNaoExportados() {
		// Returns null rather than an empty bundle, so callers must check for it.
		if (naoExportados.isEmpty()) {
			return null;
		}
		StringBuilder relacao = new StringBuilder();
		for (String linha : naoExportados) {
			relacao.append(linha).append(Util.newLine());
		}
		Malote malote = new Malote();
		malote.inclui(XorStringDecoderB.decode(""), relacao.toString());
		return new Remessa(malote);
	}

	public Sessao getSessao() {
		return sessao;
	}

	protected void addNaoExportado(String descricao) {
		naoExportados.add(descricao);
	}

	public List<String> getNaoExportados() {
		return naoExportados;
	}

	protected void addLinhaArquivoItem(LinhaArquivoItemBalanca linha) {
		linhasArquivoItem.add(linha);
	}

	protected void escreveArquivoItem(ByteArrayOutputStream saida) throws IOException {
		escreveArquivoItem(saida, Charset.defaultCharset());
	}

	/** Grava as linhas de itens ordenadas pelo codigo do produto. */
	protected void escreveArquivoItem(ByteArrayOutputStream saida, Charset charset) throws IOException {
		// Sorting happens here and not on insert, so subclasses may add lines in any order. Null
		// codes come first, then the rest in natural order.
		linhasArquivoItem.sort(Comparator.comparing(LinhaArquivoItemBalanca::getCodigo, Comparator.nullsFirst(Comparator.naturalOrder())));
		for (LinhaArquivoItemBalanca linha : linhasArquivoItem) {
			// Every line, including the last, is followed by Util.newLine() in the same charset.
			saida.write(linha.getLinha().getBytes(charset));
			saida.write(Util.newLine().getBytes(charset));
		}
	}

	/** Codigo com que o produto vai para a balanca: o EAN quando pedido (e informado), senao o codigo do produto. */
	protected String getCodigoProduto(Sql sql) {
		String ean = sql.getString(XorStringDecoderB.decode(""));
		// The EAN is used only when the flag is set and the EAN is non-empty. Otherwise the
		// product code is used, with null turned into an empty string so callers can safely take
		// its length.
		if (exportaEAN && !Util.stringNullOrEmpty(ean)) {
			return ean.trim();
		}
		String codigo = sql.getString(XorStringDecoderB.decode(""));
		return codigo != null ? codigo.trim() : "";
	}

	/** Nome impresso na etiqueta: o nome do ECF quando pedido (e informado), senao o nome do produto. */
	protected String getNomeProduto(Sql sql) {
		String nomeEcf = sql.getString(XorStringDecoderB.decode(""));
		// The ECF name follows the same rule. The chosen name is trimmed and stripped of accents,
		// and null becomes empty.
		String nome = exportaNomeEcf && !Util.stringNullOrEmpty(nomeEcf) ? nomeEcf : sql.getString(XorStringDecoderB.decode(""));
		return Util.removerAcentos(nome != null ? nome.trim() : "");
	}

	/** Produto cujas regras de promocao valem para a linha da consulta (so carregado quando o preco promocional e usado). */
	protected Produto getProdutoParaConsultarPreco(Sql sql) {
		// With promotions off the product is not loaded, which saves one lookup per row, and
		// getPrecoProduto returns the catalogue price for the null product.
		if (!utilizaPrecoPromocional) {
			return null;
		}
		return ProdutoCommonRN.getInstance().buscarPorId(sql.getLong(""));
	}

	/** Preco exportado: o do cadastro, ou o promocional vigente ate o fim da promocao informado, quando menor. */
	protected BigDecimal getPrecoProduto(Long idProduto, Long idEmbalagem, BigDecimal preco, Produto produto) {
		// A null catalogue price is exported as zero.
		BigDecimal precoCadastro = preco != null ? preco : BigDecimal.ZERO;
		if (!utilizaPrecoPromocional || produto == null) {
			return precoCadastro;
		}
		// Promotions are evaluated on the given end date, or today when none was given.
		LocalDate data = fimPromocao != null ? fimPromocao : DataHoraFactory.getData();
		ProdutoPreco produtoPreco = new ProdutoPreco(precoCadastro, 2);
		// With a package id the package promotion lookup runs; otherwise the product lookup runs
		// with the product's hierarchy, supplier and family. Either way the result is read back
		// from produtoPreco.
		if (idEmbalagem != null) {
			PromocaoCommonRN.getInstance().buscaPromocaoEmbalagem(sessao.getFilial(), produtoPreco, idProduto, idEmbalagem, data);
		} else {
			PromocaoCommonRN.getInstance().buscaPromocaoProduto(sessao.getFilial(), produtoPreco, idProduto, null, null, produto.getIdHierarquia(),
					produto.getIdFornecedor(), produto.getIdFamilia(), data, 2, TipoPromocao.VALOR, DataHoraFactory.getDataHora(), null, true, null);
		}
		BigDecimal promocao = produtoPreco.getPrecoPromocao();
		// The promotion wins only if positive and strictly lower. With catalogue 10.00, a
		// promotion of 8.50 gives 8.50, while 0 or 12.00 keeps 10.00.
		return promocao != null && promocao.signum() > 0 && promocao.compareTo(precoCadastro) < 0 ? promocao : precoCadastro;
	}

	protected boolean isGerarArquivoFornecedores() {
		return isGerarArquivoFornecedores(LIMITE_FORNECEDORES);
	}

	/** Ha arquivo de fornecedores quando algum produto exportado tem fornecedor (ate o limite de codigos do arquivo). */
	protected boolean isGerarArquivoFornecedores(int limite) {
		// This check loads the map on first use, so its limit is the one later calls will get.
		return !getMapaFornecedores(limite).isEmpty();
	}

	protected Map<Long, FornecedorProdutoBalancaPOJO> getMapaFornecedores() {
		return getMapaFornecedores(LIMITE_FORNECEDORES);
	}

	/** Fornecedores dos produtos exportados, pelo id, numerados na ordem em que vao para o arquivo. */
	protected Map<Long, FornecedorProdutoBalancaPOJO> getMapaFornecedores(int limite) {
		if (mapaFornecedores == null) {
			mapaFornecedores = new LinkedHashMap<>();
			// LinkedHashMap keeps the query's order, which is the order suppliers are written. A
			// repeated id keeps its first position but takes the later object.
			for (FornecedorProdutoBalancaPOJO fornecedor : ProdutoRN.getInstance().buscaFornecedoresProdutoBalanca(limite)) {
				mapaFornecedores.put(fornecedor.getId(), fornecedor);
			}
		}
		return mapaFornecedores;
	}
}
