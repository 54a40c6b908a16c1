package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.enuns.nfse.SituacaoTributarioServicoIPM;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.CfopPadraoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.hierarquia.ww.UnicoPlanoContasComponente;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class NaturezaOperacaoView extends UnicoFormPanel<NaturezaOperacao> {

    private UnicoTextField txtCodigo;
    private UnicoTextField txtDescricao;

    private UnicoTextArea txtObs;

    private UnicoAutoCompletionComboBox comboFilial;

    private UnicoEnumComboBox<TipoValorPreco> comboTipoValorPreco;

    private UnicoEnumComboBox<TipoIntegracaoFinanceiro> comboIntegracao;

    private UnicoPlanoContasComponente comboPlanoContas;

    private UnicoAutoCompletionComboBox comboTipoDocumento;

    private UnicoNumberField txtAliquotaAproveitamentoICMSLC123;
    private UnicoNumberField txtPercentualPartilhaDifal;
    private UnicoNumberField txtMultiplicadorBaseICMS;

    private UnicoCheckBox chkInativa;

    private UnicoEnumComboBox<SituacaoTributarioServicoIPM> comboCstServico;
    private UnicoNumberField txtISS;
    private UnicoCheckBox chkTributaMunicipioPrestador;
    private UnicoTextArea txtObsFisco;
    private UnicoTextArea txtObsItem;

    private UnicoEnumComboBox<CstPisCofins> comboCstPisCofinsSaida;

    private UnicoEnumComboBox<CstPisCofins> comboCstPisCofinsEntrada;

    private UnicoNumberField txtAliquotaCofins;
    private UnicoNumberField txtAliquotaPis;
    private UnicoNumberField editAliquotaPisEntrada;
    private UnicoNumberField editAliquotaCofinsEntrada;

    private UnicoCheckBox checkMovimentoRegistroC170;

    public UnicoEnumComboBox<CstPisCofins> getComboCstPisCofinsEntrada() {
        if (comboCstPisCofinsEntrada == null) {
            comboCstPisCofinsEntrada = new UnicoEnumComboBox<CstPisCofins>(CstPisCofins.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboCstPisCofinsEntrada.insertItemAt(null, 0);
            comboCstPisCofinsEntrada.addValidador((componente, valor) -> {
                if (comboCstPisCofinsEntrada.getSelectedItem() != null) {
                    if (!(comboCstPisCofinsEntrada.getSelectedItem().getEntrada() == null)) {
                        if (!(comboCstPisCofinsEntrada.getSelectedItem().getEntrada())) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                                    XorStringDecoderA.decryptWithFixedKey(""));
                        }
                    }
                }
            });
        }
        return comboCstPisCofinsEntrada;
    }

    public UnicoEnumComboBox<CstPisCofins> getComboCstPisCofinsSaida() {
        if (comboCstPisCofinsSaida == null) {
            comboCstPisCofinsSaida = new UnicoEnumComboBox<CstPisCofins>(CstPisCofins.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboCstPisCofinsSaida.insertItemAt(null, 0);
            comboCstPisCofinsSaida.addValidador((componente, valor) -> {
                if (comboCstPisCofinsSaida.getSelectedItem() != null) {
                    if (!(comboCstPisCofinsSaida.getSelectedItem().getSaida() == null)) {
                        if (!(comboCstPisCofinsSaida.getSelectedItem().getSaida())) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                                    XorStringDecoderA.decryptWithFixedKey(""));
                        }
                    }
                }
            });
        }
        return comboCstPisCofinsSaida;
    }


    public UnicoEnumComboBox<TipoValorPreco> getComboTipoValorPreco() {
        if (comboTipoValorPreco == null) {
            comboTipoValorPreco = new UnicoEnumComboBox<TipoValorPreco>(TipoValorPreco.class, XorStringDecoderA.decryptWithFixedKey(""));
            if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TIPO_PRECO_CUSTO_MEDIO_CFOP)) {
                comboTipoValorPreco.removeItem(TipoValorPreco.CUSTO_MEDIO);
            }
            comboTipoValorPreco.insertItemAt(null, 0);
            comboTipoValorPreco.setValorDefault(0);
            comboTipoValorPreco.setSelectedIndex(0);
        }
        return comboTipoValorPreco;
    }


    public UnicoEnumComboBox<TipoIntegracaoFinanceiro> getComboIntegracao() {
        if (comboIntegracao == null) {
            comboIntegracao = new UnicoEnumComboBox<TipoIntegracaoFinanceiro>(TipoIntegracaoFinanceiro.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboIntegracao.setCampoNaoConfiguravel(true);
            comboIntegracao.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent evento) {
                    if (evento.getStateChange() == ItemEvent.SELECTED) {
                        getComboTipoDocumento().atualizaDados();
                    }
                }
            });

            comboIntegracao.addValidador((componente, valor) -> {
                if (comboIntegracao.getSelectedIndex() > 0) {
                    // the first character of the code must fit the chosen integration type
                    String codigo = getTxtCodigo().getText();
                    if (codigo != null && !codigo.isEmpty()) {
                        codigo = codigo.substring(0, 1);
                        if (XorStringDecoderA.decryptWithFixedKey("").contains(codigo)) {
                            if (getComboIntegracao().getSelectedItem().equals(TipoIntegracaoFinanceiro.RECEBER)) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                                        XorStringDecoderA.decryptWithFixedKey(""));
                            }
                        } else if (XorStringDecoderA.decryptWithFixedKey("").contains(codigo)) {
                            if (getComboIntegracao().getSelectedItem().equals(TipoIntegracaoFinanceiro.PAGAR)) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                                        XorStringDecoderA.decryptWithFixedKey(""));
                            }
                        } else {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                                    XorStringDecoderA.decryptWithFixedKey(""));
                        }
                    }

                } else if (isFinanceiroControlaSaldoDevolucao() && getComboFinalidadeEmissao().getSelectedItem() == FinalidadeEmissaoNfeCFOP.DEVOLUCAO_VENDA) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                }
            });
        }
        return comboIntegracao;
    }


    public UnicoPlanoContasComponente getComboPlanoContas() {
        if (comboPlanoContas == null) {
            comboPlanoContas = new UnicoPlanoContasComponente();
            comboPlanoContas.setPreferredSize(new Dimension(119, 20));
            comboPlanoContas.setObrigatorio(true);
        }
        return comboPlanoContas;
    }

    private String[] getCST() {
        boolean simples;
        simples = Contexto.getInstance().getFilial().getTipoEnquadramento() != null && Contexto.getInstance().getFilial().getTipoEnquadramento().equals(TipoEnquadramentoFilial.SIMPLESNACIONAL);

        List<String> arrayNomesCombo = new ArrayList<String>();

        arrayNomesCombo.add("");

        if (simples) {
            arrayNomesCombo.addAll(Util.array2List(EnumUtils.getArrayDeIds(CstSNICMS.class)));
        } else {
            arrayNomesCombo.addAll(Util.array2List(EnumUtils.getArrayDeIds(CstICMS.class)));
        }

        String[] temp = new String[arrayNomesCombo.size()];

        for (int i = 0, j = 0; i < arrayNomesCombo.size(); i++) {
            temp[j++] = arrayNomesCombo.get(i);
        }

        return temp;
    }


    public UnicoAutoCompletionComboBox getComboTipoDocumento() {
        if (comboTipoDocumento == null) {
            comboTipoDocumento = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 24);
            comboTipoDocumento.setCampoNaoConfiguravel(true);
            comboTipoDocumento.setCarregarComboboxListener(() -> TipoDocumentoFinanceiroRN
                    .getInstance()
                    .getComboPorIntegracao(Contexto.getInstance().getSessao(),
                            (TipoIntegracaoFinanceiro) getComboIntegracao().getSelectedItem()));
        }
        return comboTipoDocumento;
    }


    private UnicoAutoCompletionComboBox getComboFilial() {
        if (comboFilial == null) {
            comboFilial = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 13);
            comboFilial.setRegraNegocio(FilialRN.getInstance());
        }
        return comboFilial;
    }

    public UnicoNumberField getTxtAliquotaAproveitamentoICMSLC123() {
        if (txtAliquotaAproveitamentoICMSLC123 == null) {
            txtAliquotaAproveitamentoICMSLC123 = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtAliquotaAproveitamentoICMSLC123;
    }

    public UnicoNumberField getTxtPercentualPartilhaDifal() {
        if (txtPercentualPartilhaDifal == null) {
            txtPercentualPartilhaDifal = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtPercentualPartilhaDifal;
    }

    public UnicoNumberField getTxtMultiplicadorBaseICMS() {
        if (txtMultiplicadorBaseICMS == null) {
            txtMultiplicadorBaseICMS = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtMultiplicadorBaseICMS;
    }

    public UnicoNumberField getTxtAliquotaCofins() {
        if (txtAliquotaCofins == null) {
            txtAliquotaCofins = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtAliquotaCofins;
    }

    public UnicoNumberField getTxtAliquotaPis() {
        if (txtAliquotaPis == null) {
            txtAliquotaPis = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtAliquotaPis;
    }

    public UnicoNumberField getEditAliquotaCofinsEntrada() {
        if (editAliquotaCofinsEntrada == null) {
            editAliquotaCofinsEntrada = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editAliquotaCofinsEntrada;
    }


    public UnicoNumberField getEditAliquotaPisEntrada() {
        if (editAliquotaPisEntrada == null) {
            editAliquotaPisEntrada = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editAliquotaPisEntrada;
    }

    public UnicoTextField getTxtCodigo() {
        if (txtCodigo == null) {
            txtCodigo = new UnicoTextField("");
            txtCodigo.setObrigatorio(true);
            setComponenteSequenciador(txtCodigo);
            setComponentDefault(txtCodigo);
            txtCodigo.addValidador((componente, valor) -> {
                if (!isCadastroViaOperacaoFiscal()) {
                    NaturezaOperacaoRN.getInstance().validarCodigoCfop(valor, Contexto.getInstance().getFilial());
                }

                if (getTxtDescricao().getText().isEmpty() && valor.length() >= 4 && Util.isApenasNumeros(valor.substring(0, 4))) {
                    getTxtDescricao().setText(CfopPadraoRN.getInstance().buscarDescricao(valor));
                }

                getComboCondPagto().atualizaDados();
            });
        }
        return txtCodigo;
    }

    public UnicoCheckBox getChkInativa() {
        if (chkInativa == null) {
            chkInativa = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkInativa;
    }

    public UnicoEnumComboBox<SituacaoTributarioServicoIPM> getComboCstServico() {
        if (comboCstServico == null) {
            comboCstServico = new UnicoEnumComboBox<SituacaoTributarioServicoIPM>(SituacaoTributarioServicoIPM.class, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return comboCstServico;
    }

    public UnicoTextField getTxtDescricao() {
        if (txtDescricao == null) {
            txtDescricao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            txtDescricao.setObrigatorio(true);
        }
        return txtDescricao;
    }

    public UnicoNumberField getTxtISS() {
        if (txtISS == null) {
            txtISS = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtISS;
    }

    public UnicoCheckBox getChkTributaMunicipioPrestador() {
        if (chkTributaMunicipioPrestador == null) {
            chkTributaMunicipioPrestador = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkTributaMunicipioPrestador;
    }

    public UnicoTextArea getTxtObs() {
        if (txtObs == null) {
            txtObs = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
            txtObs.setColumns(20);
            txtObs.setRows(5);
        }
        return txtObs;
    }

    public UnicoTextArea getTxtObsFisco() {
        if (txtObsFisco == null) {
            txtObsFisco = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
            txtObsFisco.setColumns(20);
            txtObsFisco.setRows(5);
        }
        return txtObsFisco;
    }

    public UnicoTextArea getTxtObsItem() {
        if (txtObsItem == null) {
            txtObsItem = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
            txtObsItem.setColumns(20);
            txtObsItem.setRows(5);
        }
        return txtObsItem;
    }

    public UnicoCheckBox getChkMovimentoRegistroC170() {
        if (checkMovimentoRegistroC170 == null) {
            checkMovimentoRegistroC170 = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return checkMovimentoRegistroC170;
    }

}
