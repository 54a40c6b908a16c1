/*
 * Values wrapper of NfseIbsCbsIPM that places TributosNfseIbsCbsIPM under a Tributos element.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

public class ValoresNfseIbsCbsIPM {

    private TributosNfseIbsCbsIPM Tributos;

    public void setTributos(TributosNfseIbsCbsIPM value) {
        this.Tributos = value;
    }
}
