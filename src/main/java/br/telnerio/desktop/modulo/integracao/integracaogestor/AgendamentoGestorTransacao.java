/*
 * Screen for the GESTOR scheduling task, built on the generic scheduling window, that can offer an
 * immediate run. The view loads the stored schedule at construction, and the constructor reads its
 * status to decide whether to add the run button and the F9 shortcut. A run calls
 * JobIntegracaoGestor synchronously, shows a message and then leaves the window.
 */
package br.telnerio.desktop.modulo.integracao.integracaogestor;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.StatusAgendamento;
import br.telnerio.commons.domain.pojo.enuns.TarefaAgendamento;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.modulo.ferramentas.agendamento.ww.AgendamentoTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Cursor;
import java.awt.event.KeyEvent;

import unnamed.StringDecoder;

public class AgendamentoGestorTransacao extends AgendamentoTransacao {

    private UnicoButton btnExecutarAgora;

    public AgendamentoGestorTransacao() {
        super(new AgendamentoGestorView(), TarefaAgendamento.GESTOR);
        // This check comes after super(), so the form panel already holds the loaded schedule. A
        // missing schedule, or any status other than DESATUALIZADO, leaves the window without the
        // run action.
        if (getFormPanel().getAgendamento() != null && getFormPanel().getAgendamento().getStatus() == StatusAgendamento.DESATUALIZADO) {
            addButtonAcao(getBtnExecutarAgora(), 1);
            configuraTeclaAtalho(KeyEvent.VK_F9, getBtnExecutarAgora().getActionPerformed());
        }
    }

    private UnicoButton getBtnExecutarAgora() {
        if (btnExecutarAgora == null) {
            btnExecutarAgora = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.EXPORTAR);
            btnExecutarAgora.addActionListener(evento -> {
                try {
                    executar();
                } catch (UnicoMensagemUsuarioException e) {
                    // executar() restores the cursor only when it succeeds, so the failure path
                    // has to reset it here before the error is reported.
                    setCursor(Cursor.getDefaultCursor());
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }

        return btnExecutarAgora;
    }

    private void executar() throws UnicoMensagemUsuarioException {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        new JobIntegracaoGestor().executar();
        setCursor(Cursor.getDefaultCursor());
        MensagemSistema.showMensagemInformacao(StringDecoder.decode(""), StringDecoder.decode(""));
        sairDepoisGravar();
    }
}
