/*
 * Lists purchase orders in a filtered grid and drives the actions a user can take on the selected
 * rows: open, delete, print, duplicate, merge, invoice, mark as invoiced, cancel the remaining
 * balance, trace and send by e-mail or WhatsApp. The constructor builds the filter header and the
 * action buttons through lazy getters, wires a selection listener that enables edit, delete and
 * cancel-balance from the row's StatusPedidoCompra, and ends by calling filtrar so the grid loads
 * with the default filters. filtrar turns the current header values into Condicao and Referencia
 * lists and hands them to the grid controller, and filtrarPorID reuses it to limit the grid to
 * given ids. Most actions read the selected row's id and delegate to the PedidoCompraRN or
 * PedidoCompraItemRN singletons. The online-quotation license flag is read once in the constructor
 * and changes both the header (branch filter) and how notifications are sent.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ImpressaoAdicionalListener;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusPedidoCompra;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraItemRN;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEntidadeTableComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFilialComboBox;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.impressao.ImprimirModeloConfigurado;
import br.telnerio.desktop.modulo.notafiscal.nfe.JanelaEntradaTexto;
import br.telnerio.desktop.modulo.notafiscal.ww.JanelaEscolhaOperacaoFiscal;
import br.telnerio.desktop.modulo.notafiscal.ww.NotaFiscalTransacao2;
import br.telnerio.desktop.modulo.vendas.ww.JanelaRastreabilidade;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.document.DocumentComponent;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.XorStringDecoderA;

public class PedidoCompraWW extends JanelaTrabalharCom<PedidoCompraRN> {

    private UnicoButton botaoRastreabilidade;
    private UnicoButton botaoEnviarEmail;
    private UnicoButton botaoEnviarWhatsApp;
    private UnicoButton botaoMesclar;
    private UnicoButton botaoFaturar;
    private UnicoLabel labelFiltroStatus;
    private UnicoEnumComboBox<StatusPedidoCompra> comboBoxFiltroStatus;
    private UnicoLabel labelFiltroFornecedor;
    private UnicoEntidadeTableComboBox comboFornecedor;
    private UnicoComboBox comboFiltroData;
    private UnicoLabel labelFiltroDataEmissaoAte;
    private UnicoDateField dateEmissaoInicial;
    private UnicoDateField dateEmissaoFinal;
    private UnicoButton botaoFiltrar;
    private UnicoButton botaoDuplicar;
    private UnicoButton botaoCancelarSaldo;
    private UnicoButton botaoMarcarFaturado;
    private UnicoFilialComboBox comboFilialFiltro;
    /**
     * Set once in the constructor from the current branch's CNPJ. When true, e-mail and WhatsApp
     * go through the multi-order window. Together with an enterprise license it also adds the
     * branch filter to the header and makes filtrar filter by the chosen branches instead of the
     * current one.
     */
    private boolean isPossuiLicencaCotacaoOnline;

    public PedidoCompraWW() {
        super(null, XorStringDecoderA.decode(""));
        setBtnExcluirVisible(true);
        setBtnImprimirVisible(true);
        setId(getTitulo());
        getBtnAuditoria().setVisible(false);
        setRegraNegocio(PedidoCompraRN.getInstance());
        setColunaDescricao(XorStringDecoderA.decode(""));

        montaJanela();

        // Must be read before the header is built and before the final filtrar call, since both
        // branch on it; nothing in this class assigns it again.
        isPossuiLicencaCotacaoOnline = LicencaManager.getInstance()
                .possuiLicencaCotacaoOnline(Contexto.getInstance().getFilial().getCnpj());

        addComponenteCabecalho(getLabelFiltroStatus());
        addComponenteCabecalho(getComboBoxFiltroStatus());
        addComponenteCabecalho(getLabelFiltroFornecedor());
        addComponenteCabecalho(getComboFornecedor());
        addComponenteCabecalho(getComboFiltroData());
        addComponenteCabecalho(getDateEmissaoInicial());
        addComponenteCabecalho(getLabelFiltroDataEmissaoAte());
        addComponenteCabecalho(getDateEmissaoFinal());

        // The branch combo appears only under both conditions; filtrar tests the same pair, so the
        // header and the query stay consistent.
        if (LicencaManager.getInstance().isEnterprise() && isPossuiLicencaCotacaoOnline) {
            addComponenteCabecalho(new UnicoLabel(XorStringDecoderA.decode("")));
            addComponenteCabecalho(getComboFilialFiltro());
        }
        addComponenteCabecalho(getBotaoFiltrar());

        // Ctrl+D runs the duplicate action. The shortcut is registered here rather than in the
        // button's getter, unlike merge, invoice and mark-invoiced, which register their keys on
        // first creation.
        configuraTeclaAtalho(KeyEvent.VK_D, KeyEvent.CTRL_DOWN_MASK, getBotaoDuplicar().getActionPerformed());
        addButtonAcao(getBotaoDuplicar());
        // E-mail and WhatsApp buttons and their F6/F9 shortcuts are added only when this
        // micro-feature is active.
        if (ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.EMAIL_PEDIDO_COMPRA)) {
            addButtonAcao(getBotaoEnviarEmail());
            addButtonAcao(getBotaoEnviarWhatsApp());
            configuraTeclaAtalho(KeyEvent.VK_F6, getBotaoEnviarEmail().getActionPerformed());
            configuraTeclaAtalho(KeyEvent.VK_F9, getBotaoEnviarWhatsApp().getActionPerformed());
        }
        addButtonAcao(getBotaoRastreabilidade());
        addButtonAcao(getBotaoMesclar());
        addButtonAcao(getBotaoFaturar());
        addButtonAcao(getBotaoMarcarFaturado());
        addButtonAcao(getBotaoCancelarSaldo());
        configuraTeclaAtalho(KeyEvent.VK_F4, KeyEvent.CTRL_DOWN_MASK, getBotaoCancelarSaldo().getActionPerformed());
        // Runs on each selection change. It acts only when a row is selected and the window is not
        // view-only; otherwise the three buttons keep their previous enabled state. It reads the
        // status from the grid, not the store, so podeAlterar and podeExcluir re-check it before
        // acting.
        getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent listSelectionEvent) {
                if (isLinhaSelecionada() && !isApenasVisualizar()) {
                    Integer status;
                    // A -1 read is turned into 0 before the enum lookup. If no StatusPedidoCompra
                    // matches, all three flags stay false and edit, delete and cancel-balance are
                    // disabled.
                    if ((status = getValorFromLinhaSelecionadaInt(XorStringDecoderA.decode(""))) == -1) {
                        status = 0;
                    }
                    StatusPedidoCompra statusPedidoCompra = EnumUtils.getPorId(StatusPedidoCompra.class, status);
                    boolean permiteAlterar = false;
                    boolean permiteExcluir = false;
                    boolean permiteCancelarSaldo = false;
                    if (statusPedidoCompra != null) {
                        permiteAlterar = statusPedidoCompra.isPermiteAlterar();
                        permiteExcluir = statusPedidoCompra.isPermiteExcluir();
                        permiteCancelarSaldo = statusPedidoCompra.isPermiteCancelarSaldo();
                    }
                    getBtnAlterar().setEnabled(permiteAlterar);
                    getBtnExcluir().setEnabled(permiteExcluir);
                    getBotaoCancelarSaldo().setEnabled(permiteCancelarSaldo);
                }
            }

        });
        // Adds an extra print entry that prints the configured PEDIDO_COMPRA model for the
        // selected row's id. Nothing is printed with no selection or in view-only mode. getIcone
        // returns null, so no icon is supplied.
        addImpressaoAdicional(XorStringDecoderA.decode(""), new ImpressaoAdicionalListener() {
            @Override
            public String getDescricao() {
                return XorStringDecoderA.decode("");
            }

            @Override
            public String getIcone() {
                return null;
            }

            @Override
            public void imprimir() throws UnicoMensagemUsuarioException {
                if (isLinhaSelecionada() && !isApenasVisualizar()) {
                    ImprimirModeloConfigurado.imprimir(
                            Contexto.getInstance().getSessao(),
                            TipoModelo.PEDIDO_COMPRA,
                            getValorFromLinhaSelecionadaLong(""));
                }
            }
        });

        // The customizable columns are set on the table panel and also on its column popup
        // customizer when one exists, so both offer the same list.
        getTablePanel().setColunasCustomizavel(PedidoCompraRN.getInstance().getColunaGridCustomozaveisWW());
        if(getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer() != null){
            getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer().setColunasCustomizaveis(PedidoCompraRN.getInstance().getColunaGridCustomozaveisWW());
        }
        getTablePanel().doUseTotalizador(true);
        // The first load uses the defaults: status ABERTO from the status combo's getter and,
        // outside the enterprise path, the current branch.
        filtrar(null);
    }

    /**
     * Without a selection, editing is refused. The status is fetched fresh through
     * getStatusPedidoCompra, so a stale grid row cannot allow editing an order whose status
     * changed. When editing is denied the table is refreshed so the row shows its current status.
     * An unrecognized status (null) lets the edit go ahead.
     */
    @Override
    protected boolean podeAlterar() throws UnicoMensagemUsuarioException {
        if (isLinhaSelecionada()) {
            StatusPedidoCompra status;
            if ((status = getStatusPedidoCompra()) != null) {
                if (!status.isPermiteAlterar()) {
                    atualizaTabela();
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * When the selected row has a non-null, non-zero id, the status is read from the store via
     * buscarValorPorID; otherwise it falls back to the grid column. For example, a new row with id
     * 0 uses the grid value. Returns null when the number matches no StatusPedidoCompra.
     */
    private StatusPedidoCompra getStatusPedidoCompra() {
        Integer status;
        Long id = getValorFromLinhaSelecionadaLong("");
        if (!Util.longNullOuZero(id)) {
            status = (Integer) PedidoCompraRN.getInstance().buscarValorPorID(id, XorStringDecoderA.decode(""));
        } else {
            status = getValorFromLinhaSelecionadaInt(XorStringDecoderA.decode(""));
        }
        return EnumUtils.getPorId(StatusPedidoCompra.class, status);
    }

    /**
     * Same rules as podeAlterar, applied to deletion: no selection refuses, a status that forbids
     * deleting refreshes the table and refuses, and a null status allows.
     */
    @Override
    protected boolean podeExcluir() throws UnicoMensagemUsuarioException {
        if (isLinhaSelecionada()) {
            StatusPedidoCompra status;
            if ((status = getStatusPedidoCompra()) != null) {
                if (!status.isPermiteExcluir()) {
                    atualizaTabela();
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Deletion also requires a selected row and a window that is not view-only, on top of the
     * podeExcluir check.
     */
    @Override
    protected void excluir() throws UnicoMensagemUsuarioException {
        if (isLinhaSelecionada() && !isApenasVisualizar()) {
            super.excluir();
        }
    }

    /**
     * Each call builds a new PedidoCompraTransacao tied to this window's id;
     * mostraTransacaoMesclada uses it and keeps the result in transacaoFilha.
     */
    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return new PedidoCompraTransacao(getId(), XorStringDecoderA.decode(""));
    }


    /**
     * Created disabled. When clicked with a non-null, non-zero selected id, it loads the
     * traceability list for that order and opens it in a JanelaRastreabilidade; with no id it does
     * nothing.
     */
    private UnicoButton getBotaoRastreabilidade() {
        if (botaoRastreabilidade == null) {
            botaoRastreabilidade = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
            botaoRastreabilidade.setEnabled(false);
            botaoRastreabilidade.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    Long id;
                    if (!Util.longNullOuZero(id = getValorFromLinhaSelecionadaLong(""))) {
                        List lista = PedidoCompraRN.getInstance().buscarListaRastreabilidade(id);
                        new JanelaRastreabilidade(lista).setVisible(true);
                    }
                }
            });
        }
        return botaoRastreabilidade;
    }

    /**
     * With the online-quotation license the click works on every selected row through
     * enviaMultiplasNotificacoes; otherwise only the single selected row is sent through
     * enviaNotificacao.
     */
    public UnicoButton getBotaoEnviarEmail() {
        if (botaoEnviarEmail == null) {
            botaoEnviarEmail = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.EMAIL);
            botaoEnviarEmail.setNomeAcao(XorStringDecoderA.decode(""));
            botaoEnviarEmail.setText(XorStringDecoderA.decode(""));
            botaoEnviarEmail.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    if (isPossuiLicencaCotacaoOnline) {
                        enviaMultiplasNotificacoes(TipoNotificacao.EMAIL);
                        return;
                    }
                    enviaNotificacao(TipoNotificacao.EMAIL);
                }
            });
        }
        return botaoEnviarEmail;
    }

    /**
     * Same branching as the e-mail button, with TipoNotificacao.WHATSAPP.
     */
    public UnicoButton getBotaoEnviarWhatsApp() {
        if (botaoEnviarWhatsApp == null) {
            botaoEnviarWhatsApp = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.WHATSAPP);
            botaoEnviarWhatsApp.setNomeAcao(XorStringDecoderA.decode(""));
            botaoEnviarWhatsApp.setText(XorStringDecoderA.decode(""));
            botaoEnviarWhatsApp.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    if(isPossuiLicencaCotacaoOnline){
                        enviaMultiplasNotificacoes(TipoNotificacao.WHATSAPP);
                        return;
                    }
                    enviaNotificacao(TipoNotificacao.WHATSAPP);
                }
            });
        }
        return botaoEnviarWhatsApp;
    }

    /**
     * Collects the selected ids, loads those orders and opens the multi-order send window.
     * mensagem starts empty and is set only in the two failure branches, so an information message
     * appears only when nothing is selected or none of the ids load an order, each with its own
     * text.
     */
    private void enviaMultiplasNotificacoes(TipoNotificacao tipo) {
        List<Long> idsSelecionados;
        String mensagem = "";
        if (!Util.listNullOrEmpty((idsSelecionados = getTablePanel().getIdsSelecionados("")))) {
            List<PedidoCompra> listaPedidos;
            if (!Util.listNullOrEmpty(listaPedidos = PedidoCompraRN.getInstance().buscarListaPorIds(idsSelecionados))) {
                new JanelaEnviarMultiplasNotificacaoPedidoCompra(listaPedidos, tipo).setVisible(true);
            } else {
                mensagem = XorStringDecoderA.decode("");
            }
        } else {
            mensagem = XorStringDecoderA.decode("");
        }
        if (!Util.stringNullOrEmpty(mensagem)) {
            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), mensagem);
        }
    }

    /**
     * Opens the single-order send window for the selected row. It stays silent when the id is null
     * or zero, or when the order is not found.
     */
    private void enviaNotificacao(TipoNotificacao tipo) {
        Long id;
        PedidoCompra pedidoCompra;
        if (!Util.longNullOuZero(id = getValorFromLinhaSelecionadaLong(""))
                && (pedidoCompra = PedidoCompraRN.getInstance().buscarPorId(id)) != null) {
            new JanelaEnviarNotificacaoPedidoCompra(pedidoCompra, tipo).setVisible(true);
        }
    }

    /**
     * The merge logic lives in PedidoCompraWWMesclarPedidosListener, which receives this window.
     * F7 is registered inside the null check, so it is bound only once.
     */
    public UnicoButton getBotaoMesclar() {
        if (botaoMesclar == null) {
            botaoMesclar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PROCESSAR);
            botaoMesclar.setNomeAcao(XorStringDecoderA.decode(""));
            botaoMesclar.addActionListener(new PedidoCompraWWMesclarPedidosListener(this));
            configuraTeclaAtalho(KeyEvent.VK_F7, botaoMesclar.getActionPerformed());
        }
        return botaoMesclar;
    }

    /**
     * All selected orders are validated first; any UnicoMensagemUsuarioException stops the flow
     * and is shown through tratarErro. When branch property 747 is true, the user picks a fiscal
     * operation and only an OK result generates the note. Otherwise the note is generated with a
     * null operation id. Nothing happens with no selection.
     */
    public UnicoButton getBotaoFaturar() {
        if (botaoFaturar == null) {
            botaoFaturar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.FATURAR);
            botaoFaturar.setNomeAcao(XorStringDecoderA.decode(""));
            botaoFaturar.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evento) {
                    List<Long> idsSelecionados;
                    if (!Util.listNullOrEmpty(idsSelecionados = getTablePanel().getIdsSelecionados(""))) {
                        try {
                            validaPedidosParaFaturar(idsSelecionados);
                            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 747)) {
                                final JanelaEscolhaOperacaoFiscal janela = new JanelaEscolhaOperacaoFiscal();
                                janela.getComboOperacaoFiscal().atualizaDados();
                                janela.setVisible(true);
                                if (janela.isOk()) {
                                    gerarNotaFiscal(janela.getComboOperacaoFiscal().getValorLong(), idsSelecionados);
                                }
                            } else {
                                gerarNotaFiscal(null, idsSelecionados);
                            }
                        } catch (UnicoMensagemUsuarioException excecao) {
                            UnicoTratamentoExcecao.tratarErro(excecao);
                        }
                    }
                }
            });
            configuraTeclaAtalho(KeyEvent.VK_F8, botaoFaturar.getActionPerformed());
        }
        return botaoFaturar;
    }

    /**
     * NotaFiscalTransacao2 builds an ENTRADA note document from the selected orders, passing this
     * window's id. Activating it is deferred with invokeLater so it runs after the current event
     * finishes, and it is skipped when no document was returned.
     */
    private void gerarNotaFiscal(final Long idOperacaoFiscal, final List<Long> idsSelecionados) throws UnicoMensagemUsuarioException {
        final DocumentComponent transacao = NotaFiscalTransacao2.gerarNotaFiscalPedidoCompra(
                idsSelecionados, 10, TipoNotaFiscal.ENTRADA,
                false,
                getId(),
                idOperacaoFiscal);
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                if (transacao != null) {
                    TrabalharComFrame.activeDocument(transacao.getName());
                }
            }
        });
    }

    /**
     * Checks the orders one by one and throws at the first problem, so earlier orders may already
     * have shown prompts or warnings. Each order must exist, share one supplier, and be neither
     * FECHADO nor MESCLADO. Any prior tax calculation on its items needs a YES answer. With the
     * COMPRAS module active, mismatched balances only warn and do not abort.
     */
    public void validaPedidosParaFaturar(List<Long> idsSelecionados) throws UnicoMensagemUsuarioException {
        boolean possuiImpostoAnterior;
        int resposta;
        Long idFornecedor = 0L;
        for (Long id : idsSelecionados) {
            PedidoCompra pedidoCompra = PedidoCompraRN.getInstance().buscarPorId(id);
            if (pedidoCompra == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }
            // idFornecedor starts at 0, so the first order only records its supplier. Suppliers 5,
            // 5, 7 pass the first two orders and throw on the third.
            if (idFornecedor > 0L) {
                if (!idFornecedor.equals(pedidoCompra.getIdFornecedor())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }
            }
            idFornecedor = pedidoCompra.getIdFornecedor();
            if(StatusPedidoCompra.FECHADO.equals(pedidoCompra.getStatus())){
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode("") + pedidoCompra.getCodigo() + XorStringDecoderA.decode(""));
            }

            if(StatusPedidoCompra.MESCLADO.equals(pedidoCompra.getStatus())){
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode("") + pedidoCompra.getCodigo() + XorStringDecoderA.decode(""));
            }

            // Verifica se o Pedido possui Itens com Impostos calculados anteriormente
            possuiImpostoAnterior = false;
            List<PedidoCompraItem> itensPedido = PedidoCompraItemRN.getInstance().buscarListaPorIdPedidoCompra(id);
            for (PedidoCompraItem itemPedido : itensPedido) {
                if (itemPedido.isPossuiCalculoAnteriorImpostos()) {
                    possuiImpostoAnterior = true;
                    break;
                }
            }
            // The question is asked only when some item has a prior tax calculation
            // (short-circuit). Any answer other than YES aborts the whole invoicing with an
            // exception.
            if (possuiImpostoAnterior && (resposta = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode("") + pedidoCompra.getCodigo() + XorStringDecoderA.decode(""))) != JOptionPane.YES_OPTION) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }
            if (ModuloManager.getInstance().isAtivo(Modulo.COMPRAS)) {
                // verifica se foi atendido o saldo dos itens com imposto calculado
                for (PedidoCompraItem itemPedido : itensPedido) {
                    // Only items with calculated tax are compared against their balance.
                    if (!itemPedido.isImpostoCalculado()) {
                        continue;
                    }
                    BigDecimal saldoNfPc = PedidoCompraItemRN.getInstance().buscaSaldoItemPedido(itemPedido);
                    // A zero balance skips the item, so it never triggers the warning.
                    if (saldoNfPc.compareTo(BigDecimal.ZERO) == 0)
                    {
                        continue;
                    }
                    // Quantity times conversion factor must equal the balance. Quantity 10 with
                    // factor 12 gives 120: a balance of 60 shows the warning, while 120 passes.
                    // The warning does not stop validation.
                    if (itemPedido.getQuantidade().multiply(itemPedido.getFatorConversao()).compareTo(saldoNfPc) != 0) {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode("") + pedidoCompra.getCodigo() + XorStringDecoderA.decode(""));
                    }
                }
            }
        }
    }

    /**
     * The confirmation uses a generic message for several rows and the first order's code for one
     * row. The code is looked up in both cases. On YES the orders are marked as invoiced and
     * errors go to tratarErro. The grid is re-filtered whatever the answer. F10 is bound on first
     * creation.
     */
    public UnicoButton getBotaoMarcarFaturado() {
        if (botaoMarcarFaturado == null) {
            botaoMarcarFaturado = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.FATURAR);
            botaoMarcarFaturado.setNomeAcao(XorStringDecoderA.decode(""));
            botaoMarcarFaturado.addActionListener(evento -> {
                List<Long> idsSelecionados;
                if (!Util.listNullOrEmpty((idsSelecionados = getTablePanel().getIdsSelecionados("")))) {
                    String codigo = PedidoCompraRN.getInstance().buscarValorPorID(idsSelecionados.get(0), XorStringDecoderA.decode("")).toString();
                    String mensagem = idsSelecionados.size() > 1 ? XorStringDecoderA.decode("")
                            : XorStringDecoderA.decode("") + codigo + XorStringDecoderA.decode("");
                    if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), mensagem) == JOptionPane.YES_OPTION) {
                        try {
                            PedidoCompraRN.getInstance().marcarFaturado(Contexto.getInstance().getSessao(), idsSelecionados);
                        } catch (UnicoMensagemUsuarioException e) {
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                    }
                    filtrar(null);
                }
            });
            configuraTeclaAtalho(KeyEvent.VK_F10, botaoMarcarFaturado.getActionPerformed());
        }
        return botaoMarcarFaturado;
    }

    /**
     * Lists only supplier entities. filtrar adds a supplier condition only when its value is
     * non-null and non-zero.
     */
    public UnicoEntidadeTableComboBox getComboFornecedor() {
        if (comboFornecedor == null) {
            comboFornecedor = new UnicoEntidadeTableComboBox(TipoEntidade.FORNECEDOR);
            comboFornecedor.setPreferredSize(new Dimension(200, 21));
        }
        return comboFornecedor;
    }

    public UnicoLabel getLabelFiltroStatus() {
        if (labelFiltroStatus == null) {
            labelFiltroStatus = new UnicoLabel(XorStringDecoderA.decode(""));
        }
        return labelFiltroStatus;
    }

    /**
     * A null entry is inserted at index 0 so the user can choose no status, in which case filtrar
     * adds no status condition. ABERTO is preselected, so the first load shows only that status.
     */
    public UnicoEnumComboBox<StatusPedidoCompra> getComboBoxFiltroStatus() {
        if (comboBoxFiltroStatus == null) {
            comboBoxFiltroStatus = new UnicoEnumComboBox<>(StatusPedidoCompra.class, XorStringDecoderA.decode(""));
            comboBoxFiltroStatus.insertItemAt(null, 0);
            comboBoxFiltroStatus.setSelectedItem(StatusPedidoCompra.ABERTO);
        }
        return comboBoxFiltroStatus;
    }

    public UnicoLabel getLabelFiltroFornecedor() {
        if (labelFiltroFornecedor == null) {
            labelFiltroFornecedor = new UnicoLabel("");
        }
        return labelFiltroFornecedor;
    }

    /**
     * Three choices. The selected index decides which date column filtrar compares against: index
     * 1 and 2 pick alternatives, and any other index keeps the default.
     */
    private UnicoComboBox getComboFiltroData() {
        if (comboFiltroData == null) {
            comboFiltroData = new UnicoComboBox("");
            comboFiltroData.addItem(XorStringDecoderA.decode(""));
            comboFiltroData.addItem(XorStringDecoderA.decode(""));
            comboFiltroData.addItem(XorStringDecoderA.decode(""));
            comboFiltroData.setSelectedItem(0);
        }
        return comboFiltroData;
    }

    public UnicoLabel getLabelFiltroDataEmissaoAte() {
        if (labelFiltroDataEmissaoAte == null) {
            labelFiltroDataEmissaoAte = new UnicoLabel(XorStringDecoderA.decode(""));
        }
        return labelFiltroDataEmissaoAte;
    }

    private UnicoDateField getDateEmissaoInicial() {
        if (dateEmissaoInicial == null) {
            dateEmissaoInicial = new UnicoDateField(XorStringDecoderA.decode(""));
        }
        return dateEmissaoInicial;
    }

    private UnicoDateField getDateEmissaoFinal() {
        if (dateEmissaoFinal == null) {
            dateEmissaoFinal = new UnicoDateField(XorStringDecoderA.decode(""));
        }
        return dateEmissaoFinal;
    }

    /**
     * Re-filters with idsFiltrar null, which also drops any id restriction set by filtrarPorID.
     */
    public UnicoButton getBotaoFiltrar() {
        if (botaoFiltrar == null) {
            botaoFiltrar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
            botaoFiltrar.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evento) {
                    filtrar(null);
                }
            });
        }
        return botaoFiltrar;
    }

    /**
     * Builds a new query from the header each call. Each condition gets a matching Referencia.
     * Filter ids restrict the grid to those orders, a null status or supplier is simply left out,
     * and a missing date leaves that bound open. The start date is passed as its ISO text, while
     * the end date is passed as a LocalDate.
     */
    private void filtrar(List<Long> idsFiltrar) {
        StatusPedidoCompra status = (StatusPedidoCompra) getComboBoxFiltroStatus().getSelectedItem();
        Long valorLong = getComboFornecedor().getValorLong();
        List<Condicao> condicoes = new ArrayList();
        List<Referencia> referencias = new ArrayList();
        // On the enterprise path a joined reference is added, and an empty branch selection adds
        // no branch condition at all. Otherwise rows are limited to the current branch's id.
        if (LicencaManager.getInstance().isEnterprise() && isPossuiLicencaCotacaoOnline) {
            referencias.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
            List<Filial> filiais = getComboFilialFiltro().getFiliais();
            if (!Util.listNullOrEmpty(filiais)) {
                condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.CONTIDO_EM,
                        filiais.stream().map(Filial::getId).toArray(Long[]::new)));
            }
        } else {
            referencias.add(new Referencia(XorStringDecoderA.decode("")));
            condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL,
                    Contexto.getInstance().getFilial().getId()));
        }
        // caso tenha ids informados, restringe a consulta a eles
        if (idsFiltrar != null) {
            referencias.add(new Referencia("", XorStringDecoderA.decode("")));
            condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.CONTIDO_EM, idsFiltrar.toArray(new Long[0])));
        }

        if (status != null) {
            referencias.add(new Referencia(XorStringDecoderA.decode("")));
            condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, status.getId().intValue()));
        }
        if (!Util.longNullOuZero(valorLong)) {
            referencias.add(new Referencia(XorStringDecoderA.decode("")));
            condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, valorLong));
        }

        String campoData = XorStringDecoderA.decode("");
        // Index 1 and 2 switch the date column; both date bounds below use the same column.
        if (getComboFiltroData().getSelectedIndex() == 1) {
            campoData = XorStringDecoderA.decode("");
        } else if (getComboFiltroData().getSelectedIndex() == 2) {
            campoData = XorStringDecoderA.decode("");
        }
        if (getDateEmissaoInicial().getLocalDate() != null) {
            referencias.add(new Referencia(campoData));
            condicoes.add(new Condicao(campoData, Operador.MAIOR_IGUAL_QUE, getDateEmissaoInicial().getLocalDate().toString()));
        }
        if (getDateEmissaoFinal().getLocalDate() != null) {
            referencias.add(new Referencia(campoData));
            condicoes.add(new Condicao(campoData, Operador.MENOR_IGUAL_QUE, getDateEmissaoFinal().getLocalDate()));
        }

        // The lists replace the controller's previous ones, so no condition carries over between
        // calls, then the table reloads.
        getTablePanel().getGridControler().setCondicoes(condicoes);
        getTablePanel().getGridControler().setReferencias(referencias);
        getTablePanel().atualizaTabela(false);
    }

    public UnicoButton getBotaoDuplicar() {
        if (botaoDuplicar == null) {
            botaoDuplicar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DUPLICAR);
            botaoDuplicar.setNomeAcao(XorStringDecoderA.decode(""));
            // Runs the inherited duplicar and shows any UnicoMensagemUsuarioException through
            // tratarErro instead of letting it escape the event.
            botaoDuplicar.addActionListener(evento -> {
                try {
                    duplicar();
                } catch (UnicoMensagemUsuarioException excecao) {
                    UnicoTratamentoExcecao.tratarErro(excecao);
                }
            });
        }
        return botaoDuplicar;
    }

    /**
     * Starts enabled here; the selection listener then enables or disables it from the selected
     * row's status.
     */
    public UnicoButton getBotaoCancelarSaldo() {
        if (botaoCancelarSaldo == null) {
            botaoCancelarSaldo = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), IconesFactory.Botoes.CANCELAR);
            botaoCancelarSaldo.addActionListener(evento -> {
                try {
                    cancelarSaldoPedido();
                } catch (UnicoMensagemUsuarioException excecao) {
                    UnicoTratamentoExcecao.tratarErro(excecao);
                }
            });
        }
        return botaoCancelarSaldo;
    }

    /**
     * Asks for a reason text and cancels the order's balance only when the selected id is non-null
     * and non-zero and the reason is not empty. The table is refreshed in every case, including
     * when the prompt is dismissed.
     */
    private void cancelarSaldoPedido() throws UnicoMensagemUsuarioException {
        Long id = getValorFromLinhaSelecionadaLong("");
        String motivo;
        if (!Util.longNullOuZero(id) && !Util.stringNullOrEmpty(
                motivo = JanelaEntradaTexto.mostraJanelaTexto(XorStringDecoderA.decode(""), 15)
        )) {
            PedidoCompraRN.getInstance().cancelarSaldoPedido(Contexto.getInstance().getSessao(), id, motivo);
        }
        atualizaTabela();
    }

    /**
     * If a child transaction already exists and a document with its id (plus the title suffix,
     * when present) is open, that document is brought forward and no new one is created. Otherwise
     * a new transaction is created, configured, bound to idBinding, titled with the suffix and
     * added as a document, with a wait cursor shown meanwhile.
     */
    protected void mostraTransacaoMesclada(Long idBinding) throws UnicoMensagemUsuarioException {
        if (transacaoFilha != null) {
            String idDocumento = getTransacaoFilha().getIdOriginal();
            String sufixoTituloJanela = getSufixoTituloJanela();
            if (!Util.stringNullOrEmpty(sufixoTituloJanela)) {
                idDocumento = idDocumento + XorStringDecoderA.decode("") + sufixoTituloJanela;
            }
            if (TrabalharComFrame.getDocument(idDocumento) != null) {
                TrabalharComFrame.activeDocument(idDocumento);
                return;
            }
        }
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        transacaoFilha = criaTransacaoFilha();
        if (transacaoFilha != null) {
            transacaoFilha.setIdPrograma(getIdPrograma());
            transacaoFilha.setModo(1);
            transacaoFilha.eventoExibirTransacao();
            transacaoFilha.getFormPanel().eventoMostraFormPanel(getTransacaoFilha());
            transacaoFilha.setIdBinding(idBinding);
            transacaoFilha.setComplementoTitulo(getSufixoTituloJanela());
            TrabalharComFrame.addDocument(transacaoFilha);
        }
        setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Reads the date fields directly, so it relies on the constructor having created them through
     * the header getters. It sets both dates and then filters to the given ids while keeping the
     * other header filters.
     */
    public void filtrarPorID(List<Long> idsSelecionados, LocalDate dataInicial, LocalDate dataFinal) {
        dateEmissaoInicial.setValor(dataInicial);
        dateEmissaoFinal.setValor(dataFinal);
        filtrar(idsSelecionados);
    }

    /**
     * Preselects the current branch, so the first enterprise query is restricted to it until the
     * user changes the selection. This combo is added to the header only under the enterprise and
     * online-quotation condition.
     */
    public UnicoFilialComboBox getComboFilialFiltro() {
        if (comboFilialFiltro == null) {
            comboFilialFiltro = new UnicoFilialComboBox(null, "", null, false);
            comboFilialFiltro.setPreferredSize(new Dimension(200, 20));
            comboFilialFiltro.setSelectPorId(Contexto.getInstance().getFilial().getId());
        }
        return comboFilialFiltro;
    }

}
