/*
 * Reads the items of one SPED inventory: the item list, product ids with their complementary
 * description, and each product's taxation row. It can also delete all items of an inventory. Both
 * maps are keyed by product id in a LinkedHashMap, so iteration keeps query order, and a product
 * repeated in the inventory keeps only its last row.
 */
package br.telnerio.commons.sped.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.fiscal.InventarioSpedItem;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class InventarioSpedItemDAO extends AbstractDAO<InventarioSpedItem> {

	public List<InventarioSpedItem> buscaLista(Long idInventario) {
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idInventario));
	}

	public void excluirItensPorId(Long idInventario, Sessao sessao) {
		excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idInventario));
	}

	/** Produtos do inventario: id do produto e a descricao complementar informada no item (vai ao H010). */
	public Map<Long, String> buscaListaIdProdutos(Long idInventario) {
		Map<Long, String> produtos = new LinkedHashMap<>();
		// Requests just two columns, filtered by inventory id, instead of loading whole items.
		for (Map<String, Object> item : buscarListaValores(java.util.Arrays.asList(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")), null, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idInventario))) {
			Object idProduto = item.get(XorStringDecoderB.decode(""));
			// Rows without a product id are dropped. The id is read as Number, so any integral
			// column type converts to long.
			if (idProduto != null) {
				// A null description stays null in the map rather than becoming the text "null".
				produtos.put(((Number) idProduto).longValue(), item.get(XorStringDecoderB.decode("")) != null ? item.get(XorStringDecoderB.decode("")).toString() : null);
			}
		}
		return produtos;
	}

	/** Tributacao (CST, aliquota, base) de cada produto do inventario, pelo id do produto. */
	public Map<Long, MapResultSet> buscaTributacaoProdutos(Long idInventario) {
		// Five columns plus one Referencia are selected, filtered by inventory id.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idInventario));
		Map<Long, MapResultSet> tributacoes = new LinkedHashMap<>();
		for (MapResultSet linha : transformarSqlParaListaMap(select)) {
			Object idProduto = linha.get(XorStringDecoderB.decode(""));
			if (idProduto != null) {
				// The whole row is kept as the value, so callers read CST, rate and base from it
				// by column name.
				tributacoes.put(((Number) idProduto).longValue(), linha);
			}
		}
		return tributacoes;
	}
}
