package br.telnerio.commons.modulo.ferramentas.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.ferramentas.Tarefa;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TarefaCommonRN;

import unnamed.XorStringDecoderB;

public class TarefaRN extends TarefaCommonRN {

    public static TarefaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TarefaRN.class);
    }
}
