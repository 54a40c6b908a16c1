/*
 * Loads the product rows of a stock closing. During loading, getObjeto enriches each row with
 * cache data and the stock-location type. buscaProdutosPorFechamento then drops zero quantities
 * and unwanted product types in memory, and relies on the tipoProduto that getObjeto set. A
 * separate method deletes all product rows of a closing.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoLocalEstoque;
import br.telnerio.commons.domain.pojo.estoque.FechamentoEstoqueProduto;
import br.telnerio.commons.domain.regranegocio.LocalEstoqueCommonRN;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class FechamentoEstoqueProdutoDAO extends AbstractDAO<FechamentoEstoqueProduto> {

	/**
	 * The SQL filters are all optional: a null closing id, a null or empty location list, or a
	 * null idPosse each leave their condition out. idsTipoProduto is a raw ArrayList, checked with
	 * contains against the product type's id.
	 */
	public List<FechamentoEstoqueProduto> buscaProdutosPorFechamento(Long idFechamentoEstoque, boolean incluirZerados, ArrayList idsTipoProduto, List<Long> idsLocaisEstoque, Long idPosse) {
		List<Condicao> condicoes = new ArrayList<>();
		if (idFechamentoEstoque != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFechamentoEstoque));
		}
		if (!Util.collectionNullOrEmpty(idsLocaisEstoque)) {
			// The location ids go to CONTIDO_EM as a Long array.
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsLocaisEstoque.toArray(new Long[idsLocaisEstoque.size()])));
		}
		if (idPosse != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPosse));
		}
		// Example with incluirZerados false and idsTipoProduto [3]: a row of quantity 0 is
		// removed; a row of quantity 2 and type 3 stays; a row whose product was not in the cache
		// has a null tipoProduto and is removed. A null or empty idsTipoProduto keeps every type.
		List<FechamentoEstoqueProduto> lista = buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
		// o fechamento grava o produto pelo id: o tipo vem do produto (getObjeto), e os zerados ficam de fora quando pedido
		lista.removeIf(f -> !incluirZerados && f.getQuantidade().signum() == 0
				|| !Util.collectionNullOrEmpty(idsTipoProduto) && (f.getTipoProduto() == null || !idsTipoProduto.contains(f.getTipoProduto().getId())));
		return lista;
	}

	@Override
	protected FechamentoEstoqueProduto getObjeto(Sql sql) {
		FechamentoEstoqueProduto fechamentoProduto = super.getObjeto(sql);
		Produto produto;
		// A product missing from the cache leaves type, name, code and decimal places unset on the
		// row.
		if ((produto = CacheSistema.getInstance().getProduto(fechamentoProduto.getIdProduto())) != null) {
			fechamentoProduto.setTipoProduto(produto.getTipoProduto());
			fechamentoProduto.setDescricaoProduto(produto.getNome());
			fechamentoProduto.setCodigoProduto(produto.getCodigo());
			fechamentoProduto.setCasasDecimaisUnidade(CacheSistema.getInstance().getCasasDecimaisUnidadeMedida(produto.getIdUnidadeMedida()));
		}
		// Runs whether or not the cache had the product. It reads a value of the row's location
		// through LocalEstoqueCommonRN and maps it to TipoLocalEstoque with EnumUtils.getPorId.
		fechamentoProduto.setTipoLocalEstoque(EnumUtils.getPorId(TipoLocalEstoque.class,
				LocalEstoqueCommonRN.getInstance().buscarValorPorID(fechamentoProduto.getIdLocalEstoque(), XorStringDecoderB.decode(""))));
		return fechamentoProduto;
	}

	/**
	 * Deletes every product row of the closing within the given session; the id is always used as
	 * an equality.
	 */
	public void excluirProdutosPorFechamento(Sessao sessao, Long idFechamentoEstoque) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFechamentoEstoque));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
