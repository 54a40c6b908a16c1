package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.ContratoVendaClienteFinal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.telnerio.dao.ContratoVendaClienteFinalDAO;

import unnamed.XorStringDecoderB;

public class ContratoVendaClienteFinalRN extends AbstractRegraNegocio<ContratoVendaClienteFinal, ContratoVendaClienteFinalDAO> {

    public ContratoVendaClienteFinalRN() {
        super(new ContratoVendaClienteFinalDAO());
    }

    public ContratoVendaClienteFinalRN(ContratoVendaClienteFinalDAO dao) {
        super(dao);
    }

    public static ContratoVendaClienteFinalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ContratoVendaClienteFinalRN.class);
    }

    @Override
    public ContratoVendaClienteFinalDAO getDao() {
        return (ContratoVendaClienteFinalDAO) super.getDao();
    }

    public ContratoVendaClienteFinal buscarPorIdContratoCNPJ(Long id, String codigo) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
    }
}
