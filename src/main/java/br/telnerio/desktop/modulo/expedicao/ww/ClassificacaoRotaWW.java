/*
 * List window for route classifications, bound to the ClassificacaoRotaRN singleton;
 * criaTransacaoFilha opens a ClassificacaoRotaTransacao carrying this window's id to edit an
 * entry.
 */
package br.telnerio.desktop.modulo.expedicao.ww;

import br.telnerio.commons.modulo.expedicao.regranegocio.ClassificacaoRotaRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ClassificacaoRotaWW extends JanelaTrabalharCom<ClassificacaoRotaRN> {

    public ClassificacaoRotaWW() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));
        // The business rule is set before montaJanela builds the window.
        setRegraNegocio(ClassificacaoRotaRN.getInstance());
        montaJanela();
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return new ClassificacaoRotaTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
    }

}
