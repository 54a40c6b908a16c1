package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class DocumentoFiscalRelacionadoNFE {

    private String chavenfeRelacionada;
    private NotaFiscalReferenciadaNFE notaFiscalReferenciadaNFE;
    private NotaFiscalProdutorRuralNFE notaFiscalProdutorRuralNFE;
    private String chaveCteReferenciado;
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
