package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoFinanceiro;

public class NotaFiscalDocumentoFinanceiroCommonDAO extends AbstractDAO<NotaFiscalDocumentoFinanceiro> {
}
