/*
 * Edit window for a licence package that pairs a PacoteLicencaView form with PacoteLicencaRN.
 * Unlike the material and uninstall transactions, it is marked not printable.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.modulo.telnerio.regranegocio.PacoteLicencaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class PacoteLicencaTransacao
    extends JanelaTransacao<PacoteLicencaView>
{

    public PacoteLicencaTransacao(String id, String titulo)
    {
        super(id, titulo);
        setTransacaoImprimivel(false);
        setFormPanel(new PacoteLicencaView());
        setRegraNegocio(PacoteLicencaRN.getInstance());
    }
}
