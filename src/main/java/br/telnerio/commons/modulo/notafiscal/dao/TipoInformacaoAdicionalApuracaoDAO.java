/*
 * Data access for TipoInformacaoAdicionalApuracao records, relying only on the generic operations
 * inherited from AbstractDAO.
 */
package br.telnerio.commons.modulo.notafiscal.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.TipoInformacaoAdicionalApuracao;

public class TipoInformacaoAdicionalApuracaoDAO extends AbstractDAO<TipoInformacaoAdicionalApuracao> {
}
