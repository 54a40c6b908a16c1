/*
 * Work-with list window for Area records. It binds AreaRN, sets the description column and builds
 * the window, and criaTransacaoFilha opens an AreaTransacao carrying this window's id.
 */
package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.modulo.ordemservico.regranegocio.AreaRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class AreaWW extends JanelaTrabalharCom<AreaRN> {

    public AreaWW() {
        super(null, XorStringDecoderA.decode(""));
        setRegraNegocio(AreaRN.getInstance());
        setColunaDescricao(XorStringDecoderA.decode(""));
        montaJanela();
    }

    @Override
    protected JanelaTransacao<AreaView> criaTransacaoFilha() {
        return new AreaTransacao(getId(), XorStringDecoderA.decode(""));
    }
}
