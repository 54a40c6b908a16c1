package br.telnerio.commons.modulo.fiscal.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.fiscal.ProdutoClassificacaoTributaria;

public class ProdutoClassificacaoTributariaDAO extends AbstractDAO<ProdutoClassificacaoTributaria> {

}
