package br.telnerio.desktop.modulo.compras.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.time.LocalDate;

import javax.swing.JTable;

import unnamed.XorStringDecoderA;

public class PedidoCompraView extends UnicoFormPanel<PedidoCompra> {
    
    private Long ultimoIdProdutoSelecionado = 0L;
    private int idItem = -1;

    private PedidoCompraItem itemPedido;

    private UnicoCheckBox chkBrinde;
    private UnicoEntidadeComponente comboComprador;
    private UnicoDateField editDataEmissao;
    private UnicoTable<PedidoCompraItem> tableItens;
    private UnicoNumberField txtDocumento;
    private UnicoTextArea txtObs;
    private UnicoNumberField txtPrecoUnit;
    private UnicoPromptTextFieldProduto txtProduto;
    private UnicoQuantidadeField txtQtde;

    private final boolean calcularImpostos;

    private void validarData() throws UnicoMensagemUsuarioException {
        LocalDate data;
        if ((data = getEditDataFaturamento().getLocalDate()) != null) {
            if (getEditDataEmissao().getLocalDate() != null && data.compareTo(getEditDataEmissao().getLocalDate()) < 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }
            if (getDateComboBoxPrevisaoEntrega().getLocalDate() != null && data.compareTo(getDateComboBoxPrevisaoEntrega().getLocalDate()) > 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }
        }
    }

    public UnicoTextArea getTxtObs() {
        if (txtObs == null) {
            txtObs = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
            txtObs.setColumns(20);
            txtObs.setRows(4);
            txtObs.setBorder(null);
        }
        return txtObs;
    }

    public UnicoNumberField getTxtDocumento() {
        if (txtDocumento == null) {
            txtDocumento = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
            txtDocumento.setEditavel(false);
            txtDocumento.setCampoNaoConfiguravel(true);
        }
        return txtDocumento;
    }

    public UnicoDateField getEditDataEmissao() {
        if (editDataEmissao == null) {
            editDataEmissao = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
            editDataEmissao.setObrigatorio(true);
            editDataEmissao.setValorDefault(DataHoraFactory.getData());
        }
        return editDataEmissao;
    }

