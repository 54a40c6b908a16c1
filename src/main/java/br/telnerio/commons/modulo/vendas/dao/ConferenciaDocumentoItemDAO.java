package br.telnerio.commons.modulo.vendas.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItem;

public class ConferenciaDocumentoItemDAO extends AbstractDAO<ConferenciaDocumentoItem> {

}
