/*
 * Binds AbstractDAO to CodigoReduzidoCentroCusto and adds no methods of its own.
 */
package br.telnerio.commons.modulo.financeiro.centrocusto.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.financeiro.CodigoReduzidoCentroCusto;

public class CodigoReduzidoCentroCustoDAO extends AbstractDAO<CodigoReduzidoCentroCusto> {
}
