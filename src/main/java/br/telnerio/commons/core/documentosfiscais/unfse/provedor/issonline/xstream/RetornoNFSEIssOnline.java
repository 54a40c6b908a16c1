/*
 * Root NFSE element of an ISS OnLine response. XStream reads an INCONSISTENCIA child and a NOTA
 * child into the two fields.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.issonline.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("NFSE")
public class RetornoNFSEIssOnline {

    @XStreamAlias("INCONSISTENCIA")
    private InconsistenciaIssOnline Inconsistencia;
    @XStreamAlias("NOTA")
    private NotaRetornoIssOnline Nota;

    /**
     * Null when the response has no INCONSISTENCIA element, so callers check both getters.
     */
    public InconsistenciaIssOnline getInconsistencia() {
        return Inconsistencia;
    }

    public NotaRetornoIssOnline getNota() {
        return Nota;
    }
}
