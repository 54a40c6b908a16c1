/*
 * Data access for Convenio records through the inherited AbstractDAO operations only.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.Convenio;

public class ConvenioDAO extends AbstractDAO<Convenio> {
}
