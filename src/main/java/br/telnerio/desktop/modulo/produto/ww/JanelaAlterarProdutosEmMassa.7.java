package br.telnerio.desktop.modulo.produto.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoAliquotaEstado;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroNcm;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.regranegocio.AliquotaEstadoCommonRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextFieldContribuicaoPrevidenciaria;
import br.telnerio.desktop.UnicoPromptTextFieldContribuicaoSocialApurada;
import br.telnerio.desktop.UnicoPromptTextFieldReceitaSemContribuicao;
import br.telnerio.desktop.UnicoPromptTextFieldTipoCredito;
import br.telnerio.desktop.modulo.produto.componentes.UnicoNcmTableComboBox;
import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderA;

public class JanelaAlterarProdutosEmMassa extends UnicoDialog {

    private UnicoNumberField editAliquotaFcpNf;
    private UnicoEnumComboBox<EnumSimNao> checkPossuiAliquotaCombatePobreza;
    private UnicoNcmTableComboBox comboNcm;

    private UnicoNumberField txtAliquotaIcmsInterna;

    private UnicoEnumComboBox<TipoProduto> comboTipoProduto;
    private UnicoComboBox comboTributacaoEspecial;
    private UnicoEnumComboBox<IAT> comboIAT;
    private UnicoEnumComboBox<EnumSimNao> comboProdutoSeraModeloFichaTecnica;
    private UnicoEnumComboBox<IPPT> comboIPPT;
    private UnicoEnumComboBox<OrigemProduto> comboOrigem;
    private UnicoEnumComboBox<CstPisCofins> comboCstPisCofinsSaida;
    private UnicoEnumComboBox<CstPisCofins> comboCstPisCofinsEntrada;
    private UnicoEnumComboBox<TributacaoProduto> comboTributacao;
    private UnicoEnumComboBox<CstSNICMS> comboTributacaoSN;
    private UnicoEnumComboBox<CstSNICMS> comboSituacaoTributariaSN;
    private UnicoEnumComboBox<CstSNICMS> comboSituacaoTributariaSNEntrada;
    private UnicoEnumComboBox<CstICMS> comboSituacaoTributaria;
    private UnicoEnumComboBox<CstICMS> comboSituacaoTributariaEntrada;
    private UnicoNumberField editAliquotaIcmsNf;
    private UnicoNumberField txtPis;
    private UnicoNumberField txtCofins;
    private UnicoNumberField editAliquotaPisEntrada;
    private UnicoNumberField editAliquotaCofinsEntrada;
    private UnicoPromptTextFieldContribuicaoSocialApurada editContribuicaoSocial;
    private UnicoPromptTextFieldTipoCredito editTipoCredito;
    private UnicoPromptTextFieldReceitaSemContribuicao editReceitaSemContribuicao;
    private UnicoPromptTextFieldContribuicaoPrevidenciaria editContribuicaoPrevidenciaria;

    private UnicoEnumComboBox<CstICMS> comboCstNfce;
    private UnicoNumberField txtReducaoIcmsNfceSat;

    private UnicoEnumComboBox<CstPisCofins> getComboCstPisCofinsEntrada() {
        if (comboCstPisCofinsEntrada == null) {
            comboCstPisCofinsEntrada = new UnicoEnumComboBox<>(CstPisCofins.class, true, XorStringDecoderA.decode(""));
            for (CstPisCofins cst : CstPisCofins.values()) {
                if (cst.getEntrada() != null && !cst.getEntrada()) {
                    comboCstPisCofinsEntrada.removeItem(cst);
                }
            }
            return comboCstPisCofinsEntrada;
        }
        return comboCstPisCofinsEntrada;
    }

    private UnicoEnumComboBox<CstPisCofins> getComboCstPisCofinsSaida() {
        if (comboCstPisCofinsSaida == null) {
            comboCstPisCofinsSaida = new UnicoEnumComboBox<>(CstPisCofins.class, true, XorStringDecoderA.decode(""));
            for (CstPisCofins cst : CstPisCofins.values()) {
                if (cst.getEntrada() != null && !cst.getSaida()) {
                    comboCstPisCofinsSaida.removeItem(cst);
                }
            }
        }
        return comboCstPisCofinsSaida;
    }

