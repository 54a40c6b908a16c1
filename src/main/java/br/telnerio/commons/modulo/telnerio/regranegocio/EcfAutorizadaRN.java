package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.EcfAutorizada;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.telnerio.dao.EcfAutorizadaDAO;

import unnamed.XorStringDecoderB;

public class EcfAutorizadaRN extends AbstractRegraNegocio<EcfAutorizada, EcfAutorizadaDAO> {

    public EcfAutorizadaRN() {
        super(new EcfAutorizadaDAO());
    }

    public EcfAutorizadaRN(EcfAutorizadaDAO dao) {
        super(dao);
    }

    public static EcfAutorizadaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EcfAutorizadaRN.class);
    }

    @Override
    public EcfAutorizadaDAO getDao() {
        return (EcfAutorizadaDAO) super.getDao();
    }

    public EcfAutorizada buscarPorNumeroSerieCnpj(String codigo, String codigo2) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo2));
    }
}
