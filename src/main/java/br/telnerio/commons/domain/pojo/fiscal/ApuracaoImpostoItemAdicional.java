/*
 * Extra detail for an assessment line tying an adjustment amount to a document and product. All
 * fields are nullable and independent.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import java.time.LocalDate;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class ApuracaoImpostoItemAdicional extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Invoice id alongside chaveAcesso and numeroDocumento; none of the three is derived from
     * another, so the caller must fill them consistently.
     */
    private Long idNotaFiscal;
    /**
     * Nullable BigDecimal with no scale enforced.
     */
    private BigDecimal valorAjuste;
    private Long idProduto;
    /**
     * Link back to the parent ApuracaoImpostoItem id.
     */
    private Long idApuracaoImpostoItem;
    private String chaveAcesso;
    private String numeroDocumento;
    /**
     * Date only, no time component.
     */
    private LocalDate data;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdNotaFiscal() {
        return idNotaFiscal;
    }

    public void setIdNotaFiscal(Long valor) {
        idNotaFiscal = valor;
    }

    public BigDecimal getValorAjuste() {
        return valorAjuste;
    }

    public void setValorAjuste(BigDecimal valor) {
        valorAjuste = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setIdApuracaoImpostoItem(Long valor) {
        idApuracaoImpostoItem = valor;
    }

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public void setChaveAcesso(String valor) {
        chaveAcesso = valor;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(String valor) {
        numeroDocumento = valor;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }
}
