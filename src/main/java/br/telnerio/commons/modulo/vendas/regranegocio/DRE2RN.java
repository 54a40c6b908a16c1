package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;

public class DRE2RN extends AbstractRegraNegocioSimplificada {

    public static DRE2RN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DRE2RN.class);
    }


    /** Conta do plano de contas que agrupa os detalhes da DRE (null quando o id nao existe mais). */
    public HierarquiaPlanoContas buscaPlanoContas(Long idPlanoContas) {
        return idPlanoContas == null ? null : HierarquiaPlanoContasRN.getInstance().buscarPorId(idPlanoContas);
    }
}
