/*
 * Binds AbstractDAO to CodigoReduzidoCentroCustoGrupo and adds no methods of its own.
 */
package br.telnerio.commons.modulo.financeiro.centrocusto.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.financeiro.CodigoReduzidoCentroCustoGrupo;

public class CodigoReduzidoCentroCustoGrupoDAO extends AbstractDAO<CodigoReduzidoCentroCustoGrupo> {
}
