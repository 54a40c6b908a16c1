/*
 * Data access for FichaTecnicaOperacaoAnexos records, using only the generic operations from
 * AbstractDAO.
 */
package br.telnerio.commons.modulo.producao.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.FichaTecnicaOperacaoAnexos;

public class FichaTecnicaOperacaoAnexosDAO extends AbstractDAO<FichaTecnicaOperacaoAnexos> {

}
