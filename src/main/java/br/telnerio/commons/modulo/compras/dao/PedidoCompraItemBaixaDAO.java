package br.telnerio.commons.modulo.compras.dao;

import br.telnerio.commons.domain.dao.PedidoCompraItemBaixaCommonDAO;

public class PedidoCompraItemBaixaDAO extends PedidoCompraItemBaixaCommonDAO {

}
