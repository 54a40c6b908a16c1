package br.telnerio.commons.modulo.contrato.dao;

import br.telnerio.commons.domain.dao.ContratoVendaNotaFiscalDetalheCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaNotaFiscalDetalhe;

public class ContratoVendaNotaFiscalDetalheDAO extends ContratoVendaNotaFiscalDetalheCommonDAO {

}
