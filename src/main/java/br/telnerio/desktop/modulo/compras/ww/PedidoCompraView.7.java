package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextFieldContribuicaoSocialApurada;
import br.telnerio.desktop.UnicoPromptTextFieldReceitaSemContribuicao;
import br.telnerio.desktop.UnicoPromptTextFieldTipoCredito;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.view.JanelaDetalheCampo;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;

import unnamed.StringDecoder;

public class PedidoCompraView extends UnicoFormPanel<PedidoCompra> {
    private UnicoPromptTextFieldContribuicaoSocialApurada editContribuicaoSocialProduto;
    private UnicoPromptTextFieldReceitaSemContribuicao editReceitaSemContribuicaoProduto;
    private UnicoTextField txtInformacaoAdicionalProduto;
    private UnicoPromptTextFieldTipoCredito editTipoCreditoProduto;

    private UnicoEnumComboBox<CstPisCofins> comboCstPisCofinsProduto;

    private UnicoNumberField txtValorFcpInterno;
    private UnicoNumberField txtAliquotaFcpInterno;

    private UnicoNumberField txtAliquotaFcpST;
    private UnicoNumberField txtBaseCofinsProduto;
    private UnicoNumberField txtBasePisProduto;
    private UnicoPromptTextFieldContribuicaoSocialApurada editContribuicaoSocialProdutoCofins;
    private UnicoNumberField editAliquotaCofinsProduto;
    private UnicoNumberField editAliquotaPisProduto;
    private UnicoNumberField editFatorConversao;
    private UnicoNumberField txtPercentualReducaoIcmsItem;
    private UnicoNumberField txtValorBaseIcmsSTItem;
    private UnicoNumberField txtValorIcmsSTItem;

    private UnicoNumberField txtValorFcpST;
    private final boolean calcularImpostos;
    private UnicoNumberField txtValorBaseIcmsSTItemRetidoAnteriormente;
    private UnicoNumberField txtValorIcmsSTItemRetidoAnteriormente;
    private UnicoButton btnDetalhe;

    public UnicoButton getBtnDetalhe() {
        if (btnDetalhe == null) {
            btnDetalhe = new UnicoButton(StringDecoder.decode(""), IconesFactory.Botoes.DETALHAR);
            btnDetalhe.setFocusable(false);
            btnDetalhe.addActionListener(evt -> {
                final JanelaDetalheCampo janelaDetalheCampo =
                        new JanelaDetalheCampo(getTxtInformacaoAdicionalProduto().getText(), 500);
                janelaDetalheCampo.setVisible(true);
                if (janelaDetalheCampo.isOk()) {
                    getTxtInformacaoAdicionalProduto().setText(janelaDetalheCampo.getTextoDetalhe());
                }
            });
        }
        return btnDetalhe;
    }

    public UnicoTextField getTxtInformacaoAdicionalProduto() {
        if (txtInformacaoAdicionalProduto == null) {
            txtInformacaoAdicionalProduto = new UnicoTextField(500, StringDecoder.decode(""));
        }
        return txtInformacaoAdicionalProduto;
    }

    public UnicoNumberField getTxtValorFcpInterno() {
        if (txtValorFcpInterno == null) {
            txtValorFcpInterno = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
            txtAliquotaFcpInterno.addFocusListener(
                    new FocusAdapter() {
                        BigDecimal valor = null;

                        @Override
                        public void focusGained(FocusEvent evt) {
                            this.valor = txtValorFcpInterno.getValor();
                        }

                        @Override
                        public void focusLost(FocusEvent evt) {
                            try {
                                if (this.valor.compareTo(txtValorFcpInterno.getValor()) != 0) {
                                    calcularImpostos(TipoCalculoImposto.ICMS_APROVEITAMENTO_SN);
                                    atualizarStatusComponentesItens();
                                }
                            } catch (UnicoMensagemUsuarioException e) {
                                UnicoTratamentoExcecao.tratarErro(e);
                            }
                        }
                    }
            );
        }
        return txtValorFcpInterno;
    }

