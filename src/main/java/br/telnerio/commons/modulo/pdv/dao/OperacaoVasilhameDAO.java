/*
 * Data access for OperacaoVasilhame records through the inherited AbstractDAO operations only.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.OperacaoVasilhame;

public class OperacaoVasilhameDAO extends AbstractDAO<OperacaoVasilhame> {
}
