package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.PromocaoScanntechCrmGrupoCliente;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.PromocaoScanntechCrmGrupoClienteDAO;

public class PromocaoScanntechCrmGrupoClienteRN extends AbstractRegraNegocio<PromocaoScanntechCrmGrupoCliente, PromocaoScanntechCrmGrupoClienteDAO> {

    public PromocaoScanntechCrmGrupoClienteRN() {
        super(new PromocaoScanntechCrmGrupoClienteDAO());
    }

    public void excluirPorIdPromocao(Sessao sessao, Long id) {
        getDao().excluirPorIdPromocao(sessao, id);
    }

    public static PromocaoScanntechCrmGrupoClienteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PromocaoScanntechCrmGrupoClienteRN.class);
    }
}
