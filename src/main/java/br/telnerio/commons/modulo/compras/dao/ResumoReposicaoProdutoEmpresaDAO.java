package br.telnerio.commons.modulo.compras.dao;

import br.telnerio.commons.domain.dao.ResumoReposicaoProdutoEmpresaCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.ResumoReposicaoProdutoEmpresa;

public class ResumoReposicaoProdutoEmpresaDAO extends ResumoReposicaoProdutoEmpresaCommonDAO {

}
