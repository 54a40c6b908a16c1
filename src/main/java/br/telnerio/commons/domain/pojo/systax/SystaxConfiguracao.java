/*
 * Stores per-company configuration for the tax-data integration: the company id and the ponteiro
 * string, with the id accessors overriding AbstractPojo's.
 */
package br.telnerio.commons.domain.pojo.systax;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class SystaxConfiguracao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idEmpresa;
    /**
     * Kept as an opaque string that this class neither parses nor checks.
     */
    private String ponteiro;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdEmpresa(Long valor) {
        idEmpresa = valor;
    }

    public String getPonteiro() {
        return ponteiro;
    }

    public void setPonteiro(String valor) {
        ponteiro = valor;
    }
}
