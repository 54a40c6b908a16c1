/*
 * Data access for MaquininhaPagamento records through the inherited AbstractDAO operations only.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.MaquininhaPagamento;

public class MaquininhaPagamentoDAO extends AbstractDAO<MaquininhaPagamento> {
}
