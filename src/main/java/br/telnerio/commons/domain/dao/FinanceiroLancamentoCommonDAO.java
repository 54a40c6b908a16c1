package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.FinanceiroLancamento;

public class FinanceiroLancamentoCommonDAO extends AbstractDAO<FinanceiroLancamento> {
}
