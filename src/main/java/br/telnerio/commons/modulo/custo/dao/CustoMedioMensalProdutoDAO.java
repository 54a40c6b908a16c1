package br.telnerio.commons.modulo.custo.dao;

import br.telnerio.commons.domain.dao.CustoMedioMensalProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.estoque.CustoMedioMensalProduto;

public class CustoMedioMensalProdutoDAO extends CustoMedioMensalProdutoCommonDAO {

}
