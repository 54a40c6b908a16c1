package br.telnerio.desktop.modulo.notafiscal.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.math.BigDecimal;

import javax.swing.DefaultComboBoxModel;

import unnamed.XorStringDecoderA;

public class NotaFiscalViewProduto extends UnicoFormPanel {
    private NotaFiscalItem itemAtual;
    private UnicoNumberField txtDespesasAduaneirasProduto;
    private UnicoNumberField txtValorIOFProduto;
    private UnicoComboBox comboOrigemProduto;
    private UnicoComboBox comboSituacaoTributariaProduto;
    private UnicoComboBox comboSituacaoTributariaProdutoOriginal;
    private UnicoNumberField txtPercentualAproveitamentoSimplesNacional;
    private UnicoNumberField txtValorAproveitamentoSimplesNacional;
    private UnicoNumberField txtBaseICMSItem;
    private UnicoNumberField txtAliquotaFcpInterno;
    private UnicoNumberField txtValorFcpInterno;
    private UnicoNumberField txtAliquotaFcpST;
    private UnicoNumberField txtValorFcpST;
    private UnicoComboBox comboTipoValorICMSProduto;
    private UnicoNumberField txtPercentualICMSDiferido;
    UnicoNumberField txtPercentualICMS;
    private UnicoNumberField editValorIcmsDesonerado;

