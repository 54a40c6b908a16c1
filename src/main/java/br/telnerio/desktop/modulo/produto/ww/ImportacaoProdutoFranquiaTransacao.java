/*
 * Transaction window for importing franchise products. It uses ImportacaoProdutoFranquiaView as
 * its form and turns off printing and the transaction-on-save option. Saving is handed to the
 * view.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ImportacaoProdutoFranquiaTransacao extends JanelaTransacao {

    public static final long serialVersionUID = 1456714569426379098L;

    public ImportacaoProdutoFranquiaTransacao() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));
        setTransacaoImprimivel(false);
        setUsarTransacaoAoGravar(false);
        setFormPanel(new ImportacaoProdutoFranquiaView());
    }

    /**
     * The Sessao argument is not used. The cast always succeeds because the constructor installs
     * an ImportacaoProdutoFranquiaView as the form panel.
     */
    @Override
    protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
        ((ImportacaoProdutoFranquiaView) getFormPanel()).gravarProdutos();
    }
}
