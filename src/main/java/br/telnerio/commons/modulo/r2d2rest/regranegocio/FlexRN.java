package br.telnerio.commons.modulo.r2d2rest.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.Flex;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.r2d2rest.dao.FlexDAO;

import unnamed.XorStringDecoderB;

public class FlexRN extends AbstractRegraNegocio<Flex, FlexDAO> {

    public FlexRN() {
        super(new FlexDAO());
    }

    public FlexRN(FlexDAO dao) {
        super(dao);
    }

    public static FlexRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FlexRN.class);
    }

    @Override
    public FlexDAO getDao() {
        return (FlexDAO) super.getDao();
    }

    public Flex buscarFlexValidoPorVendedor(Long idFlexValidoPorVendedor) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFlexValidoPorVendedor));
    }
}
