package br.telnerio.commons.modulo.comissao.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoProduto;

public class TipoComissaoProdutoDAO extends AbstractDAO<TipoComissaoProduto> {

}
