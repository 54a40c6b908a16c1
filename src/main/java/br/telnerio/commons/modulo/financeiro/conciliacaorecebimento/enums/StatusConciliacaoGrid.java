/*
 * Holds the three statuses shown in the reconciliation grid, each with an id, a label and a legend
 * colour. StatusConciliacaoRecebimento.getStatusGrid folds the detailed receipt statuses into
 * these three. getCor picks the colour for each constant, and in tests membership by identity.
 */
package br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.enums;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.core.util.UnicoPaletaCor;

import unnamed.XorStringDecoderB;

public enum StatusConciliacaoGrid implements AbstractEnum<Integer> {

    CONCILIADO(0),
    NAO_CONCILIADO(1),
    PAGAMENTO_PENDENTE(2);

    private final Integer id;
    private final String descricao;

    StatusConciliacaoGrid(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    /**
     * An empty argument list returns false; for example, CONCILIADO.in(NAO_CONCILIADO,
     * PAGAMENTO_PENDENTE) is also false.
     */
    public boolean in(StatusConciliacaoGrid... valores) {
        for (StatusConciliacaoGrid valor : valores) {
            if (this == valor) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cor da legenda do status no grid de conciliação.
     */
    public UnicoPaletaCor getCor() {
        // NAO_CONCILIADO has no case of its own and falls to the default, GRAY. A constant added
        // later without its own case would show as GRAY too.
        switch (this) {
            case CONCILIADO:
                return UnicoPaletaCor.GREEN;
            case PAGAMENTO_PENDENTE:
                return UnicoPaletaCor.YELLOW;
            default:
                return UnicoPaletaCor.GRAY;
        }
    }

    @Override
    public String toString() {
        return descricao;
    }
}
