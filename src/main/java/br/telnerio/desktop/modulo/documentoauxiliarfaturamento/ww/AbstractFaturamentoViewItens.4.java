package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.regranegocio.AbstractFaturamentoItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.EnquadramentoIPIRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.math.BigDecimal;

import javax.swing.DefaultComboBoxModel;

import unnamed.XorStringDecoderA;

public abstract class AbstractFaturamentoViewItens<E extends AbstractFaturamentoItem, V extends AbstractFaturamentoView, RN extends AbstractFaturamentoItemRN> extends UnicoPanel {

    private UnicoForm formItemIcmsST;
    private UnicoForm formItemPisCofins;
    private UnicoForm formItemTabelasSpedPisCofins;

    E item;

    private UnicoTableComboBox comboNaturezaOperacaoProduto;
    private UnicoComboBox comboCstIpi;
    private UnicoTableComboBox comboEnquadramentoIPI;
    private UnicoNumberField txtBaseIPIItem;
    private UnicoComboBox comboTipoValorIpiProduto;

    public UnicoForm getFormItemIcmsST() {
        if (formItemIcmsST == null) {
            formItemIcmsST = new UnicoForm();
            formItemIcmsST.setMargem(0, 0, 0, 0);
            formItemIcmsST.setNaoConfiguravelUsuario(true);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAliquotaIcmsST(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboModalidadeIcmsST(), 28, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorMVAPauta(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorBaseIcmsSTItem(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorIcmsSTItem(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAliquotaFcpST(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorFcpST(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorBaseIcmsSTItemRetidoAnteriormente(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorIcmsSTItemRetidoAnteriormente(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtBaseSTUFDestino(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorSTUFDestino(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorBaseFcpSTRetidoAnteriormente(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorFcpSTRetidoAnteriormente(), 10, false, false);

            //VALORES IMPOSTO MONOFASICO RETIDO ANTERIORMENTE E BASE CALCULO
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditBaseIcmsMonoRetAnt(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaIcmsMonoRetAnt(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorIcmsMonoRetAnt(), 10, false, false);
        }
        return formItemIcmsST;
    }

    private void adicionarCamposPisCofinsPanel() {
        getPanelItemImpostos().addFormComponente(XorStringDecoderA.decode(""), getFormItemPisCofins(), true);
    }

    public UnicoForm getFormItemPisCofins() {
        if (formItemPisCofins == null) {
            formItemPisCofins = new UnicoForm();
            formItemPisCofins.setMargem(0, 0, 0, 0);
            formItemPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstPisCofinsProduto(), 50, false, false);
            formItemPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtBasePisProduto(), 10, false, false);
            formItemPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtBaseCofinsProduto(), 10, false, false);
            formItemPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaPisProduto(), 10, false, false);
            formItemPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaCofinsProduto(), 10, false, false);
        }
        return formItemPisCofins;
    }

    private void adicionarCamposTabelasSpedPisCofinsPanel() {
        getPanelItemImpostos().addFormComponente(XorStringDecoderA.decode(""), getFormItemTabelasSpedPisCofins(), true);
    }

    public UnicoForm getFormItemTabelasSpedPisCofins() {
        if (formItemTabelasSpedPisCofins == null) {
            formItemTabelasSpedPisCofins = new UnicoForm();
            formItemTabelasSpedPisCofins.setMargem(0, 0, 0, 0);
            if (isSPEDPisCofins()) {
                boolean habilitaContribuicaoSocialDiferente = isHabilitaContribuicaoSocialDiferente();
                // the hint of the contribution field depends on whether PIS and COFINS may differ
                String dicaContribuicaoSocial = habilitaContribuicaoSocialDiferente ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("");
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decode(""), dicaContribuicaoSocial, getEditContribuicaoSocialProduto(), 12, false, false);
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decode(""), null, getEditContribuicaoSocialProduto().getTextDisplay(), 40, false, false);
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditContribuicaoSocialProdutoCofins(), 12, false, false);
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decode(""), null, getEditContribuicaoSocialProdutoCofins().getTextDisplay(), 40, false, false);
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditReceitaSemContribuicaoProduto(), 12, false, false);
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decode(""), null, getEditReceitaSemContribuicaoProduto().getTextDisplay(), 40, false, false);
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditTipoCreditoProduto(), 12, false, false);
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decode(""), null, getEditTipoCreditoProduto().getTextDisplay(), 40, false, false);
            }
        }
        return formItemTabelasSpedPisCofins;
    }

    public UnicoTableComboBox getComboNaturezaOperacaoProduto() {
        if (comboNaturezaOperacaoProduto == null) {
            comboNaturezaOperacaoProduto = new UnicoTableComboBox(XorStringDecoderA.decode(""), 18);
            comboNaturezaOperacaoProduto.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOP(Contexto.getInstance().getSessao(), TipoMovimento.SAIDA, null, null));
            comboNaturezaOperacaoProduto.setColunaPesquisa(1);
            comboNaturezaOperacaoProduto.setSearchColumnIndices(1, 2);
            comboNaturezaOperacaoProduto.setAjustarTableConformeColunas(false);
            comboNaturezaOperacaoProduto.setAcaoSelecaoPromptListener((valorAnterior, valorNovo) -> {
                try {
                    if (valorNovo == null || valorNovo.equals(valorAnterior)) {
                        return;
                    }
                    calcularImpostos();
                    atualizarStatusComponentesItens();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
            comboNaturezaOperacaoProduto.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                Long valor = null;

                @Override
                public void focusGained(FocusEvent e) {
                    valor = comboNaturezaOperacaoProduto.getValorLong();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    try {
                        if (Util.isTemporary(evento)) {
                            return;
                        }
                        if (comboNaturezaOperacaoProduto.getValorLong() == null || comboNaturezaOperacaoProduto.getValorLong().equals(valor)) {
                            return;
                        }
                        calcularImpostos();
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return comboNaturezaOperacaoProduto;
    }

    public UnicoComboBox getComboCstIpi() {
        if (comboCstIpi == null) {
            comboCstIpi = new UnicoComboBox(XorStringDecoderA.decode(""));
            comboCstIpi.setModel(new DefaultComboBoxModel<>(CstIPI.getArrayDeIdsSaida()));
            comboCstIpi.insertItemAt(null, 0);
            comboCstIpi.setVerifyInputWhenFocusTarget(false);
            comboCstIpi.setValorDefault(-1);
            comboCstIpi.addFocusListener(new FocusAdapter() {
                Integer valor = null;

                @Override
                public void focusGained(FocusEvent e) {
                    valor = comboCstIpi.getSelectedIndex();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    try {
                        if (Util.isTemporary(evento) || valor == comboCstIpi.getSelectedIndex()) {
                            return;
                        }
                        calcularImpostos(TipoCalculoImposto.MODO_CALCULO_IPI);
                        atualizarStatusComponentesItens();

                        UtilDesktop.setFocoNoProximoComponente(comboCstIpi);
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return comboCstIpi;
    }

    public UnicoTableComboBox getComboEnquadramentoIPI() {
        if (comboEnquadramentoIPI == null) {
            comboEnquadramentoIPI = new UnicoTableComboBox(XorStringDecoderA.decode(""), 1000047);
            comboEnquadramentoIPI.setColunaPesquisa(1);
            comboEnquadramentoIPI.setRegraNegocio(EnquadramentoIPIRN.getInstance());
        }
        return comboEnquadramentoIPI;
    }

    public UnicoNumberField getTxtBaseIPIItem() {
        if (txtBaseIPIItem == null) {
            txtBaseIPIItem = new UnicoNumberField("", "");
            txtBaseIPIItem.setVisible(false);
            txtBaseIPIItem.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent e) {
                    valor = txtBaseIPIItem.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    try {
                        if (Util.isTemporary(evento)) {
                            return;
                        }
                        if (valor.compareTo(txtBaseIPIItem.getValor()) == 0) {
                            return;
                        }
                        calcularImpostos(TipoCalculoImposto.ALIQUOTA_IPI);
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtBaseIPIItem;
    }

    public UnicoComboBox getComboTipoValorIpiProduto() {
        if (comboTipoValorIpiProduto == null) {
            comboTipoValorIpiProduto = new UnicoComboBox(XorStringDecoderA.decode(""));
            comboTipoValorIpiProduto.addItem(XorStringDecoderA.decode(""));
            comboTipoValorIpiProduto.addItem(XorStringDecoderA.decode(""));
            comboTipoValorIpiProduto.setFocusable(false);
            comboTipoValorIpiProduto.setValorDefault(0);
            comboTipoValorIpiProduto.addItemListener(evento -> {
                try {
                    if (evento.getStateChange() == ItemEvent.SELECTED) {
                        if (item == null) {
                            return;
                        }
                        if (item.getTipoValorIPI() != comboTipoValorIpiProduto.getSelectedIndex()) {
                            calcularImpostos(TipoCalculoImposto.VALOR_IPI);
                            atualizarStatusComponentesItens();
                        }
                    }
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return comboTipoValorIpiProduto;
    }

}
