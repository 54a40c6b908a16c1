/*
 * Sets up the edit window for a MotivoDesconto record: it is marked printable, gets a
 * MotivoDescontoView as its form and uses the MotivoDescontoRN singleton as its business rules.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.modulo.vendas.regranegocio.MotivoDescontoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class MotivoDescontoTransacao extends JanelaTransacao {
    public static final long serialVersionUID = 8651839256302947391L;

    public MotivoDescontoTransacao(String id, String titulo) {
        super(id, titulo);

        setTransacaoImprimivel(true);

        setFormPanel(new MotivoDescontoView());

        setRegraNegocio(MotivoDescontoRN.getInstance());
    }
}
