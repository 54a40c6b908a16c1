package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.FamiliaProduto;

public class FamiliaProdutoCommonDAO extends HierarquiaDAO<FamiliaProduto> {
}
