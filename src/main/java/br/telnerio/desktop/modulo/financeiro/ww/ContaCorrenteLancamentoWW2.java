/*
 * Shows a window where the user picks one of their bank accounts and sees its entries in one tab
 * and, for accounts with online statement access, the bank's online statement in a second tab.
 * With more than 20 accounts the picker is an auto-completing combo box, otherwise a grid of radio
 * buttons, and this choice is fixed in the constructor. Each pick runs carregaDadosConta, which
 * adds or removes the online tab, loads the account into the embedded entries panel and saves it
 * as the user's last selection. Both pickers read that saved selection to preselect an account.
 * The entries panel passes its period to the online view, and a conciliation in the online view
 * reloads the entries.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.bancoonline.IntegracaoBancoOnline;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.regranegocio.ContaCorrenteCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTabbedPane;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

/**
 * Tela que exibe lançamentos da conta
 *
 */
public class ContaCorrenteLancamentoWW2 extends Janela {

	public static final long serialVersionUID = 1L;

	/**
	 * Embedded entries panel, created lazily; when it loads a period it also feeds the online
	 * statement view.
	 */
	private ContaCorrenteLancamentoSemHeaderWW lancamentosWW;

    private UnicoPanel panelExtratoOnline;

    private ExtratoBancarioOnlineView extratoBancarioOnlineView;

    /**
     * Maps a radio button's position in the description-sorted account list to its account; filled
     * only when the radio buttons are built.
     */
    private Map<Integer, ContaCorrente> mapContaCorrente;

    private UnicoButtonGroup contasBancariasRadioGroup;

    private UnicoFormPanel<?> panelContas;

    private UnicoTabbedPane tabbedPane;

    /**
     * Last radio position loaded; it starts at -1, which matches no list position, so the first
     * load in radio mode is never skipped as a repeat.
     */
    private Integer ultimoIndexUtilizado = -1;

    /**
     * Passed to the entries panel when it is created, so it must be set before getLancamentosWW
     * first runs.
     */
    private boolean filtroApenasCaixa;

    private UnicoAutoCompletionComboBox comboContaCorrente;

    /**
     * True when the session has more than 20 accounts: 21 accounts give the combo, 20 give radio
     * buttons.
     */
    private boolean utilizarComboBoxContaCorrente;

    public ContaCorrenteLancamentoWW2(String title, boolean apenasCaixa) {
        super(null, title);
        // Both flags are set before any getter runs, because getLancamentosWW and getPanelContas
        // read them while building their components.
        this.filtroApenasCaixa = apenasCaixa;
        this.utilizarComboBoxContaCorrente = ContaCorrenteRN.getInstance().getTotalContasCorrentes(Contexto.getInstance().getSessao()) > 20;

        JPanel panelLancamentos = new JPanel(new BorderLayout());
        panelLancamentos.add(getLancamentosWW(), XorStringDecoderA.decryptWithFixedKey(""));
        // The online statement tab is always added here; carregaDadosConta removes it again if the
        // first account loaded has no online statement access.
        getTabbedPane().addTab(XorStringDecoderA.decryptWithFixedKey(""),panelLancamentos);
        getTabbedPane().addTab(XorStringDecoderA.decryptWithFixedKey(""),getPanelExtratoOnline());
        
        JPanel panelPrincipal = new JPanel(new BorderLayout());
        panelPrincipal.add(getPanelContas(), XorStringDecoderA.decryptWithFixedKey(""));
        panelPrincipal.add(getTabbedPane(), XorStringDecoderA.decryptWithFixedKey(""));

        addPainelTrabalho(panelPrincipal);

        // The first load is queued on the event thread so it runs after the constructor has
        // finished building the window.
        SwingUtilities.invokeLater(() -> carregaDadosConta());
    }

