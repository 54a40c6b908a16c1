/*
 * Defines the list window for LancamentosGerais records. It binds the LancamentosGeraisRN
 * singleton, builds the window and sets its description column. criaTransacaoFilha opens records
 * in a new LancamentosGeraisTransacao created with this window's id.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.sped.regranegocio.LancamentosGeraisRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class LancamentosGeraisWW extends JanelaTrabalharCom<LancamentosGeraisRN> {

    public LancamentosGeraisWW() {
        super(null, XorStringDecoderA.decode(""));
        setRegraNegocio(LancamentosGeraisRN.getInstance());
        montaJanela();
        setColunaDescricao(XorStringDecoderA.decode(""));
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return new LancamentosGeraisTransacao(getId(), XorStringDecoderA.decode(""));
    }
}
