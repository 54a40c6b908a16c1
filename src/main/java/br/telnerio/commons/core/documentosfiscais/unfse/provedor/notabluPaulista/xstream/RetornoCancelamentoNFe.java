/*
 * Root of a cancellation return. Only its header is read, and the header's isSucesso gives the
 * outcome.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("RetornoCancelamentoNFe")
public class RetornoCancelamentoNFe {

    private Cabecalho Cabecalho;

    /**
     * Null if the return has no Cabecalho element, so check it before calling isSucesso.
     */
    public Cabecalho getCabecalho() {
        return Cabecalho;
    }
}
