/*
 * Holds the docAnt group of previous transport documents as a list of issuers, each written as an
 * emiDocAnt element directly inside docAnt.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("docAnt")
public class DocumentoTransporteAnterior {

    @XStreamOmitField
    private List<EmissorDocumentoAnterior> emissores;
    /**
     * Starts as an empty list so addEmissor can append at once; getEmissores returns this list
     * whenever emissores is null.
     */
    @XStreamImplicit(itemFieldName = "emiDocAnt")
    private List<EmissorDocumentoAnterior> listaEmissor = new ArrayList<>();

    /** The issuers of the previous documents (emiDocAnt), the ones added to this group. */
    public List<EmissorDocumentoAnterior> getEmissores() {
        return emissores != null ? emissores : listaEmissor;
    }

    public void addEmissor(EmissorDocumentoAnterior value) {
        this.listaEmissor.add(value);
    }

    public List<EmissorDocumentoAnterior> getListaEmissor() {
        return listaEmissor;
    }
}
