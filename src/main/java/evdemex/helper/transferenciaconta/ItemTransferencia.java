/*
 * Holds one item for an account transfer: the item's hash, the quantity it has and the quantity to
 * move. TransferenciaContaHelper always fills both quantities with the item's full quantity, so
 * the whole item moves.
 */
package evdemex.helper.transferenciaconta;

import java.math.BigDecimal;
import java.util.UUID;

// Item escolhido para transferir: a quantidade que ele tem e a parte que vai para a outra conta
public class ItemTransferencia {

    /**
     * Filled from ContaClienteItem.getHash() by TransferenciaContaHelper to name the item being
     * moved.
     */
    private UUID hash;
    private BigDecimal quantidade;
    private BigDecimal quantidadeTransferir;

    public ItemTransferencia() {
    }

    public ItemTransferencia(UUID hash, BigDecimal quantidade, BigDecimal quantidadeTransferir) {
        this.hash = hash;
        this.quantidade = quantidade;
        this.quantidadeTransferir = quantidadeTransferir;
    }

    public UUID getHash() {
        return hash;
    }

    public void setHash(UUID hash) {
        this.hash = hash;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public BigDecimal getQuantidadeTransferir() {
        return quantidadeTransferir;
    }

    public void setQuantidadeTransferir(BigDecimal quantidadeTransferir) {
        this.quantidadeTransferir = quantidadeTransferir;
    }
}
