/*
 * DAO for FichaTecnicaProducaoOrdem, with all behaviour coming from AbstractDAO and no queries
 * added.
 */
package br.telnerio.commons.modulo.producao.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.FichaTecnicaProducaoOrdem;

public class FichaTecnicaProducaoOrdemDAO extends AbstractDAO<FichaTecnicaProducaoOrdem> {

}
