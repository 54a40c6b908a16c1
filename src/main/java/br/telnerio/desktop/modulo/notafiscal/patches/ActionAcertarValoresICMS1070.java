/*
 * Reacts to an action event by asking for a date range in AtualizaIcmsCstView. If that dialog is
 * confirmed, it runs NotaFiscalRN.atualizarICMSCst1070 for the current session over the range
 * inside a transaction. Success ends with an information message. A UnicoMensagemUsuarioException
 * from any of these steps goes to UnicoTratamentoExcecao instead.
 */
package br.telnerio.desktop.modulo.notafiscal.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.XorStringDecoderA;

public class ActionAcertarValoresICMS1070 implements ActionListener {

    @Override
    public void actionPerformed(final ActionEvent event) {
        AtualizaIcmsCstView icmsCstView = new AtualizaIcmsCstView();
        icmsCstView.setVisible(true);

        // isOk is read only after setVisible returns, and a dialog that was not confirmed leaves
        // the database untouched.
        if (icmsCstView.isOk()) {
            try {
                ConnectionSql.inicioTransacao();
                NotaFiscalRN.getInstance().atualizarICMSCst1070(Contexto.getInstance().getSessao(),
                    icmsCstView.getTxtDataDe().getLocalDate(), icmsCstView.getTxtDataAte().getLocalDate());
                // The commit runs only after the update call returns, and the success message
                // follows the commit, so a failing commit skips the message.
                ConnectionSql.commit();

                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode("")
                );
            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            }
        }
    }
}
