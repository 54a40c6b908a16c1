package br.telnerio.commons.modulo.vendas.dao;

import br.telnerio.commons.domain.dao.PromocaoProdutoCommonDAO;

public class PromocaoProdutoDAO extends PromocaoProdutoCommonDAO {

}
