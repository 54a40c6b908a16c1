/*
 * Holds a group's IPI data: the exception code, the entry and exit CSTs, and the rate.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json;

import java.math.BigDecimal;

/**
 * IPI do grupo: exceção da TIPI e CST/alíquota.
 */
public class IpiIMendes {

    private String ex;
    private String cstEnt;
    private String cstSai;
    /**
     * BigDecimal keeps the rate exact. It starts null rather than zero, so it must be tested
     * before any arithmetic.
     */
    private BigDecimal aliqipi;

    public String getEx() {
        return ex;
    }

    public void setEx(String ex) {
        this.ex = ex;
    }

    public String getCstEnt() {
        return cstEnt;
    }

    public void setCstEnt(String cstEnt) {
        this.cstEnt = cstEnt;
    }

    public String getCstSai() {
        return cstSai;
    }

    public void setCstSai(String cstSai) {
        this.cstSai = cstSai;
    }

    public BigDecimal getAliqipi() {
        return aliqipi;
    }

    public void setAliqipi(BigDecimal aliqipi) {
        this.aliqipi = aliqipi;
    }
}
