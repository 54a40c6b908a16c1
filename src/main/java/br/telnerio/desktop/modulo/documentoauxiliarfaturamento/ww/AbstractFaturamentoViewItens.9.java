package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItemDivergencia;
import br.telnerio.commons.domain.regranegocio.AbstractFaturamentoItemRN;
import br.telnerio.commons.domain.regranegocio.DescontoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoLocalEstoqueComboBox;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.domain.ww.ConsultaSaldoProdutoPorFilial;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.view.InformarDimensoesView;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

public abstract class AbstractFaturamentoViewItens<E extends AbstractFaturamentoItem, V extends AbstractFaturamentoView, RN extends AbstractFaturamentoItemRN> extends UnicoPanel {

    private final TipoRegistroProduto tipo;

    E item;

    protected List<E> itensExcluidos = new ArrayList<>();

    /**
     * Índice, na tabela de itens, do item em alteração que deve ser levado para a lista de
     * itens excluídos ao gravar. Vale '-1' quando não há item nessa situação.
     */
    protected int idItemAlteradoParaExclusao = -1;

    private UnicoButton btnAlterar;

    private UnicoButton btnDescontoItem;

    private UnicoButton btnExcluir;

    private UnicoButton btnGravaProduto;

    private UnicoButton btnInserir;

    private UnicoTable<E> tableItens;

    private UnicoPromptTextFieldProduto txtProduto;

    private UnicoButton botaoVisualizarSaldoEstoquePorLoja;

    private UnicoEnumComboBox<TipoRetiradaEntregaItem> comboTipoRetiradaEntregaItem;

    private UnicoAutoCompletionComboBox comboFilialRetirada;

    UnicoLocalEstoqueComboBox comboLocalEstoqueRetirada;

    private InformarDimensoesView viewInformarDimensoes;

