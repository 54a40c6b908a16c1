package br.telnerio.commons.modulo.contrato.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaNotaFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.contrato.dao.ContratoVendaNotaFiscalDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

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

    public ContratoVendaNotaFiscal buscaContratoNotaFiscalPorContrato(Long idContratoNotaFiscalPorContrato) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContratoNotaFiscalPorContrato));
    }

    public List<ContratoVendaNotaFiscal> buscaContratoNotaFiscal(Long idContratoNotaFiscal) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContratoNotaFiscal));
    }
}