    public UnicoTable<PedidoCompraItem> getTableItens() {
        if (tableItens == null) {
            tableItens = new UnicoTable<PedidoCompraItem>(getColunasTable()) {
                @Override
                public Object getValueAt(int row, int column) {
                    if (PedidoCompraView.this.calcularImpostos) {
                        if (column == 16) {
                            if (super.getValueAt(row, column).equals(1)) {
                                return XorStringDecoderA.decryptWithFixedKey("");
                            }
                            return XorStringDecoderA.decryptWithFixedKey("");
                        }
                    } else if (column == 7) {
                        if (super.getValueAt(row, column).equals(1)) {
                            return XorStringDecoderA.decryptWithFixedKey("");
                        }
                        return XorStringDecoderA.decryptWithFixedKey("");
                    }
                    return super.getValueAt(row, column);
                }
            };
            tableItens.getTableHeader().setReorderingAllowed(false);
            tableItens.getSelectionModel().addListSelectionListener(e -> {
                if (tableItens.getSelectedRow() >= 0) {
                    getBtnAlterar().setEnabled(getTransacao().getModo() != 4);
                    getBtnExcluir().setEnabled(getTransacao().getModo() != 4);
                    exibeBotaoDetalhes();
                }
            });
            tableItens.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evento) {
                    exibeBotaoDetalhes();
                    if (evento.getClickCount() == 2 && getTransacao().isTranscaoEditavel()) {
                    	try {
                    		carregaItemCompraParaAlterar();
                        } catch (UnicoMensagemUsuarioException e) {
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                    }
                }
            });
            tableItens.setPreferredScrollableViewportSize(new Dimension(900, 90));
            tableItens.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }
        return tableItens;
    }

    public UnicoEntidadeComponente getComboComprador() {
        if (comboComprador == null) {
            comboComprador = new UnicoEntidadeComponente(TipoEntidade.COMPRADOR);
        }
        return comboComprador;
    }

    public UnicoPromptTextFieldProduto getTxtProduto() {
        if (txtProduto == null) {
            txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO, TipoEmbalagem.COMPRA);
            txtProduto.setValidaComponenteAoGravar(false);
            txtProduto.setObrigatorio(true);
            txtProduto.setPermiteSairCampoComEnterTabQuandoInvalido(false);
            txtProduto.addPromptListener(produto -> {
                if (produto != null && !produto.getId().equals(ultimoIdProdutoSelecionado)) {
                    if (produto.isInativo()) {
                    	throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                    }

                    if (calcularImpostos) {
                        if (getComboFornecedor().getValor() == null) {
                            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                            limpaCamposItem();
                            return;
                        }

                        if (getComboNaturezaOperacao().getValor() == null) {
                            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                            limpaCamposItem();
                            return;
                        }

                        if (TipoRegistroProduto.SERVICO.equals(produto.getTipo())) {
                            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                            limpaCamposItem();
                            return;
                        }
                    }
                    carregaItem(produto);

                    if (txtProduto.getPeso().compareTo(BigDecimal.ZERO) > 0) {
                        txtQtde.setValor(txtProduto.getPeso());
                    }
                }
                if (produto != null && produto.isPossuiVariacao() && getComboUnidadeMedida().getItemCount() > 1) {
                    getComboUnidadeMedida().setEnabled(true);
                    UtilDesktop.setFocoNoComponente(getComboUnidadeMedida());
                }
                ultimoIdProdutoSelecionado = produto != null ? produto.getId().longValue() : 0L;
            });
        }
        return txtProduto;
    }

    private void carregaItem(Produto produto) throws UnicoMensagemUsuarioException {
        boolean carregarCampos = true;
        if (produto != null) {
            getTxtPrecoUnit().setCasasDecimais(ProdutoRN.getInstance().getCasasDecimaisCusto(produto.getId()));
            getTxtQtde().setCasasDecimais(UnidademedidaRN.getInstance().getCasasDecimais(produto.getIdUnidadeMedida()));
            getTxtQtde().setPesavel(produto.isPesavel());

            boolean carregarCamposUnidades = true;
            if (idItem > -1) {
                if (itemPedido.getIdProduto().equals(produto.getId())) {
                    carregarCampos = false;
                    carregarCamposUnidades = false;
                } else {
                    carregarCamposUnidades = true;
                }
            } else {
                itemPedido = new PedidoCompraItem();
                itemPedido.setPreco(getPrecoCusto(produto.getId()));
                itemPedido.setPrecoComAcrecimo(itemPedido.getPreco());
                getTxtPrecoUnit().setValor(itemPedido.getPrecoComAcrecimo());
            }

            if (!carregarCamposUnidades) {
                getComboUnidadeMedida().setIdProduto(produto.getId(), null);
            } else {
                getComboUnidadeMedida().setIdProduto(produto.getId(),  itemPedido.getIdEmbalagem());
            }

            if (carregarCampos) {
                getComboNaturezaOperacaoProduto().setValor(getComboNaturezaOperacao().getValor());
                getTxtInformacaoAdicionalProduto().setValor(produto.getInformacaoAdicional());

                if (!Util.longNullOuZero(produto.getIdFamilia())) {
                    if (getMapPerguntouParaFamilia().get(produto.getIdFamilia().toString()) == null) {
                        BigDecimal precoFamilia = getMapFamiliaPreco().get(produto.getIdFamilia());
                        if (!Util.bigDecimalNullOrZero(precoFamilia)) {
                            if (!getTxtPrecoUnit().getValor().equals(precoFamilia)) {
                                String nomeFamilia = ((FamiliaProduto) FamiliaProdutoRN.getInstance().buscarPorId(produto.getIdFamilia())).nome;
                                boolean manterMesmoPreco = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + nomeFamilia + XorStringDecoderA.decryptWithFixedKey("")) == 0;
                                getMapPerguntouParaFamilia().put(produto.getIdFamilia().toString(), true);
                                getMapPerguntouParaFamilia().put(XorStringDecoderA.decryptWithFixedKey("") + produto.getIdFamilia().toString(), manterMesmoPreco);
                                if (manterMesmoPreco) {
                                    getTxtPrecoUnit().setValor(precoFamilia);
                                }
                            }
                        }
                    } else if (getMapPerguntouParaFamilia().get(XorStringDecoderA.decryptWithFixedKey("") + produto.getIdFamilia().toString()))
                        getTxtPrecoUnit().setValor(getMapFamiliaPreco().get(produto.getIdFamilia()));
                }
                calcularImpostos();
                atualizarStatusComponentesItens();
                if (utilizaOperacaoFiscal()) {
                    NaturezaOperacao naturezaOperacao = null;
                    try {
                        naturezaOperacao = buscarCfopsPorOperacaoFiscal(itemPedido);
                    } catch (UnicoMensagemUsuarioException e) {
                        getComboNaturezaOperacaoProduto().setValor(null);
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                    getComboNaturezaOperacaoProduto().setValor(naturezaOperacao != null ? naturezaOperacao.getId() : null);
                }
            }

            if (getComboUnidadeMedida().isEnabled()) {
                UtilDesktop.setFocoNoComponente(getComboUnidadeMedida());
            } else {
                UtilDesktop.setFocoNoComponente(getEditFatorConversao());
            }
        }
    }

    public UnicoCheckBox getChkBrinde() {
        if (chkBrinde == null) {
            chkBrinde = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkBrinde;
    }

    public UnicoNumberField getTxtPrecoUnit() {
        if (txtPrecoUnit == null) {
            txtPrecoUnit = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtPrecoUnit.setValidaComponenteAoGravar(false);
            txtPrecoUnit.setComportamentoAtual(1);
            txtPrecoUnit.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent evt) {
                    valor = txtPrecoUnit.getValor();
                }

                @Override
                public void focusLost(FocusEvent evt) {
                    try {

                        if (!(Util.isTemporary(evt)
                                || valor.compareTo(txtPrecoUnit.getValor()) == 0)) {
                            calcularImpostos();
                            atualizarStatusComponentesItens();
                        }

                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtPrecoUnit;
    }

    public UnicoQuantidadeField getTxtQtde() {
        if (txtQtde == null) {
            txtQtde = new UnicoQuantidadeField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtQtde.setValidaComponenteAoGravar(false);
            txtQtde.setValorDefault(BigDecimal.ONE);
            txtQtde.setComportamentoAtual(1);
            txtQtde.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;
                @Override
                public void focusGained(FocusEvent evt) {
                    valor = txtQtde.getValor();
                }

                @Override
                public void focusLost(FocusEvent evt) {
                    try {

                        if (!(Util.isTemporary(evt)
                                || valor.compareTo(txtQtde.getValor()) == 0)) {
                            calcularImpostos();
                            atualizarStatusComponentesItens();
                        }

                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtQtde;
    }
}
