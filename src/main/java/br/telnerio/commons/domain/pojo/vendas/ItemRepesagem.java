/*
 * Carries one line of quantity data: a product code, a quantity, a unit-of-measure id and code,
 * and a conversion factor. Values are fixed at construction, and only id can change afterwards.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class ItemRepesagem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal quantidade;
    private BigDecimal fatorConversao;
    private String codigo;
    private Long idUnidadeMedida;
    private String unidadeMedida;

    /**
     * Leaves every field null. The class has no other setters, so only setId can fill anything
     * afterwards.
     */
    public ItemRepesagem() {
    }

    /**
     * The parameter order (codigo, quantidade, idUnidadeMedida, unidadeMedida, fatorConversao)
     * differs from the field order, so positional callers must follow this signature. Nothing is
     * converted or validated.
     */
    public ItemRepesagem(String codigo, BigDecimal quantidade, Long idUnidadeMedida, String unidadeMedida, BigDecimal fatorConversao) {
        this.codigo = codigo;
        this.quantidade = quantidade;
        this.idUnidadeMedida = idUnidadeMedida;
        this.unidadeMedida = unidadeMedida;
        this.fatorConversao = fatorConversao;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public BigDecimal getFatorConversao() {
        return fatorConversao;
    }

    public String getCodigo() {
        return codigo;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }
}
