/*
 * Data access for certificates, inheriting everything from CertificadoCommonDAO.
 */
package br.telnerio.commons.modulo.cadastros.dao;

import br.telnerio.commons.domain.dao.CertificadoCommonDAO;

public class CertificadoDAO extends CertificadoCommonDAO {

}