    public UnicoNumberField getTxtAliquotaFcpST() {
        if (txtAliquotaFcpST == null) {
            txtAliquotaFcpST = new UnicoNumberField("PERCENTUAL", StringDecoder.decode(""));
            txtAliquotaFcpST.addFocusListener(
                    new FocusAdapter() {
                        BigDecimal valor = null;

                        @Override
                        public void focusGained(FocusEvent evt) {
                            this.valor = txtAliquotaFcpST.getValor();
                        }

                        @Override
                        public void focusLost(FocusEvent evt) {
                            try {
                                if (this.valor.compareTo(txtAliquotaFcpST.getValor()) != 0) {
                                    calcularImpostos(TipoCalculoImposto.FCP_VALOR_ST);
                                    atualizarStatusComponentesItens();
                                }
                            } catch (UnicoMensagemUsuarioException e) {
                                UnicoTratamentoExcecao.tratarErro(e);
                            }
                        }
                    }
            );
        }
        return txtAliquotaFcpST;
    }

    public UnicoNumberField getTxtValorFcpST() {
        if (txtValorFcpST == null) {
            txtValorFcpST = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
            txtValorFcpST.addFocusListener(
                    new FocusAdapter() {
                        BigDecimal valor = null;

                        @Override
                        public void focusGained(FocusEvent evt) {
                            this.valor = txtValorFcpST.getValor();
                        }

                        @Override
                        public void focusLost(FocusEvent evt) {
                            try {
                                if (this.valor.compareTo(txtValorFcpST.getValor()) != 0) {
                                    calcularImpostos(TipoCalculoImposto.AJUSTAR_FCP_ST_MANUAL);
                                    atualizarStatusComponentesItens();
                                }
                            } catch (UnicoMensagemUsuarioException e) {
                                UnicoTratamentoExcecao.tratarErro(e);
                            }
                        }
                    }
            );
        }
        return txtValorFcpST;
    }

    public UnicoNumberField getTxtValorBaseIcmsSTItem() {
        if (txtValorBaseIcmsSTItem == null) {
            txtValorBaseIcmsSTItem = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
            txtValorBaseIcmsSTItem.addFocusListener(
                    new FocusAdapter() {
                        BigDecimal valor = null;

                        @Override
                        public void focusGained(FocusEvent evt) {
                            this.valor = txtValorBaseIcmsSTItem.getValor();
                        }

                        @Override
                        public void focusLost(FocusEvent evt) {
                            try {
                                if (!br.telnerio.commons.core.util.Util.isTemporary(evt) &&
                                        this.valor.compareTo(txtValorBaseIcmsSTItem.getValor()) != 0) {
                                    calcularImpostos(TipoCalculoImposto.BASE_ICMS_ST_PRESUMIDO);
                                    atualizarStatusComponentesItens();
                                }
                            } catch (UnicoMensagemUsuarioException e) {
                                UnicoTratamentoExcecao.tratarErro(e);
                            }
                        }
                    }
            );
        }
        return txtValorBaseIcmsSTItem;
    }

    public UnicoNumberField getTxtValorIcmsSTItem() {
        if (txtValorIcmsSTItem == null) {
            txtValorIcmsSTItem = new UnicoNumberField("MOEDA", StringDecoder.decode(""));

            txtValorIcmsSTItem.addFocusListener(
                    new FocusAdapter() {
                        BigDecimal valor = null;

                        @Override
                        public void focusGained(FocusEvent evt) {
                            this.valor = txtValorIcmsSTItem.getValor();
                        }

                        @Override
                        public void focusLost(FocusEvent evt) {
                            try {
                                if (!br.telnerio.commons.core.util.Util.isTemporary(evt) &&
                                        this.valor.compareTo(txtValorIcmsSTItem.getValor()) != 0) {
                                    calcularImpostos(TipoCalculoImposto.AJUSTAR_ICMS_ST_MANUAL);
                                    atualizarStatusComponentesItens();
                                }
                            } catch (UnicoMensagemUsuarioException e) {
                                UnicoTratamentoExcecao.tratarErro(e);
                            }
                        }
                    }
            );
        }
        return txtValorIcmsSTItem;
    }

    public UnicoNumberField getTxtValorBaseIcmsSTItemRetidoAnteriormente() {
        if (txtValorBaseIcmsSTItemRetidoAnteriormente == null) {
            txtValorBaseIcmsSTItemRetidoAnteriormente = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
        }
        return txtValorBaseIcmsSTItemRetidoAnteriormente;
    }

    public UnicoNumberField getTxtValorIcmsSTItemRetidoAnteriormente() {
        if (txtValorIcmsSTItemRetidoAnteriormente == null) {
            txtValorIcmsSTItemRetidoAnteriormente = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
        }
        return txtValorIcmsSTItemRetidoAnteriormente;
    }

