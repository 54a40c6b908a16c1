/*
 * Persistence access for ProducaoMotivoParada records, using only the inherited AbstractDAO
 * operations.
 */
package br.telnerio.commons.modulo.producao.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoMotivoParada;

public class ProducaoMotivoParadaDAO extends AbstractDAO<ProducaoMotivoParada> {

}
