package br.telnerio.commons.core.documentosfiscais.unfse.provedor.issonline.xstream;

import br.telnerio.commons.modulo.cte.relatorio.Nota;

public class RetornoNFSEIssOnline {

    private InconsistenciaIssOnline Inconsistencia;
    private Nota Nota;

    public InconsistenciaIssOnline getInconsistencia() {
        return Inconsistencia;
    }

    public Nota getNota() {
        return Nota;
    }
}
