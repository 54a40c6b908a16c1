/*
 * Binds EmissaoCertificado to AbstractDAO's inherited persistence methods, adding none.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.EmissaoCertificado;

public class EmissaoCertificadoDAO extends AbstractDAO<EmissaoCertificado> {
}
