package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.domain.pojo.VariacaoTemplate;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.VariacaoTemplateDAO;

public class VariacaoTemplateRN extends AbstractRegraNegocio<VariacaoTemplate, VariacaoTemplateDAO> {

    public VariacaoTemplateRN() {
        super(new VariacaoTemplateDAO());
    }

    public static VariacaoTemplateRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(VariacaoTemplateRN.class);
    }
}
