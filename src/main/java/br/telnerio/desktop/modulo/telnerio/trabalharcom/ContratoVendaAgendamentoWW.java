/*
 * Shows the scheduled entries of one sales contract in a list window and lets the user execute or
 * cancel the selected entry. The constructor loads the grid for the contract id through
 * ContratoVendaAgendamentoRN with the current session, hides the standard buttons and adds two
 * action buttons. A selection listener reloads the selected record and enables both buttons only
 * when it is neither applied nor cancelled. Each button asks for confirmation, calls the matching
 * RN operation and refreshes the table. User-facing business errors go to UnicoTratamentoExcecao.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.ContratoVendaAgendamento;
import br.telnerio.commons.modulo.telnerio.regranegocio.ContratoVendaAgendamentoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import unnamed.XorStringDecoderA;

public class ContratoVendaAgendamentoWW extends JanelaTrabalharCom<ContratoVendaAgendamentoRN> {

    /**
     * Created lazily by its getter, so the constructor, the selection listener and the click
     * handler all work on the same instance.
     */
    private UnicoButton btnExecutarAgendamento;
    private UnicoButton btnCancelarAgendamento;

    public ContratoVendaAgendamentoWW(Long id, String descricao) {
        // The title is a decoded prefix followed by descricao, and no parent transaction id is
        // passed.
        super(null, XorStringDecoderA.decode("") + descricao);

        // The grid controller comes from the RN for the given contract id and the current session,
        // so the list holds that contract's schedules.
        getTablePanel()
                .setGridControler(ContratoVendaAgendamentoRN.getInstance()
                .getGridPorIdContrato(Contexto.getInstance().getSessao(), id));

        // Create, edit, delete, view and audit are hidden, and the two buttons added below are the
        // actions this class puts on the window.
        setBtnIncluirVisible(false);
        setBtnAlterarVisible(false);
        setBtnExcluirVisible(false);
        setBtnVisualizarVisible(false);
        setBtnAuditoriaVisible(false);

        montaJanela();

        addButtonAcao(getBtnExecutarAgendamento());
        addButtonAcao(getBtnCancelarAgendamento());

        getTablePanel()
                .getTable().getSelectionModel().addListSelectionListener(l -> {

                    ContratoVendaAgendamento contratoVendaAgendamento;

                    // The record is fetched again from the RN instead of read from the grid row,
                    // so the enable state follows its stored flags. For example, an applied entry
                    // gives !true && !false = false, which disables both buttons. When nothing is
                    // selected or the lookup returns null, the buttons keep their previous state.
                    if (isLinhaSelecionada()) {
                        contratoVendaAgendamento = ContratoVendaAgendamentoRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));
                        if (contratoVendaAgendamento != null) {
                            getBtnExecutarAgendamento()
                                    .setEnabled(!contratoVendaAgendamento.isAplicado() && !contratoVendaAgendamento.isCancelado());
                            getBtnCancelarAgendamento()
                                    .setEnabled(!contratoVendaAgendamento.isAplicado() && !contratoVendaAgendamento.isCancelado());
                        }
                    }
                });
    }

    /**
     * No child transaction window is offered for this list, in line with the hidden edit and view
     * buttons.
     */
    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return null;
    }

    private UnicoButton getBtnExecutarAgendamento() {

        if (btnExecutarAgendamento == null) {
            btnExecutarAgendamento = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), IconesFactory.Botoes.PROCESSAR);
            btnExecutarAgendamento.addActionListener(l -> {
                // The record is reloaded at click time, so the confirmation text uses its current
                // type description.
                if (isLinhaSelecionada()) {

                    ContratoVendaAgendamento contratoVendaAgendamento = ContratoVendaAgendamentoRN.getInstance()
                            .buscarPorId(getValorFromLinhaSelecionadaLong(""));

                    try {
                        // Any answer other than 0 from the yes/no dialog returns at once and
                        // leaves the schedule untouched.
                        if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
                                new StringBuilder().append(XorStringDecoderA.decode(""))
                                .append(contratoVendaAgendamento.getTipo().getDescricao())
                                .append(XorStringDecoderA.decode(""))
                                .toString()) != 0) {
                            return;
                        }
                        // The table is refreshed after the RN executes the schedule, so the row
                        // shows its new state. A UnicoMensagemUsuarioException skips the refresh
                        // and is shown through UnicoTratamentoExcecao.
                        ContratoVendaAgendamentoRN.getInstance().executarAgendamento(Contexto.getInstance().getSessao(), contratoVendaAgendamento);
                        atualizaTabela();
                    } catch (UnicoMensagemUsuarioException u) {
                        UnicoTratamentoExcecao.tratarErro(u);
                    }
                }
            });
        }

        return btnExecutarAgendamento;
    }

    private UnicoButton getBtnCancelarAgendamento() {
        if (btnCancelarAgendamento == null) {
            btnCancelarAgendamento = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), IconesFactory.Botoes.CANCELAR);
            btnCancelarAgendamento.addActionListener(l -> {
                if (isLinhaSelecionada()) {

                    ContratoVendaAgendamento contratoVendaAgendamento = ContratoVendaAgendamentoRN.getInstance()
                            .buscarPorId(getValorFromLinhaSelecionadaLong(""));

                    try {
                        if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
                                new StringBuilder().append(XorStringDecoderA.decode(""))
                                .append(contratoVendaAgendamento.getTipo().getDescricao())
                                .append(XorStringDecoderA.decode(""))
                                .toString()) != 0) {
                            return;
                        }
                        // Follows the execute button step for step but calls cancelarAgendamento,
                        // with the same confirmation, refresh and error handling.
                        ContratoVendaAgendamentoRN.getInstance().cancelarAgendamento(Contexto.getInstance().getSessao(), contratoVendaAgendamento);
                        atualizaTabela();
                    } catch (UnicoMensagemUsuarioException u) {
                        UnicoTratamentoExcecao.tratarErro(u);
                    }
                }
            });
        }

        return btnCancelarAgendamento;
    }
}
