/*
 * Models an NFC-e sale as a faturamento whose items are VendaNfceItem. It adds a financial total,
 * the financial documents, the id of the DAV it came from, and a flag telling whether the
 * financial part is to be validated. getItens hands back the inherited item list, and the
 * constructor starts freight and other expenses at zero.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class VendaNfce extends AbstractFaturamento<VendaNfceItem> {

    @Override
    public List<VendaNfceItem> getItens() {
        return getListaItens();
    }

    private static final long serialVersionUID = 1L;
    private BigDecimal valorTotalFinanceiro;
    /**
     * Marked BDTransient like the other screen-side lists. It starts as an empty list, which
     * setDocumentosFinanceiros can replace, including with null.
     */
    @BDTransient
    private List<VendaNfceDocumentoFinanceiro> documentosFinanceiros = new ArrayList<>();
    private Long idDavOriginal;
    private boolean validarFinanceiro;

    public VendaNfce() {
        // frete e outras despesas começam zerados, como o DavRN os grava no DAV: GeradorVendaNfce (importação de DAV) não os
        // informa e AbstractFaturamentoRN.recalculaValoresSubtotal os soma ao total
        setValorFrete(BigDecimal.ZERO);
        setOutrasDespesas(BigDecimal.ZERO);
    }

    public BigDecimal getValorTotalFinanceiro() {
        return valorTotalFinanceiro;
    }

    public void setValorTotalFinanceiro(BigDecimal valor) {
        valorTotalFinanceiro = valor;
    }


    public List<VendaNfceDocumentoFinanceiro> getDocumentosFinanceiros() {
        return documentosFinanceiros;
    }

    public void setDocumentosFinanceiros(List<VendaNfceDocumentoFinanceiro> valor) {
        documentosFinanceiros = valor;
    }

    public void setIdDavOriginal(Long valor) {
        idDavOriginal = valor;
    }

    public boolean isValidarFinanceiro() {
        return validarFinanceiro;
    }

    public void setValidarFinanceiro(boolean valor) {
        validarFinanceiro = valor;
    }
}
