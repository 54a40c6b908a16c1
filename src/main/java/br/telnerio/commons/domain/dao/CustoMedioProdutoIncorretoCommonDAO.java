package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.estoque.CustoMedioProdutoIncorreto;

public class CustoMedioProdutoIncorretoCommonDAO extends AbstractDAO<CustoMedioProdutoIncorreto> {
}