    /**
     * Retorna um painel com a listagem dos movimentos da conta corrente
     */
    public ContaCorrenteLancamentoSemHeaderWW getLancamentosWW() {
        if (this.lancamentosWW == null)  {
            this.lancamentosWW = new ContaCorrenteLancamentoSemHeaderWW(filtroApenasCaixa) {
                @Override
                public void executaListenerCarregaDados(LocalDate inicioPeriodo, LocalDate fimPeriodo) throws UnicoMensagemUsuarioException {
                    // Runs whenever the entries panel loads a period; if the selected account has
                    // online integration, the statement view gets the same account and period, so
                    // both tabs cover the same range.
                    if (ContaCorrenteRN.getInstance().possuiIntegracaoOnline(ContaCorrenteLancamentoWW2.this.getContaCorrenteSelecionada())) {
                        ContaCorrenteLancamentoWW2.this.getExtratoBancarioOnlineView().setContaCorrente(ContaCorrenteLancamentoWW2.this.getContaCorrenteSelecionada());
                        ContaCorrenteLancamentoWW2.this.getExtratoBancarioOnlineView().setPeriodo(inicioPeriodo, fimPeriodo);
                    }
                }
            };
            // The close button is hidden because the panel lives inside this window.
            this.lancamentosWW.getBtnFechar().setVisible(false);
        }

        return this.lancamentosWW;
    }

