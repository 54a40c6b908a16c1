package br.telnerio.commons.modulo.compras.dao;

import br.telnerio.commons.domain.dao.RequisicaoCompraCommonDAO;

public class RequisicaoCompraDAO extends RequisicaoCompraCommonDAO {

}
