package br.telnerio.commons.domain.dao.scanntech;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.scanntechcanaisvenda.SincronizacaoProdutoPreco;

public class SincronizacaoProdutoPrecoDAO extends AbstractDAO<SincronizacaoProdutoPreco> {
}
