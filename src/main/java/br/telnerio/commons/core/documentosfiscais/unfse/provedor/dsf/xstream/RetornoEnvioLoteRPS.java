/*
 * Maps the response to a batch submission: header, alerts, errors and ChavesNFSeRPS. The root
 * element must be named ns1:RetornoEnvioLoteRPS, and absent sections stay null.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("ns1:RetornoEnvioLoteRPS")
public class RetornoEnvioLoteRPS {

    private Cabecalho Cabecalho;
    private Alertas Alertas;
    private Erros Erros;
    private ChavesNFSeRPS ChavesNFSeRPS;

    public Cabecalho getCabecalho() {
        return Cabecalho;
    }

    public Alertas getAlertas() {
        return Alertas;
    }

    public Erros getErros() {
        return Erros;
    }

    public ChavesNFSeRPS getChavesNFSeRPS() {
        return ChavesNFSeRPS;
    }
}
