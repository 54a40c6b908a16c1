/*
 * Abstract desktop window that lists orders waiting to be billed, shows the items of the
 * highlighted order in a second table, and starts invoice generation for the orders checked in the
 * grid. The constructor loads the grid for the given ids, hides the generic CRUD buttons, places
 * the filter and item panels, and adds billing, edit, variation and serial-number buttons
 * according to license, feature flags and subclass answers. The single-order and MEI buttons go
 * through processarPedidos, which runs the checks, may ask for a fiscal operation, and hands off
 * to the subclass gerarNotaFiscal inside a ProcessoManager. The batch path goes through
 * faturarPedidoEmLote and the subclass importarPedidosEmLote, then opens the invoice window
 * filtered by the ids it returns. A footer label totals the checked orders and is recomputed after
 * refreshes, finished cell edits and header clicks.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.PedidoItemProcessamento;
import br.telnerio.commons.domain.pojo.PedidoItemSerie;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusConferencia;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoFaturamentoPedido;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoItemRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.modulo.notafiscal.ww.JanelaEscolhaOperacaoFiscal;
import br.telnerio.desktop.modulo.notafiscal.ww.NotaFiscalWW2;
import br.telnerio.desktop.modulo.produto.ww.GradeManager;
import br.telnerio.desktop.modulo.vendas.ww.JanelaNumeroSerie;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.sistema.UnicoCommandBar;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.ProcessoManager;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilJanelaProgresso;
import br.telnerio.desktop.view.FiltroProcessaPedidos;

import com.jidesoft.document.DocumentComponent;
import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;
import com.jidesoft.document.DocumentComponentListener;
import com.jidesoft.grid.JideCellEditorAdapter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import unnamed.XorStringDecoderA;

/**
 * Subclasses supply the filter panel, item columns, item loading, note generation and batch
 * import, while this class owns selection, totals and button wiring.
 */
public abstract class AbstractProcessaPedidoFaturamentoWW extends JanelaTrabalharCom<PedidoRN> {

    /**
     * Created lazily by getLabelStatisticaPedido, but totalizaSelecionados writes the field
     * directly, so the constructor must create it before any listener that totals can fire.
     */
    private JLabel labelStatisticaPedido;
    private UnicoTableBotoesPanel panelItens;
    /**
     * Holds the items of the order highlighted in the main grid and is filled by the subclass
     * carregarItens.
     */
    private UnicoTable<PedidoItemProcessamento> tableItens;
    /**
     * Replaced on every alterar call, where each new adapter is attached to the newly opened edit
     * document.
     */
    private DocumentComponentListener documentComponentListener;
    /**
     * Each button is built once by its getter, together with its listener, so repeated getter
     * calls return the same instance without stacking listeners.
     */
    private UnicoButton btnFaturar;
    private UnicoButton btnFaturarMei;
    private UnicoButton btnFaturarLote;
    private UnicoButton btnEditarPedido;
    private UnicoButton btnVariacoes;
    private UnicoButton btnNumeroSerie;

