/*
 * Holds one with/without optional attached to an account item, found by idOpcional and tied to its
 * item through idItem. Most members only store values. getValorTotal is the one member that
 * derives a result, and a stored total always wins over the computed one. Extends AbstractPojo,
 * overriding getId and setId over its own id field.
 */
package evlarix.pojo;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import br.telnerio.commons.domain.pojo.enuns.EnumComSem;

import java.math.BigDecimal;

// Opcional (com/sem) lançado num item de conta do gourmet
public class ContaClienteItemOpcional extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private BigDecimal quantidade;
    private Long idOpcional;
    private String nome;
    private BigDecimal porcao;
    private BigDecimal valor;
    private Long idItem;
    /**
     * Upper limit for quantidade; no member here checks quantidade against it.
     */
    private BigDecimal quantidadeMaxima;
    /**
     * Null until set; while it is null, getValorTotal computes the total instead of reading this
     * field.
     */
    private BigDecimal valorTotal;
    private EnumComSem comSem;
    private Long id;

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public Long getIdOpcional() {
        return idOpcional;
    }

    public void setIdOpcional(Long idOpcional) {
        this.idOpcional = idOpcional;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public BigDecimal getPorcao() {
        return porcao;
    }

    public void setPorcao(BigDecimal porcao) {
        this.porcao = porcao;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public Long getIdItem() {
        return idItem;
    }

    public void setIdItem(Long idItem) {
        this.idItem = idItem;
    }

    public BigDecimal getQuantidadeMaxima() {
        return quantidadeMaxima;
    }

    public void setQuantidadeMaxima(BigDecimal quantidadeMaxima) {
        this.quantidadeMaxima = quantidadeMaxima;
    }

    public BigDecimal getValorTotal() {
        if (valorTotal == null) {
            // valor do opcional vezes a quantidade lançada, como o dos sabores (ContaClienteItemCombinacaoOpcionalRN)
            if (valor == null) {
                // With no unit value there is nothing to charge, so the total is zero whatever the
                // quantity.
                return BigDecimal.ZERO;
            }
            // A null or zero quantity counts as one, then the product is rounded to two places
            // half-even: valor 2.50 with quantidade 3 gives 7.50, with quantidade 0 gives 2.50,
            // and valor 1.125 with quantidade 1 gives 1.12. The result is not stored back into
            // valorTotal.
            return valor.multiply(quantidade == null || quantidade.signum() == 0 ? BigDecimal.ONE : quantidade).setScale(2, java.math.RoundingMode.HALF_EVEN);
        }
        return valorTotal;
    }

    /**
     * A non-null total freezes the value getValorTotal returns; setting null again brings back the
     * computed value.
     */
    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }

    public EnumComSem getComSem() {
        return comSem;
    }

    public void setComSem(EnumComSem comSem) {
        this.comSem = comSem;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }
}
