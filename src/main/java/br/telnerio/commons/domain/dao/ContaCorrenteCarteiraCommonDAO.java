package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteCarteira;

public class ContaCorrenteCarteiraCommonDAO extends AbstractDAO<ContaCorrenteCarteira> {
}
