/*
 * Data access for DocumentacaoAtributo, with every query and write inherited from AbstractDAO.
 */
package br.telnerio.commons.modulo.documentacao.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.documentacao.DocumentacaoAtributo;

public class DocumentacaoAtributoDAO extends AbstractDAO<DocumentacaoAtributo> {

}
