package br.telnerio.commons.modulo.telnerio.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaMovimento;

/**
 * Binds AbstractDAO to ContratoVendaMovimento; inserts in ContratoVendaMovimentoRN go through
 * native SQL instead.
 */
public class ContratoVendaMovimentoDAO extends AbstractDAO<ContratoVendaMovimento> {

}
