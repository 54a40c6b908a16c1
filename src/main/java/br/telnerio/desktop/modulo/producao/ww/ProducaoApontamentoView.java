package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractItemLote;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoSituacaoLoteInsumoRegistroProducao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.AbstractProducaoFuncao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.AbstractProducaoMaquina;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoApontamento;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoApontamentoFuncionario;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoApontamentoIndicador;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoApontamentoInsumo;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoApontamentoInsumoLote;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoApontamentoMaquina;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoApontamentoPerda;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoApontamentoPerdaLote;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoFuncionario;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoMaquina;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoMotivoPerda;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdem;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoIndicador;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoApontamentoInsumoRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoApontamentoRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoFuncionarioRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoMaquinaRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoMotivoPerdaRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOrdemOperacaoFuncaoRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOrdemOperacaoIndicadorRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOrdemOperacaoMaquinaRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOrdemOperacaoRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOrdemRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.FocusLostListener;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComponent;
import br.telnerio.desktop.UnicoExtraComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTabbedPane;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoUnidadeMedidaEmbalagemComboBox;
import br.telnerio.desktop.ValorCellRenderer;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.produto.ww.AbstractProdutoCellRenderer;
import br.telnerio.desktop.modulo.produto.ww.JanelaLote;
import br.telnerio.desktop.modulo.produto.ww.QuantidadeProdutoCellRenderer;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

import unnamed.XorStringDecoderA;

/**
 * Extends UnicoFormPanel typed to ProducaoApontamento. Every component is built lazily by its
 * getter on first call, so code inside this class must go through the getter rather than the
 * field, or it may meet a component that does not exist yet.
 */
public class ProducaoApontamentoView extends UnicoFormPanel<ProducaoApontamento> {
    private UnicoAutoCompletionComboBox comboOperacao;
    private UnicoPromptTextFieldProduto txtProdutoOperacao;
    private UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedidaOperacao;
    private UnicoNumberField txtQuantidadeOperacao;
    private UnicoTextArea txtObservacaoOperacao;
    private UnicoPromptTextFieldProduto txtProdutoInsumo;
    private UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedidaInsumo;
    private UnicoNumberField txtQuantidadeInsumo;
    private UnicoButton botaoGravarInsumo;
    private UnicoButton botaoIncluirInsumo;
    private UnicoButton botaoAlterarInsumo;
    private UnicoButton botaoExcluirInsumo;
    private UnicoButton botaoInformarLoteInsumo;
    private UnicoTableBotoesPanel panelBotoesInsumos;
    private UnicoTable<ProducaoApontamentoInsumo> tableInsumos;
    /**
     * Clone of the input row taken when the lot window first opens for it. It is kept across the
     * recursive reopenings of that window and set back to null when the sequence ends, so a cancel
     * can restore the row's quantity, lot situation and lots from it.
     */
    private ProducaoApontamentoInsumo insumoControleJanelaLote;
    /**
     * Index into the inputs table's source list of the row loaded for editing, or -1 when the
     * fields describe a new row. alterarInsumo sets it from the selection and limpaCamposInsumo
     * resets it. adicionarInsumo uses it to choose between replacing that row and appending a new
     * one.
     */
    private int idApontamentoInsumo = -1;
    private UnicoAutoCompletionComboBox comboFuncionario;
    private UnicoMaskField editTempoFuncionario;
    private UnicoButton botaoGravarFuncionario;
    private UnicoButton botaoIncluirFuncionario;
    private UnicoButton botaoAlterarFuncionario;
    private UnicoButton botaoExcluirFuncionario;
    private UnicoTableBotoesPanel panelTableFuncionarios;
    private UnicoTable<ProducaoApontamentoFuncionario> tableFuncionario;
    /**
     * Row index of the labour entry being edited, or -1 for a new one; it follows the same set and
     * reset cycle as the input index.
     */
    private int idApontamentoFuncionario = -1;
    private UnicoPromptTextFieldProduto txtProdutoPerda;
    private UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedidaPerda;
    private UnicoNumberField txtQuantidadePerda;
    private UnicoAutoCompletionComboBox comboMotivoPerda;
    private UnicoButton botaoGravarPerda;
    private UnicoButton botaoIncluirPerda;
    private UnicoButton botaoAlterarPerda;
    private UnicoButton botaoExcluirPerda;
    private UnicoButton botaoInformarLotePerda;
    private UnicoTableBotoesPanel panelBotoesPerdas;
    private UnicoTable<ProducaoApontamentoPerda> tablePerdas;
    /**
     * Snapshot of the loss row taken on the first opening of its lot window; it is used to undo
     * the changes when the window is cancelled and is cleared afterwards.
     */
    private ProducaoApontamentoPerda perdaControleJanelaLote;
    /**
     * Row index of the loss being edited, or -1 when the loss fields describe a new row.
     */
    private int idApontamentoPerda = -1;
    private UnicoAutoCompletionComboBox comboMaquina;
    private UnicoMaskField txtTempoMaquina;
    private UnicoButton botaoGravarMaquina;
    private UnicoButton botaoIncluirMaquina;
    private UnicoButton botaoAlterarMaquina;
    private UnicoButton botaoExcluirMaquina;
    private UnicoTableBotoesPanel panelBotoesMaquinas;
    private UnicoTable<ProducaoApontamentoMaquina> tableMaquinas;
    /**
     * Row index of the machine entry being edited, or -1 for a new entry.
     */
    private int idApontamentoMaquina = -1;
    private UnicoFormPanel<?> panelIndicadores;
    private UnicoForm formIndicadores;
    /**
     * Extra components created for the operation's indicators, keyed by a string built from each
     * indicator id. atualizaIndicadores fills the map and getListaIndicadores reads it back, and
     * both build the key the same way.
     */
    private Map<String, UnicoComponent> mapComponentesIndicadores;
    private ProducaoOrdem ordem;
    /**
     * Operation currently loaded. It stays null until carregaOperacao or setOrdem finds one. Input
     * loading, the labour and machine filters and the indicators all read it, and the indicator
     * methods need it to be non-null.
     */
    private ProducaoOrdemOperacao ordemOperacao = null;
    private UnicoTabbedPane tabbedPanePrincipal;
    private UnicoTabbedPane tabbedPane;

    /**
     * Loads the order by id first, because the operation combo's loader reads this.ordem. When an
     * operation id other than null or zero is given, the operation is selected and the combo is
     * disabled, since the enable flag evaluates to false inside this branch; then the operation is
     * loaded. All of this runs before initComponent, which works because the getters create the
     * components on demand. The operation's data are applied only later, by the task that
     * carregaDadosOperacao queues on the event thread.
     */
    public ProducaoApontamentoView(Long idOrdem, Long idOperacao) {
        this.ordem = ProducaoOrdemRN.getInstance().buscarPorId(idOrdem);
        if (!Util.longNullOuZero(idOperacao)) {
            getComboOperacao().setValor(idOperacao);
            getComboOperacao().setEnabled(Util.longNullOuZero(idOperacao));
            carregaOperacao(idOperacao);
        }
        initComponent();
    }

    /**
     * Places the header tab pane and the detail tab pane in the BorderLayout, each under its own
     * layout constraint.
     */
    private void initComponent() {
        setLayout(new BorderLayout());
        add(getTabbedPanePrincipal(), XorStringDecoderA.decryptWithFixedKey(""));
        add(getTabbedPane(), XorStringDecoderA.decryptWithFixedKey(""));
    }

    /**
     * Builds the mandatory operation combo once. Its loader lists the operations of the current
     * order and returns a null controller when no order is set yet. A focus listener on the editor
     * reloads the operation only when the selection actually changed while the editor had focus.
     */
    private UnicoAutoCompletionComboBox getComboOperacao() {
        if (this.comboOperacao == null) {
            this.comboOperacao = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            this.comboOperacao.setObrigatorio(true);
            this.comboOperacao.setCarregarComboboxListener(() -> {
                UnicoComboboxControler controler = null;
                if (this.ordem != null) {
                    controler = ProducaoOrdemOperacaoRN.getInstance().getComboProducaoOrdemOperacao(this.ordem.getId());
                }
                return controler;
            });
            this.comboOperacao.getEditor().getEditorComponent().addFocusListener(new FocusLostListener() {
                // Selection seen when the editor gained focus, with null stored as 0 so that
                // moving from empty to empty compares equal and triggers no reload.
                Long idOperacaoAntigo = null;

                @Override
                public void focusGained(FocusEvent e) {
                    this.idOperacaoAntigo = ProducaoApontamentoView.this.comboOperacao.getValorLong();
                    if (this.idOperacaoAntigo == null) {
                        this.idOperacaoAntigo = 0L;
                    }
                }

                @Override
                public void focusLost(FocusEvent e) {
                    Long idOperacao = ProducaoApontamentoView.this.comboOperacao.getValorLong();
                    if (idOperacao == null) {
                        idOperacao = 0L;
                    }
                    // Example: focus gained on operation 7 and lost on 9 loads 9; lost still on 7
                    // does nothing; cleared to empty calls carregaOperacao with 0, which finds no
                    // operation and leaves the current data in place.
                    if (!idOperacao.equals(this.idOperacaoAntigo)) {
                        ProducaoApontamentoView.this.carregaOperacao(idOperacao);
                    }
                }
            });
        }
        return this.comboOperacao;
    }

    /**
     * Produced product of the operation. The field is read-only here because carregaDadosOperacao
     * fills it from the operation.
     */
    private UnicoPromptTextFieldProduto getTxtProdutoOperacao() {
        if (this.txtProdutoOperacao == null) {
            this.txtProdutoOperacao = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
            this.txtProdutoOperacao.setEnabled(false);
        }
        return this.txtProdutoOperacao;
    }