    protected UnicoButton getBtnGravaProduto() {
        if (btnGravaProduto == null) {
            btnGravaProduto = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            btnGravaProduto.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent evento) {
                    btnGravaProduto.transferFocus();
                    super.mousePressed(evento);
                }

                @Override
                public void mouseEntered(MouseEvent evento) {
                    btnGravaProduto.transferFocus();
                    super.mouseEntered(evento);
                }
            });
            btnGravaProduto.addActionListener(evento -> {
                if (idItemAlteradoParaExclusao > -1) {
                    itensExcluidos.add(getTableItens().getFonteDados().get(idItemAlteradoParaExclusao));
                }
                gravarItem(false);
            });
        }
        return btnGravaProduto;
    }

    /**
     * Grava o item informado no documento, atualiza os preços de atacarejo quando habilitados,
     * recalcula os totais e limpa os campos do item.
     *
     * @param gravarNovo repassado para {@link AbstractFaturamentoViewItens#addItem(boolean)}
     */
    private void gravarItem(boolean gravarNovo) {
        try {
            verificarLancamentoItem();
            Produto produtoParaAtualizar = getTxtProduto().getValor();
            if (addItem(gravarNovo)) {
                if (isAtacarejoHabilitado() && getFaturamentoView().tipoPrecoPermitido()) {
                    atualizaProdutosAtacarejo(produtoParaAtualizar);
                    atualizaProdutosAtacarejoFamilia(produtoParaAtualizar);
                }
                getFaturamentoView().calcularTotalFaturamento();
                getFaturamentoView().getFormTransportadora().atualizarPesoVolumeNotaFiscal();
            }
            limpaCamposItem(true);
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }

    public UnicoEnumComboBox<TipoRetiradaEntregaItem> getComboTipoRetiradaEntregaItem() {
        if (comboTipoRetiradaEntregaItem == null) {
            comboTipoRetiradaEntregaItem = new UnicoEnumComboBox<TipoRetiradaEntregaItem>(TipoRetiradaEntregaItem.class, XorStringDecoderA.decode(""));

            /* valor padrão: o tipo de expedição de carga do usuário, se definido; do contrário a
            propriedade 724 da filial */
            int tipoRetiradaEntregaItem;
            TipoRetiradaEntregaItem expedicaoCarga;
            if ( (expedicaoCarga = Contexto.getInstance().getUsuario().getExpedicaoCarga() ) != null ) {
                tipoRetiradaEntregaItem = expedicaoCarga.getId();
            } else {
                tipoRetiradaEntregaItem = PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 724);
            }
            comboTipoRetiradaEntregaItem.setValorDefault(EnumUtils.getPorId(TipoRetiradaEntregaItem.class, tipoRetiradaEntregaItem));

            comboTipoRetiradaEntregaItem.addItemListener(evento -> {

                // sem filial de retirada informada, assume a filial atual
                Long idFilial = getComboFilialRetirada().getValorLong();
                if (Util.longNullOuZero(idFilial)) {
                    idFilial = Contexto.getInstance().getFilial().getId();
                    setFilialRetirada(idFilial);
                }
            });
        }
        return comboTipoRetiradaEntregaItem;
    }

    public UnicoAutoCompletionComboBox getComboFilialRetirada() {
        if (comboFilialRetirada == null) {
            comboFilialRetirada = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            comboFilialRetirada.setCarregarComboboxListener(() -> FilialRN.getInstance().getCombo(
                Contexto.getInstance().getFilial().getIdEmpresa(),
                Contexto.getInstance().getUsuario().getIdPerfil()));

            comboFilialRetirada.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                Long idFilialAnterior;

                @Override
                public void focusGained(FocusEvent evento) {
                    super.focusGained(evento);
                    idFilialAnterior = comboFilialRetirada.getValorLong() != null ? comboFilialRetirada.getValorLong() : 0L;
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    super.focusLost(evento);

                    Long idFilialAlterada = comboFilialRetirada.getValorLong() != null ? comboFilialRetirada.getValorLong() : 0L;

                    if (!idFilialAlterada.equals(idFilialAnterior)) {
                        Produto produto = getTxtProduto().getValor();

                        getComboLocalEstoqueRetirada().setIdFilial(idFilialAlterada);

                        SwingUtilities.invokeLater(() -> {
                            if (getComboLocalEstoqueRetirada().getItemCount() > 0) {
                                if (Contexto.getInstance().getFilial().getId().equals(idFilialAlterada)) {
                                    getComboLocalEstoqueRetirada().setValor(Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho());
                                } else {
                                    getComboLocalEstoqueRetirada().setSelectedIndex(0);
                                }
                            }

                            if (produto != null) {
                                try {
                                    atualizaSaldoEstoque(produto, idFilialAlterada, getComboLocalEstoqueRetirada().getValorLong());
                                } catch (UnicoMensagemUsuarioException e) {
                                    UnicoTratamentoExcecao.tratarErro(e);
                                }
                            }
                        });
                    }
                }
            });

            if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
                comboFilialRetirada.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                    @Override
                    public void focusLost(FocusEvent evento) {
                        Produto produto = getTxtProduto().getValor();
                        if (item != null && produto != null) {
                            if (chamaJanelaGrade(produto.isNumeroSerie(), comboFilialRetirada)) {
                                try {
                                    calcularImpostos();
                                    atualizarStatusComponentesItens();
                                } catch (UnicoMensagemUsuarioException e) {
                                    UnicoTratamentoExcecao.tratarErro(e);
                                }
                            }
                        }
                    }
                });
            }
        }
        return comboFilialRetirada;
    }

    public UnicoLocalEstoqueComboBox getComboLocalEstoqueRetirada() {
        if (comboLocalEstoqueRetirada == null) {
            comboLocalEstoqueRetirada = new UnicoLocalEstoqueComboBox(XorStringDecoderA.decode(""), null);
            comboLocalEstoqueRetirada.setIdFilial(Contexto.getInstance().getFilial().getId());
            SwingUtilities.invokeLater(() -> comboLocalEstoqueRetirada.setValor(Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho()));

            comboLocalEstoqueRetirada.getEditor().getEditorComponent().addFocusListener(new AbstractFaturamentoViewItensClosure38(this));
        }
        return comboLocalEstoqueRetirada;
    }

    public UnicoButton getBotaoVisualizarSaldoEstoquePorLoja() {
        if (botaoVisualizarSaldoEstoquePorLoja == null) {
            botaoVisualizarSaldoEstoquePorLoja = new UnicoButton("", XorStringDecoderA.decode(""), IconesFactory.Botoes.GRADEPRODUTO);
            botaoVisualizarSaldoEstoquePorLoja.setNomeAcao(XorStringDecoderA.decode(""));
            botaoVisualizarSaldoEstoquePorLoja.setFocusable(false);
            botaoVisualizarSaldoEstoquePorLoja.addActionListener(evento -> {

                Long produtoId = null;
                if (txtProduto.getValor() != null) {
                    produtoId = txtProduto.getValor().getId();
                }

                if (produtoId != null) {
                    ConsultaSaldoProdutoPorFilial view = new ConsultaSaldoProdutoPorFilial(produtoId, false);
                    view.setVisible(true);
                }
            });
        }
        return botaoVisualizarSaldoEstoquePorLoja;
    }

    public UnicoButton getBtnInserir() {
        if (btnInserir == null) {
            btnInserir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            btnInserir.setNomeAcao(XorStringDecoderA.decode(""));
            btnInserir.addActionListener(evento -> limpaCamposItem(true));
        }
        return btnInserir;
    }

    public UnicoButton getBtnDescontoItem() {
        if (btnDescontoItem == null) {
            btnDescontoItem = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DESCONTO_ITEM);
            btnDescontoItem.setNomeAcao(XorStringDecoderA.decode(""));
            btnDescontoItem.addActionListener(evento -> {
                try {
                    chamaJanelaDesconto();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnDescontoItem;
    }

    /**
     * Cria o botão sob demanda, na primeira chamada.
     *
     * @return UnicoButton
     */
    public UnicoButton getBtnAlterar() {
        if (btnAlterar == null) {
            btnAlterar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            btnAlterar.setNomeAcao(XorStringDecoderA.decode(""));
            btnAlterar.addActionListener(evento -> {
                try {
                    verificarLancamentoItem();
                    updateItemVenda();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnAlterar;
    }

    /**
     * Cria o botão sob demanda, na primeira chamada.
     *
     * @return UnicoButton
     */
    public UnicoButton getBtnExcluir() {
        if (btnExcluir == null) {
            btnExcluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            btnExcluir.setNomeAcao(XorStringDecoderA.decode(""));
            btnExcluir.addActionListener(evento -> {
                try {
                    verificarLancamentoItem();
                    if(removeItem()) {
                        getFaturamentoView().calcularTotalFaturamento();
                    }
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnExcluir;
    }

    /**
     * Método que mantém somente uma instância da tela
     *
     * @return InformarDimensoesView
     */
    public InformarDimensoesView getViewInformarDimensoes() {
        if (viewInformarDimensoes == null) {
            viewInformarDimensoes = new InformarDimensoesView();
        }
        return viewInformarDimensoes;
    }

    /**
     * Cria, sob demanda, a tabela dos itens do documento, colorindo cada linha conforme a
     * situação do item (conferência, cancelamento ou kit).
     *
     * @return UnicoTable<E>
     */
    public UnicoTable<E> getTableItens() {
        if (tableItens == null) {
            tableItens = new UnicoTable<E>(getColunas(tipo)) {
                @Override
                public Component prepareRenderer(TableCellRenderer renderer, int linhaVisual, int colunaVisual) {
                    Component comp = super.prepareRenderer(renderer, linhaVisual, colunaVisual);
                    E item = getFonteDados().get(linhaVisual);

                    if (!isRowSelected(linhaVisual)) {

                        ConferenciaDocumentoItemDivergencia conferencia = getObjeto(linhaVisual).getConferencia();
                        // em conferência, a coluna de situação recebe a cor do status da divergência
                        if (getFaturamentoView().isConferencia() && (conferencia != null) && (tableItens.getColumnModel().getColumn(colunaVisual).getIdentifier().equals(XorStringDecoderA.decode("")))) {
                            comp.setBackground(conferencia.getStatus().getPaleta().getCor());
                            comp.setForeground(Color.BLACK);
                        } else if (item.isCancelado() && (colunaVisual == 0)) {
                            comp.setBackground(Color.RED);
                            comp.setForeground(Color.BLACK);
                        } else if (item.isCancelado()) {
                            comp.setBackground(Color.RED);
                            comp.setForeground(Color.BLACK);
                        } else if (item.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()) {
                            comp.setBackground(Color.GRAY);
                            comp.setFont(new Font(XorStringDecoderA.decode(""), Font.BOLD, 12));
                            comp.setForeground(Color.BLACK);
                        } else if (item.getTipoKit() == TipoKit.KIT_COMPONENTE.getId().intValue()) {
                            comp.setBackground(Color.LIGHT_GRAY);
                            comp.setForeground(Color.BLACK);
                        } else {
                            comp.setForeground(Color.BLACK);
                            comp.setBackground(Color.WHITE);
                        }
                    } else {
                        if (item.isCancelado() && (colunaVisual == 0)) {
                            comp.setBackground(Color.RED);
                            comp.setForeground(Color.BLACK);
                        }
                    }
                    return comp;
                }

                @Override
                public TableCellRenderer getCellRenderer(int row, int column) {
                    TableCellRenderer tcellRenderer = super.getCellRenderer(row, column);
                    // a coluna de situação usa as casas decimais da conferência do item
                    if (tableItens.getColumnModel().getColumn(column).getIdentifier().equals(XorStringDecoderA.decode(""))) {
                        int decimais = 0;
                        ConferenciaDocumentoItemDivergencia conferencia = ((AbstractFaturamentoItem) getObjeto(row)).getConferencia();
                        if (conferencia != null) {
                            decimais = conferencia.getDecimais();
                        }
                        tcellRenderer = new BigDecimalCellRenderer(0,decimais);
                    }
                    return tcellRenderer;
                }
            };

            if (TipoRegistroProduto.PRODUTO.equals(tipo)) {
                tableItens.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            }
            tableItens.getTableHeader().setReorderingAllowed(false);
            tableItens.setPreferredScrollableViewportSize(new Dimension(800, 180));
            tableItens.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evento) {
                    if ((evento.getClickCount() == 2) && isHabilitaAlterar()) {
                        try {
                            updateItemVenda();
                        } catch (UnicoMensagemUsuarioException e) {
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                    }
                }
            });
            tableItens.getSelectionModel().addListSelectionListener(evento -> {
                AbstractFaturamentoItem item;
                if ((item = getTableItens().getObjetoSelecionado()) != null) {
                    getBtnDescontoItem().setEnabled(DescontoRN.getInstance().isItemPermiteDesconto(Contexto.getInstance().getSessao().getFilial(), item, null));
                }
            });
        }
        return tableItens;
    }

}
