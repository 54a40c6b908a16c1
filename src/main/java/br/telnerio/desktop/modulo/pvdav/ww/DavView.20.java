package br.telnerio.desktop.modulo.pvdav.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.FamiliaProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.QuantidadeCampoExtra;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.pojo.pvdav.DavItemSerie;
import br.telnerio.commons.domain.regranegocio.FamiliaProdutoPautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.ProdutoPautaPrecoRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoExtraComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.modulo.produto.ww.GradeManager;
import br.telnerio.desktop.modulo.vendas.ww.ControleLiberacaoPorUsuarioSupervisor;
import br.telnerio.desktop.modulo.vendas.ww.InterfaceDocumentoConferencia;
import br.telnerio.desktop.modulo.vendas.ww.JanelaNumeroSerie;
import br.telnerio.desktop.modulo.vendas.ww.LabelQuantidadePorUnidadeMedida;
import br.telnerio.desktop.modulo.vendas.ww.VerificaDocumentosAtrasadosNaVenda;
import br.telnerio.desktop.modulo.vendas.ww.VerificaMensagemClienteNaVenda;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import unnamed.XorStringDecoderA;

/**
 *
 * DAV VIEW.
 *
 *
 */
public class DavView extends UnicoFormPanel<Dav> implements InterfaceDocumentoConferencia {

    private final TipoDocumentoDAV tipoDocumento;

    private static TipoValorPreco tipoValorPreco;

    private SubTotalFocusListener subTotalFocusListener;

    private UnicoButton btnVariacoes;

    private UnicoButton btnNumeroSerie;

    private LabelQuantidadePorUnidadeMedida pedidoQuantidadeItens;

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

    private ControleLiberacaoPorUsuarioSupervisor controleLiberacaoPorUsuarioSupervisor;

    public ControleLiberacaoPorUsuarioSupervisor getControleLiberacaoPorUsuarioSupervisor() {
        if (this.controleLiberacaoPorUsuarioSupervisor == null) {
            this.controleLiberacaoPorUsuarioSupervisor = new ControleLiberacaoPorUsuarioSupervisor();
        }
        return this.controleLiberacaoPorUsuarioSupervisor;
    }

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

}
