/*
 * A list window for classification records that uses the shared ClassificacaofiscalRN instance.
 * When a child transaction is requested, it opens a ClassificacaoFiscalTransacao carrying this
 * window's id.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.modulo.produto.regranegocio.ClassificacaofiscalRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.StringDecoder;

public class ClassificacaoFiscalWW extends JanelaTrabalharCom<ClassificacaofiscalRN> {

    public static final long serialVersionUID = 1494488006749582991L;

    public ClassificacaoFiscalWW() {
        super(null, StringDecoder.decode(""));
        setRegraNegocio(ClassificacaofiscalRN.getInstance());
        // The rule is set before montaJanela() runs, so it is already in place while the window is
        // assembled.
        montaJanela();
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        // Passing getId() ties each new transaction to this window.
        return new ClassificacaoFiscalTransacao(getId(), StringDecoder.decode(""));
    }

}
