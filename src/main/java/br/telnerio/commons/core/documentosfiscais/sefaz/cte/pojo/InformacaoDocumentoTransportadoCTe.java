package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import java.util.List;

public class InformacaoDocumentoTransportadoCTe {

    private List<InformacaoNFeCTe> nfes;
    private List<InformacaoNFCTe> notas;
    private List<InformacaoOutrosDocumentosCTe> outrosDocumentos;

    public void setNfes(List<InformacaoNFeCTe> value) {
        this.nfes = value;
    }

    public List<InformacaoNFCTe> getNotas() {
        return notas;
    }

    public void setNotas(List<InformacaoNFCTe> value) {
        this.notas = value;
    }

    public List<InformacaoOutrosDocumentosCTe> getOutrosDocumentos() {
        return outrosDocumentos;
    }

    public void setOutrosDocumentos(List<InformacaoOutrosDocumentosCTe> value) {
        this.outrosDocumentos = value;
    }
}
