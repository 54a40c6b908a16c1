/*
 * Data access for entity attachments, inherited entirely from AbstractDAO.
 */
package br.telnerio.commons.modulo.entidade.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.EntidadeAnexo;

public class EntidadeAnexoDAO extends AbstractDAO<EntidadeAnexo> {

}
