package br.telnerio.commons.modulo.contrato.regranegocio;

import br.telnerio.commons.domain.pojo.vendas.ContratoVendaNotaFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.contrato.dao.ContratoVendaNotaFiscalDAO;

public class ContratoVendaNotaFiscalRN extends AbstractRegraNegocio<ContratoVendaNotaFiscal, ContratoVendaNotaFiscalDAO> {

    public ContratoVendaNotaFiscalRN() {
        super(new ContratoVendaNotaFiscalDAO());
    }

    public ContratoVendaNotaFiscalRN(ContratoVendaNotaFiscalDAO dao) {
        super(dao);
    }

    public static ContratoVendaNotaFiscalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ContratoVendaNotaFiscalRN.class);
    }

    @Override
    public ContratoVendaNotaFiscalDAO getDao() {
        return (ContratoVendaNotaFiscalDAO) super.getDao();
    }
}
