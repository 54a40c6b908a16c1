package br.telnerio.commons.modulo.evlarix.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.UUID;

import unnamed.XorStringDecoderB;

/**
 * Combinacoes (meio a meio, pizzas) ligadas aos itens da conta do cliente.
 */
public class ItemCombinadoRN extends AbstractRegraNegocioSimplificada {

    public static ItemCombinadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ItemCombinadoRN.class);
    }

    /** Apaga as combinacoes feitas com o item da conta (identificado pelo hash). */
    public void excluirCombinacoesDoItem(UUID hashItem, Sessao sessao) {
        if (hashItem != null) {
            SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), hashItem.toString(), hashItem.toString());
        }
    }


    /** Id da combinacao de que o item participa, ou null quando ele nao esta combinado. */
    public Long buscarQuantidadeCombinada(UUID hashItem) {
        if (hashItem == null) {
            return null;
        }
        Object valor = SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), hashItem.toString());
        return valor instanceof Number ? ((Number) valor).longValue() : null;
    }
}
