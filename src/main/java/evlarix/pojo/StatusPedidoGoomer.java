/*
 * Lists the Goomer order states with ids 0 to 5. These match the declaration order, so ordinal()
 * and getId() coincide here. No lookup by id is provided.
 */
package evlarix.pojo;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

// Situação de um pedido da Goomer, na ordem em que o pedido avança
public enum StatusPedidoGoomer implements AbstractEnum<Integer> {

    PENDENTE(0),
    ACEITO(1),
    EM_PREPARO(2),
    EM_ENTREGA(3),
    FINALIZADO(4),
    CANCELADO(5);

    private final Integer id;
    private final String descricao;

    /**
     * Runs once per constant when the enum loads; the descricao it sets is what toString prints.
     */
    StatusPedidoGoomer(Integer id) {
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
