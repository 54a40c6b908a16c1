/*
 * Work-with window for LocalRetirada records. The constructor wires it to LocalRetiradaRN, sets
 * its description column and builds the window, and each child transaction it opens is a
 * LocalRetiradaTransacao carrying this window's id.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.domain.regranegocio.LocalRetiradaRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class LocalRetiradaWW extends JanelaTrabalharCom<LocalRetiradaRN> {

    public LocalRetiradaWW() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));
        
        setRegraNegocio(LocalRetiradaRN.getInstance());
        
        setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
        
        montaJanela();
    }

    @Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new LocalRetiradaTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
	}
}
