/*
 * Work-with window for message items driven by MensagemUsuarioItemRN, with the alter and view
 * buttons hidden; its child transaction is a MensagemUsuarioTransacao.
 */
package br.telnerio.desktop.modulo.r2d2rest.roteirovenda;

import br.telnerio.commons.modulo.r2d2rest.regranegocio.MensagemUsuarioItemRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class MensagemUsuarioItemWW extends JanelaTrabalharCom<MensagemUsuarioItemRN> {

    public MensagemUsuarioItemWW() {
        super(null, XorStringDecoderA.decode(""));
        setRegraNegocio(MensagemUsuarioItemRN.getInstance());
        setBtnAlterarVisible(false);
        setBtnVisualizarVisible(false);
        montaJanela();
    }

    /**
     * The child transaction receives this window's id and its own title.
     */
    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return new MensagemUsuarioTransacao(getId(), XorStringDecoderA.decode(""));
    }
}
