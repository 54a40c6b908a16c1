package br.telnerio.desktop.modulo.pvdav.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCepComponente;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.UnicoUnidadeMedidaEmbalagemComboBox;
import br.telnerio.desktop.modulo.vendas.regranegocio.Desconto;
import br.telnerio.desktop.modulo.vendas.ww.InterfaceDocumentoConferencia;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class DavView extends UnicoFormPanel<Dav> implements InterfaceDocumentoConferencia {
	private final boolean aplicaRegraPafEcfOuPafNfce;

    private UnicoCepComponente txtCEPEntrega;
    private UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedida;
    private UnicoComboBoxPautaPreco comboPautaPreco;
    private UnicoComboBoxPautaPreco comboPautaPrecoItem;
    private UnicoButton btnGravaProduto;
    private UnicoNumberField txtDesconto;
    private UnicoQuantidadeField txtQtde;
    private UnicoNumberField txtPrecoUnit;
    private UnicoNumberField txtDocumento;
    private DavItem itemDav;
    private DavItem itemDavCliente;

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

}
