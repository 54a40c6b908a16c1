/*
 * Binds AbstractDAO to NotaFiscalItemRemetenteIndireto with no extra queries, so every operation
 * is inherited.
 */
package br.telnerio.commons.modulo.notafiscal.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItemRemetenteIndireto;

public class NotaFiscalItemRemetenteIndiretoDAO extends AbstractDAO<NotaFiscalItemRemetenteIndireto> {
}
