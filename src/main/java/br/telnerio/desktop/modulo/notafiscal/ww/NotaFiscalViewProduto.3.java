package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoUnidadeMedidaEmbalagemComboBox;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import unnamed.XorStringDecoderA;

public class NotaFiscalViewProduto extends UnicoFormPanel {
    private NotaFiscalItem itemAtual;
    private void adicionarCamposIcmsSTRepassePanelProduto() {
        getPanelProduto().addFormComponente(XorStringDecoderA.decode(""), getFormItemIcmsSTRepasse(), true);
    }
    public UnicoForm getFormItemIcmsSTRepasse() {
        if (formItemIcmsSTRepasse == null) {
            formItemIcmsSTRepasse = new UnicoForm();
            formItemIcmsSTRepasse.setMargem(0 , 0, 0, 0);
            formItemIcmsSTRepasse.setNaoConfiguravelUsuario(true);

            formItemIcmsSTRepasse.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtBaseSTUFDestino(), 10, false, false);
            formItemIcmsSTRepasse.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorSTUFDestino(), 10, false, false);
        }
        return formItemIcmsSTRepasse;
    }
    private void adicionarCamposIcmsDesoneradoProduto() {
        getPanelProduto().addFormComponente(XorStringDecoderA.decode(""), getFormItemIcmsDesonerado(), true);
    }
    public UnicoForm getFormItemIcmsDesonerado() {
        if (formItemIcmsDesonerado == null) {
            formItemIcmsDesonerado = new UnicoForm();
            formItemIcmsDesonerado.setMargem(0, 0, 0, 0);
            formItemIcmsDesonerado.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorIcmsDesonerado(), 10, false, false);
            formItemIcmsDesonerado.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboMotivoDesoneracaoIcms(), 20, false, false);
        }
        return formItemIcmsDesonerado;
    }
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
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAliquotaIcmsSTItemRetidoAnteriormente(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorIcmsProprioSubstituto(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorIcmsSTItemRetidoAnteriormente(), 10, false, false);

            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorBaseFcpSTRetidoAnteriormente(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAliquotaFcpSTRetidoAnteriormente(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorFcpSTRetidoAnteriormente(), 10, false, false);

            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCheckIcmsSTCompoeTotalNota(), 4, false, false);

            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditBaseIcmsMonoRetAnt(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaIcmsMonoRetAnt(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorIcmsMonoRetAnt(), 10, false, false);
        }
        return formItemIcmsST;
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
    private void adicionarCamposPisCofinsPanelProduto() {

        getPanelProduto().addFormComponente(XorStringDecoderA.decode(""), getFormItemPisCofins(), true);
    }

    public UnicoForm getFormItemTabelasSpedPisCofins() {
        if (formItemTabelasSpedPisCofins == null) {
            formItemTabelasSpedPisCofins = new UnicoForm();
            formItemTabelasSpedPisCofins.setMargem(0, 0, 0, 0);

            if (getNotaFiscalView().isSPEDPisCofins()) {
                boolean habilitaContribuicaoSocialDiferente = isHabilitaContribuicaoSocialDiferente();
                String rotuloContribuicao = XorStringDecoderA.decode("");
                // the hint text depends on whether a different social contribution is enabled
                String dicaContribuicao = habilitaContribuicaoSocialDiferente ? XorStringDecoderA.decode("") :
                                                                               XorStringDecoderA.decode("");
                formItemTabelasSpedPisCofins.addFormComponente(rotuloContribuicao, dicaContribuicao, getEditContribuicaoSocialProduto(), 12, false, false);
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
    private void adicionarCamposTabelasSpedPisCofinsPanelProduto() {
        getPanelProduto().addFormComponente(XorStringDecoderA.decode(""), getFormItemTabelasSpedPisCofins(), true);
    }

    private UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedidaProduto;
    private UnicoForm formItemPisCofins;
    private UnicoForm formItemTabelasSpedPisCofins;
    private UnicoForm formItemIcmsST;
    private UnicoForm formItemIcmsDesonerado;
    private UnicoForm formItemIcmsSTRepasse;

    public UnicoUnidadeMedidaEmbalagemComboBox getComboUnidadeMedidaProduto() {
        if (comboUnidadeMedidaProduto == null) {
            comboUnidadeMedidaProduto = new UnicoUnidadeMedidaEmbalagemComboBox();
            comboUnidadeMedidaProduto.setEnabled(false);

            if (getNotaFiscalView().isNotaEntrada()) {
                comboUnidadeMedidaProduto.setTipoEmbalagem(TipoEmbalagem.COMPRA);
            } else {
                comboUnidadeMedidaProduto.setTipoEmbalagem(TipoEmbalagem.VENDA);
            }
            comboUnidadeMedidaProduto.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

                int valor = 0;

                @Override
                public void focusGained(FocusEvent e) {
                    valor = comboUnidadeMedidaProduto.getSelectedIndex();

                }

                @Override
                public void focusLost(FocusEvent e) {
                    try {
                        if (Util.isTemporary(e)) {
                            return;
                        }
                        if (itemAtual == null) {
                            return;
                        }
                        if (valor != comboUnidadeMedidaProduto.getSelectedIndex()) {
                            atualizaDadosEmbalagemProduto();

                            int casasDecimais = CacheSistema.getInstance().getCasasDecimaisUnidadeMedida(getComboUnidadeMedidaProduto().getIdUnidadeMedida());

                            getTxtQtdeProduto().setCasasDecimais(casasDecimais);
                            getTxtSaldoProduto().setCasasDecimais(casasDecimais);
                            getTxtSaldoPrevisto().setCasasDecimais(casasDecimais);

                            calcularImpostos();
                            atualizarStatusComponentesItens();
                        }
                    } catch (UnicoMensagemUsuarioException mensagem) {
                        UnicoTratamentoExcecao.tratarErro(mensagem);
                    }
                }
            });
        }
        return comboUnidadeMedidaProduto;
    }


    private UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedidaProdutoTributavel;

    public UnicoUnidadeMedidaEmbalagemComboBox getComboUnidadeMedidaProdutoTributavel() {
        if (comboUnidadeMedidaProdutoTributavel == null) {
            comboUnidadeMedidaProdutoTributavel = new UnicoUnidadeMedidaEmbalagemComboBox();
            comboUnidadeMedidaProdutoTributavel.setEnabled(false);

            if (getNotaFiscalView().isNotaEntrada()) {
                comboUnidadeMedidaProdutoTributavel.setTipoEmbalagem(TipoEmbalagem.COMPRA);
            } else {

                comboUnidadeMedidaProdutoTributavel.setTipoEmbalagem(TipoEmbalagem.VENDA);
            }
            comboUnidadeMedidaProdutoTributavel.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

                int valor = 0;

                @Override
                public void focusGained(FocusEvent e) {
                    valor = comboUnidadeMedidaProdutoTributavel.getSelectedIndex();

                }

                @Override
                public void focusLost(FocusEvent e) {
                    if (itemAtual == null || valor == comboUnidadeMedidaProdutoTributavel.getSelectedIndex()) {
                        return;
                    }
                    executaTrocaDeUnidadeMedida();
                    try {
                        calcularImpostos();
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return comboUnidadeMedidaProdutoTributavel;
    }

    private void executaTrocaDeUnidadeMedida() {
        try {
            atualizarObjeto();
            setObjeto();
            atualizarStatusComponentesItens();
        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }
    }

}
