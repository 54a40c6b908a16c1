/*
 * Builds the single-record transaction window: the constructor marks it printable, then attaches a
 * ClassificacaoFiscalView form and a ClassificacaofiscalRN rule object.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.modulo.produto.regranegocio.ClassificacaofiscalRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ClassificacaoFiscalTransacao extends JanelaTransacao {

    public static final long serialVersionUID = 4211808991907115135L;

    public ClassificacaoFiscalTransacao(String wwId, String titulo) {
        super(wwId, titulo);
        setTransacaoImprimivel(true);
        setFormPanel(new ClassificacaoFiscalView());
        // A new rule object is created here for each transaction, while the list window uses
        // getInstance().
        setRegraNegocio(new ClassificacaofiscalRN());
    }
}
