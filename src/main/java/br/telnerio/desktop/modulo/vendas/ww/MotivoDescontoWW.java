/*
 * Sets up the window for MotivoDesconto records. The MotivoDescontoRN singleton is bound before
 * montaJanela builds the window, and each request for a child window returns a new
 * MotivoDescontoTransacao that carries this window's id.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.modulo.vendas.regranegocio.MotivoDescontoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class MotivoDescontoWW extends JanelaTrabalharCom<MotivoDescontoRN> {
    public static final long serialVersionUID = -8230741019736910908L;

    public MotivoDescontoWW() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));

        setRegraNegocio(MotivoDescontoRN.getInstance());

        montaJanela();
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return new MotivoDescontoTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
    }
}
