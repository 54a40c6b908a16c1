package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.NotaFiscalItemComposicaoPreco;

public class NotaFiscalItemComposicaoPrecoDAO extends AbstractDAO<NotaFiscalItemComposicaoPreco> {
}
