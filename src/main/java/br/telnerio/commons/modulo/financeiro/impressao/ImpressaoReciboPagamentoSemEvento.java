/*
 * Prints the payment receipt only from the per-variable map, replacing the parent's body setup and
 * value handling.
 */
package br.telnerio.commons.modulo.financeiro.impressao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.domain.pojo.Layout;
import br.telnerio.commons.domain.pojo.VariavelLayout;

/**
 * Recibo de pagamento de um lancamento de conta corrente sem evento financeiro: os valores do recibo vem do registro
 * montado para o lancamento (um mapa pelo codigo da variavel), sem as consultas ao evento e aos documentos baixados.
 */
public class ImpressaoReciboPagamentoSemEvento extends ImpressaoReciboPagamento {

    public ImpressaoReciboPagamentoSemEvento(Sessao sessao) {
        super(sessao);
    }

    /**
     * Overridden with an empty body, so the parent's body setup never runs for this receipt.
     */
    @Override
    public void inicializaCorpo(Layout layout, Sql sql) {
    }

    @Override
    public Object trataValor(Sessao sessao, VariavelLayout variavel, Object valor, Sql sql) {
        Object valorRegistro = getMapImpressao() == null ? null : getMapImpressao().get(variavel.getCodigo());
        // super.trataValor is never consulted here: a missing map entry falls back to the incoming
        // valor, which may itself be null.
        return valorRegistro != null ? valorRegistro : valor;
    }
}
