package br.telnerio.commons.modulo.compras.dao;

import br.telnerio.commons.domain.dao.ResumoReposicaoProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.ResumoReposicaoProduto;

public class ResumoReposicaoProdutoDAO extends ResumoReposicaoProdutoCommonDAO {

}
