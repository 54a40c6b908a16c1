package br.telnerio.commons.modulo.cobrancaescritural.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.DocumentoCobranca;

public class DocumentoCobrancaDAO extends AbstractDAO<DocumentoCobranca> {

}
