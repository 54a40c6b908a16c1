package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

public class VendaNfce extends AbstractFaturamento<VendaNfceItem> {

    private static final long serialVersionUID = 1L;
    private BigDecimal valorTotalFinanceiro;
    private String tituloDav;
    @BDTransient
    private List documentosFinanceiros;
    private Long idDavOriginal;
    private boolean validarFinanceiro;

    public BigDecimal getValorTotalFinanceiro() {
        return valorTotalFinanceiro;
    }

    public void setValorTotalFinanceiro(BigDecimal valor) {
        valorTotalFinanceiro = valor;
    }

    public void setTituloDav(String valor) {
        tituloDav = valor;
    }

    public List getDocumentosFinanceiros() {
        return documentosFinanceiros;
    }

    public void setDocumentosFinanceiros(List valor) {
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
