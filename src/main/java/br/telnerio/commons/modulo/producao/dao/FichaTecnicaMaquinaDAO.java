/*
 * DAO for FichaTecnicaMaquina relying only on AbstractDAO's inherited operations.
 */
package br.telnerio.commons.modulo.producao.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.FichaTecnicaMaquina;

public class FichaTecnicaMaquinaDAO extends AbstractDAO<FichaTecnicaMaquina> {

}
