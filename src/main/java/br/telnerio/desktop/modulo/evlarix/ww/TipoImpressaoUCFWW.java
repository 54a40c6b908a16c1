/*
 * Opens the list window for TipoImpressaoUCF records. It binds the TipoImpressaoUCFRN singleton
 * before montaJanela assembles the window. criaTransacaoFilha then opens a
 * TipoImpressaoUCFTransacao whose parent id is this window's id.
 */
package br.telnerio.desktop.modulo.evlarix.ww;

import br.telnerio.commons.modulo.evlarix.regranegocio.TipoImpressaoUCFRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class TipoImpressaoUCFWW
        extends JanelaTrabalharCom<TipoImpressaoUCFRN> {

    public TipoImpressaoUCFWW() {
        super(null, XorStringDecoderA.decode(""));
        setRegraNegocio(TipoImpressaoUCFRN.getInstance());
        montaJanela();
        setColunaDescricao("");
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return new TipoImpressaoUCFTransacao(getId(), XorStringDecoderA.decode(""));
    }
}