    public UnicoNumberField getTxtPercentualReducaoIcmsItem() {
        if (txtPercentualReducaoIcmsItem == null) {
            txtPercentualReducaoIcmsItem = new UnicoNumberField(9, 6, StringDecoder.decode(""));

            txtPercentualReducaoIcmsItem.addFocusListener(
                    new FocusAdapter() {
                        BigDecimal valor = null;

                        @Override
                        public void focusGained(FocusEvent evt) {
                            this.valor = txtPercentualReducaoIcmsItem.getValor();
                        }

                        @Override
                        public void focusLost(FocusEvent evt) {
                            try {
                                if (!br.telnerio.commons.core.util.Util.isTemporary(evt) &&
                                        this.valor.compareTo(txtPercentualReducaoIcmsItem.getValor()) != 0) {
                                    calcularImpostos(TipoCalculoImposto.BASE_ICMS);
                                    atualizarStatusComponentesItens();
                                }
                            } catch (UnicoMensagemUsuarioException e) {
                                UnicoTratamentoExcecao.tratarErro(e);
                            }
                        }
                    }
            );
        }
        return txtPercentualReducaoIcmsItem;
    }

    public UnicoNumberField getTxtBasePisProduto() {
        if (txtBasePisProduto == null) {
            txtBasePisProduto = new UnicoNumberField("MOEDA", "");
            txtBasePisProduto.setVisible(false);
            txtBasePisProduto.addFocusListener(
                    new FocusAdapter() {
                        BigDecimal valor = null;

                        @Override
                        public void focusGained(FocusEvent evt) {
                            this.valor = txtBasePisProduto.getValor();
                        }

                        @Override
                        public void focusLost(FocusEvent evt) {
                            try {
                                if (!br.telnerio.commons.core.util.Util.isTemporary(evt) &&
                                        this.valor.compareTo(txtBasePisProduto.getValor()) != 0) {
                                    calcularImpostos(TipoCalculoImposto.ALIQUOTA_PIS);
                                    atualizarStatusComponentesItens();
                                }
                            } catch (UnicoMensagemUsuarioException e) {
                                UnicoTratamentoExcecao.tratarErro(e);
                            }
                        }
                    }
            );
        }
        return txtBasePisProduto;
    }

    public UnicoNumberField getTxtBaseCofinsProduto() {
        if (txtBaseCofinsProduto == null) {
            txtBaseCofinsProduto = new UnicoNumberField("MOEDA", "");
            txtBaseCofinsProduto.setVisible(false);

            txtBaseCofinsProduto.addFocusListener(
                    new FocusAdapter() {
                        BigDecimal valor = null;

                        @Override
                        public void focusGained(FocusEvent evt) {
                            this.valor = txtBaseCofinsProduto.getValor();
                        }

                        @Override
                        public void focusLost(FocusEvent evt) {
                            try {
                                if (!br.telnerio.commons.core.util.Util.isTemporary(evt) &&
                                        this.valor.compareTo(txtBaseCofinsProduto.getValor()) != 0) {
                                    calcularImpostos(TipoCalculoImposto.ALIQUOTA_COFINS);
                                    atualizarStatusComponentesItens();
                                }
                            } catch (UnicoMensagemUsuarioException e) {
                                UnicoTratamentoExcecao.tratarErro(e);
                            }
                        }
                    }
            );
        }
        return txtBaseCofinsProduto;
    }

    public UnicoEnumComboBox<CstPisCofins> getComboCstPisCofinsProduto() {
        if (comboCstPisCofinsProduto == null) {
            comboCstPisCofinsProduto = new UnicoEnumComboBox<>(CstPisCofins.class, StringDecoder.decode(""));
            // only CSTs valid for inbound operations stay in the list
            CstPisCofins[] csts = CstPisCofins.values();
            for (int j = csts.length, i = 0; i < j; i++) {
                CstPisCofins cst = csts[i];
                if (!cst.getEntrada()) {
                    comboCstPisCofinsProduto.removeItem(cst);
                }
            }
            comboCstPisCofinsProduto.insertItemAt(null, 0);

            comboCstPisCofinsProduto.addFocusListener(
                    new FocusAdapter() {
                        String valor = null;

                        @Override
                        public void focusGained(FocusEvent evt) {
                            this.valor = comboCstPisCofinsProduto.getSelectedItem() != null ? ((CstPisCofins) comboCstPisCofinsProduto.getSelectedItem()).getId() : null;
                        }

                        @Override
                        public void focusLost(FocusEvent evt) {
                            try {
                                String s = comboCstPisCofinsProduto.getSelectedItem() != null ? ((CstPisCofins) comboCstPisCofinsProduto.getSelectedItem()).getId() : null;
                                if (!br.telnerio.commons.core.util.Util.isTemporary(evt) &&
                                        (this.valor == null ||
                                                !this.valor.equals(s))) {
                                    calcularImpostos(TipoCalculoImposto.BASE_PIS);
                                    atualizarStatusComponentesItens();
                                }
                            } catch (UnicoMensagemUsuarioException e) {
                                UnicoTratamentoExcecao.tratarErro(e);
                            }
                        }
                    }
            );
        }
        return comboCstPisCofinsProduto;
    }