    private UnicoUnidadeMedidaEmbalagemComboBox getComboUnidadeMedidaOperacao() {
        if (this.comboUnidadeMedidaOperacao == null) {
            this.comboUnidadeMedidaOperacao = new UnicoUnidadeMedidaEmbalagemComboBox();
            // Changing the unit sets the quantity's number of decimal places to the unit's own.
            // When no unit record is found for the selected id, the decimals stay as they were.
            this.comboUnidadeMedidaOperacao.addItemListener(e -> {
                Unidademedida unidademedida = UnidademedidaRN.getInstance().buscarPorId(this.comboUnidadeMedidaOperacao.getIdUnidadeMedida());
                if (unidademedida != null) {
                    getTxtQuantidadeOperacao().setCasasDecimais(unidademedida.getCasasdecimais());
                }
            });
            this.comboUnidadeMedidaOperacao.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                // Unit id seen when the editor gained focus, with 0 standing for none; focusLost
                // compares it with the current unit id.
                Long idUnidadeAnterior = 0L;

                @Override
                public void focusGained(FocusEvent e) {
                    super.focusGained(e);
                    this.idUnidadeAnterior = ProducaoApontamentoView.this.comboUnidadeMedidaOperacao.getIdUnidadeMedida() != null ? Long.valueOf(ProducaoApontamentoView.this.comboUnidadeMedidaOperacao.getIdUnidadeMedida().longValue()) : 0L;
                }

                @Override
                public void focusLost(FocusEvent e) {
                    super.focusLost(e);
                    Long idUnidadeAtual = ProducaoApontamentoView.this.comboUnidadeMedidaOperacao.getIdUnidadeMedida() != null ? Long.valueOf(ProducaoApontamentoView.this.comboUnidadeMedidaOperacao.getIdUnidadeMedida().longValue()) : 0L;
                    // Inputs are recomputed only when the unit really changed and the quantity is
                    // non-zero. With an empty inputs grid the full list is loaded from the
                    // operation; otherwise only the quantities of the existing rows are
                    // recalculated. A business error marks the quantity field invalid instead of
                    // propagating.
                    if (!this.idUnidadeAnterior.equals(idUnidadeAtual) && !Util.bigDecimalNullOrZero(ProducaoApontamentoView.this.getTxtQuantidadeOperacao().getValor())) {
                        try {
                            if (Util.listNullOrEmpty(ProducaoApontamentoView.this.getTableInsumos().getFonteDados())) {
                                ProducaoApontamentoView.this.carregaInsumoOperacao();
                            } else {
                                ProducaoApontamentoView.this.calculaInsumoQuantidadeAlterada();
                            }
                        } catch (UnicoMensagemUsuarioException ume) {
                            ProducaoApontamentoView.this.getTxtQuantidadeOperacao().marcarInvalido(ume.getMensagemSemCodigoDeErro());
                        }
                    }
                }
            });
        }
        return this.comboUnidadeMedidaOperacao;
    }

    private UnicoTextArea getTxtObservacaoOperacao() {
        if (this.txtObservacaoOperacao == null) {
            this.txtObservacaoOperacao = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.txtObservacaoOperacao;
    }

    /**
     * Quantity of the operation being reported. It starts at zero and is mandatory.
     * carregaDadosOperacao later overwrites it with the operation's balance.
     */
    public UnicoNumberField getTxtQuantidadeOperacao() {
        if (this.txtQuantidadeOperacao == null) {
            this.txtQuantidadeOperacao = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            this.txtQuantidadeOperacao.setValor(BigDecimal.ZERO);
            this.txtQuantidadeOperacao.setObrigatorio(true);
            this.txtQuantidadeOperacao.setComportamentoAtual(1);
            // On focus lost, an empty inputs grid is filled from the operation, while a grid that
            // already has rows keeps those rows and only updates their quantities. Both paths do
            // nothing without a loaded or selected operation or with a zero quantity. A business
            // error is both marked on the field and shown through UnicoTratamentoExcecao.
            this.txtQuantidadeOperacao.addFocusListener((FocusLostListener) e -> {
                try {
                    if (Util.listNullOrEmpty(getTableInsumos().getFonteDados())) {
                        carregaInsumoOperacao();
                    } else {
                        calculaInsumoQuantidadeAlterada();
                    }
                } catch (UnicoMensagemUsuarioException ume) {
                    this.txtQuantidadeOperacao.marcarInvalido(ume.getMensagemSemCodigoDeErro());
                    UnicoTratamentoExcecao.tratarErro(ume);
                }
            });
        }
        return this.txtQuantidadeOperacao;
    }

    /**
     * Header tabs: the general data panel first and the additional information panel second.
     */
    public UnicoTabbedPane getTabbedPanePrincipal() {
        if (this.tabbedPanePrincipal == null) {
            this.tabbedPanePrincipal = new UnicoTabbedPane();
            this.tabbedPanePrincipal.addTab(XorStringDecoderA.decryptWithFixedKey(""), getPanelGeral());
            this.tabbedPanePrincipal.addTab(XorStringDecoderA.decryptWithFixedKey(""), getPanelInformacoesAdicionais());
        }
        return this.tabbedPanePrincipal;
    }

    /**
     * One form with the operation combo, the produced product's code field and its separate text
     * display, the unit combo and the quantity. The form is placed in a BorderLayout panel.
     */
    private UnicoPanel getPanelGeral() {
        UnicoPanel panel = new UnicoPanel(new BorderLayout());
        UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboOperacao(), 50, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtProdutoOperacao(), 20, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtProdutoOperacao().getTextDisplay(), 50, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboUnidadeMedidaOperacao(), 10, false);
        form.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getTxtQuantidadeOperacao(), 20, true);
        panel.add(form, XorStringDecoderA.decryptWithFixedKey(""));
        return panel;
    }

    /**
     * Form holding only the notes area, which getObservacao reads.
     */
    private UnicoPanel getPanelInformacoesAdicionais() {
        UnicoPanel panel = new UnicoPanel(new BorderLayout());
        UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtObservacaoOperacao(), 120, 2, true);
        panel.add(form, XorStringDecoderA.decryptWithFixedKey(""));
        return panel;
    }

    /**
     * Detail tabs in a fixed order: inputs, machines, labour and losses. atualizaIndicadores
     * relies on exactly these four tabs existing, so that the indicators tab is always at index 4.
     */
    @Override
    public UnicoTabbedPane getTabbedPane() {
        if (this.tabbedPane == null) {
            this.tabbedPane = new UnicoTabbedPane();
            this.tabbedPane.addTab(XorStringDecoderA.decryptWithFixedKey(""), getPanelInsumo());
            this.tabbedPane.addTab(XorStringDecoderA.decryptWithFixedKey(""), getPanelMaquina());
            this.tabbedPane.addTab(XorStringDecoderA.decryptWithFixedKey(""), getPanelFuncionarios());
            this.tabbedPane.addTab(XorStringDecoderA.decryptWithFixedKey(""), getPanelPerda());
        }
        return this.tabbedPane;
    }

    /**
     * Entry form above the inputs grid and its button bar.
     */
    private JPanel getPanelInsumo() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(getFormTopoInsumo(), XorStringDecoderA.decryptWithFixedKey(""));
        panel.add(getPanelBotoesInsumos(), XorStringDecoderA.decryptWithFixedKey(""));
        return panel;
    }

    /**
     * The product code, product description display, unit, quantity and save button share one form
     * row set.
     */
    private UnicoForm getFormTopoInsumo() {
        UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtProdutoInsumo(), 20, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtProdutoInsumo().getTextDisplay(), 50, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboUnidadeMedidaInsumo(), 15, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtQuantidadeInsumo(), 20, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoGravarInsumo(), 10, true);
        return form;
    }

    /**
     * Input product picker. Choosing a product reloads the unit combo for it, passing the picker's
     * packaging id when one is set and null otherwise.
     */
    private UnicoPromptTextFieldProduto getTxtProdutoInsumo() {
        if (this.txtProdutoInsumo == null) {
            this.txtProdutoInsumo = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
            this.txtProdutoInsumo.setDica(XorStringDecoderA.decryptWithFixedKey(""));
            this.txtProdutoInsumo.addPromptListener(event -> {
                atualizarUnidadeMedidaProdutoInsumo(this.txtProdutoInsumo.getValor(), this.txtProdutoInsumo.getEmbalagem() != null ? this.txtProdutoInsumo.getEmbalagem().getId() : null);
            });
        }
        return this.txtProdutoInsumo;
    }

    /**
     * Optional unit and packaging for the input. Each change sets the quantity's decimal places
     * from the packaging and unit pair through EmbalagemRN.
     */
    private UnicoUnidadeMedidaEmbalagemComboBox getComboUnidadeMedidaInsumo() {
        if (this.comboUnidadeMedidaInsumo == null) {
            this.comboUnidadeMedidaInsumo = new UnicoUnidadeMedidaEmbalagemComboBox();
            this.comboUnidadeMedidaInsumo.setObrigatorio(false);
            this.comboUnidadeMedidaInsumo.addItemListener(e -> {
                getTxtQuantidadeInsumo().setCasasDecimais(EmbalagemRN.getInstance().getCasasDecimaisEmbalagemUnidadeMedida(this.comboUnidadeMedidaInsumo.getValorLong(), this.comboUnidadeMedidaInsumo.getIdUnidadeMedida()));
            });
        }
        return this.comboUnidadeMedidaInsumo;
    }

    /**
     * Created with the arguments 15 and 6, set to zero and then to 2 decimal places.
     * limpaCamposInsumo later sets 6, and the unit combo's listener overrides either value when a
     * unit is chosen.
     */
    private UnicoNumberField getTxtQuantidadeInsumo() {
        if (this.txtQuantidadeInsumo == null) {
            this.txtQuantidadeInsumo = new UnicoNumberField(15, 6, XorStringDecoderA.decryptWithFixedKey(""));
            this.txtQuantidadeInsumo.setValor(BigDecimal.ZERO);
            this.txtQuantidadeInsumo.setCasasDecimais(2);
        }
        return this.txtQuantidadeInsumo;
    }

    /**
     * Save button for the input editor. Business errors raised by adicionarInsumo are shown to the
     * user here instead of being thrown on.
     */
    private UnicoButton getBotaoGravarInsumo() {
        if (this.botaoGravarInsumo == null) {
            this.botaoGravarInsumo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
            this.botaoGravarInsumo.addActionListener(e -> {
                try {
                    adicionarInsumo();
                } catch (UnicoMensagemUsuarioException ume) {
                    UnicoTratamentoExcecao.tratarErro(ume);
                }
            });
        }
        return this.botaoGravarInsumo;
    }

    /**
     * Starts a new input by clearing the fields and the edit index.
     */
    private UnicoButton getBotaoIncluirInsumo() {
        if (this.botaoIncluirInsumo == null) {
            this.botaoIncluirInsumo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
            this.botaoIncluirInsumo.addActionListener(e -> {
                limpaCamposInsumo();
            });
        }
        return this.botaoIncluirInsumo;
    }

    /**
     * Loads the selected input row into the editor.
     */
    private UnicoButton getBotaoAlterarInsumo() {
        if (this.botaoAlterarInsumo == null) {
            this.botaoAlterarInsumo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
            this.botaoAlterarInsumo.addActionListener(e -> {
                alterarInsumo();
            });
        }
        return this.botaoAlterarInsumo;
    }

    /**
     * Removes the selected input row.
     */
    private UnicoButton getBotaoExcluirInsumo() {
        if (this.botaoExcluirInsumo == null) {
            this.botaoExcluirInsumo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            this.botaoExcluirInsumo.addActionListener(e -> {
                excluirInsumo();
            });
        }
        return this.botaoExcluirInsumo;
    }

    /**
     * Opens the lot window for the selected input row, loading its product by id first. Nothing
     * happens when no row is selected.
     */
    private UnicoButton getBotaoInformarLoteInsumo() {
        if (this.botaoInformarLoteInsumo == null) {
            this.botaoInformarLoteInsumo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
            this.botaoInformarLoteInsumo.addActionListener(e -> {
                ProducaoApontamentoInsumo rec;
                int linha = getTableInsumos().getSelectedRow();
                if (linha > -1 && (rec = getTableInsumos().getFonteDados().get(linha)) != null) {
                    chamaJanelaLoteInsumo(ProdutoRN.getInstance().buscarPorId(rec.getIdProduto()), rec);
                }
            });
        }
        return this.botaoInformarLoteInsumo;
    }

    /**
     * Button bar for the inputs grid with a default button width of 80. The lot button is added
     * only when the LOTE feature is active.
     */
    private UnicoTableBotoesPanel getPanelBotoesInsumos() {
        if (this.panelBotoesInsumos == null) {
            this.panelBotoesInsumos = new UnicoTableBotoesPanel();
            this.panelBotoesInsumos.setTable(getTableInsumos(), 22, 30);
            this.panelBotoesInsumos.setLarguraPadraoBotao(80);
            this.panelBotoesInsumos.addBotao(getBotaoIncluirInsumo());
            this.panelBotoesInsumos.addBotao(getBotaoAlterarInsumo());
            this.panelBotoesInsumos.addBotao(getBotaoExcluirInsumo());
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOTE)) {
                this.panelBotoesInsumos.addBotao(getBotaoInformarLoteInsumo());
            }
        }
        return this.panelBotoesInsumos;
    }

    /**
     * Single-selection inputs grid (selection mode 0) whose columns cannot be reordered. A double
     * click loads the clicked row for editing.
     */
    private UnicoTable<ProducaoApontamentoInsumo> getTableInsumos() {
        if (this.tableInsumos == null) {
            this.tableInsumos = new UnicoTable<>(getColunasInsumo());
            this.tableInsumos.setSelectionMode(0);
            this.tableInsumos.getTableHeader().setReorderingAllowed(false);
            this.tableInsumos.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() >= 2) {
                        ProducaoApontamentoView.this.alterarInsumo();
                    }
                }
            });
            // With lots active, selecting a row enables the lot button only when that product's
            // lot is manual in the current branch. When nothing is selected the button keeps its
            // current state.
            this.tableInsumos.getSelectionModel().addListSelectionListener(e -> {
                ProducaoApontamentoInsumo rec;
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOTE)) {
                    int linha = getTableInsumos().getSelectedRow();
                    if (linha > -1 && (rec = getTableInsumos().getFonteDados().get(linha)) != null) {
                        getBotaoInformarLoteInsumo().setEnabled(LoteRN.getInstance().isLoteManual(Contexto.getInstance().getFilial(), rec.getIdProduto()));
                    }
                }
            });
            // Preferred viewport of 1024 by 200 pixels for the scroll pane that holds the grid.
            this.tableInsumos.setPreferredScrollableViewportSize(new Dimension(1024, 200));
        }
        return this.tableInsumos;
    }

    /**
     * Column definitions in display order. The lot column is appended last only when the LOTE
     * feature is active, so the grid has five or six columns depending on it. The quantity column
     * uses the product quantity renderer and the value column uses a value renderer.
     */
    private List<UnicoTableModelTwoColuna> getColunasInsumo() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 50));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 300));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50, new QuantidadeProdutoCellRenderer(AbstractProdutoCellRenderer.TIPO_DECIMAIS_EM_USO, 0)));
        colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 100, new ValorCellRenderer(0, XorStringDecoderA.decryptWithFixedKey(""), true)));
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOTE)) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100));
        }
        return colunas;
    }

    /**
     * Entry form above the labour grid and its button bar.
     */
    private JPanel getPanelFuncionarios() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(getFormFuncionario(), XorStringDecoderA.decryptWithFixedKey(""));
        panel.add(getPanelTableFuncionarios(), XorStringDecoderA.decryptWithFixedKey(""));
        return panel;
    }

    /**
     * Worker combo, time field and save button on one form.
     */
    private UnicoForm getFormFuncionario() {
        UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboFuncionario(), 50, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditTempoFuncionario(), 14, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoGravarFuncionario(), 10, true);
        return form;
    }

    /**
     * Worker combo whose options come from ProducaoFuncionarioRN, filtered by the function ids
     * that the loaded operation requires. The filter list is empty when there is no operation or
     * the operation has no functions. carregaDadosOperacao reloads the combo after an operation is
     * loaded.
     */
    private UnicoAutoCompletionComboBox getComboFuncionario() {
        if (this.comboFuncionario == null) {
            this.comboFuncionario = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            this.comboFuncionario.setCarregarComboboxListener(() -> {
                return ProducaoFuncionarioRN.getInstance().getComboMaoDeObra(Contexto.getInstance().getSessao(), getListaMaoDeObra());
            });
        }
        return this.comboFuncionario;
    }

    /**
     * Time field with an hours, minutes and seconds mask. On focus the caret moves to the start,
     * so typing fills the mask from its first digit.
     */
    private UnicoMaskField getEditTempoFuncionario() {
        if (this.editTempoFuncionario == null) {
            this.editTempoFuncionario = new UnicoMaskField(TipoMascara.HORA_COM_SEGUNDOS.getId(), XorStringDecoderA.decryptWithFixedKey(""));
            this.editTempoFuncionario.setValorDefault(XorStringDecoderA.decryptWithFixedKey(""));
            this.editTempoFuncionario.setValor(XorStringDecoderA.decryptWithFixedKey(""));
            this.editTempoFuncionario.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent e) {
                    ProducaoApontamentoView.this.editTempoFuncionario.setCaretPosition(0);
                }
            });
        }
        return this.editTempoFuncionario;
    }

    /**
     * Save button for a labour entry; business errors are shown to the user.
     */
    private UnicoButton getBotaoGravarFuncionario() {
        if (this.botaoGravarFuncionario == null) {
            this.botaoGravarFuncionario = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
            this.botaoGravarFuncionario.addActionListener(e -> {
                try {
                    adicionarFuncionario();
                } catch (UnicoMensagemUsuarioException ume) {
                    UnicoTratamentoExcecao.tratarErro(ume);
                }
            });
        }
        return this.botaoGravarFuncionario;
    }

    /**
     * Starts a new labour entry by clearing the editor.
     */
    private UnicoButton getBotaoIncluirFuncionario() {
        if (this.botaoIncluirFuncionario == null) {
            this.botaoIncluirFuncionario = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
            this.botaoIncluirFuncionario.addActionListener(e -> {
                limpaCamposFuncionario();
            });
        }
        return this.botaoIncluirFuncionario;
    }

    /**
     * Loads the selected labour row into the editor.
     */
    private UnicoButton getBotaoAlterarFuncionario() {
        if (this.botaoAlterarFuncionario == null) {
            this.botaoAlterarFuncionario = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
            this.botaoAlterarFuncionario.addActionListener(e -> {
                alterarFuncionario();
            });
        }
        return this.botaoAlterarFuncionario;
    }

    /**
     * Removes the selected labour row.
     */
    private UnicoButton getBotaoExcluirFuncionario() {
        if (this.botaoExcluirFuncionario == null) {
            this.botaoExcluirFuncionario = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            this.botaoExcluirFuncionario.addActionListener(e -> {
                excluirFuncionario();
            });
        }
        return this.botaoExcluirFuncionario;
    }

    /**
     * Button bar for the labour grid with include, change and delete buttons; it has no lot
     * button.
     */
    private UnicoTableBotoesPanel getPanelTableFuncionarios() {
        if (this.panelTableFuncionarios == null) {
            this.panelTableFuncionarios = new UnicoTableBotoesPanel();
            this.panelTableFuncionarios.setTable(getTableFuncionario(), 22, 30);
            this.panelTableFuncionarios.setLarguraPadraoBotao(80);
            this.panelTableFuncionarios.addBotao(getBotaoIncluirFuncionario());
            this.panelTableFuncionarios.addBotao(getBotaoAlterarFuncionario());
            this.panelTableFuncionarios.addBotao(getBotaoExcluirFuncionario());
        }
        return this.panelTableFuncionarios;
    }

    /**
     * Single-selection labour grid; a double click loads the row for editing.
     */
    private UnicoTable<ProducaoApontamentoFuncionario> getTableFuncionario() {
        if (this.tableFuncionario == null) {
            this.tableFuncionario = new UnicoTable<>(getColunasFuncionario());
            this.tableFuncionario.setSelectionMode(0);
            this.tableFuncionario.getTableHeader().setReorderingAllowed(false);
            this.tableFuncionario.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() >= 2) {
                        ProducaoApontamentoView.this.alterarFuncionario();
                    }
                }
            });
            this.tableFuncionario.setPreferredScrollableViewportSize(new Dimension(1024, 200));
        }
        return this.tableFuncionario;
    }

    /**
     * Code, name and time columns. The time column shows the stored seconds as time text through
     * getRendererTempo.
     */
    private List<UnicoTableModelTwoColuna> getColunasFuncionario() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 10));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 850));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 40, getRendererTempo()));
        return colunas;
    }

    /**
     * Entry form above the loss grid and its button bar.
     */
    private JPanel getPanelPerda() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(getFormPerda(), XorStringDecoderA.decryptWithFixedKey(""));
        panel.add(getPanelBotoesPerdas(), XorStringDecoderA.decryptWithFixedKey(""));
        return panel;
    }

    /**
     * Product, unit, quantity, loss reason and save button make up the loss form.
     */
    private UnicoForm getFormPerda() {
        UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtProdutoPerda(), 20, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtProdutoPerda().getTextDisplay(), 50, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboUnidadeMedidaPerda(), 15, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtQuantidadePerda(), 20, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboMotivoPerda(), 50, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoGravarPerda(), 10, true);
        return form;
    }

    /**
     * Loss product picker. Choosing a product reloads the loss unit combo, in the same way the
     * input picker does for inputs.
     */
    public UnicoPromptTextFieldProduto getTxtProdutoPerda() {
        if (this.txtProdutoPerda == null) {
            this.txtProdutoPerda = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
            this.txtProdutoPerda.setDica(XorStringDecoderA.decryptWithFixedKey(""));
            this.txtProdutoPerda.addPromptListener(event -> {
                atualizarUnidadeMedidaProdutoPerda(this.txtProdutoPerda.getValor(), this.txtProdutoPerda.getEmbalagem() != null ? this.txtProdutoPerda.getEmbalagem().getId() : null);
            });
        }
        return this.txtProdutoPerda;
    }

    /**
     * Reloads the unit combo for the picked product, unless it is the same product as the row
     * being edited; when editing, the row's stored packaging wins over the picker's. Example:
     * while editing a row for product 12, picking 12 again keeps the combo as alterarInsumo set
     * it, while picking 15, or any product on a new row, whose edit product counts as 0, reloads
     * it. Focus then moves to the quantity field.
     */
    private void atualizarUnidadeMedidaProdutoInsumo(Produto produto, Long idEmbalagem) {
        ProducaoApontamentoInsumo rec;
        Long idProdutoEmEdicao = 0L;
        if (this.idApontamentoInsumo > -1 && (rec = getTableInsumos().getFonteDados().get(this.idApontamentoInsumo)) != null) {
            if (!Util.longNullOuZero(rec.getIdEmbalagem())) {
                idEmbalagem = rec.getIdEmbalagem();
            }
            idProdutoEmEdicao = rec.getIdProduto();
        }
        // A missing product counts as 0 here, and a new row also compares against 0.
        boolean atualizaUnidadeMedida = !Objects.equals(idProdutoEmEdicao, Long.valueOf(produto != null ? produto.getId().longValue() : 0L));
        if (atualizaUnidadeMedida && produto != null) {
            getComboUnidadeMedidaInsumo().setIdProduto(produto.getId(), idEmbalagem);
        }
        UtilDesktop.setFocoNoComponente(getTxtQuantidadeInsumo());
    }

    /**
     * Loss version of the same rule: the unit combo is kept for the row's own product, the stored
     * packaging is preferred when editing, and focus then goes to the loss quantity.
     */
    private void atualizarUnidadeMedidaProdutoPerda(Produto produto, Long idEmbalagem) {
        ProducaoApontamentoPerda rec;
        Long idProdutoEmEdicao = 0L;
        if (this.idApontamentoPerda > -1 && (rec = getTablePerdas().getFonteDados().get(this.idApontamentoPerda)) != null) {
            if (!Util.longNullOuZero(rec.getIdEmbalagem())) {
                idEmbalagem = rec.getIdEmbalagem();
            }
            idProdutoEmEdicao = rec.getIdProduto();
        }
        boolean atualizaUnidadeMedida = !Objects.equals(idProdutoEmEdicao, Long.valueOf(produto != null ? produto.getId().longValue() : 0L));
        if (atualizaUnidadeMedida && produto != null) {
            getComboUnidadeMedidaPerda().setIdProduto(produto.getId(), idEmbalagem);
        }
        UtilDesktop.setFocoNoComponente(getTxtQuantidadePerda());
    }

    /**
     * Loss unit combo. Each change sets the loss quantity's decimals from the packaging and unit
     * pair.
     */
    public UnicoUnidadeMedidaEmbalagemComboBox getComboUnidadeMedidaPerda() {
        if (this.comboUnidadeMedidaPerda == null) {
            this.comboUnidadeMedidaPerda = new UnicoUnidadeMedidaEmbalagemComboBox();
            this.comboUnidadeMedidaPerda.addItemListener(e -> {
                getTxtQuantidadePerda().setCasasDecimais(EmbalagemRN.getInstance().getCasasDecimaisEmbalagemUnidadeMedida(this.comboUnidadeMedidaPerda.getValorLong(), this.comboUnidadeMedidaPerda.getIdUnidadeMedida()));
            });
        }
        return this.comboUnidadeMedidaPerda;
    }

    /**
     * Loss quantity, starting at zero with 2 decimal places; adicionarPerda rejects zero.
     */
    private UnicoNumberField getTxtQuantidadePerda() {
        if (this.txtQuantidadePerda == null) {
            this.txtQuantidadePerda = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            this.txtQuantidadePerda.setValor(BigDecimal.ZERO);
            this.txtQuantidadePerda.setCasasDecimais(2);
        }
        return this.txtQuantidadePerda;
    }

    /**
     * Loss reason combo, loaded through the loss-reason business rule.
     */
    private UnicoAutoCompletionComboBox getComboMotivoPerda() {
        if (this.comboMotivoPerda == null) {
            this.comboMotivoPerda = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            this.comboMotivoPerda.setRegraNegocio(ProducaoMotivoPerdaRN.getInstance());
        }
        return this.comboMotivoPerda;
    }

    /**
     * Save button for a loss row; business errors are shown to the user.
     */
    private UnicoButton getBotaoGravarPerda() {
        if (this.botaoGravarPerda == null) {
            this.botaoGravarPerda = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
            this.botaoGravarPerda.addActionListener(e -> {
                try {
                    adicionarPerda();
                } catch (UnicoMensagemUsuarioException ume) {
                    UnicoTratamentoExcecao.tratarErro(ume);
                }
            });
        }
        return this.botaoGravarPerda;
    }

    /**
     * Starts a new loss by clearing the editor.
     */
    private UnicoButton getBotaoIncluirPerda() {
        if (this.botaoIncluirPerda == null) {
            this.botaoIncluirPerda = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
            this.botaoIncluirPerda.addActionListener(e -> {
                limpaCamposPerda();
            });
        }
        return this.botaoIncluirPerda;
    }

    /**
     * Loads the selected loss row into the editor.
     */
    private UnicoButton getBotaoAlterarPerda() {
        if (this.botaoAlterarPerda == null) {
            this.botaoAlterarPerda = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
            this.botaoAlterarPerda.addActionListener(e -> {
                alterarPerda();
            });
        }
        return this.botaoAlterarPerda;
    }

    /**
     * Removes the selected loss row.
     */
    private UnicoButton getBotaoExcluirPerda() {
        if (this.botaoExcluirPerda == null) {
            this.botaoExcluirPerda = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            this.botaoExcluirPerda.addActionListener(e -> {
                excluirPerda();
            });
        }
        return this.botaoExcluirPerda;
    }

    /**
     * Opens the lot window for the selected loss row, after loading its product by id.
     */
    private UnicoButton getBotaoInformarLotePerda() {
        if (this.botaoInformarLotePerda == null) {
            this.botaoInformarLotePerda = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
            this.botaoInformarLotePerda.addActionListener(e -> {
                ProducaoApontamentoPerda rec;
                int linha = getTablePerdas().getSelectedRow();
                if (linha > -1 && (rec = getTablePerdas().getFonteDados().get(linha)) != null) {
                    chamaJanelaLotePerda(ProdutoRN.getInstance().buscarPorId(rec.getIdProduto()), rec);
                }
            });
        }
        return this.botaoInformarLotePerda;
    }

    /**
     * Button bar for the loss grid. The lot button is added only when the LOTE feature is active.
     */
    private UnicoTableBotoesPanel getPanelBotoesPerdas() {
        if (this.panelBotoesPerdas == null) {
            this.panelBotoesPerdas = new UnicoTableBotoesPanel();
            this.panelBotoesPerdas.setTable(getTablePerdas(), 22, 30);
            this.panelBotoesPerdas.setLarguraPadraoBotao(80);
            this.panelBotoesPerdas.addBotao(getBotaoIncluirPerda());
            this.panelBotoesPerdas.addBotao(getBotaoAlterarPerda());
            this.panelBotoesPerdas.addBotao(getBotaoExcluirPerda());
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOTE)) {
                this.panelBotoesPerdas.addBotao(getBotaoInformarLotePerda());
            }
        }
        return this.panelBotoesPerdas;
    }

    /**
     * Single-selection loss grid; a double click loads the row for editing.
     */
    private UnicoTable<ProducaoApontamentoPerda> getTablePerdas() {
        if (this.tablePerdas == null) {
            this.tablePerdas = new UnicoTable<>(getColunasPerda());
            this.tablePerdas.setSelectionMode(0);
            this.tablePerdas.getTableHeader().setReorderingAllowed(false);
            this.tablePerdas.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() >= 2) {
                        ProducaoApontamentoView.this.alterarPerda();
                    }
                }
            });
            // Enables the loss lot button only for products with a manual lot in the current
            // branch. Unlike the inputs grid, this listener does not check the LOTE feature.
            this.tablePerdas.getSelectionModel().addListSelectionListener(e -> {
                ProducaoApontamentoPerda rec;
                int linha = getTablePerdas().getSelectedRow();
                if (linha > -1 && (rec = getTablePerdas().getFonteDados().get(linha)) != null) {
                    getBotaoInformarLotePerda().setEnabled(LoteRN.getInstance().isLoteManual(Contexto.getInstance().getFilial(), rec.getIdProduto()));
                }
            });
            this.tablePerdas.setPreferredScrollableViewportSize(new Dimension(1024, 200));
        }
        return this.tablePerdas;
    }

    /**
     * Six columns for the loss grid: product code, description, unit, quantity with the quantity
     * renderer, value with the value renderer, and the loss reason.
     */
    private List<UnicoTableModelTwoColuna> getColunasPerda() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 50, null, null));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 300, null, null));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50, new QuantidadeProdutoCellRenderer(AbstractProdutoCellRenderer.TIPO_DECIMAIS_EM_USO, 0)));
        colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 100, new ValorCellRenderer(0, XorStringDecoderA.decryptWithFixedKey(""), true)));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 300, null, null));
        return colunas;
    }

    /**
     * Entry form above the machine grid and its button bar.
     */
    private JPanel getPanelMaquina() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(getFormMaquinaTopo(), XorStringDecoderA.decryptWithFixedKey(""));
        panel.add(getPanelBotoesMaquinas(), XorStringDecoderA.decryptWithFixedKey(""));
        return panel;
    }

    /**
     * Machine combo, time field and save button on one form.
     */
    private UnicoForm getFormMaquinaTopo() {
        UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboMaquina(), 50, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtTempoMaquina(), 14, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoGravarMaquina(), 10, true);
        return form;
    }

    /**
     * Machine combo whose options come from ProducaoMaquinaRN, filtered by the machine types the
     * loaded operation requires. The filter list is empty without an operation.
     */
    private UnicoAutoCompletionComboBox getComboMaquina() {
        if (this.comboMaquina == null) {
            this.comboMaquina = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            this.comboMaquina.setCarregarComboboxListener(() -> {
                return ProducaoMaquinaRN.getInstance().getComboPorTipoDeMaquina(Contexto.getInstance().getSessao(), getListaTipoDeMaquina());
            });
        }
        return this.comboMaquina;
    }

    /**
     * Machine time field with the same hours, minutes and seconds mask and caret handling as the
     * labour time field.
     */
    private UnicoMaskField getTxtTempoMaquina() {
        if (this.txtTempoMaquina == null) {
            this.txtTempoMaquina = new UnicoMaskField(TipoMascara.HORA_COM_SEGUNDOS.getId(), XorStringDecoderA.decryptWithFixedKey(""));
            this.txtTempoMaquina.setValor(XorStringDecoderA.decryptWithFixedKey(""));
            this.txtTempoMaquina.setValorDefault(XorStringDecoderA.decryptWithFixedKey(""));
            this.txtTempoMaquina.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent e) {
                    ProducaoApontamentoView.this.txtTempoMaquina.setCaretPosition(0);
                }
            });
        }
        return this.txtTempoMaquina;
    }

    /**
     * Save button for a machine entry; business errors are shown to the user.
     */
    private UnicoButton getBotaoGravarMaquina() {
        if (this.botaoGravarMaquina == null) {
            this.botaoGravarMaquina = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
            this.botaoGravarMaquina.addActionListener(e -> {
                try {
                    adicionarMaquina();
                } catch (UnicoMensagemUsuarioException ume) {
                    UnicoTratamentoExcecao.tratarErro(ume);
                }
            });
        }
        return this.botaoGravarMaquina;
    }

    /**
     * Starts a new machine entry by clearing the editor.
     */
    private UnicoButton getBotaoIncluirMaquina() {
        if (this.botaoIncluirMaquina == null) {
            this.botaoIncluirMaquina = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
            this.botaoIncluirMaquina.addActionListener(e -> {
                limpaCamposMaquina();
            });
        }
        return this.botaoIncluirMaquina;
    }

    /**
     * Loads the selected machine row into the editor.
     */
    private UnicoButton getBotaoAlterarMaquina() {
        if (this.botaoAlterarMaquina == null) {
            this.botaoAlterarMaquina = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
            this.botaoAlterarMaquina.addActionListener(e -> {
                alterarMaquina();
            });
        }
        return this.botaoAlterarMaquina;
    }

    /**
     * Removes the selected machine row.
     */
    private UnicoButton getBotaoExcluirMaquina() {
        if (this.botaoExcluirMaquina == null) {
            this.botaoExcluirMaquina = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            this.botaoExcluirMaquina.addActionListener(e -> {
                excluirMaquina();
            });
        }
        return this.botaoExcluirMaquina;
    }

    /**
     * Button bar for the machine grid with include, change and delete buttons.
     */
    private UnicoTableBotoesPanel getPanelBotoesMaquinas() {
        if (this.panelBotoesMaquinas == null) {
            this.panelBotoesMaquinas = new UnicoTableBotoesPanel();
            this.panelBotoesMaquinas.setTable(getTableMaquinas(), 22, 30);
            this.panelBotoesMaquinas.setLarguraPadraoBotao(80);
            this.panelBotoesMaquinas.addBotao(getBotaoIncluirMaquina());
            this.panelBotoesMaquinas.addBotao(getBotaoAlterarMaquina());
            this.panelBotoesMaquinas.addBotao(getBotaoExcluirMaquina());
        }
        return this.panelBotoesMaquinas;
    }

    /**
     * Single-selection machine grid; a double click loads the row for editing.
     */
    private UnicoTable<ProducaoApontamentoMaquina> getTableMaquinas() {
        if (this.tableMaquinas == null) {
            this.tableMaquinas = new UnicoTable<>(getColunasMaquina(), false);
            this.tableMaquinas.setSelectionMode(0);
            this.tableMaquinas.getTableHeader().setReorderingAllowed(false);
            this.tableMaquinas.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() >= 2) {
                        ProducaoApontamentoView.this.alterarMaquina();
                    }
                }
            });
            this.tableMaquinas.setPreferredScrollableViewportSize(new Dimension(1024, 200));
        }
        return this.tableMaquinas;
    }

    /**
     * Code, description and time columns, with the time shown as text through getRendererTempo.
     */
    private List<UnicoTableModelTwoColuna> getColunasMaquina() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 10));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 850));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 40, getRendererTempo()));
        return colunas;
    }

    /**
     * Panel that hosts the indicators form; it is created once and reused as the content of the
     * fifth tab.
     */
    public UnicoFormPanel<?> getPanelIndicadores() {
        if (this.panelIndicadores == null) {
            this.panelIndicadores = new UnicoFormPanel<>();
        }
        return this.panelIndicadores;
    }

    /**
     * Rebuilds the indicators form from the loaded operation. The old form is hidden, and a fresh
     * form gets one extra component per indicator, built with that indicator's description, type
     * and mask; the tab is then added or removed to match. It requires ordemOperacao to be set.
     * Example: an operation with two indicators on a pane with four tabs adds the tab at index 4
     * with two components; loading next an operation with no indicators removes index 4.
     */
    private void atualizaIndicadores() throws UnicoMensagemUsuarioException {
        if (this.formIndicadores != null) {
            this.formIndicadores.setVisible(false);
        }
        this.formIndicadores = new UnicoForm();
        List<ProducaoOrdemOperacaoIndicador> listaIndicadores = ProducaoOrdemOperacaoIndicadorRN.getInstance().buscarPorIdProducaoOrdemOperacao(this.ordemOperacao.getId());
        if (!Util.listNullOrEmpty(listaIndicadores)) {
            // the indicators tab is added after the four fixed tabs
            if (getTabbedPane().getTabCount() == 4) {
                getTabbedPane().addTab(XorStringDecoderA.decryptWithFixedKey(""), getPanelIndicadores());
            }
            for (ProducaoOrdemOperacaoIndicador indicadorOperacao : listaIndicadores) {
                // The key is built from a prefix and the indicator id, and is prefixed again when
                // stored. getListaIndicadores must compose it the same way to find the component.
                String chave = XorStringDecoderA.decryptWithFixedKey("") + indicadorOperacao.getId();
                UnicoExtraComponente componente = new UnicoExtraComponente(XorStringDecoderA.decryptWithFixedKey("") + indicadorOperacao.getId(), indicadorOperacao.getDescricaoIndicador(), indicadorOperacao.getTipoIndicador(), indicadorOperacao.getMascaraIndicador());
                // Putting a new component under an existing key replaces the one from an earlier
                // load of the same indicator.
                getMapComponentesIndicadores().put(XorStringDecoderA.decryptWithFixedKey("") + chave, componente);
                this.formIndicadores.addFormComponente(XorStringDecoderA.decryptWithFixedKey("") + chave, null, componente, 50, false, true);
            }
            // The new form is added to the shared indicators panel; the previous one stays hidden
            // rather than visible.
            getPanelIndicadores().add(XorStringDecoderA.decryptWithFixedKey(""), this.formIndicadores, false);
        } else if (getTabbedPane().getTabCount() == 5) {
            // Only the indicators tab can sit at index 4, so removing it leaves the four fixed
            // tabs.
            getTabbedPane().removeTabAt(4);
        }
        getPanelIndicadores().packAllForms();
    }

    /**
     * Builds one result entry per indicator of the loaded operation, copying the indicator's id,
     * code and description and reading the value from its component. An indicator without a
     * registered component still appears, with no value set. Returns an empty list when the
     * operation has no indicators, and needs ordemOperacao to be non-null.
     */
    public List<ProducaoApontamentoIndicador> getListaIndicadores() {
        List<ProducaoApontamentoIndicador> listaApontamento = new ArrayList<>();
        List<ProducaoOrdemOperacaoIndicador> listaIndicadores = ProducaoOrdemOperacaoIndicadorRN.getInstance().buscarPorIdProducaoOrdemOperacao(this.ordemOperacao.getId());
        if (!Util.listNullOrEmpty(listaIndicadores)) {
            for (ProducaoOrdemOperacaoIndicador indicadorOperacao : listaIndicadores) {
                String chave = XorStringDecoderA.decryptWithFixedKey("") + indicadorOperacao.getId();
                UnicoExtraComponente componente = (UnicoExtraComponente) getMapComponentesIndicadores().get(XorStringDecoderA.decryptWithFixedKey("") + chave);
                ProducaoApontamentoIndicador apontamentoIndicador = new ProducaoApontamentoIndicador();
                apontamentoIndicador.setIdOperacaoIndicador(indicadorOperacao.getId());
                apontamentoIndicador.setCodigoIndicador(indicadorOperacao.getCodigoIndicador());
                apontamentoIndicador.setDescricaoIndicador(indicadorOperacao.getDescricaoIndicador());
                if (componente != null) {
                    apontamentoIndicador.setValorCampoExtra(componente.getValor());
                }
                listaApontamento.add(apontamentoIndicador);
            }
        }
        return listaApontamento;
    }

    /**
     * Map created on first use, so both indicator methods can call this without a null check.
     */
    public Map<String, UnicoComponent> getMapComponentesIndicadores() {
        if (this.mapComponentesIndicadores == null) {
            this.mapComponentesIndicadores = new HashMap<>();
        }
        return this.mapComponentesIndicadores;
    }

    /**
     * Resets the input editor for a new row: no product, zero quantity with 6 decimals, no unit,
     * edit index -1, and focus on the product.
     */
    private void limpaCamposInsumo() {
        getTxtProdutoInsumo().setValor((Long) null);
        getTxtQuantidadeInsumo().setValor(BigDecimal.ZERO);
        getTxtQuantidadeInsumo().setCasasDecimais(6);
        getComboUnidadeMedidaInsumo().setSelectedItem(null);
        this.idApontamentoInsumo = -1;
        UtilDesktop.setFocoNoComponente(getTxtProdutoInsumo());
    }

    /**
     * Clears the editor first, because limpaCamposInsumo resets the edit index, and only then
     * records the selected row. Doing it in the other order would lose the index. With no
     * selection the index ends at -1 and the fields stay cleared.
     */
    private void alterarInsumo() {
        limpaCamposInsumo();
        this.idApontamentoInsumo = getTableInsumos().getSelectedRow();
        ProducaoApontamentoInsumo rec = null;
        if (this.idApontamentoInsumo > -1) {
            rec = getTableInsumos().getFonteDados().get(this.idApontamentoInsumo);
        }
        if (rec != null) {
            getTxtProdutoInsumo().setValor(rec.getIdProduto());
            getComboUnidadeMedidaInsumo().setIdProduto(rec.getIdProduto(), rec.getIdEmbalagem());
            getTxtQuantidadeInsumo().setValor(rec.getQuantidade());
            UtilDesktop.setFocoNoComponente(getTxtQuantidadeInsumo());
        }
    }

    /**
     * Clears the editor before removing the row, so a pending edit index cannot point at a row
     * that moved after the removal. The grid is refreshed even when nothing was selected.
     */
    private void excluirInsumo() {
        limpaCamposInsumo();
        int linha = getTableInsumos().getSelectedRow();
        if (linha >= 0) {
            getTableInsumos().getFonteDados().remove(linha);
        }
        getTableInsumos().fireTableDataChanged();
    }

    /**
     * Validates the operation and the product: it must be present, active, without serial numbers
     * and not already on another row. It then fills the record from the product and unit fields,
     * derives the packaging factor, unit code, decimals and lot situation, and stores the record
     * at the edit index or appends it. After the fields are cleared, a lot-controlled product
     * whose lots do not add up to the quantity opens the lot window.
     */
    private void adicionarInsumo() throws UnicoMensagemUsuarioException {
        ProducaoApontamentoInsumo rec;
        validaOperacao();
        // Editing changes the existing row object in place; a new object is created only when no
        // edit index is set.
        if (this.idApontamentoInsumo > -1) {
            rec = getTableInsumos().getFonteDados().get(this.idApontamentoInsumo);
        } else {
            rec = new ProducaoApontamentoInsumo();
        }
        Produto produto = getTxtProdutoInsumo().getValor();
        if (produto == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        } else if (produto.isInativo()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        } else if (produto.isNumeroSerie()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        } else {
            // Works on a copy, so the removal below does not touch the grid's own rows.
            List<ProducaoApontamentoInsumo> lista = new ArrayList<>(getTableInsumos().getFonteDados());
            if (!Util.listNullOrEmpty(lista)) {
                // the row being edited does not count as a duplicate of itself
                if (this.idApontamentoInsumo > -1) {
                    lista.removeIf(item -> {
                        return item.getIdProduto().compareTo(rec.getIdProduto()) == 0;
                    });
                }
                // Example: rows for products 10 and 20 while editing the row of 10. Choosing 20
                // leaves [20] after the removal and is rejected; choosing 10 or 30 is accepted.
                if (lista.stream().anyMatch(item2 -> {
                    return item2.getIdProduto().compareTo(produto.getId()) == 0;
                })) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                }
            }
            // Starts as SEM_LOTE; it is changed below only for products with manual lots.
            rec.setSituacaoLote(TipoSituacaoLoteInsumoRegistroProducao.SEM_LOTE);
            // Changing the product of an edited row discards its lots, which belonged to the old
            // product. This must run before setIdProduto overwrites the old id that it compares
            // against.
            if (this.idApontamentoInsumo > -1 && produto.getId().compareTo(rec.getIdProduto()) != 0) {
                rec.setListaLotes(new ArrayList<>());
            }
            rec.setIdProduto(produto.getId());
            rec.setCodigoProduto(produto.getCodigo());
            rec.setNomeProduto(produto.getNome());
            rec.setQuantidade(getTxtQuantidadeInsumo().getValor());
            rec.setPossuiLote(LoteRN.getInstance().isLoteManual(Contexto.getInstance().getFilial(), produto));
            rec.setIdEmbalagem(getComboUnidadeMedidaInsumo().getValorLong());
            rec.setIdUnidadeMedida(getComboUnidadeMedidaInsumo().getIdUnidadeMedida());
            // The packaging factor, the unit code and the decimals all come from EmbalagemRN,
            // using the packaging and unit ids just set.
            rec.setEmbalagem(EmbalagemRN.getInstance().getEmbalagemFatorConversao(rec.getIdEmbalagem()));
            rec.setUnidadeMedida(EmbalagemRN.getInstance().getCodigoUnidadeMedida(rec.getIdEmbalagem(), rec.getIdUnidadeMedida()));
            rec.setCasasDecimais(EmbalagemRN.getInstance().getCasasDecimaisEmbalagemUnidadeMedida(rec.getIdEmbalagem(), rec.getIdUnidadeMedida()));
            // Example: a lot-controlled product with no lots yet gets LOTE_NAO_INFORMADO; with
            // lots already chosen on this row it gets LOTE_INFORMADO.
            if (rec.isPossuiLote()) {
                if (Util.listNullOrEmpty(rec.getListaLotes())) {
                    rec.setSituacaoLote(TipoSituacaoLoteInsumoRegistroProducao.LOTE_NAO_INFORMADO);
                } else {
                    rec.setSituacaoLote(TipoSituacaoLoteInsumoRegistroProducao.LOTE_INFORMADO);
                }
            }
            // Replacing by index keeps the row in its place in the grid; new rows go to the end.
            if (this.idApontamentoInsumo > -1) {
                getTableInsumos().getFonteDados().set(this.idApontamentoInsumo, rec);
            } else {
                getTableInsumos().getFonteDados().add(rec);
            }
            getTableInsumos().fireTableDataChanged();
            // The product was captured in a local variable before the fields are cleared, so the
            // lot check below still gets it after the picker is emptied.
            limpaCamposInsumo();
            if (rec.isPossuiLote()) {
                verificaQuantidadeInsumoLote(produto, rec);
            }
        }
    }

    /**
     * Replaces the whole inputs grid with the list the business rule computes for the operation
     * from the quantity, the chosen packaging and the quantity's decimals, so manual edits in the
     * grid are lost. Does nothing without a loaded operation or with a zero or missing quantity.
     */
    private void carregaInsumoOperacao() throws UnicoMensagemUsuarioException {
        if (this.ordemOperacao != null && !Util.bigDecimalNullOrZero(getTxtQuantidadeOperacao().getValor())) {
            getTableInsumos().limpar();
            List<ProducaoApontamentoInsumo> listaInsumo = ProducaoApontamentoInsumoRN.getInstance().buscarListaInsumoOperacao(Contexto.getInstance().getSessao(), getTxtQuantidadeOperacao().getValor(), getComboUnidadeMedidaOperacao().getValorLong(), getTxtQuantidadeOperacao().getCasasDecimais(), this.ordemOperacao);
            getTableInsumos().setFonteDados(listaInsumo);
            getTableInsumos().fireTableDataChanged();
        }
    }

    /**
     * Recomputes the quantities of the rows already in the grid without adding or removing rows.
     * It is skipped when the combo has no operation selected or the quantity is zero or missing.
     */
    private void calculaInsumoQuantidadeAlterada() throws UnicoMensagemUsuarioException {
        if (!Util.longNullOuZero(getComboOperacao().getValorLong())) {
            if (!Util.bigDecimalNullOrZero(getTxtQuantidadeOperacao().getValor())) {
                List<ProducaoApontamentoInsumo> listaInsumoAtualizada = ProducaoApontamentoInsumoRN.getInstance().buscarListaInsumoOperacao(Contexto.getInstance().getSessao(), getTxtQuantidadeOperacao().getValor(), getComboUnidadeMedidaOperacao().getValorLong(), getTxtQuantidadeOperacao().getCasasDecimais(), this.ordemOperacao);
                if (!Util.listNullOrEmpty(listaInsumoAtualizada)) {
                    // keeps the current quantity of inputs not present in the recalculated list
                    for (ProducaoApontamentoInsumo insumo : getTableInsumos().getFonteDados()) {
                        // Example: grid rows for products 5 and 8, and a recalculated list with
                        // product 5 at 20 and product 9 at 4. Row 5 becomes 20, row 8 keeps its
                        // quantity, and product 9 is not added.
                        BigDecimal qtd = listaInsumoAtualizada.stream().filter(p -> {
                            return p.getIdProduto().equals(insumo.getIdProduto());
                        }).map(ProducaoApontamentoInsumo::getQuantidade).findFirst().orElse(insumo.getQuantidade());
                        insumo.setQuantidade(qtd);
                    }
                }
                // The grid is refreshed even when the recalculated list comes back empty and no
                // row was changed.
                getTableInsumos().fireTableDataChanged();
            }
        }
    }

    /**
     * Runs only for products that have lots and whose lot is manual in the current branch. It
     * opens the lot window for an outgoing movement from the row's stock location, seeded with the
     * row's lots, and reads isOk right after setVisible. On OK the chosen lots replace the row's,
     * and a total different from the row quantity shows a warning and reopens the window. A cancel
     * restores quantity, situation and lots from the snapshot. The lot situation is then set from
     * whether any lots remain.
     */
    private void chamaJanelaLoteInsumo(Produto produto, ProducaoApontamentoInsumo rec) {
        if (produto.isPossuiLote() && LoteRN.getInstance().isLoteManual(Contexto.getInstance().getFilial(), produto)) {
            // snapshot used to restore the input if the lot window is cancelled
            if (this.insumoControleJanelaLote == null) {
                this.insumoControleJanelaLote = (ProducaoApontamentoInsumo) rec.clonar();
            }
            // Gives the window a non-null list to fill when the row has no lots yet.
            if (Util.listNullOrEmpty(rec.getListaLotes())) {
                rec.setListaLotes(new ArrayList<>());
            }
            JanelaLote tela = new JanelaLote<>(ProducaoApontamentoInsumoLote.class, produto, rec.getIdLocalEstoque(), TipoMovimento.SAIDA, false, rec.getListaLotes(), Contexto.getInstance().getFilial().isPermitirBaixarLoteVencido(), null, null);
            tela.setVisible(true);
            if (tela.isOk()) {
                rec.setListaLotes(tela.getLotes());
                // Example: row quantity 10 with lots adding up to 8 shows the warning and reopens;
                // lots adding up to 10, or 10.000, compare equal and are accepted.
                if (tela.getQuantidadeTotal().compareTo(rec.getQuantidade()) != 0) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                    chamaJanelaLoteInsumo(produto, rec);
                }
            } else {
                rec.setQuantidade(this.insumoControleJanelaLote.getQuantidade());
                rec.setSituacaoLote(this.insumoControleJanelaLote.getSituacaoLote());
                rec.setListaLotes(this.insumoControleJanelaLote.getListaLotes());
            }
            // In a reopening, the inner call clears the snapshot first and the outer call clears
            // it again. The next window sequence therefore takes a fresh clone.
            this.insumoControleJanelaLote = null;
            if (Util.listNullOrEmpty(rec.getListaLotes())) {
                rec.setSituacaoLote(TipoSituacaoLoteInsumoRegistroProducao.LOTE_NAO_INFORMADO);
            } else {
                rec.setSituacaoLote(TipoSituacaoLoteInsumoRegistroProducao.LOTE_INFORMADO);
            }
        }
    }

    /**
     * Opens the lot window unless the row already has lots whose non-zero quantities add up
     * exactly to the row quantity. Example: lots of 3 and 2 for a quantity of 5 skip the window,
     * while a quantity of 6, or no lots at all, opens it. compareTo ignores scale, so 5.00 matches
     * 5.
     */
    private void verificaQuantidadeInsumoLote(Produto produto, ProducaoApontamentoInsumo rec) {
        if (!Util.listNullOrEmpty(rec.getListaLotes())) {
            BigDecimal quantidadeLotes = rec.getListaLotes().stream().map(AbstractItemLote::getQuantidade).filter(value -> {
                return !Util.bigDecimalNullOrZero(value);
            }).reduce(BigDecimal.ZERO, BigDecimal::add);
            BigDecimal quantidadeProduto = rec.getQuantidade();
            if (quantidadeLotes.compareTo(quantidadeProduto) == 0) {
                return;
            }
        }
        chamaJanelaLoteInsumo(produto, rec);
    }

    /**
     * Clears the labour editor. The worker combo keeps its selection when it holds one item or
     * none, so a single available worker stays chosen. The time field goes back to its default
     * text and the edit index to -1.
     */
    private void limpaCamposFuncionario() {
        if (getComboFuncionario().getItemCount() > 1) {
            getComboFuncionario().setValor(null);
        }
        getEditTempoFuncionario().setValor(XorStringDecoderA.decryptWithFixedKey(""));
        this.idApontamentoFuncionario = -1;
        UtilDesktop.setFocoNoComponente(getComboFuncionario());
    }

    /**
     * Checks the operation, the worker and the time in that order, focusing the offending field
     * before throwing. It then loads the worker to copy its id, code and name, converts the time
     * text to seconds and stores the row at the edit index or appends it. No duplicate check is
     * made, so the same worker can appear on several rows.
     */
    private void adicionarFuncionario() throws UnicoMensagemUsuarioException {
        ProducaoApontamentoFuncionario apontamentoFuncionario;
        ProducaoApontamentoFuncionario rec;
        validaOperacao();
        if (Util.longNullOuZero(getComboFuncionario().getValorLong())) {
            UtilDesktop.setFocoNoComponente(getComboFuncionario());
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        } else if (getEditTempoFuncionario().getValor() == null) {
            UtilDesktop.setFocoNoComponente(getEditTempoFuncionario());
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        } else {
            ProducaoFuncionario funcionario = ProducaoFuncionarioRN.getInstance().buscarPorId(getComboFuncionario().getValorLong());
            // A worker id that no longer matches a record is rejected before any row is touched.
            if (funcionario == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }
            // rec and apontamentoFuncionario refer to the same object in both branches.
            if (this.idApontamentoFuncionario > -1) {
                rec = getTableFuncionario().getFonteDados().get(this.idApontamentoFuncionario);
                apontamentoFuncionario = rec;
            } else {
                rec = new ProducaoApontamentoFuncionario();
                apontamentoFuncionario = rec;
            }
            rec.setIdProducaoFuncionario(funcionario.getId());
            apontamentoFuncionario.setCodigoOperador(funcionario.getCodigo());
            apontamentoFuncionario.setNomeOperador(funcionario.getNome());
            // Time text from the mask is stored as a number of seconds, the same unit the time
            // renderer and alterarFuncionario convert back.
            apontamentoFuncionario.setTempo(Util.converteTempoParaSegundos(getEditTempoFuncionario().getValorString(), XorStringDecoderA.decryptWithFixedKey("")));
            if (this.idApontamentoFuncionario > -1) {
                getTableFuncionario().getFonteDados().set(this.idApontamentoFuncionario, apontamentoFuncionario);
            } else {
                getTableFuncionario().getFonteDados().add(apontamentoFuncionario);
            }
            getTableFuncionario().fireTableDataChanged();
            limpaCamposFuncionario();
        }
    }

    /**
     * Loads the selected labour row into the editor, converting its seconds back to time text.
     * Unlike the input editor, the fields are not cleared first, so with no selection the index
     * becomes -1 and the fields keep their current content.
     */
    private void alterarFuncionario() {
        this.idApontamentoFuncionario = getTableFuncionario().getSelectedRow();
        ProducaoApontamentoFuncionario rec = null;
        if (this.idApontamentoFuncionario > -1) {
            rec = getTableFuncionario().getFonteDados().get(this.idApontamentoFuncionario);
        }
        if (rec != null) {
            getComboFuncionario().setValor(rec.getIdProducaoFuncionario());
            getEditTempoFuncionario().setValor(Util.converteSegundosParaTempo(rec.getTempo(), XorStringDecoderA.decryptWithFixedKey("")));
        }
        UtilDesktop.setFocoNoComponente(getComboFuncionario());
    }

    /**
     * Clears the editor before removing, so the edit index cannot refer to a shifted row. The grid
     * is refreshed even without a selection.
     */
    private void excluirFuncionario() {
        limpaCamposFuncionario();
        int linha = getTableFuncionario().getSelectedRow();
        if (linha >= 0) {
            getTableFuncionario().getFonteDados().remove(linha);
        }
        getTableFuncionario().fireTableDataChanged();
    }

    /**
     * Resets the loss editor: no product, zero quantity, no reason, no unit, index -1, focus on
     * the product.
     */
    private void limpaCamposPerda() {
        getTxtProdutoPerda().setValor((Long) null);
        getTxtQuantidadePerda().setValor(BigDecimal.ZERO);
        getComboMotivoPerda().setValor(null);
        getComboUnidadeMedidaPerda().setSelectedItem(null);
        this.idApontamentoPerda = -1;
        UtilDesktop.setFocoNoComponente(getTxtProdutoPerda());
    }

    /**
     * Checks in order the operation, that a product is present, active and without serial numbers,
     * a non-zero quantity and a loss reason, focusing the offending field on each failure. It then
     * fills the row from the product, unit, packaging and reason and stores it at the edit index
     * or appends it. The same product may appear on several loss rows.
     */
    private void adicionarPerda() throws UnicoMensagemUsuarioException {
        ProducaoApontamentoPerda rec;
        ProducaoApontamentoPerda apontamentoPerda;
        validaOperacao();
        if (getTxtProdutoPerda().getValor() == null) {
            UtilDesktop.setFocoNoComponente(getTxtProdutoPerda());
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        } else if (getTxtProdutoPerda().getValor().isInativo()) {
            UtilDesktop.setFocoNoComponente(getTxtProdutoPerda());
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        } else if (getTxtProdutoPerda().getValor().isNumeroSerie()) {
            UtilDesktop.setFocoNoComponente(getTxtProdutoPerda());
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        } else if (Util.bigDecimalNullOrZero(getTxtQuantidadePerda().getValor())) {
            UtilDesktop.setFocoNoComponente(getTxtQuantidadePerda());
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        } else if (getComboMotivoPerda().getValor() == null) {
            UtilDesktop.setFocoNoComponente(getComboMotivoPerda());
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        } else {
            if (this.idApontamentoPerda > -1) {
                apontamentoPerda = getTablePerdas().getFonteDados().get(this.idApontamentoPerda);
                rec = apontamentoPerda;
            } else {
                apontamentoPerda = new ProducaoApontamentoPerda();
                rec = apontamentoPerda;
            }
            apontamentoPerda.setIdProduto(getTxtProdutoPerda().getValor().getId());
            rec.setCodigoProduto(getTxtProdutoPerda().getValor().getCodigo());
            rec.setDescricaoProduto(getTxtProdutoPerda().getValor().getDescricao());
            rec.setQuantidade(getTxtQuantidadePerda().getValor());
            rec.setIdEmbalagem(getComboUnidadeMedidaPerda().getValorLong());
            rec.setIdUnidadeMedida(getComboUnidadeMedidaPerda().getIdUnidadeMedida());
            // Unit code and decimals come from the unit record; when no unit is found they keep
            // their previous values.
            Unidademedida unidademedida = UnidademedidaRN.getInstance().buscarPorId(rec.getIdUnidadeMedida());
            if (unidademedida != null) {
                rec.setUnidadeMedida(unidademedida.getCodigo());
                rec.setDecimaisUnidadeProduto(unidademedida.getCasasdecimais());
            }
            // The factor defaults to 1 and is replaced by the packaging's conversion factor only
            // when packaging is active system-wide and the cached packaging exists. Example: a
            // packaging with factor 12 gives 12; with packaging disabled the row keeps 1.
            rec.setEmbalagem(BigDecimal.ONE);
            Embalagem embalagem = null;
            if (EmbalagemRN.getInstance().isEmbalagemAtivaSistema() && (embalagem = CacheSistema.getInstance().getEmbalagem(rec.getIdEmbalagem())) != null) {
                rec.setEmbalagem(embalagem.getFatorConversao());
            }
            // The reason is loaded by the combo's id to copy its id, code and description onto the
            // row.
            ProducaoMotivoPerda motivoPerda = ProducaoMotivoPerdaRN.getInstance().buscarPorId(getComboMotivoPerda().getValorLong());
            rec.setIdProducaoMotivoPerda(motivoPerda.getId());
            rec.setCodigoPerda(motivoPerda.getCodigo());
            rec.setDescricaoPerda(motivoPerda.getDescricao());
            // Lot control for the loss row is decided per branch for the product, as for inputs.
            rec.setPossuiLote(LoteRN.getInstance().isLoteManual(Contexto.getInstance().getFilial(), getTxtProdutoPerda().getValor()));
            if (this.idApontamentoPerda > -1) {
                getTablePerdas().getFonteDados().set(this.idApontamentoPerda, rec);
            } else {
                getTablePerdas().getFonteDados().add(rec);
            }
            getTablePerdas().fireTableDataChanged();
            limpaCamposPerda();
            if (rec.isPossuiLote()) {
                verificaQuantidadePerdaLote(getTxtProdutoPerda().getValor(), rec);
            }
        }
    }

    /**
     * Loads the selected loss row. The unit combo and the decimals are set before the quantity, so
     * the value is shown with the unit's precision. With no selection the index is recorded as -1
     * and the editor is left untouched.
     */
    private void alterarPerda() {
        this.idApontamentoPerda = getTablePerdas().getSelectedRow();
        if (this.idApontamentoPerda >= 0) {
            ProducaoApontamentoPerda rec = getTablePerdas().getFonteDados().get(this.idApontamentoPerda);
            getComboUnidadeMedidaPerda().setIdProduto(rec.getIdProduto(), rec.getIdEmbalagem());
            getTxtQuantidadePerda().setCasasDecimais(UnidademedidaRN.getInstance().getCasasDecimais(rec.getIdUnidadeMedida()));
            getTxtProdutoPerda().setValor(rec.getIdProduto());
            getTxtQuantidadePerda().setValor(rec.getQuantidade());
            getComboMotivoPerda().setValor(rec.getIdProducaoMotivoPerda());
            UtilDesktop.setFocoNoComponente(getTxtQuantidadePerda());
        }
    }

    /**
     * Clears the editor, then removes the selected row. The grid is refreshed only when a row was
     * actually removed.
     */
    private void excluirPerda() {
        limpaCamposPerda();
        int linha = getTablePerdas().getSelectedRow();
        if (linha >= 0) {
            getTablePerdas().getFonteDados().remove(linha);
            getTablePerdas().fireTableDataChanged();
        }
    }

    /**
     * Same flow as the input lot window, but the stock comes from the current user's working stock
     * location, and a cancel restores only the quantity and the lots, since loss rows keep no lot
     * situation here.
     */
    private void chamaJanelaLotePerda(Produto produto, ProducaoApontamentoPerda rec) {
        if (produto.isPossuiLote() && LoteRN.getInstance().isLoteManual(Contexto.getInstance().getFilial(), produto)) {
            // snapshot used to restore the loss if the lot window is cancelled
            if (this.perdaControleJanelaLote == null) {
                this.perdaControleJanelaLote = (ProducaoApontamentoPerda) rec.clonar();
            }
            if (Util.listNullOrEmpty(rec.getListaLotes())) {
                rec.setListaLotes(new ArrayList<>());
            }
            JanelaLote tela = new JanelaLote<>(ProducaoApontamentoPerdaLote.class, produto, Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho(), TipoMovimento.SAIDA, false, rec.getListaLotes(), Contexto.getInstance().getFilial().isPermitirBaixarLoteVencido(), null, null);
            tela.setVisible(true);
            if (tela.isOk()) {
                rec.setListaLotes(tela.getLotes());
                if (tela.getQuantidadeTotal().compareTo(rec.getQuantidade()) != 0) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                    chamaJanelaLotePerda(produto, rec);
                }
            } else {
                rec.setQuantidade(this.perdaControleJanelaLote.getQuantidade());
                rec.setListaLotes(this.perdaControleJanelaLote.getListaLotes());
            }
            this.perdaControleJanelaLote = null;
        }
    }

    /**
     * Opens the loss lot window unless the row's non-zero lot quantities add up exactly to the
     * loss quantity; a row without lots always opens it.
     */
    private void verificaQuantidadePerdaLote(Produto produto, ProducaoApontamentoPerda rec) {
        if (!Util.listNullOrEmpty(rec.getListaLotes())) {
            BigDecimal quantidadeLotes = rec.getListaLotes().stream().map(AbstractItemLote::getQuantidade).filter(value -> {
                return !Util.bigDecimalNullOrZero(value);
            }).reduce(BigDecimal.ZERO, BigDecimal::add);
            BigDecimal quantidadePerda = rec.getQuantidade();
            if (quantidadeLotes.compareTo(quantidadePerda) == 0) {
                return;
            }
        }
        chamaJanelaLotePerda(produto, rec);
    }

    /**
     * Clears the machine editor. The combo keeps its selection when it holds one item or none, and
     * the time field goes back to its default text.
     */
    private void limpaCamposMaquina() {
        if (getComboMaquina().getItemCount() > 1) {
            getComboMaquina().setValor(null);
        }
        getTxtTempoMaquina().setValor(XorStringDecoderA.decryptWithFixedKey(""));
        this.idApontamentoMaquina = -1;
        UtilDesktop.setFocoNoComponente(getComboMaquina());
    }

    /**
     * Checks the operation, the machine and the time, focusing the offending field on failure. It
     * then copies the machine's id, code and description, stores the time in seconds and replaces
     * the row at the edit index or appends a new one.
     */
    private void adicionarMaquina() throws UnicoMensagemUsuarioException {
        ProducaoApontamentoMaquina rec;
        validaOperacao();
        if (getComboMaquina().getValor() == null) {
            UtilDesktop.setFocoNoComponente(getComboMaquina());
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        } else if (getTxtTempoMaquina().getValor() == null) {
            UtilDesktop.setFocoNoComponente(getTxtTempoMaquina());
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        } else {
            if (this.idApontamentoMaquina > -1) {
                rec = getTableMaquinas().getFonteDados().get(this.idApontamentoMaquina);
            } else {
                rec = new ProducaoApontamentoMaquina();
            }
            // The machine is looked up by the combo's id to copy its id, code and description.
            ProducaoMaquina maquina = ProducaoMaquinaRN.getInstance().buscarPorId(getComboMaquina().getValorLong());
            rec.setIdProducaoMaquina(maquina.getId());
            rec.setCodigoMaquina(maquina.getCodigo());
            rec.setDescricaoMaquina(maquina.getDescricao());
            rec.setTempo(Util.converteTempoParaSegundos(getTxtTempoMaquina().getValorString(), XorStringDecoderA.decryptWithFixedKey("")));
            if (this.idApontamentoMaquina > -1) {
                getTableMaquinas().getFonteDados().set(this.idApontamentoMaquina, rec);
            } else {
                getTableMaquinas().getFonteDados().add(rec);
            }
            getTableMaquinas().fireTableDataChanged();
            limpaCamposMaquina();
        }
    }

    /**
     * Loads the selected machine row into the editor without clearing it first. With no selection
     * the index becomes -1 and the fields keep their content.
     */
    private void alterarMaquina() {
        this.idApontamentoMaquina = getTableMaquinas().getSelectedRow();
        if (this.idApontamentoMaquina > -1) {
            ProducaoApontamentoMaquina rec = getTableMaquinas().getFonteDados().get(this.idApontamentoMaquina);
            getComboMaquina().setValor(rec.getIdProducaoMaquina());
            getTxtTempoMaquina().setValor(Util.converteSegundosParaTempo(rec.getTempo(), XorStringDecoderA.decryptWithFixedKey("")));
        }
    }

    /**
     * Clears the editor, then removes the selected row. The grid is refreshed only when a row was
     * removed.
     */
    private void excluirMaquina() {
        limpaCamposMaquina();
        int linha = getTableMaquinas().getSelectedRow();
        if (linha >= 0) {
            getTableMaquinas().getFonteDados().remove(linha);
            getTableMaquinas().fireTableDataChanged();
        }
    }

    /**
     * Entry point for a chosen order. It refreshes the operation combo for the order, looks up the
     * operation at the given sequence, selects it and locks the combo when it is found, leaving
     * the combo editable when it is not. It also seeds the quantity with the order's quantity.
     * When an operation is found, the task queued by carregaDadosOperacao later replaces that
     * quantity with the operation's balance.
     */
    public void setOrdem(ProducaoOrdem ordem, int sequenciaOperacao) {
        this.ordem = ordem;
        // Must run after this.ordem is set, since the combo's loader lists the operations of the
        // current order.
        getComboOperacao().atualizaDados();
        this.ordemOperacao = ProducaoOrdemOperacaoRN.getInstance().buscarPorIdOrdemProducaoSequencia(Contexto.getInstance().getSessao(), ordem.getId(), sequenciaOperacao, false);
        getComboOperacao().setValor(this.ordemOperacao != null ? this.ordemOperacao.getId() : null);
        getComboOperacao().setEnabled(this.ordemOperacao == null);
        getTxtQuantidadeOperacao().setValor(ordem.getQuantidade());
        carregaDadosOperacao();
        // Focus is requested before the queued load runs, so the quantity field already has focus
        // when its value is replaced.
        getTxtQuantidadeOperacao().grabFocus();
    }

    /**
     * Shared first check of every save path; a missing operation stops the save before any field
     * is read.
     */
    private void validaOperacao() throws UnicoMensagemUsuarioException {
        if (getComboOperacao().getValor() == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    /**
     * A null result, for example from id 0 after the combo is cleared, leaves ordemOperacao null.
     * carregaDadosOperacao then does nothing, and the screen keeps the previous operation's data.
     */
    private void carregaOperacao(Long idOperacao) {
        this.ordemOperacao = ProducaoOrdemOperacaoRN.getInstance().buscarPorId(idOperacao);
        carregaDadosOperacao();
    }

    /**
     * Fills the header from the loaded operation and refreshes everything that depends on it.
     * Nothing is queued when no operation is loaded.
     */
    private void carregaDadosOperacao() {
        if (this.ordemOperacao != null) {
            // Deferred with invokeLater, so the work runs on the event thread after the current
            // event has finished; when called from the constructor, it runs after the layout is
            // built.
            SwingUtilities.invokeLater(() -> {
                getTxtProdutoOperacao().setValor(this.ordemOperacao.getIdProdutoProduzido());
                getComboUnidadeMedidaOperacao().setIdProduto(this.ordemOperacao.getIdProdutoProduzido(), this.ordemOperacao.getIdEmbalagem());
                // The quantity becomes the operation's balance as computed by
                // ProducaoApontamentoRN for this order and operation.
                getTxtQuantidadeOperacao().setValor(ProducaoApontamentoRN.getInstance().buscaSaldoOperacao(this.ordem, this.ordemOperacao));
                getTxtQuantidadeOperacao().setCasasDecimais(EmbalagemRN.getInstance().getCasasDecimaisEmbalagemUnidadeMedida(this.ordemOperacao.getIdEmbalagem(), this.ordemOperacao.getIdUnidadeMedida()));
                // Inputs and indicators share one try block, so a failure while loading the inputs
                // skips the indicators rebuild.
                try {
                    carregaInsumoOperacao();
                    atualizaIndicadores();
                } catch (UnicoMensagemUsuarioException ume) {
                    UnicoTratamentoExcecao.tratarErro(ume);
                }
                // Refreshed last, after ordemOperacao is set, because their loaders filter by the
                // loaded operation.
                getComboFuncionario().atualizaDados();
                getComboMaquina().atualizaDados();
            });
        }
    }

    /**
     * Ids of the functions required by the loaded operation, used to filter the worker combo. The
     * list is empty when there is no operation or no functions.
     */
    private List<Long> getListaMaoDeObra() {
        List<Long> listaId = new ArrayList<>();
        List<? extends AbstractProducaoFuncao> listaFuncao;
        if (this.ordemOperacao != null && !Util.listNullOrEmpty(listaFuncao = ProducaoOrdemOperacaoFuncaoRN.getInstance().buscarPorIdProducaoOrdemOperacao(this.ordemOperacao.getId()))) {
            listaId = (List) listaFuncao.stream().map(AbstractProducaoFuncao::getIdProducaoFuncao).collect(Collectors.toList());
        }
        return listaId;
    }

    /**
     * Ids of the machine types required by the loaded operation, used to filter the machine combo.
     * The list is empty when there is no operation or no machines.
     */
    private List<Long> getListaTipoDeMaquina() {
        List<Long> listaId = new ArrayList<>();
        List<? extends AbstractProducaoMaquina> listaMaquinas;
        if (this.ordemOperacao != null && !Util.listNullOrEmpty(listaMaquinas = ProducaoOrdemOperacaoMaquinaRN.getInstance().buscarPorIdProducaoOrdemOperacao(this.ordemOperacao.getId()))) {
            listaId = (List) listaMaquinas.stream().map(AbstractProducaoMaquina::getIdProducaoTipoMaquina).collect(Collectors.toList());
        }
        return listaId;
    }

    public ProducaoOrdem getOrdem() {
        return this.ordem;
    }

    /**
     * Id selected in the operation combo, which can differ from ordemOperacao when the combo was
     * cleared.
     */
    public Long getIdOperacao() {
        return getComboOperacao().getValorLong();
    }

    /**
     * Packaging id chosen in the operation's unit combo.
     */
    public Long getIdEmbalagem() {
        return getComboUnidadeMedidaOperacao().getValorLong();
    }

    /**
     * Quantity being reported for the operation, as shown in the header.
     */
    public BigDecimal getQuantidade() {
        return getTxtQuantidadeOperacao().getValor();
    }

    /**
     * Text of the notes area, cast to String.
     */
    public String getObservacao() {
        return (String) getTxtObservacaoOperacao().getValor();
    }

    /**
     * Rows of the inputs grid as returned by getFonteDados, in grid order.
     */
    public List<ProducaoApontamentoInsumo> getListaInsumo() {
        return getTableInsumos().getFonteDados();
    }

    /**
     * Rows of the labour grid as returned by getFonteDados.
     */
    public List<ProducaoApontamentoFuncionario> getListaMaosDeObra() {
        return getTableFuncionario().getFonteDados();
    }

    /**
     * Rows of the loss grid as returned by getFonteDados.
     */
    public List<ProducaoApontamentoPerda> getListaPerdas() {
        return getTablePerdas().getFonteDados();
    }

    /**
     * Rows of the machine grid as returned by getFonteDados.
     */
    public List<ProducaoApontamentoMaquina> getListaMaquinas() {
        return getTableMaquinas().getFonteDados();
    }

    /**
     * Creates a new renderer on each call. It shows a BigDecimal number of seconds as time text,
     * using the same format string as the time editors, so stored times and edited times match.
     */
    private DefaultTableCellRenderer getRendererTempo() {
        return new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                return super.getTableCellRendererComponent(table, Util.converteSegundosParaTempo((BigDecimal) value, XorStringDecoderA.decryptWithFixedKey("")), isSelected, hasFocus, row, column);
            }
        };
    }
}
