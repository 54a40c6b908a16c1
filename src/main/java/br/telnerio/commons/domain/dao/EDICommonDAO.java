/*
 * Gives EDI records the generic AbstractDAO persistence and adds nothing.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.edi.EDI;

public class EDICommonDAO extends AbstractDAO<EDI> {
}
