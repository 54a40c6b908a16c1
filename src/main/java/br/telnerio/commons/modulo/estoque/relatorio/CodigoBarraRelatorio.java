/*
 * Builds a barcode report. One query with a left join, an equals-zero condition, an optional
 * group-hierarchy filter (including child groups) and an optional single-product filter returns
 * several rows per product. The rows are folded into two insertion-ordered maps keyed by product
 * id: one holds two text fields, the other the distinct trimmed codes. These are then written
 * through UViewer as three columns, with the count of printed products in the footer.
 * apenasSemCodigoBarra switches the output between products that have codes and products with
 * none.
 */
package br.telnerio.commons.modulo.estoque.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.EnumJoin;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Codigos de barras (EAN do produto e das embalagens) dos produtos ativos, do grupo ou do produto informado; ou so os
 * produtos que nao tem nenhum codigo de barras.
 */
public class CodigoBarraRelatorio extends AbstractRelatorio {

	public Remessa getRelatorio(Sessao sessao, SaidaRelatorio saida, Long idHierarquiaGrupoProduto, Long idProduto, boolean apenasSemCodigoBarra)
			throws UnicoMensagemUsuarioException {
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.LEFT_JOIN, XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		if (!Util.longNullOuZero(idHierarquiaGrupoProduto)) {
			// The group filter covers every hierarchy returned by buscarHierarquiasFilhas for the
			// given id, passed as a pojo array to a contained-in condition.
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(idHierarquiaGrupoProduto).toArray(new HierarquiaGrupoProduto[0])));
		}
		if (!Util.longNullOuZero(idProduto)) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));

		// LinkedHashMap keeps products in query order, so the report follows the ordering set
		// above.
		Map<Long, String[]> produtos = new LinkedHashMap<>();
		Map<Long, List<String>> codigos = new LinkedHashMap<>();
		Sql sql = new Sql(select);
		try {
			sql.executaQuery();
			while (sql.next()) {
				Long id = sql.getLong(XorStringDecoderB.decode(""));
				// Every product gets a codes list even when it has no codes, so the lookup in the
				// printing loop never returns null.
				List<String> codigosProduto = codigos.computeIfAbsent(id, k -> new ArrayList<>());
				// The text fields and the first-row code are taken only from a product's first
				// row, while the joined code is added from every row. Rows for product 1 with
				// first-row code A and joined codes B and C give [A, B, C].
				if (!produtos.containsKey(id)) {
					produtos.put(id, new String[] { sql.getString(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")) });
					adicionar(codigosProduto, sql.getString(XorStringDecoderB.decode("")));
				}
				adicionar(codigosProduto, sql.getString(XorStringDecoderB.decode("")));
			}
		} finally {
			sql.close();
		}

		// Three columns with relative widths 15, 55 and 30.
		UViewer u = new UViewer(saida, XorStringDecoderB.decode(""), new int[] { 15, 55, 30 });
		u.inicioRelatorio();
		imprimirParametroGrupoProduto(u, idHierarquiaGrupoProduto);
		u.inicioTitulo();
		u.escreveTitulo(XorStringDecoderB.decode(""), false);
		u.escreveTitulo(XorStringDecoderB.decode(""), false);
		u.escreveTitulo(XorStringDecoderB.decode(""), false);
		u.fimTitulo();
		int quantidade = 0;
		for (Map.Entry<Long, String[]> produto : produtos.entrySet()) {
			List<String> codigosProduto = codigos.get(produto.getKey());
			// A product is printed only when having no codes matches the flag: with true, only
			// empty lists print; with false, only non-empty ones.
			if (apenasSemCodigoBarra != codigosProduto.isEmpty()) {
				continue;
			}
			u.inicioLinha();
			u.escreveColuna(produto.getValue()[0]);
			u.escreveColuna(produto.getValue()[1]);
			// All of the product's codes go into one cell, joined by a separator.
			u.escreveColuna(String.join(XorStringDecoderB.decode(""), codigosProduto), true);
			u.fimLinha();
			quantidade++;
		}
		u.inicioRodape();
		// The footer counts printed products, not every product the query returned.
		u.escreveRodape(1, XorStringDecoderB.decode("") + quantidade);
		u.fimRodape();
		u.fimRelatorio();
		return u.getRemessa();
	}

	/**
	 * Null or empty codes are skipped, and a code is stored trimmed and only once, so " 789 " and
	 * "789" count as one entry.
	 */
	private static void adicionar(List<String> codigos, String codigo) {
		if (!Util.stringNullOrEmpty(codigo) && !codigos.contains(codigo.trim())) {
			codigos.add(codigo.trim());
		}
	}
}