    private UnicoNumberField getTxtCofins() {
        if (txtCofins == null) {
            txtCofins = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtCofins.setCasasDecimais(4);
        }
        return txtCofins;
    }

    private UnicoNumberField getTxtPis() {
        if (txtPis == null) {
            txtPis = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtPis.setCasasDecimais(4);
        }
        return txtPis;
    }

    private UnicoNumberField getEditAliquotaCofinsEntrada() {
        if (editAliquotaCofinsEntrada == null) {
            editAliquotaCofinsEntrada = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editAliquotaCofinsEntrada.setCasasDecimais(4);
        }
        return editAliquotaCofinsEntrada;
    }

    private UnicoNumberField getEditAliquotaPisEntrada() {
        if (editAliquotaPisEntrada == null) {
            editAliquotaPisEntrada = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editAliquotaPisEntrada.setCasasDecimais(4);
        }
        return editAliquotaPisEntrada;
    }

    private UnicoPromptTextFieldContribuicaoSocialApurada getEditContribuicaoSocial() {
        if (editContribuicaoSocial == null) {
            editContribuicaoSocial = new UnicoPromptTextFieldContribuicaoSocialApurada();
        }
        return editContribuicaoSocial;
    }

    private UnicoPromptTextFieldTipoCredito getEditTipoCredito() {
        if (editTipoCredito == null) {
            editTipoCredito = new UnicoPromptTextFieldTipoCredito();
        }
        return editTipoCredito;
    }

    private UnicoPromptTextFieldReceitaSemContribuicao getEditReceitaSemContribuicao() {
        if (editReceitaSemContribuicao == null) {
            editReceitaSemContribuicao = new UnicoPromptTextFieldReceitaSemContribuicao();
        }
        return editReceitaSemContribuicao;
    }

    private UnicoPromptTextFieldContribuicaoPrevidenciaria getEditContribuicaoPrevidenciaria() {
        if (editContribuicaoPrevidenciaria == null) {
            editContribuicaoPrevidenciaria = new UnicoPromptTextFieldContribuicaoPrevidenciaria();
        }
        return editContribuicaoPrevidenciaria;
    }

    private UnicoNcmTableComboBox getComboNcm() {
        if (comboNcm == null) {
            comboNcm = new UnicoNcmTableComboBox(TipoRegistroNcm.PRODUTO);
            comboNcm.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
        }
        return comboNcm;
    }

    private UnicoEnumComboBox<TipoProduto> getComboTipoProduto() {
        if (comboTipoProduto == null) {
            comboTipoProduto = new UnicoEnumComboBox<>(TipoProduto.class, true, XorStringDecoderA.decode(""));
            comboTipoProduto.removeItem(TipoProduto.SERVICOS);
        }
        return comboTipoProduto;
    }

    private UnicoEnumComboBox<IAT> getComboIAT() {
        if (comboIAT == null) {
            comboIAT = new UnicoEnumComboBox<IAT>(IAT.class, true, XorStringDecoderA.decode(""));
        }
        return comboIAT;
    }

    private UnicoEnumComboBox<EnumSimNao> getComboProdutoSeraModeloFichaTecnica() {
        if (comboProdutoSeraModeloFichaTecnica == null) {
            comboProdutoSeraModeloFichaTecnica = new UnicoEnumComboBox<>(EnumSimNao.class, true, XorStringDecoderA.decode(""));
            comboProdutoSeraModeloFichaTecnica.setSelectedIndex(0);
        }
        return comboProdutoSeraModeloFichaTecnica;
    }

    private UnicoEnumComboBox<IPPT> getComboIPPT() {
        if (comboIPPT == null) {
            comboIPPT = new UnicoEnumComboBox<IPPT>(IPPT.class, true, XorStringDecoderA.decode(""));
            comboIPPT.removeItem(IPPT.MERCADORIA_DE_TERCEIROS);
        }
        return comboIPPT;
    }

