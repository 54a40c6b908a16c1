package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.Opcional;

public class OpcionalCommonDAO extends AbstractDAO<Opcional> {
}
