/*
 * Enumerates the movement types a remittance can carry for a bill, such as entering bills,
 * changing interest, discount, fine or due date, protests and write-off requests, each with an id
 * from 1 to 10 and a description.
 */
package br.telnerio.commons.core.uboleto.enums;

import unnamed.XorStringDecoderB;

public enum CodigoMovimentoRemessa {

    ALTERACAO_JUROS_MORA(1),
    ALTERACAO_VALOR_DESCONTO(2),
    ALTERACAO_VALOR_PERCENTUAL_MULTA(3),
    ALTERACAO_VENCIMENTO(4),
    CANCELAR_PROTESTO(5),
    ENTRADA_TITULOS(6),
    EXCLUIR_NEGATIVACAO_E_BAIXA(7),
    NAO_PROTESTAR(8),
    PEDIDO_BAIXA(9),
    PROTESTAR(10);

    private final Integer id;
    private final String descricao;

    CodigoMovimentoRemessa(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
    }

    public Integer getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }
}
