package br.telnerio.commons.modulo.vendas.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.PromocaoEmbalagem;

public class PromocaoEmbalagemDAO extends AbstractDAO<PromocaoEmbalagem> {

}
