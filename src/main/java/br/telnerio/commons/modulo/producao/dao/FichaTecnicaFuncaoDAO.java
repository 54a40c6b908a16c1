/*
 * Data access for FichaTecnicaFuncao, with everything inherited from AbstractDAO.
 */
package br.telnerio.commons.modulo.producao.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.FichaTecnicaFuncao;

public class FichaTecnicaFuncaoDAO extends AbstractDAO<FichaTecnicaFuncao> {

}
