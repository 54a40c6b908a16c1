/*
 * Ties a bonus id to a cost id with an amount and a unit amount; apart from the id, only idCusto
 * can be read back here, and the other fields are write-only through their setters.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class BonificacaoDestino extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idBonificacao;
    private Long idCusto;
    private BigDecimal valor;
    private BigDecimal valorUnitario;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdBonificacao(Long valor) {
        idBonificacao = valor;
    }

    public Long getIdCusto() {
        return idCusto;
    }

    public void setIdCusto(Long valor) {
        idCusto = valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public void setValorUnitario(BigDecimal valor) {
        valorUnitario = valor;
    }
}
