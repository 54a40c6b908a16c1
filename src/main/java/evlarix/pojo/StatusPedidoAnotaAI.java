/*
 * Defines the Anota AI order states with ids -1 to 6 and no lookup method. descricao is filled in
 * by the constructor and returned by both getDescricao and toString.
 */
package evlarix.pojo;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

// Situação de um pedido do Anota AI: o campo check do pedido na plataforma (-1 quando desconhecido)
public enum StatusPedidoAnotaAI implements AbstractEnum<Integer> {

    /**
     * Id and ordinal differ by one throughout, so PRONTO is id 2 but ordinal 3; store and compare
     * getId(), not ordinal().
     */
    DESCONHECIDO(-1),
    EM_ANALISE(0),
    EM_PRODUCAO(1),
    PRONTO(2),
    FINALIZADO(3),
    CANCELADO(4),
    NEGADO(5),
    SOLICITACAO_DE_CANCELAMENTO(6);

    private final Integer id;
    private final String descricao;

    StatusPedidoAnotaAI(Integer id) {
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

    @Override
    public String toString() {
        return descricao;
    }
}
