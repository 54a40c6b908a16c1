package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.regranegocio.AbstractFaturamentoItemRN;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;

import javax.swing.DefaultComboBoxModel;

import unnamed.StringDecoder;

/**
 * Classe genérica que pode ser herdada pelas classes de leiaute da nota fiscal,
 * para conter componentes e ações que devem sempre ser iguais
 *
 * @param <E>  - Bean do item do documento fiscal
 * @param <V>  - Bean do leiaute do docuemento fiscal
 * @param <RN> - Regra de negócio dos itens do documento fiscal
 */

public abstract class AbstractFaturamentoViewItens<E extends AbstractFaturamentoItem, V extends AbstractFaturamentoView, RN extends AbstractFaturamentoItemRN> extends UnicoPanel {

    E item;

    private UnicoNumberField txtPercentualIPI;
    private UnicoComboBox comboSituacaoTributariaProduto;
    private UnicoComboBox comboOrigemProduto;
    private UnicoNumberField txtPercentualReducaoIcmsItem;
    private UnicoNumberField txtBaseICMSItem;
    private UnicoNumberField txtAliquotaFcpInterno;
    private UnicoNumberField txtValorFcpInterno;
    private UnicoNumberField txtAliquotaFcpST;
    private UnicoNumberField txtValorFcpST;
    private UnicoComboBox comboTipoValorICMSProduto;
    private UnicoNumberField txtPercentualICMSDiferido;
    private UnicoNumberField txtPercentualICMS;
    private UnicoNumberField txtValorMVAPauta;
    private UnicoNumberField txtValorBaseIcmsSTItem;

