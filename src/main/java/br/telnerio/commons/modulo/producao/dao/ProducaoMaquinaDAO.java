/*
 * Persistence access for ProducaoMaquina records, using only the inherited AbstractDAO operations.
 */
package br.telnerio.commons.modulo.producao.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoMaquina;

public class ProducaoMaquinaDAO extends AbstractDAO<ProducaoMaquina> {

}
