/*
 * Holds a single value for imported goods, aliquotaInterestadual. It is attached to one
 * AlertaFiscal through idAlertaFiscal and carried in AlertaFiscal.importados.
 */
package br.telnerio.commons.domain.pojo.alertafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class TributacaoImportados extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idAlertaFiscal;
    /**
     * Kept as given, and null until set.
     */
    private BigDecimal aliquotaInterestadual;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdAlertaFiscal() {
        return idAlertaFiscal;
    }

    public void setIdAlertaFiscal(Long valor) {
        idAlertaFiscal = valor;
    }

    public BigDecimal getAliquotaInterestadual() {
        return aliquotaInterestadual;
    }

    public void setAliquotaInterestadual(BigDecimal valor) {
        aliquotaInterestadual = valor;
    }
}
