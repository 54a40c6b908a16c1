/*
 * Backs the desktop list window for service orders: it loads and filters the grid and colours each
 * row by status, and it runs the per-order actions through OrdemServicoRN and related business
 * classes. The constructor reads the branch flags and the service-order configuration, then
 * installs the row listener, the cell renderer, the column customizer, the legend, the buttons and
 * the filter form, and finally clicks the search button so filtrar loads the first page. Selection
 * changes call configuraBotoes, which enables or disables the actions from the row's status and
 * the user's preferences. The action methods share a pattern: they re-read the order by id,
 * compare it with the row shown, run the business call between ConnectionSql.inicioTransacao and
 * ConnectionSql.commit, and then call atualizaTabela. The state they share is
 * configuracaoOrdemServico, the PAF flags, and widgets and helpers that are created lazily by
 * their getters.
 */
package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoPerguntaUsuarioException;
import br.telnerio.commons.core.importacao.ImpressaoDocumentoResultado;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ImpressaoAdicionalListener;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Email;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.ContatoEntidade;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Extras;
import br.telnerio.commons.domain.pojo.ModeloImpressaoCabecalho;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.OrdemServicoDadosFinanceiroFaturamento;
import br.telnerio.commons.domain.pojo.OrdemServicoItem;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusDataOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.StatusOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoAvisoFinalizacaoOS;
import br.telnerio.commons.domain.pojo.enuns.TipoGeracaoFaturamentoOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.pvdav.DavSaidaImpressao;
import br.telnerio.commons.domain.pojo.vendas.TipoLiberacaoUsuarioVendas;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoOrdemServicoCommonRN;
import br.telnerio.commons.domain.regranegocio.ExtrasCommonRN;
import br.telnerio.commons.domain.regranegocio.ModeloImpressaoCabecalhoRN;
import br.telnerio.commons.modulo.c3po.sms.provedor.ProvedorSMSFactory;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PreferenciaUsuarioRN;
import br.telnerio.commons.modulo.entidade.regranegocio.ContatoEntidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.ordemservico.impressao.ImpressaoOrdemServico;
import br.telnerio.commons.modulo.ordemservico.regranegocio.ConfiguracaoOrdemServicoRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.FaturadorOrdemServico;
import br.telnerio.commons.modulo.ordemservico.regranegocio.ObjetoRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoItemRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoRN;
import br.telnerio.commons.modulo.vendas.AcaoEscolhidaClienteComAtraso;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.desktop.CustomizadorJanelaConfiguracaoGrid;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoLegenda;
import br.telnerio.desktop.UnicoMenuItem;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.UnicoTableListener;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.impressao.ImprimirModeloConfigurado;
import br.telnerio.desktop.modulo.notafiscal.ww.InutilizarNumeracaoNfeManagerView;
import br.telnerio.desktop.modulo.notafiscal.ww.JanelaEscolhaOperacaoFiscal;
import br.telnerio.desktop.modulo.notafiscal.ww.NotaFiscalTransacao2;
import br.telnerio.desktop.modulo.ordemservico.impressao.ImpressaoOSUtil;
import br.telnerio.desktop.modulo.vendas.ww.ControleLiberacaoPorUsuarioSupervisor;
import br.telnerio.desktop.modulo.vendas.ww.JanelaRastreabilidade;
import br.telnerio.desktop.modulo.vendas.ww.VerificaDocumentosAtrasadosNaVenda;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.ConfiguradorCamposExtraTransacao;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

import unnamed.XorStringDecoderA;

/**
 * List window for service orders, typed on OrdemServicoRN. It adds filtering, status colouring and
 * service-order actions to the generic grid, and it overrides excluir, alterar, duplicar,
 * criaTransacaoFilha and antesReconfigurarTablePanel so these behave in a service-order way.
 */
public class OrdemServicoWW extends JanelaTrabalharCom<OrdemServicoRN> {

    /**
     * The action widgets below stay null until their getter first runs. Reach them only through
     * the getters, so that each listener and keyboard shortcut is attached exactly once.
     */
    private UnicoButton btnIniciaServico;
    private UnicoButton btnFinalizaServico;
    private UnicoButton btnEventos;
    private UnicoButton btnRetirada;
    private UnicoSplitButton btnMenuFaturar;
    private UnicoSplitButton btnMenu;
    private UnicoMenuItem btnMesclar;
    private UnicoMenuItem btnRastreabilidade;
    private UnicoButton btnFaturar;
    private UnicoButton btnReabrir;
    private UnicoButton btnEmail;
    private UnicoButton btnWhatsApp;
    private UnicoButton btnEstornar;
    private UnicoButton btnConfigurarExtras;

    /**
     * Filter combos: one for the order status and one for which date column the date range applies
     * to. Their item listeners call filtrar, so a selection change reloads the grid at once.
     */
    private UnicoEnumComboBox<StatusOrdemServico> comboStatusOrdem;
    private UnicoEnumComboBox<StatusDataOrdemServico> comboStatusDataOrdem;

    private UnicoForm formFiltroOS;
    private UnicoTextField txtNumeroSerie;

    /**
     * Date range bounds for the filter. The start defaults from getDataInicio and the end defaults
     * to today. filtrar reads them only when the date combo has items.
     */
    private UnicoDateField txtDataInicio;
    private UnicoDateField txtDataFim;
    private UnicoButton btnPesquisa;
    /**
     * Loaded in the constructor and read by the row listener, the button wiring, the credit-limit
     * check in iniciaOrdemServico and gerarNotaFiscal. getDescricaoColuna also reassigns it, so a
     * later read may see that newer copy.
     */
    private ConfiguracaoOrdemServico configuracaoOrdemServico;
    /**
     * Set once in the constructor from FilialRN for the current session. aplicaRegraPafEcf gates
     * the duplicate check, and the combined flag changes the delete label, the delete message and
     * how alteration is enabled.
     */
    private final boolean aplicaRegraPafEcf;
    private boolean aplicaRegraPafNfce;
    private final boolean aplicaRegraPafEcfOuPafNfce;
    /**
     * Lazily created helpers used only by validaEscolhaLiberacaoAtraso. They are kept on the
     * window, so whatever state they hold carries over between starts of different orders.
     */
    private VerificaDocumentosAtrasadosNaVenda verificacaoClienteComAtraso;
    private ControleLiberacaoPorUsuarioSupervisor controleLiberacaoPorUsuarioSupervisor;

