/*
 * Business-rule holder for ContratoVendaNotaFiscalDetalhe with no rules of its own: the
 * constructors bind ContratoVendaNotaFiscalDetalheCommonDAO, and getInstance returns the copy kept
 * by PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.ContratoVendaNotaFiscalDetalheCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaNotaFiscalDetalhe;

public class ContratoVendaNotaFiscalDetalheCommonRN extends AbstractRegraNegocio<ContratoVendaNotaFiscalDetalhe, ContratoVendaNotaFiscalDetalheCommonDAO> {

	public ContratoVendaNotaFiscalDetalheCommonRN() {
		super(new ContratoVendaNotaFiscalDetalheCommonDAO());
	}

	public ContratoVendaNotaFiscalDetalheCommonRN(ContratoVendaNotaFiscalDetalheCommonDAO dao) {
		super(dao);
	}

	public static ContratoVendaNotaFiscalDetalheCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ContratoVendaNotaFiscalDetalheCommonRN.class);
	}
}
