/*
 * Describes one kind of fixed asset for a company, keyed by its own id. It holds a reduced ledger
 * account code and a depreciation figure.
 */
package br.telnerio.commons.domain.pojo.ativoimobilizado;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class EspecieAtivo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigoReduzidoContaContabil;
    /**
     * No scale or range is enforced on this BigDecimal, and it stays null until setDepreciacao is
     * called.
     */
    private BigDecimal depreciacao;
    /**
     * Links the record to a company by id. The getter and setter do no lookup or check.
     */
    private Long idEmpresa;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigoReduzidoContaContabil() {
        return codigoReduzidoContaContabil;
    }

    public void setCodigoReduzidoContaContabil(String valor) {
        codigoReduzidoContaContabil = valor;
    }

    public BigDecimal getDepreciacao() {
        return depreciacao;
    }

    public void setIdEmpresa(Long valor) {
        idEmpresa = valor;
    }

    public void setDepreciacao(BigDecimal valor) {
        depreciacao = valor;
    }

    public Long getIdEmpresa() {
        return idEmpresa;
    }
}
