package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.DocumentoDestinado;

public class DocumentoDestinadoCommonDAO extends AbstractDAO<DocumentoDestinado> {
}
