/*
 * Looks up purchase-order items through the inherited buscarPor and buscarLista by order, product
 * and item number, and runs one native query that returns item ids. Parameters are typed Object
 * and passed to the conditions unchanged.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PedidoCompraItemCommonDAO extends AbstractDAO<PedidoCompraItem> {

	/**
	 * Both keys must match; buscarPor returns a single item.
	 */
	public PedidoCompraItem buscaPorIdPedidoCompraNumeroItem(Object idPedidoCompra, Object numeroItem) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPedidoCompra));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroItem));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * The argument becomes the operand of CONTIDO_EM as given, so its form must be one Condicao
	 * accepts for that operator.
	 */
	public List<PedidoCompraItem> buscarListaPorIdPedidoCompra(Object idsPedidoCompra) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsPedidoCompra));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Each null argument drops its condition; with all three null buscarPor runs with no condition
	 * at all.
	 */
	public PedidoCompraItem buscaPorIdProdutoNumeroItem(Object idPedido, Object idProduto, Object numero) {
		List<Condicao> condicoes = new ArrayList<>();
		if (idPedido != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPedido));
		}
		if (idProduto != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		}
		if (numero != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numero));
		}
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * The pedido must be equal and the product must be among idsProduto, sorted by the given
	 * order.
	 */
	public List<PedidoCompraItem> buscaItensPorProdutosPedido(Object idPedido, Object idsProduto) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPedido));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsProduto));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/** Ids dos itens do produto em pedidos de compra da filial ainda com saldo a receber. */
	public List<Long> buscarIdsItensEmAbertoPorProduto(Long idProduto, Long idFilial) {
		// Native SQL with two positional parameters: 1 takes idProduto and 2 takes idFilial, and
		// that order must match the statement's placeholders.
		SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
		sql.setLong(1, idProduto);
		sql.setLong(2, idFilial);
		// Each result row is mapped to its first column read as a long.
		return sql.executaQuery(rs -> rs.getLong(1));
	}
}
