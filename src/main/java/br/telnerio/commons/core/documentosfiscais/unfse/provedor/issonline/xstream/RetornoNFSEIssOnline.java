package br.telnerio.commons.core.documentosfiscais.unfse.provedor.issonline.xstream;

public class RetornoNFSEIssOnline {

    private InconsistenciaIssOnline Inconsistencia;
    private NotaRetornoIssOnline Nota;

    public InconsistenciaIssOnline getInconsistencia() {
        return Inconsistencia;
    }

    public NotaRetornoIssOnline getNota() {
        return Nota;
    }
}
