package br.telnerio.commons.modulo.inventarioestoque.dao;

import br.telnerio.commons.domain.dao.InventarioMovimentacaoCommonDAO;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacao;

public class InventarioMovimentacaoDAO extends InventarioMovimentacaoCommonDAO {

}
