package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.Objeto;

public class ObjetoCommonDAO extends AbstractDAO<Objeto> {
}
