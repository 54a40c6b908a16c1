/*
 * Data-access object for ComposicaoCustoMedioMensal records, using only what AbstractDAO provides.
 */
package br.telnerio.commons.modulo.custo.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.estoque.ComposicaoCustoMedioMensal;

public class ComposicaoCustoMedioMensalDAO extends AbstractDAO<ComposicaoCustoMedioMensal> {

}
