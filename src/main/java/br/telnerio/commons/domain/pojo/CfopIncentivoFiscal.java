/*
 * Extends CfopTributacao with the fields of a fiscal incentive: its id and name, an st value,
 * ICMS-ST percentages, and benefit ids with matching codes. It mirrors CfopEstado, with the
 * incentive id and name in place of the state id and code. It shares that class's only logic,
 * buscarIdBeneficioPresumidoPorOrigem, which chooses between two NfPresu benefit ids by the
 * product's origin.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;

import java.math.BigDecimal;

public class CfopIncentivoFiscal extends CfopTributacao {

    private static final long serialVersionUID = 1L;

    private String st;
    private Long idBeneficioFiscal;
    private BigDecimal percIcmsst;
    private BigDecimal percRedicmsst;
    private String nomeIncentivoFiscal;
    /**
     * The field is spelled idIncentivofiscal with a lowercase f, and its getter and setter follow
     * the same spelling.
     */
    private Long idIncentivofiscal;
    /**
     * The Import id takes the place of the plain NfPresu id only inside
     * buscarIdBeneficioPresumidoPorOrigem, and only when it is non-null; the plain getters return
     * each field as stored.
     */
    private Long idBeneficioFiscalNfPresu;
    private Long idBeneficioFiscalNfPresuImport;
    private String codigoBeneficioFiscal;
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

    public String getNomeIncentivoFiscal() {
        return nomeIncentivoFiscal;
    }

    public Long getIdIncentivofiscal() {
        return idIncentivofiscal;
    }

    public void setIdIncentivofiscal(Long valor) {
        idIncentivofiscal = valor;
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
     * The null check on origem comes first, so a missing origin never reaches
     * isUsaAliquotaProdutoImportado. For example, with ids 5 (plain) and null (Import), every
     * origin yields 5; with both set, an imported-rate origin yields the Import id.
     */
    public Long buscarIdBeneficioPresumidoPorOrigem(OrigemProduto origem) {
        if (origem != null && origem.isUsaAliquotaProdutoImportado() && idBeneficioFiscalNfPresuImport != null) {
            return idBeneficioFiscalNfPresuImport;
        }
        // This line is reached for null origins, for origins without the imported-rate flag, and
        // when the Import id is unset. It returns null if idBeneficioFiscalNfPresu is unset too.
        return idBeneficioFiscalNfPresu;
    }

    public void setNomeIncentivoFiscal(String valor) {
        nomeIncentivoFiscal = valor;
    }

    public String getCodigoBeneficioFiscal() {
        return codigoBeneficioFiscal;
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
