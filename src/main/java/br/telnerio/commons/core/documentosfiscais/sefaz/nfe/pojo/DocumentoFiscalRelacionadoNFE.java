/*
 * Holds one referenced document for XStream: an NF-e key, a paper note, a rural producer note, a
 * CT-e key or a fiscal coupon. There are only setters, and nothing here makes sure that just one
 * kind is filled. Every non-null field is written as its own child element.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class DocumentoFiscalRelacionadoNFE {

    /**
     * refNFe and refCTe are plain key strings, while the other three are nested groups with their
     * own fields.
     */
    @XStreamAlias("refNFe")
    private String chavenfeRelacionada;
    @XStreamAlias("refNF")
    private NotaFiscalReferenciadaNFE notaFiscalReferenciadaNFE;
    @XStreamAlias("refNFP")
    private NotaFiscalProdutorRuralNFE notaFiscalProdutorRuralNFE;
    @XStreamAlias("refCTe")
    private String chaveCteReferenciado;
    @XStreamAlias("refECF")
    private CupomFiscalReferenciadoNFE cupomFiscalReferenciadoNFE;

    public void setChavenfeRelacionada(String value) {
        this.chavenfeRelacionada = value;
    }

    public void setNotaFiscalReferenciadaNFE(NotaFiscalReferenciadaNFE value) {
        this.notaFiscalReferenciadaNFE = value;
    }

    public void setNotaFiscalProdutorRuralNFE(NotaFiscalProdutorRuralNFE value) {
        this.notaFiscalProdutorRuralNFE = value;
    }

    public void setChaveCteReferenciado(String value) {
        this.chaveCteReferenciado = value;
    }

    public void setCupomFiscalReferenciadoNFE(CupomFiscalReferenciadoNFE value) {
        this.cupomFiscalReferenciadoNFE = value;
    }
}
