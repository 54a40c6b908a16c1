package br.telnerio.commons.modulo.cte.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.conhecimento.InutilizacaoCte;
import br.telnerio.commons.domain.regranegocio.InutilizacaoCteCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;

public class InutilizacaoCteRN extends InutilizacaoCteCommonRN {

    public static InutilizacaoCteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(InutilizacaoCteRN.class);
    }

    public void excluirConhecimentos(InutilizacaoCte conhecimentos, Sessao sessao) {
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, conhecimentos.getId()));
    }
}