    private UnicoEnumComboBox<OrigemProduto> getComboOrigem() {
        if (comboOrigem == null) {
            comboOrigem = new UnicoEnumComboBox<OrigemProduto>(OrigemProduto.class, true, XorStringDecoderA.decode(""));
        }
        return comboOrigem;
    }

    private UnicoComboBox getComboTributacaoEspecial() {
        if (comboTributacaoEspecial == null) {
            comboTributacaoEspecial = new UnicoComboBox(XorStringDecoderA.decode(""));
            carregaTributacoesEspeciais();
            comboTributacaoEspecial.addItemListener(event -> atualizaAliquotaInternaTributacaoEspecial());
        }
        return comboTributacaoEspecial;
    }

    private UnicoEnumComboBox<TributacaoProduto> getComboTributacao() {
        if (comboTributacao == null) {
            comboTributacao = new UnicoEnumComboBox<>(TributacaoProduto.class, true, XorStringDecoderA.decode(""));
        }
        return comboTributacao;
    }

    private UnicoEnumComboBox<CstSNICMS> getComboTributacaoSN() {
        if (comboTributacaoSN == null) {
            comboTributacaoSN = new UnicoEnumComboBox<>(CstSNICMS.class, CstSNICMS.getListaTributacaoPaf(), true,
                    XorStringDecoderA.decode(""));
        }
        return comboTributacaoSN;
    }