    public UnicoNumberField getTxtDespesasAduaneirasProduto() {
        if (txtDespesasAduaneirasProduto == null) {
            txtDespesasAduaneirasProduto = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
            txtDespesasAduaneirasProduto.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    valor = txtDespesasAduaneirasProduto.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    try {
                        if (Util.isTemporary(evento) || valor.compareTo(txtDespesasAduaneirasProduto.getValor()) == 0) {
                            return; 
                        }
                        calcularImpostos(TipoCalculoImposto.BASE_ICMS);
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtDespesasAduaneirasProduto;
    }

    public UnicoNumberField getTxtValorIOFProduto() {
        if (txtValorIOFProduto == null) {
            txtValorIOFProduto = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
            txtValorIOFProduto.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    valor = txtValorIOFProduto.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    try {
                        if (Util.isTemporary(evento) || valor.compareTo(txtValorIOFProduto.getValor()) == 0) {
                            return; 
                        }
                        calcularImpostos(TipoCalculoImposto.BASE_PIS);
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtValorIOFProduto;
    }

    public UnicoComboBox getComboSituacaoTributariaProdutoOriginal() {
        if (comboSituacaoTributariaProdutoOriginal == null) {
            comboSituacaoTributariaProdutoOriginal = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
            comboSituacaoTributariaProdutoOriginal.setModel(new DefaultComboBoxModel<>(EnumUtils.getArrayDeIds(CstICMS.class)));            
            comboSituacaoTributariaProdutoOriginal.setVerifyInputWhenFocusTarget(false);
            comboSituacaoTributariaProdutoOriginal.setValorDefault(-1);
        }
        return comboSituacaoTributariaProdutoOriginal;
    }

    public UnicoNumberField getTxtPercentualAproveitamentoSimplesNacional() {
        if (txtPercentualAproveitamentoSimplesNacional == null) {
            txtPercentualAproveitamentoSimplesNacional = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtPercentualAproveitamentoSimplesNacional;
    }

    public UnicoNumberField getTxtValorAproveitamentoSimplesNacional() {
        if (txtValorAproveitamentoSimplesNacional == null) {
            txtValorAproveitamentoSimplesNacional = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtValorAproveitamentoSimplesNacional;
    }

    public UnicoComboBox getComboOrigemProduto() {
        if (comboOrigemProduto == null) {
            comboOrigemProduto = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
            comboOrigemProduto.setModel(new DefaultComboBoxModel<>(EnumUtils.getArrayDeIds(OrigemProduto.class)));
            comboOrigemProduto.addFocusListener(new FocusAdapter() {
                Integer valor = 0;

                @Override
                public void focusGained(FocusEvent evento) {
                    valor = comboOrigemProduto.getSelectedIndex();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    try {
                        if (Util.isTemporary(evento) || valor == comboOrigemProduto.getSelectedIndex()) {
                            return; 
                        }
                        calcularImpostos(TipoCalculoImposto.CST_ICMS);
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return comboOrigemProduto;
    }

    public UnicoComboBox getComboSituacaoTributariaProduto() {
        if (comboSituacaoTributariaProduto == null) {
            comboSituacaoTributariaProduto = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
            if (Contexto.getInstance().getFilial().isSimplesNacional()) {
                comboSituacaoTributariaProduto.setModel(new DefaultComboBoxModel<>(EnumUtils.getArrayDeIds(CstSNICMS.class)));            
            } else {
                comboSituacaoTributariaProduto.setModel(new DefaultComboBoxModel<>(EnumUtils.getArrayDeIds(CstICMS.class)));            
            }
            comboSituacaoTributariaProduto.setVerifyInputWhenFocusTarget(false);
            comboSituacaoTributariaProduto.setValorDefault(-1);
            comboSituacaoTributariaProduto.addFocusListener(new FocusAdapter() {
                Integer valor = 0;

                @Override
                public void focusGained(FocusEvent evento) {
                    valor = comboSituacaoTributariaProduto.getSelectedIndex();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    try {
                        if (Util.isTemporary(evento) || valor == comboSituacaoTributariaProduto.getSelectedIndex()) {
                            return; 
                        }                        
                        calcularImpostos(TipoCalculoImposto.REDUCAO_BASE_ICMS);
                        atualizarStatusComponentesItens();
                        comboSituacaoTributariaProduto.transferFocus();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });

        }
        return comboSituacaoTributariaProduto;
    }

    public UnicoNumberField getTxtBaseICMSItem() {
        if (txtBaseICMSItem == null) {
            txtBaseICMSItem = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
            txtBaseICMSItem.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    valor = txtBaseICMSItem.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    try {
                        if (Util.isTemporary(evento) || valor.compareTo(txtBaseICMSItem.getValor()) == 0) {
                            return; 
                        }
                        calcularImpostos(TipoCalculoImposto.PERCENTUAL_DIFERIMENTO_ICMS);
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtBaseICMSItem;
    }

    public UnicoNumberField getTxtAliquotaFcpInterno() {
        if (txtAliquotaFcpInterno == null) {
            txtAliquotaFcpInterno = new UnicoNumberField("PERCENTUAL", XorStringDecoderA.decryptWithFixedKey(""));
            txtAliquotaFcpInterno.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    valor = txtAliquotaFcpInterno.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    try {
                        if (valor.compareTo(txtAliquotaFcpInterno.getValor()) == 0) {
                            return; 
                        }
                        calcularImpostos(TipoCalculoImposto.FCP_VALOR_INTERNO);                                            
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtAliquotaFcpInterno;
    }

    public UnicoNumberField getTxtValorFcpInterno() {
        if (txtValorFcpInterno == null) {
            txtValorFcpInterno = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
            txtValorFcpInterno.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    valor = txtValorFcpInterno.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    try {
                        if (valor.compareTo(txtValorFcpInterno.getValor()) == 0) {
                            return; 
                        }
                        calcularImpostos(TipoCalculoImposto.ICMS_APROVEITAMENTO_SN);    
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtValorFcpInterno;
    }

    public UnicoNumberField getTxtAliquotaFcpST() {
        if (txtAliquotaFcpST == null) {
            txtAliquotaFcpST = new UnicoNumberField("PERCENTUAL", XorStringDecoderA.decryptWithFixedKey(""));
            txtAliquotaFcpST.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    valor = txtAliquotaFcpST.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    try {
                        if (valor.compareTo(txtAliquotaFcpST.getValor()) == 0) {
                            return; 
                        }
                        calcularImpostos(TipoCalculoImposto.FCP_VALOR_ST);                        
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtAliquotaFcpST;
    }

    public UnicoNumberField getTxtValorFcpST() {
        if (txtValorFcpST == null) {
            txtValorFcpST = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
            txtValorFcpST.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    valor = txtValorFcpST.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    try {
                        if (valor.compareTo(txtValorFcpST.getValor()) == 0) {
                            return; 
                        }
                        calcularImpostos(TipoCalculoImposto.AJUSTAR_FCP_ST_MANUAL);                        
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtValorFcpST;
    }

    public UnicoComboBox getComboTipoValorICMSProduto() {
        if (comboTipoValorICMSProduto == null) {
            comboTipoValorICMSProduto = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
            comboTipoValorICMSProduto.addItem(XorStringDecoderA.decryptWithFixedKey(""));
            comboTipoValorICMSProduto.addItem(XorStringDecoderA.decryptWithFixedKey(""));
            comboTipoValorICMSProduto.setFocusable(false);
            comboTipoValorICMSProduto.setValorDefault(0);
            comboTipoValorICMSProduto.addItemListener((ItemEvent evento) -> {
                try {
                    if (evento.getStateChange() != ItemEvent.SELECTED) {
                        return; 
                    }
                    if (itemAtual == null || itemAtual.getTipoValorICMS() == comboTipoValorICMSProduto.getSelectedIndex()) {
                        return; 
                    }
                    calcularImpostos(TipoCalculoImposto.VALOR_ICMS);                    
                    atualizarStatusComponentesItens();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return comboTipoValorICMSProduto;
    }

    public UnicoNumberField getTxtPercentualICMSDiferido() {
        if (txtPercentualICMSDiferido == null) {
            txtPercentualICMSDiferido = new UnicoNumberField(7, 4, XorStringDecoderA.decryptWithFixedKey(""));
            txtPercentualICMSDiferido.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    valor = txtPercentualICMSDiferido.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    try {
                        if (Util.isTemporary(evento) || valor.compareTo(txtPercentualICMSDiferido.getValor()) == 0) {
                            return; 
                        }
                        calcularImpostos(TipoCalculoImposto.ALIQUOTA_ICMS);                        
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtPercentualICMSDiferido;
    }

    public UnicoNumberField getTxtPercentualICMS() {
        if (txtPercentualICMS == null) {
            txtPercentualICMS = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
            txtPercentualICMS.addFocusListener(new NotaFiscalViewProdutoClosure28(this));
        }
        return txtPercentualICMS;
    }

    public UnicoNumberField getEditValorIcmsDesonerado() {
        if (editValorIcmsDesonerado == null) {
            editValorIcmsDesonerado = new UnicoNumberField("PRECO", XorStringDecoderA.decryptWithFixedKey(""));
            editValorIcmsDesonerado.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    valor = editValorIcmsDesonerado.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    try {
                        if (valor.compareTo(editValorIcmsDesonerado.getValor()) == 0) {
                            return; 
                        } 
                        calcularImpostos(TipoCalculoImposto.CST_PIS);
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return editValorIcmsDesonerado;
    }

}
