package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.crm.TipoRegistro;

public class TipoRegistroCommonDAO extends AbstractDAO<TipoRegistro> {
}
