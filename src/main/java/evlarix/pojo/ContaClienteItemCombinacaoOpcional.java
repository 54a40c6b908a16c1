/*
 * A mutable record of one option on a combined item part, linked to its parent by
 * idContaClienteItemCombinacao. The parent's getOpcionaisStr reads its name, value and quantity;
 * the other fields are stored and returned as given.
 */
package evlarix.pojo;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import br.telnerio.commons.domain.pojo.enuns.EnumComSem;

import java.math.BigDecimal;

// Opcional (com/sem) de um sabor de item combinado
public class ContaClienteItemCombinacaoOpcional extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long idContaClienteItemCombinacao;
    /**
     * A null or zero value leaves a 'com' option out when getOpcionaisStr is asked to ignore
     * options without value.
     */
    private BigDecimal valor;
    private EnumComSem comSem;
    private Long idOpcional;
    private BigDecimal porcao;
    private String nome;
    /**
     * Printed only as its whole part and only when above 1: 3.7 shows 3, and 1.5 shows nothing.
     */
    private BigDecimal quantidade;
    private Long id;

    public Long getIdContaClienteItemCombinacao() {
        return idContaClienteItemCombinacao;
    }

    public void setIdContaClienteItemCombinacao(Long idContaClienteItemCombinacao) {
        this.idContaClienteItemCombinacao = idContaClienteItemCombinacao;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public EnumComSem getComSem() {
        return comSem;
    }

    public void setComSem(EnumComSem comSem) {
        this.comSem = comSem;
    }

    public Long getIdOpcional() {
        return idOpcional;
    }

    public void setIdOpcional(Long idOpcional) {
        this.idOpcional = idOpcional;
    }

    public BigDecimal getPorcao() {
        return porcao;
    }

    public void setPorcao(BigDecimal porcao) {
        this.porcao = porcao;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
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