    /**
     * The ids go into the grid query through setGridControler, and the window title is a fixed
     * prefix followed by nomeJanela.
     */
    public AbstractProcessaPedidoFaturamentoWW(final List<Long> ids, final String nomeJanela) {
        super(null, XorStringDecoderA.decryptWithFixedKey("") + nomeJanela);
        this.setGridControler(ids);

        // Orders are edited only through the edit button, which calls alterar, so the generic
        // buttons are hidden.
        this.setBtnIncluirVisible(false);
        this.setBtnAlterarVisible(false);
        this.setBtnExcluirVisible(false);
        this.setBtnVisualizarVisible(false);
        this.setBtnImprimirVisible(false);
        this.setBtnAuditoriaVisible(false);

        montaJanela();

        // Every selection change in the order grid asks the subclass to reload the item table.
        this.getTable().getSelectionModel().addListSelectionListener(e -> carregarItens());

        // getPanelFiltro, permiteAlterarPedido and, through getPanelItens, getColunasItens are
        // abstract methods called from this constructor, so subclass overrides run before the
        // subclass's own field initializers have executed.
        final FiltroProcessaPedidos panelFiltro = getPanelFiltro();

        // With a filter panel, the filter takes position 0 and the items position 2; without one,
        // the items take position 1.
        if (panelFiltro != null) {
            this.addPainelTrabalho(panelFiltro, 0);
            this.addPainelTrabalho(this.getPanelItens(), 2);
        } else {
            this.addPainelTrabalho(this.getPanelItens(), 1);
        }
        // Creating the label here keeps it in place before the cell-editor and header listeners
        // below can call totalizaSelecionados.
        this.addComponenteRodape(this.getLabelStatisticaPedido());
        // When an edit in the order grid stops, the totals are recomputed so the footer follows
        // any change in the checked rows.
        this.getTable().addCellEditorListener(new JideCellEditorAdapter() {
            @Override
            public void editingStopped(final ChangeEvent e) {
                super.editingStopped(e);
                totalizaSelecionados();
            }
        });

        // Only a left click whose x position maps to the column with the matching identifier
        // triggers a recount.
        this.getTable().getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    final JTableHeader h = (JTableHeader) e.getSource();
                    final int realColumnIndex = h.getColumnModel().getColumnIndexAtX(e.getX());
                    if (((String) h.getColumnModel().getColumn(realColumnIndex).getIdentifier()).equalsIgnoreCase("")) {
                        totalizaSelecionados();
                    }
                }
            }
        });

        // The MEI billing button and its F8 shortcut exist only when the license reports the
        // current branch's CNPJ as MEI.
        if (LicencaManager.getInstance().isMEI(Contexto.getInstance().getSessao().getFilial().getCnpj())) {
            this.addButtonAcao(getBtnFaturarMei());
            this.configuraTeclaAtalho(KeyEvent.VK_F8, this.getBtnFaturarMei().getActionPerformed());
        }
        this.addButtonAcao(this.getBtnFaturar());
        this.configuraTeclaAtalho(KeyEvent.VK_F6, this.getBtnFaturar().getActionPerformed());

        // Batch billing on F9 needs the detailed order-finance feature.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINANCEIRO_DETALHADO_PEDIDO)) {
            this.configuraTeclaAtalho(KeyEvent.VK_F9, this.getBtnFaturarLote().getActionPerformed());
            this.addButtonAcao(this.getBtnFaturarLote());
        }

        if (permiteAlterarPedido()) {
            this.addButtonAcao(getBtnEditarPedido());
            this.configuraTeclaAtalho(KeyEvent.VK_F7, this.getBtnEditarPedido().getActionPerformed());
        }

        // Variation and serial-number viewers are left out for the PlusStart license.
        if (!LicencaManager.getInstance().isPlusStart()) {
            this.addButtonAcao(getBtnVariacoes());
            this.addButtonAcao(getBtnNumeroSerie());
        }

        final JPanel p = new JPanel();
        p.setBackground(Color.RED);
        p.setForeground(Color.RED);
        p.setSize(50, 50);
        // Row colouring by conference status is installed last, once the grid and its panel are
        // built.
        configuraPaletaConferencia();

    }

    /**
     * Opens the highlighted order in a PedidoTransacao document and refreshes the grid when that
     * document closes; with no highlighted row it returns without doing anything.
     */
    @Override
    protected void alterar() throws UnicoMensagemUsuarioException {
        try {
            if (!isLinhaSelecionada()) {
                return;
            }
            final Pedido pedido = CacheSistema.getInstance().getPedido(this.getValorFromLinhaSelecionadaLong(""));

            // The order comes from CacheSistema, and its financial-transaction id is passed to the
            // transaction.
            final PedidoTransacao transacao = new PedidoTransacao(this.getId(), XorStringDecoderA.decryptWithFixedKey(""), pedido.getIdTransacaoFinanceira(), false, null);
            transacao.setIdPrograma(126);

            transacao.setModo(1);
            transacao.getFormPanel().eventoMostraFormPanel(transacao);
            transacao.eventoExibirTransacao();
            transacao.eventoAoAbrirJanela();

            transacao.setIdBinding(this.getValorFromLinhaSelecionadaLong(""));
            transacao.setComplementoTitulo(this.getValorFromLinhaSelecionadaString(XorStringDecoderA.decryptWithFixedKey("")));

            // When addDocument returns null, no close listener is attached, so nothing refreshes
            // the grid later.
            final DocumentComponent doc = TrabalharComFrame.addDocument(transacao);

            if (doc == null) {
                return;
            }

            // Closing the edit document reloads the grid, and through atualizaTabela it also
            // recomputes the footer totals.
            this.documentComponentListener = new DocumentComponentAdapter() {
                @Override
                public void documentComponentClosed(final DocumentComponentEvent event) {
                    atualizaTabela();
                }
            };

            doc.addDocumentComponentListener(this.documentComponentListener);

        } catch (final UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }

    /**
     * Reloading the grid can change the checked rows, so the footer is recomputed right after the
     * base refresh.
     */
    @Override
    public void atualizaTabela() {
        super.atualizaTabela();
        this.totalizaSelecionados();
    }

    protected abstract void carregarItens();

    /**
     * Each checked row is a LinkedHashMap of column values. Its total is added to
     * totalSelecionado, so every checked row must carry a non-null total. When the row has an
     * order id, the order's non-cancelled items are fetched, one query per order, and each item's
     * partial value for its remaining balance is summed into totalParcial. For example, checked
     * orders totalling 100 and 50 give a count of 2 and a selected total of 150. With no checked
     * rows, both sums stay zero and the count is 0.
     */
    private void totalizaSelecionados() {
        LinkedHashMap valuePedidoTotalSelecionado;
        List listSelecionados = this.getTablePanel().getLinhasMarcadas();
        BigDecimal totalParcial = BigDecimal.ZERO;
        BigDecimal totalSelecionado = BigDecimal.ZERO;
        for (Object object : listSelecionados) {
            valuePedidoTotalSelecionado = (LinkedHashMap) object;
            Object valuePedidoId = valuePedidoTotalSelecionado.get("");
            totalSelecionado = totalSelecionado.add((BigDecimal) valuePedidoTotalSelecionado.get(XorStringDecoderA.decryptWithFixedKey("")));
            if (valuePedidoId != null) {
                for (PedidoItem v : buscarItensPedido((Long) valuePedidoId)) {
                    PedidoItem item = v;
                    // Only component-of-kit and no-kit items add to the partial total; items of
                    // any other kit type are skipped.
                    if (!(item.getTipoKit() == TipoKit.KIT_COMPONENTE.getId() || item.getTipoKit() == TipoKit.SEM_KIT.getId())) {
                        continue;
                    }
                    BigDecimal saldo = item.getSaldoItem();
                    totalParcial = totalParcial.add((BigDecimal) PedidoItemRN.getInstance().getTotalParcial(item, saldo).get(XorStringDecoderA.decryptWithFixedKey("")));
                }
            }
        }
        // The label reads prefix, count, separator, formatted selected total, separator, then
        // formatted partial total.
        this.labelStatisticaPedido.setText(new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(listSelecionados.size()).append(XorStringDecoderA.decryptWithFixedKey("")).append(Util.bigDecimal2String(totalSelecionado, XorStringDecoderA.decryptWithFixedKey(""))).append(XorStringDecoderA.decryptWithFixedKey("")).append(Util.bigDecimal2String(totalParcial, XorStringDecoderA.decryptWithFixedKey(""))).toString());
    }

    protected abstract void aplicaFiltro();

    /**
     * Bills the checked orders with the given billing type, acting on the checked rows rather than
     * the highlighted one.
     */
    private void processarPedidos(TipoFaturamentoPedido tipoFaturamentoPedido) throws UnicoMensagemUsuarioException {
        String problemas;
        final List<Long> ids = this.getTablePanel().getIdsSelecionados("");

        // When the conference feature and branch property 908 are both on, conference problems are
        // shown as a warning only, and billing continues.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONFERENCIA) && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 908)) {
            if (!Util.stringNullOrEmpty(problemas = PedidoRN.getInstance().verificarConferenciaPedidos(ids))) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), problemas);
            }

        }

        // An exception thrown by this check propagates to the button handler, which shows it, and
        // no note process is started.
        PedidoRN.getInstance().verificarPedidos(tipoFaturamentoPedido, ids, true, Contexto.getInstance().getFilial());

        Long idOperacaoFiscal = null;

        // When the user must choose a fiscal operation, the dialog is preset with the default, and
        // generation starts only if the user confirms it; cancelling ends the flow silently.
        if (this.isInformarOperacaoFiscal()) {

            final JanelaEscolhaOperacaoFiscal janelaEscolhaOperacaoFiscal = new JanelaEscolhaOperacaoFiscal();
            janelaEscolhaOperacaoFiscal.getComboOperacaoFiscal().setValor(this.getIdOperacaoFiscalDefault(ids));

            janelaEscolhaOperacaoFiscal.setVisible(true);
            if (janelaEscolhaOperacaoFiscal.isOk()) {

                idOperacaoFiscal = janelaEscolhaOperacaoFiscal.getComboOperacaoFiscal().getValorLong();
                this.gerarProcessoNotaFiscal(ids, idOperacaoFiscal, tipoFaturamentoPedido);

            }
        } else {
            // Without the prompt, idOperacaoFiscal reaches gerarNotaFiscal as null.
            this.gerarProcessoNotaFiscal(ids, idOperacaoFiscal, tipoFaturamentoPedido);
        }

    }

    /**
     * Returns true only when branch property 372 is set and tax calculation for orders, quotes and
     * billing is not active.
     */
    private boolean isInformarOperacaoFiscal() {

        return PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 372) && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO);
    }

    /**
     * The processing listener returns an empty string on success. On a user-message exception it
     * logs the exception and returns the message without its code. The finished listener shows a
     * dialog only for a non-empty result.
     */
    private void gerarProcessoNotaFiscal(final List<Long> ids, final Long idOperacaoFiscal, final TipoFaturamentoPedido tipoFaturamentoPedido) {
        final ProcessoManager<String> processo = new ProcessoManager(XorStringDecoderA.decryptWithFixedKey(""));
        processo.setProcessarListener(() -> {
            try {
                gerarNotaFiscal(ids, idOperacaoFiscal, tipoFaturamentoPedido);
                return "";

            } catch (final UnicoMensagemUsuarioException e) {

                UnicoTratamentoExcecao.logar(e);

                return e.getMensagemSemCodigo();

            }
        });

        processo.setProcessadoListener(msgErro -> {
            if (!Util.stringNullOrEmpty(msgErro)) {
                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(msgErro).toString());

            }
        });

        processo.iniciar();
    }

    /**
     * Picks the default operation from three sources in order. The first cached order in the id
     * list with a non-zero operation wins. Otherwise, the client of the first cached order met is
     * used. Otherwise, branch property 359 is used. For example, for ids [10, 11] where order 10
     * has none and its client has 5, and order 11 has 7, the result is 7; if order 11 had none
     * too, the result would be 5. Orders missing from the cache are skipped.
     */
    private Long getIdOperacaoFiscalDefault(final List<Long> ids) {
        Long idOperacaoFiscal = null;
        Entidade cliente = null;

        for (final Long idPedido : ids) {
            final Pedido pedido = CacheSistema.getInstance().getPedido(idPedido);

            if (pedido != null && !Util.longNullOuZero(pedido.getIdOperacaoFiscal())) {
                idOperacaoFiscal = pedido.getIdOperacaoFiscal();
                break;
            } else if (cliente == null && pedido != null) {
                cliente = CacheSistema.getInstance().getEntidade(pedido.getIdCliente());
            }
        }

        // The client fallback applies only when no order supplied an operation.
        if (cliente != null && Util.longNullOuZero(idOperacaoFiscal)) {
            idOperacaoFiscal = cliente.getIdOperacaoFiscal();
        }

        if (Util.longNullOuZero(idOperacaoFiscal)) {
            idOperacaoFiscal = PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(),
                    359);
        }

        return idOperacaoFiscal;
    }

    /**
     * Called from the process built in gerarProcessoNotaFiscal. idOperacaoFiscal is null when no
     * operation was asked for. A user-message exception becomes the message shown to the user.
     */
    protected abstract void gerarNotaFiscal(List<Long> ids, Long idOperacaoFiscal, TipoFaturamentoPedido tipoFaturamentoPedido) throws UnicoMensagemUsuarioException;

    /**
     * Drops the window's reference to the last close listener after the base class releases the
     * window.
     */
    @Override
    public void liberarJanela() {
        super.liberarJanela();
        this.documentComponentListener = null;
    }

    /**
     * There is no child transaction; editing goes through the PedidoTransacao opened in alterar.
     */
    @Override
    protected JanelaTransacao<?> criaTransacaoFilha() {
        return null;
    }

    /**
     * Built on first use, wrapping the item table with a preferred size of 1024 by 10.
     */
    private UnicoTableBotoesPanel getPanelItens() {
        if (panelItens == null) {
            panelItens = new UnicoTableBotoesPanel();
            this.panelItens.setTable(getTableItens());
            this.panelItens.setPreferredSize(new Dimension(1024, 10));
        }
        return panelItens;
    }

    /**
     * The columns come from the subclass on the first call, which happens during the constructor
     * through getPanelItens.
     */
    public UnicoTable<PedidoItemProcessamento> getTableItens() {
        if (tableItens == null) {
            tableItens = new UnicoTable<>(getColunasItens());
        }
        return tableItens;
    }

    protected abstract List<UnicoTableModelTwoColuna> getColunasItens();

    /**
     * Cancelled items are left out, so they never reach the partial total.
     */
    private List<PedidoItem> buscarItensPedido(final Long idPedido) {
        return PedidoItemRN.getInstance().buscarListaPorIdPedidoSemCancelados(idPedido);
    }

    /**
     * Replaces the grid controller. Only the ids limit the query, and every other filter argument
     * is passed as null.
     */
    public void setGridControler(final List<Long> ids) {
        this.getTablePanel().setGridControler(PedidoRN.getInstance().getGridProcessarPedidos(Contexto.getInstance().getSessao(), null, null, null, null, null, ids, null, null, null, null));
    }

    public abstract FiltroProcessaPedidos getPanelFiltro();

    public abstract boolean permiteAlterarPedido();

    /**
     * Bold at 12 points in the label's own font family.
     */
    private JLabel getLabelStatisticaPedido() {

        if (this.labelStatisticaPedido == null) {
            this.labelStatisticaPedido = new JLabel(XorStringDecoderA.decryptWithFixedKey(""));
            this.labelStatisticaPedido.setFont(new Font(this.labelStatisticaPedido.getFont().getName(), Font.BOLD, 12));
        }
        return this.labelStatisticaPedido;
    }

    /**
     * Standard billing of all checked orders; user-message errors are shown rather than thrown.
     */
    private UnicoButton getBtnFaturar() {
        if (btnFaturar == null) {
            btnFaturar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.PROCESSAR);
            btnFaturar.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnFaturar.addActionListener(e -> {
                try {
                    processarPedidos(TipoFaturamentoPedido.PADRAO);

                } catch (final UnicoMensagemUsuarioException e1) {
                    UnicoTratamentoExcecao.tratarErro(e1);
                }
            });
        }
        return btnFaturar;
    }

    /**
     * Same flow as the standard button, but with the MEI billing type.
     */
    public UnicoButton getBtnFaturarMei() {
        if (btnFaturarMei == null) {
            btnFaturarMei = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.PROCESSAR);
            btnFaturarMei.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnFaturarMei.addActionListener(e -> {
                try {
                    processarPedidos(TipoFaturamentoPedido.MEI);

                } catch (final UnicoMensagemUsuarioException e1) {
                    UnicoTratamentoExcecao.tratarErro(e1);
                }
            });
        }
        return btnFaturarMei;
    }

    /**
     * Exactly one checked order goes through the standard single flow. Zero or several go to
     * faturarPedidoEmLote; for example, 3 checked orders take the batch path.
     */
    public UnicoButton getBtnFaturarLote() {
        if (btnFaturarLote == null) {
            btnFaturarLote = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                    IconesFactory.Botoes.PROCESSAR);
            btnFaturarLote.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnFaturarLote.addActionListener(e -> {
                try {
                    if (getTablePanel().getIdsSelecionados("").size() == 1) {
                        processarPedidos(TipoFaturamentoPedido.PADRAO);
                    } else {
                        faturarPedidoEmLote();
                    }
                } catch (final UnicoMensagemUsuarioException e1) {
                    UnicoTratamentoExcecao.tratarErro(e1);
                }
            });
        }
        return btnFaturarLote;
    }

    /**
     * Reloads the highlighted order through PedidoRN instead of the cache. Future-delivery and
     * scheduled sales are refused with a message. Any other case, including no row or an order not
     * found, falls through to alterar.
     */
    private UnicoButton getBtnEditarPedido() {
        if (btnEditarPedido == null) {
            btnEditarPedido = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
            btnEditarPedido.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnEditarPedido.addActionListener(e -> {
                try {

                    if (this.isLinhaSelecionada()) {

                        final Long idPedido = this.getValorFromLinhaSelecionadaLong("");

                        final Pedido pedido = PedidoRN.getInstance().buscarPorId(idPedido);

                        if (pedido != null) {

                            if (pedido.getTipoVenda() == TipoVenda.ENTREGA_FUTURA) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                                        XorStringDecoderA.decryptWithFixedKey(""));
                            } else if (pedido.getTipoVenda() == TipoVenda.PROGRAMADA) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                                        XorStringDecoderA.decryptWithFixedKey(""));
                            }

                        }
                    }

                    this.alterar();

                } catch (final UnicoMensagemUsuarioException e1) {
                    UnicoTratamentoExcecao.tratarErro(e1);
                }
            });
        }
        return btnEditarPedido;
    }

    /**
     * Opens a read-only grid view of the highlighted item's product variations, with stock checks
     * off. It does nothing when no item is highlighted or the product has no variations. The
     * quantity is passed through intValue, which drops any fractional part.
     */
    private UnicoButton getBtnVariacoes() {
        if (btnVariacoes == null) {
            btnVariacoes = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.VISUALIZAR);
            btnVariacoes.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnVariacoes.addActionListener(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    if (getTableItens().getSelectedRow() > -1) {
                        PedidoItem item = getTableItens().getObjetoSelecionado().getItem();
                        if (ProdutoRN.getInstance().buscarPorId(item.getIdProduto()).isPossuiVariacao()) {

                            GradeManager gradeManager = new GradeManager(item.getIdProduto(), item.getQuantidade().intValue(), true);
                            gradeManager.setVerificarEstoque(false);

                            if (item.getVariacoes() != null) {
                                gradeManager.setVariacoes(item.getVariacoes());
                            }

                            gradeManager.setEmbalagens(null, item.getIdEmbalagem(), true);
                            gradeManager.setApenasVisualizar(true);

                            gradeManager.setVisible(true);
                        }
                    }
                }
            });
        }
        return btnVariacoes;
    }

    /**
     * Shows the serial numbers recorded on the highlighted item in a read-only JanelaNumeroSerie,
     * but only for products flagged for serial numbers.
     */
    private UnicoButton getBtnNumeroSerie() {
        if (btnNumeroSerie == null) { 
            btnNumeroSerie = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.VISUALIZAR);
            btnNumeroSerie.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnNumeroSerie.addActionListener(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    if (getTableItens().getSelectedRow() > -1) {
                        PedidoItem item = getTableItens().getObjetoSelecionado().getItem();
                        if (ProdutoRN.getInstance().buscarPorId(item.getIdProduto()).isNumeroSerie()) {

                            JanelaNumeroSerie janelaNumeroSerie = new JanelaNumeroSerie(TipoMovimento.SAIDA, item.getIdProduto(), item.getNomeProduto());

                            janelaNumeroSerie.getBtnExcluir().setVisible(false);
                            janelaNumeroSerie.getBtnIncluir().setVisible(false);
                            janelaNumeroSerie.getBtnPesquisar().setVisible(false);
                            janelaNumeroSerie.getBotaoOk().setVisible(false);
                            // The window's editing and search buttons are hidden and its table
                            // disabled, so the user can only view the list.
                            janelaNumeroSerie.getTable().setEnabled(false);
                            janelaNumeroSerie.getTable().removeAll();

                            // Each recorded serial is appended as one row to the table model,
                            // which is cast to DefaultTableModel.
                            if (!Util.listNullOrEmpty(item.getItensNumeroSerie())) {
                                for (PedidoItemSerie serie : item.getItensNumeroSerie()) {
                                    ((DefaultTableModel) janelaNumeroSerie.getTable().getModel()).addRow(new Object[]{serie.getNumeroSerie()});
                                }
                            }

                            janelaNumeroSerie.setVisible(true);
                        }
                    }
                }
            });
        }
        return btnNumeroSerie;
    }

    /**
     * Runs the same conference warning as processarPedidos, then validates with the LOTE billing
     * type, where a thrown exception stops the batch. It then runs importarPedidosEmLote behind a
     * progress window.
     */
    protected void faturarPedidoEmLote() throws UnicoMensagemUsuarioException {
        final List<Long> idsSelecionados = this.getTablePanel().getIdsSelecionados("");
        String problemas;

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONFERENCIA) && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 908)) {
            if (!Util.stringNullOrEmpty(problemas = PedidoRN.getInstance().verificarConferenciaPedidos(idsSelecionados))) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), problemas);
            }
        }

        PedidoRN.getInstance().verificarPedidos(TipoFaturamentoPedido.LOTE, idsSelecionados, true, Contexto.getInstance().getFilial());

        final UtilJanelaProgresso processoImportarPedidoLote = new UtilJanelaProgresso<List<Long>>(() -> {
            return importarPedidosEmLote(idsSelecionados);
        }, XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), true);

        final boolean sucesso = processoImportarPedidoLote.iniciar();
        // The grid is refreshed whether or not the import succeeded.
        this.atualizaTabela();
        if (sucesso) {
            // The window registered as program 202 is opened as a document and cast to
            // NotaFiscalWW2, then filtered to the returned ids with today as both start and end
            // date.
            final JanelaTrabalharCom<?> janela = (JanelaTrabalharCom<?>) UnicoCommandBar.getInstance().getPrograma().get(202).getJanela();
            TrabalharComFrame.addDocument(janela);
            final NotaFiscalWW2 notaFiscalWW = (NotaFiscalWW2) TrabalharComFrame.getJanela(janela.getId());
            notaFiscalWW.filtrarPorID((List) processoImportarPedidoLote.getResult(), DataHoraFactory.getData(), DataHoraFactory.getData());
        }
    }

    /**
     * The returned ids are what faturarPedidoEmLote passes to the invoice window's filter.
     */
    protected abstract List<Long> importarPedidosEmLote(final List<Long> idsSelecionados) throws UnicoMensagemUsuarioException;


    /**
     * Installed only under the same conference feature and property 908 check used before billing.
     * For the status column, the renderer looks up the row's conference status through PedidoRN
     * each time a cell is rendered and paints the cell in that status's palette colour. Unknown
     * statuses and all other columns are painted white.
     */
    private void configuraPaletaConferencia() {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONFERENCIA)
                && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 908)) {
            this.getTablePanel().setConfiguradorTableCellRenderer((poc, row, val) -> {
                if (val == getTable().getIndexColuna(XorStringDecoderA.decryptWithFixedKey(""))) {
                    Long idPedido = (Long) getTable().getValueAt(row, getTable().getIndexColuna(""));
                    Object status = PedidoRN.getInstance().buscarValorPorID(idPedido, XorStringDecoderA.decryptWithFixedKey(""));
                    StatusConferencia statusConferencia;
                    if ((statusConferencia = EnumUtils.getPorId(StatusConferencia.class, status)) != null) {
                        poc.setBackground(statusConferencia.getPaleta().getCor());
                    } else {
                        poc.setBackground(Color.WHITE);
                    }
                } else {
                    poc.setBackground(Color.WHITE);
                }
            });
        }
    }
}
