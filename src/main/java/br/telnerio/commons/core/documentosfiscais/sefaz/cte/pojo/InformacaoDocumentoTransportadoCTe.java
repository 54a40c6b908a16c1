/*
 * Models infDoc, the documents a CT-e carries, as three lists. XStream writes them as repeated
 * infNF, infNFe and infOutros elements with no wrapper element.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("infDoc")
public class InformacaoDocumentoTransportadoCTe {

    /**
     * Each list starts null, and its setter replaces it without copying. A null or empty list
     * writes no elements of that kind.
     */
    @XStreamImplicit(itemFieldName = "infNF")
    private List<InformacaoNFCTe> notas;
    @XStreamImplicit(itemFieldName = "infNFe")
    private List<InformacaoNFeCTe> nfes;
    @XStreamImplicit(itemFieldName = "infOutros")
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

    public List<InformacaoNFeCTe> getNfes() {
        return nfes;
    }
}
