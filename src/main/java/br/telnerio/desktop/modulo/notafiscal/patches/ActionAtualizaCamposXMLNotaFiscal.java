/*
 * Lets the user pick a folder in the AtualizaCamposXMLNotaFiscal dialog and, once the dialog is
 * confirmed, passes that folder as a File to
 * AtualizaArquivosXmlNotaFiscal.atualizaArquivosXmlNotaFiscal. The path is taken from the dialog's
 * text field, so a typed path is used the same way as one chosen with the directory button. Errors
 * of type UnicoMensagemUsuarioException go to UnicoTratamentoExcecao.
 */
package br.telnerio.desktop.modulo.notafiscal.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.atualizacaobase.AtualizaArquivosXmlNotaFiscal;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import unnamed.XorStringDecoderA;

public class ActionAtualizaCamposXMLNotaFiscal implements ActionListener {

    @Override
    public void actionPerformed(final ActionEvent event) {

        AtualizaCamposXMLNotaFiscal atualizaCamposXMLNotaFiscal = new AtualizaCamposXMLNotaFiscal();
        atualizaCamposXMLNotaFiscal.setVisible(true);

        if (atualizaCamposXMLNotaFiscal.isOk()) {
            try {
                String diretorio = atualizaCamposXMLNotaFiscal.getEditFile().getText();

                // A null, empty or blank path such as "  " trims to "" and skips the update, but
                // the information message below is still shown.
                if (diretorio != null && !diretorio.trim().equals("")) {
                    File raiz = new File(diretorio);
                    AtualizaArquivosXmlNotaFiscal atualizaArquivosXmlNotaFiscal = new AtualizaArquivosXmlNotaFiscal();
                    atualizaArquivosXmlNotaFiscal.atualizaArquivosXmlNotaFiscal(raiz);
                }

                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode("")
                );

            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            }
        }
    }
}
