/*
 * Scheduling screen for the MERCAFACIL task, using an anonymous view whose status text reports
 * pending control records. When any exist, the view marks the loaded schedule DESATUALIZADO, which
 * is the status the constructor checks before adding the run button and the F9 shortcut. Saving
 * and running both require two properties of the current branch to be non-empty. A run calls
 * JobIntegracaoMercaFacil synchronously, leaves the window and then shows a message.
 */
package br.telnerio.desktop.modulo.integracao.integracaomercafacil;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Agendamento;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.StatusAgendamento;
import br.telnerio.commons.domain.pojo.enuns.TarefaAgendamento;
import br.telnerio.commons.domain.pojo.integracao.ControllerBI;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.ferramentas.agendamento.regranegocio.AgendamentoRN;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.regranegocio.ControllerBIRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.modulo.ferramentas.agendamento.ww.AgendamentoTransacao;
import br.telnerio.desktop.modulo.ferramentas.agendamento.ww.AgendamentoView;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.util.List;

import unnamed.StringDecoder;

public class AgendamentoMercaFacilTransacao extends AgendamentoTransacao {

    public UnicoButton btnExecutarAgora;

    public AgendamentoMercaFacilTransacao() {
        super(new AgendamentoView(AgendamentoRN.getInstance().buscaAgendamento(TarefaAgendamento.MERCAFACIL.getId())) {
            @Override
            public String getMensagemStatus() {
                List<ControllerBI> controles;
                // Pending controls are searched across the ids of every branch of the current
                // branch's company, not only the current branch. For example, a company with
                // branches 3 and 7 is queried with {3, 7}. The date of the first returned record
                // goes into the message.
                if (!Util.listNullOrEmpty(controles = ControllerBIRN.getInstance().buscaControlesPendentes(FilialRN.getInstance().getFiliaisPorEmpresa(Contexto.getInstance().getFilial().getIdEmpresa()).stream().map(Filial::getId).toArray(Long[]::new)))) {
                    Agendamento agendamento;
                    if ((agendamento = getAgendamento()) != null) {
                        // This sets the in-memory schedule's status, so computing the status text
                        // is enough to flag the schedule as out of date.
                        agendamento.setStatus(StatusAgendamento.DESATUALIZADO);
                        return (StringDecoder.decode("") + Util.formataDataHora(controles.get(0).getData(), StringDecoder.decode("")));
                    }
                    return StringDecoder.decode("");
                }
                return super.getMensagemStatus();
            }
        }, TarefaAgendamento.MERCAFACIL);

        if (getFormPanel().getAgendamento() != null && getFormPanel().getAgendamento().getStatus() == StatusAgendamento.DESATUALIZADO) {
            addButtonAcao(getBtnExecutarAgora(), 1);
            configuraTeclaAtalho(KeyEvent.VK_F9, getBtnExecutarAgora().getActionPerformed());
        }
    }

    @Override
    protected void verificaGravar() throws UnicoMensagemUsuarioException {
        // The preference check runs before the inherited validation, so a missing property stops
        // the save before any generic check runs.
        verificaPreferencias();
        super.verificaGravar();
    }

    private void verificaPreferencias() throws UnicoMensagemUsuarioException {
        // Property 435 is checked before 434, so when both are empty only the first error is
        // raised. These are the same ids that IntegracaoMercaFacil.exportarArquivos writes: 435
        // holds the export path and 434 the query URL.
        if (Util.stringNullOrEmpty(PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 435))) {
            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
        } else if (Util.stringNullOrEmpty(PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 434))) {
            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }

    public UnicoButton getBtnExecutarAgora() {
        if (btnExecutarAgora == null) {
            btnExecutarAgora = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.EXPORTAR);
            btnExecutarAgora.addActionListener(evento -> {
                try {
                    executar();
                } catch (UnicoMensagemUsuarioException e) {
                    // executar() leaves the wait cursor set when it throws, so it is reset here.
                    // This also covers a failed preference check, which throws before the cursor
                    // changes.
                    setCursor(Cursor.getDefaultCursor());
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }

        return btnExecutarAgora;
    }


    private void executar() throws UnicoMensagemUsuarioException {
        // The check is repeated here because the run button calls executar() directly and never
        // goes through verificaGravar.
        verificaPreferencias();
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        new JobIntegracaoMercaFacil().executar();
        setCursor(Cursor.getDefaultCursor());
        // Unlike the GESTOR screen, this one leaves the window before showing the information
        // message.
        sairDepoisGravar();
        MensagemSistema.showMensagemInformacao(StringDecoder.decode(""), StringDecoder.decode(""));
    }
}