    /**
     * Builds the whole window. The order of steps matters because later steps read earlier
     * results: the configuration must be loaded before the row listener and the button wiring use
     * it, and the filter form must exist before the search button is clicked.
     */
    public OrdemServicoWW() throws UnicoMensagemUsuarioException {
        super(null, XorStringDecoderA.decode(""));
        // Sets the business rule first, since the grid and the inherited actions work through it.
        setRegraNegocio(OrdemServicoRN.getInstance());

        this.aplicaRegraPafEcf = FilialRN.getInstance().aplicaRegrasDoPafEcf(Contexto.getInstance().getSessao());
        this.aplicaRegraPafNfce = FilialRN.getInstance().aplicaRegrasDoPafNfce(Contexto.getInstance().getSessao());
        // Combined flag, true when either PAF rule set applies to the branch.
        this.aplicaRegraPafEcfOuPafNfce = aplicaRegraPafEcf || aplicaRegraPafNfce;

        setBtnDuplicarVisible(true);
        // Loaded before the row listener is installed, because inicioCarga dereferences it at the
        // start of every grid load.
        this.configuracaoOrdemServico = ConfiguracaoOrdemServicoRN.getInstance().buscarPorIdFilial(Contexto.getInstance().getSessao());
        // Row listener that replaces the value in a total column while the grid loads, so the
        // shown amount depends on the order's status and on which instalments are settled.
        this.getTablePanel().addUnicoTableListener(new UnicoTableListener() {

            // Cached once per load in inicioCarga, so carregaLinha does not query the
            // configuration for each row.
            private boolean cupomNfe;

            @Override
            public void inicioCarga() {
                // True only when invoicing produces a coupon plus a service note. For invoiced or
                // withdrawn orders this decides whether an outstanding amount is computed at all.
                cupomNfe = configuracaoOrdemServico.getTipoGeracaoFaturamentoOS().equals(TipoGeracaoFaturamentoOrdemServico.CUPOM_NFSE);
            }

            // Runs for each loaded row and rewrites the total entry in the row map only when the
            // status key is present. Unbilled orders keep the item total. Invoiced, partially
            // invoiced, NF/DAV-invoiced and withdrawn orders get zero, or, in coupon-plus-NFS-e
            // mode, the unsettled part of the service and product totals.
            @Override
            public void carregaLinha(int indice, Map<String, Object> dados) {
                //Status
                if (dados.containsKey(XorStringDecoderA.decode(""))) {
                    Integer statusId = (Integer) dados.get(XorStringDecoderA.decode(""));
                    // Starts at zero, so an invoiced order outside coupon-plus-NFS-e mode shows
                    // 0.00.
                    BigDecimal valorTotalItens = BigDecimal.ZERO;
                    // Missing service or product totals count as zero, so the additions below
                    // never see null.
                    BigDecimal valorTotalServicos = (BigDecimal) dados.get(XorStringDecoderA.decode(""));
                    if (valorTotalServicos == null) {
                        valorTotalServicos = BigDecimal.ZERO;
                    }
                    BigDecimal valorTotalProdutos = (BigDecimal) dados.get(XorStringDecoderA.decode(""));
                    if (valorTotalProdutos == null) {
                        valorTotalProdutos = BigDecimal.ZERO;
                    }

                    // Para ordens de servico já faturadas ou retiradas
                    if (StatusOrdemServico.FATURADA.getId().equals(statusId)
                            || StatusOrdemServico.FATURADO_PARCIALMENTE.getId().equals(statusId)
                            || StatusOrdemServico.FATURADA_POR_NF_DAVOS.getId().equals(statusId)
                            || StatusOrdemServico.RETIRADA.getId().equals(statusId)) {
                        // Se for Cupom + NFSe; caso contrário o valor fica zerado
                        if (cupomNfe) {
                            // Verifica se parcela de serviço/produto está quitada
                            boolean isQuitadoServico = EnumSimNao.SIM.getId().equals(
                                    dados.get(XorStringDecoderA.decode("")));
                            // Each flag is true only when the row value equals the id of
                            // EnumSimNao.SIM. A null or absent value counts as not settled.
                            boolean isQuitadoProduto = EnumSimNao.SIM.getId().equals(
                                    dados.get(XorStringDecoderA.decode("")));
                            // Se nenhuma estiver quitada, pega valor total dos itens
                            if (!isQuitadoServico && !isQuitadoProduto) {
                                // When neither flag is settled, the full item total is used and no
                                // discount is applied again.
                                valorTotalItens = (BigDecimal) dados.get(XorStringDecoderA.decode(""));
                            } // Senão fica o valorTotalItens zerado e vai somando
                            else {
                                // Somar valores apenas das parcelas não quitadas
                                if (!isQuitadoServico) {
                                    // Trace with products 100 and services 50: if only the first
                                    // flag is settled, the result is 0 + 50 = 50. If only the
                                    // second is settled, the result is 100. When neither is
                                    // settled, the branch above applies.
                                    valorTotalItens = valorTotalProdutos;
                                }
                                if (!isQuitadoProduto) {
                                    valorTotalItens = valorTotalItens.add(valorTotalServicos);
                                }
                                // Com base na soma não quitada, reaplica o percentual
                                BigDecimal percentualDescontoTotal = (BigDecimal) dados.get(XorStringDecoderA.decode(""));
                                if (percentualDescontoTotal != null) {
                                    // The row's total-discount percentage is applied again to the
                                    // partial sum through Util.valorComDesconto at scale 2. When
                                    // the percentage is null the partial sum is left as it is.
                                    valorTotalItens = Util.valorComDesconto(valorTotalItens, percentualDescontoTotal, 2);
                                }
                            }
                        }
                    } // Para ordens de serviços ainda não faturadas, pega o total dos itens
                    else {
                        valorTotalItens = (BigDecimal) dados.get(XorStringDecoderA.decode(""));
                    }
                    // The result is stored back at two decimals with half-even rounding, so 10.125
                    // becomes 10.12 and 10.135 becomes 10.14.
                    dados.put(XorStringDecoderA.decode(""), valorTotalItens.setScale(2, BigDecimal.ROUND_HALF_EVEN));
                }
            }

            @Override
            public void finalCarga() {

            }
        });

        montaJanela();

        // Auto-resize is turned off so the columns keep their configured widths and the grid
        // scrolls horizontally.
        getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        setColunaID("");
        setColunaDescricao(XorStringDecoderA.decode(""));

        // The delete button's label depends on whether PAF rules apply, matching excluir, which
        // cancels the order and passes the PAF flag.
        if (aplicaRegraPafEcfOuPafNfce) {
            this.getBtnExcluir().setText(XorStringDecoderA.decode(""));
        } else {
            this.getBtnExcluir().setText(XorStringDecoderA.decode(""));
        }

        // Every selection change recomputes which actions are enabled for the newly selected row.
        this.getTable().getSelectionModel().addListSelectionListener((ListSelectionEvent e) -> {
            configuraBotoes();
        });
        // Only the status column is painted with the palette colour of its status. Every other
        // cell, and status ids that match no enum value, are set back to white, because Swing
        // renderers reuse the same component from cell to cell.
        getTablePanel().setConfiguradorTableCellRenderer((componente, linha, coluna) -> {
            if (coluna == getTable().getIndexColuna(XorStringDecoderA.decode(""))) {
                Integer statusId = (Integer) getTablePanel().getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), linha);
                StatusOrdemServico status;
                if ((status = EnumUtils.getPorId(StatusOrdemServico.class, statusId)) != null) {
                    componente.setBackground(status.getPaleta().getCor());
                } else {
                    componente.setBackground(Color.WHITE);
                }
            } else {
                componente.setBackground(Color.WHITE);
            }
        });

        // Grid customizer. It supplies headers for extra-field and object columns, and it hides
        // price-related detail columns from users who may not see service-order prices.
        this.getTablePanel().setCustomizadorJanelaConfiguracaoGrid(new CustomizadorJanelaConfiguracaoGrid() {
            @Override
            public String getDescricaoColuna(String nomeColuna, String nomeTabela) {
                //campo extra
                if (nomeTabela.equals(OrdemServicoRN.getInstance().getTabela())) {
                    // The extra-field table is configured per branch. When no Extras record exists
                    // for it, the method goes on to the object check and may return null.
                    String campoExtra = ConfiguracaoOrdemServicoRN.getInstance().getTabelaCampoExtra(Contexto.getInstance().getFilial().getId());
                    Extras e;
                    if ((e = ExtrasCommonRN.getInstance().buscarPorNomeTabela(campoExtra)) != null) {
                        if (nomeColuna.matches(XorStringDecoderA.decode(""))) {
                            // Reads the Extras property whose name equals the column name, so the
                            // header comes from the configured label stored on that record.
                            return (String) BeanUtil.get(e, nomeColuna);
                        }
                    }
                }
                //objeto
                if (nomeTabela.equals(ObjetoRN.getInstance().getTabela()) && nomeColuna.matches(XorStringDecoderA.decode(""))) {
                    try {
                        // Reloads the configuration for the session on each such call and
                        // overwrites the shared field. A missing configuration returns null. A
                        // user-message failure is rethrown as an unchecked UnicoException.
                        configuracaoOrdemServico = ConfiguracaoOrdemServicoCommonRN.getInstance().buscarPorIdFilial(Contexto.getInstance().getSessao());
                        if (configuracaoOrdemServico == null) {
                            return null;
                        }
                        return configuracaoOrdemServico.getDescricao();
                    } catch (UnicoMensagemUsuarioException ex) {
                        throw new UnicoException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }
                }
                return null;
            }

            // Returns false only when all of these hold: the column matches one specific name, the
            // user lacks permission to see service-order prices, and the value equals one of two
            // labels. Null arguments and any other column are allowed.
            @Override
            public boolean verificaPermissaoUsuarioColunaValor(String nomeColuna, String valor) {
                if (nomeColuna == null || valor == null) {
                    return true;
                }
                if (!nomeColuna.equalsIgnoreCase(XorStringDecoderA.decode(""))) {
                    return true;
                }
                if (Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteVisualizarPrecoOS()) {
                    return true;
                }
                boolean colunaLabelItens = valor.equalsIgnoreCase(XorStringDecoderA.decode(""));
                boolean colunaLabelParcelas = valor.equalsIgnoreCase(XorStringDecoderA.decode(""));
                if (colunaLabelItens || colunaLabelParcelas) {
                    return false;
                }
                return true;
            }
        });

        // Adds one footer legend entry per status flagged to show in the legend, using the same
        // palette colour as the cell renderer.
        Stream.of(StatusOrdemServico.values())
                .filter(StatusOrdemServico::isMostrarNaLegenda)
                .forEach(status -> addComponenteRodape(new UnicoLegenda(status.getPaleta().getCor(), status.getDescricao())));

        // Start and finish are top-level actions. The rest go into the dropdown menu, which is
        // added as an action last.
        addButtonAcao(getBtnIniciaServico());
        addButtonAcao(getBtnFinalizaServico());
        getBtnMenu().add(getBtnEventos());
        getBtnMenu().add(getBtnEmail());
        getBtnMenu().add(getBtnWhatsApp());
        getBtnMenu().add(getBtnReabrir());
        getBtnMenu().add(getBtnRetirada());
        // The extras configurator is offered only while that licensed feature is active.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONFIGURADOR_CAMPOS_ADICIONAIS)) {
            getBtnMenu().add(getBtnConfigurarExtras());
        }

        // Plain F9 opens the e-mail notification. WhatsApp uses F9 with a modifier, bound in its
        // getter.
        configuraTeclaAtalho(KeyEvent.VK_F9, getBtnEmail().getActionPerformed());

        // Merging orders is offered only when invoicing produces a coupon, with or without NFS-e.
        if (configuracaoOrdemServico.getTipoGeracaoFaturamentoOS() == TipoGeracaoFaturamentoOrdemServico.CUPOM
                || configuracaoOrdemServico.getTipoGeracaoFaturamentoOS() == TipoGeracaoFaturamentoOrdemServico.CUPOM_NFSE) {
            getBtnMenu().add(getBtnMesclar());
        }
        // Invoice and reverse buttons appear only when the fiscal note module is active and the
        // invoicing type produces an NF-e or NFS-e.
        if (ModuloManager.getInstance().isAtivo(Modulo.NOTAFISCAL)
                && configuracaoOrdemServico.getTipoGeracaoFaturamentoOS().in(TipoGeracaoFaturamentoOrdemServico.NFE,
                TipoGeracaoFaturamentoOrdemServico.NFE_NFSE, TipoGeracaoFaturamentoOrdemServico.CUPOM_NFSE)) {
            addButtonAcao(getBtnFaturar());
            addButtonAcao(getBtnEstornar());
        }

        // The form must be built here because the click below runs filtrar, which reads the
        // comboStatusOrdem field directly instead of going through its getter.
        addComponenteCabecalho(criaPainelPesquisa());

        // Runs the first search, which applies the saved filters and loads the grid.
        getBtnPesquisa().doClick();

        // Totalizador apenas para usuários que podem visualizar preços da OS
        if (Contexto.getInstance().getSessao().getUsuario().getPreferenciaUsuario().isPermiteVisualizarPrecoOS()) {
            getTablePanel().doUseTotalizador(true);
        }

        // Extra print option for the selected order. When ImpressaoOSUtil reports that the output
        // went to the ECF, a warning is shown, and the grid is refreshed after printing.
        this.addImpressaoAdicional(XorStringDecoderA.decode(""), new ImpressaoAdicionalListener() {
            @Override
            public String getDescricao() {
                return "";
            }

            @Override
            public String getIcone() {
                return null;
            }

            @Override
            public void imprimir() throws UnicoMensagemUsuarioException {
                if (OrdemServicoWW.this.isLinhaSelecionada()) {
                    DavSaidaImpressao davSaidaImpressao = new ImpressaoOSUtil().imprimir(Contexto.getInstance().getSessao(), OrdemServicoWW.this.getValorFromLinhaSelecionadaLong(""));
                    if (davSaidaImpressao == DavSaidaImpressao.ECF) {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }
                    OrdemServicoWW.this.atualizaTabela();
                }
            }
        });

        // Extra print option that prints the configured equipment-delivery receipt model for the
        // selected order.
        this.addImpressaoAdicional(XorStringDecoderA.decode(""), new ImpressaoAdicionalListener() {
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
                if (OrdemServicoWW.this.isLinhaSelecionada()) {
                    ImprimirModeloConfigurado.imprimir(Contexto.getInstance().getSessao(), TipoModelo.RECIBO_ENTREGA_EQUIPAMENTO,
                            OrdemServicoWW.this.getValorFromLinhaSelecionadaLong(""));
                }
            }
        });

        // Extra print option that prints the configured technical report model for the selected
        // order.
        this.addImpressaoAdicional(XorStringDecoderA.decode(""), new ImpressaoAdicionalListener() {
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
                if (OrdemServicoWW.this.isLinhaSelecionada()) {
                    ImprimirModeloConfigurado.imprimir(Contexto.getInstance().getSessao(), TipoModelo.LAUDO_TECNICO,
                            OrdemServicoWW.this.getValorFromLinhaSelecionadaLong(""));
                }
            }
        });

        // Traceability is appended last, after the menu items above, and only then is the menu
        // itself added as an action.
        getBtnMenu().add(getBtnRastreabilidade());

        addButtonAcao(getBtnMenu());
    }

    /**
     * Created on first call with the user's last saved status. The item listener is added after
     * that selection is set, so setting the saved value does not trigger a search during
     * construction.
     */
    private UnicoEnumComboBox<StatusOrdemServico> getComboStatusOrdem() {
        if (comboStatusOrdem == null) {
            comboStatusOrdem = new UnicoEnumComboBox<>(StatusOrdemServico.class, true, XorStringDecoderA.decode(""));
            comboStatusOrdem.setSelectedItem(Contexto.getInstance().getUsuario()
                    .getPreferenciaUsuario().getUltimoStatusOrdemServico());

            comboStatusOrdem.addItemListener((ItemEvent arg0) -> {
                try {
                    filtrar();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return comboStatusOrdem;
    }

    /**
     * The items come from the grid's current columns, so the combo offers only date options the
     * grid can filter on. The saved choice is restored only when it is still among those items.
     */
    public UnicoEnumComboBox<StatusDataOrdemServico> getComboStatusDataOrdem() {
        if (comboStatusDataOrdem == null) {
            List<StatusDataOrdemServico> listaStatus = getListaStatusDataOrdemServico();
            comboStatusDataOrdem = new UnicoEnumComboBox<>(StatusDataOrdemServico.class, listaStatus, false, "");
            StatusDataOrdemServico statusSalvoPreferencia;
            if ((statusSalvoPreferencia = Contexto.getInstance().getUsuario().getPreferenciaUsuario().getUltimoStatusDataOrdemServico()) != null
                    && listaStatus.contains(statusSalvoPreferencia)) {
                comboStatusDataOrdem.setValor(Contexto.getInstance().getUsuario().getPreferenciaUsuario().getUltimoStatusDataOrdemServico());
            }
            comboStatusDataOrdem.addItemListener((ItemEvent arg0) -> {
                try {
                    filtrar();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return comboStatusDataOrdem;
    }

    public UnicoTextField getTxtNumeroSerie() {
        if (txtNumeroSerie == null) {
            // Serial-number filter. filtrar adds a subquery condition for it only when the text is
            // non-empty.
            txtNumeroSerie = new UnicoTextField(20, XorStringDecoderA.decode(""));
            txtNumeroSerie.setPreferredSize(new Dimension(100, 20));
        }
        return txtNumeroSerie;
    }

    private UnicoButton getBtnEmail() {
        if (btnEmail == null) {
            btnEmail = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.EMAIL);
            btnEmail.setNomeAcao(XorStringDecoderA.decode(""));
            btnEmail.setText(XorStringDecoderA.decode(""));
            // Errors from sending, such as a missing selection or PAF blocks, are shown to the
            // user and not propagated.
            btnEmail.addActionListener((ActionEvent arg0) -> {
                try {
                    enviarNotificacaoOS(TipoNotificacao.EMAIL);
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });

        }
        return btnEmail;
    }

    private UnicoButton getBtnWhatsApp() {
        if (btnWhatsApp == null) {
            btnWhatsApp = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.WHATSAPP);
            btnWhatsApp.setNomeAcao(XorStringDecoderA.decode(""));
            btnWhatsApp.setText(XorStringDecoderA.decode(""));
            btnWhatsApp.addActionListener((ActionEvent arg0) -> {
                try {
                    enviarNotificacaoOS(TipoNotificacao.WHATSAPP);
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });

            // Same F9 key as e-mail but with modifier mask 128, so the two shortcuts do not clash.
            configuraTeclaAtalho(KeyEvent.VK_F9, 128, btnWhatsApp.getActionPerformed());
        }
        return btnWhatsApp;
    }

    private UnicoButton getBtnEstornar() {
        if (btnEstornar == null) {
            btnEstornar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PROCESSAR);
            btnEstornar.setNomeAcao(XorStringDecoderA.decode(""));
            // estornarFaturamento sets a wait cursor. The default cursor is restored after it
            // returns or after a user-message error has been handled.
            btnEstornar.addActionListener((ActionEvent arg0) -> {
                try {
                    estornarFaturamento();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
                this.setCursor(Cursor.getDefaultCursor());
            });
        }
        return btnEstornar;
    }

    /**
     * The filter form is the whole search panel placed in the window header.
     */
    private JPanel criaPainelPesquisa() {
        return getFormFiltroOS();
    }

    /**
     * Lays out the filter fields in one row. The date combo and both date fields are hidden when
     * the grid has no column any date option can filter on.
     */
    private UnicoForm getFormFiltroOS() {
        if (formFiltroOS == null) {
            formFiltroOS = new UnicoForm();
            formFiltroOS.setMargem(0, 10, 0, 0);
            formFiltroOS.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboStatusOrdem(), 30, false);
            formFiltroOS.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboStatusDataOrdem(), 20, false);
            formFiltroOS.addFormComponente(XorStringDecoderA.decode(""), null, getTxtDataInicio(), 15, false);
            formFiltroOS.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDataFim(), 15, false);
            formFiltroOS.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNumeroSerie(), 20, false);
            formFiltroOS.addFormComponente(XorStringDecoderA.decode(""), null, getBtnPesquisa(), 15, false);

            getComboStatusDataOrdem().setVisible(getComboStatusDataOrdem().getItemCount() > 0);
            getTxtDataInicio().setVisible(getComboStatusDataOrdem().getItemCount() > 0);
            getTxtDataFim().setVisible(getComboStatusDataOrdem().getItemCount() > 0);

            // pack and then repack, so the size is recomputed after the visibility changes above.
            formFiltroOS.pack();
            formFiltroOS.repack();
        }
        return formFiltroOS;
    }

    /**
     * Rebuilds the grid conditions from the filter widgets, saves the chosen status and date
     * option to the user's preferences, and reloads the table. The conditions are cleared first,
     * so each search replaces the previous one instead of adding to it.
     */
    private void filtrar() throws UnicoMensagemUsuarioException {
        this.getTablePanel().getGridControler().limparCondicoes();

        StatusOrdemServico status = this.comboStatusOrdem.getSelectedItem();
        StatusDataOrdemServico statusData = getComboStatusDataOrdem().getSelectedItem();
        Map<String, Object> preferencias = new HashMap<>();

        // With no status selected no condition is added, and 0 is saved as the preference.
        Integer statusId = 0;
        if (status != null) {
            this.getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, status.getId().intValue()));
            statusId = status.getId();
        }
        preferencias.put(XorStringDecoderA.decode(""), statusId);
        Contexto.getInstance().getUsuario().getPreferenciaUsuario().setUltimoStatusOrdemServico(status);

        // Date conditions apply only when the grid offers at least one date option, which is the
        // same rule that hides the date fields.
        if (getComboStatusDataOrdem().getItemCount() > 0) {
            String coluna = XorStringDecoderA.decode("");

            // The selected option's first table column is used only if that column is shown in the
            // grid. Otherwise the default column above stays in effect.
            if (statusData != null) {
                if (isCampoFiltroVisivel(statusData.getCampoTabela()[0])) {
                    coluna = statusData.getCampoTabela()[0];
                }
                preferencias.put(XorStringDecoderA.decode(""), statusData.getId());
                Contexto.getInstance().getUsuario().getPreferenciaUsuario().setUltimoStatusDataOrdemServico(statusData);
            }

            LocalDate dataInicio;
            if ((dataInicio = getTxtDataInicio().getLocalDate()) != null) {
                // Each bound is optional, so a single date gives an open-ended range.
                this.getTablePanel().getGridControler().addCondicao(new Condicao(coluna, Operador.MAIOR_IGUAL_QUE, dataInicio));
            }
            LocalDate dataFim;
            if ((dataFim = getTxtDataFim().getLocalDate()) != null) {
                // The end bound is moved to 23:59 on the chosen day, so end date D becomes D 23:59
                // and records from that day are included.
                LocalDateTime fim = DataHoraFactory.of(dataFim, LocalTime.of(23, 59));
                this.getTablePanel().getGridControler().addCondicao(new Condicao(coluna, Operador.MENOR_IGUAL_QUE, fim));
            }
        }

        // Preferences are written on every search, including searches caused by combo item events.
        PreferenciaUsuarioRN.getInstance().alteraPreferencia(Contexto.getInstance().getUsuario().getId(), preferencias);

        if (!Util.stringNullOrEmpty(getTxtNumeroSerie().getValorString())) {
            // Builds a subselect that matches the typed serial number, and limits the grid to
            // orders contained in its result.
            USelect usql = new USelect(XorStringDecoderA.decode(""));
            usql.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
            usql.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
            usql.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, getTxtNumeroSerie().getValorString()));
            this.getTablePanel().getGridControler().addCondicao(new Condicao("", Operador.CONTIDO_EM, usql));
        }

        atualizaTabela();
    }

    /**
     * Starts or resumes the selected order. It returns silently when there is no selection, when
     * the order no longer exists or when its status is not ABERTA, AGENDADA or PAUSADA. It shows a
     * warning and refreshes when the row's status differs from the stored one.
     */
    private void iniciaOrdemServico() throws UnicoMensagemUsuarioException {
        if (!isLinhaSelecionada()) {
            return;
        }
        Long osId = getValorFromLinhaSelecionadaLong("");
        OrdemServico o = OrdemServicoRN.getInstance().buscarPorId(osId);
        if (o == null) {
            return;
        }
        // Guards against acting on a stale row: another user may have changed the status since the
        // grid was loaded.
        if (this.getValorFromLinhaSelecionadaInt(XorStringDecoderA.decode("")) != o.getStatus().intValue()) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            atualizaTabela();
            return;
        }
        StatusOrdemServico status = EnumUtils.getPorId(StatusOrdemServico.class, o.getStatus());
        if (!StatusOrdemServico.ABERTA.equals(status) && !StatusOrdemServico.AGENDADA.equals(status)
                && !StatusOrdemServico.PAUSADA.equals(status)) {
            return;
        }

        // Throws, and so aborts the start, when the customer is in arrears and the chosen release
        // is cancelled or not satisfied.
        validaEscolhaLiberacaoAtraso(o.getIdCliente(), o);

        // Dialog that collects the technician and the start time. Nothing changes unless it ends
        // with OK.
        JanelaIniciaOrdemServico janela = new JanelaIniciaOrdemServico(getValorFromLinhaSelecionadaLong(""));
        janela.setVisible(true);

        if (janela.isOk()) {
            Long idTecnico = janela.getTecnico();
            LocalDateTime dataInicio = janela.getDataInicioOS();
            // A paused order is resumed with only the technician. The chosen start time and the
            // credit-limit check are not used on this path.
            if (StatusOrdemServico.PAUSADA.equals(status)) {
                ConnectionSql.inicioTransacao();
                OrdemServicoRN.getInstance().reIniciarOrdemServico(Contexto.getInstance().getSessao(), osId, idTecnico);
                ConnectionSql.commit();
                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + OrdemServicoRN.getInstance().getCodigoDavFormatado(o.getCodigo()) + XorStringDecoderA.decode(""));
            } else {
                try {
                    // The credit limit is checked here only when the configuration's own
                    // validation flag is false and LimiteCreditoRN says a check is needed.
                    if (configuracaoOrdemServico.isValidarLimiteCredito() == false && LimiteCreditoRN.getInstance().isVerificarLimiteCredito(Contexto.getInstance().getSessao(), o)) {
                        LimiteCreditoRN.getInstance().validarLimiteCredito(Contexto.getInstance().getSessao(), o, null, false);
                    }
                } catch (UnicoPerguntaUsuarioException ex) {
                    // A credit-limit question from the rule is asked as yes/no. Any answer other
                    // than 0 aborts with a user message, before any transaction has been opened.
                    int resposta = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), ex.getMensagemSemCodigoDeErro());
                    if (resposta != 0) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + OrdemServicoRN.getInstance().getCodigoDavFormatado(o.getCodigo()) + XorStringDecoderA.decode(""));
                    }
                }

                // The commit is reached only when iniciarOrdemServico returns normally.
                ConnectionSql.inicioTransacao();
                OrdemServicoRN.getInstance().iniciarOrdemServico(Contexto.getInstance().getSessao(),
                        osId, idTecnico, dataInicio);
                ConnectionSql.commit();
                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + OrdemServicoRN.getInstance().getCodigoDavFormatado(o.getCodigo()) + XorStringDecoderA.decode(""));
            }
            atualizaTabela();
        }
    }

    /**
     * Finishes the selected order in a background worker. It does nothing unless the row shows
     * EM_EXECUCAO. After reloading the order it warns and refreshes when the stored status is no
     * longer EM_EXECUCAO.
     */
    private void finalizaOrdemServico() {
        if (this.getValorFromLinhaSelecionadaInt(XorStringDecoderA.decode("")) != StatusOrdemServico.EM_EXECUCAO.getId()) {
            return;
        }
        Long osId = getValorFromLinhaSelecionadaLong("");
        OrdemServico o = OrdemServicoRN.getInstance().buscarPorId(osId);
        if (StatusOrdemServico.EM_EXECUCAO.getId().compareTo(o.getStatus()) != 0) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            atualizaTabela();
            return;
        }
        TipoAvisoFinalizacaoOS tipoAviso = OrdemServicoRN.getInstance().buscarTipoEnvioAviso(o);
        // A finish notice is sent only when branch property 88 is true and the order's notice type
        // is not NENHUM.
        boolean isEnvioAviso = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 88) && !tipoAviso.equals(TipoAvisoFinalizacaoOS.NENHUM);

        JanelaProgresso janelaProgresso = new JanelaProgresso();

        if (isEnvioAviso) {
            janelaProgresso.setTitle(XorStringDecoderA.decode("") + tipoAviso.getDescricao() + XorStringDecoderA.decode(""));
        }

        // The worker receives the window, the order and the progress window, so it can call back
        // into this class to send the notice.
        new OrdemServicoWWFinalizacaoWorker(this, isEnvioAviso, o, tipoAviso, osId, janelaProgresso).execute();

        // The progress window is shown only when a notice is sent, after the worker has been
        // started.
        if (isEnvioAviso) {
            janelaProgresso.setVisible(true);
        }
    }

    /**
     * Envia o aviso (Email ou sms) de finalização para o cliente.
     *
     * @param o
     * @return Se a mensagem foi (email ou sms) enviada
     */
    final boolean enviarAvisoCliente(OrdemServico o, TipoAvisoFinalizacaoOS tipoAviso) throws UnicoMensagemUsuarioException {
        // With NENHUM it returns false and records nothing. For any other type, a contact record
        // is written whether or not sending succeeded. A type that is neither EMAIL nor SMS still
        // records a contact, with false.
        boolean tudoOk = false;

        if (!tipoAviso.equals(TipoAvisoFinalizacaoOS.NENHUM)) {
            if (tipoAviso.equals(TipoAvisoFinalizacaoOS.EMAIL)) {
                tudoOk = enviarEmailAviso(o);
            } else if (tipoAviso.equals(TipoAvisoFinalizacaoOS.SMS)) {
                tudoOk = enviarSmsAviso(o);
            }
            gravarContatoEntidade(o, tipoAviso, tudoOk);
        }

        return tudoOk;
    }

    /**
     *
     * @param o
     * @return Se a mensagem por e-mail foi enviada
     */
    private boolean enviarEmailAviso(OrdemServico o) throws UnicoMensagemUsuarioException {
        // Uses the customer's registered e-mail. It throws when the customer is not found or has
        // no e-mail, so the caller gets no false return in that case.
        String eMail = null;
        Entidade entidade;
        if ((entidade = new EntidadeRN().buscarPorId(o.getIdCliente())) != null) {
            eMail = entidade.getEmail();
        }

        if (Util.stringNullOrEmpty(eMail)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
        }

        String assunto = XorStringDecoderA.decode("") + OrdemServicoRN.getInstance().getCodigoDavFormatado(o.getCodigo()) + XorStringDecoderA.decode("");
        String conteudo = XorStringDecoderA.decode("") + o.getProblemaDescrito() + Util.newLine() + Util.newLine()
                + XorStringDecoderA.decode("") + o.getServicoExecutado();

        // The attachment file name is built from the order code, and that same name is passed to
        // Email.enviar as the attachment.
        String fileNameAnexo = XorStringDecoderA.decode("") + o.getCodigo() + XorStringDecoderA.decode("");
        File fileAnexo = new File(fileNameAnexo);

        ModeloImpressaoCabecalho modelo;
        // Requires a default e-mail print model for service orders. Without one it throws instead
        // of sending the mail without an attachment.
        if ((modelo = ModeloImpressaoCabecalhoRN.getInstance().buscarModeloPadraoEmail(TipoModelo.ORDEMSERVICO)) != null) {
            ImpressaoOrdemServico impressao = new ImpressaoOrdemServico(Contexto.getInstance().getSessao(), FilialRN.getInstance().aplicaRegrasDoPafEcf(Contexto.getInstance().getSessao()));
            // The order is printed with the default model, and the result's output is handed
            // together with the attachment file to ImpressaoDocumentoResultado.
            new ImpressaoDocumentoResultado(impressao.imprimir(modelo, o.getId()).getMalote(), fileAnexo);
            return Email.enviar(Contexto.getInstance().getSessao(), eMail, null, assunto, conteudo, null, new String[]{fileNameAnexo}, false);
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
    }

    /**
     *
     * @param o Ordem de serviço
     * @return Se a mensagem por sms foi enviada
     * @throws UnicoMensagemUsuarioException
     */
    private boolean enviarSmsAviso(OrdemServico o) throws UnicoMensagemUsuarioException {
        // Builds the text from branch property 615 plus the formatted order code. It throws when
        // the customer is missing or has no mobile number.
        Entidade entidade;
        if ((entidade = new EntidadeRN().buscarPorId(o.getIdCliente())) != null) {

            StringBuilder msg = new StringBuilder();
            msg.append(PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 615));
            msg.append(XorStringDecoderA.decode(""));
            msg.append(OrdemServicoRN.getInstance().getCodigoDavFormatado(o.getCodigo()));
            msg.append(XorStringDecoderA.decode(""));

            // Only the digits of the mobile number are kept, so a number made only of punctuation
            // counts as empty and is rejected.
            final String numeroCel = Util.apenasNumeros(entidade.getCelular());
            if (numeroCel.isEmpty()) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode("") + entidade.getNome() + XorStringDecoderA.decode(""));
            }

            // The proxy is configured before a new SMS provider is created and asked to send. The
            // provider's result is returned.
            Util.configuraProxy();
            return ProvedorSMSFactory.novoProvedor().enviar(msg.toString(), numeroCel);
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode("") + OrdemServicoRN.getInstance().getCodigoDavFormatado(o.getCodigo()));
        }
    }

    /**
     * Grava o contato da ordem de serviço finalizada na entidade
     *
     * @param o
     * @param tipoAviso
     * @param tudoOk
     * @throws UnicoMensagemUsuarioException
     */
    private void gravarContatoEntidade(OrdemServico o, TipoAvisoFinalizacaoOS tipoAviso, boolean tudoOk) throws UnicoMensagemUsuarioException {
        // Records the notice on the customer's contact history with the current time and user. The
        // description wording differs between a successful and a failed send.
        String desc;

        if (tudoOk) {
            desc = tipoAviso.getDescricao() + XorStringDecoderA.decode("");
        } else {
            desc = XorStringDecoderA.decode("") + tipoAviso.getDescricao() + XorStringDecoderA.decode("");
        }

        ContatoEntidade contato = new ContatoEntidade();
        contato.setDataHora(DataHoraFactory.getDataHora());
        contato.setIdEntidade(o.getIdCliente());
        contato.setIdUsuario(Contexto.getInstance().getUsuario().getId());
        contato.setDescricao(desc);
        ContatoEntidadeRN.getInstance().incluir(contato, Contexto.getInstance().getSessao());
    }

    /**
     * Opens the events document for the selected order as program 612. For FATURADA, CANCELADA and
     * SERVICO_NAO_EXECUTADO the events are opened for viewing only.
     */
    private void eventos() throws UnicoMensagemUsuarioException {
        if (!isLinhaSelecionada()) {
            return;
        }
        Long osId = getValorFromLinhaSelecionadaLong("");
        Long ordemServico = getValorFromLinhaSelecionadaLong(XorStringDecoderA.decode(""));

        StatusOrdemServico status = EnumUtils.getPorId(StatusOrdemServico.class, this.getValorFromLinhaSelecionadaInt(XorStringDecoderA.decode("")));

        OrdemServicoEventoWW eventoWW = new OrdemServicoEventoWW(osId, ordemServico);
        eventoWW.setIdPrograma(612);

        if (status.in(StatusOrdemServico.FATURADA, StatusOrdemServico.CANCELADA, StatusOrdemServico.SERVICO_NAO_EXECUTADO)) {
            eventoWW.setApenasVisualizar(true);
        }

        TrabalharComFrame.addDocument(eventoWW);
    }

    @Override
    protected void excluir() throws UnicoMensagemUsuarioException {
        Long osId;
        if ((osId = this.getValorFromLinhaSelecionadaLong("")) != null) {
            OrdemServico o;
            if ((o = OrdemServicoRN.getInstance().buscarPorId(osId)) == null) {
                return;
            }
            if (this.getValorFromLinhaSelecionadaInt(XorStringDecoderA.decode("")) != o.getStatus().intValue()) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                atualizaTabela();
                return;
            }
            String msg = XorStringDecoderA.decode("")
                    + this.getValorFromLinhaSelecionadaLong(XorStringDecoderA.decode("")) + XorStringDecoderA.decode("");

            // Under PAF rules the confirmation text is replaced. The order number is still read
            // from the row.
            if (aplicaRegraPafEcfOuPafNfce) {
                msg = XorStringDecoderA.decode("")
                        + this.getValorFromLinhaSelecionadaLong(XorStringDecoderA.decode("")) + XorStringDecoderA.decode("");
            }

            // Only answer 0 goes ahead with the cancellation. Any other answer leaves the order
            // unchanged.
            int resposta = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), msg);
            if (resposta == 0) {
                ConnectionSql.inicioTransacao();
                OrdemServicoRN.getInstance().cancelarOrdemServico(Contexto.getInstance().getSessao(), osId, aplicaRegraPafEcfOuPafNfce);
                ConnectionSql.commit();
                atualizaTabela();
            }
        }
    }

    /**
     * Enables or disables actions for the selected row. When there is no selection, or the status
     * id matches no enum value, nothing is changed and the buttons keep their previous state.
     */
    private void configuraBotoes() {
        StatusOrdemServico status;
        if (isLinhaSelecionada() && (status = EnumUtils.getPorId(StatusOrdemServico.class, this.getValorFromLinhaSelecionadaInt(XorStringDecoderA.decode(""))))
                != null) {
            // The start button's text is reset on every call, so a label changed for a paused
            // order does not stay on when the next row is selected.
            getBtnIniciaServico().setText(XorStringDecoderA.decode(""));

            getBtnReabrir().setEnabled(status.isPermiteReabrir());
            getBtnExcluir().setEnabled(status.isPermiteExcluir());

            if (aplicaRegraPafEcfOuPafNfce) {
                // Under PAF rules, whether alteration is allowed comes from a business query for
                // this order instead of from the status alone.
                this.getBtnAlterar().setEnabled(OrdemServicoRN.getInstance().isPermiteAlterar(getValorFromLinhaSelecionadaLong("")));
            } else {
                this.getBtnAlterar().setEnabled(status.isPermiteAlterar());
            }

            this.getBtnFinalizaServico().setEnabled(status.isPermiteFinalizar());
            this.getBtnIniciaServico().setEnabled(status.isPermiteIniciar());
            getBtnMenuFaturar().setEnabled(status.isPermiteFaturar());

            if (status.equals(StatusOrdemServico.PAUSADA)) {
                getBtnIniciaServico().setText(XorStringDecoderA.decode(""));
            }

            // The preference checks only run while a button is still enabled, so a user preference
            // can disable an action the status allows but never enable one the status forbids.
            if (getBtnExcluir().isEnabled()) {
                getBtnExcluir().setEnabled(Contexto
                        .getInstance().getUsuario().getPreferenciaUsuario().isPermiteExcluirOS());
            }

            if (getBtnAlterar().isEnabled()) {
                getBtnAlterar().setEnabled(Contexto
                        .getInstance().getUsuario().getPreferenciaUsuario().isPermiteAlterarOS());
            }

            // A FINALIZADA order additionally needs the preference for altering finalized orders.
            if (getBtnAlterar().isEnabled() && status.equals(StatusOrdemServico.FINALIZADA)) {
                getBtnAlterar().setEnabled(Contexto
                        .getInstance().getUsuario().getPreferenciaUsuario().isPermiteAlterarOSFinalizada());
            }

            if (getBtnReabrir().isEnabled()) {
                getBtnReabrir().setEnabled(Contexto
                        .getInstance().getUsuario().getPreferenciaUsuario().isPermiteReabrirOS());
            }

            if (getBtnFinalizaServico().isEnabled()) {
                getBtnFinalizaServico().setEnabled(Contexto
                        .getInstance().getUsuario().getPreferenciaUsuario().isPermiteFinalizarOS());
            }

            // Whether the invoice can be reversed is asked of OrdemServicoRN by order id,
            // separately from the status.
            getBtnEstornar().setEnabled(OrdemServicoRN.getInstance().podeEstornar(getValorFromLinhaSelecionadaLong("")));
        }
    }

    /**
     * Reopens the selected order. It warns and refreshes when the row is stale, and it refuses
     * when the status or the user's preference does not allow reopening. When the stored status
     * matches no enum value, the permission check is skipped.
     */
    private void reabrirOS() throws UnicoMensagemUsuarioException {
        if (!isLinhaSelecionada()) {
            return;
        }
        Long osId = getValorFromLinhaSelecionadaLong("");
        OrdemServico o = OrdemServicoRN.getInstance().buscarPorId(osId);
        StatusOrdemServico status = EnumUtils.getPorId(StatusOrdemServico.class, o.getStatus());
        if (this.getValorFromLinhaSelecionadaInt(XorStringDecoderA.decode("")) != o.getStatus().intValue()) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            atualizaTabela();
            return;
        }
        if (status != null && (!status.isPermiteReabrir() || !Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteReabrirOS())) {
            MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }
        ConnectionSql.inicioTransacao();
        // The id is read from the row again. It is the same id as above, because selection changes
        // only through the UI.
        OrdemServicoRN.getInstance().reabrirOrdemServico(Contexto.getInstance().getSessao(), getValorFromLinhaSelecionadaLong(""));
        ConnectionSql.commit();
        atualizaTabela();
        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
    }

    /**
     * Fatura as ordens de serviço selecionadas em nota fiscal
     *
     * @throws UnicoMensagemUsuarioException
     */
    private void faturarOSParaNotaFiscal() throws UnicoMensagemUsuarioException {
        // Checks the multi-selected ids through OrdemServicoRN before any dialog opens. Branch
        // property 372 adds a step where the user picks the fiscal operation, defaulted from
        // property 354. Cancelling that step does nothing.
        List<Long> idsOSSelecionados = this.getTablePanel().getIdsSelecionados("");
        OrdemServicoRN.getInstance().validarListaIdsOrdensServico(idsOSSelecionados, true);

        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 372)) {
            JanelaEscolhaOperacaoFiscal escolherOperacao = new JanelaEscolhaOperacaoFiscal();
            escolherOperacao.getComboOperacaoFiscal().setValor(PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(),
                    354));
            escolherOperacao.setVisible(true);

            if (escolherOperacao.isOk()) {
                gerarNotaFiscal(idsOSSelecionados, escolherOperacao.getComboOperacaoFiscal().getValorLong());
            }
        } else {
            gerarNotaFiscal(idsOSSelecionados, null);
        }
    }

    /**
     * Collects the invoicing data in a dialog, checks the credit limit, saves and invoices inside
     * one transaction, reports the result and, for a single note, opens it in a note document.
     * Nothing happens unless the dialog ends with OK.
     */
    private void gerarNotaFiscal(List<Long> listaIdsOrdemServico, Long operacaoFiscal) throws UnicoMensagemUsuarioException {

        JanelaDadosFaturamentoOrdemServico janela = new JanelaDadosFaturamentoOrdemServico(listaIdsOrdemServico, operacaoFiscal);
        janela.setVisible(true);

        if (janela.isOk()) {
            // The wait cursor is reset after the commit on success. On an error the callers'
            // finally blocks reset it.
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            OrdemServicoDadosFinanceiroFaturamento dados = janela.getOrdemServicoDadosFinanceiroFaturamento();
            List<OrdemServico> ordensServicoFatura = janela.getTableOS().getFonteDados();

            if (LimiteCreditoRN.getInstance().isVerificarLimiteCredito(Contexto.getInstance().getSessao(), dados)) {
                try {
                    LimiteCreditoRN.getInstance().validarLimiteCredito(Contexto.getInstance().getSessao(), dados, ordensServicoFatura);
                } catch (UnicoPerguntaUsuarioException ex) {
                    // Answer 0 continues. Any other answer aborts with a user message before the
                    // transaction is opened.
                    int resposta = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), ex.getMensagemSemCodigoDeErro());
                    if (resposta != 0) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }
                }
            }

            // The transaction opens only after every dialog has closed, so no user prompt happens
            // while it is open.
            ConnectionSql.inicioTransacao();

            // Se a condição de pagamento selecionada for diferente da que está na Ordem de serviço...
            boolean condicaoMesmaSelecionada = ordensServicoFatura.stream()
                    .allMatch(o -> dados.getIdCondicaoPagamento().equals(o.getIdCondicaoPagamento()));
            if (!condicaoMesmaSelecionada) {
                // ...atualiza a condição de pagamento na ordem de serviço
                OrdemServicoRN.getInstance().atualizarInfoFaturamentoListaOS(Contexto.getInstance().getSessao(),
                        ordensServicoFatura, dados.getIdTipoDocumento(), dados.getIdCondicaoPagamento(),
                        configuracaoOrdemServico, dados.isRecalcularPrecoAoTrocarCondicaoPagto());
            }

            List<NotaFiscal> nfse = FaturadorOrdemServico.getInstance().faturarParaNotaFiscal(
                    Contexto.getInstance().getSessao(), ordensServicoFatura, dados, operacaoFiscal);

            ConnectionSql.commit();

            this.setCursor(Cursor.getDefaultCursor());

            // Two or more notes get a generic message. For one note the wording depends on whether
            // its series equals one specific value.
            if (nfse.size() > 1) {
                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            } else {
                String base = XorStringDecoderA.decode("");
                String msgSucesso;

                if (nfse.get(0).getSerie().equalsIgnoreCase(XorStringDecoderA.decode(""))) {
                    msgSucesso = XorStringDecoderA.decode("") + base;
                } else {
                    msgSucesso = XorStringDecoderA.decode("") + base;
                }
                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), msgSucesso);
            }

            if (nfse.size() == 1) {
                NotaFiscal nota = nfse.get(0);
                NotaFiscalTransacao2 transacao = new NotaFiscalTransacao2(getId(), TipoNotaFiscal.SAIDA.getTituloView(), TipoNotaFiscal.SAIDA, false, NotaFiscalRN.getInstance().isNotaMei(nota), null);
                // A note without an id is opened in mode 0 and built with criaNotaFiscal, using
                // source code 6 and the order ids. A note that already has an id is opened in mode
                // 1, bound to that id, with its number added to the title.
                if (nota.getId() == null) {
                    transacao.setModo(0);
                    transacao.eventoExibirTransacao();
                    transacao.getFormPanel().eventoMostraFormPanel(transacao);
                    transacao.setIdBinding(null);
                    transacao.criaNotaFiscal(nota, 6, listaIdsOrdemServico, null);
                } else {
                    transacao.setModo(1);
                    transacao.eventoExibirTransacao();
                    transacao.getFormPanel().eventoMostraFormPanel(transacao);
                    transacao.setIdBinding(nota.getId());
                    transacao.setComplementoTitulo(nota.getNumeroNotaFiscal());
                }
                TrabalharComFrame.addDocument(transacao);
            }
            atualizaTabela();
        }
    }

    /**
     * Estorna o faturamento da ordem de serviço selecionada
     */
    private void estornarFaturamento() throws UnicoMensagemUsuarioException {
        // Before reversing, asks OrdemServicoRN which notes must have their numbering voided. When
        // there are any, the reversal does not happen in this call: either the single note is
        // voided after confirmation, or an informational message is shown.
        if (this.isLinhaSelecionada()) {
            Long osId = getValorFromLinhaSelecionadaLong("");
            List<NotaFiscal> nfs;
            if (!Util.listNullOrEmpty(nfs = OrdemServicoRN.getInstance().isPrecisaInutilizarNotaFiscal(osId))) {
                // Voiding is offered only when exactly one note is pending. Two or more, or a
                // refusal, lead to the informational message.
                if (nfs.size() == 1 && MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode("")) == 0) {
                    InutilizarNumeracaoNfeManagerView view = new InutilizarNumeracaoNfeManagerView();
                    view.inutilizar(nfs.get(0));
                } else {
                    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }
                return;
            }

            // Answer 0 confirms. The reversal runs in its own transaction and is followed by a
            // refresh and a success message.
            if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) == 0) {
                this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                ConnectionSql.inicioTransacao();
                OrdemServicoRN.getInstance().estornarFaturamento(Contexto.getInstance().getSessao(), this.getValorFromLinhaSelecionadaLong(""));
                ConnectionSql.commit();
                atualizaTabela();
                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }
        }
    }

    private UnicoButton getBtnIniciaServico() {
        if (btnIniciaServico == null) {
            // Start button bound to F6. Errors are reported through UnicoTratamentoExcecao.
            btnIniciaServico = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INICIAR_ORDEM);
            btnIniciaServico.setNomeAcao(XorStringDecoderA.decode(""));
            btnIniciaServico.addActionListener((ActionEvent arg0) -> {
                try {
                    iniciaOrdemServico();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                    return;
                }
            });
            configuraTeclaAtalho(KeyEvent.VK_F6, btnIniciaServico.getActionPerformed());
        }
        return btnIniciaServico;
    }

    /**
     * Configura o botão para finalizar a ordem de serviço.
     *
     * @return O botão configurado
     */
    private UnicoButton getBtnFinalizaServico() {
        if (btnFinalizaServico == null) {
            btnFinalizaServico = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.FINALIZAR_ORDEM);
            btnFinalizaServico.setNomeAcao(XorStringDecoderA.decode(""));
            // Asks for confirmation showing a number read from the row. Only answer 0 calls
            // finalizaOrdemServico. The action is bound to F7.
            btnFinalizaServico.addActionListener((ActionEvent arg0) -> {
                if (!isLinhaSelecionada()) {
                    return;
                }
                String msg = XorStringDecoderA.decode("")
                        + this.getValorFromLinhaSelecionadaLong(XorStringDecoderA.decode("")) + XorStringDecoderA.decode("");
                int resposta = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), msg);
                if (resposta == 0) {
                    finalizaOrdemServico();
                }
            });
            configuraTeclaAtalho(KeyEvent.VK_F7, btnFinalizaServico.getActionPerformed());
        }
        return btnFinalizaServico;
    }

    private UnicoMenuItem getBtnMesclar() {
        if (btnMesclar == null) {
            btnMesclar = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnMesclar.setNomeAcao(XorStringDecoderA.decode(""));
            btnMesclar.setToolTipText(XorStringDecoderA.decode(""));
            // Merging needs at least two selected orders. The early warning returns before the
            // try, so it does not refresh the grid. Any later outcome, success or error, refreshes
            // in finally.
            btnMesclar.addActionListener((ActionEvent arg0) -> {
                List<Long> idsSelecionados;
                if ((idsSelecionados = getTablePanel().getIdsSelecionados("")) == null || idsSelecionados.size() <= 1) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    return;
                }
                try {
                    // Items are chosen before the transaction opens. Backing out of the item
                    // dialog throws, and the merge never starts.
                    List<OrdemServicoItem> itensSelecionados = getItensSelecionados(idsSelecionados);
                    ConnectionSql.inicioTransacao();
                    Long idOrdemServicoGerada = OrdemServicoRN.getInstance().mesclar(Contexto.getInstance().getSessao(), idsSelecionados, itensSelecionados);
                    ConnectionSql.commit();
                    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")
                            + OrdemServicoRN.getInstance().getCodigoDavFormatado(idOrdemServicoGerada) + XorStringDecoderA.decode(""));
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                    return;
                } finally {
                    atualizaTabela();
                }
            });
        }
        return btnMesclar;
    }

    /**
     * Gathers the items of every selected order, marks them all selected, and lets
     * MesclagemItensOrdemServicoView narrow them down. When the view is not OK it throws, so
     * callers never receive an empty result meaning cancel.
     */
    private List<OrdemServicoItem> getItensSelecionados(List<Long> idsOrdemServico) throws UnicoMensagemUsuarioException {
        // The initial capacity of ten items per order is only a sizing estimate. The list grows as
        // needed.
        List<OrdemServicoItem> itens = new ArrayList<>(idsOrdemServico.size() * 10);
        for (Long idOrdemServico : idsOrdemServico) {
            itens.addAll(OrdemServicoItemRN.getInstance().buscarListaPorIdOrdemServico(idOrdemServico));
        }

        itens.forEach(item -> item.setSelecionado(true));

        MesclagemItensOrdemServicoView janela = new MesclagemItensOrdemServicoView(itens);
        boolean ok = janela.isOk();
        if (ok) {
            return janela.getItensSelecionados();
        }

        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
    }

    private UnicoButton getBtnEventos() {
        if (btnEventos == null) {
            // Events button bound to F8. It opens the events document through eventos.
            btnEventos = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EVENTOS);
            btnEventos.setNomeAcao(XorStringDecoderA.decode(""));
            btnEventos.addActionListener((ActionEvent arg0) -> {
                try {
                    eventos();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });

            configuraTeclaAtalho(KeyEvent.VK_F8, btnEventos.getActionPerformed());
        }
        return btnEventos;
    }

    private UnicoButton getBtnRetirada() {
        if (btnRetirada == null) {
            btnRetirada = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EVENTOS);
            btnRetirada.setNomeAcao(XorStringDecoderA.decode(""));
            // Withdrawal works on the multi-selection, or on the current row when nothing is
            // multi-selected. The grid is refreshed only when the dialog ends with OK. Bound to
            // F11.
            btnRetirada.addActionListener((ActionEvent arg0) -> {
                try {
                    JanelaRetiradaOrdemServico janela = new JanelaRetiradaOrdemServico(getOrdensSelecionadas());
                    janela.setVisible(true);
                    if (!janela.isOk()) {
                        return;
                    }
                    atualizaTabela();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });

            configuraTeclaAtalho(KeyEvent.VK_F11, btnRetirada.getActionPerformed());
        }
        return btnRetirada;
    }

    private UnicoButton getBtnFaturar() {
        if (btnFaturar == null) {
            btnFaturar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.FATURAR);
            btnFaturar.setNomeAcao(XorStringDecoderA.decode(""));
            // After invoicing, or after an error, finally puts the default cursor back because
            // gerarNotaFiscal sets a wait cursor.
            btnFaturar.addActionListener((ActionEvent arg0) -> {
                try {
                    faturarOSParaNotaFiscal();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                } finally {
                    this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            });
            // Users without the invoicing preference get a button that is both hidden and
            // disabled.
            boolean visible = Contexto.getInstance().getUsuario()
                    .getPreferenciaUsuario().isPermiteFaturarOrdemServico();

            btnFaturar.setVisible(visible);
            btnFaturar.setEnabled(visible);
        }
        return btnFaturar;
    }

    private UnicoSplitButton getBtnMenu() {
        if (btnMenu == null) {
            btnMenu = new UnicoSplitButton(XorStringDecoderA.decode(""));
            btnMenu.setToolTipText(XorStringDecoderA.decode(""));
            btnMenu.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.INCLUIR));
            // Clicking the split button always opens its dropdown instead of running a default
            // action.
            btnMenu.setAlwaysDropdown(true);
        }
        return btnMenu;
    }

    /**
     * Holds an NF-e invoicing item only while the fiscal note module is active. It is hidden and
     * disabled for users without the invoicing preference.
     */
    private UnicoSplitButton getBtnMenuFaturar() {
        if (btnMenuFaturar == null) {
            btnMenuFaturar = new UnicoSplitButton(XorStringDecoderA.decode(""));
            btnMenuFaturar.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.FATURAR));

            if (ModuloManager.getInstance().isAtivo(Modulo.NOTAFISCAL)) {
                UnicoMenuItem menuNfe = new UnicoMenuItem(XorStringDecoderA.decode(""));
                menuNfe.setNomeAcao(XorStringDecoderA.decode(""));
                menuNfe.addActionListener((ActionEvent arg0) -> {
                    try {
                        faturarOSParaNotaFiscal();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    } finally {
                        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    }
                });
                btnMenuFaturar.add(menuNfe);
            }

            boolean visible = Contexto.getInstance().getUsuario()
                    .getPreferenciaUsuario().isPermiteFaturarOrdemServico();
            btnMenuFaturar.setVisible(visible);
            btnMenuFaturar.setEnabled(visible);
        }
        return btnMenuFaturar;
    }

    private UnicoButton getBtnReabrir() {
        if (btnReabrir == null) {
            // Reopen button bound to F12. It runs reabrirOS.
            btnReabrir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ABRIRPASTA);
            btnReabrir.setNomeAcao(XorStringDecoderA.decode(""));
            btnReabrir.addActionListener((ActionEvent arg0) -> {
                try {
                    reabrirOS();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });

            configuraTeclaAtalho(KeyEvent.VK_F12, btnReabrir.getActionPerformed());
        }
        return btnReabrir;
    }

    public UnicoButton getBtnConfigurarExtras() {
        if (btnConfigurarExtras == null) {
            btnConfigurarExtras = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), IconesFactory.Botoes.CONFIG);
            btnConfigurarExtras.setNomeAcao(XorStringDecoderA.decode(""));
            btnConfigurarExtras.addActionListener((ActionEvent arg0) -> {
                try {
                    // Opens the extra-field configurator for this window's program id as a new
                    // document. It is bound to E with modifier mask 128.
                    ConfiguradorCamposExtraTransacao janela = new ConfiguradorCamposExtraTransacao(getIdPrograma());
                    TrabalharComFrame.addDocument(janela);
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                    return;
                }
            });
            this.configuraTeclaAtalho(KeyEvent.VK_E, 128, btnConfigurarExtras.getActionPerformed());
        }
        return btnConfigurarExtras;
    }

    public UnicoDateField getTxtDataInicio() {
        if (txtDataInicio == null) {
            txtDataInicio = new UnicoDateField(XorStringDecoderA.decode(""));
            // The initial start date comes from getDataInicio, which may reach 90 days back.
            txtDataInicio.setValor(getDataInicio());
        }
        return txtDataInicio;
    }

    public UnicoDateField getTxtDataFim() {
        if (txtDataFim == null) {
            txtDataFim = new UnicoDateField(XorStringDecoderA.decode(""));
            // The end date defaults to today.
            txtDataFim.setValor(DataHoraFactory.getData());
        }
        return txtDataFim;
    }

    private UnicoButton getBtnPesquisa() {
        if (btnPesquisa == null) {
            btnPesquisa = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PESQUISAR);
            // Searching goes through filtrar, which replaces the conditions instead of adding to
            // them.
            btnPesquisa.addActionListener((ActionEvent arg0) -> {
                try {
                    filtrar();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return btnPesquisa;
    }

    /**
     * Enviar uma notificação para o cliente sobre a OS
     *
     * @throws UnicoMensagemUsuarioException
     */
    private void enviarNotificacaoOS(TipoNotificacao tipoNotificacao) throws UnicoMensagemUsuarioException {
        // Opens the notification dialog for the selected order. Under PAF-ECF rules it first
        // refuses orders whose status does not allow alteration, and orders with a positive value
        // in getCooGer.
        if (this.isLinhaSelecionada()) {
            Long idOrdemServico = this.getValorFromLinhaSelecionadaLong("");
            OrdemServico ordemServico = OrdemServicoRN.getInstance().buscarPorId(idOrdemServico);
            // The PAF-ECF rule is queried again here instead of using the flag cached in the
            // constructor.
            if (FilialRN.getInstance().aplicaRegrasDoPafEcf(Contexto.getInstance().getSessao())) {
                StatusOrdemServico status;
                if (!(status = EnumUtils.getPorId(StatusOrdemServico.class, ordemServico.getStatus())).isPermiteAlterar()) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("") + tipoNotificacao.getDescricao().toLowerCase() + XorStringDecoderA.decode(""));
                }
                if (ordemServico.getCooGer().intValue() > 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("") + tipoNotificacao.getDescricao().toLowerCase() + XorStringDecoderA.decode(""));
                }
            }
            JanelaEnviarNotificacaoOS janelaEnviarNotificacaoOS = new JanelaEnviarNotificacaoOS(tipoNotificacao);
            janelaEnviarNotificacaoOS.setId(getValorFromLinhaSelecionadaLong(""));
            janelaEnviarNotificacaoOS.setVisible(true);
        }
    }

    @Override
    protected void duplicar() throws UnicoMensagemUsuarioException {
        // Duplicates the selected order after confirmation and opens a transaction window built
        // from the order object. The grid refreshes when that window closes. Under PAF-ECF, an
        // order with a nonzero value in getCooGer whose status allows alteration and is not
        // FINALIZADA is refused.
        if (isLinhaSelecionada()) {
            OrdemServico original = OrdemServicoRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));
            StatusOrdemServico status;
            // The conditions are short-circuited, so the status is looked up only after the
            // earlier conditions hold.
            if (aplicaRegraPafEcf
                    && !Util.intNullOuZero(original.getCooGer())
                    && (status = EnumUtils.getPorId(StatusOrdemServico.class, original.getStatus())).isPermiteAlterar()
                    && status != StatusOrdemServico.FINALIZADA) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }
            // Here answer 1 cancels. Unlike the other prompts, any answer other than 1 continues.
            if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode("")) == 1) {
                return;
            }
            ConnectionSql.inicioTransacao();
            OrdemServicoRN.getInstance().duplicarOrdemServico(Contexto.getInstance().getSessao(), original);
            ConnectionSql.commit();

            OrdemServicoTransacao transacao = new OrdemServicoTransacao(null, "");
            transacao.criarTransacaoPorObjeto(original);

            // Refreshes when the duplicate's window closes, so the new order shows up in the grid.
            TrabalharComFrame.addDocument(transacao)
                    .addDocumentComponentListener(new DocumentComponentAdapter() {
                        @Override
                        public void documentComponentClosed(DocumentComponentEvent dce) {
                            atualizaTabela();
                            super.documentComponentClosed(dce);
                        }
                    });
        }
    }

    @Override
    protected void alterar() throws UnicoMensagemUsuarioException {
        Long id;
        if (isLinhaSelecionada() && (id = getValorFromLinhaSelecionadaLong("")) != null) {
            OrdemServico o;
            if ((o = OrdemServicoRN.getInstance().buscarPorId(id)) == null) {
                return;
            }
            if (this.getValorFromLinhaSelecionadaInt(XorStringDecoderA.decode("")) != o.getStatus().intValue()) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                atualizaTabela();
                return;
            }
            if (OrdemServicoRN.getInstance().isImpressoEmEcf(id)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }
        }
        super.alterar();
    }


    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        OrdemServicoTransacao transacaoFilha = null;
        try {
            transacaoFilha = new OrdemServicoTransacao(getId(), "");
        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }
        return transacaoFilha;
    }

    private UnicoMenuItem getBtnRastreabilidade() {
        if (btnRastreabilidade == null) {
            btnRastreabilidade = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnRastreabilidade.setToolTipText(XorStringDecoderA.decode(""));
            // Loads the traceability list for the selected order and shows it in a dialog. It does
            // nothing without a selection.
            btnRastreabilidade.addActionListener((ActionEvent e) -> {
                if (isLinhaSelecionada()) {
                    List listaRastreabilidadeWW = OrdemServicoRN.getInstance().buscarListaRastreabilidade(getValorFromLinhaSelecionadaLong(""));
                    new JanelaRastreabilidade(listaRastreabilidadeWW).setVisible(true);
                }
            });
        }
        return btnRastreabilidade;
    }

    /**
     * Uses the multi-selected ids, or the current row's id when none are multi-selected, and has
     * them checked for withdrawal. An error with one specific code also refreshes the grid before
     * being rethrown.
     */
    private List<OrdemServico> getOrdensSelecionadas() throws UnicoMensagemUsuarioException {
        List<Long> ids = this.getTablePanel().getIdsSelecionados("");
        if (Util.listNullOrEmpty(ids) && isLinhaSelecionada()) {
            ids.add(getValorFromLinhaSelecionadaLong("")); //Adiciona o ID selecionado
        }

        List<OrdemServico> ordens;
        try {
            ordens = OrdemServicoRN.getInstance().validaOrdensSelecionadasParaRetirada(ids);
        } catch (UnicoMensagemUsuarioException ex) {
            if (ex.getCodigoErro().equalsIgnoreCase(XorStringDecoderA.decode(""))) {
                atualizaTabela();
            }
            throw ex;
        }
        return ordens;
    }

    /**
     * Maps grid columns to date options: an option is offered when a column alias is among its
     * table fields. An option can appear once per matching column, so two matching columns add it
     * twice. The result is sorted by description. With no columns it returns an empty list.
     */
    private List<StatusDataOrdemServico> getListaStatusDataOrdemServico(List<ColunaSQL> colunas) {
        List<StatusDataOrdemServico> statusDataOrdemServico = new ArrayList<>();
        if (Util.listNullOrEmpty(colunas)) {
            return statusDataOrdemServico;
        }

        for (ColunaSQL colunaSQL : colunas) {
            for (StatusDataOrdemServico statusData : StatusDataOrdemServico.values()) {
                if (Arrays.asList(statusData.getCampoTabela()).contains(colunaSQL.getAlias())) {
                    statusDataOrdemServico.add(statusData);
                }
            }
        }
        statusDataOrdemServico.sort(Comparator.comparing(StatusDataOrdemServico::getDescricao));
        return statusDataOrdemServico;
    }

    private List<StatusDataOrdemServico> getListaStatusDataOrdemServico() {
        return getListaStatusDataOrdemServico(getTablePanel().getGridControler().getColunas());
    }

    /**
     * True only when some grid column alias exactly matches the field, case included. With no
     * columns it returns false.
     */
    private boolean isCampoFiltroVisivel(String campo) {
        boolean encontrou = false;
        List<ColunaSQL> colunas;
        if (!Util.listNullOrEmpty(colunas = getTablePanel().getGridControler().getColunas())) {
            for (ColunaSQL colunaSQL : colunas) {
                if (colunaSQL.getAlias().compareTo(campo) == 0) {
                    encontrou = true;
                    break;
                }
            }
        }
        return encontrou;
    }

    /**
     * Defaults to today. When the saved date option is null or ABERTURA and branch property 715 is
     * true, it goes back 90 days, so today T becomes T minus 90 days.
     */
    private LocalDate getDataInicio() {
        LocalDate dataInicio = DataHoraFactory.getData();
        StatusDataOrdemServico preferenciaStatusData = Contexto.getInstance().
                getUsuario().
                getPreferenciaUsuario().
                getUltimoStatusDataOrdemServico();
        if ((preferenciaStatusData == null || StatusDataOrdemServico.ABERTURA.equals(preferenciaStatusData))
                && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
                        715)) {

            dataInicio = DataHoraFactory.getData().minusDays(90);
        }
        return dataInicio;
    }

    @Override
    public void antesReconfigurarTablePanel(List colunas) {
        StatusDataOrdemServico statusData = getComboStatusDataOrdem().getSelectedItem();
        // The parameter is reused to hold the derived date options instead of the columns.
        colunas = getListaStatusDataOrdemServico(colunas);
        getComboStatusDataOrdem().removeAllItems();
        getComboStatusDataOrdem().adicionarLista(colunas);

        getComboStatusDataOrdem().setVisible(!Util.listNullOrEmpty(colunas));
        getTxtDataInicio().setVisible(!Util.listNullOrEmpty(colunas));
        getTxtDataFim().setVisible(!Util.listNullOrEmpty(colunas));
        getFormFiltroOS().repack();
        if (statusData != null) {
            if (!colunas.contains(statusData)) {
                if (getTablePanel().getGridControler().getCondicoes() != null) {
                    Iterator iteratorCondicao = getTablePanel().getGridControler().getCondicoes().iterator();
                    while (iteratorCondicao.hasNext()) {
                        Condicao condicao = (Condicao) iteratorCondicao.next();
                        // Aliases are compared case-insensitively here, while isCampoFiltroVisivel
                        // compares them exactly.
                        if (statusData.getCampoTabela()[0].equalsIgnoreCase(condicao.getAliasCondicao())) {
                            iteratorCondicao.remove();
                        }
                    }
                }
            } else {
                getComboStatusDataOrdem().setValor(statusData);
            }
        }
    }

    /**
     * Applies the choice made for a customer in arrears. CANCELAR aborts. LIBERAR_COM_SUPERVISOR
     * needs a supervisor to release it. LIBERAR_A_VISTA needs the order's payment condition to be
     * cash. Any other choice lets the order proceed.
     */
    private void validaEscolhaLiberacaoAtraso(Long idEntidade, OrdemServico o) throws UnicoMensagemUsuarioException {
        //Verificar se há clientes atrasados
        this.getVerificacaoClienteComAtraso().setIdCliente(idEntidade);
        AcaoEscolhidaClienteComAtraso escolha = this.getVerificacaoClienteComAtraso().getAcaoEscolhida();
        if (AcaoEscolhidaClienteComAtraso.CANCELAR.equals(escolha)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + OrdemServicoRN.getInstance().getCodigoDavFormatado(o.getCodigo()) + XorStringDecoderA.decode(""));
        } else if (AcaoEscolhidaClienteComAtraso.LIBERAR_COM_SUPERVISOR.equals(escolha)) {
            // The supervisor check runs first. A null releasing-user id afterwards means no
            // supervisor released it, and the start is aborted.
            this.getControleLiberacaoPorUsuarioSupervisor().verificaUsuarioSupervisor(TipoLiberacaoUsuarioVendas.CLIENTE_COM_ATRASO);
            if (this.getControleLiberacaoPorUsuarioSupervisor().getIdUsuarioLiberacao(TipoLiberacaoUsuarioVendas.CLIENTE_COM_ATRASO) == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + OrdemServicoRN.getInstance().getCodigoDavFormatado(o.getCodigo()) + XorStringDecoderA.decode(""));
            }
        } else if (AcaoEscolhidaClienteComAtraso.LIBERAR_A_VISTA.equals(escolha)) {
            if (!CondicaoPagamentoRN.getInstance().isCondicaoPagamentoAVista(o.getIdCondicaoPagamento())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + OrdemServicoRN.getInstance().getCodigoDavFormatado(o.getCodigo()) + XorStringDecoderA.decode(""));
            }
        }
    }

    public VerificaDocumentosAtrasadosNaVenda getVerificacaoClienteComAtraso() {
        if (verificacaoClienteComAtraso == null) {
            verificacaoClienteComAtraso = new VerificaDocumentosAtrasadosNaVenda();
        }
        return verificacaoClienteComAtraso;
    }

    public ControleLiberacaoPorUsuarioSupervisor getControleLiberacaoPorUsuarioSupervisor() {
        if(controleLiberacaoPorUsuarioSupervisor == null){
            controleLiberacaoPorUsuarioSupervisor = new ControleLiberacaoPorUsuarioSupervisor();
        }
        return controleLiberacaoPorUsuarioSupervisor;
    }

}
