package br.telnerio.desktop.modulo.pvdav.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamentoParcelas;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.pvdav.RegistroD4PafEcf;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoCepComponente;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFilialCDMTableComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoLocalEstoqueComboBox;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoUnidadeMedidaEmbalagemComboBox;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.entidade.ww.ComboEnderecoAdicionalEntidade;
import br.telnerio.desktop.modulo.notafiscal.ww.TransacaoFinanceiraView;
import br.telnerio.desktop.modulo.vendas.regranegocio.Desconto;
import br.telnerio.desktop.modulo.vendas.ww.ControleLiberacaoPorUsuarioSupervisor;
import br.telnerio.desktop.modulo.vendas.ww.InterfaceDocumentoConferencia;
import br.telnerio.desktop.modulo.vendas.ww.LabelQuantidadePorUnidadeMedida;
import br.telnerio.desktop.modulo.vendas.ww.VerificaDocumentosAtrasadosNaVenda;
import br.telnerio.desktop.modulo.vendas.ww.VerificaMensagemClienteNaVenda;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.view.InformarDimensoesView;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoInformacaoUsuarioException;
import br.telnerio.commons.core.execoes.UnicoPerguntaUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.FlexUtil;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.AbstractDavItemSerie;
import br.telnerio.commons.domain.pojo.AbstractItemLote;
import br.telnerio.commons.domain.pojo.ComponenteSaldoPreferencias;
import br.telnerio.commons.domain.pojo.ComponenteSaldoQuantidade;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Contato;
import br.telnerio.commons.domain.pojo.DavItemLote;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.EntidadeDesconto;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.FamiliaProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoProduto;
import br.telnerio.commons.domain.pojo.TipoPedido;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.ELogItemTipo;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.EscopoCondicaoPagamento;
import br.telnerio.commons.domain.pojo.enuns.QuantidadeCampoExtra;
import br.telnerio.commons.domain.pojo.enuns.TipoAcesso;
import br.telnerio.commons.domain.pojo.enuns.TipoDataCustoMargemBruta;
import br.telnerio.commons.domain.pojo.enuns.TipoDescontoItem;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoParcela;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoRodizio;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.estoque.ValidacaoSaldoEstoque;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamento;
import br.telnerio.commons.domain.pojo.pvdav.DavItemSerie;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItemDivergencia;
import br.telnerio.commons.domain.pojo.vendas.TipoLiberacaoUsuarioVendas;
import br.telnerio.commons.domain.regranegocio.DavItemCommonRN;
import br.telnerio.commons.domain.regranegocio.DescontoRN;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.FamiliaProdutoPautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.LeitorRN;
import br.telnerio.commons.domain.regranegocio.LoteCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoNumeroSerieCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoPautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.PromocaoCommonRN;
import br.telnerio.commons.domain.regranegocio.b2c.TransacaoFinanceiraRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PermissaoAcaoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.TipoPedidoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeDescontoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.estoque.regranegocio.EstoqueNegativoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.pdv.regranegocio.TabelaFinanciamentoParcelasRN;
import br.telnerio.commons.modulo.pdv.regranegocio.TabelaFinanciamentoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.preco.regranegocio.MargemBrutaRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavItemRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;
import br.telnerio.commons.modulo.vendas.AcaoEscolhidaClienteComAtraso;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoComponent;
import br.telnerio.desktop.UnicoExtraComponente;
import br.telnerio.desktop.UnicoFormItem;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.domain.ww.ConsultaSaldoProdutoPorFilial;
import br.telnerio.desktop.modulo.edi.ww.JanelaImportaDadosColetor;
import br.telnerio.desktop.modulo.produto.ww.GradeManager;
import br.telnerio.desktop.modulo.produto.ww.JanelaLote;
import br.telnerio.desktop.modulo.produto.ww.JanelaRepesagem;
import br.telnerio.desktop.modulo.vendas.regranegocio.BuscarSupervisor;
import br.telnerio.desktop.modulo.vendas.regranegocio.CondicaoPagamentoComparacao;
import br.telnerio.desktop.modulo.vendas.ww.JanelaDesconto;
import br.telnerio.desktop.modulo.vendas.ww.JanelaEditorKit;
import br.telnerio.desktop.modulo.vendas.ww.JanelaNumeroSerie;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;
import br.telnerio.desktop.view.JanelaDetalheCampo;
import br.telnerio.desktop.view.JanelaMensagemComDetalhe;
import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import unnamed.DescriptografaClasseDesofuscada;

/*
 * Builds the form panels of the sales document screen: the general, delivery,
 * service order and advanced tabs.
 */
/**
 *
 * DAV VIEW.
 *
 *
 */
@SuppressWarnings({ "rawtypes", "serial" })
public class DavView extends UnicoFormPanel<Dav> implements InterfaceDocumentoConferencia {

	private final RegistroD4PafEcf registroD4 = new RegistroD4PafEcf();

	public static final String TAB_FINANCIAMENTO = "";

	private BigDecimal totalProdutos = BigDecimal.ZERO;

	private BigDecimal baseDescontoSubTotal = BigDecimal.ZERO;
	private BigDecimal descontoProdutos = BigDecimal.ZERO;

	private final List<DavItem> itensExcluidos = new ArrayList<DavItem>();

	private boolean isHabilitaAtacarejo;

