/*
 * Form panel for one Agendamento: a PanelAgendamento with the schedule settings, optionally given
 * a PanelStatusAgendamento that shows a status text. Both panels are created lazily from the
 * agendamento field, and the status text is derived from its status and end time. atualizaCampos
 * fetches the record again by task id and pushes it, with a fresh status text, into both panels.
 */
package br.telnerio.desktop.modulo.ferramentas.agendamento.ww;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Agendamento;
import br.telnerio.commons.modulo.ferramentas.agendamento.regranegocio.AgendamentoRN;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.util.PanelStatusAgendamento;

import unnamed.XorStringDecoderA;

public class AgendamentoView extends UnicoFormPanel {

    /**
     * Current record, which may be null; replaced on each atualizaCampos.
     */
    private Agendamento agendamento;

    private PanelAgendamento panelAgendamento;

    private PanelStatusAgendamento panelStatusAgendamento;

    /**
     * Read only in getPanelAgendamento, to decide whether the status panel is passed to
     * PanelAgendamento when it is created.
     */
    private boolean isUtilizarPanelStatus;
    /**
     * Construtor do formulário do agendamento
     *
     * @param agendamento objeto agendamento carregado
     */
    public AgendamentoView(final Agendamento agendamento) {
        this(agendamento, true);
    }

    public AgendamentoView(final Agendamento agendamento, final boolean isUtilizarPanelStatus) {
        super();
        this.agendamento = agendamento;
        this.isUtilizarPanelStatus = isUtilizarPanelStatus;

        // Adding the panel here creates it, so agendamento and isUtilizarPanelStatus must be
        // assigned beforehand.
        this.add(XorStringDecoderA.decryptWithFixedKey(""), this.getPanelAgendamento(), true);
    }

    /**
     * Painel com as configurações do agendamento
     *
     * @return panel com as configurações
     */
    public PanelAgendamento getPanelAgendamento() {
        if (panelAgendamento == null) {
            // With the flag off, PanelAgendamento receives null instead of a status panel.
            panelAgendamento = new PanelAgendamento(isUtilizarPanelStatus ? this.getPanelStatusAgendamento() : null, agendamento);
        }
        return panelAgendamento;
    }

    /**
     * Painel com o status do agendamento
     *
     * @return panel com o status
     */
    private PanelStatusAgendamento getPanelStatusAgendamento() {
        if (panelStatusAgendamento == null) {
            panelStatusAgendamento = new PanelStatusAgendamento(agendamento, getMensagemStatus());
        }
        return panelStatusAgendamento;
    }

    /**
     * Retorna a mensagem com o status do agendamento
     *
     * @return mensagem com o status do agendamento
     */
    public String getMensagemStatus() {
        // Starts with the text used when there is no record; the switch replaces it otherwise.
        String mensagemStatus = XorStringDecoderA.decryptWithFixedKey("");

        if (agendamento != null) {

            // ATIVO adds the formatted end time only when one is stored, FALHOU formats
            // DataFimExecucao unconditionally, and any other status gets a fixed text.
            switch (agendamento.getStatus()) {
            case ATIVO:
                String msgDataFim = "";
                if (agendamento.getDataFimExecucao() != null) {
                    msgDataFim = XorStringDecoderA.decryptWithFixedKey("")
                            + Util.localDateTime2String(agendamento.getDataFimExecucao(),
                                    XorStringDecoderA.decryptWithFixedKey(""));
                }
                mensagemStatus = XorStringDecoderA.decryptWithFixedKey("") + msgDataFim;
                break;

            case FALHOU:
                mensagemStatus = XorStringDecoderA.decryptWithFixedKey("")
                        + Util.localDateTime2String(agendamento.getDataFimExecucao(),
                                XorStringDecoderA.decryptWithFixedKey(""));
                break;

            default:
                mensagemStatus = XorStringDecoderA.decryptWithFixedKey("");
                break;
            }
        }

        return mensagemStatus;
    }

    /**
     * Atualização dos campos do formulário quando o agendamento for alterado
     *
     * @param schedName nome da tarefa
     */
    public void atualizaCampos(final String schedName) {
        // The record is fetched again rather than reused, so the save or delete that was just
        // committed is shown.
        this.agendamento = AgendamentoRN.getInstance().buscaAgendamento(schedName);
        this.getPanelAgendamento().setAgendamento(agendamento);
        this.getPanelAgendamento().carregaCampos();

        // The status panel receives the new record and a status text computed from it before its
        // border is reconfigured.
        this.getPanelStatusAgendamento().setAgendamento(agendamento);
        this.getPanelStatusAgendamento().setMensagemStatus(getMensagemStatus());
        this.getPanelStatusAgendamento().configuraBordaPanel();
    }

    public Agendamento getAgendamento() {
        return agendamento;
    }

}
