package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.CategoriaConsultaPdv;

public class CategoriaConsultaPdvDAO extends AbstractDAO<CategoriaConsultaPdv> {
}
