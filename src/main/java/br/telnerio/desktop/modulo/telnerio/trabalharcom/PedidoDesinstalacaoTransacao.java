/*
 * Edit window for an uninstall request that pairs a PedidoDesinstalacaoView form with
 * PedidoDesinstalacaoRN and marks the transaction printable.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.modulo.telnerio.regranegocio.PedidoDesinstalacaoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class PedidoDesinstalacaoTransacao
    extends JanelaTransacao<PedidoDesinstalacaoView>
{

    public PedidoDesinstalacaoTransacao(String id, String titulo)
    {
        super(id, titulo);
        setTransacaoImprimivel(true);
        setFormPanel(new PedidoDesinstalacaoView());
        setRegraNegocio(PedidoDesinstalacaoRN.getInstance());
    }
}
