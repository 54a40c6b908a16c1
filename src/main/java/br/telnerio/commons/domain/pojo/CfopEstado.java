/*
 * Extends CfopTributacao with per-state fields: an idEstado and a codigoEstado, an st value,
 * ICMS-ST percentages, and benefit ids with matching codes. Besides plain accessors, its one piece
 * of logic is buscarIdBeneficioPresumidoPorOrigem, which picks between the two NfPresu benefit ids
 * according to the product's OrigemProduto. The id and the other tax percentages come from
 * CfopTributacao.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;

import java.math.BigDecimal;

public class CfopEstado extends CfopTributacao {

    private static final long serialVersionUID = 1L;

    private String st;
    private Long idBeneficioFiscal;
    private Long idEstado;
    private BigDecimal percIcmsst;
    private BigDecimal percRedicmsst;
    /**
     * These are two benefit ids for the NfPresu case. The Import one is chosen only for origins
     * that use the imported-product rate, and only when it is set; otherwise the plain one is
     * used.
     */
    private Long idBeneficioFiscalNfPresu;
    private Long idBeneficioFiscalNfPresuImport;
    /**
     * The codigo fields are kept independently of the id fields, and no setter here keeps a code
     * in step with its id.
     */
    private String codigoBeneficioFiscal;
    private String codigoEstado;
    private String codigoBeneficioFiscalRed51;
    private String codigoBeneficioFiscalNfPresu;
    private String codigoBeneficioFiscalNfPresuImportado;

    public String getSt() {
        return st;
    }

    public void setSt(String valor) {
        st = valor;
    }

    public Long getIdBeneficioFiscal() {
        return idBeneficioFiscal;
    }

    public void setIdBeneficioFiscal(Long valor) {
        idBeneficioFiscal = valor;
    }

    public Long getIdEstado() {
        return idEstado;
    }

    public void setIdEstado(Long valor) {
        idEstado = valor;
    }

    public BigDecimal getPercIcmsst() {
        return percIcmsst;
    }

    public void setPercIcmsst(BigDecimal valor) {
        percIcmsst = valor;
    }

    public BigDecimal getPercRedicmsst() {
        return percRedicmsst;
    }

    public void setPercRedicmsst(BigDecimal valor) {
        percRedicmsst = valor;
    }

    public Long getIdBeneficioFiscalNfPresu() {
        return idBeneficioFiscalNfPresu;
    }

    public void setIdBeneficioFiscalNfPresu(Long valor) {
        idBeneficioFiscalNfPresu = valor;
    }

    public Long getIdBeneficioFiscalNfPresuImport() {
        return idBeneficioFiscalNfPresuImport;
    }

    public void setIdBeneficioFiscalNfPresuImport(Long valor) {
        idBeneficioFiscalNfPresuImport = valor;
    }

    public void setCodigoBeneficioFiscal(String valor) {
        codigoBeneficioFiscal = valor;
    }

    public void setCodigoEstado(String valor) {
        codigoEstado = valor;
    }

    public void setCodigoBeneficioFiscalRed51(String valor) {
        codigoBeneficioFiscalRed51 = valor;
    }

    public void setCodigoBeneficioFiscalNfPresu(String valor) {
        codigoBeneficioFiscalNfPresu = valor;
    }

    public void setCodigoBeneficioFiscalNfPresuImportado(String valor) {
        codigoBeneficioFiscalNfPresuImportado = valor;
    }

    /**
     * For example, if idBeneficioFiscalNfPresu is 10 and idBeneficioFiscalNfPresuImport is 20, an
     * origem whose isUsaAliquotaProdutoImportado is true gets 20, while a false or null origem
     * gets 10. If the Import id is null, every origem gets 10, and if both ids are null the result
     * is null.
     */
    public Long buscarIdBeneficioPresumidoPorOrigem(OrigemProduto origem) {
        if (origem != null && origem.isUsaAliquotaProdutoImportado() && idBeneficioFiscalNfPresuImport != null) {
            return idBeneficioFiscalNfPresuImport;
        }
        return idBeneficioFiscalNfPresu;
    }

    public String getCodigoBeneficioFiscal() {
        return codigoBeneficioFiscal;
    }

    public String getCodigoEstado() {
        return codigoEstado;
    }

    public String getCodigoBeneficioFiscalRed51() {
        return codigoBeneficioFiscalRed51;
    }

    public String getCodigoBeneficioFiscalNfPresu() {
        return codigoBeneficioFiscalNfPresu;
    }

    public String getCodigoBeneficioFiscalNfPresuImportado() {
        return codigoBeneficioFiscalNfPresuImportado;
    }
}
