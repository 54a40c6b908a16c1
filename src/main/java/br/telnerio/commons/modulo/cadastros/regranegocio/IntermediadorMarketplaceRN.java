package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.IntermediadorMarketplace;
import br.telnerio.commons.domain.pojo.enuns.ParceiroIntegracao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cadastros.dao.IntermediadorMarketplaceDAO;

import unnamed.XorStringDecoderB;

public class IntermediadorMarketplaceRN extends AbstractRegraNegocio<IntermediadorMarketplace, IntermediadorMarketplaceDAO> {

    public IntermediadorMarketplaceRN() {
        super(new IntermediadorMarketplaceDAO());
    }

    public IntermediadorMarketplaceRN(IntermediadorMarketplaceDAO dao) {
        super(dao);
    }

    public static IntermediadorMarketplaceRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(IntermediadorMarketplaceRN.class);
    }

    @Override
    public IntermediadorMarketplaceDAO getDao() {
        return (IntermediadorMarketplaceDAO) super.getDao();
    }

    public IntermediadorMarketplace buscarPorParceiro(ParceiroIntegracao parceiro) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, parceiro));
    }
}
