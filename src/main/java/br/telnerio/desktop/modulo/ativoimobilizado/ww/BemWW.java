/*
 * Shows fixed assets (Bem) in a table and hangs seven action buttons on it, each backed by a
 * business-rule singleton. The constructor assembles the window, registers the buttons and binds
 * F7 to F10 to four of them. When a row is selected, a listener fetches that asset's CIAP,
 * depreciation and PIS/COFINS statuses and whether it has components, then enables or disables
 * each button from them. Every button handler reloads the asset by id and repeats its own
 * condition before acting, so a button that is still enabled from an older selection does nothing
 * unless the current data allows it. Status columns are tinted from each status enum's palette.
 * The include, alter and delete guards check the branch's implantation mode and the BemCommonRN
 * rules.
 */
package br.telnerio.desktop.modulo.ativoimobilizado.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ativoimobilizado.Bem;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusAtivoPisCofins;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusCIAP;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusDepreciacao;
import br.telnerio.commons.domain.regranegocio.BemCommonRN;
import br.telnerio.commons.domain.regranegocio.ComponenteCommonRN;
import br.telnerio.commons.domain.regranegocio.MovimentoAtivoPisCofinsCommonRN;
import br.telnerio.commons.domain.regranegocio.MovimentoDepreciacaoCommonRN;
import br.telnerio.commons.modulo.ativoimobilizado.regranegocio.BemRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoConfiguradorTableCellRenderer;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.XorStringDecoderA;

public class BemWW extends AbstractAtivoImobilizadoWW<Bem, BemRN> {

    /**
     * The button fields stay null until their getter runs for the first time. The getter then
     * builds the button and attaches its listener, so callers must go through the getters and
     * never read these fields directly.
     */
    private UnicoButton btnEfetivarCiap;

    private UnicoButton btnConsultarComponentes;

    private UnicoButton btnSaida;

    private UnicoButton btnFinalizarConstrucao;

    private UnicoButton btnMovimentoDepreciacao;

    private UnicoButton btnPisCofins;

    /**
     * Every button is obtained through its lazy getter, so the instances registered as actions
     * here are the same ones the shortcut keys and the selection listener use later.
     */
    public BemWW() {
        super(XorStringDecoderA.decryptWithFixedKey(""));
        setRegraNegocio(BemRN.getInstance());
        montaJanela();
        addButtonAcao(getBtnEfetivarCiap());
        addButtonAcao(getBtnConsultarComponentes());
        addButtonAcao(getBtnFinalizarConstrucao());
        addButtonAcao(getBtnSaida());
        addButtonAcao(getBtnMovimentoCIAP());
        addButtonAcao(getBtnMovimentoDepreciacao());
        addButtonAcao(getBtnPisCofins());
        configuraTable();
        // F7 to F10 map in order to CIAP activation, components, finish construction and exit; the
        // three movement buttons have no shortcut here.
        configuraTeclaAtalho(KeyEvent.VK_F7, getBtnEfetivarCiap().getActionPerformed());
        configuraTeclaAtalho(KeyEvent.VK_F8, getBtnConsultarComponentes().getActionPerformed());
        configuraTeclaAtalho(KeyEvent.VK_F9, getBtnFinalizarConstrucao().getActionPerformed());
        configuraTeclaAtalho(KeyEvent.VK_F10, getBtnSaida().getActionPerformed());

    }

    @Override
    protected Bem getAtivoSelecionado() {
        // When the selected id is null or zero, meaning no row is chosen, this returns null.
        // Otherwise it fetches a fresh Bem from BemRN by id, so the handlers see current stored
        // state rather than what the table cells show.
        Long idAtivoSelecionado;
        if (!Util.longNullOuZero(idAtivoSelecionado = getIdAtivoSelecionado())) {
            return BemRN.getInstance().buscarPorId(idAtivoSelecionado);
        }
        return null;

    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        // Builds the child edit window for an asset and passes it this window's id.
        return new BemTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
    }

