/*
 * Describes one component of a freight payment: a description, a type held as free text and an
 * amount, linked to its payment record by idManifestoInfoPagFrete. The three values have getters
 * but no setters in this class, and the BigDecimal amount may be null.
 */
package br.telnerio.commons.domain.pojo.manifesto;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class ManifestoComponentePagFrete extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String descricao;
    private String tipo;
    private BigDecimal valor;
    private Long idManifestoInfoPagFrete;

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

    public String getTipo() {
        return tipo;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setIdManifestoInfoPagFrete(Long valor) {
        idManifestoInfoPagFrete = valor;
    }
}
