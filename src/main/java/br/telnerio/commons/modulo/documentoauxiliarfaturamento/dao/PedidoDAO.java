package br.telnerio.commons.modulo.documentoauxiliarfaturamento.dao;

import br.telnerio.commons.domain.dao.PedidoCommonDAO;

public class PedidoDAO extends PedidoCommonDAO {

}
