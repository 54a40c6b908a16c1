package br.telnerio.commons.domain.pojo.systax;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Cest;
import br.telnerio.commons.domain.pojo.Ncm;

import java.math.BigDecimal;

public class SystaxRetorno extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigoProduto;
    private String ean;
    private Ncm ncm;
    private String exTipi;
    private Cest cest;
    private BigDecimal icms;
    private BigDecimal pis;
    private BigDecimal cofins;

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

    public Ncm getNcm() {
        return ncm;
    }

    public String getExTipi() {
        return exTipi;
    }

    public Cest getCest() {
        return cest;
    }

    public BigDecimal getIcms() {
        return icms;
    }

    public BigDecimal getPis() {
        return pis;
    }

    public BigDecimal getCofins() {
        return cofins;
    }
}
