/*
 * Data access for NfPaulista records through the inherited AbstractDAO operations only.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.NfPaulista;

public class NfPaulistaDAO extends AbstractDAO<NfPaulista> {
}
