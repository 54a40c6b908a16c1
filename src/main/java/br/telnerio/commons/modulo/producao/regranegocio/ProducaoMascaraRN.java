package br.telnerio.commons.modulo.producao.regranegocio;

import unnamed.XorStringDecoderB;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoMascara;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoMascaraDAO;

public class ProducaoMascaraRN extends AbstractRegraNegocio<ProducaoMascara, ProducaoMascaraDAO> {

    public ProducaoMascaraRN() {
        super(new ProducaoMascaraDAO());
    }

    public ProducaoMascaraRN(ProducaoMascaraDAO dao) {
        super(dao);
    }

    public static ProducaoMascaraRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoMascaraRN.class);
    }

    @Override
    public ProducaoMascaraDAO getDao() {
        return (ProducaoMascaraDAO) super.getDao();
    }

    /** Titulo das telas de mascaras de producao (no plural para a lista, no singular para o cadastro). */
    public String getNomeTela(boolean plural) {
        return plural ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("");
    }
}
