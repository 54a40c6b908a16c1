package br.telnerio.commons.modulo.edi.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.edi.EDI;

public class EDIDAO extends AbstractDAO<EDI> {

}
