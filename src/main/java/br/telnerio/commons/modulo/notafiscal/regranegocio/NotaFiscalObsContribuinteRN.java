package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalObsContribuinte;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.dao.NotaFiscalObsContribuinteDAO;

import java.util.List;

public class NotaFiscalObsContribuinteRN extends AbstractRegraNegocio<NotaFiscalObsContribuinte, NotaFiscalObsContribuinteDAO> {

    public NotaFiscalObsContribuinteRN() {
        super(new NotaFiscalObsContribuinteDAO());
    }

    public void excluirPorIdNotaFiscal(Sessao sessao, Long id) {
        getDao().excluirPorIdNotaFiscal(sessao, id);
    }

    public List<NotaFiscalObsContribuinte> buscaListaPorNotaFiscal(Long id) {
        return getDao().buscaListaPorNotaFiscal(id);
    }

    public static NotaFiscalObsContribuinteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NotaFiscalObsContribuinteRN.class);
    }
}
