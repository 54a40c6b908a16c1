package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.domain.pojo.Observacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.ObservacaoDAO;

public class ObservacaoRN extends AbstractRegraNegocio<Observacao, ObservacaoDAO> {

    public ObservacaoRN() {
        super(new ObservacaoDAO());
    }

    public static ObservacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ObservacaoRN.class);
    }
}
