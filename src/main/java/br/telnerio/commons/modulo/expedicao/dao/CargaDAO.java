/*
 * Expedition-module DAO that inherits all of its behaviour from CargaCommonDAO unchanged.
 */
package br.telnerio.commons.modulo.expedicao.dao;

import br.telnerio.commons.domain.dao.CargaCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.Carga;

public class CargaDAO extends CargaCommonDAO {

}
