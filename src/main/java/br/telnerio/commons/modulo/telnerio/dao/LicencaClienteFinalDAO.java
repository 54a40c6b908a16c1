package br.telnerio.commons.modulo.telnerio.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.LicencaClienteFinal;

/**
 * Binds AbstractDAO to LicencaClienteFinal, relying entirely on inherited operations.
 */
public class LicencaClienteFinalDAO extends AbstractDAO<LicencaClienteFinal> {

}
