package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.SaldoFiscal;
import br.telnerio.commons.domain.pojo.SaldoFiscalBaixa;
import br.telnerio.commons.domain.pojo.enuns.StatusPrecoCompra;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoContribuinteNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.SaldoFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.edi.ww.JanelaImportaDadosColetor;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JLabel;

import unnamed.XorStringDecoderA;

public class NotaFiscalViewProduto extends UnicoFormPanel {

    private UnicoTableBotoesPanel tableBotoesPanelProduto;

    private NotaFiscalItem itemAtual;

    private UnicoButton btnEditarKit;

    private UnicoButton btnNotaTerceiros;

    private UnicoNumberField txtTotalBrutoProdutos;
    
    private UnicoTextField txtNumeroDrawback;

    public UnicoTextField getTxtNumeroDrawback() {
        if (txtNumeroDrawback == null) {
            txtNumeroDrawback = new UnicoTextField(20, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtNumeroDrawback;
    }

    private List<UnicoButton> getBotoesProduto() {
        List<UnicoButton> botoes = new ArrayList();
        botoes.add(getBtnInserirProduto());
        botoes.add(getBtnAlterarProduto());
        botoes.add(getBtnExcluirProduto());
        if ((getNotaFiscalView().isNotaEntrada() || getNotaFiscalView().isTransferencia())
                && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECIFICAO)
                && !isGestaoCustoPreco()) {
            botoes.add(getBtnComporPrecoProduto());
        }

        if (isGestaoCustoPreco() && getNotaFiscalView().isNotaEntrada()) {
            botoes.add(getBtnEmbalagem());
        }

        botoes.add(getBtnDescontoProduto());
        if (KitRN.getInstance().isKitAtivoSistema()) {
            botoes.add(getBtnEditarKit());
        }

        if (getNotaFiscalView().isNotaEntrada() && ModuloManager.getInstance().isAtivo(Modulo.COMPRAS)) {
            botoes.add(getBtnRelacionarPedidoCompra());
        }

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            botoes.add(getBtnNotaTerceiros());
        }
        botoes.add(getBtnVerEanReferencia());
        botoes.add(getBtnRecalcularImpostos());
        return botoes;
    }

