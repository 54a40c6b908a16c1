package br.telnerio.commons.modulo.telnerio.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.PacoteLicenca;

/**
 * Binds AbstractDAO to PacoteLicenca with only inherited operations.
 */
public class PacoteLicencaDAO extends AbstractDAO<PacoteLicenca> {

}
