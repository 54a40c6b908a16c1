package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.pafecf.CancelamentoOperacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.CancelamentoOperacaoDAO;

import java.util.List;

public class CancelamentoOperacaoRN extends AbstractRegraNegocio<CancelamentoOperacao, CancelamentoOperacaoDAO> {

    public CancelamentoOperacaoRN() {
        super(new CancelamentoOperacaoDAO());
    }

    public CancelamentoOperacao buscarPorIdOperacao(Long id) {
        return getDao().buscarPorIdOperacao(id);
    }

    public List<CancelamentoOperacao> buscarListaCancelamentosPendentesReplicacao(int valor) {
        return getDao().buscarListaCancelamentosPendentesReplicacao(valor);
    }

    public List<CancelamentoOperacao> buscarCancelamentosPendentes() {
        return getDao().buscarCancelamentosPendentes();
    }

    public static CancelamentoOperacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CancelamentoOperacaoRN.class);
    }
}
