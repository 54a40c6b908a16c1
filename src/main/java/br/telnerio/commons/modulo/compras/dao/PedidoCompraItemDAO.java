package br.telnerio.commons.modulo.compras.dao;

import br.telnerio.commons.domain.dao.PedidoCompraItemCommonDAO;

public class PedidoCompraItemDAO extends PedidoCompraItemCommonDAO {

}
