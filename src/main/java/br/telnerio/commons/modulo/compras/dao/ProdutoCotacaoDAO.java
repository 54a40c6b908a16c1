package br.telnerio.commons.modulo.compras.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.compras.ProdutoCotacao;

public class ProdutoCotacaoDAO extends AbstractDAO<ProdutoCotacao> {

}