    public UnicoFormPanel<?> getPanelContas() {
        if (this.panelContas == null) {

            this.panelContas = new UnicoFormPanel<>();

            UnicoForm unicoForm = new UnicoForm();

            // Only one picker is ever built: the combo for large account lists, the radio group
            // otherwise.
            if (this.utilizarComboBoxContaCorrente) {
                unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""),getComboContaCorrente(),54,false,false);
            } else {
                unicoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),"",getContasBancariasRadioGroup(),700,true);
            }
            this.panelContas.add(XorStringDecoderA.decryptWithFixedKey(""), unicoForm, true);

            panelContas.packAllForms();
        }
        return this.panelContas;
    }

    public UnicoButtonGroup getContasBancariasRadioGroup() {
        if (this.contasBancariasRadioGroup == null) {
            this.contasBancariasRadioGroup = new UnicoButtonGroup(XorStringDecoderA.decryptWithFixedKey(""));

            int quebraLinha = 0;

            // Counts buttons per row: every fourth button sets breakLine and resets the count, so
            // buttons 4, 8 and 12 each end a row of four.
            for (UnicoRadioButton unicoRadioButton: getOpcoesContaBancaria()) {
                quebraLinha++;

                boolean breakLine = false;

                if (quebraLinha == 4) {
                    breakLine = true;
                    quebraLinha = 0;
                }

                this.contasBancariasRadioGroup.addRadioButton(unicoRadioButton.getName(), unicoRadioButton, 50, breakLine);
            }

            // The listener checks the source's selection, so only a button that has become
            // selected triggers a load.
            this.contasBancariasRadioGroup.addChangeListener(e -> {
                if (((UnicoRadioButton)e.getSource()).isSelected()) {
                    carregaDadosConta();
                }
            });
        }

        return this.contasBancariasRadioGroup;
    }

    private List<UnicoRadioButton> getOpcoesContaBancaria() {
        List<UnicoRadioButton> opcoes = new ArrayList<>();

        List<ContaCorrente> contas = ContaCorrenteRN.getInstance().buscarContas(Contexto.getInstance().getSessao(), false);
        if (!Util.listNullOrEmpty(contas)) {
            // Sorting by description fixes both the on-screen order and the positions used as map
            // keys.
            contas.sort(Comparator.comparing(ContaCorrente::getDescricao));

            Integer index = 0;
            for (ContaCorrente contaCorrente : contas) {
                UnicoRadioButton unicoRadioButton = new UnicoRadioButton(contaCorrente.getDescricao());

                // The first account is selected by default. getContaCorrenteSelecionada looks the
                // account up by the index the group reports, so the position used as key here must
                // match the order in which the buttons are added.
                unicoRadioButton.setSelected(index == 0);
                unicoRadioButton.setText(contaCorrente.getDescricao());
                // The name ties the button to the account id and is what the saved preference is
                // compared against below.
                unicoRadioButton.setName(XorStringDecoderA.decryptWithFixedKey("") + contaCorrente.getId());
                opcoes.add(unicoRadioButton);

                getMapContaCorrente().put(index, contaCorrente);

                index++;
            }
        }

        Long ultimaContaCorrenteUtilizada = Contexto.getInstance().getSessao().getUsuario().getPreferenciaUsuario().getUltimaContaCorrenteSelecionada();

        // The saved last account replaces the default only when a button with its id exists;
        // otherwise the first account stays selected. An empty account list gives no buttons at
        // all.
        if (!Util.longNullOuZero(ultimaContaCorrenteUtilizada) && opcoes.stream().anyMatch(o -> o.getName().equals(XorStringDecoderA.decryptWithFixedKey("") + ultimaContaCorrenteUtilizada))) {
            for (UnicoRadioButton unicoRadioButton: opcoes) {
                unicoRadioButton.setSelected(unicoRadioButton.getName().equals(XorStringDecoderA.decryptWithFixedKey("") + ultimaContaCorrenteUtilizada));
            }
        }

        return opcoes;
    }

    public Map<Integer, ContaCorrente> getMapContaCorrente() {
        if (mapContaCorrente == null) {
            mapContaCorrente = new HashMap<>();
        }

        return mapContaCorrente;
    }

    public UnicoTabbedPane getTabbedPane() {
        if (this.tabbedPane == null) {
            this.tabbedPane = new UnicoTabbedPane();
        }

        return  this.tabbedPane;
    }

    /**
     * Conta corrente selecionada na combo ou nos botões de opção
     */
    private ContaCorrente getContaCorrenteSelecionada() {
        ContaCorrente contaCorrente;

        // In radio mode the account comes from the map, giving null if the reported index has no
        // entry. In combo mode it is fetched by id on every call, or is null when the combo holds
        // no value.
        if (!this.utilizarComboBoxContaCorrente) {
            int indexSelecionado = this.getContasBancariasRadioGroup().getIndexSelecionado();

            contaCorrente = getMapContaCorrente().get(indexSelecionado);
        } else {

            if (Util.longNullOuZero(this.getComboContaCorrente().getValorLong())) {
                contaCorrente = null;
            } else {
                contaCorrente = ContaCorrenteRN.getInstance().buscarPorId(this.getComboContaCorrente().getValorLong());
            }
        }

        return contaCorrente;
    }

    private void carregaDadosConta() {
        int index = 0;

        if (!this.utilizarComboBoxContaCorrente) {
            index = this.getContasBancariasRadioGroup().getIndexSelecionado();
        }

        // In radio mode a load runs only when the selected position changed, which also absorbs
        // repeated change events; in combo mode every call loads.
        if ((!utilizarComboBoxContaCorrente && ultimoIndexUtilizado != index) || this.utilizarComboBoxContaCorrente) {
            if (!this.utilizarComboBoxContaCorrente) {
                ultimoIndexUtilizado = index;
            }

            ContaCorrente contaCorrente = getContaCorrenteSelecionada();

            // With no account selected, nothing on the screen changes and no preference is saved.
            if (contaCorrente!= null) {
                if (isContaPossuiConsultaExtratoOnline(contaCorrente)) {
                    // Tab index 1 is the online statement tab. It is added only if missing and
                    // removed only if present, so repeated loads never duplicate it. The entries
                    // panel's conciliation button is shown only for accounts without an online
                    // statement.
                    if (getTabbedPane().getTabCount() == 1) {
                        getTabbedPane().addTab(XorStringDecoderA.decryptWithFixedKey(""), getPanelExtratoOnline());
                    }

                    this.getLancamentosWW().getBotaoConciliacao().setVisible(false);
                } else {
                    if (getTabbedPane().getTabCount() > 1) {
                        this.getTabbedPane().removeTabAt(1);
                    }

                    this.getLancamentosWW().getBotaoConciliacao().setVisible(true);
                }

                // The wait cursor is restored in finally even when loading fails; a load error is
                // reported but does not stop the preference from being saved below.
                try {
                    this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    this.getLancamentosWW().setIdContaCorrente(contaCorrente.getId());
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                } finally {
                    this.setCursor(Cursor.getDefaultCursor());
                }

                try {
                    // Saving the account as the last selection lets both pickers preselect it next
                    // time and lets the combo's focus listener skip reloading the same account.
                    Contexto.getInstance().getSessao().getUsuario().getPreferenciaUsuario().setUltimaContaCorrenteSelecionada(contaCorrente.getId());
                    UsuarioRN.getInstance().gravar(1, Contexto.getInstance().getSessao().getUsuario(), Contexto.getInstance().getSessao());
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            }
        }
    }

    public UnicoPanel getPanelExtratoOnline() {
        if (this.panelExtratoOnline == null) {
            this.panelExtratoOnline = new UnicoPanel(new BorderLayout());
            this.panelExtratoOnline.add(this.getExtratoBancarioOnlineView(), XorStringDecoderA.decryptWithFixedKey(""));
        }

        return this.panelExtratoOnline;
    }

    public ExtratoBancarioOnlineView getExtratoBancarioOnlineView() {
        if (this.extratoBancarioOnlineView == null) {
            this.extratoBancarioOnlineView = new ExtratoBancarioOnlineView() {
                @Override
                public void executaListenerConciliacao() throws UnicoMensagemUsuarioException {
                    // After the statement view's own conciliation, the entries list is reloaded so
                    // it reflects the reconciled entries.
                    super.executaListenerConciliacao();

                    ContaCorrenteLancamentoWW2.this.getLancamentosWW().carregaDados(false);
                }
            };
        }

        return this.extratoBancarioOnlineView;
    }

    public boolean isContaPossuiConsultaExtratoOnline(ContaCorrente contaCorrente) {
        try {
            // The credential check comes first: without an API key or a temporary token no
            // integration object is built. A user-message exception during the check counts as no
            // online statement, so the tab is hidden instead of an error being shown.
            return (!Util.stringNullOrEmpty(contaCorrente.getChaveAPI()) || !Util.stringNullOrEmpty(contaCorrente.getTokenTemporario())) && new IntegracaoBancoOnline(Contexto.getInstance().getSessao(), contaCorrente).isPossuiConsultaExtratoOnline();
        } catch (UnicoMensagemUsuarioException e) {
            return false;
        }
    }

    private UnicoAutoCompletionComboBox getComboContaCorrente() {
        if (this.comboContaCorrente == null) {
            this.comboContaCorrente = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null) {
                @Override
                protected void carregaCombo() {
                    super.carregaCombo();

                    // After the items load, the saved last account is selected, or the first item
                    // when none is saved; an empty combo is left with no selection.
                    if (ContaCorrenteLancamentoWW2.this.comboContaCorrente.getItemCount() > 0) {
                        Long ultimaContaCorrenteUtilizada = Contexto.getInstance().getSessao().getUsuario().getPreferenciaUsuario().getUltimaContaCorrenteSelecionada();

                        if (!Util.longNullOuZero(ultimaContaCorrenteUtilizada)) {
                            ContaCorrenteLancamentoWW2.this.comboContaCorrente.setValor(ultimaContaCorrenteUtilizada);
                        } else {
                            ContaCorrenteLancamentoWW2.this.comboContaCorrente.setSelectedIndex(0);
                        }
                    }
                }
            };
            this.comboContaCorrente.setRegraNegocio(ContaCorrenteCommonRN.getInstance());
            this.comboContaCorrente.setObrigatorio(true);
            // Supplies the combo items from the session's accounts each time the combo loads.
            this.comboContaCorrente.setCarregarComboboxListener(() -> {
                return ContaCorrenteRN.getInstance().getComboContaCorrente(Contexto.getInstance().getSessao());
            });

            this.comboContaCorrente.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    Long idContaCorrenteSelecionada = getComboContaCorrente().getValorLong();

                    Long ultimaContaCorrenteUtilizada = Contexto.getInstance().getSessao().getUsuario().getPreferenciaUsuario().getUltimaContaCorrenteSelecionada();

                    // Leaving the editor reloads only when an account is chosen and it differs
                    // from the saved last selection. Because carregaDadosConta saves each account
                    // it loads, leaving the field again on the same account does nothing.
                    if (!Util.longNullOuZero(idContaCorrenteSelecionada) && !idContaCorrenteSelecionada.equals(ultimaContaCorrenteUtilizada)) {
                        carregaDadosConta();
                    }
                }
            });
        }

        return this.comboContaCorrente;
    }
}
