package br.telnerio.commons.modulo.edi.dao;

import br.telnerio.commons.domain.dao.EDICommonDAO;
import br.telnerio.commons.domain.pojo.edi.EDI;

public class EDIDAO extends EDICommonDAO {

}
