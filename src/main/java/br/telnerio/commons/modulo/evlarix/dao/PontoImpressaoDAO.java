package br.telnerio.commons.modulo.evlarix.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.PontoImpressao;

public class PontoImpressaoDAO extends AbstractDAO<PontoImpressao> {

}
