package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.DocumentoEcf;

public class DocumentoEcfDAO extends AbstractDAO<DocumentoEcf> {
}
