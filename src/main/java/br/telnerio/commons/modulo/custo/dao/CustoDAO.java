/*
 * Data-access object for Custo records, relying entirely on AbstractDAO behaviour.
 */
package br.telnerio.commons.modulo.custo.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.Custo;

public class CustoDAO extends AbstractDAO<Custo> {

}
