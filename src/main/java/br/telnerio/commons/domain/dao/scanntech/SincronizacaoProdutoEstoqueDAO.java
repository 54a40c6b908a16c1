package br.telnerio.commons.domain.dao.scanntech;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.scanntechcanaisvenda.SincronizacaoProdutoEstoque;

public class SincronizacaoProdutoEstoqueDAO extends AbstractDAO<SincronizacaoProdutoEstoque> {
}
