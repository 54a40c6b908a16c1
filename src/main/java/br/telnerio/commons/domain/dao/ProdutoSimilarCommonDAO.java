/*
 * Loads and removes similar-product links and fills each loaded link with display data from the
 * linked child product. The getObjeto override means every object it builds costs one extra lookup
 * through ProdutoCommonRN. getListIdsProdutosSimilares and existeProdutoSimilar skip that mapping
 * and read raw values from a Sql cursor that each of them opens and closes.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoSimilar;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoSimilarCommonDAO extends AbstractDAO<ProdutoSimilar> {

	@Override
	protected ProdutoSimilar getObjeto(Sql sql) {
		
		// Lets the parent map the row's own columns first, so getIdProdutoFilho is filled in
		// before the child product is fetched.
		ProdutoSimilar similar = super.getObjeto(sql);
		
		Produto produto = ProdutoCommonRN.getInstance().buscarPorId(similar.getIdProdutoFilho());
		
		// Copies price, EAN, name, code, unit and observation from the child product, so callers
		// can show the similar item without looking it up again.
		similar.setPreco(produto.getPreco());
		similar.setEan(produto.getEan());
		similar.setNome(produto.getNome());
		similar.setCodigo(produto.getCodigo());
		similar.setUnidade(produto.getUnidadeMedida());
		similar.setObservacao(produto.getObservacao());
		
		return similar;
	}
	
	public List<Long> getListIdsProdutosSimilares(Long idProdutoPai) {
		List<Long> ids = new ArrayList<Long>();
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProdutoPai));
		select.add(new Referencia(XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		Sql sql = new Sql(select);
		sql.executaQuery();
		// Adds one Long per returned row in cursor order; a parent with no similar products gives
		// an empty list, not null.
		while (sql.next()) {
			ids.add(sql.getLong(XorStringDecoderB.decode("")));
		}
		sql.close();
		
		return ids;
	}
	
	public void excluirPorProduto(Sessao sessao, Long idProduto) {
		excluir(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
	}
	
	public boolean existeProdutoSimilar() {
		USelect select = new USelect(getTabela());
		// Counts over the whole table with no condition, so the answer is whether any
		// similar-product row exists at all.
		select.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decode("")));
		Sql sql = new Sql(select);
		sql.executaQuery();
		
		int qtd = 0;
		// The count query yields one row; the loop just keeps its value, and qtd stays 0 if no row
		// comes back.
		while (sql.next()) {
			qtd = sql.getInt(XorStringDecoderB.decode(""));
		}
		
		sql.close();
		
		if (qtd > 0) {
			return true;
		}
		
		return false;
	}
}
