/*
 * Binds EnquadramentoIPI to AbstractDAO's inherited persistence methods, adding no queries.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.EnquadramentoIPI;

public class EnquadramentoIPICommonDAO extends AbstractDAO<EnquadramentoIPI> {
}
