package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.regranegocio.AbstractFaturamentoItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;
import br.telnerio.desktop.view.JanelaDetalheCampo;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.math.BigDecimal;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public abstract class AbstractFaturamentoViewItens<E extends AbstractFaturamentoItem, V extends AbstractFaturamentoView, RN extends AbstractFaturamentoItemRN> extends UnicoPanel {

    /*itens da nota*/

    private UnicoTextField txtInformacaoAdicionalProduto;
    private UnicoButton btnDetalhe;
    private UnicoNumberField txtPrecoUltimaVenda;
    private UnicoTextField editNumeroPedidoCliente;
    private UnicoComboBoxPautaPreco comboPautaPrecoItem;
    private UnicoTextField txtNumeroPedidoCompraProduto;
    private UnicoTextField txtNumeroItemPedidoCompraProduto;
    private UnicoTextField txtChaveNfeRecebidaExportacao;
    private UnicoCheckBox chkBrinde;
    private UnicoNumberField txtPrecoUnit;
    private UnicoNumberField txtSaldo;
    private UnicoNumberField txtSaldoPrevisto;
    private UnicoQuantidadeField txtQtde;
    private UnicoComboBox comboTipoValorDescontoProduto;
    private UnicoNumberField txtDesconto;
    private UnicoNumberField txtTotal;
    private UnicoQuantidadeField txtQtdeProdutoTributavel;
    E item;

    public UnicoQuantidadeField getTxtQtdeProdutoTributavel() {
        if (txtQtdeProdutoTributavel == null) {
            txtQtdeProdutoTributavel = new UnicoQuantidadeField(15, 4, XorStringDecoderA.decode(""));
            txtQtdeProdutoTributavel.setEnabled(false);
            txtQtdeProdutoTributavel.setValidaComponenteAoGravar(false);
        }
        return txtQtdeProdutoTributavel;
    }

    public UnicoTextField getTxtInformacaoAdicionalProduto() {
        if (txtInformacaoAdicionalProduto == null) {
            txtInformacaoAdicionalProduto = new UnicoTextField(500, XorStringDecoderA.decode("")) {

                @Override
                public void setVisible(boolean aFlag) {
                    super.setVisible(aFlag);
                    getBtnDetalhe().setVisible(aFlag);
                }

                @Override
                public void setEnabled(boolean enabled) {
                    super.setEnabled(enabled);
                    getBtnDetalhe().setEnabled(enabled);
                }
            };
        }
        return txtInformacaoAdicionalProduto;
    }

    public UnicoButton getBtnDetalhe() {
        if (btnDetalhe == null) {
            btnDetalhe = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
            btnDetalhe.setFocusable(false);
            btnDetalhe.addActionListener(evento -> {
                JanelaDetalheCampo campo;
                campo = new JanelaDetalheCampo(getTxtInformacaoAdicionalProduto().getText(), 500);
                campo.setVisible(true);
                if (campo.isOk()) {
                    getTxtInformacaoAdicionalProduto().setText(campo.getTextoDetalhe());
                }
            });
        }
        return btnDetalhe;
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
                public void focusLost(FocusEvent e) {
                    if (!comboPautaPrecoItem.getValor().equals(idPautaAnterior)) {
                        if (getTxtProduto().getValor() != null) {
                            executaTrocaDeUnidadeMedida();
                        }
                    }
                }
            });
        }
        return comboPautaPrecoItem;
    }

    public UnicoNumberField getTxtSaldo() {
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

    public UnicoNumberField getTxtPrecoUnit() {
        if (txtPrecoUnit == null) {
            txtPrecoUnit = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtPrecoUnit.setEnabled(Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteAlterarPreco());
            txtPrecoUnit.setValidaComponenteAoGravar(false);
            txtPrecoUnit.addKeyListener(getListenerCalcularDesconto());
            txtPrecoUnit.addFocusListener(new FocusAdapter() {

                BigDecimal precoUnitarioAtual = BigDecimal.ZERO;

                @Override
                public void focusGained(FocusEvent e) {
                    super.focusGained(e);
                    this.precoUnitarioAtual = txtPrecoUnit.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    super.focusLost(evento);
                    if (Util.isTemporary(evento)) {
                        return;
                    } else {
                        if (this.precoUnitarioAtual.compareTo(txtPrecoUnit.getValor()) != 0) {
                            if (item == null || Util.longNullOuZero(item.getIdEntidadeDesconto())) {
                                getTxtDesconto().setValor(BigDecimal.ZERO);
                            }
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
        return txtPrecoUnit;
    }

    private UnicoNumberField getTxtPrecoUltimaVenda() {
        if (txtPrecoUltimaVenda == null) {
            txtPrecoUltimaVenda = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtPrecoUltimaVenda.setDica(XorStringDecoderA.decode(""));
            txtPrecoUltimaVenda.setEnabled(false);
        }
        return txtPrecoUltimaVenda;
    }

    public UnicoQuantidadeField getTxtQtde() {
        if (txtQtde == null) {
            txtQtde = new UnicoQuantidadeField("", XorStringDecoderA.decode(""));
            txtQtde.setValidaComponenteAoGravar(false);
            txtQtde.setValorDefault(BigDecimal.ONE);
            txtQtde.setComportamentoAtual(1);
            txtQtde.addKeyListener(getListenerCalcularDesconto());
            txtQtde.addFocusListener(new FocusAdapter() {
                BigDecimal valor = BigDecimal.ZERO;

                public void focusGained(FocusEvent evento) {
                    this.valor = txtQtde.getValor();
                }

                public void focusLost(FocusEvent evento) {
                    try {
                        if (Util.isTemporary(evento)) {
                            return;
                        } else {
                            if (valor.compareTo(txtQtde.getValor()) != 0) {
                                calcularImpostos();
                                atualizarStatusComponentesItens();
                            }
                        }
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return txtQtde;
    }

    public UnicoComboBox getComboTipoValorDescontoProduto() {
        if (comboTipoValorDescontoProduto == null) {
            comboTipoValorDescontoProduto = new UnicoComboBox(XorStringDecoderA.decode(""));
            comboTipoValorDescontoProduto.addItem(XorStringDecoderA.decode(""));
            comboTipoValorDescontoProduto.addItem(XorStringDecoderA.decode(""));
            comboTipoValorDescontoProduto.setVerifyInputWhenFocusTarget(false);
            comboTipoValorDescontoProduto.setValorDefault(0);
            comboTipoValorDescontoProduto.addFocusListener(new FocusAdapter() {
                Integer valor = null;

                public void focusGained(FocusEvent evento) {
                    valor = comboTipoValorDescontoProduto.getSelectedIndex();
                }

                public void focusLost(FocusEvent evento) {
                    try {
                        if (Util.isTemporary(evento)) {
                            return;
                        } else {
                            if (valor.intValue() != comboTipoValorDescontoProduto.getSelectedIndex()) {
                                getTxtDesconto().setValor(BigDecimal.ZERO);
                                atualizaDesconto();
                                calcularImpostos();
                                atualizarStatusComponentesItens();
                            }
                        }
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
            comboTipoValorDescontoProduto.addItemListener(evento -> {
                if (evento.getStateChange() == ItemEvent.SELECTED && txtDesconto != null) {
                    if (getComboTipoValorDescontoProduto().getSelectedIndex() == 0) {
                        txtDesconto.setTamanho(4);
                    } else {
                        if (getComboTipoValorDescontoProduto().getSelectedIndex() == 1) {
                            txtDesconto.setTamanho(12);
                        }
                    }
                }
            });
        }
        return comboTipoValorDescontoProduto;
    }

    public UnicoTextField getTxtNumeroPedidoCompraProduto() {
        if (txtNumeroPedidoCompraProduto == null) {
            txtNumeroPedidoCompraProduto = new UnicoTextField(15, XorStringDecoderA.decode(""));
        }
        return txtNumeroPedidoCompraProduto;
    }

    public UnicoTextField getTxtNumeroItemPedidoCompraProduto() {
        if (txtNumeroItemPedidoCompraProduto == null) {
            txtNumeroItemPedidoCompraProduto = new UnicoTextField(6, XorStringDecoderA.decode(""));
            txtNumeroItemPedidoCompraProduto.setApenasNumeros(true);
        }
        return txtNumeroItemPedidoCompraProduto;
    }

    public UnicoTextField getTxtChaveNfeRecebidaExportacao() {
        if (txtChaveNfeRecebidaExportacao == null) {
            txtChaveNfeRecebidaExportacao = new UnicoTextField(44, XorStringDecoderA.decode(""));
            txtChaveNfeRecebidaExportacao.setVisible(false);
        }
        return txtChaveNfeRecebidaExportacao;
    }

    public UnicoNumberField getTxtDesconto() {
        if (txtDesconto == null) {
            txtDesconto = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtDesconto.setValidaComponenteAoGravar(false);
            txtDesconto.setComportamentoAtual(2);
            txtDesconto.setPermiteSairCampoQuandoInvalido(false);
            txtDesconto.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    this.valor = txtDesconto.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    super.focusLost(evento);
                    if (Util.isTemporary(evento)) {
                        return;
                    } else {
                        try {
                            if (valor.compareTo(txtDesconto.getValor()) != 0) {
                                validaDesconto();
                                calcularImpostos();
                                atualizarStatusComponentesItens();
                            }
                        } catch (UnicoMensagemUsuarioException e) {
                            zerarDescontoDoItem();
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                    }
                }
            });
            txtDesconto.addKeyListener(getListenerCalcularDesconto());
        }
        return txtDesconto;
    }

    private void zerarDescontoDoItem() {
        SwingUtilities.invokeLater(() -> {
            try {
                this.txtDesconto.setValor(BigDecimal.ZERO);
                this.txtDesconto.grabFocus();
                calcularImpostos();
                atualizarStatusComponentesItens();
            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            }

        });
    }

    public UnicoNumberField getTxtTotal() {
        if (txtTotal == null) {
            txtTotal = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtTotal.setEnabled(false);
            txtTotal.addFocusListener(new FocusAdapter() {

                BigDecimal valor = null;

                public void focusGained(FocusEvent evento) {
                    this.valor = txtTotal.getValor();
                }

                public void focusLost(FocusEvent evento) {
                    try {
                        if (Util.isTemporary(evento)) {
                            return;
                        } else {
                            if (valor.compareTo(txtTotal.getValor()) != 0) {
                                calcularImpostos();
                                atualizarStatusComponentesItens();
                            }
                        }
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return txtTotal;
    }

    public UnicoTextField getEditNumeroPedidoCliente() {
        if (editNumeroPedidoCliente == null) {
            editNumeroPedidoCliente = new UnicoTextField(20, XorStringDecoderA.decode(""));
        }
        return editNumeroPedidoCliente;
    }

    public UnicoCheckBox getChkBrinde() {
        if (chkBrinde == null) {
            chkBrinde = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            chkBrinde.setEnabled(podeDarBrinde());
            chkBrinde.addItemListener(evento -> {
                try {
                    setarCfopBrinde();
                    UtilDesktop.setFocoNoProximoComponente(getChkBrinde());
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return chkBrinde;
    }

    private void setarCfopBrinde() throws UnicoMensagemUsuarioException {
        if (item != null && chkBrinde.isSelected() && getFaturamentoView().isCalcularImpostos() && !getFaturamentoView().utilizaOperacaoFiscal()) {
            NaturezaOperacao naturezaOperacaoAtual;
            if (!Util.longNullOuZero(getComboNaturezaOperacaoProduto().getValorLong()) && (naturezaOperacaoAtual = CacheSistema.getInstance().getNaturezaOperacao(getComboNaturezaOperacaoProduto().getValorLong())) != null
                    && naturezaOperacaoAtual.getCodigo().length() >= 4 && naturezaOperacaoAtual.getCodigo().startsWith(XorStringDecoderA.decode(""), 1)) {
                return;
            }
            String uf = Contexto.getInstance().getFilial().getEstado();
            String ufDest = "";
            Entidade entidade;
            if ((entidade = getFaturamentoView().getTxtCliente().getEntidade()) != null) {
                Estado estado = CacheSistema.getInstance().getEstado(entidade.getEndereco().getIdEstado());
                if (estado != null) {
                    ufDest = estado.getCodigo();
                }
            }
            String preCfop = NaturezaOperacaoRN.getInstance().getPrefixoCodigoCfop(TipoMovimento.SAIDA, uf, ufDest);
            NaturezaOperacao novaNatOperacao;
            if ((novaNatOperacao = NaturezaOperacaoRN.getInstance().buscarPorDigitosIniciais(preCfop + XorStringDecoderA.decode(""))) != null) {
                getComboNaturezaOperacaoProduto().setValor(novaNatOperacao.getId());
                calcularImpostos();
                atualizarStatusComponentesItens();
            }
        }
    }

}
