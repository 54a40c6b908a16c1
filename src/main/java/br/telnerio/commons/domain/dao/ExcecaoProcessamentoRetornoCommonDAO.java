package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.cobrancaescritural.ExcecaoProcessamentoRetorno;

public class ExcecaoProcessamentoRetornoCommonDAO extends AbstractDAO<ExcecaoProcessamentoRetorno> {
}
