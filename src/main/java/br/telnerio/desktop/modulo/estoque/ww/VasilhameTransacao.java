/*
 * Transaction window that pairs a VasilhameView form with VasilhameRN as its business rules, and
 * calls the view's atualizarPainelBaixa after the base class binds each record id.
 */
package br.telnerio.desktop.modulo.estoque.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.modulo.estoque.regranegocio.VasilhameRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class VasilhameTransacao extends JanelaTransacao<VasilhameView> {

    public VasilhameTransacao(String nomeTela, String nomeModulo) {
        super(nomeTela, nomeModulo);
        setFormPanel(new VasilhameView());
        setRegraNegocio(VasilhameRN.getInstance());
    }

    @Override
    public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
        super.setIdBinding(id);
        getFormPanel().atualizarPainelBaixa();
    }

}
