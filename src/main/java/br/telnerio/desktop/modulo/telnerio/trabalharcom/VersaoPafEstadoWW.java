/*
 * Work-with window for PAF versions per state. The constructor loads its grid from EstadoRN for
 * the current session, hides the include and delete buttons, and only then calls montaJanela.
 * Detail editing opens a VersaoPafEstadoTransacao created with this window's id.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.telnerio.regranegocio.VersaoPafEstadoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class VersaoPafEstadoWW extends JanelaTrabalharCom<VersaoPafEstadoRN> {

    public VersaoPafEstadoWW() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));

        getTablePanel().setGridControler(
                EstadoRN.getInstance().getGridVersaoPafEstado(Contexto.getInstance().getSessao()));

        setBtnExcluirVisible(false);
        setBtnIncluirVisible(false);

        montaJanela();
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return new VersaoPafEstadoTransacao(this.getId(), XorStringDecoderA.decryptWithFixedKey(""));
    }
}
