/*
 * Maps the response to a lot consultation: alerts, header, errors and the ListaNFSe entries. Any
 * section absent from the XML comes back null from its getter.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * The alias must match the root element name literally, including the ns1 prefix.
 */
@XStreamAlias("ns1:RetornoConsultaLote")
public class RetornoConsultaLote {

    private Alertas Alertas;
    private Cabecalho Cabecalho;
    private Erros Erros;
    private ListaNFSe ListaNFSe;

    public Alertas getAlertas() {
        return Alertas;
    }

    public Cabecalho getCabecalho() {
        return Cabecalho;
    }

    public Erros getErros() {
        return Erros;
    }

    public ListaNFSe getListaNFSe() {
        return ListaNFSe;
    }
}
