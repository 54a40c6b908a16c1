package br.telnerio.commons.modulo.inventarioestoque.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagem;

public class InventarioMovimentacaoItemContagemDAO extends AbstractDAO<InventarioMovimentacaoItemContagem> {

}