    public UnicoNumberField getEditAliquotaPisProduto() {
        if (editAliquotaPisProduto == null) {
            editAliquotaPisProduto = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
            editAliquotaPisProduto.setCasasDecimais(4);

            editAliquotaPisProduto.addFocusListener(
                    new FocusAdapter() {
                        BigDecimal valor = null;

                        @Override
                        public void focusGained(FocusEvent evt) {
                            this.valor = editAliquotaPisProduto.getValor();
                        }

                        @Override
                        public void focusLost(FocusEvent evt) {
                            try {
                                if (!br.telnerio.commons.core.util.Util.isTemporary(evt) &&
                                        this.valor.compareTo(editAliquotaPisProduto.getValor()) != 0) {
                                    calcularImpostos(TipoCalculoImposto.VALOR_PIS);
                                    atualizarStatusComponentesItens();
                                }
                            } catch (UnicoMensagemUsuarioException e) {
                                UnicoTratamentoExcecao.tratarErro(e);
                            }
                        }
                    }
            );
        }
        return editAliquotaPisProduto;
    }

    public UnicoNumberField getEditAliquotaCofinsProduto() {
        if (editAliquotaCofinsProduto == null) {
            editAliquotaCofinsProduto = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
            editAliquotaCofinsProduto.setCasasDecimais(4);
            editAliquotaCofinsProduto.addFocusListener(
                    new FocusAdapter() {
                        BigDecimal valor = null;

                        @Override
                        public void focusGained(FocusEvent evt) {
                            this.valor = editAliquotaCofinsProduto.getValor();
                        }

                        @Override
                        public void focusLost(FocusEvent evt) {
                            try {
                                if (!br.telnerio.commons.core.util.Util.isTemporary(evt) &&
                                        this.valor.compareTo(editAliquotaCofinsProduto.getValor()) != 0) {
                                    calcularImpostos(TipoCalculoImposto.VALOR_COFINS);
                                    atualizarStatusComponentesItens();
                                }
                            } catch (UnicoMensagemUsuarioException e) {
                                UnicoTratamentoExcecao.tratarErro(e);
                            }
                        }
                    }
            );
        }
        return editAliquotaCofinsProduto;
    }

    public UnicoPromptTextFieldTipoCredito getEditTipoCreditoProduto() {
        if (editTipoCreditoProduto == null) {
            editTipoCreditoProduto = new UnicoPromptTextFieldTipoCredito();
            editTipoCreditoProduto.setDica(StringDecoder.decode(""));
        }
        return editTipoCreditoProduto;
    }

    public UnicoPromptTextFieldContribuicaoSocialApurada getEditContribuicaoSocialProduto() {
        if (editContribuicaoSocialProduto == null) {
            editContribuicaoSocialProduto = new UnicoPromptTextFieldContribuicaoSocialApurada();
        }
        return editContribuicaoSocialProduto;
    }

    public UnicoPromptTextFieldContribuicaoSocialApurada getEditContribuicaoSocialProdutoCofins() {
        if (editContribuicaoSocialProdutoCofins == null) {
            editContribuicaoSocialProdutoCofins = new UnicoPromptTextFieldContribuicaoSocialApurada();
        }
        return editContribuicaoSocialProdutoCofins;
    }

    public UnicoPromptTextFieldReceitaSemContribuicao getEditReceitaSemContribuicaoProduto() {
        if (editReceitaSemContribuicaoProduto == null) {
            editReceitaSemContribuicaoProduto = new UnicoPromptTextFieldReceitaSemContribuicao();
        }
        return editReceitaSemContribuicaoProduto;
    }

    public UnicoNumberField getEditFatorConversao() {
        if (editFatorConversao == null) {
            editFatorConversao = new UnicoNumberField("PRECO", StringDecoder.decode(""));
            editFatorConversao.setComportamentoAtual(1);
            editFatorConversao.setValorDefault(BigDecimal.valueOf(1L));
            editFatorConversao.setEnabled(false);
        }
        return editFatorConversao;
    }
}
