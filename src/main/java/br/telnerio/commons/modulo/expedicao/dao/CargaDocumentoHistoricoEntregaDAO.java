/*
 * Expedition-module DAO that inherits everything from CargaDocumentoHistoricoEntregaCommonDAO.
 * CargaDocumentoHistoricoEntregaRN builds and uses it.
 */
package br.telnerio.commons.modulo.expedicao.dao;

import br.telnerio.commons.domain.dao.CargaDocumentoHistoricoEntregaCommonDAO;

public class CargaDocumentoHistoricoEntregaDAO extends CargaDocumentoHistoricoEntregaCommonDAO {

}
