/*
 * Window for editing the schedule of one TarefaAgendamento; the task id kept in schedName keys
 * every lookup. The save button is relabelled, and grava stores the chosen days and hours through
 * AgendamentoRN.agendar in its own transaction. An extra delete button, also bound to F8, removes
 * the stored Agendamento. After either change the view reloads from the database through
 * atualizaCampos, and a confirmation is shown.
 */
package br.telnerio.desktop.modulo.ferramentas.agendamento.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.domain.pojo.Agendamento;
import br.telnerio.commons.domain.pojo.enuns.TarefaAgendamento;
import br.telnerio.commons.modulo.ferramentas.agendamento.regranegocio.AgendamentoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.agendador.AgendamentoUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import unnamed.XorStringDecoderA;

public class AgendamentoTransacao extends JanelaTransacao<AgendamentoView> {

    /**
     * Task id of the window's TarefaAgendamento. It keys the lookup, the agendar call and the
     * refresh.
     */
    String schedName;

    private UnicoButton btnExcluirAgendamento;

    /**
     * Loads the stored Agendamento for the task and builds the view from it.
     */
    public AgendamentoTransacao(final TarefaAgendamento tarefa) {
        this(new AgendamentoView(AgendamentoRN.getInstance().buscaAgendamento(tarefa.getId())), tarefa);
    }

    public AgendamentoTransacao(final AgendamentoView agendamentoForm, final TarefaAgendamento tarefa) {
        super(null, tarefa.getDescricao());

        this.schedName = tarefa.getId();

        setFormPanel(agendamentoForm);

        this.getBtnGravar().setText(XorStringDecoderA.decryptWithFixedKey(""));
        this.getBtnGravar().setToolTipText(XorStringDecoderA.decryptWithFixedKey(""));
        // The getter creates the button here, before the F8 binding below reads the field
        // directly.
        this.addButtonAcao(getBtnExcluirAgendamento());

        // F8 fires the same action as clicking the delete button.
        configuraTeclaAtalho(KeyEvent.VK_F8, btnExcluirAgendamento.getActionPerformed());

        setRegraNegocio(AgendamentoRN.getInstance());

        // Turns off the base class's transaction on save because grava opens and commits its own.
        setUsarTransacaoAoGravar(false);
    }

    /**
     * Botão de excluir o agendamento
     *
     * @return botão para excluir o agendamento
     */
    public UnicoButton getBtnExcluirAgendamento() {
        if (btnExcluirAgendamento == null) {
            btnExcluirAgendamento = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR_TAREFA);
            btnExcluirAgendamento.setText(XorStringDecoderA.decryptWithFixedKey(""));
            btnExcluirAgendamento.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(final ActionEvent event) {
                    final Agendamento agendamento = getRegraNegocio().buscaAgendamento(schedName);
                    // When no schedule is stored for the task, the click does nothing and shows no
                    // message.
                    if (agendamento != null) {
                        try {
                            ConnectionSql.inicioTransacao();
                            getRegraNegocio().excluir(agendamento, Contexto.getInstance().getSessao());
                            ConnectionSql.commit();
                        } catch (final UnicoMensagemUsuarioException e) {
                            // The refresh and confirmation below run after the catch, whether the
                            // delete succeeded or not.
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                        getFormPanel().atualizaCampos(schedName);
                        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""),
                                XorStringDecoderA.decryptWithFixedKey(""));
                    }
                }
            });
        }
        return btnExcluirAgendamento;
    }

    @Override
    public AgendamentoRN getRegraNegocio() {
        // Narrows the rule object set in the constructor to AgendamentoRN, so buscaAgendamento,
        // excluir and agendar can be called.
        return (AgendamentoRN) super.getRegraNegocio();
    }

    @Override
    protected void grava(final Sessao sessao) throws UnicoMensagemUsuarioException {
        // An exception before the commit propagates to the caller, and neither the refresh nor the
        // message runs.
        ConnectionSql.inicioTransacao();
        // AgendamentoUtil turns the panel's selected day items and hour checkboxes into the days
        // and hours agendar expects.
        getRegraNegocio().agendar(sessao, schedName,
                AgendamentoUtil.getDiasAgendamento(getFormPanel().getPanelAgendamento().getListaFormItens()),
                AgendamentoUtil.getHoraAgendamento(getFormPanel().getPanelAgendamento().getListCheckBoxHoras()));
        ConnectionSql.commit();

        // Reloads from the database so the form and status panel show the saved schedule.
        getFormPanel().atualizaCampos(schedName);

        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""));

    }

}
