/*
 * Holds one product result inside a scenario: code, EAN, NCM, TIPI exception and CEST, plus the
 * ICMS, PIS and COFINS details. PIS and COFINS share the SystaxPis type, so one structure carries
 * both contributions.
 */
package br.telnerio.commons.domain.pojo.systax;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class SystaxRetorno extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigoProduto;
    /**
     * Only getters exist for these fields, so this class never changes them once they are filled.
     */
    private String ean;
    private String ncm;
    private String exTipi;
    private String cest;
    private SystaxIcms icms;
    private SystaxPis pis;
    private SystaxPis cofins;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public String getEan() {
        return ean;
    }

    public String getNcm() {
        return ncm;
    }

    public String getExTipi() {
        return exTipi;
    }

    public String getCest() {
        return cest;
    }

    public SystaxIcms getIcms() {
        return icms;
    }

    public SystaxPis getPis() {
        return pis;
    }

    public SystaxPis getCofins() {
        return cofins;
    }
}
