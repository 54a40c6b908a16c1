/*
 * Wraps the NfseCancelamento element of a cancellation reply, which XStream reads into this field.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream;

public class TcRetornoCancelamentoTecnos {

    private TcNfseCancelamentoTecnos NfseCancelamento;

    public TcNfseCancelamentoTecnos getNfseCancelamento() {
        return NfseCancelamento;
    }
}