    private boolean isGestaoCustoPreco() {
        return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO);
    }

    public UnicoTableBotoesPanel getTableBotoesPanelProduto() {
        if (tableBotoesPanelProduto == null) {
            tableBotoesPanelProduto = new UnicoTableBotoesPanel();
            tableBotoesPanelProduto.setLarguraPadraoBotao(110);
            tableBotoesPanelProduto.setTable(getTableProduto());

            // Half the document pane height, with a fixed height for small screens
            int altura = Launcher.getLauncher().getJanelaPrincipal().getHeightDocumentPane() / 2;
            if (altura < 290) {
                altura = 260;
            }

            tableBotoesPanelProduto.setPreferredSize(new Dimension(Launcher.getLauncher().getJanelaPrincipal().getWidthDocumentPane() - 50, altura));
            tableBotoesPanelProduto.setQuantidadeBotoesVisiveis(6);
            for (UnicoButton botao : getBotoesProduto()) {
                tableBotoesPanelProduto.addBotao(botao);
            }

            UnicoPanel rodapePanel = new UnicoPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));
            rodapePanel.add(new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")));
            rodapePanel.add(getTxtTotalBrutoProdutos());
            adicionarLegendasPrecoCompra(rodapePanel);
            tableBotoesPanelProduto.setRodape(rodapePanel);
        }

        return tableBotoesPanelProduto;
    }

    private void adicionarLegendasPrecoCompra(UnicoPanel rodapePanel) {
        if (getNotaFiscalView().isNotaEntrada() && !isGestaoCustoPreco() && ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.IDENTIFICAR_MUDANCA_PRECO_NF_ENTRADA)) {
            Dimension size = new Dimension(50, 50);
            for (StatusPrecoCompra status : StatusPrecoCompra.values()) {
                addLegenda(rodapePanel, status.getDescricao(), status.getCor(), size);
            }
        }
    }

    private void addLegenda(UnicoPanel rodapePanel, String descricao, Color cor, Dimension size) {
        UnicoPanel panelNovoProduto = new UnicoPanel(new FlowLayout(FlowLayout.RIGHT));
        panelNovoProduto.setBackground(cor);
        panelNovoProduto.setSize(size);
        rodapePanel.add(panelNovoProduto);
        rodapePanel.add(new JLabel(descricao));
    }

    public UnicoNumberField getTxtTotalBrutoProdutos() {
        if (txtTotalBrutoProdutos == null) {
            txtTotalBrutoProdutos = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtTotalBrutoProdutos.setEnabled(false);
            txtTotalBrutoProdutos.setPreferredSize(new Dimension(100, 20));
        }
        return txtTotalBrutoProdutos;
    }

    public UnicoButton getBtnNotaTerceiros() {
        if (btnNotaTerceiros == null) {
            btnNotaTerceiros = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
            btnNotaTerceiros.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnNotaTerceiros.addActionListener(evento -> chamaJanelaEstoqueTerceiros());
        }
        return btnNotaTerceiros;
    }

    public void chamaJanelaEstoqueTerceiros() {
        NotaFiscalItem itemNotaSelecionado = getTableProduto().getObjetoSelecionado();
        if (itemNotaSelecionado != null) {
            JanelaPromptNotaFiscalItem dialog = new JanelaPromptNotaFiscalItem(itemNotaSelecionado.getIdNotaFiscalItemTerceiros());
            dialog.setVisible(true);

            if (dialog.isOk()) {
                NotaFiscalItem itemSelecionado = dialog.getItemSelecionado();

                Long idItem = null;
                String nota = null;
                String entidade = null;

                if (itemSelecionado != null) {
                    idItem = itemSelecionado.getId();

                    NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(itemSelecionado.getIdnotafiscal());
                    if (notaFiscal != null) {
                        nota = notaFiscal.getNumeroNotaFiscal();
                        entidade = notaFiscal.getRazaoSocial();
                    }
                }

                itemNotaSelecionado.setIdNotaFiscalItemTerceiros(idItem);
                itemNotaSelecionado.setEntidadeNotaFiscalTerceiros(entidade);
                itemNotaSelecionado.setNumeroNotaFiscalTerceiros(nota);
            }
        }

    }

    public void chamaJanelaSaldoFiscal() throws UnicoMensagemUsuarioException {
        if (!getNotaFiscalView().utilizaSaldoFiscal()) {
            return;
        }

        boolean clienteSelecionado = !Util.longNullOuZero(getNotaFiscalView().getPanelCabecalho().getComboCliente().getValor());
        if (!clienteSelecionado || getNotaFiscalView().utilizaOperacaoFiscal()) {
            return;
        }

        List<SaldoFiscalBaixa> baixasExistentes = new ArrayList<>();
        if (getTableProduto().getRowCount() > 0) {
            for (NotaFiscalItem it : getTableProduto().getFonteDados()) {
                if (it.getSaldoFiscalBaixa() != null) {
                    baixasExistentes.add(it.getSaldoFiscalBaixa());
                }
            }
        }

        JanelaBaixaSaldoFiscal dialog = new JanelaBaixaSaldoFiscal(
                getNotaFiscalView().getPanelCabecalho().getComboCliente().getValor(),
                baixasExistentes,
                getNotaFiscalView().getObjetoOriginal() != null ? getNotaFiscalView().getObjetoOriginal().getId() : null
        );
        dialog.setVisible(true);
        if (dialog.isOk()) {
            // Items from earlier fiscal balance write-offs are replaced by the new selection
            List<NotaFiscalItem> itensASeremRemovidos = new ArrayList();

            if (getTableProduto().getRowCount() > 0) {
                for (NotaFiscalItem item : getTableProduto().getFonteDados()) {
                    if (item.getSaldoFiscalBaixa() != null) {
                        itensASeremRemovidos.add(item);
                    }
                }
            }

            getTableProduto().getFonteDados().removeAll(itensASeremRemovidos);
            getTableProduto().fireTableDataChanged();

            List<SaldoFiscalBaixa> baixas = dialog.getBaixas();
            for (SaldoFiscalBaixa it : baixas) {
                Produto prod = CacheSistema.getInstance().getProduto(it.getIdProduto());
                if (prod != null) {

                    carregaDadosItem(prod, false, false, false);
                    SaldoFiscal saldoFiscal = SaldoFiscalRN.getInstance().buscarPorId(it.getIdSaldoFiscal());
                    NotaFiscalItem notaItem;
                    if (saldoFiscal != null && (notaItem = NotaFiscalItemRN.getInstance().buscarPorId(saldoFiscal.getIdNotaFiscalItemEntrada())) != null) {

                        itemAtual.setPrecoUnitario(notaItem.getPrecoUnitario());
                        if (notaItem.getPercentualDesconto() != null && notaItem.getPercentualDesconto().compareTo(BigDecimal.ZERO) > 0) {
                            itemAtual.setPercentualDesconto(notaItem.getPercentualDesconto());
                            itemAtual.setDesconto(Util.valorDesconto(notaItem.getPrecoUnitario().multiply(it.getQuantidadeBaixada()), notaItem.getPercentualDesconto(), 2));
                        }
                    }

                    itemAtual.setQuantidade(it.getQuantidadeBaixada());
                    itemAtual.setIdCfop((Long)getNotaFiscalView().getPanelCabecalho().getComboNaturezaOperacao().getValor());
                    String cfop = (String)getNotaFiscalView().getPanelCabecalho().getComboNaturezaOperacao().getValorFromColuna(1);
                    itemAtual.setCfop(cfop);
                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TRIBUTACAO_ESPECIAL) && cfop != null && cfop.startsWith(XorStringDecoderA.decryptWithFixedKey("")) && !getNotaFiscalView().utilizaOperacaoFiscal()) {
                        itemAtual.setTributacaoEspecial(cfop);
                    }

                    itemAtual.setSaldoFiscalBaixa(it);
                    calcularImpostos(TipoCalculoImposto.CST_IPI, itemAtual);
                    getTableProduto().adicionar(itemAtual);
                }

                limpaCamposProduto(true);
            }

            getNotaFiscalView().getPanelCabecalho().getComboCliente().setEnabled(baixas.size() == 0);
            getNotaFiscalView().getPanelCabecalho().getChkEmissao().setEnabled(baixas.size() == 0);
            getNotaFiscalView().getPanelSubTotal().totalizaValores();
            getNotaFiscalView().getPanelTransportadora().atualizarPesoVolumeNotaFiscal();
        }
    }

    public void importarDoColetorDeDados() throws UnicoMensagemUsuarioException {
        limpaCamposProduto(false);

        ParametrosNotaFiscalInterface parametrosNotaFiscalInterface = getNotaFiscalView().getParametrosNotaFiscal();
        if (parametrosNotaFiscalInterface == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), getNotaFiscalView().utilizaOperacaoFiscal() ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""));
        }

        if (Util.longNullOuZero(getNotaFiscalView().getPanelCabecalho().getComboCliente().getValor())) {
        	throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), getNotaFiscalView().isTransferencia() ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""));
        }

        JanelaImportaDadosColetor dialog = new JanelaImportaDadosColetor(
                NotaFiscalItem.class,
                getNotaFiscalView().getPanelCabecalho().getComboCondPagto().getValorLong(),
                getNotaFiscalView().getPanelCabecalho().getComboPautaPreco().getValor(),
                parametrosNotaFiscalInterface.getTipoValorPreco()
        );

        dialog.setVisible(true);
        if (dialog.isOk()) {
        	TipoContribuinteNotaFiscal comboTipoContribuinte = (TipoContribuinteNotaFiscal) getNotaFiscalView().getPanelCabecalho().getComboTipoContribuinte().getValor();
        	Entidade entidadeDestinatario = getNotaFiscalView().getPanelCabecalho().getComboCliente().getEntidade();
            boolean transferencia = getNotaFiscalView().isTransferencia();
            LocalDate dataEmissao = getNotaFiscalView().getPanelCabecalho().getDataEmissao();
            String codigoEstado = "";
            Estado estado = null;
            if (!Util.longNullOuZero(getNotaFiscalView().getPanelCabecalho().getComboEstado().getValorLong())) {
                estado = CacheSistema.getInstance().getEstado(getNotaFiscalView().getPanelCabecalho().getComboEstado().getValorLong());
                if (estado != null) {
                    codigoEstado = estado.getCodigo();
                }
            }

            List<NotaFiscalItem> itens = NotaFiscalItemRN.getInstance().processarItensColetor(
                    Contexto.getInstance().getFilial(),
                    getNotaFiscalView().getTipoDocumento(),
                    parametrosNotaFiscalInterface,
                    getNotaFiscalView().utilizaOperacaoFiscal(),
                    dialog.getListaNotaFiscalItens(), comboTipoContribuinte != null ? comboTipoContribuinte.getTipoContribuinte() : null,
                    codigoEstado,
                    getNotaFiscalView().getTipoEmissaoNotaFiscal(),
                    getNotaFiscalView().getPanelCabecalho().getTxtCNPJ().getValorString(), entidadeDestinatario, transferencia, dataEmissao, getNotaFiscalView().getOrigemNotaImportada());

            for (NotaFiscalItem item : itens) {
                getTableProduto().adicionar(item);
            }

            getNotaFiscalView().getPanelSubTotal().totalizaValores();
            getNotaFiscalView().getPanelTransportadora().atualizarPesoVolumeNotaFiscal();
        }
    }

    public UnicoButton getBtnEditarKit() {
        if (btnEditarKit == null) {
            btnEditarKit = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
            btnEditarKit.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnEditarKit.addActionListener(evento -> {
                try {
                    chamaJanelaEditorKit();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
            Janela.configuraTeclaAtalho(this, KeyEvent.VK_F7, 0, btnEditarKit.getActionPerformed());
        }
        return btnEditarKit;
    }
}
