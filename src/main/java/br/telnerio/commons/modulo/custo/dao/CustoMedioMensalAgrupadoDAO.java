/*
 * Data-access object for CustoMedioMensalAgrupado records, adding nothing beyond AbstractDAO's
 * inherited operations.
 */
package br.telnerio.commons.modulo.custo.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.estoque.CustoMedioMensalAgrupado;

public class CustoMedioMensalAgrupadoDAO extends AbstractDAO<CustoMedioMensalAgrupado> {

}
