/*
 * A list window for country records: the constructor attaches the PaisRN singleton before
 * montaJanela builds the window, and each record is opened in a PaisTransacao created with this
 * window's id.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.modulo.cadastros.regranegocio.PaisRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class PaisWW extends JanelaTrabalharCom<PaisRN> {

    public static final long serialVersionUID = -1661847089748661684L;

    public PaisWW() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));
        setRegraNegocio(PaisRN.getInstance());
        montaJanela();
        setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
    }
   
    @Override
    protected JanelaTransacao criaTransacaoFilha() {
       return new PaisTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
    }
}
