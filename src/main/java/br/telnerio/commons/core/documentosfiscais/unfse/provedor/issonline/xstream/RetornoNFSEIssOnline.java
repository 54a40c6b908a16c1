package br.telnerio.commons.core.documentosfiscais.unfse.provedor.issonline.xstream;

public class RetornoNFSEIssOnline {

    private InconsistenciaIssOnline Inconsistencia;
    private NotaIssOnline Nota;

    public InconsistenciaIssOnline getInconsistencia() {
        return Inconsistencia;
    }

    public NotaIssOnline getNota() {
        return Nota;
    }
}
