/*
 * Builds the printable transaction window for one authorized ECF record, pairing the
 * EcfAutorizadaView form with the EcfAutorizadaRN business-rule singleton for the inherited
 * transaction logic.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.modulo.telnerio.regranegocio.EcfAutorizadaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class EcfAutorizadaTransacao extends JanelaTransacao<EcfAutorizadaView> {

    public EcfAutorizadaTransacao(String idTransacao, String nomeTransacao) {
        super(idTransacao, nomeTransacao);
        setTransacaoImprimivel(true);
        setFormPanel(new EcfAutorizadaView());
        setRegraNegocio(EcfAutorizadaRN.getInstance());
    }
}