    private void validarPercentualMenorIgualCem(UnicoNumberField campo) throws UnicoMensagemUsuarioException {
        if (campo.getValor() != null && campo.getValor().compareTo(Util.CEM) > 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                    campo.getDica() + XorStringDecoderA.decode(""));
        }
    }

    private UnicoEnumComboBox<CstICMS> getComboSituacaoTributaria() {
        if (comboSituacaoTributaria == null) {
            comboSituacaoTributaria = new UnicoEnumComboBox<CstICMS>(CstICMS.class, true, XorStringDecoderA.decode(""));
            comboSituacaoTributaria.addItemListener(event -> {
                CstICMS valor = comboSituacaoTributaria.getValor();
                getComboMotivoDesoneracaoNf().removeAllItems();
                if (valor != null) {
                    getComboMotivoDesoneracaoNf().insertItemAt(null, 0);
                    MotivoDesoneracaoIcms.getMotivoDesoneracaoPorCST(valor)
                            .forEach(motivo -> getComboMotivoDesoneracaoNf().addItem(motivo));
                }
            });
        }
        return comboSituacaoTributaria;
    }

    private UnicoNumberField getEditAliquotaIcmsNf() {
        if (editAliquotaIcmsNf == null) {
            editAliquotaIcmsNf = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return editAliquotaIcmsNf;
    }

    private UnicoNumberField getEditAliquotaFcpNf() {
        if (editAliquotaFcpNf == null) {
            editAliquotaFcpNf = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editAliquotaFcpNf.setEnabled(false);
        }
        return editAliquotaFcpNf;
    }

    private UnicoEnumComboBox<EnumSimNao> getCheckPossuiAliquotaCombatePobreza() {
        if (checkPossuiAliquotaCombatePobreza == null) {
            checkPossuiAliquotaCombatePobreza = new UnicoEnumComboBox<>(EnumSimNao.class, true, XorStringDecoderA.decode(""));
            checkPossuiAliquotaCombatePobreza.setSelectedIndex(0);
            checkPossuiAliquotaCombatePobreza.addItemListener(e -> getEditAliquotaFcpNf().setEnabled(EnumSimNao.SIM.equals(getCheckPossuiAliquotaCombatePobreza().getValor())));
        }
        return checkPossuiAliquotaCombatePobreza;
    }

    private UnicoEnumComboBox<CstICMS> getComboSituacaoTributariaEntrada() {
        if (comboSituacaoTributariaEntrada == null) {
            comboSituacaoTributariaEntrada = new UnicoEnumComboBox<>(CstICMS.class, true, XorStringDecoderA.decode(""));
        }
        return comboSituacaoTributariaEntrada;
    }

    private UnicoEnumComboBox<CstSNICMS> getComboSituacaoTributariaSN() {
        if (comboSituacaoTributariaSN == null) {
            comboSituacaoTributariaSN = new UnicoEnumComboBox<>(CstSNICMS.class, true, XorStringDecoderA.decode(""));
            comboSituacaoTributariaSN.addItemListener(event -> getComboSituacaoTributaria().setEnabled(getComboSituacaoTributariaSN().getValor() == null));
        }
        return comboSituacaoTributariaSN;
    }

    private UnicoEnumComboBox<CstSNICMS> getComboSituacaoTributariaSNEntrada() {
        if (comboSituacaoTributariaSNEntrada == null) {
            comboSituacaoTributariaSNEntrada = new UnicoEnumComboBox<>(CstSNICMS.class, true, XorStringDecoderA.decode(""));
            comboSituacaoTributariaSNEntrada.addItemListener(event -> getComboSituacaoTributariaEntrada().setEnabled(getComboSituacaoTributariaSNEntrada().getValor() == null));
        }
        return comboSituacaoTributariaSNEntrada;
    }

    private UnicoNumberField getTxtAliquotaIcmsInterna() {
        if (txtAliquotaIcmsInterna == null) {
            txtAliquotaIcmsInterna = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtAliquotaIcmsInterna.setComportamentoAtual(2);
            txtAliquotaIcmsInterna.addValidador((campo, valorAnterior) -> {
                TributacaoProduto tributacao = getComboTributacao().getValor();
                if (TributacaoProduto.TRIBUTADO.equals(tributacao)) {
                    BigDecimal icms = getTxtAliquotaIcmsInterna().getValor();
                    CstICMS cstNfce = getComboCstNfce().getValor();
                    // se nao for NFC-e permite cadastrar aliquota vazia ou zerada quando o CST for OUTROS
                    if (!isNfce() && Util.bigDecimalNullOrZero(icms) && !CstICMS.OUTROS.equals(cstNfce))
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode(""));
                    if (!AliquotaEstadoCommonRN.getInstance().isAliquotaValida(TipoAliquotaEstado.ICMS,
                            Contexto.getInstance().getSessao().getFilial().getIdEstado(), icms)) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode(""));
                    }
                }
            });
        }
        return txtAliquotaIcmsInterna;
    }

    private void carregaTributacoesEspeciais() {
        getComboTributacaoEspecial().addItem("");
        List<String> tributacaoesEspeciais = NaturezaOperacaoRN
                .getInstance().getTributacaoesEspeciais(Contexto.getInstance().getFilial().getId());
        if (tributacaoesEspeciais != null) {
            for (String tributacao : tributacaoesEspeciais) {
                if (!tributacao.trim().isEmpty()) {
                    getComboTributacaoEspecial().addItem(tributacao);
                }
            }
        }
    }

    private void atualizaAliquotaInternaTributacaoEspecial() {
        String tributacao = (String) comboTributacaoEspecial.getSelectedItem();
        if (tributacao != null && !tributacao.isEmpty()) {
            getTxtAliquotaIcmsInterna().setEnabled(false);
            getComboTributacao().setEnabled(false);
        } else {
            getTxtAliquotaIcmsInterna().setEnabled(true);
            getComboTributacao().setEnabled(true);
        }
    }

    private UnicoEnumComboBox<CstICMS> getComboCstNfce() {
        if (comboCstNfce == null) {
            comboCstNfce = new UnicoEnumComboBox<>(CstICMS.class, CstICMS.getListaCstNfceSat(), true, XorStringDecoderA.decode(""));
        }
        return comboCstNfce;
    }

    private UnicoNumberField getTxtReducaoIcmsNfceSat() {
        if (txtReducaoIcmsNfceSat == null) {
            txtReducaoIcmsNfceSat = new UnicoNumberField(7, 4, XorStringDecoderA.decode(""));
        }
        return txtReducaoIcmsNfceSat;
    }
}
