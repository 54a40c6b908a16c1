/*
 * Drives the approval window for one purchase quotation: the table lists the quotation's items for
 * approval, and saving turns the approved price takings into purchase orders. Saving runs in three
 * steps that share state. verificaGravar asks for confirmation, builds mapaTomadaPrecosAprovadas
 * from the selected rows and shows any order criticisms. grava then reads that map to update the
 * approved items and generate orders, keeping their ids, which depoisGravar uses to open the
 * purchase order list filtered to them. Two print buttons, with F9 and F8 shortcuts, open report
 * views for the same quotation.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.compras.CotacaoCompra;
import br.telnerio.commons.domain.pojo.compras.CotacaoCompraAprovacao;
import br.telnerio.commons.domain.pojo.compras.TomadaPreco;
import br.telnerio.commons.modulo.compras.regranegocio.CotacaoCompraRN;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraRN;
import br.telnerio.commons.modulo.compras.regranegocio.ProdutoCotacaoRN;
import br.telnerio.commons.modulo.compras.regranegocio.TomadaPrecoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.modulo.compras.relatorio.CotacaoAprovacaoCompraRelatorioView;
import br.telnerio.desktop.modulo.compras.relatorio.CotacaoFornecedorAusenteRelatorioView;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.sistema.UnicoCommandBar;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class CotacaoCompraAprovacaoTransacao extends JanelaTransacao<CotacaoCompraAprovacaoView> {
    private static final long serialVersionUID = -4985619181480549231L;

    /**
     * Fixed at construction; every save and print path reads its id, code, description or payment
     * condition.
     */
    private final CotacaoCompra cotacaoCompra;

    /**
     * Stays null until grava runs; depoisGravar only opens the order window when this holds at
     * least one id.
     */
    private List<Long> idsPedidosCompraGerados;

    private UnicoButton btnImprimirRelatorio;

    private UnicoButton btnImprimirFornecedorAusente;

    /**
     * Rebuilt in each verificaGravar and read by grava, so grava depends on the map from the check
     * that ran before it.
     */
    Map<Long, TomadaPreco> mapaTomadaPrecosAprovadas = new HashMap<>();

    /**
     * Delegates with modo 0, which leaves the window fully editable; only modo 4 changes the
     * setup.
     */
    public CotacaoCompraAprovacaoTransacao(final String idJanela, final CotacaoCompra cotacao) {
        this(idJanela, cotacao, 0);
    }

    public CotacaoCompraAprovacaoTransacao(final String idJanela, final CotacaoCompra cotacao, final int modo) {
        super(idJanela, XorStringDecoderA.decryptWithFixedKey("") + cotacao.getDescricao());
        this.cotacaoCompra = cotacao;

        this.setFormPanel(new CotacaoCompraAprovacaoView(cotacao));
        // Fills the table before carregaResumoFornecedor runs, because the supplier summary is
        // built from the view's loaded data.
        getFormPanel().getTableCotacaoAprovacao().setFonteDados(ProdutoCotacaoRN.getInstance().carregaCotacoesParaAprovacao(
                Contexto.getInstance().getSessao(), cotacao.getId(), true, false, null));
        getFormPanel().carregaResumoFornecedor();

        getFormPanel().getEditCodigoCotacao().setValor(String.valueOf(cotacao.getCodigo()));
        getFormPanel().getEditDescricaoCotacao().setValor(cotacao.getDescricao());

        getBtnGravar().setText(XorStringDecoderA.decryptWithFixedKey(""));

        addButtonAcao(getBtnImprimirRelatorio());
        addButtonAcao(getBtnImprimirFornecedorAusente());

        // modo 4: somente consulta, apenas a tabela e o botao fechar ficam ativos
        if (modo == 4) {
            configuraCampos(this, false, false);

            // Queued on the event thread so these settings take effect after the constructor has
            // returned, once configuraCampos has disabled every field.
            SwingUtilities.invokeLater(() -> {
                getFormPanel().getTableCotacaoAprovacao().setEnabled(true);
                getFormPanel().getComboComprador().setEnabled(false);
                getBtnFechar().setEnabled(true);
                setUltimoComponenteComFoco(getBtnFechar());
                setComponenteDefault(getBtnFechar());
            });
        }
    }

    @Override
    protected void verificaGravar() throws UnicoMensagemUsuarioException {
        // With no quotation the check does nothing, and super.verificaGravar is not called.
        if (cotacaoCompra != null) {
            // If the question dialog returns 1, the method returns early, so the map is not
            // rebuilt and super.verificaGravar does not run.
            if (MensagemSistema
                .showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                    0) == 1) {

                return;
            }

            mapaTomadaPrecosAprovadas.clear();
            // Only rows whose isSelecionado is true are sent, and the result replaces the whole
            // map rather than adding to it.
            mapaTomadaPrecosAprovadas = TomadaPrecoRN.getInstance().buscaTomadasPrecoAprovadas(
                ((CotacaoCompraAprovacaoView) getFormPanel()).getTableCotacaoAprovacao().getFonteDados().stream().filter(CotacaoCompraAprovacao::isSelecionado).collect(Collectors.toList()));

            List criticas;
            // The criticisms dialog appears only when the check returns at least one entry; an
            // empty or null list goes straight on to the parent check.
            if (!Util.listNullOrEmpty(criticas =
                TomadaPrecoRN.getInstance().verificaCriticasPedidoCompra(Contexto.getInstance().getSessao(), mapaTomadaPrecosAprovadas))) {
                final JanelaCriticasPedidoCompra janelaCriticas = new JanelaCriticasPedidoCompra(criticas);

                janelaCriticas.setVisible(true);

                // If the user does not confirm the criticisms, an exception stops the save.
                if (!janelaCriticas.isOk()) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
                }
            }

            super.verificaGravar();
        }
    }

    @Override
    protected void grava(final Sessao sessao) throws UnicoMensagemUsuarioException {
        // Takes every row in the table, selected or not; atualizaItensAprovados receives all of
        // them.
        final List<CotacaoCompraAprovacao> itensAprovados =
            ((CotacaoCompraAprovacaoView) getFormPanel()).getTableCotacaoAprovacao().getFonteDados();

        if (cotacaoCompra != null) {
            CotacaoCompraRN.getInstance().atualizaItensAprovados(Contexto.getInstance().getSessao(), cotacaoCompra, itensAprovados);

            // Every approved price taking gets the quotation's payment condition before the orders
            // are generated.
            mapaTomadaPrecosAprovadas.values().forEach(tomadaPreco -> tomadaPreco.setIdCondicaoPagamento(cotacaoCompra.getIdCondicaoPagamento()));
            // Groups the price takings by their quotation id; for example, takings with quotation
            // ids 5, 5 and 7 become {5: [first, second], 7: [third]}.
            final Map<Long, List<TomadaPreco>> idCotacaoCompraMapaTomada =
                mapaTomadaPrecosAprovadas.values().stream().collect(Collectors.groupingBy(TomadaPreco::getIdCotacaoCompra));
            // The buyer, consolidated-order flag, order branch and transfer-request flag are all
            // read from the form at save time.
            idsPedidosCompraGerados =
                PedidoCompraRN.getInstance().gerarPedidoCompraCotacoesAprovadas(sessao, idCotacaoCompraMapaTomada, Collections.singletonList(cotacaoCompra.getId()),
                    getFormPanel().getComboComprador().getValorLong(), getFormPanel().getChkGerarPedidoConsolidado().getValorBoolean(),
                    getFormPanel().getComboFilialPedidoCompra().getComboFilial().getValorLong(), getFormPanel().getChkGerarRequisicaoTransferencia().getValorBoolean());
        }
    }

    @Override
    protected void depoisGravar() throws UnicoMensagemUsuarioException {
        super.depoisGravar();

        // Opens the order list only after the parent post-save step has run, and only when grava
        // produced ids.
        if (!Util.listNullOrEmpty(idsPedidosCompraGerados)) {
            this.chamaJanelaPedidoCompra(idsPedidosCompraGerados);
        }
    }

    private void chamaJanelaPedidoCompra(final List<Long> idsPedidoCompra) {
        if (!Util.listNullOrEmpty(idsPedidoCompra)) {
            // Deferred to the event thread, so the window opens after depoisGravar has returned.
            SwingUtilities.invokeLater(() -> {
                try {
                    Janela janela = TrabalharComFrame.getJanela(XorStringDecoderA.decryptWithFixedKey(""));

                    // When no window with that id is open, one is created from the command bar's
                    // program entry 702, added as a document and then looked up again by its own
                    // id.
                    if (janela == null) {
                        final UnicoCommandBar bar = UnicoCommandBar.getInstance();
                        final JanelaTrabalharCom trabalharCom = (JanelaTrabalharCom) bar.getPrograma().get(702).getJanela();

                        TrabalharComFrame.addDocument(trabalharCom);

                        janela = TrabalharComFrame.getJanela(trabalharCom.getId());
                    }

                    // The cast expects the found window to be a PedidoCompraWW; filtrarPorID gets
                    // the order ids and the current date as both range dates.
                    PedidoCompraWW pedidoCompra = ((PedidoCompraWW) janela);
                    pedidoCompra.filtrarPorID(idsPedidoCompra, DataHoraFactory.getData(), DataHoraFactory.getData());

                    TrabalharComFrame.activeDocument(janela.getId());
                } catch (UnicoMensagemUsuarioException e) {
                    LogSistema.escreve(Log.INFO, XorStringDecoderA.decryptWithFixedKey(""), false);
                }
            });
        }
    }

    /**
     * Created on first call and reused after that, so the listener and the F9 shortcut are
     * registered once.
     */
    public UnicoButton getBtnImprimirRelatorio() {
        if (this.btnImprimirRelatorio == null) {
            this.btnImprimirRelatorio = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.IMPRIMIR);
            this.btnImprimirRelatorio.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            this.btnImprimirRelatorio.addActionListener(evento -> {
                final List<CotacaoCompraAprovacao> itensAprovados =
                    ((CotacaoCompraAprovacaoView) getFormPanel()).getTableCotacaoAprovacao().getFonteDados();

                // When the table is empty nothing happens, so no report view is opened.
                if (!itensAprovados.isEmpty()) {
                    try {
                        final String subTitulo =
                            cotacaoCompra.getCodigo() + XorStringDecoderA.decryptWithFixedKey("") + cotacaoCompra.getDescricao();

                        // The report gets the current branch's id, the quotation id, a subtitle
                        // built from the code and description, and the table rows as they are now.
                        TrabalharComFrame.addDocument(new CotacaoAprovacaoCompraRelatorioView(Contexto.getInstance().getFilial().getId(),
                                cotacaoCompra.getId(), subTitulo, itensAprovados));
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });

            configuraTeclaAtalho(KeyEvent.VK_F9, btnImprimirRelatorio.getActionPerformed());
        }

        return this.btnImprimirRelatorio;
    }

    /**
     * Created on first call and reused, like the report button, with F8 as its shortcut.
     */
    public UnicoButton getBtnImprimirFornecedorAusente() {
        if (this.btnImprimirFornecedorAusente == null) {
            this.btnImprimirFornecedorAusente = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.IMPRIMIR);
            this.btnImprimirFornecedorAusente.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            this.btnImprimirFornecedorAusente.addActionListener(evento -> {
                // Unlike the approval report, this one does not check the table and always opens a
                // view for the quotation id; errors go to the shared error handler.
                try {
                    final String subTitulo =
                        cotacaoCompra.getCodigo() + XorStringDecoderA.decryptWithFixedKey("") + cotacaoCompra.getDescricao();

                    TrabalharComFrame.addDocument(new CotacaoFornecedorAusenteRelatorioView(cotacaoCompra.getId(), subTitulo));
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });

            configuraTeclaAtalho(KeyEvent.VK_F8, btnImprimirFornecedorAusente.getActionPerformed());
        }

        return this.btnImprimirFornecedorAusente;
    }
}
