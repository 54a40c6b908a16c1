/*
 * Maps the response to an RPS consultation. NotasConsultadas holds the returned notes as RPS
 * objects, alongside the header, errors and alerts, and any of these is null when its element is
 * absent.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("ns1:RetornoConsultaNFSeRPS")
public class RetornoConsultaNFSeRPS {

    private NotasConsultadas NotasConsultadas;
    private Cabecalho Cabecalho;
    private Erros Erros;
    private Alertas Alertas;

    public NotasConsultadas getNotasConsultadas() {
        return NotasConsultadas;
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
