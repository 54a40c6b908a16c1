package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.financeiro.TipoDocumentoFinanceiroCondicaoPagamento;

public class TipoDocumentoFinanceiroCondicaoPagamentoCommonDAO extends AbstractDAO<TipoDocumentoFinanceiroCondicaoPagamento> {
}
