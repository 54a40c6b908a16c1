/*
 * Data access for FechamentoCresceVendas records through the inherited AbstractDAO operations
 * only.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoCresceVendas;

public class FechamentoCresceVendasDAO extends AbstractDAO<FechamentoCresceVendas> {
}
