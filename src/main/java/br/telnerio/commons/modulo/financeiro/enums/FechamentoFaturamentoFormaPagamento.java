/*
 * Holds one payment-form line of the billing close as a serializable pojo: descriptions, total
 * value and document count. The constructors chain so that descMeioPagamentoRecb starts equal to
 * descricao unless the four-argument form replaces it. descricaoAdministradora is never set by a
 * constructor and stays null until its setter runs.
 */
package br.telnerio.commons.modulo.financeiro.enums;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

/**
 * Forma de pagamento de uma venda ou recebimento no fechamento do faturamento: descrição (também a do meio de
 * recebimento e a da administradora do cartão), valor e quantidade de documentos.
 */
public class FechamentoFaturamentoFormaPagamento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    /**
     * No constructor sets this; it stays null until setId.
     */
    private Long id;
    private String descricao;
    private String descMeioPagamentoRecb;
    private String descricaoAdministradora;
    private BigDecimal valor;
    /**
     * An Integer, so it is null after the no-argument constructor; the int constructors box their
     * value into it.
     */
    private Integer quantidade;

    /**
     * Leaves every field null, including valor and quantidade, unlike the other constructors.
     */
    public FechamentoFaturamentoFormaPagamento() {
    }

    public FechamentoFaturamentoFormaPagamento(String descricao) {
        // Starts an accumulator at zero: the line begins with valor 0 and quantidade 0.
        this(descricao, BigDecimal.ZERO, 0);
    }

    public FechamentoFaturamentoFormaPagamento(String descricao, BigDecimal valor, int quantidade) {
        this.descricao = descricao;
        this.descMeioPagamentoRecb = descricao;
        this.valor = valor;
        this.quantidade = quantidade;
    }

    /** Recebimento: o meio de recebimento (pelo qual os recebimentos são resumidos) e a descrição do documento. */
    public FechamentoFaturamentoFormaPagamento(String descMeioPagamentoRecb, String descricao, BigDecimal valor, int quantidade) {
        this(descricao, valor, quantidade);
        // Runs after the chained constructor has copied descricao into descMeioPagamentoRecb, and
        // overwrites that copy.
        this.descMeioPagamentoRecb = descMeioPagamentoRecb;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public String getDescMeioPagamentoRecb() {
        return descMeioPagamentoRecb;
    }

    public void setDescMeioPagamentoRecb(String valor) {
        descMeioPagamentoRecb = valor;
    }

    public String getDescricaoAdministradora() {
        return descricaoAdministradora;
    }

    public void setDescricaoAdministradora(String valor) {
        descricaoAdministradora = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public Integer getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(Integer valor) {
        quantidade = valor;
    }
}
