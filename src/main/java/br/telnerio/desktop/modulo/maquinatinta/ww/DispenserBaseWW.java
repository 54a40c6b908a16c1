/*
 * List window backed by DispenserBaseRN, with the include, alter, delete, view and audit buttons
 * hidden and no child transaction window.
 */
package br.telnerio.desktop.modulo.maquinatinta.ww;

import br.telnerio.commons.modulo.maquinatinta.regranegocio.DispenserBaseRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.Textos;

public class DispenserBaseWW extends JanelaTrabalharCom<DispenserBaseRN> {

    public static final long serialVersionUID = 710916221207395024L;

    public DispenserBaseWW() {
        super(null, Textos.texto(""));
        setRegraNegocio(DispenserBaseRN.getInstance());

        getBtnIncluir().setVisible(false);
        getBtnAlterar().setVisible(false);
        getBtnExcluir().setVisible(false);
        getBtnVisualizar().setVisible(false);
        getBtnAuditoria().setVisible(false);

        montaJanela();
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        // No child transaction is created, which matches the hidden include and alter buttons.
        return null;
    }


}
