/*
 * Action listener that, when fired, builds a VerificaSaldoNotaFiscalNegada from two string
 * arguments and opens it through TrabalharComFrame.addDocument.
 */
package br.telnerio.desktop.modulo.estoque.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.modulo.notafiscal.patches.VerificaSaldoNotaFiscalNegada;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.XorStringDecoderA;

public class ActionAcertarSaldoEstoqueNFENegada implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            TrabalharComFrame.addDocument(new VerificaSaldoNotaFiscalNegada(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }
    }
}
