package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.pafecf.MotivoCancelamentoOperacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.MotivoCancelamentoOperacaoDAO;

public class MotivoCancelamentoOperacaoRN extends AbstractRegraNegocio<MotivoCancelamentoOperacao, MotivoCancelamentoOperacaoDAO> {

    public MotivoCancelamentoOperacaoRN() {
        super(new MotivoCancelamentoOperacaoDAO());
    }

    public boolean existeMotivoCadastrado() {
        return !Util.listNullOrEmpty(buscarLista());
    }

    public static MotivoCancelamentoOperacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MotivoCancelamentoOperacaoRN.class);
    }
}
