/*
 * Opens the bank reconciliation by file screen for one checking-account id. It builds the view
 * from that id, relabels the close button and hides the save button.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.StringDecoder;

public class ConciliacaoBancariaArquivoTransacao extends JanelaTransacao<ConciliacaoBancariaArquivoView> {

    public static final long serialVersionUID = 1L;

    public ConciliacaoBancariaArquivoTransacao(Long idContaCorrente) {
        super(null, StringDecoder.decode(""));
        setFormPanel(new ConciliacaoBancariaArquivoView(idContaCorrente));
        getBtnFechar().setText(StringDecoder.decode(""));
    }

    @Override
    public UnicoButton getBtnGravar() {
        UnicoButton gravar = super.getBtnGravar();
        // Visibility is reset to false on every call, so any caller that goes through this getter
        // gets a hidden button.
        gravar.setVisible(false);
        return gravar;
    }
}