    public UnicoNumberField getTxtPercentualIPI() {
        if (txtPercentualIPI == null) {
            txtPercentualIPI = new UnicoNumberField("MOEDA", StringDecoder.decryptWithFixedKey(""));
            txtPercentualIPI.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent event) {
                    valor = txtPercentualIPI.getValor();
                }

                @Override
                public void focusLost(FocusEvent event) {
                    try {
                        if (Util.isTemporary(event) || valor.compareTo((txtPercentualIPI.getValor())) == 0)
                            return;
                        calcularImpostos(TipoCalculoImposto.VALOR_IPI);
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtPercentualIPI;
    }

    public UnicoComboBox getComboOrigemProduto() {
        if (comboOrigemProduto == null) {
            comboOrigemProduto = new UnicoComboBox(StringDecoder.decryptWithFixedKey(""));
            comboOrigemProduto.setModel(new DefaultComboBoxModel(EnumUtils.getArrayDeIds(OrigemProduto.class)));
            comboOrigemProduto.addFocusListener(new FocusAdapter() {
                Integer valor = 0;

                @Override
                public void focusGained(FocusEvent event) {
                    valor = comboOrigemProduto.getSelectedIndex();
                }

                @Override
                public void focusLost(FocusEvent event) {
                    try {
                        if (Util.isTemporary(event) || valor == comboOrigemProduto.getSelectedIndex())
                            return;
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
            comboSituacaoTributariaProduto = new UnicoComboBox(StringDecoder.decryptWithFixedKey(""));
            comboSituacaoTributariaProduto.setModel((Contexto.getInstance().getFilial().isSimplesNacional())
                    ? new DefaultComboBoxModel(EnumUtils.getArrayDeIds(CstSNICMS.class))
                    : new DefaultComboBoxModel(EnumUtils.getArrayDeIds(CstICMS.class)));
            comboSituacaoTributariaProduto.setVerifyInputWhenFocusTarget(false);
            comboSituacaoTributariaProduto.setValorDefault(-1);
            comboSituacaoTributariaProduto.addFocusListener(new FocusAdapter() {
                Integer valor = 0;

                @Override
                public void focusGained(FocusEvent event) {
                    valor = comboSituacaoTributariaProduto.getSelectedIndex();
                }

                @Override
                public void focusLost(FocusEvent event) {
                    try {
                        if (Util.isTemporary(event) || valor == comboSituacaoTributariaProduto.getSelectedIndex())
                            return;
                        calcularImpostos(TipoCalculoImposto.REDUCAO_BASE_ICMS);
                        atualizarStatusComponentesItens();
                        UtilDesktop.setFocoNoProximoComponente(comboSituacaoTributariaProduto);
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return comboSituacaoTributariaProduto;
    }

    public UnicoNumberField getTxtPercentualReducaoIcmsItem() {
        if (txtPercentualReducaoIcmsItem == null) {
            txtPercentualReducaoIcmsItem = new UnicoNumberField(9, 6, StringDecoder.decryptWithFixedKey(""));
            txtPercentualReducaoIcmsItem.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent event) {
                    valor = txtPercentualReducaoIcmsItem.getValor();
                }

                @Override
                public void focusLost(FocusEvent event) {
                    try {
                        if (Util.isTemporary(event) || (valor.compareTo((txtPercentualReducaoIcmsItem.getValor()))) == 0)
                            return;
                        calcularImpostos(TipoCalculoImposto.BASE_ICMS);
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtPercentualReducaoIcmsItem;
    }

    public UnicoNumberField getTxtBaseICMSItem() {
        if (txtBaseICMSItem == null) {
            txtBaseICMSItem = new UnicoNumberField("MOEDA", StringDecoder.decryptWithFixedKey(""));
            txtBaseICMSItem.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent event) {
                    valor = txtBaseICMSItem.getValor();
                }

                @Override
                public void focusLost(FocusEvent event) {
                    try {
                        if (Util.isTemporary(event) || (valor.compareTo((txtBaseICMSItem.getValor()))) == 0) return;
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

    public UnicoComboBox getComboTipoValorICMSProduto() {
        if (comboTipoValorICMSProduto == null) {
            comboTipoValorICMSProduto = new UnicoComboBox(StringDecoder.decryptWithFixedKey(""));
            comboTipoValorICMSProduto.addItem(StringDecoder.decryptWithFixedKey(""));
            comboTipoValorICMSProduto.addItem(StringDecoder.decryptWithFixedKey(""));
            comboTipoValorICMSProduto.setFocusable(false);
            comboTipoValorICMSProduto.setValorDefault(0);
            comboTipoValorICMSProduto.addItemListener(evento -> {
                try {
                    if (evento.getStateChange() != 1 || item == null || (item.getTipoValorICMS() == comboTipoValorICMSProduto.getSelectedIndex()))
                        return;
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
            txtPercentualICMSDiferido = new UnicoNumberField("MOEDA", StringDecoder.decryptWithFixedKey(""));
            txtPercentualICMSDiferido.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent event) {
                    valor = txtPercentualICMSDiferido.getValor();
                }

                @Override
                public void focusLost(FocusEvent event) {
                    try {
                        if (Util.isTemporary(event) || (valor.compareTo((txtPercentualICMSDiferido.getValor())) == 0)) return;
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
            txtPercentualICMS = new UnicoNumberField("MOEDA", StringDecoder.decryptWithFixedKey(""));
            txtPercentualICMS.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent event) {
                    valor = txtPercentualICMS.getValor();
                }

                @Override
                public void focusLost(FocusEvent event) {
                    try {
                        if (Util.isTemporary(event) || (valor.compareTo((txtPercentualICMS.getValor()))) == 0) return;
                        calcularImpostos(TipoCalculoImposto.VALOR_ICMS);
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtPercentualICMS;
    }

    public UnicoNumberField getTxtAliquotaFcpInterno() {
        if (txtAliquotaFcpInterno == null) {
            txtAliquotaFcpInterno = new UnicoNumberField("PERCENTUAL", StringDecoder.decryptWithFixedKey(""));
            txtAliquotaFcpInterno.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent event) {
                    valor = txtAliquotaFcpInterno.getValor();
                }

                @Override
                public void focusLost(FocusEvent event) {
                    try {
                        if ((valor.compareTo((txtAliquotaFcpInterno.getValor()))) == 0) return;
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
            txtValorFcpInterno = new UnicoNumberField("MOEDA", StringDecoder.decryptWithFixedKey(""));
            txtValorFcpInterno.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent event) {
                    valor = txtValorFcpInterno.getValor();
                }

                @Override
                public void focusLost(FocusEvent event) {
                    try {
                        if ((valor.compareTo(txtValorFcpInterno.getValor())) == 0) return;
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
            txtAliquotaFcpST = new UnicoNumberField("PERCENTUAL", StringDecoder.decryptWithFixedKey(""));
            txtAliquotaFcpST.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent event) {
                    valor = txtAliquotaFcpST.getValor();
                }

                @Override
                public void focusLost(FocusEvent event) {
                    try {
                        if ((valor.compareTo(txtAliquotaFcpST.getValor())) == 0) return;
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
            txtValorFcpST = new UnicoNumberField("MOEDA", StringDecoder.decryptWithFixedKey(""));
            txtValorFcpST.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent event) {
                    valor = txtValorFcpST.getValor();
                }

                @Override
                public void focusLost(FocusEvent event) {
                    try {
                        if ((valor.compareTo(txtValorFcpST.getValor())) == 0) return;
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

    public UnicoNumberField getTxtValorBaseIcmsSTItem() {
        if (txtValorBaseIcmsSTItem == null) {
            txtValorBaseIcmsSTItem = new UnicoNumberField("MOEDA", StringDecoder.decryptWithFixedKey(""));
            txtValorBaseIcmsSTItem.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent event) {
                    valor = txtValorBaseIcmsSTItem.getValor();
                }

                @Override
                public void focusLost(FocusEvent event) {
                    try {
                        if (Util.isTemporary(event) || (valor.compareTo(txtValorBaseIcmsSTItem.getValor())) == 0) return;
                        calcularImpostos(TipoCalculoImposto.BASE_ICMS_ST_PRESUMIDO);
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtValorBaseIcmsSTItem;
    }

    public UnicoNumberField getTxtValorMVAPauta() {
        if (txtValorMVAPauta == null) {
            txtValorMVAPauta = new UnicoNumberField("MOEDA", StringDecoder.decryptWithFixedKey(""));
            txtValorMVAPauta.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent event) {
                    valor = txtValorMVAPauta.getValor();
                }

                @Override
                public void focusLost(FocusEvent event) {
                    try {
                        if ((valor.compareTo(txtValorMVAPauta.getValor())) == 0) return;
                        calcularImpostos(TipoCalculoImposto.BASE_ICMS_ST);
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtValorMVAPauta;
    }

}