    private void validaVendaProduto(Produto produto) throws UnicoMensagemUsuarioException {

        if (getCbxTipoVenda().getSelectedItem() == TipoVenda.PROGRAMADA && !produto.isVendaProgramada()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        if (getCbxTipoVenda().getSelectedItem() == TipoVenda.ENTREGA_FUTURA && !produto.isVendaEntregaFutura()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
    }

    @Override
    public DavTransacao getTransacao() {
        return (DavTransacao) super.getTransacao();
    }

    @Override
    public void populaView(Dav dav) throws UnicoMensagemUsuarioException {
        getTxtCliente().configurarComportamentoInativo(getTransacao().getModo());
        getTxtVendedor().configurarComportamentoInativo(getTransacao().getModo());
        getComboLocalEstoque().configurarComportamentoInativo(getTransacao().getModo());
        super.populaView(dav);
        if (getTransacao().isTranscaoEditavel()) {
            limpaCamposItem(false);
        }
        if (dav != null) {
            SwingUtilities.invokeLater(() -> {
                if (!Util.bigDecimalNullOrZero(dav.getDescontoSubTotal())) {
                    getTxtDescontoSubTotal().setValor(dav.getDescontoSubTotal());
                    getTxtPercDescontoSubTotal().setValor(dav.getPercentualDescontoSubtotal());
                    getEditTotalDocumento().setValor(dav.getValor());
                }
            });
        }
        if (getTransacao() != null && getTransacao().getModo() == 7) {
            getTransacao().getRegraNegocio().limparCamposParaDuplicar(dav);
        }

        carregarCpfCnpjCliente(getTxtCliente().getEntidade());
    }

    private UnicoForm getFormCamposExtras() {
        String nome = XorStringDecoderA.decode("");
        if (tipoDocumento.equals(TipoDocumentoDAV.ORCAMENTO)) {
            nome += XorStringDecoderA.decode("");
        } else if (tipoDocumento.equals(TipoDocumentoDAV.PEDIDO)) {
            nome += XorStringDecoderA.decode("");
        }
        Map<String, UnicoForm> tabsUnicoForm = new LinkedHashMap<String, UnicoForm>(2);

        int contador = 1;
        UnicoExtraComponente extraComponente = null;
        String campo = null;
        UnicoForm formAba = null;
        while (contador <= QuantidadeCampoExtra.DAV.getQuantidade()) {

            campo = XorStringDecoderA.decode("") + (contador > 5 ? "" : "");

            formAba = tabsUnicoForm.get(campo);
            if (formAba == null) {
                formAba = new UnicoForm();
                formAba.setMargem(0, 0, 0, 0);
                tabsUnicoForm.put(campo, formAba);
            }
            extraComponente = new UnicoExtraComponente(XorStringDecoderA.decode("") + contador, nome,
                    XorStringDecoderA.decode("") + contador);
            formAba.addFormComponente(XorStringDecoderA.decode("") + contador++, extraComponente, true);
        }

        UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
        for (Map.Entry<String, UnicoForm> entry : tabsUnicoForm.entrySet()) {
            form.addFormComponente(entry.getKey(), entry.getValue(), false);
        }
        return form;
    }

    /**
     * @return the subTotalFocusListener
     */
    public SubTotalFocusListener getSubTotalFocusListener() {
        if (subTotalFocusListener == null) {
            subTotalFocusListener = new SubTotalFocusListener();
        }
        return subTotalFocusListener;
    }

    /**
     *
     * Executa o FocusOut do componente do subtotalizador que estiver focado.
     */
    public void executarPerdeFocoComponentesSubtotal() {
        UnicoNumberField componente = null;
        if (getTxtPercDescontoSubTotal().hasFocus()) {
            componente = getTxtPercDescontoSubTotal();
        } else if (getTxtDescontoSubTotal().hasFocus()) {
            componente = getTxtDescontoSubTotal();
        } else if (getTxtValorLiquido().hasFocus()) {
            componente = getTxtValorLiquido();
        }

        if (componente != null) {
            getSubTotalFocusListener().focusLost(new FocusEvent(componente, FocusEvent.FOCUS_LOST));
        }
    }

    public UnicoButton getBtnVariacoes() {
        if (btnVariacoes == null) {
            btnVariacoes = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.VISUALIZAR);
            btnVariacoes.addActionListener(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent evt) {

                    if (getTableItens().getSelectedRow() > -1) {
                        Produto produto = ProdutoRN.getInstance().buscarPorId(getTableItens().getObjetoSelecionado().getIdProduto());
                        if (produto.isPossuiVariacao()) {
                            DavItem itemSelecionado = getTableItens().getObjetoSelecionado();
                            GradeManager gradeManager = new GradeManager(itemSelecionado.getIdProduto(),
                                    itemSelecionado.getQuantidade().intValue(), true);
                            gradeManager.setVerificarEstoque(false);
                            if (itemSelecionado.getVariacoes() != null) {
                                gradeManager.setVariacoes(itemSelecionado.getVariacoes());
                            }
                            gradeManager.setEmbalagens(null, itemSelecionado.getIdEmbalagem(), true);
                            gradeManager.setApenasVisualizar(true);
                            gradeManager.setVisible(true);
                        }
                    }
                }
            });
        }
        return btnVariacoes;
    }

    public UnicoButton getBtnNumeroSerie() {
        if (btnNumeroSerie == null) {
            btnNumeroSerie = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.VISUALIZAR);
            btnNumeroSerie.addActionListener(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    if (getTableItens().getSelectedRow() > -1) {
                        Produto produto = ProdutoRN.getInstance().buscarPorId(getTableItens().getObjetoSelecionado().getIdProduto());
                        if (produto.isNumeroSerie()) {
                            Long idLocalEstoqueOrigem = null;
                            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
                                idLocalEstoqueOrigem = getComboLocalEstoque().getValorLong();
                            }
                            DavItem itemSelecionado = getTableItens().getObjetoSelecionado();
                            JanelaNumeroSerie panel = new JanelaNumeroSerie(TipoMovimento.SAIDA, itemSelecionado.getIdProduto(),
                                    itemSelecionado.getNomeProduto(), idLocalEstoqueOrigem);
                            panel.getBtnExcluir().setVisible(false);
                            panel.getBtnIncluir().setVisible(false);
                            panel.getBtnPesquisar().setVisible(false);
                            panel.getBotaoOk().setVisible(false);
                            panel.getTable().setEnabled(false);
                            panel.getTable().removeAll();
                            if (!Util.listNullOrEmpty(itemSelecionado.getItensNumeroSerie())) {
                                for (DavItemSerie itemSerie : itemSelecionado.getItensNumeroSerie()) {
                                    ((DefaultTableModel) panel.getTable().getModel()).addRow(new Object[] {itemSerie.getNumeroSerie()});
                                }
                            }
                            panel.setVisible(true);
                        }
                    }
                }
            });
        }
        return btnNumeroSerie;
    }

    /**
     * Retorna se o atacarejo esta habilitado.
     *
     * @return boolean
     */
    private boolean isAtacarejoHabilitado() {
        if (isHabilitaAtacarejo && !Contexto.getInstance().getFilial().isDesabilitarAtacarejo()) {
            return true;
        }
        return false;
    }

    /**
     * Valida se o tipo do valor de venda esta permitido.
     *
     * @return boolean
     */
    private boolean tipoValorPermitido() {
        if (tipoDocumento.equals(TipoDocumentoDAV.PEDIDO) && tipoValorPreco != null && !tipoValorPreco.equals(TipoValorPreco.PRECO)) {
            return false;
        }

        return true;
    }

    /**
     * Retorna a pauta atingida pela soma das quantidades dos itens da família de um produto.
     *
     * @param produtoAlvo
     * @param familia
     * @return Long
     */
    private Long buscaPautaAtacarejoFamilia(Produto produtoAlvo, FamiliaProduto familia) {

        if (isFamiliaTemPautaQuantidadeMinima(familia) && !isProdutoTemPautaQuantidadeMinima(produtoAlvo)) {

            BigDecimal quantidadeTotalItens = BigDecimal.ZERO;
            for (DavItem item : getItens()) {
                if (!item.isCancelado() && item.getIdFamilia() != null && item.getIdFamilia().equals(familia.getId())) {
                    Produto produto = ProdutoRN.getInstance().buscarPorId(item.getIdproduto());
                    if (produto != null && !isProdutoTemPautaQuantidadeMinima(produto)) {
                        quantidadeTotalItens = quantidadeTotalItens.add(item.getQuantidade());
                    }
                }
            }

            Map<BigDecimal, Long> pautas = new TreeMap<BigDecimal, Long>();

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                List<FamiliaProdutoPautaPreco> pautaPreco = FamiliaProdutoPautaPrecoRN.getInstance()
                        .buscarListaPorIdFamiliaFilial(familia.getId());

                if (!Util.listNullOrEmpty(pautaPreco)) {
                    pautaPreco.forEach(pauta -> pautas.put(pauta.getQuantidade(), pauta.getIdPauta()));
                }
            } else {
                if (pauta1Ativa) {
                    pautas.put(familia.getQuantidadePauta1(), 1L);
                }
                if (pauta2Ativa) {
                    pautas.put(familia.getQuantidadePauta2(), 2L);
                }
                if (pauta3Ativa) {
                    pautas.put(familia.getQuantidadePauta3(), 3L);
                }
                if (pauta4Ativa) {
                    pautas.put(familia.getQuantidadePauta4(), 4L);
                }
            }

            Long menorPauta = null;
            for (Map.Entry<BigDecimal, Long> entrySet : pautas.entrySet()) {
                if (entrySet.getKey().compareTo(BigDecimal.ZERO) > 0 && quantidadeTotalItens.compareTo(entrySet.getKey()) >= 0) {
                    menorPauta = entrySet.getValue();
                }
            }

            return menorPauta;
        }

        return null;
    }

    /**
     * Atualiza a pauta dos itens da família do produto.
     *
     * @param produtoAlvo
     */
    private void atualizaProdutosAtacarejoFamilia(Produto produtoAlvo) {

        if (isProdutoTemPautaQuantidadeMinima(produtoAlvo)) {
            return;
        }

        FamiliaProduto familia = FamiliaProdutoRN.getInstance().buscarPorId(produtoAlvo.getIdFamilia());
        if (!isFamiliaTemPautaQuantidadeMinima(familia)) {
            return;
        }

        Long menorPauta = buscaPautaAtacarejoFamilia(produtoAlvo, familia);

        for (DavItem item : getItens()) {
            if (!item.isCancelado() && item.getIdFamilia() != null && item.getIdFamilia().equals(produtoAlvo.getIdFamilia())) {
                Produto produto = ProdutoRN.getInstance().buscarPorId(item.getIdproduto());
                if (produto != null && !isProdutoTemPautaQuantidadeMinima(produto)) {
                    atualizaDavItemAtacarejo(item, menorPauta);
                }
            }
        }
    }

    /**
     * Verifica se um produto possui uma pauta.
     *
     * @param produto
     */
    private boolean isProdutoTemPautaQuantidadeMinima(Produto produto) {

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
            return ProdutoPautaPrecoRN.getInstance().isPossuiQuantidadeMinima(produto.getId(), Contexto.getInstance().getFilial().getId());

        } else {
            BigDecimal quantidadesPautas = BigDecimal.ZERO;

            if (pauta1Ativa) {
                quantidadesPautas = quantidadesPautas.add(produto.getQuantidadePauta1());
            }
            if (pauta2Ativa) {
                quantidadesPautas = quantidadesPautas.add(produto.getQuantidadePauta2());
            }
            if (pauta3Ativa) {
                quantidadesPautas = quantidadesPautas.add(produto.getQuantidadePauta3());
            }
            if (pauta4Ativa) {
                quantidadesPautas = quantidadesPautas.add(produto.getQuantidadePauta4());
            }

            return quantidadesPautas.compareTo(BigDecimal.ZERO) > 0;
        }
    }

    /**
     * Verifica se a familia possui uma pauta.
     *
     * @param familia
     */
    private boolean isFamiliaTemPautaQuantidadeMinima(FamiliaProduto familia) {
        if (familia != null) {
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                return FamiliaProdutoPautaPrecoRN.getInstance().isPossuiQuantidadeMinima(familia.getId());
            } else {
                BigDecimal quantidadesPautas = BigDecimal.ZERO;

                if (pauta1Ativa) {
                    quantidadesPautas = quantidadesPautas.add(familia.getQuantidadePauta1());
                }
                if (pauta2Ativa) {
                    quantidadesPautas = quantidadesPautas.add(familia.getQuantidadePauta2());
                }
                if (pauta3Ativa) {
                    quantidadesPautas = quantidadesPautas.add(familia.getQuantidadePauta3());
                }
                if (pauta4Ativa) {
                    quantidadesPautas = quantidadesPautas.add(familia.getQuantidadePauta4());
                }

                return quantidadesPautas.compareTo(BigDecimal.ZERO) > 0;
            }
        }
        return false;
    }

    /**
     * Retorna a quantidade de casas decimais do preço, no mínimo duas.
     *
     * @param quantidade
     * @return int
     */
    private int getCasasDecimaisPreco(BigDecimal quantidade) {
        int casasDecimais = Util.getCasasDecimais(quantidade);
        if (casasDecimais < 2) {
            casasDecimais = 2;
        }
        return casasDecimais;
    }

    /**
     * Retorna o ID da categoria do cliente do DAV.
     *
     * @return Long
     */
    private Long getIdCategoriaCliente() {
        if (getTxtCliente().getEntidade() != null) {
            return getTxtCliente().getEntidade().getIdCategoriaCliente();
        }
        return null;
    }

	private final boolean isHabilitadoPautaPrecoItem;

    public UnicoCepComponente getTxtCEPEntrega() {
        if (txtCEPEntrega == null) {
            txtCEPEntrega = new UnicoCepComponente();
            // preenche o endereço de entrega com os dados do CEP selecionado
            txtCEPEntrega.setAcaoSelecaoCEPListener((dadosCep, sobrescrever) -> {
                if (getComboEstadoEntrega().getValor() == null || sobrescrever) {
                    getComboEstadoEntrega().setValor(dadosCep.getIdEstado());
                }
                if (getComboCidadeEntrega().getValor() == null || sobrescrever) {
                    getComboCidadeEntrega().setValor(dadosCep.getIdCidade());
                }
                if (getTxtEnderecoEntrega().getValor() == null || sobrescrever) {
                    getTxtEnderecoEntrega().setValor(dadosCep.getEndereco());
                }
                if (getTxtBairroEntrega().getValor() == null || sobrescrever) {
                    getTxtBairroEntrega().setValor(dadosCep.getBairro());
                }
            });
        }
        return txtCEPEntrega;
    }

    public UnicoButton getBtnGravaProduto() {
        if (btnGravaProduto == null) {
            btnGravaProduto = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
            Janela.configuraTeclaAtalho(this, KeyEvent.VK_F10, KeyEvent.CTRL_DOWN_MASK, btnGravaProduto.getActionPerformed());
            btnGravaProduto.addActionListener(arg0 -> gravarItem(false));
        }
        return btnGravaProduto;
    }

    private void gravarItem(boolean opcaoAddItem) {
        try {
            Produto produto = getTxtProduto().getValor();
            addItemDav(opcaoAddItem);
            if (itemDavCliente != null) {
                processaBrinde(itemDavCliente);
            }
            if (produto == null || !isAtacarejoHabilitado() || !tipoValorPermitido()) {
                return;
            }
            atualizaProdutosAtacarejo(produto);
            atualizaProdutosAtacarejoFamilia(produto);
            calcularTotais();
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }

    private void processaBrinde(DavItem item) throws UnicoMensagemUsuarioException {
        if (!isAcessoUsuario()) {
            buscaBrindes(item);
            verificaSeDeveExcluirBrindePromocaoValorTotal();
            verificaPromocaoValorTotal();
        }
    }

    public UnicoNumberField getTxtDesconto() {
        if (txtDesconto == null) {
            txtDesconto = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtDesconto.setValidaComponenteAoGravar(false);
            txtDesconto.setComportamentoAtual(2);
            txtDesconto.setPermiteSairCampoQuandoInvalido(false);
            txtDesconto.addFocusListener(new FocusAdapter() {

                BigDecimal valorAntigo = BigDecimal.ZERO;

                @Override
                public void focusGained(FocusEvent e) {
                    valorAntigo = txtDesconto.getValor();
                }


                @Override
                public void focusLost(FocusEvent e) {
                    super.focusLost(e);
                    if (!e.isTemporary()) {
                        try {
							consisteDescontoItem(valorAntigo);
						} catch (UnicoMensagemUsuarioException e1) {
							SwingUtilities.invokeLater(() -> {
							    txtDesconto.setValor(BigDecimal.ZERO);
							    txtDesconto.grabFocus();
							    calculaPreco();
							});
							UnicoTratamentoExcecao.tratarErro(e1);
						}
                    }
                }

            });
            txtDesconto.addKeyListener(getListenerCalculaPreco());
        }
        return txtDesconto;
    }

    private BigDecimal getPercentualDesconto() {
        if (getComboTipoValorDescontoProduto().getSelectedIndex() == 0) {
            return txtDesconto.getValor();
        } else {
            return Util.percentual(txtDesconto.getValor(), getTxtPrecoUnit().getValor().multiply(getTxtQtde().getValor()).setScale(2, RoundingMode.HALF_DOWN));
        }
    }

    private void validaDesconto() throws UnicoMensagemUsuarioException {
        if (itemDav != null) {
            final Usuario descontoPermitido = Desconto.getInstance().getDescontoPermitido(Contexto.getInstance().getSessao(), getPercentualDesconto(), getTxtProduto().getValor(), itemDav.getIdEntidadeDesconto(), getTxtCliente().getEntidade(), isHabilitadoPautaPrecoItem ? getComboPautaPrecoItem().getValor() : getComboPautaPreco().getValor());
            itemDav.setIdUsuarioDesconto(descontoPermitido.getId());
        }
    }

    public UnicoNumberField getTxtPrecoUnit() {
        if (txtPrecoUnit == null) {
            txtPrecoUnit = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtPrecoUnit.setValidaComponenteAoGravar(false);
            txtPrecoUnit.setComportamentoAtual(1);
            txtPrecoUnit.addKeyListener(getListenerCalculaPreco());
            txtPrecoUnit.addValidador((campo, valor) -> {
                if (itemDav != null && aplicaRegraPafEcfOuPafNfce) {
                    ConsultaPrecoProduto vtb = getConsultaPrecoProduto(itemDav.getIdproduto(), itemDav.getVariacoes(), getComboUnidadeMedida().getValorLong(), null, false);
                    final ProdutoPreco preco = ProdutoRN.getInstance().getPreco(vtb);
                    final BigDecimal limite = (preco.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0 ? preco.getPrecoPromocao() : preco.getPreco()).multiply(new BigDecimal(""));
                    if (txtPrecoUnit.getValor().compareTo(limite) >= 0) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                    }
                }
            });
        }
        return txtPrecoUnit;
    }

    public UnicoNumberField getTxtDocumento() {
        if (txtDocumento == null) {
            txtDocumento = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
            txtDocumento.setEnabled(false);
        }
        return txtDocumento;
    }

    public UnicoQuantidadeField getTxtQtde() {
        if (txtQtde == null) {
            txtQtde = new UnicoQuantidadeField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtQtde.setValidaComponenteAoGravar(false);
            txtQtde.setValorDefault(BigDecimal.ONE);
            txtQtde.setComportamentoAtual(1);
            txtQtde.addKeyListener(getListenerCalculaPreco());
        }
        return txtQtde;
    }

    public UnicoComboBoxPautaPreco getComboPautaPreco() {
        if (comboPautaPreco == null) {
            comboPautaPreco = new UnicoComboBoxPautaPreco();
            comboPautaPreco.addFocusListener(new FocusAdapter() {

                Long valorAtual = 0L;

                @Override
                public void focusGained(FocusEvent evento) {
                    valorAtual = getComboPautaPreco().getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    if (!valorAtual.equals(getComboPautaPreco().getValor())) {
                        if (!isPopulandoView()) {
                            if (isHabilitadoPautaPrecoItem) {
                                getComboPautaPrecoItem().setValor(getComboPautaPreco().getValor());
                            } else {
                                try {
                                    calcularItensPorPauta();
                                } catch (UnicoMensagemUsuarioException e) {
                                    UnicoTratamentoExcecao.tratarErro(e);
                                }
                            }
                        }
                    }
                }
            });
        }
        return comboPautaPreco;
    }

    public UnicoComboBoxPautaPreco getComboPautaPrecoItem() {
        if (comboPautaPrecoItem == null) {
            comboPautaPrecoItem = new UnicoComboBoxPautaPreco();
            comboPautaPrecoItem.addFocusListener(new FocusListener() {

                private Long idPautaAnterior;

                @Override
                public void focusGained(FocusEvent evento) {
                    idPautaAnterior = comboPautaPrecoItem.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    if (comboPautaPrecoItem.getValor().equals(idPautaAnterior)) {
                        return;
                    }
                    if (getTxtProduto().getValor() != null) {
                        executaTrocaDeUnidadeMedida();
                    }
                }
            });
        }
        return comboPautaPrecoItem;
    }

    public UnicoUnidadeMedidaEmbalagemComboBox getComboUnidadeMedida() {
        if (comboUnidadeMedida == null) {
            comboUnidadeMedida = new UnicoUnidadeMedidaEmbalagemComboBox() {

                @Override
                public void setEnabled(boolean enabled) {
                    super.setEnabled(enabled);
                    setFocusable(enabled);
                }
            };
            comboUnidadeMedida.setEnabled(false);
            comboUnidadeMedida.setTipoEmbalagem(TipoEmbalagem.VENDA);

            comboUnidadeMedida.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

                int valor = 0;

                @Override
                public void focusGained(FocusEvent evento) {
                    valor = comboUnidadeMedida.getSelectedIndex();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    if (!Util.isTemporary(e)) {
                        if (itemDav != null) {
                            if (valor != comboUnidadeMedida.getSelectedIndex()) {
                                executaTrocaDeUnidadeMedida();
                            }
                        }
                    }
                }
            });
        }
        return comboUnidadeMedida;
    }

    private void executaTrocaDeUnidadeMedida() {
        int casasDecimais = UnidademedidaRN.getInstance().getCasasDecimais(getComboUnidadeMedida().getIdUnidadeMedida());
        txtQtde.setCasasDecimais(casasDecimais);
        getTxtSaldo().setCasasDecimais(casasDecimais);
        getTxtSaldoPrevisto().setCasasDecimais(casasDecimais);

        if (getTxtProduto().getValor() != null) {
            if (itemDav != null) {
                Produto produtoItemDav = getTxtProduto().getValor();

				Long idPautaFilha = buscaPautaAtacarejo(produtoItemDav);

				boolean tipoValorDefinidoPermitido = tipoValorPermitido();
				if (idPautaFilha == null) {
					idPautaFilha = buscaPautaAtacarejoFamilia(produtoItemDav, FamiliaProdutoRN.getInstance().buscarPorId(produtoItemDav.getIdFamilia()));
				}

				ProdutoPreco preco;
                if(idPautaFilha != null && tipoValorDefinidoPermitido && isAtacarejoHabilitado()) {
                    preco = getPrecoAtacarejo(idPautaFilha, getTxtProduto().getValor(), getComboUnidadeMedida().getValorLong());
                }  else {
                    ConsultaPrecoProduto consulta = getConsultaPrecoProduto(getTxtProduto().getValor().getId(), itemDav.getVariacoes(), getComboUnidadeMedida().getValorLong(), null, false);
                    preco = ProdutoRN.getInstance().getPreco(consulta);
                }


                if(preco != null) {
                    setaPreco(preco, false, tipoValorDefinidoPermitido);
                }
                if (getTxtPrecoUnit().isEnabled()) {
                    UtilDesktop.setFocoNoComponente(getTxtPrecoUnit());
                } else {
                    UtilDesktop.setFocoNoProximoComponente(getTxtPrecoUnit());
                }
            }
        }
    }

	private UnicoComboBox comboTipoValorDescontoProduto;

	private final BigDecimal UM_CENTAVO = new BigDecimal(XorStringDecoderA.decryptWithFixedKey(""));

	private Long idDavOriginal;

	private int idItem = -1;

	private DavItem itemBackup;

	DavItem itemDav;

	private DavItem itemDavCliente;
	private final TipoDocumentoDAV tipoDocumento;

	private Long idTabelaFinanciamentoAtual;

	private Long idTabelaFinanciamentoAPrazo;

	private UnicoForm formItens;

	private UnicoPanel panelTotal;

	private UnicoButton btnAlterar;

	private UnicoButton btnCancelar;

	private UnicoButton btnRepesar;

	private UnicoButton btnDescontoItem;

	private UnicoButton btnExcluir;

	private UnicoButton btnGravaProduto;

	private UnicoButton btnInserir;

	private UnicoCheckBox chkAprovado;

	private UnicoCheckBox chkBrinde;

	private UnicoAutoCompletionComboBox comboCidadeEntrega;

	private UnicoEntidadeComponente txtCliente;

	private UnicoMaskField txtCnpjCpfCliente;

	private UnicoLabel labelCnpjCpfCliente;

	private UnicoAutoCompletionComboBox comboCondPagto;

	private UnicoAutoCompletionComboBox comboEstadoEntrega;

	private UnicoEntidadeComponente txtVendedor;

	private UnicoEntidadeComponente txtVendedor2;

	private UnicoAutoCompletionComboBox comboTipoPedido;

	private static TipoValorPreco tipoValorPreco;

	private UnicoAutoCompletionComboBox comboTipoDocumentoFinanceiro;

	private UnicoTable<DavItem> tableItens;

	private ComboEnderecoAdicionalEntidade comboEnderecoAdicional;

	private UnicoButton btnLimparEnderecoEntrega;

    private void atualizaDavItemAtacarejo(DavItem item, Long idPauta) {

        ProdutoPreco preco = null;

        Produto produto = ProdutoRN.getInstance().buscarPorId(item.getIdproduto());

        BigDecimal precoUnitario = (BigDecimal) item.getMapPrecoUnitarioInformadoPorPauta().getOrDefault(idPauta, BigDecimal.ZERO);

        if (idPauta != null && isAtacarejoHabilitado()) {
            preco = getPrecoAtacarejo(idPauta, produto, item.getIdEmbalagem());
        } else if (Util.bigDecimalNullOrZero(precoUnitario)) {
            ConsultaPrecoProduto cpp = getConsultaPrecoProduto(item.getIdProduto(),
                item.getVariacoes(),
                item.getIdEmbalagem(),
                idPauta,
                false);

            preco = ProdutoRN.getInstance().getPreco(cpp);
        }

        BigDecimal preco2;
        if (preco != null) {
            item.setPrecoOriginal(preco.getPreco());
            item.setIdPromocao(preco.getIdPromocao());
            if (preco.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0 && preco.getPrecoPromocao().compareTo(preco.getPreco()) < 0) {
                item.setPreco(preco.getPrecoPromocao());
                item.setDescontoPromocao(preco.getPreco().subtract(preco.getPrecoPromocao()));
            } else {
                item.setPreco(preco.getPreco());
            }

            preco2 = calcularPrecoPorCondicaoPagamento(item.getPreco(), item.getIdPromocao());
        } else {
            item.setIdPromocao(null);
            item.setPreco(precoUnitario);
            preco2 = precoUnitario;
        }

        item.setPreco(preco2);
        item.setPrecoComAcrecimo(preco2);

        BigDecimal descontoItem = BigDecimal.ZERO;

        EntidadeDesconto desconto = null;
        if (Util.longNullOuZero(idPauta) || PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 194)) {
            descontoItem = item.getDesconto();

            if (item.getTipoValorDesconto() == TipoDescontoItem.PERCENTUAL.getId()) {
                descontoItem = Util.valorDesconto(item.getPreco()
                    .multiply(item.getQuantidade()), item.getPercentualdesconto(), 2);
            }

            if (!Util.longNullOuZero(item.getIdEntidadeDesconto())) {
                desconto = EntidadeDescontoRN.getInstance().buscarPorId(item.getIdEntidadeDesconto());

                if (desconto != null) {

                    if (desconto.getPercentualDesconto().compareTo(BigDecimal.ZERO) > 0) {
                        item.setTipoValorDesconto(TipoDescontoItem.PERCENTUAL.getId());
                        item.setPercentualDesconto(desconto.getPercentualDesconto());

                        descontoItem = Util.valorDesconto(item.getPreco()
                            .multiply(item.getQuantidade()), item.getPercentualdesconto(), 2);
                    } else if (desconto.getValorDesconto().compareTo(BigDecimal.ZERO) > 0) {
                        item.setTipoValorDesconto(TipoDescontoItem.VALOR.getId());

                        descontoItem = desconto.getValorDesconto();

                        item.setPercentualDesconto(Util
                            .percentual(descontoItem, item.getQuantidade().multiply(item.getPreco())));
                    }
                }
            }
        } else {
            descontoItem = BigDecimal.ZERO;
            item.setPercentualdesconto(BigDecimal.ZERO);
        }

        item.setDescontoSubTotal(BigDecimal.ZERO);
        item.setDesconto(descontoItem);

        if (!item.getMapPrecoUnitarioInformadoPorPauta().containsKey(idPauta)) {
            item.getMapPrecoUnitarioInformadoPorPauta().put(idPauta, preco2);
        }

        item.setPautaPreco(idPauta);

        DavItemCommonRN.getInstance().calcularTotalItem(item);        
    }

    private ProdutoPreco getPrecoAtacarejo(Long idPautaPreco, Produto produto, Long idEmbalagem) {
        ProdutoPreco preco = new ProdutoPreco();

        Embalagem embalagem = EmbalagemRN.getInstance().buscarPorId(idEmbalagem);
        if (embalagem != null && !Util.bigDecimalNullOrZero(embalagem.getPreco())) {
            preco.setPreco(embalagem.getPreco());
        } else {
            if (produto != null) {

                Integer casasDecimais = produto.getCasasDecimais();
                if (casasDecimais == 0) {
                    casasDecimais = 2;
                }

                BigDecimal precoProduto = produto.getPreco().setScale(casasDecimais, RoundingMode.HALF_EVEN);
                BigDecimal precoProdutoTemp = BigDecimal.ZERO;
                BigDecimal precoProdutoFilial = FormacaoPrecoProdutoRN.getInstance().getPrecoProduto(Contexto.getInstance().getFilial().getId(), produto.getId());
                if (precoProdutoFilial != null) {
                    precoProdutoTemp = precoProdutoFilial;
                }

                precoProdutoTemp = precoProdutoTemp.setScale(casasDecimais, RoundingMode.HALF_EVEN);

                if (habilitaPrecoPorFilial()) {
                    if (precoProdutoTemp != null && precoProdutoTemp.compareTo(BigDecimal.ZERO) > 0) {
                        preco.setPreco(precoProdutoTemp);
                    } else {
                        preco.setPreco(precoProduto);
                    }
                } else {
                    preco.setPreco(precoProduto);
                }

                if (idPautaPreco != null && (idPautaPreco >= 1 && idPautaPreco <= 4 || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO))) {
                    BigDecimal valor = BigDecimal.ZERO;

                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                        ProdutoPautaPreco pautaProduto = ProdutoPautaPrecoRN.getInstance().buscarPorIdProdutoPauta(produto.getId(), Contexto.getInstance().getFilial()
                            .getId(), idPautaPreco);

                        if (pautaProduto != null) {
                            valor = pautaProduto.getPreco().setScale(casasDecimais, RoundingMode.HALF_EVEN);
                        }
                    } else {
                        valor = ((BigDecimal) BeanUtil.get(produto, new StringBuilder().append(XorStringDecoderA.decryptWithFixedKey("")).append(idPautaPreco).toString())).setScale(casasDecimais,
                            RoundingMode.HALF_EVEN);
                    }
                    
                    preco.setPreco(valor);
                }

                PromocaoCommonRN.getInstance().buscaPromocaoProduto(Contexto.getInstance().getSessao(), preco, produto.getId(), idPautaPreco, null, produto.getIdHierarquia(),
                    produto.getIdFornecedor(), produto.getIdFamilia(), null, casasDecimais, TipoPromocao.VALOR, null, false);
            }
        }

        return preco;
    }

    private boolean isPermiteBrinde() {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.BRINDE)) {
            if (tipoDocumento.equals(TipoDocumentoDAV.PREVENDA) || tipoDocumento.equals(TipoDocumentoDAV.PEDIDO) || tipoDocumento.equals(TipoDocumentoDAV.DAV_OS)) {
                return true;
            }
        }
        return false;
    }

    public UnicoNumberField getEditTotalDocumento() {
        if (editTotalDocumento == null) {
            editTotalDocumento = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            editTotalDocumento.setEnabled(false);
        }
        return editTotalDocumento;
    }

    public UnicoNumberField getEditCustoTotal() {
        if (editCustoTotal == null) {
            editCustoTotal = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            editCustoTotal.setEnabled(false);
        }
        return editCustoTotal;
    }

    public UnicoNumberField getEditLucroBruto() {
        if (editLucroBruto == null) {
            editLucroBruto = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            editLucroBruto.setEnabled(false);
        }
        return editLucroBruto;
    }

    private void carregarEnderecoEntrega() {
        Entidade entidade = getTxtCliente().getEntidade();

        String endereco = null;
        String complemento = null;
        String cep = null;
        Long idCidade = null;
        Long idEstado = null;
        String numero = null;
        String bairro = null;
        String fone = null;
        String celular = null;

        if (entidade != null) {
            if (entidade.getEnderecoEntrega().getEndereco() != null && !entidade.getEnderecoEntrega().getEndereco().isEmpty()) {
                endereco = entidade.getEnderecoEntrega().getEndereco();
                complemento = entidade.getEnderecoEntrega().getComplemento();
                cep = entidade.getEnderecoEntrega().getCep();
                idCidade = entidade.getEnderecoEntrega().getIdCidade();
                idEstado = entidade.getEnderecoEntrega().getIdEstado();
                numero = entidade.getEnderecoEntrega().getNumero();
                bairro = entidade.getEnderecoEntrega().getBairro();
                fone = entidade.getContatoEntrega().getTelefone();
                celular = entidade.getContatoEntrega().getCelular();
            } else {
                endereco = entidade.getEndereco().getEndereco();
                complemento = entidade.getEndereco().getComplemento();
                cep = entidade.getEndereco().getCep();
                idCidade = entidade.getEndereco().getIdCidade();
                idEstado = entidade.getEndereco().getIdEstado();
                numero = entidade.getEndereco().getNumero();
                bairro = entidade.getEndereco().getBairro();
                fone = entidade.getTelefone();
                celular = entidade.getCelular();
            }
            if (isVendaProgramadaEntregaFutura()) {

                getTxtNomeCliente().setValor(entidade.getNome());

                getComboTipoPessoa().setSelectedItem(entidade.getTipoPessoa());
                if (entidade.getTipoPessoa() == TipoPessoa.FISICA) {
                    getTxtCPF().setValor(entidade.getCnpjCpf());
                } else {
                    getTxtCNPJ().setValor(entidade.getCnpjCpf());
                    getTxtIE().setValor(entidade.getInscricaoEstadual());
                }
                enableDisableComponentsEntregaFutura(false);
            }
        }

        if (!isVendaProgramadaEntregaFutura() || getCbxTipoVenda().getSelectedItem() == TipoVenda.DIRETA || entidade != null) {
            getTxtCEPEntrega().setValor(cep);
            getTxtEnderecoEntrega().setValor(endereco);
            getTxtComplementoEntrega().setValor(complemento);
            getComboEstadoEntrega().setValor(idEstado);
            getComboCidadeEntrega().setValor(idCidade);
            getTxtNumeroEnderecoEntrega().setValor(numero);
            getTxtBairroEntrega().setValor(bairro);
            getTxtFoneEntrega().setValor(fone);
            getTxtCelularEntrega().setValor(celular);
        }
    }

    public UnicoButton getBtnLimparEnderecoEntrega() {
        if (btnLimparEnderecoEntrega == null) {
            btnLimparEnderecoEntrega = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.LIMPAR);
            btnLimparEnderecoEntrega.addActionListener((evento) -> {
                limparEnderecoEntrega();
            });
        }
        return btnLimparEnderecoEntrega;
    }

    private void limparEnderecoEntrega() {
        
        if(isVendaProgramadaEntregaFutura()){
            getTxtNomeCliente().setValor(null);
            getComboTipoPessoa().setSelectedItem(TipoPessoa.FISICA);
            getTxtCPF().setValor(null);
            getTxtCNPJ().setValor(null);
            getTxtIE().setValor(null);
            getEditDataEntrega().setValor(null);
        }               
        
        getTxtEnderecoEntrega().setValor(null);
        getTxtCEPEntrega().setValor(null);
        getComboEstadoEntrega().setValor(null);
        getComboCidadeEntrega().setValor(null);
        getTxtNumeroEnderecoEntrega().setValor(null);
        getTxtComplementoEntrega().setValor(null);
        getTxtBairroEntrega().setValor(null);
        getTxtCelularEntrega().setValor(null);
        getTxtFoneEntrega().setValor(null);
        
    }

    public void setIdDavOriginal(Long idDavOriginal) {
        this.idDavOriginal = idDavOriginal;
    }

	private UnicoTextField txtNomeCliente;

	private UnicoEnumComboBox<TipoPessoa> comboTipoPessoa;

	private UnicoMaskField txtCNPJ;

	private UnicoMaskField txtCPF;

	private UnicoTextField txtIE;

	private UnicoTextField txtBairroEntrega;

	private UnicoCepComponente txtCEPEntrega;

	private UnicoMaskField txtCelularEntrega;

	private UnicoTextField txtComplementoEntrega;

	private UnicoNumberField txtDesconto;

	private UnicoNumberField txtDocumento;

	private UnicoTextField txtEnderecoEntrega;

	private UnicoMaskField txtFoneEntrega;

	private UnicoTextField txtNumeroEnderecoEntrega;

	private UnicoTextField txtIdentificacao;

	private UnicoTextArea txtObs;

	private UnicoNumberField txtPrecoUnit;

	private UnicoPromptTextFieldProduto txtProduto;

	private UnicoQuantidadeField txtQtde;

	private UnicoNumberField txtSaldo;

	private UnicoNumberField txtSaldoPrevisto;

	private UnicoNumberField txtPrecoUltimaVenda;

	private UnicoNumberField txtTotal;

	private UnicoTable<DavItem> getTableItens() {
		if (tableItens == null) {
			boolean palavraReservada = PropriedadeRN.getInstance()
					.getPropriedadeBoolean(Contexto.getInstance().getFilial(), 195);
			tableItens = new UnicoTable<DavItem>(getColunas()) {

				@Override
				public void fireTableDataChanged() {
					calcularTotais();
					super.fireTableDataChanged();
				}

				@Override
				public TableCellRenderer getCellRenderer(int row, int column) {
					TableCellRenderer cell = super.getCellRenderer(row, column);

					if (tableItens.getColumnModel().getColumn(column).getIdentifier().equals(XorStringDecoderA.decode(""))) {
						// decimal places come from the item's conference divergence, if any
						int decimais = 0;
						ConferenciaDocumentoItemDivergencia conferenia;

						if ((conferenia = getObjeto(row).getConferencia()) != null) {
							decimais = conferenia.getDecimais();
						}

						cell = new BigDecimalCellRenderer(0, decimais);
					}
					return cell;
				}

				@Override
				public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
					Component c = super.prepareRenderer(renderer, row, column);

					DavItem item = getFonteDados().get(row);
					if (!this.isRowSelected(row)) {
						ConferenciaDocumentoItemDivergencia conferencia;
						if ((conferencia = getObjeto(row).getConferencia()) != null && isConferencia() && tableItens.getColumnModel().getColumn(column).getIdentifier().equals(
								XorStringDecoderA.decode(""))) {
							// COR
							c.setBackground(conferencia.getStatus().getPaleta().getCor());
							c.setForeground(Color.BLACK);
						}else {
							if (item.isCancelado() && column == 0)
							{
									c.setBackground(Color.PINK);
									c.setForeground(Color.BLACK);
							} else if (item.isCancelado()) {
								c.setBackground(Color.PINK);
								c.setForeground(Color.BLACK);
							} else if (item.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()) {
								c.setBackground(Color.GRAY);
								c.setFont(new Font(XorStringDecoderA.decode(""), Font.BOLD, 12));
								c.setForeground(Color.BLACK);
							} else if (item.getTipoKit() == TipoKit.KIT_COMPONENTE.getId().intValue()) {
								c.setBackground(Color.LIGHT_GRAY);
								c.setForeground(Color.BLACK);
							} else {
								c.setForeground(Color.BLACK);
								c.setBackground(Color.WHITE);
							}
						}
					} else {
						if (item.isCancelado() && column == 0)
						{
								c.setBackground(Color.PINK);
								c.setForeground(Color.BLACK);
						} 
					}
					return c;
				}

			};
			tableItens.getTableHeader().setReorderingAllowed(false);
			tableItens.setPreferredScrollableViewportSize(new Dimension(870, 100));

			int columnIndex = 0;

			int columnCodigoWidth = palavraReservada ? 100 : 120;

			int columnProdutoWidth = tipoDocumento.equals(TipoDocumentoDAV.DAV_OS) ? (palavraReservada ? 400 : 440) :
					(palavraReservada ? 300 : 350);

			if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO) && //
					FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
				columnProdutoWidth += 50;
				columnCodigoWidth+=20;
			}

			tableItens.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			tableItens.getColumnModel().getColumn(columnIndex).setPreferredWidth(columnCodigoWidth);
			columnIndex++;
			tableItens.getColumnModel().getColumn(columnIndex).setPreferredWidth(columnProdutoWidth);

			columnIndex++;
			tableItens.getColumnModel().getColumn(columnIndex).setPreferredWidth(palavraReservada ? 60 : 80);
			columnIndex++;
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(
					Contexto.getInstance().getFilial(), 318)) {
				tableItens.getColumnModel().getColumn(columnIndex).setPreferredWidth(palavraReservada ? 60 : 80);
				columnIndex++;
			}
			if (isConferencia()) {
				tableItens.getColumnModel().getColumn(columnIndex).setPreferredWidth(palavraReservada ? 50 : 80);
				columnIndex++;
				tableItens.getColumnModel().getColumn(columnIndex).setPreferredWidth(80);
				columnIndex++;
			} else {
				tableItens.getColumnModel().getColumn(columnIndex).setPreferredWidth(palavraReservada ? 50 : 80);
				columnIndex++;
			}

			tableItens.getColumnModel().getColumn(columnIndex).setPreferredWidth(palavraReservada ? 50 : 70);

			columnIndex++;
			tableItens.getColumnModel().getColumn(columnIndex).setPreferredWidth(palavraReservada ? 45 : 50);

			columnIndex++;

			tableItens.getColumnModel().getColumn(columnIndex).setPreferredWidth(palavraReservada ? 50 : 60);
			columnIndex++;

			if ((tipoDocumento.equals(TipoDocumentoDAV.PREVENDA) || tipoDocumento.equals(TipoDocumentoDAV.PEDIDO
					) || tipoDocumento.equals(TipoDocumentoDAV.ORCAMENTO)) &&
					(isPermiteBrinde() || tipoDocumento.equals(TipoDocumentoDAV.ORCAMENTO))) {
				tableItens.getColumnModel().getColumn(columnIndex).setPreferredWidth(
						tipoDocumento.equals(TipoDocumentoDAV.ORCAMENTO) ? 83 :
								(palavraReservada ? 63 : 73));
				columnIndex++;
			}

			if (tipoDocumento.equals(TipoDocumentoDAV.PEDIDO)
					&& ProdutoRN.getInstance().mostraEnderecoProdutoPedidoVenda(Contexto.getInstance().getSessao())) {
				tableItens.getColumnModel().getColumn(columnIndex).setPreferredWidth(
						palavraReservada ? 80 : 100);
			}

			tableItens.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(
						MouseEvent evento) {

					if (evento.getClickCount() >= 2) {
						try {
							if (isHabilitaAlterar()) {
								updateItemVenda();
								verificaSeDeveExcluirBrindePromocaoValorTotal();
							}
						} catch (UnicoMensagemUsuarioException iex) {
							limpaCamposItem(true);
							
							UnicoTratamentoExcecao.tratarErro(iex);
						}
					}
					
					if (getTableItens().getSelectedRow() > -1) {
						DavItem davItem = getTableItens().getObjetoSelecionado();

						Produto produto = ProdutoRN.getInstance().buscarPorId(davItem.getIdProduto());
						getBtnVariacoes().setEnabled(produto.isPossuiVariacao());
						getBtnNumeroSerie().setEnabled(produto.isNumeroSerie());

					}
					
					getBtnCancelar().setEnabled(isHabilitaCancelar());
				}
			});

			tableItens.getSelectionModel().addListSelectionListener(arg0 -> {
                isHabilitaAlterar();
                getBtnCancelar().setEnabled(isHabilitaCancelar());

                DavItem davItem;
                if ((davItem = getTableItens().getObjetoSelecionado()) != null) {
                    getBtnDescontoItem().setEnabled(DescontoRN.getInstance().isItemPermiteDesconto(
                            Contexto.getInstance().getFilial(), davItem, null));
                }
            });
		}
		return tableItens;
	}

	private List<UnicoTableModelTwoColuna> getColunas() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
		BigDecimalCellRenderer bigDecimalRenderer = new BigDecimalCellRenderer();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), bigDecimalRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), bigDecimalRenderer));
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(
				Contexto.getInstance().getFilial(), 318)) {
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					bigDecimalRenderer));
		}

		// in conference mode two columns take the place of the single one
		if (isConferencia()) {
			colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 0, bigDecimalRenderer, null, XorStringDecoderA.decode("")));
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 0, bigDecimalRenderer, null, XorStringDecoderA.decode("")));
		} else {
			colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""),
							bigDecimalRenderer));
		}

		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						bigDecimalRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						bigDecimalRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						bigDecimalRenderer));

		if (isPermiteBrinde()) {
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							new RendererTextViewDav(EnumCampoRenderer.BRINDE)));
		} else if (tipoDocumento.equals(TipoDocumentoDAV.ORCAMENTO)) {
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		}

		if (tipoDocumento.equals(TipoDocumentoDAV.PEDIDO)
				&& ProdutoRN.getInstance().mostraEnderecoProdutoPedidoVenda(Contexto.getInstance().getSessao())) {
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							new RendererTextViewDav(EnumCampoRenderer.ENDERECO)));
		}
		
		if (tipoDocumento.equals(TipoDocumentoDAV.PEDIDO) && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 37)) {
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150));
		}

		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150));
		
		return colunas;
	}

	private UnicoNumberField getTxtSaldo() {
		if (txtSaldo == null) {
			txtSaldo = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtSaldo.setEnabled(false);
		}
		return txtSaldo;
	}

	public UnicoNumberField getTxtSaldoPrevisto() {
		if (txtSaldoPrevisto == null) {
			txtSaldoPrevisto = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtSaldoPrevisto.setEnabled(false);
		}
		return txtSaldoPrevisto;
	}

	private UnicoNumberField getTxtPrecoUltimaVenda() {
		if (txtPrecoUltimaVenda == null) {
			txtPrecoUltimaVenda = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtPrecoUltimaVenda.setDica(XorStringDecoderA.decode(""));
			txtPrecoUltimaVenda.setEnabled(false);
		}
		return txtPrecoUltimaVenda;
	}

	public UnicoComboBox getComboTipoValorDescontoProduto() {
		if (comboTipoValorDescontoProduto == null) {
			comboTipoValorDescontoProduto = new UnicoComboBox(XorStringDecoderA.decode(""));
			comboTipoValorDescontoProduto.addItem(XorStringDecoderA.decode(""));
			comboTipoValorDescontoProduto.addItem(XorStringDecoderA.decode(""));
			comboTipoValorDescontoProduto.setFocusable(false);
			comboTipoValorDescontoProduto.setValorDefault(0);
			comboTipoValorDescontoProduto.addItemListener(e -> {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    getTxtDesconto().setValor(BigDecimal.ZERO);
                    atualizaDesconto();
                    calculaPreco();
                    if (getComboTipoValorDescontoProduto().getSelectedIndex() == 0) {
                        getTxtDesconto().setTamanho(4);
                    } else if (getComboTipoValorDescontoProduto().getSelectedIndex() == 1) {
                        getTxtDesconto().setTamanho(12);
                    }
                }
            });
		}
		return comboTipoValorDescontoProduto;
	}

	public UnicoDateField getTxtValidade() {
		if (txtValidade == null) {
			txtValidade = new UnicoDateField(XorStringDecoderA.decode(""));
		}

		return txtValidade;
	}

	public UnicoTextField getTxtNumeroSerieOS() {
		if (txtNumeroSerieOS == null) {
			txtNumeroSerieOS = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return txtNumeroSerieOS;
	}

	public UnicoNumberField getTxtTotal() {
		if (txtTotal == null) {
			txtTotal = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtTotal.setEnabled(false);
		}
		return txtTotal;
	}

	private UnicoNumberField txtTotalProdutos;

	private UnicoNumberField txtDescontoItens;

	private UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedida;

	private UnicoDateField txtValidade;

	private UnicoNumberField txtValorBaseFinanciamento;

	private UnicoComboBoxPautaPreco comboPautaPreco;

	private UnicoComboBoxPautaPreco comboPautaPrecoItem;

	private UnicoTextField txtNumeroSerieOS;

	private UnicoTextField txtMarca;

	private UnicoTextField txtModelo;

	private UnicoNumberField txtAnoFabricacao;

	private UnicoMaskField txtPlaca;

	private UnicoTextField txtRenavam;

	private UnicoDateTimeField editDataEntrega;

	private UnicoDateField editDataEmissao;

	private final boolean aplicaRegraPafEcf;

	private final boolean aplicaRegraPafNfce;

	public boolean isRegistraD4() {
		boolean retorno = false;
		if (FilialRN.getInstance().aplicaRegrasDoPafEcfOuPafNfce(Contexto.getInstance().getSessao())
				&& (tipoDocumento == TipoDocumentoDAV.PEDIDO || tipoDocumento == TipoDocumentoDAV.DAV_OS
						|| tipoDocumento == TipoDocumentoDAV.ORCAMENTO)) {
			retorno = getTableItens().getRowCount() > 0;
		}
		return retorno;
	}

	private void limpaCamposItem(boolean focarProduto) {
    	this.idItem = -1;
    	this.itemDav = null;
    	this.getTxtProduto().setValor((Long) null);
    	this.getTxtProduto().marcarValido();
		getComboTipoValorDescontoProduto().setSelectedIndex(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 496));
    	setFilialCombo(Contexto.getInstance().getFilial().getId());
    	if (isVendaProgramadaEntregaFutura()) {
    		if (getComboFilialCDM().isVisible()) {
    			setFilialCombo(getComboFilialCDM().getValorLong());
    		} else if (!Util.longNullOuZero(Contexto.getInstance().getFilial().getIdFilialCdm())){
    			setFilialCombo(Contexto.getInstance().getFilial().getIdFilialCdm());
    		}
    	}
    	if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
    		getComboLocalEstoqueRetirada().setValor(Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho());    		
    	}
    	if (isExpedicaoAtiva() && LicencaManager.getInstance().isEnterprise()) {
			getComboFilialRetirada().setEnabled(true);
		}
		getComboPautaPrecoItem().setEnabled(true); 
		getComboPautaPrecoItem().setValor(getComboPautaPreco().getValor());
		getTxtInformacaoAdicionalProduto().setValor(null);
		getComboUnidadeMedida().setValor(null);
		getComboUnidadeMedida().setEnabled(false);
    	getTxtProduto().setEnabled(true);
    	getTxtQtde().setEnabled(true);
    	getTxtDesconto().setEnabled(true);
    	getTxtQtde().aplicaValorDefault();
    	getTxtPrecoUnit().setEnabled(Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteAlterarPreco());
    	getTxtPrecoUnit().setValor(BigDecimal.ZERO);
    	getTxtPrecoUltimaVenda().setValor(BigDecimal.ZERO);
    	getTxtDesconto().setValor(BigDecimal.ZERO);
    	getTxtTotal().setValor(BigDecimal.ZERO);
    	getTxtSaldo().setValor(BigDecimal.ZERO);
    	getTxtSaldoPrevisto().setValor(BigDecimal.ZERO);
    	getTxtProduto().setText(null);
        
        if (getChkBrinde().isVisible()) {
        	getChkBrinde().setSelected(false);
        }
        formItens.setTitulo(XorStringDecoderA.decode(""));
        if (focarProduto){
        	UtilDesktop.setFocoNoComponente(txtProduto);
        }
        getChkBrinde().setEnabled(podeDarBrinde());
        if (isUtilizaTabelaFinanciamento() || isVendaProgramadaEntregaFutura()) {
        	verificaAcaoCancelamentoExclusao();		
		}
        getBtnCancelar().setEnabled(isHabilitaCancelar());
	}

	private void updateItemVenda() throws UnicoMensagemUsuarioException {
		if (getTableItens().getSelectedRow() > -1){
    		this.idItem = getTableItens().getSelectedRow();
    		DavItem razao = getItem(this.idItem);
			this.itemBackup = (DavItem) razao.clonar();
    		if (!this.podeAlterarExcluirItem(razao.getId())){
    			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
    					XorStringDecoderA.decode(""));
    		}
    		this.itemDav = DavItemRN.getInstance().clonar(razao);
    		if (this.itemDav != null){
    			this.itemDav.setId(razao.getId());
    			if (itemDav.isCancelado()){
    				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
        					XorStringDecoderA.decode(""));
    			}
    			// Componentes de kit não são carregados para edição
    			if (itemDav.getTipoKit() != TipoKit.KIT_COMPONENTE.getId().intValue()) {
	    			if (isUtilizaTabelaFinanciamento() && idTabelaFinanciamentoAtual == null) {
	    				idTabelaFinanciamentoAtual = itemDav.getIdTabelaFinanciamento();
	    			}
	    			
	    			if (!isAcessoUsuario()) {
	    				if (!Util.longNullOuZero(itemDav.getIdPromocao())) {
	    					excluiBrindes(itemDav.getIdPromocao());    					
	    				}
	    			}
	    			if (isHabilitadoPautaPrecoItem) {
	    				getComboPautaPrecoItem().setValor(itemDav.getPautaPreco());
	    			}
	    			getTxtProduto().setValor(itemDav.getIdproduto());
	    			getComboUnidadeMedida().setIdProduto(itemDav.getIdproduto(), itemDav.getIdEmbalagem());
	    			getTxtQtde().setValor(itemDav.getQuantidade());
	    			getTxtPrecoUnit().setValor(itemDav.getPreco());
	    			getTxtTotal().setValor(itemDav.getTotal());
	    			final Produto produto = CacheSistema.getInstance().getProduto(itemDav.getIdproduto());
	    			final Unidademedida unidM = CacheSistema.getInstance().getUnidadeMedida(itemDav.getIdUnidadeMedida());
	    			carregaItem(produto, false, false, false);
	    			getTxtPrecoUnit().setCasasDecimais(produto != null ? produto.getCasasDecimais().intValue() : 2);
	    			getTxtPrecoUltimaVenda().setCasasDecimais(produto != null ? produto.getCasasDecimais().intValue() : 2);
	    			getTxtQtde().setCasasDecimais(unidM != null ? unidM.getCasasdecimais().intValue() : 2);
	    			if (isExpedicaoAtiva() || isVendaProgramadaEntregaFutura()) {
						SwingUtilities.invokeLater(() -> {
							setFilialCombo(itemDav.getIdFilialRetirada());
							if (isExpedicaoAtiva()) {
								getComboTipoRetiradaEntregaItem().setValor(itemDav.getTipoRetiradaEntregaItem());
					    		getComboLocalEstoqueRetirada().setValor(itemDav.getIdLocalEstoqueRetirada());
					    		try {
					    			atualizaSaldoEstoque(produto, itemDav.getIdFilialRetirada(), itemDav.getIdLocalEstoqueRetirada());
								} catch (UnicoMensagemUsuarioException e) {
									UnicoTratamentoExcecao.tratarErro(e);
								}
					    		if (!Util.listNullOrEmpty(itemDav.getLotes())) {
					    			getComboFilialRetirada().setEnabled(false);
					    		}
							}
						});				   		
	    			}
		    		getTxtPrecoUnit().setValor(itemDav.getPrecoComAcrecimo());
		    		getTxtInformacaoAdicionalProduto().setValor(itemDav.getInformacaoAdicional());
		    		getComboTipoValorDescontoProduto().setValor(itemDav.getTipoValorDesconto());
		    		
		    		if(getComboTipoValorDescontoProduto().getSelectedIndex() == 0) {
	    				getTxtDesconto().setValor(itemDav.getPercentualdesconto());
	    			} else if(getComboTipoValorDescontoProduto().getSelectedIndex() == 1) {
	    				getTxtDesconto().setValor(itemDav.getDesconto());
	    			}
		    		
		    		if (getChkBrinde().isVisible()) {	  
		    			getChkBrinde().setValor(itemDav.getBrinde());
					}
		    		formItens.setTitulo(XorStringDecoderA.decode(""));
		    		calculaPreco();
		    		
		    		if (!Util.listNullOrEmpty(itemDav.getItensNumeroSerie()) && !tipoDocumento.equals(TipoDocumentoDAV.ORCAMENTO)) {
		    			getTxtQtde().setEnabled(false);
		    			getTxtDesconto().setEnabled(false);
		    		} else  if(!Util.stringNullOrEmpty(this.itemDav.getVariacoes())) {
		    			getTxtQtde().setEnabled(false);
		    			UtilDesktop.setFocoNoComponente(getTxtProduto());
		    		} else if (!Util.listNullOrEmpty(itemDav.getLotes())) {
		    			getTxtQtde().setEnabled(false);
		    			UtilDesktop.setFocoNoComponente(getTxtProduto());
		    		} else if (getTxtPrecoUnit().isEnabled()) {
		    			UtilDesktop.setFocoNoComponente(getTxtPrecoUnit());
		    		} else {
		    			UtilDesktop.setFocoNoComponente(getTxtQtde());
					}
    			}
	    		
	    		if (aplicaRegraPafNfce && tipoDocumento == TipoDocumentoDAV.PREVENDA) {
	    			getTxtProduto().setEnabled(false);
	    			getComboUnidadeMedida().setEnabled(false);
	    			getTxtQtde().setEnabled(false);
	    		}
	    		
	    		if (aplicaRegraPafEcf && tipoDocumento != TipoDocumentoDAV.PREVENDA) {
	    			getTxtProduto().setEnabled(false);
	    			getTxtPrecoUnit().setEnabled(false);
	    			getTxtDesconto().setEnabled(false);
	    			getComboUnidadeMedida().setEnabled(false);
	    			UtilDesktop.setFocoNoComponente(getTxtQtde());
	    		}
    		}
    	}
	}

	public boolean podeAlterarExcluirItem(Long idItemDav){
		return DavItemRN.getInstance().isPodeAlterarExcluir(idItemDav);
	}

	private void removeItemDav() throws UnicoMensagemUsuarioException {
		if (aplicaRegraPafEcf && getTableItens().getRowCount() <= 1) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		} else {
			int idx = getTableItens().getSelectedRow();
	    	if (idx > -1){
	    		final DavItem itemDav = getItem(idx);
	    		registraLogItem(itemDav, ELogItemTipo.EXCLUSAO);
	    		this.removeRow(idx);
	    		
	    		if (!isAcessoUsuario()) {
	    			if (!Util.longNullOuZero(itemDav.getIdPromocao())) {
	    				processaBrinde(itemDav);	    					
	    			}
	    		}
	    		limpaCamposItem(true);
	    		getTransacao().preGravarDAV(true);
	    		if (isAtacarejoHabilitado() && tipoValorPermitido()) {
	    			final Produto produto = ProdutoRN.getInstance().buscarPorId(itemDav.getIdproduto());
	    			atualizaProdutosAtacarejo(produto);
	    			atualizaProdutosAtacarejoFamilia(produto);
	    			calcularTotais();
	    		}
	    	}
		}
    }

	private void chamaJanelaDesconto() throws UnicoMensagemUsuarioException {
		int idItem = getTableItens().getSelectedRow();
		if(idItem > -1) {
			DavItem itemDav = getItem(idItem);	
			if (itemDav.getTipoKit() == TipoKit.KIT_COMPONENTE.getId().intValue()) {
				return;
			}	
			JanelaDesconto janelaDesconto = new JanelaDesconto(this.getTxtCliente().getEntidade());
			janelaDesconto.setItem(itemDav);
			this.idItem = idItem;
			janelaDesconto.setVisible(true);
			if(janelaDesconto.isOk()) {
				updateItem((DavItem) janelaDesconto.getItem(), idItem);
			}
			this.limpaCamposItem(true);
		}
	
	}

	private BigDecimal calcularPrecoPorCondicaoPagamento(BigDecimal preco, Long idPromocao) {
		
		if (!isUtilizaTabelaFinanciamento()) {
			final CondicaoPagamento condicaoPagamento = CacheSistema.getInstance().getCondicaoPagamento(getComboCondPagto().getValorLong());
			if (condicaoPagamento != null) {
				if (DescontoRN.getInstance().isPermiteDescontoCondicaoPagamento(Contexto.getInstance().getFilial(),
						condicaoPagamento) || Util.longNullOuZero(idPromocao)) {
					final int scale = getCasasDecimaisPreco(preco);
					if (condicaoPagamento.getFator().compareTo(BigDecimal.ZERO) > 0) {
						if (condicaoPagamento.getFator().compareTo(BigDecimal.ONE) > 0) {
							return condicaoPagamento.getFator().multiply(preco).setScale(scale, RoundingMode.DOWN);
						} else if (condicaoPagamento.getFator().compareTo(BigDecimal.ONE) < 0){
							return preco.subtract(condicaoPagamento.getFator().multiply(preco).setScale(scale, RoundingMode.DOWN));
						}
					}
				}
			}
		}
		return preco;

	}

	private void setaPreco(ProdutoPreco produtoPreco, boolean atualizaQuantidade, boolean usaCondicaoPagamento) {
        if (produtoPreco.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0) {
        	itemDav.setPreco(produtoPreco.getPrecoPromocao());
        	itemDav.setDescontoPromocao(produtoPreco.getPreco().subtract(produtoPreco.getPrecoPromocao()));
        } else {
            itemDav.setPreco(produtoPreco.getPreco());
        }

        if (!Util.bigDecimalNullOrZero(txtProduto.getPrecoUnitario()) && atualizaQuantidade) {
	    	BigDecimal qtdeAtualizada = getTxtProduto().getQuantidadePorPrecoTotal(itemDav.getPreco());
	    	getTxtQtde().setValor(qtdeAtualizada);
		}
        
        this.itemDav.setPrecoOriginal(produtoPreco.getPreco());
        this.itemDav.setIdPromocao(produtoPreco.getIdPromocao());
        itemDav.setPrecoComAcrecimo(usaCondicaoPagamento ? 
        		calcularPrecoPorCondicaoPagamento(itemDav.getPreco(), itemDav.getIdPromocao()) : this.itemDav.getPrecoOriginal());
        itemDav.setPreco(itemDav.getPrecoComAcrecimo());
        this.getTxtPrecoUnit().setValor(itemDav.getPreco());
        this.calculaPreco();
    }

	private void carregaComboCidadeEntrega() {
		if (getComboEstadoEntrega().getValor() != null) {
			getComboCidadeEntrega().atualizaDados();
		}
	}

	/**
     * Retorna o txtVendedor.
     *
     * @return o txtVendedor
     */
	public UnicoEntidadeComponente getTxtVendedor() {
		if (txtVendedor == null) {
			txtVendedor = new UnicoEntidadeComponente(TipoEntidade.REPRESENTANTE);
		}
		return txtVendedor;
	}

    public UnicoEntidadeComponente getTxtVendedor2() {
    	if (txtVendedor2 == null) {
    		txtVendedor2 = new UnicoEntidadeComponente(TipoEntidade.COMISSIONADO);
    	}
    	return txtVendedor2;
    }

    public UnicoAutoCompletionComboBox getComboTipoPedido() {
    	if (comboTipoPedido == null) {
            comboTipoPedido = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1427);
            comboTipoPedido.setRegraNegocio(TipoPedidoRN.getInstance());
            comboTipoPedido.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
            	Long idTipoPedido;
    			@Override
    			public void focusGained(FocusEvent evento) {
    				super.focusGained(evento);
    				idTipoPedido = Util.longNullOuZero(getComboTipoPedido().getValorLong()) ? 0l : getComboTipoPedido().getValorLong();
    			}
    			@Override
    			public void focusLost(FocusEvent evento) {
    				Long idPedido = Util.longNullOuZero(getComboTipoPedido().getValorLong()) ? 0l :  getComboTipoPedido().getValorLong();
    				if (!idPedido.equals(idTipoPedido)) {
    					getComboTipoPedido().atualizaDados();
	    				getComboTipoPedido().setValor(getComboTipoPedido().getValorLong());
	    				TipoPedido tipoPedido = TipoPedidoRN.getInstance().buscarPorId(getComboTipoPedido().getValorLong());
	    				tipoValorPreco = tipoPedido != null ? tipoPedido.getTipoValorPreco() : null;
    				}
    			}
    		});
        }
        return comboTipoPedido;
    }

    public void limparCacheTipoPedido() {
    	tipoValorPreco = null;
    }

	private final boolean aplicaRegraPafEcfOuPafNfce;

	private Long idTransportadoraPreferencial;

	/**
	 * Recalcula o financeiro quando o valor do campo muda ao perder o foco.
	 */
	/**
	 * Focus Listener que compara valor atual com o valor anterior e caso for divergente,
	 * efetua a chamada de atualização de financeiro para atualizar a view.
	 */
	private class FinanceiroFocusListener implements FocusListener {

		BigDecimal valorAnterior = null;
		
		@Override
		public void focusGained(FocusEvent evento) {
			valorAnterior = ((UnicoNumberField) evento.getComponent()).getValor();			
		}

		@Override
		public void focusLost(FocusEvent evento) {
			if(valorAnterior.compareTo(((UnicoNumberField) evento.getComponent()).getValor()) != 0) {
				atualizaFinanceiro(true);
			}			
		}		
	}

	public UnicoNumberField getTxtDescontoSubTotal() {							
		if (txtDescontoSubTotal == null) {
			txtDescontoSubTotal = new UnicoNumberField("",XorStringDecoderA.decryptWithFixedKey(""));		
			txtDescontoSubTotal.addFocusListener(getSubTotalFocusListener());
		}
		return txtDescontoSubTotal;
	}	

	public UnicoNumberField getTxtValorLiquido() {
		if (txtValorLiquido == null) {
			txtValorLiquido = new UnicoNumberField("",XorStringDecoderA.decryptWithFixedKey("")) {
				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
				}
			};
			txtValorLiquido.addFocusListener(getSubTotalFocusListener());
		}
		return txtValorLiquido;
	}

	private UnicoFormPanel<?> getPanelTabelaFinanciamento(){
		if (panelFinanciamento == null){
			panelFinanciamento = new UnicoFormPanel<>();
			UnicoForm form1 = new UnicoForm();
			form1.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getTxtValorBaseFinanciamento(), 20,false,false);
			panelFinanciamento.add(XorStringDecoderA.decryptWithFixedKey(""), form1, true);
			UnicoFormPanel<?> panelFinanciamentoPrestacoes = new UnicoFormPanel<>();
			panelFinanciamentoPrestacoes.setTitulo("");
			panelFinanciamentoPrestacoes.add(XorStringDecoderA.decryptWithFixedKey(""), getGroupFinanciamento(), true);	
			
			UnicoForm formParcelas = new UnicoForm();
			formParcelas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getEditValorEntrada(), 20,false,false);
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MANIPULAR_VENCIMENTO_FINANCIAMENTO)) {
				formParcelas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getEditDataPrimeiroVencimento(), 16,false);
			}
			formParcelas.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),null, getCheckMostrarTodasParcelas(), 30, false,false);			
			
			panelFinanciamentoPrestacoes.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelTableParcelas(),true);
			
			panelFinanciamentoPrestacoes.add(XorStringDecoderA.decryptWithFixedKey(""), formParcelas,true);
			
			
			panelFinanciamento.add(XorStringDecoderA.decryptWithFixedKey(""), panelFinanciamentoPrestacoes, true);			
			
		}
		return panelFinanciamento;		
	}

	public UnicoTableBotoesPanel getPanelTableParcelas(){		
		if (tablePanelParcelas == null){
			tablePanelParcelas = new UnicoTableBotoesPanel();
			tablePanelParcelas.setPreferredSize(new Dimension(950, 350));
			tablePanelParcelas.setLarguraPadraoBotao(100);
			tablePanelParcelas.setTable(getTableParcelas());				
			tablePanelParcelas.addBotao(getBotaoDescontoPrestacao());			
		}		
		return tablePanelParcelas;
	}

	public UnicoFormPanel<?> getPanelSubtotal() {
		if (panelSubtotal == null) {
			panelSubtotal = new UnicoFormPanel<>();		
			UnicoForm form2 = new UnicoForm();
			form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getTxtBaseDescontoSubTotal(), 20,false, true);			
			form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getTxtPercDescontoSubTotal(), 20, true);
			form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getTxtDescontoSubTotal(), 20,true);			
			form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""),   getTxtValorLiquido(), 20,false, true);
			form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""),  getTxtOutrasDespesas(), 20, true);
			panelSubtotal.add(XorStringDecoderA.decryptWithFixedKey(""), form2, true);			
			
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TRANSPORTADORA_DAV)) {
				UnicoForm form3 = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
				form3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""),       getComboFrete(), 60, true);				
				form3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""),   getTxtTransportadora(), 60, true);
				form3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""),       getTxtValorFrete(), 15, true);
				panelSubtotal.add(XorStringDecoderA.decryptWithFixedKey(""), form3, true);
			}
		}
		
		return panelSubtotal;
	}

	public UnicoEntidadeComponente getTxtTransportadora() {
		if (txtTransportadora == null) {
			txtTransportadora = new UnicoEntidadeComponente(TipoEntidade.TRANSPORTADORA);
			txtTransportadora.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
		}
		return txtTransportadora;
	}

	public UnicoEnumComboBox<TipoFrete> getComboFrete() {
		if (comboFrete == null) {
			comboFrete = new UnicoEnumComboBox<TipoFrete>(TipoFrete.class,XorStringDecoderA.decryptWithFixedKey(""));
			comboFrete.setValorDefault(TipoFrete.SEMFRETE);
			comboFrete.addItemListener(evento -> {
				if (evento.getStateChange() == ItemEvent.SELECTED && getTransacao().getModo() != 4) {					
					alteraValorFrete();
				}
			});
		}
		return comboFrete;
	}

	public void alteraValorFrete() {
		TipoFrete tipoFrete = (TipoFrete) getComboFrete().getValor();
		if (tipoFrete != null) {
			getTxtTransportadora().setEnabled(!tipoFrete.equals(TipoFrete.SEMFRETE));
			if (getTxtTransportadora().isEnabled()) {
				getTxtTransportadora().setValor(idTransportadoraPreferencial);
			}
			else {
				getTxtTransportadora().setValor(null);				
			}
			getTxtValorFrete().setEnabled(!tipoFrete.equals(TipoFrete.SEMFRETE));
			if (!getTxtValorFrete().isEnabled()) {
				getTxtValorFrete().aplicaValorDefault();
			}
			
		}

		if (TipoFrete.SEMFRETE.equals(getComboFrete().getValor())) {
			atualizaFinanceiro(true);
		}
	}

	public void setValoresFrete(TipoFrete tipoFrete, Long idTransportadora, BigDecimal valorFrete) {					
		getTxtValorFrete().setValor(valorFrete);
		getComboFrete().setValor(tipoFrete);
		getTxtTransportadora().setValor(idTransportadora);
	}

	public UnicoNumberField getTxtValorFrete() {
		if (txtValorFrete == null) {
			txtValorFrete = new UnicoNumberField("",XorStringDecoderA.decryptWithFixedKey(""));			
			txtValorFrete.addFocusListener(new FinanceiroFocusListener());
		}
		return txtValorFrete;
	}

	public UnicoNumberField getTxtOutrasDespesas() {
		if (txtOutrasDespesas == null) {
			txtOutrasDespesas = new UnicoNumberField("",XorStringDecoderA.decryptWithFixedKey(""));
			txtOutrasDespesas.addFocusListener(new FinanceiroFocusListener());
		}
		return txtOutrasDespesas;
	}

	public DavViewFinanceiro getFormFinanceiro(){
		if (formFinanceiro==null) {
			formFinanceiro = new DavViewFinanceiro(this);			
		}
		return formFinanceiro;
	}

	public UnicoTextField getTxtInformacaoAdicionalProduto() {
		if (txtInformacaoAdicionalProduto == null){
			txtInformacaoAdicionalProduto = new UnicoTextField(500, XorStringDecoderA.decryptWithFixedKey("")){
				public static final long serialVersionUID = -2146884745677340593L;
				@Override
				public void setVisible(boolean b) {
					super.setVisible(b);
					getBtnDetalhe().setVisible(b);
					
				}
				@Override
				public void setEnabled(boolean b) {
					super.setEnabled(b);
					getBtnDetalhe().setEnabled(b);
				}
			};		
		}
		
		return txtInformacaoAdicionalProduto;
	}

	public UnicoButton getBtnDetalhe(){
		if (btnDetalhe == null){
			btnDetalhe = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.DETALHAR);
			btnDetalhe.setFocusable(false);
			btnDetalhe.addActionListener((evento) -> {				
				JanelaDetalheCampo detalheComponente = new JanelaDetalheCampo(getTxtInformacaoAdicionalProduto().getText(),500);				
				detalheComponente.setVisible(true);
				if (detalheComponente.isOk()){
					getTxtInformacaoAdicionalProduto().setText(detalheComponente.getTextoDetalhe());
				}				
			});
		}
		
		return btnDetalhe;
	}

	public UnicoTable<TabelaFinanciamentoParcelas> getTableParcelas(){
		if (tableParcelas == null){			
			tableParcelas = new UnicoTable<TabelaFinanciamentoParcelas>(getColunasParcelas()) {
				public static final long serialVersionUID = -6679230393696149659L;
								
				@Override
				public void setValueAt(Object aValue, int row, int column) {
					// Marcar uma parcela desmarca as demais e aplica o desconto da prestação escolhida
					if ((column == 0) && (Boolean)aValue) {
						limpaSelecaoParcela();
						TabelaFinanciamentoParcelas parcelaSelecionada = (TabelaFinanciamentoParcelas) getTableParcelas().getFonteDados().get(row);		
						calculaDescontoPrestacaoParaVenda(parcelaSelecionada,parcelaSelecionada.getValorPrestacao(), parcelaSelecionada.getValorTotal());
					}
					super.setValueAt(aValue, row, column);
				}			
				
			};			
						
		}		
		
		
		
		return tableParcelas;
	}

	private void limpaSelecaoParcela() {
		List<TabelaFinanciamentoParcelas> parcelas = getTableParcelas().getFonteDados();
		
		if (parcelas != null) {
			for (TabelaFinanciamentoParcelas parcela : parcelas) {				
				parcela.setSelecionado(false);
			}
		}
		
		getTableParcelas().fireTableDataChanged();
	}

	public List<UnicoTableModelTwoColuna> getColunasParcelas() {		
		BigDecimalCellRenderer numberRender = new BigDecimalCellRenderer(2);		
		List<UnicoTableModelTwoColuna> columns = new ArrayList<UnicoTableModelTwoColuna>();
		columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""),60,new BooleanCheckBoxCellRenderer(),new BooleanCheckBoxCellEditor()));				
		columns.add(new UnicoTableModelTwoColuna(""       ,XorStringDecoderA.decryptWithFixedKey(""),100));
		columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("")   ,XorStringDecoderA.decryptWithFixedKey(""),100,numberRender));
		columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey("")   ,XorStringDecoderA.decryptWithFixedKey(""),100,numberRender));
		columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100,numberRender));
		columns.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100,numberRender));		
		return columns;
	}

	public UnicoNumberField getEditValorEntrada() {
		if (editValorEntrada == null){
			editValorEntrada = new UnicoNumberField("",XorStringDecoderA.decryptWithFixedKey(""));			
			editValorEntrada.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
				
					super.focusLost(e);
					if (!e.isTemporary()){
						atualizarTabelaFinanciamento();
					}
				}
			});						
		}
		return editValorEntrada;
	}

	public UnicoDateField getEditDataPrimeiroVencimento() {
		if (editDataPrimeiroVencimento == null) {
			editDataPrimeiroVencimento = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			editDataPrimeiroVencimento.addValidador((componente, valor) -> {
				int dias = Contexto.getInstance().getUsuario().getPreferenciaUsuario().getDiasVencimentoFinanciamento();						
				if (dias == 0) {
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderA.decryptWithFixedKey(""), 
							XorStringDecoderA.decryptWithFixedKey("")
					);
				}
				
				if (getEditDataPrimeiroVencimento().getLocalDate() == null) {
					return;
				}
				
				if (Util.getDiferencaEmDias(DataHoraFactory.getData(), getEditDataPrimeiroVencimento().getLocalDate()) > dias) {
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderA.decryptWithFixedKey(""), 
							XorStringDecoderA.decryptWithFixedKey("")
					);
				}
			});
		}
		return editDataPrimeiroVencimento;
	}

	public UnicoCheckBox getCheckMostrarTodasParcelas() {
		if (checkMostrarTodasParcelas == null){
			checkMostrarTodasParcelas = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			checkMostrarTodasParcelas.addItemListener((evento) -> atualizarTabelaFinanciamento());
		}
		return checkMostrarTodasParcelas;
	}

	private UnicoFormPanel<?> panelSubtotal;

	private UnicoEntidadeComponente txtTransportadora;

	private UnicoEnumComboBox<TipoFrete> comboFrete;

	private UnicoNumberField txtValorFrete;

	private UnicoNumberField txtOutrasDespesas;

	private DavViewFinanceiro formFinanceiro;

	private UnicoTextField txtInformacaoAdicionalProduto;

	private UnicoButton btnDetalhe;

	private UnicoNumberField editTotalQuantidadeItens;

	private Boolean recalcularProdutos;

	private UnicoButton botaoVisualizarSaldoEstoquePorLoja;

	private UnicoButton btnEditarKit;

	private UnicoFormPanel<?> panelFinanciamento;

	private UnicoFormPanel<?> panelDetalhe;

    public UnicoAutoCompletionComboBox getComboTipoDocumentoFinanceiro() {
        if (comboTipoDocumentoFinanceiro == null) {
            comboTipoDocumentoFinanceiro = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 24);
            comboTipoDocumentoFinanceiro.setCarregarComboboxListener(() -> (TipoDocumentoFinanceiroRN.getInstance().getComboTipoDocumentoReceber(Contexto.getInstance().getSessao())));
            //Atualizar a combo de condição de pagamento se o valor do tipo documento for alterado
            comboTipoDocumentoFinanceiro.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

                Long idTipoDocumentoAnterior;
                Long idCondicaoPagamentoAnterior;

                @Override
                public void focusGained(FocusEvent fe) {
                    super.focusGained(fe);
                    idTipoDocumentoAnterior = (Util.longNullOuZero(comboTipoDocumentoFinanceiro.getValorLong())) ? Long.valueOf(0L) : comboTipoDocumentoFinanceiro.getValorLong();
                    idCondicaoPagamentoAnterior = getComboCondPagto().getValorLong();
                }

                @Override
                public void focusLost(FocusEvent fe) {
                    super.focusLost(fe);
                    Long idTipoDocumentoAtual = (Util.longNullOuZero(comboTipoDocumentoFinanceiro.getValorLong())) ? Long.valueOf(0L) : comboTipoDocumentoFinanceiro.getValorLong();
                    if (!idTipoDocumentoAnterior.equals(idTipoDocumentoAtual)) {
                        getComboCondPagto().atualizaDados();
                        getComboCondPagto().setValor(idCondicaoPagamentoAnterior);
                    }
                }
            });
        }
        return comboTipoDocumentoFinanceiro;
    }

    private void initComponents() {
        add(XorStringDecoderA.decode(""), getFormGeral(), true);
        getFormGeral().add(XorStringDecoderA.decode(""), getPanelDetalhe(), true);
        add(XorStringDecoderA.decode(""), getPanelTotal(), true);

        if (isAcessoUsuario()) {
            carregaCliente(Contexto.getInstance().getUsuario().getIdEntidade());
        }
    }

    public UnicoFormPanel<?> getPanelDetalhe() {
        if (panelDetalhe == null) {
            panelDetalhe = new UnicoFormPanel<>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            UnicoPanel panel = new UnicoPanel(new BorderLayout());
            panel.add(getFormItens(), XorStringDecoderA.decode(""));
            panel.add(getTableBotoesPanel(), XorStringDecoderA.decode(""));
            panel.add(getFormTotalGeral(), XorStringDecoderA.decode(""));
            panel.setTitulo(null);
            panelDetalhe.add(XorStringDecoderA.decode(""), panel, false);
            panelDetalhe.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            panelDetalhe.add(XorStringDecoderA.decode(""), getPanelSubtotal(), false);
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINANCEIRO_DAV)) {
                if ((tipoDocumento.equals(TipoDocumentoDAV.PEDIDO) || tipoDocumento.equals(TipoDocumentoDAV.PREVENDA)) && isAcessoUsuario()) {
                    panelDetalhe.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    if (tipoDocumento.equals(TipoDocumentoDAV.PEDIDO) && isFinanceiroQuitadoTransacaoFinanceira()) {
                        panelDetalhe.add(XorStringDecoderA.decode(""), getFormTransacaoFinanceira(), false);
                    } else {
                        panelDetalhe.add(XorStringDecoderA.decode(""), getFormFinanceiro(), false);
                    }
                }
            }
            
            if(isUtilizaTabelaFinanciamento()) {
                panelDetalhe.addNovaTab("", XorStringDecoderA.decode(""));
                panelDetalhe.add(XorStringDecoderA.decode(""), getPanelTabelaFinanciamento(), true);
            }
                        
            if (!tipoDocumento.equals(TipoDocumentoDAV.ORCAMENTO) && !tipoDocumento.equals(TipoDocumentoDAV.DAV_OS)) {
                panelDetalhe.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                panelDetalhe.add(XorStringDecoderA.decode(""), getFormEntrega(), true);
            }
            panelDetalhe.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            panelDetalhe.add(XorStringDecoderA.decode(""), getFormAvancado(), true);
            panelDetalhe.getTabbedPane().addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent e) {
                    if (panelDetalhe.getTabbedPane().getSelectedIndex() == 0) {
                        getTxtProduto().requestFocus();
                    }
                }
            });
        }
        return panelDetalhe;
    }

    private UnicoPanel getPanelTotal() {
        if (panelTotal == null) {
            panelTotal = new UnicoPanel();
            panelTotal.setLayout(new BorderLayout(0, 0));
            UnicoPanel panel;
            UnicoForm form = new UnicoForm();
            if (isExibirCustoTotal()) {
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCustoTotal(), 20, 1, false, false);
            }
            if (isExibirLucroTotal()) {
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditLucroBruto(), 20, 1, false, false);
            }
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditTotalDocumento(), 20, 1, false, false);
            panel = new UnicoPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
            panel.add(XorStringDecoderA.decode(""), form);
            panelTotal.add(panel, XorStringDecoderA.decode(""));
        }
        return panelTotal;
    }

    public UnicoCheckBox getChkAprovado() {
        if (chkAprovado == null) {
            chkAprovado = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkAprovado;
    }

    public UnicoTextField getTxtRenavam() {
        if (txtRenavam == null) {
            txtRenavam = new UnicoTextField(XorStringDecoderA.decode(""));
            txtRenavam.setObrigatorio(true);
        }
        return txtRenavam;
    }

    public UnicoMaskField getTxtPlaca() {
        if (txtPlaca == null) {
            txtPlaca = new UnicoMaskField(TipoMascara.PLACA_VEICULO.getId(), XorStringDecoderA.decode(""));
            txtPlaca.setObrigatorio(true);
        }
        return txtPlaca;
    }

    public UnicoNumberField getTxtAnoFabricacao() {
        if (txtAnoFabricacao == null) {
            txtAnoFabricacao = new UnicoNumberField(XorStringDecoderA.decode(""));
            txtAnoFabricacao.setObrigatorio(true);
            txtAnoFabricacao.setComportamentoAtual(1);
        }
        return txtAnoFabricacao;
    }

    public UnicoTextField getTxtModelo() {
        if (txtModelo == null) {
            txtModelo = new UnicoTextField(XorStringDecoderA.decode(""));
            txtModelo.setObrigatorio(true);
        }
        return txtModelo;
    }

    public UnicoTextField getTxtMarca() {
        if (txtMarca == null) {
            txtMarca = new UnicoTextField(XorStringDecoderA.decode(""));
            txtMarca.setObrigatorio(true);
        }
        return txtMarca;
    }

    public UnicoTextArea getTxtObs() {
        if (txtObs == null) {
            txtObs = new UnicoTextArea(XorStringDecoderA.decode(""));
            txtObs.setTamanhoMaximo(2500);
        }
        return txtObs;
    }

    public ComboEnderecoAdicionalEntidade getComboEnderecoAdicional() {
        if (comboEnderecoAdicional == null) {
            comboEnderecoAdicional = new ComboEnderecoAdicionalEntidade(59) {

                @Override
                public void carregarEnderecoAdicional(Endereco endereco, Contato contato) {
                    if (endereco != null) {
                        getTxtCEPEntrega().setValor(endereco.getCep());
                        getTxtEnderecoEntrega().setValor(endereco.getEndereco());
                        getTxtComplementoEntrega().setValor(endereco.getComplemento());
                        getComboEstadoEntrega().setValor(endereco.getIdEstado());
                        getComboCidadeEntrega().setValor(endereco.getIdCidade());
                        getTxtNumeroEnderecoEntrega().setValor(endereco.getNumero());
                        getTxtBairroEntrega().setValor(endereco.getBairro());
                    }
                    if (contato != null) {
                        getTxtFoneEntrega().setValor(contato.getTelefone());
                        getTxtCelularEntrega().setValor(contato.getCelular());
                    }
                }
            };
        }
        return comboEnderecoAdicional;
    }

    public UnicoMaskField getTxtCelularEntrega() {
        if (txtCelularEntrega == null) {
            txtCelularEntrega = new UnicoMaskField(TipoMascara.TELEFONE_9_DIGITOS.getId(), XorStringDecoderA.decode(""));
        }
        return txtCelularEntrega;
    }

    public UnicoMaskField getTxtFoneEntrega() {
        if (txtFoneEntrega == null) {
            txtFoneEntrega = new UnicoMaskField(TipoMascara.TELEFONE_COM_COMPLEMENTO.getId(), XorStringDecoderA.decode(""));
        }
        return txtFoneEntrega;
    }

    public UnicoTextField getTxtComplementoEntrega() {
        if (txtComplementoEntrega == null) {
            txtComplementoEntrega = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return txtComplementoEntrega;
    }

    public UnicoTextField getTxtNomeCliente() {
        if (txtNomeCliente == null) {
            txtNomeCliente = new UnicoTextField(50, XorStringDecoderA.decode(""));
        }
        return txtNomeCliente;
    }

    public UnicoEnumComboBox<TipoPessoa> getComboTipoPessoa() {
        if (comboTipoPessoa == null) {
            comboTipoPessoa = new UnicoEnumComboBox<>(TipoPessoa.class, XorStringDecoderA.decode(""));
            comboTipoPessoa.addItemListener((java.awt.event.ItemEvent evt) -> {
                atualizaOpcoesTipoPessoa();
            });
        }
        return comboTipoPessoa;
    }

    private void atualizaOpcoesTipoPessoa() {
        if (getComboTipoPessoa().getSelectedItem() == TipoPessoa.FISICA) {
            getTxtCPF().setVisible(true);
            getTxtIE().setVisible(false);
            getTxtIE().setValor(null);
            getTxtCNPJ().setVisible(false);
            getTxtCNPJ().setValor(null);
            UtilDesktop.setFocoNoComponente(getTxtCPF());
        } else {
            getTxtCPF().setVisible(false);
            getTxtCPF().setValor(null);
            getTxtCNPJ().setVisible(true);
            getTxtIE().setVisible(true);
            UtilDesktop.setFocoNoComponente(getTxtCNPJ());
        }
        getFormEntrega().repack();
    }

    public UnicoMaskField getTxtCPF() {
        if (txtCPF == null) {
            txtCPF = new UnicoMaskField(TipoMascara.CPF.getId(), XorStringDecoderA.decode(""));
        }
        return txtCPF;
    }

    public UnicoMaskField getTxtCNPJ() {
        if (txtCNPJ == null) {
            txtCNPJ = new UnicoMaskField(TipoMascara.CNPJ.getId(), XorStringDecoderA.decode(""));
        }
        return txtCNPJ;
    }

    public UnicoTextField getTxtIE() {
        if (txtIE == null) {
            txtIE = new UnicoTextField(20, XorStringDecoderA.decode(""));
            txtIE.addValidador((inputComponent, valor) -> {
                if (valor != null) {
                    if (!valor.equalsIgnoreCase("")) {
                        Estado estadoP = EstadoRN.getInstance().buscarPorId((Long) getComboEstadoEntrega().getValor());
                        if (estadoP != null && !estadoP.getCodigo().trim().isEmpty()) {
                            if (!Util.validaIE(valor, estadoP.getCodigo(), false)) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                            }
                        }
                    }
                }
            });
            txtIE.setValidaComponenteAoGravar(true);
        }
        return txtIE;
    }

    public UnicoTextField getTxtBairroEntrega() {
        if (txtBairroEntrega == null) {
            txtBairroEntrega = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return txtBairroEntrega;
    }

    public UnicoTextField getTxtNumeroEnderecoEntrega() {
        if (txtNumeroEnderecoEntrega == null) {
            txtNumeroEnderecoEntrega = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return txtNumeroEnderecoEntrega;
    }

    public UnicoTextField getTxtEnderecoEntrega() {
        if (txtEnderecoEntrega == null) {
            txtEnderecoEntrega = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return txtEnderecoEntrega;
    }

    public UnicoAutoCompletionComboBox getComboCidadeEntrega() {
        if (comboCidadeEntrega == null) {
            comboCidadeEntrega = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 15);
            comboCidadeEntrega.setCarregarComboboxListener(() -> {
                Long idEstado;
                if (!Util.longNullOuZero(idEstado = getComboEstadoEntrega().getValorLong())) {
                    return CidadeRN.getInstance().getComboPorEstado(idEstado);
                }
                return null;
            });
        }
        return comboCidadeEntrega;
    }

    public UnicoAutoCompletionComboBox getComboEstadoEntrega() {
        if (comboEstadoEntrega == null) {
            comboEstadoEntrega = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {
                @Override
                public void setValor(Object valor) {
                    super.setValor(valor);
                    carregaComboCidadeEntrega();
                }
            };
            comboEstadoEntrega.setRegraNegocio(EstadoRN.getInstance());
        }
        return comboEstadoEntrega;
    }

	UnicoTableBotoesPanel tablePanelParcelas;

	private UnicoTable<TabelaFinanciamentoParcelas> tableParcelas;

	private UnicoRadioButton rbTabelaFinanciamentoPadrao;

	private UnicoRadioButton rbTabelaFinanciamentoPromocao;

	private UnicoButtonGroup groupFinanciamento;

	private UnicoNumberField editValorEntrada;

	private UnicoDateField editDataPrimeiroVencimento;

	private UnicoCheckBox checkMostrarTodasParcelas;

	private UnicoButton botaoDescontoPrestacao;

	public UnicoButton getBotaoDescontoPrestacao() {
		if (botaoDescontoPrestacao == null) {
			botaoDescontoPrestacao = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			botaoDescontoPrestacao.addActionListener(evento -> {
				TabelaFinanciamentoParcelas parcelaSelecionada;
				int linha = getTableParcelas().getSelectedRow();
				if (linha < 0 || (parcelaSelecionada = getTableParcelas().getFonteDados().get(linha)) == null) {
					return;
				}

				if (!parcelaSelecionada.isSelecionado()) {
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey(""));

					return;
				}
				JanelaDescontoPrestacao prestacao = new JanelaDescontoPrestacao(parcelaSelecionada);
				prestacao.setVisible(true);

				if (prestacao.isOk()) {
					BigDecimal valorTotal = prestacao.getEditValorPrestacao().getValor()
							.multiply(new BigDecimal(parcelaSelecionada.getParcela()));
					if (parcelaSelecionada.getTipo() == TipoParcela.COM_ENTRADA) {
						valorTotal = valorTotal.add(prestacao.getEditValorPrestacao().getValor());
					} else if (parcelaSelecionada.getTipo() == TipoParcela.ENTRADA_INFORMADA) {
						valorTotal = valorTotal.add(parcelaSelecionada.getValorEntradaOriginal());
					}
					calculaDescontoPrestacaoParaVenda(parcelaSelecionada, prestacao.getEditValorPrestacao().getValor(),
							valorTotal);

				}
			});
		}
		return botaoDescontoPrestacao;
	}

	private ActionListener listenerImportacao;

	public ActionListener importarItensColetor() {
		if (this.listenerImportacao == null) {
			this.listenerImportacao = (evento) -> {
				final JanelaImportaDadosColetor<DavItem> janela = new JanelaImportaDadosColetor<>(DavItem.class,
						getComboCondPagto().getValorLong(), getComboPautaPreco().getValor(), TipoValorPreco.PRECO);
				janela.setVisible(true);
				if (janela.isOk()) {
					List<DavItem> listaProduto = janela.getListaItensDav();

					for (DavItem item : listaProduto) {
						try {
							if (isUtilizaTabelaFinanciamento()) {
								Long idTabFinan = ProdutoRN.getInstance().buscaTabelaFinanciamento(
										Contexto.getInstance().getSessao(), ProdutoRN.getInstance().buscarPorId(item.getIdproduto()), item.getIdPromocao());
								item.setIdTabelaFinanciamento(idTabFinan);
								
								if(idTabelaFinanciamentoAtual == null) {
									idTabelaFinanciamentoAtual = item.getIdTabelaFinanciamento();
								}

								validaTabelaFinanciamento(item);
								limparDadosFinanciamento();
							}
							getTransacao().validarGravacao(false, false);

							addItem(item);
							getTransacao().preGravarDAV(true);
						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						}
					}
				}

			};
		}
		return listenerImportacao;
	}

	public void atualizaFinanceiro(boolean recalcularItens) {
		final BigDecimal totalDocumento = getValorLiquido().add(getTxtValorFrete().getValor())
				.add(getTxtOutrasDespesas().getValor());
		getFormFinanceiro().setValorFinanceiro(totalDocumento);
		this.getEditTotalDocumento().setValor(totalDocumento);
		
		if(recalcularItens) {
			// quando a soma dos itens diverge do total informado, o valor todo vai para o primeiro item
			if(!Util.listNullOrEmpty(getItens())) {
				BigDecimal totalDespesas = getItens().stream()
												.map(DavItem::getOutrasDespesas)
													.reduce(BigDecimal.ZERO, BigDecimal::add);
				if(totalDespesas.compareTo(getTxtOutrasDespesas().getValor()) != 0) {
					getItens().forEach(i -> i.setOutrasDespesas(BigDecimal.ZERO));
					getItens().get(0).setOutrasDespesas(getTxtOutrasDespesas().getValor());
				}
			}
			if(!Util.listNullOrEmpty(getItens())) {
				BigDecimal totalFrete = getItens().stream()
												.map(DavItem::getFrete)
													.reduce(BigDecimal.ZERO, BigDecimal::add);
				if(totalFrete.compareTo(getTxtValorFrete().getValor()) != 0) {
					getItens().forEach(i -> i.setFrete(BigDecimal.ZERO));
					getItens().get(0).setFrete(getTxtValorFrete().getValor());
				}
			}
			
			MargemBrutaRN.getInstance().calcular(Contexto.getInstance().getSessao(), getItens(),
					TipoDataCustoMargemBruta.DATA_DOCUMENTO);
			atualizaMargemBruta();
		}
		getFormFinanceiro().atualizarDadosFinanceiro(null);
	}

	private void atualizarOpcoesFinanciamento() throws UnicoMensagemUsuarioException {
		List<DavItem> lista = getItens().stream().filter(item -> item.isCancelado() ? false : true)
				.collect(Collectors.toList());
		boolean financiamentoAlterado = false;
		if (Util.listNullOrEmpty(lista)) {
			atualizaGroupFinanciamento();
			if (!Util.listNullOrEmpty(getTableParcelas().getFonteDados())) {
				atualizarTabelaFinanciamento();
			}
		} else {

			if (DavItemRN.getInstance().isPermitePromocaoPrazo(lista)) {
				Long idCategoriaCliente = null;
				if (getTxtCliente().getEntidade() != null) {
					idCategoriaCliente = getTxtCliente().getEntidade().getIdCategoriaCliente();
				}
				DavItemRN.getInstance().carregaPromocaoPrazoItem(Contexto.getInstance().getSessao(), lista,
						idCategoriaCliente);
				Long idPromocao = lista.get(0).getIdPromocaoPrazo();
				Optional<DavItem> itemPromocaoDiferente = lista.stream()
						.filter(p -> (idPromocao == null && p.getIdPromocaoPrazo() != null) || (idPromocao != null && !idPromocao.equals(p.getIdPromocaoPrazo()))).findFirst();
				if (itemPromocaoDiferente.isPresent()) {
					limparDadosFinanciamento();
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey(""));

				}
				
				if (!Util.longNullOuZero(idPromocao)) {
					Long idTemp = lista.get(0).getIdTabelaFinanciamentoPrazo();
					if (!idTemp.equals(idTabelaFinanciamentoAPrazo)) {
						idTabelaFinanciamentoAPrazo = idTemp;
						financiamentoAlterado = true;
					}

				} else {
					if (idTabelaFinanciamentoAPrazo != null) {
						financiamentoAlterado = true;
					} else if (Util.listNullOrEmpty(getTableParcelas().getFonteDados())) {
						financiamentoAlterado = true;
					}

					this.idTabelaFinanciamentoAPrazo = null;

				}
				if (financiamentoAlterado) {
					atualizaGroupFinanciamento();
					atualizarTabelaFinanciamento();
				}
			}
		} 
	}

	private void limparDadosFinanciamento() {
		this.idTabelaFinanciamentoAPrazo = null;
		atualizaGroupFinanciamento();
		getTableParcelas().getFonteDados().clear();
		getTableParcelas().fireTableDataChanged();
	}

	public void atualizarTabelaFinanciamento() {
		if (this.idTabelaFinanciamentoAtual == null) {
			getTableParcelas().getFonteDados().clear();
			this.getTableParcelas().fireTableDataChanged();
			return;
		}
		Long idTabFinanciamento;
		if (!Util.longNullOuZero(this.idTabelaFinanciamentoAPrazo)
				&& this.getRbTabelaFinanciamentoPromocao().isSelected()) {
			idTabFinanciamento = this.idTabelaFinanciamentoAPrazo;
		} else {
			idTabFinanciamento = this.idTabelaFinanciamentoAtual;
		}

		List<TabelaFinanciamentoParcelas> lista = TabelaFinanciamentoParcelasRN.getInstance()
				.buscaParcelasFinanciamento(idTabFinanciamento, this.getEditValorEntrada().getValor(),
						this.getTxtValorLiquido().getValor(), this.getCheckMostrarTodasParcelas().isSelected());

		Optional<TabelaFinanciamentoParcelas> parcelas = this.getTableParcelas().getFonteDados().stream()
				.filter((p) -> p.isSelecionado()).findFirst();
		if (parcelas.isPresent()) {
			lista.stream().filter(p -> p.equals(parcelas.get())).findFirst()
					.ifPresent((p) -> p.setSelecionado(true));
		}
		this.getTableParcelas().setFonteDados(lista);
		this.getTableParcelas().fireTableDataChanged();
	}

	public void calculaDescontoPrestacaoParaVenda(TabelaFinanciamentoParcelas parcela, BigDecimal valorPrestacao,
			BigDecimal valorTotal) {
		try {
			BigDecimal valorOriginal = parcela.getValorPrestacaoOriginal().multiply(new BigDecimal(parcela.getParcela()))
					.add(parcela.getValorEntradaOriginal());
			BigDecimal valorDesconto = valorOriginal.subtract(valorTotal);

			BigDecimal percentualNecessario = Util.percentual(valorDesconto, valorOriginal);
			percentualNecessario = percentualNecessario.add(getTxtPercDescontoSubTotal().getValor());

			Usuario usuario = Desconto.getInstance().getDescontoPermitido(Contexto.getInstance().getSessao(),
					percentualNecessario, this.getTxtCliente().getEntidade());

			parcela.setValorDescontoUsuario(valorDesconto);
			parcela.setValorPrestacao(valorPrestacao);
			if (parcela.getTipo() == TipoParcela.COM_ENTRADA) {
				parcela.setValorEntrada(valorPrestacao);
			}
			parcela.setValorTotal(valorTotal);
			parcela.setIdUsuarioDesconto(usuario.getId());
			getTableParcelas().fireTableDataChanged();
		} catch (UnicoMensagemUsuarioException e) {
			getTxtPercDescontoSubTotal().setValidaComponenteAoGravar(true);
			UnicoTratamentoExcecao.tratarErro(e);
		}

	}

	public boolean isFinanciamentoEscolhido() {
		if (this.idTabelaFinanciamentoAtual != null) {
			return getTableParcelas().getFonteDados().stream()
					.anyMatch(TabelaFinanciamentoParcelas::isSelecionado);
		} else {
			return false;
		}
	}

	public void setIdTabelaFinanciamentoAtual(Long idTabelaFinanciamento) {
		this.idTabelaFinanciamentoAtual = idTabelaFinanciamento;
	}

	public void setIdTabelaFinanciamentoAPrazo(Long idTabelaFinanciamentoPrazo) {
		this.idTabelaFinanciamentoAPrazo = idTabelaFinanciamentoPrazo;
	}

	public Long getIdTabelaFinanciamento() {
		if (this.idTabelaFinanciamentoAPrazo != null) {
			return this.idTabelaFinanciamentoAPrazo;
		}
		return this.idTabelaFinanciamentoAtual;
	}

	public boolean setParcelaEscolhida(Dav dav) {
		List<TabelaFinanciamentoParcelas> lista = getTableParcelas().getFonteDados();
		if (lista != null) {
			if (!Util.longNullOuZero(dav.getIdTabelaFinanParcelaCond())) {
				Optional<TabelaFinanciamentoParcelas> op = lista.stream()
						.filter((p) -> dav.getIdTabelaFinanParcelaCond().equals(p.getIdTabelaCondicaoPgmto()))
						.findFirst();
				if (!op.isPresent()) {
					return false;
				}
				setDadosParcela(dav, op.get());
			} else if (!Util.longNullOuZero(dav.getIdTabelaFinanciamentoParcela())) {
				Optional<TabelaFinanciamentoParcelas> op = lista.stream()
						.filter((p) -> dav.getIdTabelaFinanciamentoParcela().equals(p.getId())).findFirst();
				if (!op.isPresent()) {
					return false;
				}
				setDadosParcela(dav, op.get());
			}
		}
		return true;
	}

	private void setDadosParcela(Dav dav, TabelaFinanciamentoParcelas parcela) {
		parcela.setSelecionado(true);
		parcela.setValorEntrada(dav.getValorEntrada());
		parcela.setValorPrestacao(dav.getValorPrestacao());
		parcela.setValorTotal(dav.getValorTotalParcelas());
		parcela.setValorDescontoUsuario(dav.getValorDescontoUsuario());
	}

	public TabelaFinanciamentoParcelas getParcelaSelecionada() {

		return getTableParcelas().getFonteDados().stream().filter((p) -> p.isSelecionado()).findFirst().orElse(null);

	}

	private UnicoTextField getTxtIdentificacao() {
		if (this.txtIdentificacao == null) {
			this.txtIdentificacao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			this.txtIdentificacao.setComportamentoDigitacao(2);
		}

		return txtIdentificacao;
	}

	public UnicoNumberField getTxtValorBaseFinanciamento() {
		if (txtValorBaseFinanciamento == null) {
			txtValorBaseFinanciamento = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtValorBaseFinanciamento.setEnabled(false);
		}
		return txtValorBaseFinanciamento;
	}

	private UnicoNumberField editTotalDocumento;

	private UnicoNumberField editCustoTotal;

	private UnicoNumberField editLucroBruto;

	private UnicoEnumComboBox<TipoVenda> cbxTipoVenda;

	private UnicoLocalEstoqueComboBox comboLocalEstoque;

    /** Atributo que identificará a validação de documentos em atraso do cliente que o usuário selecionou para a ação na tela. */
    private boolean validarDocumentosEmAtraso = true;

    /** @return the {@link #validarDocumentosEmAtraso}. */
    public boolean isValidarDocumentosEmAtraso() {
        return validarDocumentosEmAtraso;
    }

    /** @param validarDocumentosEmAtraso the {@link #validarDocumentosEmAtraso} to set. */
    public void setValidarDocumentosEmAtraso(boolean validarDocumentosEmAtraso) {
        this.validarDocumentosEmAtraso = validarDocumentosEmAtraso;
    }

	private int opcaoAplicaValorMenorPrecoMinimo = -1;

    /**
     * Objeto de verificação de clientes com dt. de vencimento atrasada.
     */
    private VerificaDocumentosAtrasadosNaVenda verificacaoClienteComAtraso;

    /**
     * Retorna o objeto de verificação de clientes com dt. de vencimento atrasada.
     * 
     * @return o objeto de verificação.
     */
    public VerificaDocumentosAtrasadosNaVenda getVerificacaoClienteComAtraso() {
        if (verificacaoClienteComAtraso == null) {
            verificacaoClienteComAtraso = new VerificaDocumentosAtrasadosNaVenda();
        }
        return verificacaoClienteComAtraso;
    }
	private ControleLiberacaoPorUsuarioSupervisor controleLiberacaoPorUsuarioSupervisor;

    public ControleLiberacaoPorUsuarioSupervisor getControleLiberacaoPorUsuarioSupervisor() {
        if (this.controleLiberacaoPorUsuarioSupervisor == null) {
            this.controleLiberacaoPorUsuarioSupervisor = new ControleLiberacaoPorUsuarioSupervisor();
        }
        return this.controleLiberacaoPorUsuarioSupervisor;
    }

    /** Instância do Objeto de verificação da mensagem do cliente. */
    private VerificaMensagemClienteNaVenda verificacaoMensagemCliente;

    /**
     * Retorna o Objeto de verificação da mensagem do cliente selecionado.
     * 
     * @return Objeto da {@link VerificaMensagemClienteNaVenda}.
     */
    public VerificaMensagemClienteNaVenda getVerificacaoMensagemCliente() {
        if (verificacaoMensagemCliente == null) {
            verificacaoMensagemCliente = new VerificaMensagemClienteNaVenda();
        }
        return verificacaoMensagemCliente;
    }
	private KeyListener listenerCalculaPreco;

	public UnicoForm getFormItens() {
        if ( formItens == null ) {

            formItens = new UnicoForm( XorStringDecoderA.decode("") );
            formItens.setNaoConfiguravelUsuario( true );

            if ( !isUtilizaTabelaFinanciamento() && isHabilitadoPautaPrecoItem && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO) ) {
                formItens.addFormComponente( XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboPautaPrecoItem(), 25, false, true );
            }
            formItens.addFormComponente( XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtProduto(), 20, false, false );
            formItens.addFormComponente( XorStringDecoderA.decode(""), null, getTxtProduto().getTextDisplay(), 80, false, false );
            
            boolean expedicaoAtiva = isExpedicaoAtiva();
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 37)
                    && (tipoDocumento.equals(TipoDocumentoDAV.PEDIDO) || tipoDocumento.equals(TipoDocumentoDAV.ORCAMENTO))) {
                formItens.addFormComponente( XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),  getComboUnidadeMedida(), 12, false, false );
                formItens.addFormComponente( XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtInformacaoAdicionalProduto(), 15, false, false );
                formItens.addFormComponente( XorStringDecoderA.decode(""), null, getBtnDetalhe(), 3,  expedicaoAtiva);
            } else {
                formItens.addFormComponente( XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),  getComboUnidadeMedida(), 12, false, expedicaoAtiva );
            }

            if ( expedicaoAtiva ||
					isVendaProgramadaEntregaFutura() ) {
                if (expedicaoAtiva) {
                    formItens.addFormComponente( XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoRetiradaEntregaItem(), 30, false, false );
                }
                if( LicencaManager.getInstance().isEnterprise() ) {
                    formItens.addFormComponente( XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), (UnicoComponent) getComboFilial(), 50, false, false );
                    if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE) ) {
                        formItens.addFormComponente( XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboLocalEstoqueRetirada(), 30, false, false );
                    }
                }
            }

            ComponenteSaldoPreferencias preferenciasSaldo = ProdutoRN.getInstance().verificaTipoSaldoComponente(Contexto.getInstance().getSessao(), true);

            List<String> listIdForm = new ArrayList<>();
            if (isAcessoUsuario()) {
                if (preferenciasSaldo.isAtual()) {
                    formItens.addFormComponente( XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtSaldo(), 10, false, false );
                    listIdForm.add(XorStringDecoderA.decode(""));
                }
                if (preferenciasSaldo.isPrevisto()) {
                    formItens.addFormComponente( XorStringDecoderA.decode(""), preferenciasSaldo.isAtual() ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""), getTxtSaldoPrevisto(), 10, false, false );
                    listIdForm.add(XorStringDecoderA.decode(""));
                }
                if (preferenciasSaldo.isSaldoFiliais()){
                    formItens.addFormComponente( XorStringDecoderA.decode(""), null, getBotaoVisualizarSaldoEstoquePorLoja(), 3, false );
                    listIdForm.add(XorStringDecoderA.decode(""));
                }
            }

            if(!Util.listNullOrEmpty(listIdForm)){
                formItens.getFormItem(listIdForm.get(listIdForm.size() -1 )).setPularLinha(true);
            } else {
                formItens.addFormComponente( XorStringDecoderA.decode(""),"", new UnicoLabel(null), 1, true ); 
            }
            
			if (tipoDocumento.equals(TipoDocumentoDAV.PEDIDO)) {
				formItens.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPrecoUltimaVenda(), 12, false, false);
			}
            
            formItens.addFormComponente( XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),  getTxtPrecoUnit(), 15, false, !isAcessoUsuario() );
            formItens.addFormComponente( XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),  getTxtQtde(),  15, false, false );

            if (isAcessoUsuario() && isPerfilUsuarioPermiteDescontoItem()) {
                    formItens.addFormComponente( XorStringDecoderA.decode(""), null,  getComboTipoValorDescontoProduto(),  13, false, false );
                    formItens.addFormComponente( XorStringDecoderA.decode(""), null,  getTxtDesconto(), 15, false, false );
            }

            formItens.addFormComponente( XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTotal(), 15, false, false );

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.BRINDE)
            && (tipoDocumento.equals(TipoDocumentoDAV.PREVENDA)
                || tipoDocumento.equals(TipoDocumentoDAV.PEDIDO)
                || tipoDocumento.equals(TipoDocumentoDAV.DAV_OS))) {
                formItens.addFormComponente( XorStringDecoderA.decode(""), null, getChkBrinde(),13, false, false );
            }

            //Adicionar botao gravar produto
            formItens.addFormComponente( XorStringDecoderA.decode(""), null,  getBtnGravaProduto(), 20, false, true );

        }
        return formItens;
    }

    private boolean isExpedicaoAtiva() {
		return DavRN.getInstance().isExpedicaoAtiva(tipoDocumento);
	}

    public UnicoTableBotoesPanel getTableBotoesPanel() {
        UnicoTableBotoesPanel tablePanel = new UnicoTableBotoesPanel();
        tablePanel.setLarguraPadraoBotao( 100 );
        tablePanel.setTable( getTableItens(), 22, 30 );
        tablePanel.setQuantidadeBotoesVisiveis( 6 );

        tablePanel.addBotao( getBtnInserir() );
        tablePanel.addBotao( getBtnAlterar() );
		if (!aplicaRegraPafEcf || tipoDocumento != TipoDocumentoDAV.PREVENDA) {
            tablePanel.addBotao( getBtnExcluir() );
        }
        tablePanel.addBotao( getBtnDescontoItem() );
        if ( KitRN.getInstance().isKitAtivoSistema() ) {
            tablePanel.addBotao( getBtnEditarKit() );
        }
        tablePanel.addBotao( getBtnCancelar() );

        if ( tipoDocumento.equals( TipoDocumentoDAV.PEDIDO ) ) {
            tablePanel.addBotao( getBtnRepesagem() );
        }
        if (!LicencaManager.getInstance().isPlusStart()) {
            tablePanel.addBotao( getBtnVariacoes() );
            if ( !tipoDocumento.equals( TipoDocumentoDAV.ORCAMENTO ) ) {
                tablePanel.addBotao( getBtnNumeroSerie() );
            }
        }
        return tablePanel;
    }

    public UnicoForm getFormTotalGeral() {
        UnicoForm formTotalGeral = new UnicoForm();
        formTotalGeral.addFormComponente( XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTotalProdutos(), 20, false, false );
        formTotalGeral.addFormComponente( XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getPedidoQuantidadeItens(), 320, false, true );
        return formTotalGeral;
    }

    public KeyListener getListenerCalculaPreco() {
        if ( listenerCalculaPreco == null ) {
            listenerCalculaPreco = new KeyAdapter() {
                    @Override
                    public void keyReleased( final KeyEvent evento ) {
                    if ( evento.getComponent() == getTxtQtde() ) {
                        if ( evento.getKeyCode() != KeyEvent.VK_ENTER ) {
                            atualizaDesconto();
                        }
                    }
                    calculaPreco();
                }
            };
        }
        return listenerCalculaPreco;
    }

    /**
	 * Quando são utilizadas as tabelas de financiamento e houverem promoções de
	 * prazo para algum item, exibe um radio button opcional entre a tabela de
	 * financiamento no prazo padrão e no prazo da promoção. Este método cria o
	 * radio button de tabela com prazo promocional.
	 * 
	 * @return radio button de tabela em promoção
	 */
	public UnicoRadioButton getRbTabelaFinanciamentoPromocao() {
		if (rbTabelaFinanciamentoPromocao == null) {
			rbTabelaFinanciamentoPromocao = new UnicoRadioButton(XorStringDecoderA.decode(""));
			rbTabelaFinanciamentoPromocao.addActionListener(action -> atualizarTabelaFinanciamento());
		}
		return rbTabelaFinanciamentoPromocao;
	}

	private UnicoRadioButton getRbTabelaFinanciamentoPadrao() {
		if (rbTabelaFinanciamentoPadrao == null) {
			rbTabelaFinanciamentoPadrao = new UnicoRadioButton(XorStringDecoderA.decode(""));
			rbTabelaFinanciamentoPadrao.setSelected(true);
			rbTabelaFinanciamentoPadrao.addActionListener(action -> atualizarTabelaFinanciamento());
		}
		return rbTabelaFinanciamentoPadrao;
	}

	/**
	 * Atualiza a exibição do painel de tabelas.
	 */
	public void atualizaGroupFinanciamento() {
		if (!Util.longNullOuZero(idTabelaFinanciamentoAPrazo)) {
			getGroupFinanciamento().setVisivel(true);
			TabelaFinanciamento tabelaFinanciamento = TabelaFinanciamentoRN.getInstance()
					.buscarPorId(idTabelaFinanciamentoAPrazo);
			// Promoção de prazo do primeiro item não cancelado
			Promocao promocao = PromocaoRN.getInstance().buscarPorId(
					getItens().stream().filter(item -> !item.isCancelado()).findFirst().get().getIdPromocaoPrazo());
			if (tabelaFinanciamento != null && promocao != null) {
				String textoPromocao = tabelaFinanciamento.getCodigo() + XorStringDecoderA.decode("") + tabelaFinanciamento.getNome()
						+ XorStringDecoderA.decode("") + promocao.getCodigo() + XorStringDecoderA.decode("") + promocao.getNome() + XorStringDecoderA.decode("");
				getRbTabelaFinanciamentoPromocao().setText(textoPromocao);
				getRbTabelaFinanciamentoPromocao().setDica(textoPromocao);
			}
			if ((tabelaFinanciamento = TabelaFinanciamentoRN.getInstance().buscarPorId(idTabelaFinanciamentoAtual)) != null) {
				String textoPadrao = tabelaFinanciamento.getCodigo() + XorStringDecoderA.decode("") + tabelaFinanciamento.getNome();
				getRbTabelaFinanciamentoPadrao().setText(textoPadrao);
				getRbTabelaFinanciamentoPadrao().setDica(textoPadrao);
			}
		} else {
			getGroupFinanciamento().setVisivel(false);
		}
		getGroupFinanciamento().repack();
	}

	/**
	 * Retorna o painel dos radio buttons de tabelas de financiamento.
	 * 
	 * @return painel de radio buttons
	 */
	private UnicoButtonGroup getGroupFinanciamento() {
		if (groupFinanciamento == null) {
			groupFinanciamento = new UnicoButtonGroup(XorStringDecoderA.decode(""));
			groupFinanciamento.addRadioButton(XorStringDecoderA.decode(""), getRbTabelaFinanciamentoPadrao(), 100, false, true);
			groupFinanciamento.addRadioButton(XorStringDecoderA.decode(""), getRbTabelaFinanciamentoPromocao(), 100, false, true);
			groupFinanciamento.setVisivel(false);
		}
		return groupFinanciamento;
	}

    private void carregaCliente(Long idEntidade) {
        getTxtCliente().setValor(idEntidade);
        carregaDados(getTxtCliente().getEntidade());
    }

    public void verificaAtacarejo(Entidade cliente) {
        isHabilitaAtacarejo = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO);
        if (isHabilitaAtacarejo && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 634)) {
            isHabilitaAtacarejo = cliente != null && cliente.isClienteAtacarejo();
        }
    }

    private void carregaDados(Entidade cliente) {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ENDERECO_ENTREGA)) {
			carregarEnderecoEntrega();
		}

		verificaAtacarejo(cliente);
		
		if (cliente != null) {
			if (!isUtilizaTabelaFinanciamento() && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TIPO_DOCUMENTO_FINANCEIRO_DAV)
					&& !Util.longNullOuZero(cliente.getIdTipoDocumentoFinanceiro())) {
				getComboTipoDocumentoFinanceiro().setValor(cliente.getIdTipoDocumentoFinanceiro());
			}
			if (cliente.getIdCondicaoPagamento() != null && !cliente.getIdCondicaoPagamento().equals(0L)) {
				getComboCondPagto().setValor(cliente.getIdCondicaoPagamento());
			}
			if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO) && isAlterarPautaPreco()) {

				Long pautaPreco = 0L;
				if (!Util.longNullOuZero(cliente.getPautaPreco())) {
					pautaPreco = cliente.getPautaPreco();
				} else {
					Usuario usuario = Contexto.getInstance().getUsuario();
					if (usuario != null && !Util.longNullOuZero(usuario.getPautaPreco())) {
						pautaPreco = usuario.getPautaPreco();
					}
				}

				getComboPautaPreco().setValor(pautaPreco);
				getComboPautaPrecoItem().setValor(pautaPreco);

				if (!isHabilitadoPautaPrecoItem) {
					try {
						calcularItensPorPauta();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			}

			if ((!Util.longNullOuZero(cliente.getIdRepresentante()) || !PropriedadeRN.getInstance()
					.getPropriedadeBoolean(Contexto.getInstance().getFilial(), 1051))
					&& (!PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 425)
							|| Contexto.getInstance().getUsuario().isAdministrador())) {
				getTxtVendedor().setValor(cliente.getIdRepresentante());
			}
            carregarCpfCnpjCliente(cliente);
        }
	}

    private boolean isAlterarPautaPreco() {
        Long idPautaPreco = getComboPautaPreco().getValor();
        return getTransacao() != null
                && getTransacao().getModo() == 0
                && (Util.longNullOuZero(idPautaPreco) || Util.listNullOrEmpty(getItens()));
    }

	private UnicoFormPanel<?> panelGeral = null;

	public UnicoFormPanel<?> getFormGeral() {

		if (panelGeral == null) {

			panelGeral = new UnicoFormPanel<>();

			UnicoForm form = new UnicoForm();

			if (isAcessoUsuario())
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDocumento(),
						20, false);

			if (tipoDocumento == TipoDocumentoDAV.PREVENDA)
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getTxtIdentificacao(), 20, false);

			if (isAcessoUsuario())
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getEditDataEmissao(), 17, !tipoDocumento.equals(TipoDocumentoDAV.PEDIDO));

			if (tipoDocumento.equals(TipoDocumentoDAV.PEDIDO))
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getEditDataEntrega(), 22, true);

			if (tipoDocumento.equals(TipoDocumentoDAV.ORCAMENTO)) {
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValidade(),
						20, false);

				form.addFormComponente(XorStringDecoderA.decode(""), null, getChkAprovado(), 15, false);

				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getEditDataEntrega(), 22, true);
			}

			if (isAcessoUsuario()) {

				form.addFormComponente(XorStringDecoderA.decode(""), "", getTxtCliente(), 50, false);

				form.addFormComponente(XorStringDecoderA.decode(""), getLabelCnpjCpfCliente(), false);

				form.addFormComponente(XorStringDecoderA.decode(""), null, getTxtCnpjCpfCliente(), 30, false, true);
			}
			if (isAcessoUsuario()) {
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtVendedor(),
						50, true);
			}

			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SEGUNDO_COMISSIONADO)) {
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtVendedor2(),
						50, true);
			}

			if (tipoDocumento.equals(TipoDocumentoDAV.PEDIDO))
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getComboTipoPedido(), 50, true);

			if (!isUtilizaTabelaFinanciamento()) {

				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TIPO_DOCUMENTO_FINANCEIRO_DAV))
					form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							getComboTipoDocumentoFinanceiro(), 30, false);

				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getComboCondPagto(), 30, false);
			}

			if (!isUtilizaTabelaFinanciamento()) {
				if (isAcessoUsuario() && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO))
					form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							getComboPautaPreco(), 25, true);
			}

			if (tipoDocumento.equals(TipoDocumentoDAV.DAV_OS)) {
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getTxtNumeroSerieOS(), 20, true);
			}

			if (tipoDocumento.equals(TipoDocumentoDAV.PREVENDA) && isVendaProgramadaEntregaFutura()) {
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCbxTipoVenda(),
						20, false);
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getComboFilialCDM(), 50, false, false);

			}

			panelGeral.add(XorStringDecoderA.decode(""), form, true);
		}

		return panelGeral;
	}

	public UnicoForm getFormEntrega() {
		if (formEntrega == null) {
			formEntrega = new UnicoForm("");
			formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getComboEnderecoAdicional(), 50, false, true);
			if (isVendaProgramadaEntregaFutura()) {
				formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getTxtNomeCliente(), 50, true);
				formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getComboTipoPessoa(), 15, false);
				formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCPF(),
						17, false, false);
				formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getTxtCNPJ(), 20, false, false);
				formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtIE(),
						20, true);
				formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getEditDataEntrega(), 22, true);
			}
			formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getTxtCEPEntrega(), 20, false);
			formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getComboEstadoEntrega(), 10, false);
			formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getComboCidadeEntrega(), 40, true);
			formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getTxtEnderecoEntrega(), 50, false);
			formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getTxtNumeroEnderecoEntrega(), 15, true);
			formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getTxtBairroEntrega(), 50, true);
			formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getTxtComplementoEntrega(), 50, true);
			formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getTxtFoneEntrega(), 20, false);
			formEntrega.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getTxtCelularEntrega(), 20, true);
			formEntrega.addFormComponente(XorStringDecoderA.decode(""), getBtnLimparEnderecoEntrega(), 40, true);

		}
		return formEntrega;
	}

	public UnicoForm getFormOS() {
		UnicoForm form = new UnicoForm();

		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtMarca(), 30, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtModelo(), 30, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAnoFabricacao(), 18,
				true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPlaca(), 20, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtRenavam(), 30, true);

		return form;
	}

	public UnicoFormPanel<?> getFormAvancado() {
		UnicoFormPanel<Dav> panel = new UnicoFormPanel<Dav>();

		UnicoForm form = new UnicoForm();

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE))
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getComboLocalEstoque(), 40, true);

		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtObs(), 94, 5, true);

		panel.add(XorStringDecoderA.decode(""), form, true);

		if (tipoDocumento.in(TipoDocumentoDAV.ORCAMENTO, TipoDocumentoDAV.PEDIDO)) {
			UnicoForm form1 = new UnicoForm();
			form1.addFormComponente(XorStringDecoderA.decode(""), getFormCamposExtras(), true);
			panel.add(XorStringDecoderA.decode(""), form1, true);
		}

		return panel;
	}

	private UnicoForm formEntrega;

	private Entidade entidadeAnterior;

    private void verificaMudancaCliente() {
        try {
            Entidade clienteAtual = getTxtCliente().getEntidade();
            getComboEnderecoAdicional().setEntidade(clienteAtual, true);
            getControleLiberacaoPorUsuarioSupervisor().limpaMap(TipoLiberacaoUsuarioVendas.CLIENTE_COM_ATRASO);
            getVerificacaoClienteComAtraso().setIdCliente(clienteAtual.getId());

            AcaoEscolhidaClienteComAtraso acao = getVerificacaoClienteComAtraso().getAcaoEscolhida();
            if (AcaoEscolhidaClienteComAtraso.CANCELAR.equals(acao)) {
                getTxtCliente().setValor((entidadeAnterior != null ? entidadeAnterior.getId() : null));
                getTxtCliente().grabFocus();
                validarDocumentosEmAtraso = true;
            } else if (AcaoEscolhidaClienteComAtraso.LIBERAR_COM_SUPERVISOR.equals(acao)) {
                try {
                    getControleLiberacaoPorUsuarioSupervisor().verificaUsuarioSupervisor(TipoLiberacaoUsuarioVendas.CLIENTE_COM_ATRASO);
                    if (getControleLiberacaoPorUsuarioSupervisor().getIdUsuarioLiberacao(TipoLiberacaoUsuarioVendas.CLIENTE_COM_ATRASO) == null) {
                        getTxtCliente().setValor((entidadeAnterior != null ? entidadeAnterior.getId() : null));
                        getTxtCliente().grabFocus();
                        validarDocumentosEmAtraso = true;
                    } else {
                        validarDocumentosEmAtraso = false;
                    }
                } catch (UnicoMensagemUsuarioException e) {
                    getTxtCliente().setValor((entidadeAnterior != null ? entidadeAnterior.getId() : null));
                    getTxtCliente().grabFocus();
                    validarDocumentosEmAtraso = true;
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            } else {
               validarDocumentosEmAtraso = !AcaoEscolhidaClienteComAtraso.PERMITIR.equals(acao);
            }

            clienteAtual = getTxtCliente().getEntidade();
            verificaEntidadeDesconto();
            verificaDescontoUsuario();
            carregaDados(clienteAtual);

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)
                    && tipoValorPermitido()
                    ) {
                atualizaTodosProdutosAtacarejo(true);
            }

            utilizarVendedorPreferencialDoCliente(true);

            if ((clienteAtual != null) && (clienteAtual.getTipoFrete() != null)) {
                getComboFrete().setValor(clienteAtual.getTipoFrete());
            } else {
                getComboFrete().setValor(TipoFrete.SEMFRETE);
            }

            if (clienteAtual != null) {
                idTransportadoraPreferencial = clienteAtual.getIdTransportadora();
            }
            getVerificacaoMensagemCliente().setCliente(clienteAtual);
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }

    private void verificaEntidadeDesconto() {
        Entidade clienteSelecionado = getTxtCliente().getEntidade();

        Long idClienteAnterior = entidadeAnterior != null ? entidadeAnterior.getId() : 0;
        Long idClienteSelecionado = (clienteSelecionado != null) ? clienteSelecionado.getId() : 0;
        boolean algumProdutoSemDescontoDoCliente = false;
        boolean algumProdutoComDescontoDiferenteDoCliente = false;

        if (!idClienteAnterior.equals(idClienteSelecionado)) {
            List<DavItem> removidos = new ArrayList();
            for (DavItem item : getTableItens().getFonteDados()) {
                EntidadeDesconto desconto = EntidadeDescontoRN.getInstance().buscaDescontoProduto(idClienteSelecionado,
                    item.getIdProduto());
                EntidadeDesconto entidadeDesconto = EntidadeDescontoRN.getInstance().buscarPorId(item.getIdEntidadeDesconto());
                if (desconto != null) {
                    if ((entidadeDesconto == null) || (!entidadeDesconto.getTipoDesconto().equals(desconto.getTipoDesconto()))
                            || (entidadeDesconto.getDesconto().compareTo(desconto.getDesconto()) != 0)) {
                        removidos.add(item);
                    } else {
                        item.setIdEntidadeDesconto(desconto.getId());
                    }
                }
            }
            if (!Util.listNullOrEmpty(removidos)) {
                if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) == 0) {
                    getTableItens().getFonteDados().removeAll(removidos);
                    getTableItens().fireTableDataChanged();
                    algumProdutoSemDescontoDoCliente = true;
                } else {
                    getTxtCliente().setValor(idClienteAnterior);
                    carregaDados(entidadeAnterior);
                    return;
                }
            }
            for (DavItem item : getTableItens().getFonteDados()) {
                EntidadeDesconto entidadeDesconto = EntidadeDescontoRN.getInstance().buscarPorId(item.getIdEntidadeDesconto());
                if ((entidadeDesconto != null) && (!entidadeDesconto.getIdCliente()
                        .equals(idClienteSelecionado))) {
                    algumProdutoComDescontoDiferenteDoCliente = true;
                    break;
                }
            }
            // Quando itens já foram removidos, os descontos são zerados sem nova pergunta
            if (algumProdutoComDescontoDiferenteDoCliente
                && !algumProdutoSemDescontoDoCliente
                && MensagemSistema.showMensagemPerguntaYESNO(
                XorStringDecoderA.decode(""),
                XorStringDecoderA.decode("")) != 0) {
                    getTxtCliente().setValor(idClienteAnterior);
                    carregaDados(entidadeAnterior);
                    return;
                }
            if (algumProdutoComDescontoDiferenteDoCliente) {
                zerarEntidadeDescontoDosItens();
            }
        }
    }

    public void verificaDescontoUsuario() {
        Entidade clienteSelecionado = getTxtCliente().getEntidade();
        boolean exibirMensagem = false;
        if (((clienteSelecionado != null) && (entidadeAnterior != null) && (!entidadeAnterior.getId().equals(clienteSelecionado.getId())))
                || ((entidadeAnterior == null) && (clienteSelecionado != null))
                || ((clienteSelecionado == null) && (entidadeAnterior != null))) {
            for (DavItem item : getTableItens().getFonteDados()) {
                if (((!Util.bigDecimalNullOrZero(item.getDesconto())) && Util.longNullOuZero(item.getIdEntidadeDesconto()))) {
                    exibirMensagem = true;
                    break;
                }
            }
            if (exibirMensagem) {
                zerarDescontoDosItens();
                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }
        }
    }

    public void utilizarVendedorPreferencialDoCliente(boolean setarFoco) {
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 425) && !Contexto
                .getInstance().getUsuario().isAdministrador()) {
            return;
        }
        Entidade entidade = getTxtCliente().getEntidade();
        if (entidade == null) {
            return;
        }
        if ((!Util.longNullOuZero(entidade.getIdRepresentante()))
                && (entidade.getIdRepresentante().equals(getTxtVendedor().getValor()))) {
            boolean utilizaVendedorPreferencial = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 96);
            getTxtVendedor().setEnabled(!utilizaVendedorPreferencial);    
        } else {
            getTxtVendedor().setEnabled(true);
        }

        if (setarFoco && getTxtVendedor().isEnabled()) {
            UtilDesktop.setFocoNoComponente(getTxtVendedor());
        }
    }

    private void cancelarItem() throws UnicoMensagemUsuarioException {
        int index = getTableItens().getSelectedRow();
        if (index > -1) {
            DavItem itemSelecionado = getItem(index);
            if (itemSelecionado.isCancelado()) {//Item já cancelado
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }
            if (isHabilitaCancelar()) {
                if (itemSelecionado.getTipoKit() == TipoKit.KIT_COMPONENTE.getId()) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }
                if (itemSelecionado.getTipoKit() == TipoKit.KIT_PAI.getId()) {
                    itemSelecionado.setCancelado(true);
                    // cancela o kit inteiro
                    for (DavItem dt : getItens()) {
                        if (dt.getItemKitPai() == itemSelecionado) {
                            dt.setCancelado(true);
                        }
                    }
                } else {
                    itemSelecionado.setCancelado(true);
                }
                if ((!isAcessoUsuario()) && !Util.longNullOuZero(itemSelecionado.getIdPromocao())) {
                    excluiBrindes(itemSelecionado.getIdPromocao());
                }

                //Atualiza o DAV
                getTransacao().validarGravacao(false, false);
                getTableItens().fireTableDataChanged();
                getTransacao().preGravarDAV(false);

                if (isUtilizaTabelaFinanciamento() || isVendaProgramadaEntregaFutura()) {
                    verificaAcaoCancelamentoExclusao();
                }
                if (isAtacarejoHabilitado()) {
                    Produto p = ProdutoRN.getInstance().buscarPorId(itemSelecionado.getIdproduto());
                    atualizaProdutosAtacarejoFamilia(p);
                }
            }
        }
    }

    private void repesarItem() throws UnicoMensagemUsuarioException {
        int index = getTableItens().getSelectedRow();
        if (index > -1) {
            DavItem item = getItem(index);
            if (item.isPossuiNumeroSerie()) {//Produtos com numero de serie nao podem ser repesados
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                return;
            }
            Produto produto = ProdutoRN.getInstance().buscarPorId(item.getIdProduto());
            if (produto.isPossuiVariacao()){//Produtos que possuem variacao nao podem ser repesados
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                return;
            }
            if (item.getTipoKit() != TipoKit.SEM_KIT.getId()) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }
            if (TipoRegistroProduto.SERVICO.equals(produto.getTipo())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }
            JanelaRepesagem janelaRepesagem = new JanelaRepesagem(item.getIdproduto(), item.getIdUnidadeMedida(), item.getQuantidade(), item.getIdEmbalagem());
            janelaRepesagem.setVisible(true);
            if (janelaRepesagem.isOk()) {
                item.setQuantidade(janelaRepesagem.getPesoDistribuido());
                item.setDesconto(Util.valorDesconto(item.getQuantidade().multiply(item.getPreco()), item.getPercentualDesconto(), item.getDecimaisPreco()));
                int decimaisQtd = ProdutoRN.getInstance().getCasasDecimais(produto);
                IAT iat = ProdutoRN.getInstance().getIATProduto(item.getIdProduto());
                item.setTotal(item.getPreco().multiply(item.getQuantidade()).subtract(item.getDesconto()).setScale(decimaisQtd, IAT.ARREDONDAMENTO.equals(iat) ? RoundingMode.HALF_EVEN : RoundingMode.DOWN));
                calculaMargemBrutaParaItem(item);
                if (isAtacarejoHabilitado()) {
                    if (tipoValorPermitido()) {
                        atualizaProdutosAtacarejo(produto);
                        atualizaProdutosAtacarejoFamilia(produto);
                    }
                }
                getTableItens().fireTableDataChanged();
            }
        }
    }

    private void chamaJanelaEditorKit() throws UnicoMensagemUsuarioException {
        DavItem davItemKitPai = getItem(getTableItens().getSelectedRow());
        if (davItemKitPai == null) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }
        if (davItemKitPai.getTipoKit() != TipoKit.KIT_PAI.getId()) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }

        Kit kit = new Kit();
        kit.setIdproduto(davItemKitPai.getIdproduto());
        kit.setCodigoProduto(davItemKitPai.getProduto());
        kit.setDescricaoProduto(davItemKitPai.getNomeProduto());
        kit.setPrecoProduto(davItemKitPai.getPreco());
        kit.setQuantidade(davItemKitPai.getQuantidade());
        kit.setDescontoProduto(davItemKitPai.getPercentualdesconto());
        kit.setTotalProduto(davItemKitPai.getTotalSemDecontoSubTotal());

        JanelaEditorKit janelaEditorkit = new JanelaEditorKit();
        janelaEditorkit.setValidarPrecoDobroOriginal(true);
        janelaEditorkit.setPermiteAlterarQuantidade(getTransacao().getModo() != 1);
        janelaEditorkit.setProdutoKit(kit);
        janelaEditorkit.setItensKit(getItensKit(getTableItens().getSelectedRow()));

        janelaEditorkit.setVisible(true);
        if (janelaEditorkit.isOk()) {
            atualizaKit(janelaEditorkit.getProdutoKit(), janelaEditorkit.getItensKit(), getTableItens().getSelectedRow());
        }
    }

    public List<DavItem> getDavItensKit(int index) {
        List<DavItem> itensKit = new ArrayList();
        DavItem davItemKitPai = getItem(index);
        for (int i = ++index; i < getItens().size(); i++) {
            DavItem item = getItens().get(i);
            if (item.getTipoKit() == TipoKit.KIT_PAI.getId()) {
                break;
            } else {
                if (item.getItemKitPai() == davItemKitPai) {
                    itensKit.add(item);
                }
            }
        }
        return itensKit;
    }

    public List<Kit> getItensKit(int index) {
        List<Kit> itensKit = new ArrayList();
        DavItem davItemKitPai = getItem(index);
        for (DavItem davItem : getDavItensKit(index)) {
            Kit kit = new Kit();
            kit.setIdproduto(davItem.getIdproduto());
            kit.setCodigoProduto(davItem.getProduto());
            kit.setDescricaoProduto(davItem.getNomeProduto());
            kit.setUnidadeProduto(davItem.getUnidadeMedida());
            kit.setPrecoProduto(davItem.getPreco());
            int decimaisQtd = UnidademedidaRN.getInstance().getCasasDecimais(davItem.getIdUnidadeMedida());
            kit.setQuantidade(davItem.getQuantidade().setScale(decimaisQtd, RoundingMode.HALF_EVEN));
            kit.setDescontoProduto(davItem.getDesconto());
            kit.setTotalProduto(davItem.getTotalSemDecontoSubTotal());
            kit.setIdprodutokit(davItemKitPai.getIdproduto());
            itensKit.add(kit);
        }
        return itensKit;
    }

  public UnicoPromptTextFieldProduto getTxtProduto() {
    if (this.txtProduto == null) {
      final TipoRegistroProduto tipoRegistroItem;
      if (tipoDocumento.equals(TipoDocumentoDAV.PREVENDA)
          && !PropriedadeRN
              .getInstance()
              .getPropriedadeBoolean(Contexto.getInstance().getFilial(), 237)) {
        tipoRegistroItem = TipoRegistroProduto.PRODUTO;
      } else {
        tipoRegistroItem = null;
      }
      final boolean acessoUsuario = isAcessoUsuario();
      this.txtProduto =
          new UnicoPromptTextFieldProduto(
              tipoRegistroItem, true, true, false, acessoUsuario, TipoEmbalagem.VENDA);
      this.txtProduto.setValidaComponenteAoGravar(false);
      this.txtProduto.setPermiteSairCampoComEnterTabQuandoInvalido(false);
      this.txtProduto.setPermiteSelecaoPauta(
          !isUtilizaTabelaFinanciamento()
              && isHabilitadoPautaPrecoItem
              && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO));

      if (PropriedadeRN.getInstance()
          .getPropriedadeBoolean(Contexto.getInstance().getFilial(), 758)) {
        this.txtProduto.desabilitarPesquisaProduto();
      }

      this.txtProduto.addPromptListener(
          (Produto produto) -> {
            if (produto != null) {

              if (txtProduto.getPautaPrecoEscolhida() != null
                  && this.txtProduto
                      .getPautaPrecoEscolhida()
                      .getIdProduto()
                      .equals(produto.getId())) {
                getComboPautaPrecoItem().setValor(this.txtProduto.getPautaPrecoEscolhida().getIdPauta());
                this.txtProduto.setPautaPrecoEscolhida(null);
              }
              if (produto.isInativo()
                  && !PropriedadeRN.getInstance()
                      .getPropriedadeBoolean(Contexto.getInstance().getFilial(), 91)) {
                throw new UnicoMensagemUsuarioException(
                    XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
              }
              if (produto.isKitInteligente()) {
                throw new UnicoMensagemUsuarioException(
                    XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
              }
              if (getComboFilialCDM().isVisible() && getComboFilialCDM().getValorLong() == null) {
                UtilDesktop.setFocoNoComponente(getComboFilialCDM());
                throw new UnicoMensagemUsuarioException(
                    XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
              }
              if (Util.longNullOuZero(produto.getIdUnidadeMedida())) {
                MensagemSistema.showMensagemAtencao(
                    XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                getTransacao().setUltimoComponenteComFoco(getTxtProduto());
                UtilDesktop.setFocoNoComponente(getTxtProduto());
                return;
              }
              boolean carregaVariacao = !getTxtProduto().getVariacoes().isEmpty();
              if (!carregaItem(produto, !carregaVariacao, true, true)) {
                return;
              }
              if (txtProduto.getPeso().compareTo(BigDecimal.ZERO) > 0) {
                getTxtQtde().setValor(txtProduto.getPeso());
              }
              getTxtPrecoUnit().setValor(itemDav.getPrecoComAcrecimo());

              if (idItem == -1) {
                final Desconto descontoExterno =
                    Desconto.getInstance()
                        .getDescontoExterno(
                            Contexto.getInstance().getSessao(), getObjeto(), itemDav, getTxtQtde().getValor());
                getComboTipoValorDescontoProduto().setSelectedIndex(descontoExterno.getTipoDesconto());
                getTxtDesconto().setValor(descontoExterno.getPercentualDesconto());
                if (!Util.stringNullOrEmpty(descontoExterno.getMensagemComponente())) {
                  MensagemSistema.showMensagemInformacao(
                      XorStringDecoderA.decode(""), descontoExterno.getMensagemComponente());
                }
                if (getTxtProduto().getEmbalagem() != null) {
                  getComboUnidadeMedida()
                      .setIdProduto(itemDav.getIdproduto(), getTxtProduto().getEmbalagem().getId());
                } else {
                  getComboUnidadeMedida().setIdProduto(itemDav.getIdproduto(), itemDav.getIdEmbalagem());
                }
              }
              boolean informarDimensoes = produto.isInformarDimensao();
              final boolean propriedadeHabilitadaDimensaoProdutos =
                  PropriedadeRN.getInstance()
                      .getPropriedadeBoolean(
                          Contexto.getInstance().getFilial(), 113);
              boolean comVariacao = VariacaoRN.getInstance().isVariacaoAtiva(produto.getId());

              final boolean possuiNumeroSerie =
                  produto.isNumeroSerie() && !tipoDocumento.equals(TipoDocumentoDAV.ORCAMENTO);
              if (possuiNumeroSerie) {
                getTxtQtde().setEnabled(false);
                chamaJanelaNumeroSerie(produto, itemDav, idItem);
              }
              boolean usaLote = false;
              if (isUtilizaLote(produto)) {
                usaLote = chamaJanelaLote(produto, itemDav);
                /*
                 * se for inclusao e nao usar lote, limpa os campos para
                 * que o item e o produto selecionados nao fiquem com dados errados na tela
                 */
                if (idItem == -1 && !usaLote) {
                  limpaCamposItem(true);
                  return;
                }
              }
              if (propriedadeHabilitadaDimensaoProdutos
                  && !informarDimensoes
                  && !possuiNumeroSerie
                  && !isUtilizaLote(produto)
                  && (!comVariacao || comVariacao && carregaVariacao)
                  && idItem == -1) {
                if (Util.bigDecimalNullOrZero(getTxtProduto().getPeso())
                    && Util.bigDecimalNullOrZero(txtProduto.getPrecoUnitario())) {
                  getTxtQtde().setValor(BigDecimal.ONE);
                }
                this.gravarItem(true);
              } else {
                UtilDesktop.setFocoNoProximoComponente(getComboUnidadeMedida());
              }

              if (itemDav != null) {
                if (habilitaPrecoPorFilial()) {
                  FormacaoPrecoProduto formacaoPreco = null;
                  if ((formacaoPreco =
                          FormacaoPrecoProdutoRN.getInstance()
                              .buscarFormacaoPrecoPorProdutoFilial(
                                  produto.getId(), Contexto.getInstance().getFilial().getId()))
                      != null) {
                    itemDav.setPrecoMinimoVenda(formacaoPreco.getPrecoMinimoVenda());
                    itemDav.setPrecoProdutoOriginal(formacaoPreco.getPreco());
                  }
                } else {
                  itemDav.setPrecoMinimoVenda(produto.getPrecoMinimoVenda());
                  itemDav.setPrecoProdutoOriginal(produto.getPreco());
                }
                if (usaLote) {
                  DavItemCommonRN.getInstance().calcularTotalItem(itemDav);
                }
                getTxtTotal().setValor(itemDav.getTotal());
              }
            } else {
              getChkBrinde().setEnabled(false);
              getChkBrinde().setSelected(false);
            }
          });
    }
    return txtProduto;
  }

  private boolean isUtilizaLote(Produto produto) {
    return isAcessoUsuario()
        && tipoDocumento != TipoDocumentoDAV.ORCAMENTO
        && LoteCommonRN.getInstance().isLoteManual(Contexto.getInstance().getFilial(), produto);
  }

  public void chamaJanelaNumeroSerie(Produto produto, DavItem davItem, int linhaSelecionada) {
    if (produto.isNumeroSerie()) {
      Long idLocalEstoque =
          FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)
              ? getComboLocalEstoque().getValorLong()
              : null;
      final JanelaNumeroSerie numeroSerie =
          new JanelaNumeroSerie(
              TipoMovimento.SAIDA, davItem.getIdProduto(), produto.getDescricao(), idLocalEstoque);
      if (aplicaRegraPafEcf && linhaSelecionada > -1) {
        numeroSerie.getBtnIncluir().setEnabled(false);
        numeroSerie.getBtnExcluir().setEnabled(false);
      }
      numeroSerie.setListaNumeroSeries(
          davItem.getItensNumeroSerie().stream()
              .map(AbstractDavItemSerie::getNumeroSerie)
              .collect(Collectors.toList()));

      numeroSerie.addValidadorNumeroSerie(
          (String valor, Long idLocal) -> {
            // Valida se o número de série já foi inserido na lista
            if (existeNumeroSerie(idLocal, valor, linhaSelecionada)) {
              MensagemSistema.showMensagemAtencao(
                  XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
              return false;
            } else {
              // Verifica se o número de série já foi utilizado em venda em aberto
              try {
                ProdutoNumeroSerieCommonRN.getInstance()
                    .verificarSeNumeroSerieUtilizadoEmVendaEmAberto(idLocal, valor);
              } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
                return false;
              }
            }
            return true;
          });
      numeroSerie.setVisible(true);
      if (numeroSerie.getListaNumeroSeries() != null) {
        List itensNumeroSerie = new ArrayList<>();
        for (String numero : numeroSerie.getListaNumeroSeries()) {
          DavItemSerie item = new DavItemSerie();
          item.setNumeroSerie(numero);
          itensNumeroSerie.add(item);
        }
        davItem.setItensNumeroSerie(itensNumeroSerie);
        getTxtQtde().setValor(new BigDecimal(davItem.getItensNumeroSerie().size()));
      }
    }
  }

  public UnicoEntidadeComponente getTxtCliente() {
    if (txtCliente == null) {
      txtCliente = new UnicoEntidadeComponente(TipoEntidade.CLIENTE, true);
      if (aplicaRegraPafEcf && (tipoDocumento != TipoDocumentoDAV.PREVENDA)) {
        txtCliente.addValidador(
            (valor, parametros) -> {
              Entidade entidade = txtCliente.getEntidade();
              if (entidade != null
                  && Util.stringNullOrEmpty(Util.apenasNumeros(entidade.getCnpjCpf()))) {
                throw new UnicoMensagemUsuarioException(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
              }
            });
      }

      txtCliente.setVerificarClienteBloqueado(false);
      txtCliente
          .getPromptTextFieldEntidade()
          .setAcaoSelecaoPromptListener(
              (antigo, novo) -> {
                entidadeAnterior = (Entidade) antigo;
                if (novo != null && !novo.equals(antigo)) {
                  executarAlteracaoCliente();
                }
              });

      txtCliente.addFocusListener(
          new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evento) {
              entidadeAnterior = getTxtCliente().getEntidade();
            }

            @Override
            public void focusLost(FocusEvent evento) {
              executarAlteracaoCliente();
            }
          });
    }
    return txtCliente;
  }

  private void executarAlteracaoCliente() {
    Entidade entidadeAtual = getTxtCliente().getEntidade();
    if (entidadeAtual == null) {
      carregarCpfCnpjCliente(null);
      if (isVendaProgramadaEntregaFutura()) {
        limparEnderecoEntrega();
        enableDisableComponentsEntregaFutura(true);
      }
    } else {
      if ((entidadeAnterior == null)
          || (!entidadeAnterior.getId().equals(entidadeAtual.getId()))) {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ADIANTAMENTO)) {
          List<FinanceiroDado> possuiAdiantamentos =
              FinanceiroDadoRN.getInstance()
                  .buscaListaDocumento(
                      Contexto.getInstance().getSessao().getIdFilial(),
                      entidadeAtual.getId(),
                      null,
                      TipoFinanceiro.PAGAR,
                      true,
                      null,
                      null);
          if (!Util.listNullOrEmpty(possuiAdiantamentos)) {
            BigDecimal sumSaldoFinanceiros =
                possuiAdiantamentos.stream()
                    .map(FinanceiroDado::getSaldo)
                    .reduce(BigDecimal.ZERO, BigDecimal::add);
            MensagemSistema.showMensagemInformacao(
                XorStringDecoderA.decode(""),
                XorStringDecoderA.decode("")
                    + Util.formataNumero(sumSaldoFinanceiros, Util.getMascaraPreco(2)));
          }
        }

        verificaMudancaCliente();
        entidadeAnterior = getTxtCliente().getEntidade();
      }
    }
  }

  public UnicoMaskField getTxtCnpjCpfCliente() {
    if (this.txtCnpjCpfCliente == null) {
      this.txtCnpjCpfCliente = new UnicoMaskField(TipoMascara.CNPJ.getId(), XorStringDecoderA.decode(""));
      this.txtCnpjCpfCliente.setEnabled(false);
    }
    return this.txtCnpjCpfCliente;
  }

  public UnicoLabel getLabelCnpjCpfCliente() {
    if (labelCnpjCpfCliente == null) {
      labelCnpjCpfCliente = new UnicoLabel(XorStringDecoderA.decode(""));
    }
    return labelCnpjCpfCliente;
  }

	private InformarDimensoesView viewInformarDimensoes;

    private void addItemDav(boolean agrupar) throws UnicoMensagemUsuarioException {
        if (this.aplicaRegraPafEcf) {
            validaForm();
        }

        if (this.itemDav == null) {
            this.getTxtProduto().requestFocusInWindow();
        } else {
            Produto produtoSelecionado = this.getTxtProduto().getValor();
            if (produtoSelecionado == null) {
                this.getTxtProduto().requestFocus();
            } else if (!this.getTxtProduto().isValido()) {
                this.getTxtProduto().requestFocus();
            } else if (this.getComboFilialCDM().isVisible() && this.getComboFilialCDM().getValorLong() == null) {
                this.getComboFilialCDM().requestFocus();
            } else if (!this.getTxtQtde().validar()) {
                this.getTxtQtde().requestFocus();
            } else {
                if (this.isUtilizaTabelaFinanciamento()) {
                    this.validaTabelaFinanciamento(this.itemDav);
                    this.limparDadosFinanciamento();
                }

                if (this.isVendaProgramadaEntregaFutura()) {
                    this.validaVendaProduto(produtoSelecionado);
                }

                int casasDecimais = ProdutoRN.getInstance().getCasasDecimais(produtoSelecionado);
                this.itemDav.setDecimaisPreco(casasDecimais);
                if (Util.longNullOuZero(this.itemDav.getIdUsuarioDesconto()) && !Util.bigDecimalNullOrZero(this.getTxtDesconto().getValor())) {
                    boolean permiteDesconto = Desconto.getInstance().isPermiteDesconto(Contexto.getInstance().getSessao(), this.getPercentualDesconto(),
                        this.getTxtProduto().getValor(), this.itemDav.getIdEntidadeDesconto(), this.getTxtCliente().getEntidade(),
                        this.isHabilitadoPautaPrecoItem ? this.getComboPautaPrecoItem().getValor() : this.getComboPautaPreco().getValor());
                    if (!permiteDesconto) {
                        this.validaDesconto();
                    }
                }

                BigDecimal precoUnitario;
                if (this.getTxtPrecoUnit().isEnabled() && !this.getTxtPrecoUnit().validar()) {
                    this.getTxtPrecoUnit().requestFocus();
                } else if (!this.getTxtTotal().validar()) {
                    this.getTxtPrecoUnit().requestFocus();
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                } else if (!PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 90) && this.existeProduto(this.itemDav.getIdproduto(), this.idItem)) {
                    UtilDesktop.setFocoNoComponente(this.getTxtProduto());
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), (new StringBuilder()).insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(this.itemDav.getProduto()).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
                } else if (produtoSelecionado.getTipoRodizio() == TipoProdutoRodizio.ITEM_RODIZIO) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                } else {
                    precoUnitario = this.getTxtPrecoUnit().getValor();
                    if (this.itemDav.getDescontoPromocao().compareTo(BigDecimal.ZERO) > 0 && this.itemDav.getPrecoComAcrecimo().compareTo(precoUnitario) != 0) {
                        this.itemDav.setDescontoPromocao(this.itemDav.getPrecoComAcrecimo().subtract(precoUnitario));
                    }

                    if (this.idItem >= 0 && !this.itemDav.getIdUnidadeMedida().equals(this.getComboUnidadeMedida().getIdUnidadeMedida())) {
                        this.zeraPrecosMap(this.itemDav.getMapPrecoUnitarioInformadoPorPauta());
                    }

                    this.itemDav.setPreco(precoUnitario);
                    this.itemDav.setPrecoComAcrecimo(precoUnitario);
                    if (Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteAlterarPreco() && !this.itemDav.isExistePrecoInformadoNoMap(precoUnitario) && this.buscaPautaAtacarejo(ProdutoRN.getInstance().buscarPorId(this.itemDav.getIdProduto())) == null) {
                        this.itemDav.getMapPrecoUnitarioInformadoPorPauta().put(null, precoUnitario);
                    }

                    this.itemDav.setQuantidade(this.getTxtQtde().getValor());
                    this.itemDav.setIdUnidadeMedida(this.getComboUnidadeMedida().getIdUnidadeMedida());
                    this.itemDav.setIdEmbalagem(this.getComboUnidadeMedida().getValorLong());
                    if (EmbalagemRN.getInstance().isEmbalagemAtivaSistema()) {
                        try {
                            EmbalagemRN.getInstance().verificaSePermiteUsarEmbalagem(this.itemDav.getIdEmbalagem(), this.itemDav.getQuantidade());
                        } catch (UnicoMensagemUsuarioException e) {
                            UtilDesktop.setFocoNoComponente(this.getTxtQtde());
                            UnicoTratamentoExcecao.tratarErro(e);
                            return;
                        }
                    }

                    if (this.isHabilitadoPautaPrecoItem) {
                        this.itemDav.setPautaPreco(this.getComboPautaPrecoItem().getValor());
                    }

                    this.itemDav.setInformacaoAdicional(this.getTxtInformacaoAdicionalProduto().getValorString());
                    this.itemDav.setReferencia(produtoSelecionado.getReferencia());
                    Unidademedida unidadeMedida = CacheSistema.getInstance().getUnidadeMedida(this.itemDav.getIdUnidadeMedida());
                    this.itemDav.setQuantidade(this.itemDav.getQuantidade().setScale(unidadeMedida != null ? unidadeMedida.getCasasdecimais().intValue() : 2, RoundingMode.HALF_DOWN));
                    if (this.isExpedicaoAtiva() || this.isVendaProgramadaEntregaFutura()) {
                        boolean enterprise = LicencaManager.getInstance().isEnterprise();
                        if (this.getComboTipoRetiradaEntregaItem().getValor() == null && this.isExpedicaoAtiva()) {
                            this.getComboTipoRetiradaEntregaItem().requestFocus();
                            return;
                        }

                        if (enterprise && Util.longNullOuZero(this.getFilialCombo())) {
                            this.getComboFilial().requestFocus();
                            return;
                        }

                        if (enterprise) {
                            this.itemDav.setIdFilialRetirada(this.getFilialCombo());
                            this.itemDav.setIdLocalEstoqueRetirada(this.getComboLocalEstoqueRetirada().getValorLong());
                        } else {
                            this.itemDav.setIdFilialRetirada(Contexto.getInstance().getFilial().getId());
                            this.itemDav.setIdLocalEstoqueRetirada(Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho());
                        }

                        if (this.isExpedicaoAtiva()) {
                            this.itemDav.setTipoRetiradaEntregaItem((TipoRetiradaEntregaItem) this.getComboTipoRetiradaEntregaItem().getValor());
                        }
                    }

                    this.itemDav.setFatorConversao(BigDecimal.ONE);
                    Embalagem embalagem;
                    if (EmbalagemRN.getInstance().isEmbalagemAtivaSistema() && (embalagem = EmbalagemRN.getInstance().buscarPorId(this.itemDav.getIdEmbalagem())) != null) {
                        this.itemDav.setFatorConversao(embalagem.getFatorConversao());
                    }

                    if (TipoRegistroProduto.PRODUTO.equals(produtoSelecionado.getTipo())) {
                        if (!this.tipoDocumento.equals(TipoDocumentoDAV.ORCAMENTO) && this.getCbxTipoVenda().getSelectedItem() != TipoVenda.PROGRAMADA) {
                            Long id = Contexto.getInstance().getFilial().getId();
                            Long idEstoque = this.getComboLocalEstoque().getValorLong();
                            if (this.isExpedicaoAtiva() && LicencaManager.getInstance().isEnterprise() && !Util.longNullOuZero(this.itemDav.getIdFilialRetirada())) {
                                id = this.itemDav.getIdFilialRetirada();
                                idEstoque = this.itemDav.getIdLocalEstoqueRetirada();
                            }

                            if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
                                idEstoque = null;
                            }

                            ValidacaoSaldoEstoque validacaoSaldo = new ValidacaoSaldoEstoque(1006, this.getTableItens().getFonteDados());
                            validacaoSaldo.setDadosDav(this.idDavOriginal, null, id, idEstoque, this.idItem, this.itemDav.getIdProduto(), this.itemDav.getIdUnidadeMedida(), this.itemDav.getIdEmbalagem(), this.itemDav.getTipoKit(), this.itemDav.getQuantidade(), this.itemDav.getLotes(), this.itemDav.getVariacoes());

                            try {
                                HashMap mapLoteSugerido = new HashMap<>();
                                HashMap mapQtdReservadaItem = new HashMap<>();
                                EstoqueNegativoRN.getInstance().validaEstoque(Contexto.getInstance().getSessao(), validacaoSaldo, mapLoteSugerido, mapQtdReservadaItem);
                            } catch (UnicoInformacaoUsuarioException e) {
                                JanelaMensagemComDetalhe.showMensagemInformacao(e.getMessage(), e.getDetalhe(), e.getCodigoErro(), e.getIdentificadorMensagem());
                            } catch (UnicoPerguntaUsuarioException e) {
                                int resposta = JanelaMensagemComDetalhe.showMensagemPerguntaYesNo(e.getMessage(), e.getDetalhe());
                                if (resposta != 0) {
                                    return;
                                }
                            } catch (UnicoMensagemUsuarioException e) {
                                JanelaMensagemComDetalhe.showMensagemAtencao(e.getMessage(), e.getDetalhe(), false, e.getCodigoErro(), e.getIdentificadorMensagem());
                                return;
                            }
                        }

                        if (this.itemDav.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()) {
                            List listaKits = KitRN.getInstance().buscarListaPorIdProdutoKit(Contexto.getInstance().getSessao(), this.itemDav.getIdproduto());
                            BigDecimal precoKits = BigDecimal.ZERO;

                            // Sum of the component prices, using the promotional price when there is one
                            for (Kit kit : (List<Kit>) listaKits) {
                                BigDecimal quantidadeKit = kit.getQuantidade().multiply(this.itemDav.getQuantidade()).add(this.getQuantidadePorIdProduto(kit.getIdproduto(), 0, -1));
                                ConsultaPrecoProduto consultaKit = this.getConsultaPrecoProduto(kit.getIdproduto(), "", null, null, true);
                                ProdutoPreco precoKit = ProdutoRN.getInstance().getPreco(consultaKit);
                                if (precoKit.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0) {
                                    precoKits = precoKits.add(precoKit.getPrecoPromocao().multiply(quantidadeKit).setScale(casasDecimais, RoundingMode.HALF_EVEN));
                                } else {
                                    precoKits = precoKits.add(precoKit.getPreco().multiply(quantidadeKit).setScale(casasDecimais, RoundingMode.HALF_EVEN));
                                }
                            }

                            if (precoKits.compareTo(this.txtTotal.getValor()) < 0 && !PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 205)) {
                                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                                return;
                            }
                        }

                        if (Util.stringNullOrEmpty(this.itemDav.getVariacoes()) && produtoSelecionado.isPossuiVariacao()) {
                            if (this.isExpedicaoAtiva() && LicencaManager.getInstance().isEnterprise()) {
                                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
                                    this.getComboLocalEstoqueRetirada().requestFocus();
                                } else {
                                    this.getComboFilialRetirada().requestFocus();
                                }
                            }

                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                        }
                    }

                    BigDecimal desconto = this.getTxtDesconto().getValor();
                    this.itemDav.setTipoValorDesconto(this.getComboTipoValorDescontoProduto().getSelectedIndex());
                    if (desconto.compareTo(BigDecimal.ZERO) > 0) {
                        // Index 0: discount given as a percentage; index 1: discount given as a value
                        if (this.getComboTipoValorDescontoProduto().getSelectedIndex() == 0) {
                            this.itemDav.setPercentualdesconto(desconto);
                            BigDecimal valorDesconto = Util.valorDesconto(precoUnitario.multiply(this.itemDav.getQuantidade()), desconto, casasDecimais);
                            this.itemDav.setDesconto(valorDesconto);
                        } else if (this.getComboTipoValorDescontoProduto().getSelectedIndex() == 1) {
                            this.itemDav.setDesconto(desconto);
                            BigDecimal percentual = Util.percentual(desconto, this.getTxtPrecoUnit().getValor().multiply(this.getTxtQtde().getValor()));
                            this.itemDav.setPercentualdesconto(percentual);
                        }

                        this.itemDav.setDescontoClienteProdutoAplicado(false);
                    } else {
                        this.itemDav.setDesconto(BigDecimal.ZERO);
                        this.itemDav.setPercentualdesconto(BigDecimal.ZERO);
                    }

                    IAT iat = ProdutoRN.getInstance().getIATProduto(this.itemDav.getIdProduto());
                    this.itemDav.setTotal(precoUnitario.multiply(this.itemDav.getQuantidade()).subtract(this.itemDav.getDesconto()).setScale(casasDecimais, IAT.ARREDONDAMENTO.equals(iat) ? RoundingMode.HALF_EVEN : RoundingMode.DOWN));
                    BigDecimal diferencaPreco = this.itemDav.getPreco().subtract(this.itemDav.getPrecoOriginal());
                    if (diferencaPreco.compareTo(BigDecimal.ZERO) > 0) {
                        this.itemDav.setAcrescimoAlteracao(diferencaPreco.multiply(this.itemDav.getQuantidade()).setScale(2, RoundingMode.HALF_EVEN));
                    } else if (diferencaPreco.compareTo(BigDecimal.ZERO) < 0) {
                        this.itemDav.setDescontoAlteracao(diferencaPreco.abs().multiply(this.itemDav.getQuantidade()).setScale(2, RoundingMode.HALF_EVEN));
                    }

                    if (this.itemDav.getTotal().compareTo(this.UM_CENTAVO) < 0) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                    } else {
                        ConsultaPrecoProduto consultaPrecoProduto = this.getConsultaPrecoProduto(produtoSelecionado.getId(), this.itemDav.getVariacoes(), null, null, false);
                        ProdutoPreco produtoPreco = ProdutoRN.getInstance().getPreco(consultaPrecoProduto);
                        BigDecimal totalPorUnidade = this.itemDav.getTotal().divide(this.itemDav.getQuantidade(), casasDecimais, RoundingMode.HALF_EVEN);
                        FormacaoPrecoProduto formacaoPrecoProduto;
                        if (this.habilitaPrecoPorFilial() && (formacaoPrecoProduto = FormacaoPrecoProdutoRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(produtoSelecionado.getId(), Contexto.getInstance().getFilial().getId())) != null) {
                            this.itemDav.setPrecoMinimoVenda(formacaoPrecoProduto.getPrecoMinimoVenda());
                            this.itemDav.setPrecoProdutoOriginal(formacaoPrecoProduto.getPreco());
                        }

                        ProdutoRN.getInstance().validarPrecoAbaixoCusto(Contexto.getInstance().getSessao(), produtoSelecionado, totalPorUnidade, this.itemDav.getIdEmbalagem());
                        if (produtoPreco.getPreco().compareTo(this.itemDav.getPrecoProdutoOriginal()) == 0 && produtoPreco.getPrecoPromocao().compareTo(BigDecimal.ZERO) == 0 && Util.longNullOuZero(this.itemDav.getIdEntidadeDesconto())) {
                            if (this.isFuncionalidadePrecoMinimoHabilitada() && this.itemDav.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) > 0 && !this.getChkBrinde().isSelected() && !this.getPrecoMinimoVenda(this.itemDav.getPrecoMinimoVenda(), totalPorUnidade)) {
                                UtilDesktop.setFocoNoComponente(this.getTxtPrecoUnit());
                                return;
                            }
                        } else {
                            this.itemDav.setPrecoMinimoVenda(BigDecimal.ZERO);
                        }

                        if (this.itemDav.isVariacaoJaConfigurada()) {
                            String variacoes = this.itemDav.getVariacoes();
                            String prefixoVariacoes = variacoes.substring(0, variacoes.indexOf(XorStringDecoderA.decryptWithFixedKey("")) + 1);
                            String novasVariacoes = (new StringBuilder()).insert(0, prefixoVariacoes).append(this.itemDav.getQuantidade().intValue()).toString();
                            this.itemDav.setVariacoes(novasVariacoes);
                        }

                        if (this.getChkBrinde().isVisible()) {
                            this.itemDav.setBrinde((Integer) this.getChkBrinde().getValor());
                        }

                        if (this.itemDav.getIdFlex() != null && this.itemDav.getIdFlex().longValue() != 0L) {
                            Entidade vendedor = this.getTxtVendedor().getEntidade();
                            CondicaoPagamento condicaoPagamento = CacheSistema.getInstance().getCondicaoPagamento(this.getComboCondPagto().getValorLong());
                            Long idPautaPreco = this.isHabilitadoPautaPrecoItem ? this.getComboPautaPrecoItem().getValor() : this.getComboPautaPreco().getValor();
                            List itens = new ArrayList(this.getItens());
                            Filial filial = this.getComboFilialCDM().getValorSelecionado() != null ? (Filial) this.getComboFilialCDM().getValorSelecionado() : Contexto.getInstance().getFilial();
                            Entidade cliente = this.getTxtCliente().getEntidade();
                            if (FlexUtil.validaFlex(Contexto.getInstance().getSessao(), this.itemDav, produtoSelecionado, vendedor, cliente, itens, filial, condicaoPagamento, idPautaPreco)) {
                                FlexUtil.calcularFlexItem(Contexto.getInstance().getSessao(), this.itemDav, produtoSelecionado, vendedor, condicaoPagamento, idPautaPreco);
                            }
                        }

                        this.getTransacao().validarGravacao(false, false);
                        if (this.idItem == -1) {
                            DavItem davAglutinado;
                            // New item: merge it into an equal item already on the list when grouping is enabled
                            if (agrupar && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 495) && this.itemDav.getTipoKit() == TipoKit.SEM_KIT.getId().intValue() && (davAglutinado = (DavItem) LeitorRN.getInstance().buscaItemParaAgrupar(this.itemDav, this.getTableItens().getFonteDados())) != null) {
                                this.itemBackup = (DavItem) davAglutinado.clonar();
                                DavItem agrupado = (DavItem) LeitorRN.getInstance().agruparItens(this.itemDav, this.getTableItens().getFonteDados());
                                this.registraLogItemAlteracao(agrupado, this.itemBackup);
                                DavItemCommonRN.getInstance().calcularTotalItem(agrupado);
                                this.getTableItens().fireTableDataChanged();
                            } else {
                                this.registraLogItemInclusao(this.itemDav);
                                this.addItem(this.itemDav);
                            }

                            this.getTableItens().scrollRectToVisible(this.getTableItens().getCellRect(this.getItens().size() - 1, 0, true));
                        } else {
                            this.registraLogItemAlteracao(this.itemDav, this.itemBackup);
                            this.updateItem(this.itemDav, this.idItem);
                            this.getTableItens().scrollRectToVisible(this.getTableItens().getCellRect(this.idItem, 0, true));
                            this.idItem = -1;
                            if (this.isConferencia() && this.itemDav.getConferencia() != null) {
                                this.itemDav.getConferencia().processarStatus(this.getTableItens().getFonteDados().stream().map(AbstractDavItem::getConferencia).filter(Objects::nonNull).collect(Collectors.toList()), this.itemDav.getQuantidade());
                            }
                        }

                        Dav dav = this.getTransacao().preGravarDAV(false);
                        if (dav != null) {
                            this.getTxtDocumento().setValor(dav.getCodigo());
                        }

                        this.viewInformarDimensoes = null;
                        this.itemDavCliente = this.itemDav;
                        if (this.isVendaProgramadaEntregaFutura()) {
                            this.getCbxTipoVenda().setEnabled(false);
                            this.getComboFilialCDM().setEnabled(false);
                        }

                        // Remember the last chosen discount type
                        if (this.getComboTipoValorDescontoProduto().getSelectedIndex() != PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 496)) {
                            PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 496, Integer.valueOf(this.getComboTipoValorDescontoProduto().getSelectedIndex()));
                        }

                        this.limpaCamposItem(true);
                    }
                }
            }
        }
    }

    private boolean carregaItem(Produto produtoSelecionado, boolean abrirGrade, boolean informarDimensoes, boolean gradeAlterada) throws UnicoMensagemUsuarioException {

        boolean produtoDiferente = true;
        boolean pautaItemAlterada = false;
        Long idEmbalagem;

        if (produtoSelecionado != null) {

            if (idItem > -1) {
                // dimensoes ja informadas para este mesmo item voltam para o item
                if (viewInformarDimensoes != null && viewInformarDimensoes.getIndiceItem() > -1
                        && viewInformarDimensoes.getIndiceItem() == idItem) {
                    itemDav.setLargura(viewInformarDimensoes.getLargura());
                    itemDav.setComprimento(viewInformarDimensoes.getComprimento());
                    itemDav.setAltura(viewInformarDimensoes.getAltura());
                    itemDav.setQuantidadepeca(viewInformarDimensoes.getQuantidade());
                }

                produtoDiferente = !itemDav.getIdproduto().equals(produtoSelecionado.getId());

                pautaItemAlterada = gradeAlterada && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM) && !produtoDiferente
                        && !itemDav.getPautaPreco().equals(getComboPautaPrecoItem().getValor());
            } else {
                setFilialCombo(Contexto.getInstance().getFilial().getId());
                getComboLocalEstoqueRetirada().setValor(Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho());
                itemDav = new DavItem();
            }

            if (produtoSelecionado.isPodeSerBrinde()) {
                getChkBrinde().setEnabled(this.podeDarBrinde());
            } else {
                getChkBrinde().setEnabled(false);
                getChkBrinde().setSelected(false);
            }

            Unidademedida unidade;

            if (produtoDiferente) {
                unidade = CacheSistema.getInstance().getUnidadeMedida(produtoSelecionado.getIdUnidadeMedida());
            } else {
                unidade = CacheSistema.getInstance().getUnidadeMedida(itemDav.getIdUnidadeMedida());
            }

            int casasDecimais = 2;
            if (unidade != null) {
                casasDecimais = unidade.getCasasdecimais().intValue();
            }
            getTxtPrecoUnit().setCasasDecimais(produtoSelecionado.getCasasDecimais());
            getTxtPrecoUltimaVenda().setCasasDecimais(produtoSelecionado.getCasasDecimais());

            getTxtQtde().setCasasDecimais(casasDecimais);
            getTxtSaldo().setCasasDecimais(casasDecimais);
            getTxtSaldoPrevisto().setCasasDecimais(casasDecimais);

            if (idItem == -1) {
                this.atualizaSaldoEstoque(produtoSelecionado);
            } else {
                this.atualizaSaldoEstoque(produtoSelecionado, itemDav.getIdFilialRetirada(), itemDav.getIdLocalEstoqueRetirada());
            }
            getTxtPrecoUltimaVenda().setValor(DavItemRN.getInstance().getPrecoUltimaVendaNfPorCliente(getTxtCliente().getValor(), produtoSelecionado.getId()));
            getTxtQtde().setPesavel(produtoSelecionado.isPesavel());

            if (produtoDiferente && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 37)) {
                getTxtInformacaoAdicionalProduto().setValor(produtoSelecionado.getInformacaoAdicionalFormatado());
            }

            if (produtoDiferente) {
                getComboUnidadeMedida().setIdProduto(produtoSelecionado.getId(), getTxtProduto().getEmbalagem() != null ? getTxtProduto().getEmbalagem().getId() : null);
            } else {
                getComboUnidadeMedida().setIdProduto(produtoSelecionado.getId(), itemDav.getIdEmbalagem());
            }
            itemDav.setIdproduto(produtoSelecionado.getId());
            itemDav.setTipoKit(produtoSelecionado.isKit() ? TipoKit.KIT_PAI.getId() : TipoKit.SEM_KIT.getId());
            itemDav.setProduto(produtoSelecionado.getCodigo());
            itemDav.setNomeProduto(produtoSelecionado.getNome());
            itemDav.setIdFamilia(produtoSelecionado.getIdFamilia());
            itemDav.setReferencia(produtoSelecionado.getReferencia());
            itemDav.setIdUnidadeMedida(getComboUnidadeMedida().getIdUnidadeMedida());
            itemDav.setNomeFabricante((String) EntidadeCommonRN.getInstance().buscarValoresPorID(produtoSelecionado.getIdFabricante(), XorStringDecoderA.decode("")).getOrDefault(XorStringDecoderA.decode(""), ""));
            itemDav.setIatProduto(produtoSelecionado.getIat());

            Ncm ncm = NcmRN.getInstance().buscarPorId(produtoSelecionado.getIdNcm());
            if (ncm != null) {
                itemDav.setNcm(ncm.getCodigo());
            }

            if (!txtProduto.getVariacoes().isEmpty()) {
                itemDav.setVariacoes(this.getTxtProduto().getVariacoesString());
                itemDav.setVariacaoJaConfigurada(true);
            } else {
                itemDav.setVariacaoJaConfigurada(false);
            }

            if (produtoSelecionado.isInformarDimensao() && informarDimensoes) {
                if (viewInformarDimensoes == null) {
                    viewInformarDimensoes = new InformarDimensoesView();
                }

                viewInformarDimensoes.setCasasDecimaisQtd(casasDecimais);
                viewInformarDimensoes.setQuantidade((!Util.bigDecimalNullOrZero(itemDav.getQuantidadepeca())) ? itemDav.getQuantidadepeca() : viewInformarDimensoes.getQuantidade());
                viewInformarDimensoes.setComprimento((!Util.bigDecimalNullOrZero(itemDav.getComprimento())) ? itemDav.getComprimento() : viewInformarDimensoes.getComprimento());
                viewInformarDimensoes.setLargura((!Util.bigDecimalNullOrZero(itemDav.getLargura())) ? itemDav.getLargura() : viewInformarDimensoes.getLargura());
                viewInformarDimensoes.setAltura((!Util.bigDecimalNullOrZero(itemDav.getAltura())) ? itemDav.getAltura() : viewInformarDimensoes.getAltura());
                viewInformarDimensoes.setIndiceItem(Math.max(idItem, -1));
                viewInformarDimensoes.setVisible(true);

                if (viewInformarDimensoes.isOk()) {
                    BigDecimal valor = viewInformarDimensoes.getValorConvertido().setScale(casasDecimais, RoundingMode.HALF_EVEN);
                    if (valor.compareTo(BigDecimal.ZERO) > 0) {
                        getTxtQtde().setValor(valor);
                    } else {
                        viewInformarDimensoes.clearVariaveis();
                        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }
                }

                itemDav.setQuantidadepeca(viewInformarDimensoes.getQuantidade());
                itemDav.setComprimento(viewInformarDimensoes.getComprimento());
                itemDav.setLargura(viewInformarDimensoes.getLargura());
                itemDav.setAltura(viewInformarDimensoes.getAltura());
            }

            abrirGrade = ((this.isExpedicaoAtiva() || this.isVendaProgramadaEntregaFutura()) && LicencaManager.getInstance().isEnterprise()) ? false : abrirGrade;
            gradeAlterada = false;
            if (abrirGrade) {
                if (produtoDiferente) {
                    itemDav.setVariacoes(null);
                }
                gradeAlterada = chamaJanelaGrade(produtoSelecionado, getTxtProduto());
            }

            if (!produtoDiferente && !gradeAlterada && !pautaItemAlterada && this.isAcessoUsuario()) {
                if (this.isAcessoUsuario()) {
                    getTxtDesconto().setEnabled(DescontoRN.getInstance().isItemPermiteDesconto(Contexto.getInstance().getFilial(), itemDav, null));
                } else {
                    getTxtDesconto().setEnabled(true);
                }
            } else {

                Long idPautaPreco = buscaPautaAtacarejo(produtoSelecionado);
                boolean flagAtacarejo = this.tipoValorPermitido();
                if (idPautaPreco == null) {
                    idPautaPreco = this.buscaPautaAtacarejoFamilia(produtoSelecionado, FamiliaProdutoRN.getInstance().buscarPorId(produtoSelecionado.getIdFamilia()));
                }

                idEmbalagem = getTxtProduto().getEmbalagem() != null ? getTxtProduto().getEmbalagem().getId() : null;

                ProdutoPreco produtoPreco;
                if (idPautaPreco != null && flagAtacarejo && this.isAtacarejoHabilitado()) {
                    produtoPreco = this.getPrecoAtacarejo(idPautaPreco, produtoSelecionado, idEmbalagem);
                } else {
                    ConsultaPrecoProduto consultaPrecoProduto = this.getConsultaPrecoProduto(produtoSelecionado.getId(), itemDav.getVariacoes(), idEmbalagem, null, false);
                    produtoPreco = ProdutoRN.getInstance().getPreco(consultaPrecoProduto);
                }

                setaPreco(produtoPreco, true, flagAtacarejo);

                Promocao promocao = PromocaoRN.getInstance().buscarPorId(itemDav.getIdPromocao(), false);
                if (promocao != null) {
                    if (this.isAcessoUsuario()) {
                        getTxtDesconto().setEnabled(DescontoRN.getInstance().isItemPermiteDesconto(Contexto.getInstance().getFilial(), itemDav, promocao));
                        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode("") + produtoSelecionado.getNome() + XorStringDecoderA.decode("") + promocao.getNome()
                                + Util.newLine() + XorStringDecoderA.decode("") + Util.formataDataHora(promocao.getDataFinal(), ""));
                    } else {
                        String msgBrinde = DavRN.getInstance().verificaPromocaoBrinde(promocao, produtoSelecionado);
                        if (!Util.stringNullOrEmpty(msgBrinde)) {
                            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), msgBrinde);
                        }
                    }
                } else {
                    getTxtDesconto().setEnabled(true);
                }

                if (this.isUtilizaTabelaFinanciamento()) {
                    itemDav.setIdTabelaFinanciamento(ProdutoRN.getInstance().buscaTabelaFinanciamento(Contexto.getInstance().getSessao(), produtoSelecionado, itemDav.getIdPromocao()));
                    if (idTabelaFinanciamentoAtual == null) {
                        idTabelaFinanciamentoAtual = itemDav.getIdTabelaFinanciamento();
                    }
                }
            }

            Long idPautaPreco = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM) ? getComboPautaPrecoItem().getValor() : this.getComboPautaPreco().getValor();
            Entidade entidade;

            if (Util.bigDecimalNullOrZero(itemDav.getDescontoPromocao()) &&
                    (Util.longNullOuZero(idPautaPreco) || PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 194))
                    && ((entidade = CacheSistema.getInstance().getEntidade(getTxtCliente().getValor())) != null)) {
                EntidadeDesconto desconto = EntidadeDescontoRN.getInstance().buscaDescontoProduto(entidade, produtoSelecionado);
                itemDav.setIdEntidadeDesconto((desconto != null) ? desconto.getId() : null);
            }

            if (getTxtDesconto().isEnabled()) {
                getTxtDesconto().setEnabled(DescontoRN.getInstance().isItemPermiteDesconto(Contexto.getInstance().getFilial(), itemDav, null));
            }

        } else {
            getChkBrinde().setEnabled(false);
            getChkBrinde().setSelected(false);
        }

        return true;
    }

    private boolean chamaJanelaLote(final Produto produto, final DavItem davItem) {
        boolean quantidadeAlterada = true;
        if (isUtilizaLote(produto)) {
            final boolean permitirBaixarLoteVencido = Contexto.getInstance().getFilial().isPermitirBaixarLoteVencido();
            final List<String> listLoteConfigurado = getTableItens().getFonteDados().stream()
                    .filter(item -> item.getIdProduto().equals(produto.getId()))
                    .flatMap(dav -> dav.getLotes().stream().map(AbstractItemLote::getCodigoLote))
                    .collect(Collectors.toList());
            Long idUnidadeMedida = null;
            if (getComboUnidadeMedida().isVisible()) {
                idUnidadeMedida = getComboUnidadeMedida().getValorLong();
            }
            boolean itemBloqueado = this.isExpedicaoAtiva() && LicencaManager.getInstance().isEnterprise();
            final JanelaLote<DavItemLote> lote = new JanelaLote<>(DavItemLote.class, produto, getComboLocalEstoque().getValorLong(), TipoMovimento.SAIDA, false, davItem.getLotes(), permitirBaixarLoteVencido, listLoteConfigurado, idUnidadeMedida, false, itemBloqueado);

            if (itemBloqueado && !Util.longNullOuZero(davItem.getIdFilialRetirada())) {
                lote.setIdFilial(davItem.getIdFilialRetirada());
            }

            lote.setVisible(true);
            if (lote.isOk()) {
                davItem.setLotes(lote.getLotes());
                davItem.setQuantidade(lote.getQuantidadeTotal());
                if (itemBloqueado) {
                    davItem.setIdFilialRetirada(lote.getComboFilial().getValorLong());
                }

                if ((idItem > -1) && (this.getTxtQtde().getValor().compareTo(davItem.getQuantidade()) == 0)) {
                    quantidadeAlterada = false;
                }

                Long idEmbalagem = lote.getIdEmbalagem();

                if (getComboUnidadeMedida().isVisible()) {
                    this.getComboUnidadeMedida().setIdProduto(produto.getId(), idEmbalagem);
                    this.executaTrocaDeUnidadeMedida();
                }

                this.getTxtQtde().setValor(davItem.getQuantidade());
                this.getTxtQtde().setEnabled(false);

                if (itemBloqueado) {
                    this.getComboFilialRetirada().setValor(davItem.getIdFilialRetirada());
                    this.getComboFilialRetirada().setEnabled(false);

                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
                        this.getComboLocalEstoqueRetirada().setIdFilial(davItem.getIdFilialRetirada());
                    }
                }
            }

            UtilDesktop.setFocoNoProximoComponente(this.getComboUnidadeMedida());
        }
        return quantidadeAlterada;
    }

    final boolean chamaJanelaGrade(final Produto produtoGrade, final JComponent componente) {
        boolean result = false;

        boolean validaVariacao = VariacaoRN.getInstance().isVariacao(itemDav.getIdproduto())
                && VariacaoRN.getInstance().isVariacaoAtiva(itemDav.getIdproduto());

        if (validaVariacao && !itemDav.isVariacaoJaConfigurada()) {
            int indicadorSerie = -1;

            if (produtoGrade.isNumeroSerie()) {
                indicadorSerie = 1;
            }

            Long idFilial = Contexto.getInstance().getFilial().getId();

            if ((this.isExpedicaoAtiva() || this.isVendaProgramadaEntregaFutura()) && LicencaManager.getInstance().isEnterprise()) {
                idFilial = this.getFilialCombo();
            }
            GradeManager grade = new GradeManager(itemDav.getIdproduto(), Integer.valueOf(indicadorSerie), false);
            grade.setVariacoes(itemDav.getVariacoes());
            grade.setOrigem(TipoDocumentoDAV.ORCAMENTO.equals(this.tipoDocumento) ? 8 : 5);
            grade.setIdFilial(idFilial);

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
                grade.setIdLocalEstoque(getComboLocalEstoque().getValorLong());
                if (this.isExpedicaoAtiva() && LicencaManager.getInstance().isEnterprise()) {
                    grade.setIdLocalEstoque(getComboLocalEstoqueRetirada().getValorLong());
                }
            }

            grade.setIdDavAlterada(getObjetoOriginal() != null ? getObjetoOriginal().getId() : null);

            grade.setValidador((idProduto, variacao) -> this.getQuantidadePorIdProduto(idProduto, variacao, this.idItem));
            grade.setVerificarEstoque(this.tipoDocumento != TipoDocumentoDAV.ORCAMENTO, 1006);
            grade.setVisible(true);

            if (grade.isOk()) {
                itemDav.setVariacoes(grade.getStringVariacoes());
                itemDav.setQuantidade(new BigDecimal(grade.getQuantidadeDistribuida().intValue()));
                result = grade.isVariacaoAlterada();
                getTxtQtde().setValor(itemDav.getQuantidade());
                getTxtQtde().setEnabled(false);
            } else {
                this.getTransacao().setUltimoComponenteComFoco(componente);
                UtilDesktop.setFocoNoComponente(componente);
            }
        }
        return result;
    }

	private UnicoEnumComboBox<TipoRetiradaEntregaItem> comboTipoRetiradaEntregaItem;

    public UnicoEnumComboBox<TipoRetiradaEntregaItem> getComboTipoRetiradaEntregaItem() {
        if (comboTipoRetiradaEntregaItem == null) {
            comboTipoRetiradaEntregaItem = new UnicoEnumComboBox<>(TipoRetiradaEntregaItem.class, XorStringDecoderA.decryptWithFixedKey(""));
            TipoRetiradaEntregaItem expedicaoCarga = Contexto.getInstance().getUsuario().getExpedicaoCarga();
            if (expedicaoCarga != null) {
                comboTipoRetiradaEntregaItem.setValorDefault(EnumUtils.getPorId(TipoRetiradaEntregaItem.class, expedicaoCarga.getId()));
            } else {
                int propriedadeInt = 
                        PropriedadeRN.getInstance()
                                .getPropriedadeInt(
                                        Contexto.getInstance().getFilial(), 
                                        724);
                comboTipoRetiradaEntregaItem.setValorDefault(EnumUtils.getPorId(TipoRetiradaEntregaItem.class, propriedadeInt));
            }
            
            comboTipoRetiradaEntregaItem.addItemListener((evento) -> {
                if (Util.longNullOuZero(getFilialCombo())) {
                    setFilialCombo(Contexto.getInstance().getFilial().getId());
                }
            });
        }
        return comboTipoRetiradaEntregaItem;
    }

	private UnicoAutoCompletionComboBox comboFilialRetirada;

	private UnicoLocalEstoqueComboBox comboLocalEstoqueRetirada;

	private UnicoFilialCDMTableComboBox comboFilialCDM;

	private UnicoFilialCDMTableComboBox comboFilialCDMItem;

	public UnicoAutoCompletionComboBox getComboFilialRetirada() {
		if (comboFilialRetirada == null) {
			comboFilialRetirada = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
			comboFilialRetirada.setCarregarComboboxListener(() ->
				FilialRN.getInstance().getCombo(Contexto.getInstance().getFilial().getIdEmpresa(), Contexto.getInstance().getUsuario().getIdPerfil()));

			comboFilialRetirada.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				Long idFilialAnterior;

				@Override
				public void focusGained(FocusEvent fe) {
					super.focusGained(fe);
					idFilialAnterior = comboFilialRetirada.getValorLong() != null ? comboFilialRetirada.getValorLong() : 0L;
				}

				@Override
				public void focusLost(FocusEvent fe) {
					super.focusLost(fe);

					Long idFilialAtual = comboFilialRetirada.getValorLong() != null ? comboFilialRetirada.getValorLong() : 0L;
					if (!idFilialAtual.equals(idFilialAnterior)) {
						Produto prod = getTxtProduto().getValor();

						getComboLocalEstoqueRetirada().setIdFilial(idFilialAtual);

						SwingUtilities.invokeLater(() -> {
							if (getComboLocalEstoqueRetirada().getItemCount() > 0) {
								if (Contexto.getInstance().getFilial().getId().equals(idFilialAtual)) {
									getComboLocalEstoqueRetirada().setValor(Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho());
								} else {
									getComboLocalEstoqueRetirada().setSelectedIndex(0);
								}
							}

							try {
								if (prod != null) {
									atualizaSaldoEstoque(prod, idFilialAtual, getComboLocalEstoqueRetirada().getValorLong());
								}
							} catch (UnicoMensagemUsuarioException ex) {
								UnicoTratamentoExcecao.tratarErro(ex);
							}
						});
					}
				}
			});

			if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
				comboFilialRetirada.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
					@Override
					public void focusLost(FocusEvent e) {
						Produto prod = getTxtProduto().getValor();

						if (DavView.this.itemDav != null && prod != null) {
							chamaJanelaGrade(prod, comboFilialRetirada);
						}
					}
				});
			}
		}
		return comboFilialRetirada;
	}

	public UnicoLocalEstoqueComboBox getComboLocalEstoqueRetirada() {
		if (comboLocalEstoqueRetirada == null) {
			comboLocalEstoqueRetirada = new UnicoLocalEstoqueComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
			comboLocalEstoqueRetirada.setIdFilial(Contexto.getInstance().getFilial().getId());
			SwingUtilities.invokeLater(() -> comboLocalEstoqueRetirada.setValor(Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho()));

			comboLocalEstoqueRetirada.getEditor().getEditorComponent().addFocusListener(new DavViewLocalEstoqueListener(this));
		}
		return comboLocalEstoqueRetirada;
	}

	private void atualizaSaldoEstoque(final Produto prod) throws UnicoMensagemUsuarioException {
		Long idFilial = Contexto.getInstance().getFilial().getId();
		if ((isExpedicaoAtiva() || isVendaProgramadaEntregaFutura())
				&& (getComboFilial().isVisible() || getComboFilialCDM().isVisible())
				&& !Util.longNullOuZero(getFilialCombo())) {
			idFilial = getFilialCombo();
		}

		Long idLocalEstoque = null;
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			idLocalEstoque = Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho();
		}

		atualizaSaldoEstoque(prod, idFilial, idLocalEstoque);
	}

	final void atualizaSaldoEstoque(final Produto prod, Long idFilial, Long idLocalEstoque) throws UnicoMensagemUsuarioException {

		if (Util.longNullOuZero(idFilial)) {
			idFilial = Contexto.getInstance().getFilial().getId();
			if (isExpedicaoAtiva() || isVendaProgramadaEntregaFutura()) {
				if ((getComboFilial().isVisible() || getComboFilialCDM().isVisible()) && !Util.longNullOuZero(getFilialCombo())) {
					idFilial = getFilialCombo();
				}
			}
		}

		if (Util.longNullOuZero(idLocalEstoque) && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			idLocalEstoque = Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho();
		}
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			idLocalEstoque = null;
		}

		BigDecimal quantAtual = null;
		BigDecimal quantPrevista = null;
		final boolean produtoNormal = !prod.isKit() && prod.getTipo().equals(TipoRegistroProduto.PRODUTO);
		if (produtoNormal) {

			ComponenteSaldoQuantidade componenteSaldoQuantidade = ProdutoRN.getInstance().buscaSaldoQuantidadeComponente(
					Contexto.getInstance().getSessao(),
					idFilial,
					prod.getId(),
					getObjetoOriginal() != null ? getObjetoOriginal().getId() : null,
					idLocalEstoque,
					true);

			quantAtual = componenteSaldoQuantidade.getSaldoAtual();
			quantPrevista = componenteSaldoQuantidade.getSaldoPrevisto();
		}
		getTxtSaldo().setValor(quantAtual);
		getTxtSaldoPrevisto().setValor(quantPrevista);
	}

	private UnicoFilialCDMTableComboBox getComboFilialCDM() {
		if (comboFilialCDM == null) {
			comboFilialCDM = new UnicoFilialCDMTableComboBox();
			comboFilialCDM.setVisible(false);

			comboFilialCDM.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				private Long idFilial;

				@Override
				public void focusGained(FocusEvent e) {
					idFilial = comboFilialCDM.getValorLong();
				}

				@Override
				public void focusLost(FocusEvent e) {
					if (idFilial == null || comboFilialCDM.getValorLong() == null ||
							comboFilialCDM.getValorLong() != null &&
									comboFilialCDM.getValorLong().compareTo(idFilial) != 0) {
						getComboFilialCDMItem().setValor(comboFilialCDM.getValorLong());
					}
				}
			});
		}
		return comboFilialCDM;
	}

	private UnicoFilialCDMTableComboBox getComboFilialCDMItem() {
		if (comboFilialCDMItem == null) {
			comboFilialCDMItem = new UnicoFilialCDMTableComboBox();

			comboFilialCDMItem.addItemListener(e -> {
				try {
					Long idFilialCDM = comboFilialCDMItem.getValorLong();
					Produto prod = getTxtProduto().getValor();

					if (Util.longNullOuZero(idFilialCDM) || prod == null) {
						return;
					}

					atualizaSaldoEstoque(prod, idFilialCDM, null);
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			});

			comboFilialCDMItem.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					Produto prod;

					if (DavView.this.itemDav != null && (prod = getTxtProduto().getValor()) != null) {
						chamaJanelaGrade(prod, comboFilialCDMItem);
					}
				}
			});
		}
		return comboFilialCDMItem;
	}

	private JComponent getComboFilial() {
		if (isVendaProgramadaEntregaFutura()) {
			return getComboFilialCDMItem();
		} else {
			return getComboFilialRetirada();
		}
	}

	private Long getFilialCombo() {
		if (isVendaProgramadaEntregaFutura()) {
			return getComboFilialCDMItem().getValorLong();
		} else {
			return getComboFilialRetirada().getValorLong();
		}
	}

	private void setFilialCombo(Long idFilial) {
		if (isVendaProgramadaEntregaFutura()) {
			getComboFilialCDMItem().setValor(idFilial);
		} else {
			getComboFilialRetirada().setValor(idFilial);
			getComboLocalEstoqueRetirada().setIdFilial(idFilial);
		}
	}

	private UnicoEnumComboBox<TipoVenda> getCbxTipoVenda() {
		if (cbxTipoVenda == null) {
			cbxTipoVenda = new UnicoEnumComboBox<>(TipoVenda.class, XorStringDecoderA.decryptWithFixedKey(""));
			cbxTipoVenda.setValorDefault(TipoVenda.DIRETA);

			if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_ENTREGA_FUTURA)) {
				cbxTipoVenda.removeItem(TipoVenda.ENTREGA_FUTURA);
			}
			if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_PROGRAMADA)) {
				cbxTipoVenda.removeItem(TipoVenda.PROGRAMADA);
			}

			cbxTipoVenda.addItemListener(e -> {
				if (getCbxTipoVenda().getSelectedItem() == TipoVenda.ENTREGA_FUTURA
						|| getCbxTipoVenda().getSelectedItem() == TipoVenda.PROGRAMADA) {

					getFormEntrega().setCamposObrigatorios(true);
					getTxtComplementoEntrega().setObrigatorio(false);
					getTxtFoneEntrega().setObrigatorio(false);

					getComboFilialCDMItem().setGrid(
							getCbxTipoVenda().getSelectedItem() == TipoVenda.PROGRAMADA ? true : null,
							getCbxTipoVenda().getSelectedItem() == TipoVenda.ENTREGA_FUTURA ? true : null);
					getTxtProduto().setFiltroTipoVenda(
							getCbxTipoVenda().getSelectedItem() == TipoVenda.ENTREGA_FUTURA ? true : null,
							getCbxTipoVenda().getSelectedItem() == TipoVenda.PROGRAMADA ? true : null);

					getComboFilialCDM().setVisible(true);
					getComboFilialCDM().setGrid(
							getCbxTipoVenda().getSelectedItem() == TipoVenda.PROGRAMADA ? true : null,
							getCbxTipoVenda().getSelectedItem() == TipoVenda.ENTREGA_FUTURA ? true : null);

					Long idFilial = Contexto.getInstance().getFilial().getId();
					if (!Util.longNullOuZero(Contexto.getInstance().getFilial().getIdFilialCdm())) {
						idFilial = Contexto.getInstance().getFilial().getIdFilialCdm();
					}
					getComboFilialCDM().setValor(idFilial);
					getComboFilial().setVisible(false);

					getComboTipoRetiradaEntregaItem().setVisible(false);

					UnicoFormItem formItem;
					if ((formItem = getFormItens().getFormItem(XorStringDecoderA.decryptWithFixedKey(""))) != null) {
						formItem.setPularLinha(false);
					}
					UtilDesktop.setFocoNoComponente(getComboFilialCDM());
				} else {
					getFormEntrega().setCamposObrigatorios(false);
					getComboFilialCDMItem().setGrid(null, null);
					getTxtProduto().setFiltroTipoVenda(null, null);
					getComboFilialCDM().setVisible(false);
					getComboFilialCDM().setValor(null);
					getComboFilial().setVisible(true);

					getComboTipoRetiradaEntregaItem().setVisible(true);

					UnicoFormItem formItem;
					if ((formItem = getFormItens().getFormItem(XorStringDecoderA.decryptWithFixedKey(""))) != null) {
						formItem.setPularLinha(true);
					}
					UtilDesktop.setFocoNoProximoComponente(getFormItens());
				}

				getFormEntrega().repack();
				getFormItens().repack();
				getFormGeral().repackAllForms();
			});
		}
		return cbxTipoVenda;
	}

	public UnicoLocalEstoqueComboBox getComboLocalEstoque() {
		if (comboLocalEstoque == null) {
			comboLocalEstoque = new UnicoLocalEstoqueComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
		}
		return comboLocalEstoque;
	}

	public boolean isVendaProgramadaEntregaFutura() {
		if (tipoDocumento == TipoDocumentoDAV.PREVENDA && (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_ENTREGA_FUTURA)
				|| FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_PROGRAMADA))
		) {
			return true;
		} else {
			return false;
		}
	}

	private void verificaAcaoCancelamentoExclusao() {

		Optional<DavItem> optional = getTableItens().getFonteDados().stream().filter(item -> {

			if (!item.isCancelado()) {
				return true;
			}
			return false;

		}).findFirst();

		if (!optional.isPresent()) {

			idTabelaFinanciamentoAtual = null;

			idTabelaFinanciamentoAPrazo = null;

			getCbxTipoVenda().setEnabled(true);

			getComboFilialCDM().setEnabled(true);

		}

	}

	private void validaTabelaFinanciamento(DavItem item) throws UnicoMensagemUsuarioException {

		if (!idTabelaFinanciamentoAtual.equals(item.getIdTabelaFinanciamento())) {

			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
					new StringBuilder()
							.insert(0, XorStringDecoderA.decryptWithFixedKey(""))
							.append(item.getProduto())
							.append(XorStringDecoderA.decryptWithFixedKey(""))
							.append(item.getNomeProduto())
							.append(XorStringDecoderA.decryptWithFixedKey(""))
							.toString());
		}
	}

	public boolean isUtilizaTabelaFinanciamento() {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TABELA_FINANCIAMENTO) && tipoDocumento.equals(TipoDocumentoDAV.PREVENDA)) {
			return true;
		} else {
			return false;
		}
	}

	private void enableDisableComponentsEntregaFutura(boolean valor) {
		getTxtNomeCliente().setEnabled(valor);
		getComboTipoPessoa().setEnabled(valor);
		getTxtCPF().setEnabled(valor);
		getTxtCNPJ().setEnabled(valor);
		getTxtIE().setEnabled(valor);
	}

	private boolean isHabilitaCancelar() {

		List<DavItem> lstDavItem = getTableItens().getFonteDados().stream().filter(item -> {

			if (!item.isCancelado()) {
				return true;
			}

			return false;

		}).collect(Collectors.toList());

		int size = lstDavItem.size();

		if (size <= 1) {
			return false;
		}

		Optional<DavItem> optionalKitPai = lstDavItem.stream().filter(item -> TipoKit.KIT_PAI.getId().equals(item.getTipoKit())).findFirst();

		if (optionalKitPai.isPresent()) {

			long quantKitFilhos = lstDavItem.stream().filter(filho -> {

				if (filho.getItemKitPai() != null && filho.getItemKitPai().equals(optionalKitPai.get())) {
					return true;
				}

				return false;

			}).count();

			Integer qntItensCancelar = Integer.parseInt(String.valueOf(quantKitFilhos)) + 1;

			if ((qntItensCancelar < size)) {

				return true;

			} else {

				return false;

			}

		}

		return true;

	}

	private SubTotalFocusListener subTotalFocusListener;

	private UnicoNumberField txtBaseDescontoSubTotal;

	private UnicoNumberField txtPercDescontoSubTotal;

    // Rateia entre os itens do kit a diferenca entre a soma dos precos dos itens e o total do item pai.
    public void calculaRateioTotalKit(int linha) {
        DavItem itemKit;
        final DavItem itemPai = getItem(linha);
        List<DavItem> itensKit = getDavItensKit(linha);
        BigDecimal somaTotal = BigDecimal.ZERO;

        for (DavItem itemKitAux : itensKit) {
            itemKit = itemKitAux;
            buscarPreco(itemKit);
            itemKit.setPrecoComAcrecimo(calcularPrecoPorCondicaoPagamento(itemKit.getPreco(), itemKit.getIdPromocao()));
            itemKit.setPreco(itemKit.getPrecoComAcrecimo());
            itemKit.setDesconto(BigDecimal.ZERO);
            itemKit.setDescontoSubTotal(BigDecimal.ZERO);
            DavItemCommonRN.getInstance().calcularTotalItem(itemKit);
            somaTotal = somaTotal.add(itemKit.getTotalSemDecontoSubTotal()).setScale(2, RoundingMode.HALF_EVEN);
        }

        final BigDecimal valorDesconto = somaTotal.subtract(itemPai.getTotal()).setScale(2, RoundingMode.HALF_EVEN);
        BigDecimal valorDescontoRateado = BigDecimal.ZERO;
        DavItem itemMaiorValor = null;
        BigDecimal valorDescontoItem = BigDecimal.ZERO;
        for (DavItem itemKitAux : itensKit) {
            itemKit = itemKitAux;
            BigDecimal coeficiente = itemKit.getTotal().divide(somaTotal, 30, RoundingMode.HALF_EVEN);
            valorDescontoItem = coeficiente.multiply(valorDesconto).setScale(2, RoundingMode.HALF_EVEN);
            valorDescontoRateado = valorDescontoRateado.add(valorDescontoItem);
            itemKit.setDesconto(valorDescontoItem);
            DavItemCommonRN.getInstance().calcularTotalItem(itemKit);
            if (itemMaiorValor == null || itemKit.getTotal().compareTo(itemMaiorValor.getTotal()) > 0) {
                itemMaiorValor = itemKit;
            }
        }
        valorDescontoRateado = valorDesconto.subtract(valorDescontoRateado);

        if (itemMaiorValor != null && valorDescontoRateado.compareTo(BigDecimal.ZERO) != 0) {
            valorDescontoItem = itemMaiorValor.getDesconto().add(valorDescontoRateado).setScale(2, RoundingMode.HALF_EVEN);
            itemMaiorValor.setDesconto(valorDescontoItem);
            DavItemCommonRN.getInstance().calcularTotalItem(itemMaiorValor);
        }

        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 205)) {
            for (DavItem item : itensKit) {
                BigDecimal precoUnitarioModfied = item.getTotal().divide(item.getQuantidade(),
                        ProdutoRN.getInstance().getCasasDecimais(item.getIdproduto()), RoundingMode.HALF_EVEN);
                // A multiplicação abaixo é feita com o preço unitario modificado e depois arredondado em 2 casas decimais.
                // Todo valor corrigido é colocado no desconto do item
                BigDecimal subTotalAntesDoDesconto = precoUnitarioModfied.multiply(item.getQuantidade()).
                        setScale(2, RoundingMode.HALF_EVEN);
                BigDecimal descontoCorrigido = subTotalAntesDoDesconto.subtract(item.getTotal());
                if (descontoCorrigido.compareTo(BigDecimal.ZERO) < 0) {
                    // Ocorreu um problema no arredondamento que causou um desconto negativo.
                    // Vamos arredondar o preço para cima para não ter esse efeito indesejado
                    precoUnitarioModfied = item.getTotalSemDecontoSubTotal().divide(item.getQuantidade(),
                            ProdutoRN.getInstance().getCasasDecimais(item.getIdproduto()), RoundingMode.UP);
                    subTotalAntesDoDesconto = precoUnitarioModfied.multiply(item.getQuantidade()).
                            setScale(2, RoundingMode.HALF_EVEN);
                    descontoCorrigido = subTotalAntesDoDesconto.subtract(item.getTotalSemDecontoSubTotal());
                }
                item.setDesconto(descontoCorrigido);
                // Seta no item do kit os precos com as casas decimais do produto
                item.setPreco(precoUnitarioModfied);
                item.setPrecoComAcrecimo(precoUnitarioModfied);
            }
        }
    }

    public boolean existeProduto(Long idProduto, int linhaIgnorar) {
        for (int linha = 0; linha < this.getItens().size(); linha++) {
            DavItem item = getItens().get(linha);
            if (!item.isCancelado() && item.getIdproduto() != null && item.getIdproduto().equals(idProduto)) {
                if (linhaIgnorar != linha) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean existeNumeroSerie(Long idProduto, String numeroSerie, int linhaIgnorar) {
        if (!Util.stringNullOrEmpty(numeroSerie)) {
            for (int linha = 0; linha < this.getTableItens().getFonteDados().size(); linha++) {
                DavItem item = getTableItens().getFonteDados().get(linha);
                if (item.getIdProduto().equals(idProduto)) {
                    for (DavItemSerie itemSerie : item.getItensNumeroSerie()) {
                        if (numeroSerie.equalsIgnoreCase(itemSerie.getNumeroSerie())) {
                            if (linhaIgnorar != linha) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    private UnicoButton getBtnDescontoItem() {
        if (btnDescontoItem == null) {
            btnDescontoItem = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.DESCONTO_ITEM);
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

    private UnicoButton getBtnInserir() {
        if (btnInserir == null) {
            btnInserir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            btnInserir.setNomeAcao(XorStringDecoderA.decode(""));
            btnInserir.addActionListener(evento -> {
                limpaCamposItem(true);
                viewInformarDimensoes = null;
            });
        }
        return btnInserir;
    }

    private UnicoButton getBtnAlterar() {
        if (btnAlterar == null) {
            btnAlterar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            btnAlterar.setNomeAcao(XorStringDecoderA.decode(""));
            btnAlterar.addActionListener(evento -> {
                try {
                    updateItemVenda();
                    verificaSeDeveExcluirBrindePromocaoValorTotal();
                } catch (UnicoMensagemUsuarioException e) {
                    limpaCamposItem(true);
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnAlterar;
    }

    private UnicoButton getBtnCancelar() {
        if (btnCancelar == null) {
            btnCancelar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.CANCELAR);
            btnCancelar.setNomeAcao(XorStringDecoderA.decode(""));
            btnCancelar.addActionListener(evento -> {
                try {
                    cancelarItem();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnCancelar;
    }

    private UnicoButton getBtnRepesagem() {
        if (btnRepesar == null) {
            btnRepesar = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), IconesFactory.CommandBarMenu.BALANCA_EXPORTAR);
            btnRepesar.addActionListener(evento -> {
                try {
                    repesarItem();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnRepesar;
    }

    private UnicoButton getBtnExcluir() {
        if (btnExcluir == null) {
            btnExcluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.EXCLUIR);
            btnExcluir.setNomeAcao(XorStringDecoderA.decode(""));
            btnExcluir.addActionListener(evento -> {
                try {
                    if (MensagemSistema.showMensagemPerguntaYESNO(
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("")) == JOptionPane.YES_OPTION) {
                        removeItemDav();
                        verificaSeDeveExcluirBrindePromocaoValorTotal();
                        if (isUtilizaTabelaFinanciamento() || isVendaProgramadaEntregaFutura()) {
                            verificaAcaoCancelamentoExclusao();
                        }
                    }
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnExcluir;
    }

    public UnicoButton getBtnEditarKit() {
        if (btnEditarKit == null) {
            btnEditarKit = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            btnEditarKit.addActionListener(evento -> {
                try {
                    chamaJanelaEditorKit();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
            Janela.configuraTeclaAtalho(this, KeyEvent.VK_F6, 0, btnEditarKit.getActionPerformed());
        }
        return btnEditarKit;
    }

    public UnicoNumberField getEditTotalQuantidadeItens() {
        if (editTotalQuantidadeItens == null) {
            editTotalQuantidadeItens = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editTotalQuantidadeItens.setEnabled(false);
        }
        return editTotalQuantidadeItens;
    }

    public Boolean isRecalcularProdutos() {
        if (recalcularProdutos == null) {
            recalcularProdutos = Boolean.TRUE;
        }
        return recalcularProdutos;
    }

    public void setRecalcularProdutos(Boolean recalcularProdutos) {
        this.recalcularProdutos = recalcularProdutos;
    }

    public UnicoButton getBotaoVisualizarSaldoEstoquePorLoja() {
        if (botaoVisualizarSaldoEstoquePorLoja == null) {
            botaoVisualizarSaldoEstoquePorLoja = new UnicoButton("", XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.GRADEPRODUTO);
            botaoVisualizarSaldoEstoquePorLoja.setNomeAcao(XorStringDecoderA.decode(""));
            botaoVisualizarSaldoEstoquePorLoja.setFocusable(false);
            botaoVisualizarSaldoEstoquePorLoja.addActionListener(evento -> {
                Long idProduto = txtProduto.getValor() != null ? txtProduto.getValor().getId() : null;
                if (idProduto != null) {
                    new ConsultaSaldoProdutoPorFilial(idProduto, false).setVisible(true);
                }
            });
        }
        return botaoVisualizarSaldoEstoquePorLoja;
    }

    public UnicoAutoCompletionComboBox getComboCondPagto() {
        if (comboCondPagto == null) {
            comboCondPagto = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 12);
            comboCondPagto.setCarregarComboboxListener(() -> {
                Long idTipoDocumentoFinanceiro = null;
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO))
                    idTipoDocumentoFinanceiro = getComboTipoDocumentoFinanceiro().getValorLong();
                return CondicaoPagamentoRN.getInstance().getSelectCombo(Contexto.getInstance().getSessao(), EscopoCondicaoPagamento.VENDA, idTipoDocumentoFinanceiro);
            });
            comboCondPagto.addValidador((valorAnterior, valorAtual) -> {
                Entidade ent = getTxtCliente().getEntidade();
                if (!CondicaoPagamentoRN.getInstance().isCondicaoPagamentoAVista(getComboCondPagto().getValorLong())) {
                    EntidadeRN.getInstance().permiteVender(Contexto.getInstance().getSessao(), ent,
                            true, validarDocumentosEmAtraso);
                }
            });
            comboCondPagto.setAcaoSelecaoPromptListener((antigoValor, novoValor) -> {
                if (novoValor != null && !novoValor.equals(antigoValor)) {
                    acaoAlteracaoCondicaoPagamento((Long) antigoValor, (Long) novoValor);
                }
            });

            comboCondPagto.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                private Long ultimoID = null;

                @Override
                public void focusGained(FocusEvent e) {
                    ultimoID = comboCondPagto.getValorLong();
                    if (!isAcessoUsuario()) carregaCliente(Contexto.getInstance().getUsuario().getIdEntidade());
                }

                @Override
                public void focusLost(FocusEvent e) {
                    Long novoID = comboCondPagto.getValorLong();
                    if (novoID != null) {
                        if (ultimoID == null || !novoID.equals(ultimoID)) {
                            acaoAlteracaoCondicaoPagamento(ultimoID, novoID);
                        }
                    }
                }
            });
        }
        return comboCondPagto;
    }

    private void acaoAlteracaoCondicaoPagamento(Long idCondPagtoAnterior, Long idNovaCondPagto) {
        if (isRecalcularProdutos() && !getItens().isEmpty() && tipoValorPermitido()) {
            try {
                new CondicaoPagamentoComparacao(idNovaCondPagto, idCondPagtoAnterior,
                        true, 0) {
                    @Override
                    public void recalcularItens(boolean recalcular, Usuario usuario) throws UnicoMensagemUsuarioException {
                        if (recalcular) calcularItensPorCondicaoPagamento();
                    }

                    @Override
                    public void naoRecalcular() {
                        comboCondPagto.setValor(idCondPagtoAnterior);
                    }
                };
            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            }
        }
    }

    public UnicoNumberField getTxtDescontoItens() {
        if (txtDescontoItens == null) {
            txtDescontoItens = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtDescontoItens.setEnabled(false);
        }
        return txtDescontoItens;
    }

    public UnicoNumberField getTxtTotalProdutos() {
        if (txtTotalProdutos == null) {
            txtTotalProdutos = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtTotalProdutos.setEnabled(false);
        }
        return txtTotalProdutos;
    }

    public UnicoNumberField getTxtBaseDescontoSubTotal() {
        if (txtBaseDescontoSubTotal == null) {
            txtBaseDescontoSubTotal = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtBaseDescontoSubTotal.setEnabled(false);
        }
        return txtBaseDescontoSubTotal;
    }

    public UnicoNumberField getTxtPercDescontoSubTotal() {
        if (txtPercDescontoSubTotal == null) {
            txtPercDescontoSubTotal = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtPercDescontoSubTotal.addFocusListener(getSubTotalFocusListener());
        }
        return txtPercDescontoSubTotal;
    }

	private UnicoNumberField txtDescontoSubTotal;

	private void atualizaMargemBruta() {
		if (this.isExibirLucroTotal() || this.isExibirCustoTotal()) {
			BigDecimal custo = this.getItens().stream()
					.filter(d -> d.getMargemBruta() != null && !d.isCancelado())
					.map(d -> d.getMargemBruta().getCusto())
					.reduce(BigDecimal.ZERO, BigDecimal::add);
			
			BigDecimal precoLiquido = this.getItens().stream()
					.filter(d -> d.getMargemBruta() != null && !d.isCancelado())
					.map(d -> d.getMargemBruta().getPrecoLiquido())
					.reduce(BigDecimal.ZERO, BigDecimal::add);
			
			int casasDecimais = this.getItens().stream()
					.filter(d -> d.getMargemBruta() != null && !d.isCancelado())
					.map(d -> d.getMargemBruta().getCasasDecimaisCusto())
					.max(Comparator.comparing(Integer::intValue))
					.orElse(2);
			
			
			this.getEditCustoTotal().setValor(custo);
			this.getEditCustoTotal().setCasasDecimais(casasDecimais);
			this.getEditLucroBruto().setValor(precoLiquido.subtract(custo).setScale(casasDecimais, RoundingMode.HALF_EVEN));
		}
	}

	public void carregaItensDav(Long idDav, int acao) {
		
		List<DavItem> itens = DavItemRN.getInstance().buscarListaPorIdDav(idDav);
		
		if (itens != null) { 
			itens.forEach(d -> d.getMapPrecoUnitarioInformadoPorPauta().put(d.getPautaPreco() == 0 ? null : d.getPautaPreco(), d.getPreco()));
			
			// Nesta ação os itens perdem o id e passam a ser tratados como novos.
			if (acao == 7) {
				for (DavItem item : itens) {
					item.setId(null);
				}
			}
			
			if(this.isConferencia()) {
				List<ConferenciaDocumentoItemDivergencia> divergencias = this.getDivergencias();
				
				Map<Long, ConferenciaDocumentoItemDivergencia> divergenciaMap = divergencias
						.stream()
						.filter(divergencia -> divergencia.getItemDav() != null)
						.collect(Collectors.toMap(d -> d.getItemDav().getId(), Function.identity()));
				
				for (DavItem davItem : itens) {
					davItem.setConferencia(divergenciaMap.get(davItem.getId()));
				}
				
			}
		}
		
		this.getTableItens().setFonteDados(itens);	
		this.getTableItens().fireTableDataChanged();
		this.txtPercDescontoSubTotal.setValor(Util.percentual(this.txtDescontoSubTotal.getValor(), baseDescontoSubTotal));
	}

	public void setItens(List<DavItem> itens) {
		this.getTableItens().setFonteDados(itens);
		this.getTableItens().fireTableDataChanged();
	}

	public DavItem getItem(int row) {	
		if (row < 0)
			return null;
		
		return this.getTableItens().getFonteDados().get(row);
	}

	public void addItem(DavItem item) throws UnicoMensagemUsuarioException {
		if ((item != null) && item.getTipoKit() == TipoKit.KIT_PAI.getId()) {
			
			int size = this.getItens().size();
			
			List<DavItem> listaTemp = new ArrayList<DavItem>();
			
			listaTemp.add(item);
			
			BigDecimal totalItensKitFinanceiro = BigDecimal.ZERO;
			
			List<Kit> listaKitProduto = KitRN.getInstance().buscarListaPorIdProdutoKit(
					Contexto.getInstance().getSessao(), item.getIdproduto());
		
			for (Kit k : listaKitProduto) {
				
				Produto produto = CacheSistema.getInstance().getProduto(k.getIdproduto());
				
				itemDav = null;
				
				boolean isComandaConsumoView = false;
				boolean isEcommerce = false;
				boolean isLiberarCarregarProduto = false;
				
				this.carregaItem(produto, isComandaConsumoView, isEcommerce, isLiberarCarregarProduto);
			
				if (itemDav != null) {
					
					if (isUtilizaTabelaFinanciamento()){
						validaTabelaFinanciamento(itemDav);
						limparDadosFinanciamento();
					}
					
					if (item.getPreco().compareTo(item.getPrecoOriginal()) > 0) {						
						itemDav.setPreco(itemDav.getPrecoComAcrecimo());
					}else {
						itemDav.setPrecoComAcrecimo(itemDav.getPreco());	
					}
					
					itemDav.setTipoKit(TipoKit.KIT_COMPONENTE.getId());
					itemDav.setItemKitPai(item);
					itemDav.setQuantidade(k.getQuantidade().multiply(item.getQuantidade()));
					itemDav.setTotal(itemDav.getPreco().multiply(itemDav.getQuantidade()));
					itemDav.setIdProdutoKit(item.getIdproduto());
					itemDav.setIdUnidadeMedida(produto.getIdUnidadeMedida());					
					itemDav.setUnidadeMedida(produto.getUnidadeMedida());
					itemDav.setDecimaisPreco(produto.getCasasDecimais());
					
					itemDav.setTipoRetiradaEntregaItem(item.getTipoRetiradaEntregaItem());
					itemDav.setIdFilialRetirada(item.getIdFilialRetirada());
					itemDav.setIdLocalEstoqueRetirada(item.getIdLocalEstoqueRetirada());
					
					
					totalItensKitFinanceiro = totalItensKitFinanceiro.add(itemDav.getTotal());
					
					listaTemp.add(itemDav);
				}
				
			}
		
			if (item.getTotal().compareTo(totalItensKitFinanceiro) > 0 && !PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 205)) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				return;
			}
			
			this.getTableItens().getFonteDados().addAll(listaTemp);
						
			calculaRateioTotalKit(size);
			
			this.getTableItens().fireTableDataChanged();
			
		} else {
			this.getTableItens().getFonteDados().add(item);
			this.getTableItens().fireTableDataChanged();
		}
	}

	public void atualizaKit(Kit produtoPai, List<Kit> listaKitProduto, int row) throws UnicoMensagemUsuarioException {
		
		DavItem item =  this.getItem(row);
		item.setTotal(produtoPai.getTotalProduto());
		item.setPreco(produtoPai.getPrecoProduto());
		item.setPrecoComAcrecimo(produtoPai.getPrecoProduto());
		item.setPercentualdesconto(produtoPai.getDescontoProduto());
		item.setDesconto(Util.valorDesconto(item.getTotal(), produtoPai.getDescontoProduto(), 2));
		item.setQuantidade(produtoPai.getQuantidade());
		
		List<DavItem> davKitRemover = this.getDavItensKit(row);
		
		this.getTableItens().getFonteDados().removeAll(davKitRemover);
		
		List<DavItem> listaTemp = new ArrayList<DavItem>();
		
		for (Kit k : listaKitProduto) {
			
			Produto produto = CacheSistema.getInstance().getProduto(k.getIdproduto());

			itemDav = null;
			
			boolean isComandaConsumoView = false;
			boolean isEcommerce = false;
			boolean isLiberarCarregarProduto = false;
			
			this.carregaItem(produto, isComandaConsumoView, isEcommerce, isLiberarCarregarProduto);
			
			if (itemDav != null) {
				itemDav.setItemKitPai(item);
				itemDav.setTipoKit(TipoKit.KIT_COMPONENTE.getId());
					
				itemDav.setIdProdutoKit(produtoPai.getIdproduto());
				itemDav.setIdUnidadeMedida(produto.getIdUnidadeMedida());
				itemDav.setUnidadeMedida(produto.getUnidadeMedida());

				itemDav.setQuantidade(k.getQuantidade());
				itemDav.setPreco(k.getPrecoProduto());
				itemDav.setPrecoComAcrecimo(k.getPrecoProduto());
				itemDav.setDesconto(k.getDescontoProduto());
				itemDav.setTotal(k.getTotalProduto());
				itemDav.setPercentualdesconto(Util.percentualComArredondamento(k.getTotalProduto(), produtoPai.getDescontoProduto()));
				
				itemDav.setTipoRetiradaEntregaItem(item.getTipoRetiradaEntregaItem());
				itemDav.setIdFilialRetirada(item.getIdFilialRetirada());
				itemDav.setIdLocalEstoqueRetirada(item.getIdLocalEstoqueRetirada());
				
				listaTemp.add(itemDav);
			}			
		}
		
		if (row < this.getItens().size() - 1) {
			this.getTableItens().getFonteDados().addAll(row + 1, listaTemp);
		} else {
			this.getTableItens().getFonteDados().addAll(listaTemp); 
		}
		
		davKitRemover.forEach(item1->{
			if (!Util.longNullOuZero(item1.getId()))
				itensExcluidos.add(item1);
		});
		
		this.getTableItens().fireTableDataChanged();
		limpaCamposItem(true);
	}

	public void updateItem(DavItem item, int row) throws UnicoMensagemUsuarioException {
		if (row > -1) {	
			if(item.getTipoKit() == TipoKit.KIT_PAI.getId()) {
				idItem = -1;
				removeRow(row);
				addItem(item);
			}else {
				this.getTableItens().getFonteDados().set(row, item);
				this.getTableItens().fireTableDataChanged();
			}
		}
	}

	public void removeRow(int row) {
		DavItem item = this.getItem(row);
		
		if (item != null){	
			if (podeAlterarExcluirItem(item.getId())){
				if(item.getTipoKit() == TipoKit.SEM_KIT.getId()){
					itensExcluidos.add(item);
					this.getTableItens().getFonteDados().remove(row);
				} else if (item.getTipoKit() == TipoKit.KIT_PAI.getId()) {
					itensExcluidos.add(item);
					itensExcluidos.addAll(this.getDavItensKit(row));
					this.getTableItens().getFonteDados().removeAll(this.getDavItensKit(row));
					this.getTableItens().getFonteDados().remove(item); 
				}
								
				this.getTableItens().fireTableDataChanged();
			}else {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			}
		}
	}

	public BigDecimal getTotalBrinde(){
		BigDecimal temp = BigDecimal.ZERO;
		for (DavItem item : this.getItens()) {
			if (item.isCancelado())
				continue;
			
			if (item.getTipoKit() == TipoKit.KIT_COMPONENTE.getId())
				continue;
			
			if (item.getBrinde() == 1) {
				temp = temp.add(item.getTotal());
			}
		}
		return temp;
	}

	private void calcularTotais() {		
		BigDecimal quantidadeTotal = BigDecimal.ZERO;
		totalProdutos = BigDecimal.ZERO;
		descontoProdutos = BigDecimal.ZERO;
		baseDescontoSubTotal = BigDecimal.ZERO;
		
		boolean especialLiberado = this.isCalculoRateioEspecialKitEcommerce();
				
		for (DavItem item : this.getItens()) {
			
			if (item.isCancelado())
				continue;
			
			if(item.getBrinde() != 0)
				continue;
			
			if (TipoKit.KIT_PAI.getId().equals(item.getTipoKit()))
				continue;
			
			quantidadeTotal = quantidadeTotal.add(item.getQuantidade());
			totalProdutos = totalProdutos.add(item.getTotalSemDecontoSubTotal());
			descontoProdutos = descontoProdutos.add(item.getDesconto());
			
			if(DescontoRN.getInstance().isItemPermiteDesconto(Contexto.getInstance().getFilial(), item, null)) {
				if ((item.getDesconto().compareTo(BigDecimal.ZERO) == 0) || especialLiberado) {				
					baseDescontoSubTotal = baseDescontoSubTotal.add(item.getTotalBruto());
				}
			}
			
		}
		
		Long idUsuarioDesconto = null;
		
		if(!Util.listNullOrEmpty(getItens())) {
			getPedidoQuantidadeItens().getQuantidadesTotalItem(getItens());
			getPedidoQuantidadeItens().repack();
			idUsuarioDesconto = getItens().stream()
					.filter(i -> !Util.longNullOuZero(i.getIdUsuarioDesconto()) && 
							!Util.bigDecimalNullOrZero(i.getDescontoSubTotal()) && 
							i.getTotalSemDecontoSubTotal().compareTo(BigDecimal.ZERO)>0)
					.map(DavItem::getIdUsuarioDesconto).findFirst().orElse(null);
		}
		
		BigDecimal vrLiquido;
		BigDecimal vrDescontoSubTotal;
		
		if(!this.isPopulandoView()) {
			BigDecimal percDescontoSubTotal = this.getTxtPercDescontoSubTotal().getValor();
			
			if(percDescontoSubTotal.compareTo(BigDecimal.ZERO)>0) {
				vrDescontoSubTotal = Util.valorDesconto(baseDescontoSubTotal, percDescontoSubTotal, 2);
			}else {
				vrDescontoSubTotal = this.getTxtDescontoSubTotal().getValor();
			}
			
			this.getTxtDescontoSubTotal().setValor(vrDescontoSubTotal);
			vrLiquido = totalProdutos.subtract(vrDescontoSubTotal).setScale(2, RoundingMode.HALF_EVEN);
		}else {
			vrLiquido = totalProdutos.subtract(this.getTxtDescontoSubTotal().getValor()).setScale(2, RoundingMode.HALF_EVEN);
		}

		this.getTxtTotalProdutos().setValor(totalProdutos);
		this.getTxtDescontoItens().setValor(descontoProdutos);
		this.getTxtBaseDescontoSubTotal().setValor(baseDescontoSubTotal);
		
		this.getTxtValorLiquido().setValor(vrLiquido);
		
		this.getEditTotalQuantidadeItens().setValor(quantidadeTotal);
		
		if(isAcessoUsuario()) {
			getTxtPercDescontoSubTotal().setEnabled(baseDescontoSubTotal.compareTo(BigDecimal.ZERO)>0);
			getTxtDescontoSubTotal().setEnabled(baseDescontoSubTotal.compareTo(BigDecimal.ZERO)>0);
			getTxtValorLiquido().setEnabled(baseDescontoSubTotal.compareTo(BigDecimal.ZERO)>0);
		}
		
		rateioDescontoSubTotal(idUsuarioDesconto);
		if (isUtilizaTabelaFinanciamento())
			limparDadosFinanciamento();
		
		atualizaFinanceiro(false); 
	}

	private UnicoNumberField txtValorLiquido;

	private UnicoButton btnVariacoes;

	private UnicoButton btnNumeroSerie;

	private final boolean pauta1Ativa;

	private final boolean pauta2Ativa;

	private final boolean pauta3Ativa;

	private final boolean pauta4Ativa;

    public LabelQuantidadePorUnidadeMedida getPedidoQuantidadeItens() {
        if (pedidoQuantidadeItens == null) {
            pedidoQuantidadeItens = new LabelQuantidadePorUnidadeMedida();
            pedidoQuantidadeItens.setMensagem(false);
            pedidoQuantidadeItens.setFonteLabel(new Font(getFont().getName(), getFont().getStyle(), getFont().getSize() + 3));
        }
        return pedidoQuantidadeItens;
    }

    public void doPassoAnterior() {
        selecionaTab(getPanelDetalhe().getTabbedPane().getSelectedIndex(), -1);
    }

    public void doProximoPasso() {
        selecionaTab(getPanelDetalhe().getTabbedPane().getSelectedIndex(), 1);
    }

	/**
	 * Atualiza o CPF/CNPJ do cliente
	 */
	private void carregarCpfCnpjCliente(Entidade objeto) {

		if (objeto != null) {
			if (TipoPessoa.FISICA.equals(objeto.getTipoPessoa())) {
				getLabelCnpjCpfCliente().setText(DescriptografaClasseDesofuscada.descriptografarAleatorio(""));
				getTxtCnpjCpfCliente().setMascara(TipoMascara.CPF.getId());
			} else if (TipoPessoa.JURIDICA.equals(objeto.getTipoPessoa())) {
				getLabelCnpjCpfCliente().setText(DescriptografaClasseDesofuscada.descriptografarAleatorio(""));
				getTxtCnpjCpfCliente().setMascara(TipoMascara.CNPJ.getId());
			}
			getTxtCnpjCpfCliente().setValor(objeto.getCnpjCpf());
		} else {
			getTxtCnpjCpfCliente().setValor(null);
		}
	}

	/**
	 * Verificar o acesso do Usuario de acesso
	 */
	public boolean isAcessoUsuario() {
		boolean isUsuario = true;

		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TIPO_ACESSO)) {
			return isUsuario;
		}
		final Usuario usuario = Contexto.getInstance().getUsuario();
		if (usuario.getTipoAcesso() != null) {
			if (usuario.getTipoAcesso() == TipoAcesso.CLIENTE) {
				isUsuario = false;
			}
		}

		return isUsuario;
	}

	/**
	 * Verifica se o perfil do usuário permite desconto no item
	 */
	public boolean isPerfilUsuarioPermiteDescontoItem() {
		boolean permite = true;
		Usuario u = Contexto.getInstance().getUsuario();
		if (tipoDocumento != null && u != null) {
			permite = PermissaoAcaoRN.getInstance().possuiPermissao(u, tipoDocumento.getPrograma(),
					DescriptografaClasseDesofuscada.descriptografarAleatorio(""));
		}
		return permite;
	}

	/**
	 * Se existe um produto brinde para determinado produto essa opção adiciona o
	 * item brinde a tabela de produtos
	 * 
	 * @param itemDav
	 * @throws UnicoMensagemUsuarioException
	 * 
	 */
	private void buscaBrindes(DavItem itemDav) throws UnicoMensagemUsuarioException {

		if (itemDav != null) {
			if (!Util.longNullOuZero(itemDav.getIdPromocao())) {
				excluiBrindes(itemDav.getIdPromocao());
			}

			List copiaItens = new ArrayList();
			copiaItens.addAll(getItens());
			Iterator it = copiaItens.iterator();
			while (it.hasNext()) {
				DavItem itemDavOriginal = (DavItem) it.next();
				if (itemDavOriginal != null) {
					if (itemExiste(itemDav.getIdproduto())) {
						if (itemDavOriginal.getIdProduto().equals(itemDav.getIdproduto())) {
							if (!Util.longNullOuZero(itemDavOriginal.getIdPromocao())) {
								List listaBrindes = DavItemRN.getInstance().verificaProdutoBrinde(itemDavOriginal,
										getTxtTotalProdutos().getValor());
								if (!Util.listNullOrEmpty(listaBrindes)) {

									for (Iterator iterator = listaBrindes.iterator(); iterator.hasNext();) {
										DavItem itemBrinde = (DavItem) iterator.next();
										addItem(itemBrinde);
										getTableItens()
												.scrollRectToVisible(getTableItens().getCellRect(getItens().size() - 1, 0, true));
									}

								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Exclui produto brinde caso encerre a promocao ou se forem alterados os itens
	 * do DAV e a promocao nao se aplique mais
	 * 
	 * @param idPromocao
	 */
	private void excluiBrindes(Long idPromocao) {

		List<DavItem> listaBrindesProduto = getItens();
		List<PromocaoProduto> listaProdutos = PromocaoProdutoRN.getInstance().buscaProdutoBrindePorIdPromocao(idPromocao);

		List<DavItem> lista = new ArrayList<DavItem>();
		Iterator itBrinde = listaBrindesProduto.iterator();
		while (itBrinde.hasNext()) {
			DavItem itemDav = (DavItem) itBrinde.next();

			for (PromocaoProduto pp : listaProdutos) {
				// Verifica se o produto possui idPromocao para evitar excluir produto
				// selecionado por clique duplo e que nao seja produto brinde.
				if (pp.getIdProduto().equals(itemDav.getIdproduto()) && itemDav.getBrinde() != 0) {
					lista.add(itemDav);
					itensExcluidos.add(itemDav);
				}
			}
		}
		// remover items
		listaBrindesProduto.removeAll(lista);

		setItens(listaBrindesProduto);
	}

	/**
	 * Metodo implementado para excluir itens quem sao brinde com promocao de valor
	 * total
	 * 
	 * @param idPromocao
	 */
	@SuppressWarnings("unchecked")
	private void excluiBrindeProdutoEmPromocaoValorTotal(Long idPromocao) {
		List<DavItem> listaVazia = new ArrayList<DavItem>();
		List<PromocaoProduto> listaProdutosPromocao = PromocaoProdutoRN.getInstance().buscaProdutoBrindePorIdPromocao(idPromocao);
		if (!Util.listNullOrEmpty(listaProdutosPromocao)) {
			for (DavItem item : getItens()) {
				if (item.getBrinde() == EnumSimNao.SIM.getId().intValue()) {
					for (PromocaoProduto promocaoProduto : listaProdutosPromocao) {
						if (item.getIdproduto().equals(promocaoProduto.getIdProduto())) {
							listaVazia.add(item);
							itensExcluidos.add(item);
						}
					}
				}
			}
		}
		getItens().removeAll(listaVazia);
		getTableItens().fireTableDataChanged();
	}

	/**
	 * Método implementado para verificar se os brindes de promocao de valor total
	 * ainda se enquadram de acordo com o valor inicial da promocao
	 */
	private void verificaSeDeveExcluirBrindePromocaoValorTotal() {
		List<DavItem> listaProdutosVerificar = new ArrayList<DavItem>();
		for (DavItem item : getItens()) {
			if (item.getBrinde() == EnumSimNao.NAO.getId().intValue()) {
				boolean result = DavItemRN.getInstance().verificaBrindePromocaoValorTotal(item, getTxtTotalProdutos().getValor());
				if (!result) {
					listaProdutosVerificar.add(item);
				}
			}
		}

		// metodo para excluir itens que nao se enquadram conforme promocao
		if (!Util.listNullOrEmpty(listaProdutosVerificar)) {
			for (DavItem davItem : listaProdutosVerificar) {
				excluiBrindeProdutoEmPromocaoValorTotal(davItem.getIdPromocao());
			}
		}
	}

	/**
	 * Método para verificar está dentro da validade e conforme valor total
	 * informado pra gerar produto bonificado
	 * 
	 * @throws UnicoMensagemUsuarioException
	 */
	@SuppressWarnings("unchecked")
	private void verificaPromocaoValorTotal() throws UnicoMensagemUsuarioException {

		List<DavItem> listaProdutosBonificar = new ArrayList<DavItem>();
		for (DavItem item : getItens()) {
			if (item.getBrinde() == EnumSimNao.NAO.getId().intValue()) {
				boolean result = DavItemRN.getInstance().geraBrinde(item, getTxtTotalProdutos().getValor());
				if (result) {
					listaProdutosBonificar.add(item);
				}
			}
		}
		if (!Util.listNullOrEmpty(listaProdutosBonificar)) {
			for (DavItem item : listaProdutosBonificar) {
				incluirBrindePromocaoValorTotal(item);
			}
		}
	}

	/**
	 * Se existe um produto brinde para determinado produto essa opção adiciona o
	 * item brinde a tabela de produtos
	 * 
	 * @param itemDav
	 * @throws UnicoMensagemUsuarioException
	 */
	@SuppressWarnings("unchecked")
	private void incluirBrindePromocaoValorTotal(DavItem itemDav) throws UnicoMensagemUsuarioException {

		// Buscar todos os Produtos brindes pelo idPromocao para mandar para metodo da
		// regra de negocio
		List<PromocaoProduto> listaPromocaoProdutoBrinde = PromocaoProdutoRN.getInstance()
				.buscaProdutoBrindePorIdPromocao(itemDav.getIdPromocao());
		if (!Util.listNullOrEmpty(listaPromocaoProdutoBrinde)) {

			// Verificar se Produto brinde já esta na lista
			List<Long> idsBrindesExistentes = new ArrayList<Long>();

			for (PromocaoProduto ppb : listaPromocaoProdutoBrinde) {
				if (brindeExiste(ppb.getIdProduto())) {
					idsBrindesExistentes.add(ppb.getIdProduto());
				}
			}

			List<DavItem> listaBrindesAdicionar = DavItemRN.getInstance().adicionaProdutoBrindePorValorTotal(listaPromocaoProdutoBrinde,
					idsBrindesExistentes, itemDav);
			if (!Util.listNullOrEmpty(listaBrindesAdicionar)) {
				for (Iterator iterator = listaBrindesAdicionar.iterator(); iterator.hasNext();) {
					DavItem itemBrinde = (DavItem) iterator.next();
					addItem(itemBrinde);
					getTableItens().scrollRectToVisible(getTableItens().getCellRect(getItens().size() - 1, 0, true));
				}
			}
		}
	}

	/**
	 * Habilita ou desabilita o botão alterar conforme o item selecionado
	 */
	public boolean isHabilitaAlterar() {
		DavItem item = getTableItens().getObjeto(getTableItens().getSelectedRow());

		if (item != null) {
			if (!isAcessoUsuario() && item.getBrinde() == EnumSimNao.SIM.getId().intValue()) {
				getBtnAlterar().setEnabled(false);
			} else if (isFuncionalidadePrecoMinimoHabilitada() && item.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) > 0
					&& !Util.longNullOuZero(item.getIdSupervisorVenda())
					&& item.getTotal().compareTo(item.getPrecoMinimoVenda()) < 0) {
				getBtnAlterar().setEnabled(false);
			} else {
				if (!getBtnAlterar().isEnabled()) {
					getBtnAlterar().setEnabled(true);
				}
			}
		}

		return getBtnAlterar().isEnabled();
	}

	private boolean itemExiste(Long idProduto) {
		boolean existe = false;
		for (DavItem itens : getItens()) {
			if (itens.getIdproduto().equals(idProduto)) {
				existe = true;
				break;
			}
		}
		return existe;
	}

	/**
	 * Método para verificar se brinde já está na DavItem
	 * 
	 * @param idProduto
	 * @return
	 */
	private boolean brindeExiste(Long idProduto) {
		boolean existe = false;
		for (DavItem itens : getItens()) {
			if (itens.getIdproduto().equals(idProduto)) {
				if (itens.getBrinde() == EnumSimNao.SIM.getId().intValue()) {
					existe = true;
					break;
				}
			}
		}
		return existe;
	}

	/**
	 * Verifica se a funcionalidade de preço mínimo de venda está ativa
	 */
	private boolean isFuncionalidadePrecoMinimoHabilitada() {
		return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_MININO_VENDA);
	}

	/**
	 * Verifica se o item está abaixo o preço mínimo de venda
	 */
	private boolean getPrecoMinimoVenda(BigDecimal precoMinimoVenda, BigDecimal preco) {
		boolean valido = true;

		if (isFuncionalidadePrecoMinimoHabilitada() && precoMinimoVenda.compareTo(BigDecimal.ZERO) > 0 && preco.compareTo(precoMinimoVenda) < 0) {
			boolean possuiDesconto = getTxtDesconto().getValor().compareTo(BigDecimal.ZERO) > 0;
			if (getTxtPrecoUnit().getValor().compareTo(precoMinimoVenda) != 0 || possuiDesconto) {

				if (MensagemSistema.showMensagemPerguntaYESNO(DescriptografaClasseDesofuscada.descriptografarAleatorio(""),
						DescriptografaClasseDesofuscada.descriptografarAleatorio("")) == JOptionPane.YES_OPTION) {

					try {
						// Se o usuário logado for um supervisor
						final Usuario usuario = Contexto.getInstance().getUsuario();
						if (usuario.isAdministrador() || usuario.getSupervisor().intValue() == 1) {
							valido = true;
							itemDav.setIdSupervisorVenda(Contexto.getInstance().getUsuario().getId());
						} else {

							// Se o usuário logado não for um supervisor
							Usuario supervisor = BuscarSupervisor.usuarioSupervisor();
							if (supervisor != null) {
								if (supervisor.getSupervisor().intValue() == 1 || supervisor.isAdministrador()) {
									valido = true;
									itemDav.setIdSupervisorVenda(supervisor.getId());
								} else {
									throw new UnicoMensagemUsuarioException(
											DescriptografaClasseDesofuscada.descriptografarAleatorio(""),
											DescriptografaClasseDesofuscada.descriptografarAleatorio(""));
								}
							} else {
								valido = false;
								itemDav.setPreco(precoMinimoVenda);
								getTxtPrecoUnit().setValor(itemDav.getPreco());
								if (possuiDesconto) {
									getTxtDesconto().setValor(BigDecimal.ZERO);
									calculaPreco();
								}
							}
						}
					} catch (UnicoMensagemUsuarioException exp) {
						valido = false;
						if (possuiDesconto) {
							getTxtDesconto().setValor(BigDecimal.ZERO);
						} else {
							itemDav.setPreco(precoMinimoVenda);
							getTxtPrecoUnit().setValor(itemDav.getPreco());
						}
						calculaPreco();
						UnicoTratamentoExcecao.tratarErro(exp);
					}

				} else {
					valido = false;
					if (!possuiDesconto) {
						itemDav.setPreco(precoMinimoVenda);
						getTxtPrecoUnit().setValor(itemDav.getPreco());
					}
					getTxtDesconto().setValor(BigDecimal.ZERO);
					calculaPreco();
				}
			}
		}

		return valido;
	}

	/**
	 * Verifica se habilita preço
	 */
	private boolean habilitaPrecoPorFilial() {
		return PrecoProdutoRN.getInstance().isBuscarPrecoFormacaoPrecoProduto();
	}

	/**
	 * Registra o item anterior no log quando a quantidade foi alterada
	 */
	public void registraLogItemAlteracao(DavItem item, DavItem itemBusca) {
		if (isRegistraD4()) {
			DavItem itemAntigo = item.getId() == null ? itemBusca : DavItemRN.getInstance().buscarPorId(item.getId());
			if (item.getQuantidade().compareTo(itemAntigo.getQuantidade()) != 0) {
				registraLogItem(itemAntigo, ELogItemTipo.ALTERACAO);
			}
		}
	}

	public void registraLogItemInclusao(DavItem item) {
		if (isRegistraD4()) {
			registraLogItem(item, ELogItemTipo.INCLUSAO);
		}
	}

	public void registraLogItem(DavItem item, ELogItemTipo tipoContabil) {
		if (isRegistraD4()) {
			getRegistroD4().addItem(item, tipoContabil);
		}
	}

	/**
	 * 
	 * @return the registroD4
	 */
	public RegistroD4PafEcf getRegistroD4() {
		return registroD4;
	}

	/**
	 * Retorna a pauta de maior quantidade mínima atingida pela quantidade total
	 * do produto na venda
	 * 
	 * @param produto
	 */
	private Long buscaPautaAtacarejo(Produto produto) {
		if (produto == null || !isProdutoTemPautaQuantidadeMinima(produto)) {
			return null;
		}

		// Buscar a quantidade total do produto na venda
		List<DavItem> itens = getItens();
		BigDecimal quantidadeTotal = BigDecimal.ZERO;
		for (DavItem item : itens) {
			if (item.getIdproduto().equals(produto.getId())) {
				quantidadeTotal = quantidadeTotal.add(item.getQuantidade());
			}
		}

		// quantidade mínima da pauta -> id da pauta
		Map<BigDecimal, Long> pautas = new TreeMap<>();

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
		    ProdutoPautaPrecoRN.getInstance()
                    .buscarListaPorIdProdutoFilial(produto.getId(),
                            Contexto.getInstance().getSessao().getIdFilial())
                    .forEach(pp -> pautas.put(pp.getQuantidade(), pp.getIdPauta()));
		} else {
			if (pauta1Ativa && !Util.bigDecimalNullOrZero(produto.getPrecoPauta1())) {
				pautas.put(produto.getQuantidadePauta1(), 1l);
			}
			if (pauta2Ativa && !Util.bigDecimalNullOrZero(produto.getPrecoPauta2())) {
				pautas.put(produto.getQuantidadePauta2(), 2l);
			}
			if (pauta3Ativa && !Util.bigDecimalNullOrZero(produto.getPrecoPauta3())) {
				pautas.put(produto.getQuantidadePauta3(), 3l);
			}
			if (pauta4Ativa && !Util.bigDecimalNullOrZero(produto.getPrecoPauta4())) {
				pautas.put(produto.getQuantidadePauta4(), 4l);
			}
		}

		Long pautaId = null;

		for (Map.Entry<BigDecimal, Long> mapa : pautas.entrySet()) {
			if (mapa.getKey().compareTo(BigDecimal.ZERO) > 0 && quantidadeTotal.compareTo(mapa.getKey()) >= 0) {
				pautaId = mapa.getValue();
			}
		}

		return pautaId;
	}

	/**
	 * Busca todos os itens do produto na venda e atualiza preço
	 * 
	 * @param produto
	 */
	private void atualizaProdutosAtacarejo(Produto produto) {
		if (!isProdutoTemPautaQuantidadeMinima(produto)) {
			return;
		}

		Long pautaId = buscaPautaAtacarejo(produto);
		List<DavItem> itens = getItens();

		for (DavItem item : itens) {
			if (item.getIdproduto().equals(produto.getId())) {
				atualizaDavItemAtacarejo(item, pautaId);
			}
		}
	}

	/**
	 * Atualiza os preços de todos os produtos selecionados
	 */
	private void atualizaTodosProdutosAtacarejo(final boolean zeraPreco) {
		for (DavItem item : getItens()) {
			Produto produto = ProdutoRN.getInstance().buscarPorId(item.getIdproduto());
			if(!isProdutoTemPautaQuantidadeMinima(produto)) {
				continue;
			}

			if(zeraPreco) {
				zeraPrecosMap(item.getMapPrecoUnitarioInformadoPorPauta());
			}

			atualizaDavItemAtacarejo(item, isAtacarejoHabilitado() ? buscaPautaAtacarejo(produto) : null);
		}
	}

	private LabelQuantidadePorUnidadeMedida pedidoQuantidadeItens;

	private final Long idTransacaoFinanceira;

	private void selecionaTab(int idx, int incremento) {
		try {
			for (int i = idx + incremento;; i = i + (incremento > 0 ? 1 : -1)) {
				if (getPanelDetalhe().getTabbedPane().isEnabledAt(i)) {
					getPanelDetalhe().getTabbedPane().setSelectedIndex(i);
					break;
				}
			}
		} catch (IndexOutOfBoundsException e) {
			getPanelDetalhe().getTabbedPane().setSelectedIndex(idx);
		}
	}	

	private boolean isExibirLucroTotal() {
		boolean isExibirLucro = false;
    	if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LUCRO_BRUTO_PEDIDOS) && 
    			PermissaoAcaoRN.getInstance().possuiPermissao(Contexto.getInstance().getUsuario(), tipoDocumento.getPrograma(), 
    					XorStringDecoderA.decryptWithFixedKey(""))) {
    		isExibirLucro = true;
    	}    	
    	return isExibirLucro;		
	}

	private boolean isExibirCustoTotal() {
		boolean isExibir = false;
    	if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LUCRO_BRUTO_PEDIDOS) && 
    			PermissaoAcaoRN.getInstance().possuiPermissao(Contexto.getInstance().getUsuario(), tipoDocumento.getPrograma(),
    					XorStringDecoderA.decryptWithFixedKey(""))) {
    		isExibir = true;
    	}    	
    	return isExibir;		
	}	

	private void calculaMargemBrutaParaItem(DavItem item) {
		if(isExibirLucroTotal() || isExibirCustoTotal()) {
    		item.setMargemBruta(MargemBrutaRN.getInstance().calcular(Contexto.getInstance().getSessao(), 
    				Collections.singletonList(item), TipoDataCustoMargemBruta.DATA_DOCUMENTO));
    	}		
	}

	private void calculaMargemBrutaParaItem(List<DavItem> list) {
		if(isExibirLucroTotal() || isExibirCustoTotal()) {
			MargemBrutaRN.getInstance().calcular(Contexto.getInstance().getSessao(), list, TipoDataCustoMargemBruta.DATA_DOCUMENTO);
    	}
	}	

	public void calcularItensPorCondicaoPagamento() throws UnicoMensagemUsuarioException {
		for (DavItem itemDav : getItens()) {
			if (tipoValorPermitido()) {
				zeraPrecosMap(itemDav.getMapPrecoUnitarioInformadoPorPauta());
	
				if (itemDav.getTipoKit() == TipoKit.KIT_COMPONENTE.getId().intValue()) {
					continue;
				}
	
				buscarPreco(itemDav);
	
				boolean temEntidadeDesconto = false;
	
				if (habilitaPrecoPorFilial()) {
					FormacaoPrecoProduto fpp = FormacaoPrecoProdutoRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(itemDav.getIdproduto(), Contexto.getInstance().getFilial().getId());
	
					if (fpp != null) {
						if (fpp.getPreco().compareTo(itemDav.getPreco()) != 0)
							temEntidadeDesconto = true;
	
						if (itemDav.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) == 0 && Util.longNullOuZero(itemDav.getIdSupervisorVenda())) {
							itemDav.setPrecoMinimoVenda(fpp.getPrecoMinimoVenda());
						}
						
					} else {
						Produto produto = CacheSistema.getInstance().getProduto(itemDav.getIdproduto());
						if (produto == null)
							produto = ProdutoRN.getInstance().buscarPorId(itemDav.getIdproduto());
						if (produto.getPreco().compareTo(itemDav.getPreco()) != 0)
							temEntidadeDesconto = true;
						
						if (itemDav.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) == 0 && Util.longNullOuZero(itemDav.getIdSupervisorVenda())) {
							itemDav.setPrecoMinimoVenda(produto.getPrecoMinimoVenda());
						}
						
					}
				}else{
				Produto produto = CacheSistema.getInstance().getProduto(itemDav.getIdproduto());
				if (produto == null) 
					produto = ProdutoRN.getInstance().buscarPorId(itemDav.getIdproduto());
	
				if (produto.getPreco().compareTo(itemDav.getPreco()) != 0)
					temEntidadeDesconto = true;
					
				if (itemDav.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) == 0 && Util.longNullOuZero(itemDav.getIdSupervisorVenda())) {
						itemDav.setPrecoMinimoVenda(produto.getPrecoMinimoVenda());
					}
				}
	
				if (!Util.longNullOuZero(itemDav.getIdEntidadeDesconto())) {
					temEntidadeDesconto = true;
				}
	
				BigDecimal novoPreco = calcularPrecoPorCondicaoPagamento(itemDav.getPreco(), itemDav.getIdPromocao());
	
				if (isFuncionalidadePrecoMinimoHabilitada() && itemDav.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) > 0 && novoPreco.compareTo(itemDav.getPrecoMinimoVenda()) < 0 && itemDav.getIdPromocao() == null && !temEntidadeDesconto) {
					
						// the question is asked once per run; the answer is reset at the end
						if(opcaoAplicaValorMenorPrecoMinimo == -1) {
							opcaoAplicaValorMenorPrecoMinimo = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
						}
						if (opcaoAplicaValorMenorPrecoMinimo == 0) {
							if(getControleLiberacaoPorUsuarioSupervisor().verificaUsuarioSupervisor(TipoLiberacaoUsuarioVendas.PRECO_ABAIXO_MINIMO)) {
								itemDav.setIdSupervisorVenda(getControleLiberacaoPorUsuarioSupervisor().getIdUsuarioLiberacao(TipoLiberacaoUsuarioVendas.PRECO_ABAIXO_MINIMO));
								itemDav.setPrecoComAcrecimo(novoPreco);
								itemDav.setPreco(itemDav.getPrecoComAcrecimo());
							}else {continue;}
						} else if (opcaoAplicaValorMenorPrecoMinimo == 1) {
							continue;
						}
	
				} else {
					itemDav.setPrecoComAcrecimo(calcularPrecoPorCondicaoPagamento(itemDav.getPreco(), itemDav.getIdPromocao()));
					itemDav.setPreco(itemDav.getPrecoComAcrecimo());
					itemDav.setPrecoMinimoVenda(BigDecimal.ZERO);
					itemDav.setIdSupervisorVenda(null);
				}
				DavItemCommonRN.getInstance().calcularTotalItem(itemDav);
	
				if (itemDav.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()) {
					calculaRateioTotalKit(getItens().indexOf(itemDav));
				}
			}
		}
		getTableItens().fireTableDataChanged();
		opcaoAplicaValorMenorPrecoMinimo = -1;
		getControleLiberacaoPorUsuarioSupervisor().limpaMap(TipoLiberacaoUsuarioVendas.PRECO_ABAIXO_MINIMO);
	}

	private void zeraPrecosMap(Map<Long, BigDecimal> mapPreco) {
		if (!Util.mapNullOrEmpty(mapPreco)) {
			for (Iterator<Long> iterator = mapPreco.keySet().iterator(); iterator.hasNext();) {
				Long key = (Long) iterator.next();
				mapPreco.put(key, BigDecimal.ZERO);
			}
		}
	}

	private void buscarPreco(DavItem itemDav) {
		ProdutoPreco preco;
		Produto produto = ProdutoRN.getInstance().buscarPorId(itemDav.getIdproduto());
		ConsultaPrecoProduto consultaPrecoProduto;
		
		Long idPautaAtacarejo = buscaPautaAtacarejo(produto);
		if(idPautaAtacarejo == null) {
			idPautaAtacarejo = buscaPautaAtacarejoFamilia(produto, FamiliaProdutoRN.getInstance().buscarPorId(produto.getIdFamilia()));
		}
		
	
		if (idPautaAtacarejo != null && isAtacarejoHabilitado() && tipoValorPermitido()) {
				preco = getPrecoAtacarejo(idPautaAtacarejo, produto, itemDav.getIdEmbalagem());
		} else {
			
			consultaPrecoProduto = getConsultaPrecoProduto(produto.getId(), itemDav.getVariacoes(), itemDav.getIdEmbalagem(), null, false);
			preco = ProdutoRN.getInstance().getPreco(consultaPrecoProduto);	
		} 
		
		if (preco.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0) {
			itemDav.setPreco(preco.getPrecoPromocao().setScale(ProdutoCommonRN.getInstance().getCasasDecimais(produto), RoundingMode.HALF_EVEN));
			itemDav.setDescontoPromocao(preco.getPreco().subtract(preco.getPrecoPromocao()));
		} else {
			itemDav.setPreco(preco.getPreco());
		}
		itemDav.setIdPromocao(preco.getIdPromocao());
	}

	public void calcularItensPorPauta() throws UnicoMensagemUsuarioException {
		for (DavItem itemDav : getItens()) {
			if(tipoValorPermitido()) {
				buscarPreco(itemDav);
	
				boolean temEntidadeDesconto = false;
				Produto produto;
				
				if (habilitaPrecoPorFilial()) {
					FormacaoPrecoProduto fpp = FormacaoPrecoProdutoRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(itemDav.getIdproduto(), Contexto.getInstance().getFilial().getId());
	
					if (fpp != null) {
						if (fpp.getPreco().compareTo(itemDav.getPreco()) != 0)
							temEntidadeDesconto = true;
	
						if (itemDav.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) == 0  && Util.longNullOuZero(itemDav.getIdSupervisorVenda())) {
							itemDav.setPrecoMinimoVenda(fpp.getPrecoMinimoVenda());
						}
						
					} else {
						produto = CacheSistema.getInstance().getProduto(itemDav.getIdproduto());
						if (produto == null) 
							produto = ProdutoRN.getInstance().buscarPorId(itemDav.getIdproduto());
						if (produto.getPreco().compareTo(itemDav.getPreco()) != 0)
							temEntidadeDesconto = true;
						if (itemDav.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) == 0  && Util.longNullOuZero(itemDav.getIdSupervisorVenda())) {
							itemDav.setPrecoMinimoVenda(produto.getPrecoMinimoVenda());
						}
					}
				}else {
					produto = CacheSistema.getInstance().getProduto(itemDav.getIdproduto());
					if (produto == null) 
						produto = ProdutoRN.getInstance().buscarPorId(itemDav.getIdproduto());
	
					if (produto.getPreco().compareTo(itemDav.getPreco()) != 0)
						temEntidadeDesconto = true;
						
					if (itemDav.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) == 0  && Util.longNullOuZero(itemDav.getIdSupervisorVenda())) {
							itemDav.setPrecoMinimoVenda(produto.getPrecoMinimoVenda());
						}
					}
	
				if (!Util.longNullOuZero(itemDav.getIdEntidadeDesconto())) {
					temEntidadeDesconto = true;
				}
	
				BigDecimal novoPreco = calcularPrecoPorCondicaoPagamento(itemDav.getPreco(), itemDav.getIdPromocao());
	
				if (isFuncionalidadePrecoMinimoHabilitada() &&
						itemDav.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) > 0 && 
						novoPreco.compareTo(itemDav.getPrecoMinimoVenda()) < 0 &&
						itemDav.getIdPromocao() == null &&
						!temEntidadeDesconto) {

					if (opcaoAplicaValorMenorPrecoMinimo == -1) {
						opcaoAplicaValorMenorPrecoMinimo = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}
					
					if (opcaoAplicaValorMenorPrecoMinimo == 0) {
						if(getControleLiberacaoPorUsuarioSupervisor().verificaUsuarioSupervisor(TipoLiberacaoUsuarioVendas.PRECO_ABAIXO_MINIMO)) {
							itemDav.setIdSupervisorVenda(getControleLiberacaoPorUsuarioSupervisor().getIdUsuarioLiberacao(TipoLiberacaoUsuarioVendas.PRECO_ABAIXO_MINIMO));
							itemDav.setPrecoComAcrecimo(novoPreco);
							itemDav.setPreco(itemDav.getPrecoComAcrecimo());
						} else {
							itemDav.setPrecoComAcrecimo(itemDav.getPrecoMinimoVenda());
							itemDav.setPreco(itemDav.getPrecoComAcrecimo());
							itemDav.setPrecoMinimoVenda(BigDecimal.ZERO);
							itemDav.setIdSupervisorVenda(null);
						}
					} else if (opcaoAplicaValorMenorPrecoMinimo == 1) {
						itemDav.setPrecoComAcrecimo(itemDav.getPrecoMinimoVenda());						
						itemDav.setPreco(itemDav.getPrecoComAcrecimo());
						itemDav.setPrecoMinimoVenda(BigDecimal.ZERO);
						itemDav.setIdSupervisorVenda(null);
					}
				} else {
					itemDav.setPrecoComAcrecimo(calcularPrecoPorCondicaoPagamento(itemDav.getPreco(), itemDav.getIdPromocao()));
					itemDav.setPreco(itemDav.getPrecoComAcrecimo());
					itemDav.setPrecoMinimoVenda(BigDecimal.ZERO);
					itemDav.setIdSupervisorVenda(null);
				}
				DavItemCommonRN.getInstance().calcularTotalItem(itemDav);
			}
		}

		getTableItens().fireTableDataChanged();
		opcaoAplicaValorMenorPrecoMinimo = -1;
		getControleLiberacaoPorUsuarioSupervisor().limpaMap(TipoLiberacaoUsuarioVendas.PRECO_ABAIXO_MINIMO);
	}

	public BigDecimal getQuantidadePorIdProduto(Long idProduto, int idVariacao, int linhaNaoConsiderar) {
		BigDecimal idQtd = BigDecimal.ZERO;
		for (int i = 0; i < getItens().size(); i++) {
			DavItem item = (DavItem) getItens().get(i);
			boolean soma = item.getIdproduto() != null && item.getIdproduto().equals(idProduto) && !item.isCancelado() && linhaNaoConsiderar != i;
			if (soma) {
				if (idVariacao == 0) {
					idQtd = idQtd.add(item.getQuantidade().multiply(item.getFatorConversao()));
				} else if (!Util.stringNullOrEmpty(item.getVariacoes())) {
					Map<Integer, Integer> mapaProdutoVariacao = VariacaoRN.getInstance().stringToMap(item.getVariacoes());
					Integer qt = mapaProdutoVariacao.get(idVariacao);
					if (qt != null) {
						idQtd = idQtd.add(new BigDecimal(qt));
					}
				}
			}
		}
		return idQtd;
	}

	public void zerarDescontoSubTotal() {

		for (DavItem item : getItens()) {
			if (!item.getDescontoSubTotal().equals(BigDecimal.ZERO)) {
				item.setDescontoSubTotal(BigDecimal.ZERO);
				DavItemCommonRN.getInstance().calcularTotalItem(item);
			}
		}
		
		calculaMargemBrutaParaItem(getItens());
		getTableItens().getModelo().fireTableDataChanged();
	}

	public void zerarEntidadeDescontoDosItens() {

		for (DavItem item : getItens()) {
			if (!Util.longNullOuZero(item.getIdEntidadeDesconto())) {

				item.setIdEntidadeDesconto(null);
				item.setPercentualdesconto(BigDecimal.ZERO);
				item.setDesconto(BigDecimal.ZERO);
				DavItemCommonRN.getInstance().calcularTotalItem(item);
			}
		}
		
		getTableItens().getModelo().fireTableDataChanged();
		calcularTotais();
	}

	public void zerarDescontoDosItens() {
		
		for (DavItem item : getItens()) {
			if (!Util.bigDecimalNullOrZero(item.getDesconto())) {
				item.setIdEntidadeDesconto(null);
				item.setPercentualdesconto(BigDecimal.ZERO);
				item.setDesconto(BigDecimal.ZERO);
				DavItemCommonRN.getInstance().calcularTotalItem(item);
			}
		}
		
		getTableItens().getModelo().fireTableDataChanged();
		calcularTotais();
	}

	public void rateioDescontoSubTotal(Long aIdUsuarioDesconto) {

		final BigDecimal total = txtDescontoSubTotal.getValor();

		if (total.compareTo(BigDecimal.ZERO) <= 0) {
			zerarDescontoSubTotal();
			atualizaMargemBruta();
			return;
		}

		DavItem maiorItem = null;
		BigDecimal somaTotal = BigDecimal.ZERO;

		for (DavItem itemDav : getItens()) {

			if (itemDav.isCancelado() || itemDav.getBrinde() == 1
					|| itemDav.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()) {
				itemDav.setDescontoSubTotal(BigDecimal.ZERO);
				itemDav.setIdUsuarioDesconto(null);
				DavItemCommonRN.getInstance().calcularTotalItem(itemDav);
				continue;
			}

			if (itemDav.getDesconto().compareTo(BigDecimal.ZERO) > 0) {
				if (itemDav.getTipoKit() != TipoKit.KIT_COMPONENTE.getId().intValue()
						|| (itemDav.getItemKitPai() != null 
						&& itemDav.getItemKitPai().getDesconto().compareTo(BigDecimal.ZERO) > 0)) {
					itemDav.setDescontoSubTotal(BigDecimal.ZERO);
					DavItemCommonRN.getInstance().calcularTotalItem(itemDav);
					continue;
				}
			}

			boolean itemPermitido = DescontoRN.getInstance().isItemPermiteDesconto(Contexto.getInstance().getFilial(), itemDav, null);

			if (!itemPermitido) {
				continue;
			}

			BigDecimal preco = itemDav.getTotalSemDecontoSubTotal();
			
			BigDecimal descontoItem = total.multiply(preco.divide(baseDescontoSubTotal, 10, RoundingMode.HALF_EVEN)).setScale(2, RoundingMode.HALF_EVEN);
			
			if(!Util.longNullOuZero(idTransacaoFinanceira) && itemDav.getTipoKit() == TipoKit.KIT_COMPONENTE.getId().intValue()) {
				preco = itemDav.getPreco().multiply(itemDav.getQuantidade());
				descontoItem = total.multiply(preco.divide(baseDescontoSubTotal, 10, RoundingMode.HALF_EVEN)).setScale(2, RoundingMode.HALF_EVEN);
			}
			
			itemDav.setDescontoSubTotal(descontoItem);

			if (!Util.longNullOuZero(aIdUsuarioDesconto))
				itemDav.setIdUsuarioDesconto(aIdUsuarioDesconto);

			DavItemCommonRN.getInstance().calcularTotalItem(itemDav);

			somaTotal = somaTotal.add(descontoItem);

			if (maiorItem == null || itemDav.getTotalBruto().compareTo(maiorItem.getTotalBruto()) > 0) {
				maiorItem = itemDav;
			}
		}

		// the rounding difference goes to the item with the largest gross total
		if (total.compareTo(somaTotal) != 0 && maiorItem != null) {
			BigDecimal descontoAcima = total.subtract(somaTotal);
			maiorItem.setDescontoSubTotal(maiorItem.getDescontoSubTotal().add(descontoAcima));

			DavItemCommonRN.getInstance().calcularTotalItem(maiorItem);

			if (maiorItem.getDescontoSubTotal().compareTo(BigDecimal.ZERO) < 0) {
				String msg = XorStringDecoderA.decode("");
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), msg);
				getTxtValorLiquido().marcarInvalido(msg);
			}

		}

		calculaMargemBrutaParaItem(getItens());
		atualizaMargemBruta();
		getTableItens().getModelo().fireTableDataChanged();
	}

	private TransacaoFinanceira transacaoFinanceira;

	public TransacaoFinanceira getTransacaoFinanceira() {
		if (this.transacaoFinanceira == null && !Util.longNullOuZero(idTransacaoFinanceira)) {
			this.transacaoFinanceira = TransacaoFinanceiraRN.getInstance().buscarPorId(idTransacaoFinanceira);
		}
		return transacaoFinanceira;
	}	

	public Boolean isFinanceiroQuitadoTransacaoFinanceira() {
		TransacaoFinanceira tf;
		if((tf = getTransacaoFinanceira()) != null && !tf.isFinanceiroProprio()) {
			return true;
		}
		return false;
	}

	private TransacaoFinanceiraView formTransacaoFinanceira;

	public TransacaoFinanceiraView getFormTransacaoFinanceira() {
		if (formTransacaoFinanceira == null) {
			formTransacaoFinanceira = new TransacaoFinanceiraView(this, getTransacaoFinanceira());
		}
		return formTransacaoFinanceira;
	}

	private boolean isCalculoRateioEspecialKitEcommerce() {
		List<DavItem> itens;
		if (!Util.listNullOrEmpty(itens = getItens())
				&& !Util.bigDecimalNullOrZero(getTxtDescontoSubTotal().getValor()) && itens.stream()
						.anyMatch(item -> !Util.stringNullOrEmpty(item.getIdItemEcommerce()))
				&& itens.stream().anyMatch(item -> item.getTipoKit() == TipoKit.KIT_PAI.getId())
				&& itens.stream().noneMatch(item -> item.getTipoKit() == TipoKit.KIT_COMPONENTE.getId()
						&& Util.bigDecimalNullOrZero(item.getDesconto()))
				&& itens.stream().noneMatch(item -> item.getTipoKit() == TipoKit.SEM_KIT.getId())) {
			return true;
		}
		return false;
	}	

	private Long getIdUsuario(Usuario usuario) {
		return usuario != null ? usuario.getId() : null;
	}

	private void consisteDescontoItem(BigDecimal valorDesconto) throws UnicoMensagemUsuarioException {
		if(itemDav == null) return;
		consisteDescontoSubtotalItem(valorDesconto);
		if (isValidaDescontoItem(valorDesconto)) {
			Usuario usuarioDesconto = Desconto.getInstance().getDescontoPermitido(Contexto.getInstance().getSessao(),
					getPercentualDesconto(), getTxtProduto().getValor(), itemDav.getIdEntidadeDesconto(), getTxtCliente().getEntidade(),
							isHabilitadoPautaPrecoItem ? getComboPautaPrecoItem().getValor() : getComboPautaPreco().getValor());
			itemDav.setIdUsuarioDesconto(usuarioDesconto.getId());
		}
	}

	private boolean isValidaDescontoItem(BigDecimal valorDesconto) {
		// Quando alterado a consistencia do desconto aplica a permissão e caso o desconto tenha aumentado.
		if ((Util.longNullOuZero(itemDav.getIdUsuarioDesconto()) && !Util.bigDecimalNullOrZero(getTxtDesconto().getValor()))
				|| valorDesconto.compareTo(getTxtDesconto().getValor()) < 0) {
			return true;
		}
		return false;
	}

	/**
	 * Consiste e remove o Subtotal do item selecionado caso seja alterado o desconto de maneira individual.
	 * 
	 * @param percentualDesconto
	 * @throws UnicoMensagemUsuarioException
	 */
	private void consisteDescontoSubtotalItem(BigDecimal percentualDesconto) throws UnicoMensagemUsuarioException {
		// Caso o desconto informado e o desconto total do Subtotal forem nulos ou zero ira sair do metodo.
		if (Util.bigDecimalNullOrZero(getTxtDesconto().getValor()) 
				&& Util.bigDecimalNullOrZero(itemDav.getDescontoSubTotal())) {
			itemDav.setIdUsuarioDesconto(null);
			return;
		}
		
		boolean descontoZero = getItens()
				.stream()
				.anyMatch(item -> item.getDescontoSubTotal().compareTo(BigDecimal.ZERO) != 0);
		
		// Verifica se o desconto do item foi alterado e se possui desconto subtotal no item.
		if (percentualDesconto.compareTo(getTxtDesconto().getValor()) < 0
				&& !Util.bigDecimalNullOrZero(itemDav.getDescontoSubTotal()) && descontoZero) {
			
			int opt = MensagemSistema.showMensagemPerguntaYESNO(
					XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
			
			// Verifica se o usuario deseja realmente remover o desconto do subtotal.
			if(opt == JOptionPane.YES_OPTION) {
				// Caso positivo, se o campo de percentual ou o de valor do subtotal estiver preenchido,
				// o rateio de descontos dos itens é removido com o usuario desconto igual null.
				// Caso contrario não removera o rateio dos itens.
				if(!Util.bigDecimalNullOrZero(getTxtPercDescontoSubTotal().getValor())
						|| !Util.bigDecimalNullOrZero(getTxtDescontoSubTotal().getValor())) {
					itemDav.setIdUsuarioDesconto(null);
					itemDav.setDescontoSubTotal(BigDecimal.ZERO);
					removeSubTotalItens();
				}				
			}
			else {
				getTxtDesconto().setValor(BigDecimal.ZERO);
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""));
			}
		}
	}

	/**
	 * Metodo que remove os subtotais dos itens caso exista.
	 */
	private void removeSubTotalItens() {
		getItens().forEach(item -> {
			if(!item.getDescontoSubTotal().equals(BigDecimal.ZERO)) {
				item.setIdUsuarioDesconto(null);							
			}
		});
		showTotais(BigDecimal.ZERO, 
				BigDecimal.ZERO, 
				getItens().stream().map(AbstractDavItem::getTotalSemDecontoSubTotal).reduce(BigDecimal.ZERO, BigDecimal::add));
		rateioDescontoSubTotal(null);		
	}

	private ConsultaPrecoProduto getConsultaPrecoProduto(Long idProduto, String idVariacao, Long idVariacaoParametro, Long idPautaPreco, boolean isServico) {
		idPautaPreco = !Util.longNullOuZero(idPautaPreco) ? idPautaPreco : 
			isHabilitadoPautaPrecoItem ? getComboPautaPrecoItem().getValor() : getComboPautaPreco().getValor();
		
		ConsultaPrecoProduto precoProduto;
		if (!Util.longNullOuZero(idVariacaoParametro)) {
			precoProduto = new ConsultaPrecoProduto(Contexto.getInstance().getFilial(),
					idProduto, idPautaPreco, VariacaoRN.getInstance().stringToMap(idVariacao), idVariacaoParametro);
			
		} else {
			precoProduto = isServico ? new ConsultaPrecoProduto(Contexto.getInstance().getFilial(), idProduto, idPautaPreco)
					: new ConsultaPrecoProduto(Contexto.getInstance().getFilial(),
							idProduto, idPautaPreco, VariacaoRN.getInstance().stringToMap(idVariacao));
		}	
		precoProduto.setIdCategoriaCliente(getIdCategoriaCliente());
		precoProduto.setTipoValorPreco(tipoDocumento.equals(TipoDocumentoDAV.PEDIDO) ? tipoValorPreco : null);
		return precoProduto;
	}

	/**	
	 * Focus Listener responsável por recalcular os valores dos percentuais de Desconto Subtotal e validar o desconto por usuário quando 
	 * o campo de valor liquido total ou campo de desconto subtotal perderem o foco em seus valores.
	 * 
	 */
	private class SubTotalFocusListener implements FocusListener {
		
		private final Map<UnicoNumberField, BigDecimal> mapValoresAnteriores = new HashMap<>();
		
		@Override
		public void focusGained(FocusEvent evento) {
			UnicoNumberField txt = (UnicoNumberField) evento.getComponent();
			mapValoresAnteriores.put(txt, txt.getValor());
		}

		@Override
		public void focusLost(FocusEvent evento) {
			
			UnicoNumberField txt = (UnicoNumberField) evento.getComponent();
			BigDecimal valorAnterior = mapValoresAnteriores.getOrDefault(txt, BigDecimal.ZERO);

			if(txt.equals(txtPercDescontoSubTotal)) {
				BigDecimal percDesconto = getTxtPercDescontoSubTotal().getValor();
				try {
					if (percDesconto.compareTo(valorAnterior) != 0) {
						Usuario usuarioDesconto = Desconto.getInstance().getDescontoPermitido(Contexto.getInstance().getSessao(),
								percDesconto, getTxtCliente().getEntidade());
						BigDecimal valorDesconto = Util.valorDesconto(baseDescontoSubTotal, percDesconto, 2);
						BigDecimal valorLiquido = totalProdutos.subtract(valorDesconto).setScale(2, RoundingMode.HALF_DOWN);;
						txt.setValidaComponenteAoGravar(false);
						showTotais(percDesconto, valorDesconto, valorLiquido);
						rateioDescontoSubTotal(getIdUsuario(usuarioDesconto));
						if(isUtilizaTabelaFinanciamento()) {
							limparDadosFinanciamento();
						}
						return;
					}
					if (percDesconto.compareTo(BigDecimal.ZERO) > 0) return;
					removeSubTotalItens();
					return;
				} catch (UnicoMensagemUsuarioException e) {
					txt.setValor(valorAnterior);
					txt.setValidaComponenteAoGravar(true);
					txt.grabFocus();
					UnicoTratamentoExcecao.tratarErro(e);
					return;
				}
			}
			
			if(txt.equals(txtDescontoSubTotal)) {
				
				BigDecimal valorDesconto = txt.getValor();
				BigDecimal valorLiquido = totalProdutos.subtract(valorDesconto).setScale(2, RoundingMode.HALF_DOWN);					
				BigDecimal percDesconto = Util.percentual(valorDesconto, baseDescontoSubTotal);
				
				try {
					if (valorAnterior.compareTo(txt.getValor()) != 0) {
						Usuario usuarioDesconto = Desconto.getInstance().getDescontoPermitido(Contexto.getInstance().getSessao(),
								percDesconto, getTxtCliente().getEntidade());
						getTxtPercDescontoSubTotal().setValidaComponenteAoGravar(false);
						showTotais(percDesconto, valorDesconto, valorLiquido);
						rateioDescontoSubTotal(getIdUsuario(usuarioDesconto));
						if(isUtilizaTabelaFinanciamento()) {
							limparDadosFinanciamento();
						}
						return;
					}					
					if (txt.getValor().compareTo(BigDecimal.ZERO) > 0) return;
					removeSubTotalItens();
					return;
				} catch (UnicoMensagemUsuarioException e) {
					txt.setValor(valorAnterior);					
					getTxtPercDescontoSubTotal().setValidaComponenteAoGravar(true);
					txt.grabFocus();
					UnicoTratamentoExcecao.tratarErro(e);
					return;
				}
			}
			if(txt.equals(txtValorLiquido)) {
				
				BigDecimal valorLiquido = txt.getValor();
				BigDecimal valorDesconto = totalProdutos.subtract(valorLiquido);
				BigDecimal percDesconto = Util.percentual(valorDesconto, baseDescontoSubTotal);
				
				try {
					if (valorAnterior.compareTo(txt.getValor()) != 0) {
						Usuario usuarioDesconto = Desconto.getInstance().getDescontoPermitido(Contexto.getInstance().getSessao(),
								percDesconto, getTxtCliente().getEntidade());
						getTxtPercDescontoSubTotal().setValidaComponenteAoGravar(false);
						showTotais(percDesconto, valorDesconto, valorLiquido);
						rateioDescontoSubTotal(getIdUsuario(usuarioDesconto));
						if(isUtilizaTabelaFinanciamento()) {
							limparDadosFinanciamento();
						}						
						return;
					}					
					if (txt.getValor().compareTo(BigDecimal.ZERO) > 0) return;
					removeSubTotalItens();
					return;
				} catch (UnicoMensagemUsuarioException e) {
					txt.setValor(valorAnterior);					
					getTxtPercDescontoSubTotal().setValidaComponenteAoGravar(true);
					txt.grabFocus();
					UnicoTratamentoExcecao.tratarErro(e);
					return;
				}				
			}						
		}
	}

	public DavView(final TipoDocumentoDAV tipoDocumentoDav, final Long idTransacao) {
		super();
		this.verificaAtacarejo(null);
		this.isHabilitadoPautaPrecoItem = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM);

		this.aplicaRegraPafEcf = FilialRN.getInstance().aplicaRegrasDoPafEcf(Contexto.getInstance().getSessao());
		this.aplicaRegraPafNfce = FilialRN.getInstance().aplicaRegrasDoPafNfce(Contexto.getInstance().getSessao());
		this.aplicaRegraPafEcfOuPafNfce = aplicaRegraPafEcf || aplicaRegraPafNfce;

		// Propriedades da filial que indicam se cada pauta de preço está ativa
		this.pauta1Ativa = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 6);
		this.pauta2Ativa = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 9);
		this.pauta3Ativa = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 12);
		this.pauta4Ativa = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 15);

		this.recalcularProdutos = Boolean.TRUE;
		this.tipoDocumento = tipoDocumentoDav;
		this.idTransacaoFinanceira = idTransacao;
		initComponents();

		if (this.isAcessoUsuario()) {
			if (tipoDocumentoDav == TipoDocumentoDAV.PREVENDA) {
				setComponentDefault(this.getTxtIdentificacao());
			} else {
				setComponentDefault(this.getTxtCliente());
			}
		} else {
			this.disableComponents();
			setComponentDefault(this.getComboCondPagto());
		}

		// Configura Acesso por teclas de Atalho
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F2, 0, this.getBtnInserir().getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F3, 0, this.getBtnAlterar().getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F4, 0, this.getBtnExcluir().getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F9, 0, this.getBtnDescontoItem().getActionPerformed());
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.IMPORTAR_COLETOR_DADOS)) {
			Janela.configuraTeclaAtalho(this, KeyEvent.VK_F5, 0, importarItensColetor());
		}
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F12, 0, this.getBtnCancelar().getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F11, 0, this.getBtnRepesagem().getActionPerformed());

		if (this.isUtilizaTabelaFinanciamento()) {
			getPanelDetalhe().getTabbedPane().addChangeListener((evento) -> {
				if (getPanelDetalhe().getTabbedPane().getSelectedComponent().getName()
						.equals(DavView.TAB_FINANCIAMENTO)) {
					try {
						getTxtValorBaseFinanciamento().setValor(getTxtValorLiquido().getValor());
						atualizarOpcoesFinanciamento();
					} catch (final UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
	}

	private void disableComponents() {
		SwingUtilities.invokeLater(() -> {
			getTxtPercDescontoSubTotal().setEnabled(Boolean.FALSE);
			getTxtDescontoSubTotal().setEnabled(Boolean.FALSE);
			getTxtValorLiquido().setEnabled(Boolean.FALSE);
		});
	}

	private void showTotais(final BigDecimal percDescontoSubTotal, final BigDecimal descontoSubTotal,
			final BigDecimal valorLiquido) {
		getTxtPercDescontoSubTotal().setValor(percDescontoSubTotal);
		getTxtDescontoSubTotal().setValor(descontoSubTotal);
		getTxtValorLiquido().setValor(valorLiquido);
		atualizaFinanceiro(true);
	}

	private void calculaPreco() {
		BigDecimal total;
		BigDecimal qtde = getTxtQtde().getValor();
		BigDecimal precoUnit = getTxtPrecoUnit().getValor();
		BigDecimal desconto = getTxtDesconto().getValor();
		BigDecimal precoSemDesconto = precoUnit.multiply(qtde);

		if (getComboTipoValorDescontoProduto().getSelectedIndex() == 0) {
			desconto = Util.valorDesconto(precoSemDesconto, desconto, 2);
		}

		total = precoSemDesconto.subtract(desconto);

		Produto p = getTxtProduto().getValor();

		IAT iatProd = null;

		if (p != null) {
			iatProd = p.getIat();
		}
		if (IAT.ARREDONDAMENTO.equals(iatProd)) {
			total = total.setScale(2, RoundingMode.HALF_EVEN);
		} else {
			total = total.setScale(2, RoundingMode.DOWN);
		}

		getTxtTotal().setValor(total);
	}

	private void atualizaDesconto() {
		BigDecimal desconto = Desconto.getInstance().atualizaDesconto(this.itemDav, getTxtQtde().getValor(),
				getTxtDesconto().getValor(), getComboTipoValorDescontoProduto());
		this.txtDesconto.setValor(desconto);
	}

	@Override
	public void eventoMostraFormPanel(Janela janela) {
		super.eventoMostraFormPanel(janela);
		getBtnCancelar().setVisible(this.tipoDocumento == TipoDocumentoDAV.PREVENDA);

		if (getTransacao().getModo() != 4) {
			final boolean permiteAlterarPreco = Contexto.getInstance().getUsuario().getPreferenciaUsuario()
					.isPermiteAlterarPreco();
			getTxtPrecoUnit().setEnabled(permiteAlterarPreco);
			limpaCamposItem(false);

			if (isVendaProgramadaEntregaFutura()
					&& !Util.longNullOuZero(Contexto.getInstance().getFilial().getIdFilialCdm())) {
				setFilialCombo(Contexto.getInstance().getFilial().getIdFilialCdm());
			}

			if ((getTransacao().getModo() == 1 || getTransacao().getModo() == 7)
					&& isVendaProgramadaEntregaFutura()) {
				getCbxTipoVenda().setEnabled(Boolean.FALSE);
				getComboFilialCDM().setEnabled(Boolean.FALSE);
			}
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 425)
				&& !Contexto.getInstance().getUsuario().isAdministrador()) {
			if (getTransacao().getModo() == 0) {
				getTxtVendedor()
						.setValor(Contexto.getInstance().getUsuario().getPreferenciaUsuario().getIdVendedorDav());
			}
			SwingUtilities.invokeLater(() -> getTxtVendedor().setEnabled(Boolean.FALSE));
		}
	}

	public BigDecimal getDescontoTotal() {
		return this.descontoProdutos;
	}

	public BigDecimal getValorLiquido() {
		return this.txtValorLiquido.getValor();
	}

	public BigDecimal getDescontoSubTotal() {
		return this.txtDescontoSubTotal.getValor();
	}

	public List<DavItem> getItens() {
		return getTableItens().getFonteDados();
	}

	public List<DavItem> getItensExcluidos() {
		return this.itensExcluidos;
	}

	public UnicoCheckBox getChkBrinde() {
		if (this.chkBrinde == null) {
			this.chkBrinde = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
			this.chkBrinde.setEnabled(podeDarBrinde());
			this.chkBrinde.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent evento) {
					if (evento.getKeyCode() == KeyEvent.VK_ENTER) {
						try {
							addItemDav(Boolean.FALSE);
						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						}
					}
				}
			});
		}
		return this.chkBrinde;
	}

	public Boolean podeDarBrinde() {
		return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.BRINDE)
				&& Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteDarBrindes();
	}

	public UnicoDateTimeField getEditDataEntrega() {
		if (this.editDataEntrega == null) {
			this.editDataEntrega = new UnicoDateTimeField(XorStringDecoderA.decryptWithFixedKey(""));
			this.editDataEntrega.addValidador((origem, valor) -> {
				if (this.isVendaProgramadaEntregaFutura() && !Util.stringNullOrEmpty(valor)
						&& getEditDataEmissao().getLocalDate() != null) {
					LocalDate dataEntrega = DataHoraFactory.string2LocalDate(valor, "");
					if (dataEntrega != null && dataEntrega.isBefore(getEditDataEmissao().getLocalDate())) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
								XorStringDecoderA.decryptWithFixedKey(""));
					}
				}
			});
		}
		return this.editDataEntrega;
	}

	public UnicoDateField getEditDataEmissao() {
		if (this.editDataEmissao == null) {
			this.editDataEmissao = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			this.editDataEmissao.setValorDefault(DataHoraFactory.getData());
		}
		return this.editDataEmissao;
	}

}
