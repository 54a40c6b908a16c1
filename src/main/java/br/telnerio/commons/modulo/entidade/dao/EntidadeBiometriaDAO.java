/*
 * Data access for entity biometric records, inherited entirely from AbstractDAO.
 */
package br.telnerio.commons.modulo.entidade.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.EntidadeBiometria;

public class EntidadeBiometriaDAO extends AbstractDAO<EntidadeBiometria> {

}
