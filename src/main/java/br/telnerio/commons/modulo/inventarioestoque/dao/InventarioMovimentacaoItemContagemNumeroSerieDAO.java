package br.telnerio.commons.modulo.inventarioestoque.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemNumeroSerie;

public class InventarioMovimentacaoItemContagemNumeroSerieDAO extends AbstractDAO<InventarioMovimentacaoItemContagemNumeroSerie> {

}