    /**
     * Installs two hooks on the table. One is a selection listener that keeps the enabled state of
     * the buttons in line with the chosen row. The other is a cell renderer that colours the three
     * status columns.
     */
    protected void configuraTable() {
        getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {

                // When no row is selected, or the window is view-only, nothing runs and each
                // button keeps whatever enabled state it had before.
                if (isLinhaSelecionada() && !isApenasVisualizar()) {
                    Long idAtivoSelecionado = getIdAtivoSelecionado();
                    StatusCIAP statusCiap = BemCommonRN.getInstance().getStatusCiap(idAtivoSelecionado);
                    StatusDepreciacao statusDepreciacao = BemCommonRN.getInstance().getStatusDepreciacao(idAtivoSelecionado);
                    StatusAtivoPisCofins statusPisCofins = BemCommonRN.getInstance().getStatusPisCofins(idAtivoSelecionado);
                    boolean bemPossuiComponentes = ComponenteCommonRN.getInstance().verificaSeBemPossuiComponentes(idAtivoSelecionado);
                    // A null status never allows an action: each "permite" flag requires a
                    // non-null status whose own method returns true.
                    boolean permiteEfetivarCIAP = (statusCiap != null) && statusCiap.isPermiteEfetivar();
                    boolean permiteEfetuarSaidaCIAP = (statusCiap != null) && statusCiap.isPermiteEfetuarSaida();
                    boolean permiteEfetuarSaidaDeprec = (statusDepreciacao != null) && statusDepreciacao.isPermiteEfetuarSaida();
                    boolean permiteEfetuarSaidaPisCofins = (statusPisCofins != null) && statusPisCofins.isPermiteEfetuarSaida();
                    boolean construcaoEmAndamento = StatusCIAP.CONSTRUCAO_EM_ANDAMENTO.equals(statusCiap);
                    // The movement flags use a negated equals against SEM_CALCULO, so a null
                    // status counts as having movements. For example, a null statusCiap gives
                    // movimentoCIAP true but permiteEfetivarCIAP false.
                    boolean movimentoCIAP = !StatusCIAP.SEM_CALCULO.equals(statusCiap);
                    boolean movimentoDepreciacao = !StatusDepreciacao.SEM_CALCULO.equals(statusDepreciacao);
                    boolean movimentoPisCofins = !StatusAtivoPisCofins.SEM_CALCULO.equals(statusPisCofins);

                    getBtnConsultarComponentes().setEnabled(bemPossuiComponentes);
                    getBtnEfetivarCiap().setEnabled(permiteEfetivarCIAP);
                    // Exit needs all three statuses to allow it. For example, CIAP and PIS/COFINS
                    // may allow exit while the depreciation status is null, which still leaves the
                    // button disabled.
                    getBtnSaida().setEnabled(permiteEfetuarSaidaCIAP && permiteEfetuarSaidaDeprec && permiteEfetuarSaidaPisCofins);
                    getBtnFinalizarConstrucao().setEnabled(construcaoEmAndamento);
                    getBtnMovimentoCIAP().setEnabled(movimentoCIAP);
                    getBtnMovimentoDepreciacao().setEnabled(movimentoDepreciacao);
                    getBtnPisCofins().setEnabled(movimentoPisCofins);

                }
            }
        });


        // On every call, the renderer looks up the index of each status column by name and
        // compares it with the column j being drawn. For a status column it reads the id stored in
        // that column of row i and maps it to its enum with EnumUtils.getPorId.
        getTablePanel().setConfiguradorTableCellRenderer(new UnicoConfiguradorTableCellRenderer() {

            @Override
            public void configuraRenderer(Component component, int i, int j) {

                Color background = null;

                if (j == getTable().getIndexColuna(XorStringDecoderA.decryptWithFixedKey(""))) {
                    // If the id maps to no enum value, background stays null and the cell falls
                    // through to white.
                    StatusCIAP statusCIAPSelecionado = EnumUtils.getPorId(StatusCIAP.class, getTable().getValueAt(i, getTable().getIndexColuna(XorStringDecoderA.decryptWithFixedKey(""))));
                    if (statusCIAPSelecionado != null) {
                        background = statusCIAPSelecionado.getPaleta().getCor();
                    }
                } else if (j == getTable().getIndexColuna(XorStringDecoderA.decryptWithFixedKey(""))) {
                    StatusDepreciacao statusDepreciacaoSelecionado = EnumUtils.getPorId(StatusDepreciacao.class, getTable().getValueAt(i, getTable().getIndexColuna(XorStringDecoderA.decryptWithFixedKey(""))));
                    if (statusDepreciacaoSelecionado != null) {
                        background = statusDepreciacaoSelecionado.getPaleta().getCor();
                    }
                } else if (j == getTable().getIndexColuna(XorStringDecoderA.decryptWithFixedKey(""))) {
                    StatusAtivoPisCofins statusPisCofinsSelecionado = EnumUtils.getPorId(StatusAtivoPisCofins.class, getTable().getValueAt(i, getTable().getIndexColuna(XorStringDecoderA.decryptWithFixedKey(""))));
                    if (statusPisCofinsSelecionado != null) {
                        background = statusPisCofinsSelecionado.getPaleta().getCor();
                    }
                }

                // The background is set on every call, white included, because table renderers
                // usually reuse one component for many cells. Without the reset, a status colour
                // would carry over into unrelated cells.
                if (background != null) {
                    component.setBackground(background);
                } else {
                    component.setBackground(Color.WHITE);
                }

            }
        });
    }

    /**
     * CIAP activation runs only when all of these hold, in order: an asset is selected, its
     * reloaded CIAP status allows activation, and the user answers YES. A date dialog comes next.
     * The asset is activated with that date, and the table is refreshed, only if the dialog
     * reports isOk.
     */
    protected UnicoButton getBtnEfetivarCiap() {
        if (btnEfetivarCiap == null) {
            btnEfetivarCiap = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ATIVAR_SISTEMA);
            btnEfetivarCiap.addActionListener((evento) -> {

                                try {
                                    Bem ativoSelecionado = null;
                                    if ((ativoSelecionado = getAtivoSelecionado()) != null
                                            && ativoSelecionado.getStatusCiap() != null
                                            && ativoSelecionado.getStatusCiap().isPermiteEfetivar()
                                            && MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")) == JOptionPane.YES_OPTION) {

                                        JanelaDataMovimentoAtivo janelaDataMovimentoAtivo = new JanelaDataMovimentoAtivo(XorStringDecoderA.decryptWithFixedKey(""));
                                        if (janelaDataMovimentoAtivo.isOk()) {
                                            BemRN.getInstance().efetivarAtivoParaCiap(Contexto.getInstance().getSessao(), ativoSelecionado, janelaDataMovimentoAtivo.getEditData().getLocalDate());
                                            atualizaTabela();
                                        }
                                    }
                                } catch (UnicoMensagemUsuarioException e) {
                                    // A user-facing rule exception thrown by activation goes to
                                    // the shared error handler, and the table is not refreshed.
                                    UnicoTratamentoExcecao.tratarErro(e);
                                }
                            }
            );
        }
        return btnEfetivarCiap;
    }


    /**
     * Components are opened as a new document in the main frame, titled with a prefix followed by
     * the asset's description. If the asset turns out to have no components, the click does
     * nothing.
     */
    public UnicoButton getBtnConsultarComponentes() {
        if (btnConsultarComponentes == null) {
            btnConsultarComponentes = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRADEPRODUTO);
            btnConsultarComponentes.addActionListener((evento) -> {
                        Bem ativoSelecionado = null;
                        if ((ativoSelecionado = getAtivoSelecionado()) != null) {
                            if (ComponenteCommonRN.getInstance().verificaSeBemPossuiComponentes(ativoSelecionado.getId())) {
                                try {
                                    TrabalharComFrame.addDocument(new ComponenteWW(ativoSelecionado.getId(), new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(ativoSelecionado.getDescricao()).toString()));
                                } catch (UnicoMensagemUsuarioException e) {
                                    UnicoTratamentoExcecao.tratarErro(e);
                                }
                            }
                        }

                    }
            );
        }
        return btnConsultarComponentes;
    }

    /**
     * Exit first needs BemCommonRN to allow it for the reloaded asset. It then shows a dialog for
     * importing outgoing invoice items for that asset, and it proceeds only when the dialog ends
     * with isOk.
     */
    public UnicoButton getBtnSaida() {
        if (btnSaida == null) {
            btnSaida = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.PROXIMO);
            btnSaida.addActionListener((evento) -> {
                        Bem ativoSelecionado = null;
                        if (((ativoSelecionado = getAtivoSelecionado()) != null) && BemCommonRN.getInstance().permiteEfetuarSaida(ativoSelecionado)) {
                            JanelaImportarNotaSaidaAtivo janelaSaidaAtivo = new JanelaImportarNotaSaidaAtivo(ativoSelecionado.getId());
                            janelaSaidaAtivo.setVisible(true);
                            if (janelaSaidaAtivo.isOk()) {
                                try {
                                    List ids = janelaSaidaAtivo.buscarItensSelecionados();
                                    // The selected item ids are read before the transaction
                                    // begins, so the dialog's work stays outside it. Exit and
                                    // commit run in order, and the table is refreshed only after a
                                    // successful commit.
                                    ConnectionSql.inicioTransacao();
                                    BemRN.getInstance().efetuarSaida(Contexto.getInstance().getSessao(), ativoSelecionado, ids);
                                    ConnectionSql.commit();
                                    atualizaTabela();
                                } catch (UnicoMensagemUsuarioException e) {
                                    UnicoTratamentoExcecao.tratarErro(e);
                                }
                            }
                        }
                    }
            );
        }
        return btnSaida;
    }

    /**
     * Finishing construction applies only while the reloaded asset's CIAP status is
     * CONSTRUCAO_EM_ANDAMENTO. It asks for confirmation, then a date, and finally runs
     * finalizarConstrucao inside a transaction that is committed before the table is refreshed.
     */
    public UnicoButton getBtnFinalizarConstrucao() {
        if (btnFinalizarConstrucao == null) {
            btnFinalizarConstrucao = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.CONFIG);
            btnFinalizarConstrucao.addActionListener((evento) -> {
                        Bem ativoSelecionado = null;
                        if (((ativoSelecionado = getAtivoSelecionado()) != null) && StatusCIAP.CONSTRUCAO_EM_ANDAMENTO.equals(ativoSelecionado.getStatusCiap())) {
                            if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")) == JOptionPane.YES_OPTION) {
                                try {
                                    JanelaDataMovimentoAtivo janelaDataFinalizacaoContrusao = new JanelaDataMovimentoAtivo(XorStringDecoderA.decryptWithFixedKey(""));
                                    if (janelaDataFinalizacaoContrusao.isOk()) {
                                        ConnectionSql.inicioTransacao();
                                        BemCommonRN.getInstance().finalizarConstrucao(Contexto.getInstance().getSessao(), ativoSelecionado, janelaDataFinalizacaoContrusao.getEditData().getLocalDate());
                                        ConnectionSql.commit();
                                        atualizaTabela();
                                    }
                                } catch (UnicoMensagemUsuarioException e) {
                                    UnicoTratamentoExcecao.tratarErro(e);
                                }
                            }
                        }
                    }
            );

        }
        return btnFinalizarConstrucao;
    }

    /**
     * Opens the depreciation movement window only when the asset's depreciation status is not
     * SEM_CALCULO and MovimentoDepreciacaoCommonRN reports that movements exist. Otherwise the
     * click is ignored silently.
     */
    public UnicoButton getBtnMovimentoDepreciacao() {
        if (btnMovimentoDepreciacao == null) {
            btnMovimentoDepreciacao = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.DETALHAR);
            btnMovimentoDepreciacao.addActionListener((evento) -> {
                        try {
                            Bem ativoSelecionado = null;
                            if (((ativoSelecionado = getAtivoSelecionado()) != null)
                                    && !ativoSelecionado.getStatusDepreciacao().equals(StatusDepreciacao.SEM_CALCULO)
                                    && MovimentoDepreciacaoCommonRN.getInstance().verificaSeAtivoPossuiMovimento(ativoSelecionado.getId())
                                    ) {
                                TrabalharComFrame.addDocument(new MovimentoDepreciacaoWW(ativoSelecionado.getDescricao(), ativoSelecionado));
                            }
                        } catch (UnicoMensagemUsuarioException e) {
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                    }
            );
        }
        return btnMovimentoDepreciacao;
    }

    /**
     * Works the same way as the depreciation button, but for PIS/COFINS. Because the constant is
     * on the left of equals, a null status passes the first check, and the existence of movements
     * then decides.
     */
    public UnicoButton getBtnPisCofins() {
        if (btnPisCofins == null) {
            btnPisCofins = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.DETALHAR);
            btnPisCofins.addActionListener((evento) -> {
                        try {
                            Bem ativoSelecionado = null;
                            if (((ativoSelecionado = getAtivoSelecionado()) != null)
                                    && !StatusAtivoPisCofins.SEM_CALCULO.equals(ativoSelecionado.getStatusPisCofins())
                                    && MovimentoAtivoPisCofinsCommonRN.getInstance().verificaSeAtivoPossuiMovimento(ativoSelecionado.getId())
                                    ) {
                                TrabalharComFrame.addDocument(new MovimentoAtivoPisCofinsWW(ativoSelecionado.getDescricao(), ativoSelecionado));
                            }
                        } catch (UnicoMensagemUsuarioException e) {
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                    }
            );
        }
        return btnPisCofins;
    }

    @Override
    protected boolean podeIncluir() throws UnicoMensagemUsuarioException {
        ComponenteCommonRN.getInstance().verificaModoImplantacao(Contexto.getInstance().getFilial());
        return super.podeIncluir();
    }

    @Override
    protected boolean podeAlterar() throws UnicoMensagemUsuarioException {
        Bem ativoSelecionado = null;
        if ((ativoSelecionado = getAtivoSelecionado()) != null) {
            boolean modoImplantacaoFilial = Contexto.getInstance().getFilial().getParametroAtivoImobilizado().isModoImplantacao();
            if (ativoSelecionado.isModoImplantacao() != modoImplantacaoFilial) {
                if (modoImplantacaoFilial) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                } else {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                }
            }
            return BemCommonRN.getInstance().permiteAlterarAtivo(ativoSelecionado);
        }
        return false;
    }

    @Override
    protected boolean podeExcluir() throws UnicoMensagemUsuarioException {
        Bem ativoSelecionado = null;
        if ((ativoSelecionado = getAtivoSelecionado()) != null) {
            return BemCommonRN.getInstance().permiteExcluirAtivo(ativoSelecionado);
        }
        return false;
    }
}
