/*
 * Data access object for ControllerBI records; all behavior is inherited from AbstractDAO with
 * ControllerBI as the entity type.
 */
package br.telnerio.commons.modulo.integracao.integracaomercafacil.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.integracao.ControllerBI;

public class ControllerBIDAO extends AbstractDAO<ControllerBI> {

}
