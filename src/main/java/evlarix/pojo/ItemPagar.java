/*
 * Wraps one account item picked for a partial payment, with how much is available, how much was
 * chosen, the available value and how many people share it. The two increment methods move the
 * chosen quantity and the people count by a delta. Any step that would leave the allowed range is
 * ignored.
 */
package evlarix.pojo;

import java.math.BigDecimal;

// Item de conta escolhido para um pagamento parcial
public class ItemPagar {

    private ContaClienteItem item;
    private boolean pagar;
    private BigDecimal quantidadeDisponivel;
    private BigDecimal quantidadeEscolhida;
    private BigDecimal valorDisponivel;
    private int pessoas = 1;

    // a quantidade escolhida fica entre zero e a quantidade disponível
    public void incrementarQuantidadeEscolhida(int delta) {
        BigDecimal atual = quantidadeEscolhida == null ? BigDecimal.ZERO : quantidadeEscolhida;
        BigDecimal nova = atual.add(BigDecimal.valueOf(delta));
        // Out-of-range steps are dropped silently: with 2 available and 2 chosen, a delta of +1
        // gives 3 and is ignored; from 0, a delta of -1 gives -1 and is ignored. A null
        // quantidadeDisponivel means no upper bound, and a null chosen quantity starts from zero.
        if (nova.signum() >= 0 && (quantidadeDisponivel == null || nova.compareTo(quantidadeDisponivel) <= 0))
            quantidadeEscolhida = nova;
    }

    public void incrementarPessoas(int delta) {
        int nova = pessoas + delta;
        // The people count never drops below one: from 1, a delta of -1 is ignored.
        if (nova >= 1) pessoas = nova;
    }

    public ContaClienteItem getItem() {
        return item;
    }

    public void setItem(ContaClienteItem item) {
        this.item = item;
    }

    public boolean isPagar() {
        return pagar;
    }

    public void setPagar(boolean pagar) {
        this.pagar = pagar;
    }

    public BigDecimal getQuantidadeDisponivel() {
        return quantidadeDisponivel;
    }

    public void setQuantidadeDisponivel(BigDecimal quantidadeDisponivel) {
        this.quantidadeDisponivel = quantidadeDisponivel;
    }

    public BigDecimal getQuantidadeEscolhida() {
        return quantidadeEscolhida;
    }

    /**
     * Assigns directly, without the zero-to-available range kept by
     * incrementarQuantidadeEscolhida.
     */
    public void setQuantidadeEscolhida(BigDecimal quantidadeEscolhida) {
        this.quantidadeEscolhida = quantidadeEscolhida;
    }

    public BigDecimal getValorDisponivel() {
        return valorDisponivel;
    }

    public void setValorDisponivel(BigDecimal valorDisponivel) {
        this.valorDisponivel = valorDisponivel;
    }

    public int getPessoas() {
        return pessoas;
    }

    /**
     * Assigns directly, without the at-least-one rule kept by incrementarPessoas.
     */
    public void setPessoas(int pessoas) {
        this.pessoas = pessoas;
    }
}
