/*
 * Holds one note returned by ISS OnLine. XStream fills its fields directly from child elements
 * named exactly like them (COD, LINK, RPS, CANCELADA), and the getters only read them.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.issonline.xstream;

/**
 * Nota devolvida pelo ISS OnLine no retorno do envio ou da consulta: código da NFS-e, link, RPS e se está cancelada.
 */
public class NotaRetornoIssOnline {

    private String COD;
    private String LINK;
    private String RPS;
    /**
     * A primitive, so a NOTA with no CANCELADA element reads as false rather than as unknown.
     */
    private boolean CANCELADA;

    public String getCOD() {
        return COD;
    }

    public String getLINK() {
        return LINK;
    }

    public String getRPS() {
        return RPS;
    }

    public boolean isCANCELADA() {
        return CANCELADA;
    }
}
