/*
 * Maps statuses of the Abrahão integration to ids, with DESCONHECIDO at -1 so an unrecognised
 * value still has a constant. This enum has no get(int) lookup.
 */
package evlarix.pojo;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

// Situação de um pedido da integração Abrahão
public enum StatusPedidoAbrahao implements AbstractEnum<Integer> {

    /**
     * Because the ids start at -1, id and ordinal differ by one for every constant: RECEBIDO has
     * id 1 but ordinal 2.
     */
    DESCONHECIDO(-1),
    PENDENTE(0),
    RECEBIDO(1),
    CANCELADO(2);

    private final Integer id;
    private final String descricao;

    StatusPedidoAbrahao(Integer id) {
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
