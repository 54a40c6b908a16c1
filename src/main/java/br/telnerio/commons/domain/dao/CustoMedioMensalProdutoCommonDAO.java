package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.estoque.CustoMedioMensalProduto;

public class CustoMedioMensalProdutoCommonDAO extends AbstractDAO<CustoMedioMensalProduto> {
}
