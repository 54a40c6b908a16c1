/*
 * Maps the response to a cancellation. Each getter returns the matching section as parsed, and
 * returns null for any section missing from the XML.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * The alias includes the ns1 prefix, so the root element must be named exactly
 * ns1:RetornoCancelamentoNFSe to map here.
 */
@XStreamAlias("ns1:RetornoCancelamentoNFSe")
public class RetornoCancelamentoNFSe {

    private NotasCanceladas NotasCanceladas;
    private Cabecalho Cabecalho;
    private Erros Erros;
    private Alertas Alertas;

    public NotasCanceladas getNotasCanceladas() {
        return NotasCanceladas;
    }

    public Cabecalho getCabecalho() {
        return Cabecalho;
    }

    public Erros getErros() {
        return Erros;
    }

    public Alertas getAlertas() {
        return Alertas;
    }
}
