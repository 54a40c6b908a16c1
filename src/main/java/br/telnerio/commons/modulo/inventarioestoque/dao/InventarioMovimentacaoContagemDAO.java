package br.telnerio.commons.modulo.inventarioestoque.dao;

import br.telnerio.commons.domain.dao.InventarioMovimentacaoContagemCommonDAO;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoContagem;

public class InventarioMovimentacaoContagemDAO extends InventarioMovimentacaoContagemCommonDAO {

}
