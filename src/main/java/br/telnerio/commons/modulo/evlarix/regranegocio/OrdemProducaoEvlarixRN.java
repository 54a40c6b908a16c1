package br.telnerio.commons.modulo.evlarix.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;

/**
 * Ordens de producao (cozinha) geradas pelos itens das contas do gourmet.
 */
public class OrdemProducaoEvlarixRN extends AbstractRegraNegocioSimplificada {

    public static OrdemProducaoEvlarixRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OrdemProducaoEvlarixRN.class);
    }

    /** Apaga as ordens de producao da conta (ao excluir ou cancelar a conta). */
    public void excluirPorIdConta(Long idConta, Sessao sessao) {
        if (idConta != null) {
            SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), idConta);
        }
    }
}
