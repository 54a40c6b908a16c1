package br.telnerio.desktop.modulo.cte.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteNota;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.FormaPagamentoConhecimento;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCalculoImpostoCte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCte;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.notafiscal.ww.ValidadorChaveDocumentoEletronico;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;

import unnamed.XorStringDecoderA;

public class ConhecimentoTransporteView extends UnicoFormPanel<ConhecimentoTransporte>
{
    private UnicoNumberField editValorPrestacaoServico;
    private UnicoNumberField editValorTotalPrestacaoServico;
    private UnicoNumberField editValorCreditoPresumido;
    private UnicoNumberField editAliquotaIcms;
    private UnicoNumberField editValorIcms;
    private UnicoNumberField editValorBaseIcms;
    private UnicoNumberField editPercentualReducaoBaseIcms;
    private UnicoNumberField editValorIcmsDesonerado;

    private UnicoAutoCompletionComboBox comboCondicaoPagamento;

    private UnicoCheckBox checkRetiradaMercadoria;
    private UnicoTextArea editDetalhesRetirada;
    private UnicoTextField editInformacaoAdicionalTransporte;
    private UnicoTextField editInformacaoAdicionalServico;
    private final TipoCte tipoCte;

    private UnicoCheckBox checkIcmsUFOrigem;
    private UnicoTextField editChaveCTeComplementado;
    private UnicoTextField editSerieCTeComplementado;
    private UnicoTextField editNumeroCTeComplementado;
    private UnicoTextField editChaveCTeTomador;
    private UnicoTextField editChaveNFeTomador;
    private UnicoTextField editChaveCTeAnulacao;
    private UnicoEnumComboBox<FormaPagamentoConhecimento> comboFormaPagamento;
    UnicoEnumComboBox<EnumSimNao> comboPossuiFinanceiro;

    public UnicoTextField getEditChaveCTeComplementado()
    {
        if (editChaveCTeComplementado == null) {
            editChaveCTeComplementado = new UnicoTextField(44, "");
            editChaveCTeComplementado.setEnabled(false);
        }
        return editChaveCTeComplementado;
    }

    public UnicoTextField getEditNumeroCTeComplementado()
    {
        if (editNumeroCTeComplementado == null) {
            editNumeroCTeComplementado = new UnicoTextField(9, "");
            editNumeroCTeComplementado.setEnabled(false);
        }
        return editNumeroCTeComplementado;
    }

    public UnicoTextField getEditSerieCTeComplementado()
    {
        if (editSerieCTeComplementado == null) {
            editSerieCTeComplementado = new UnicoTextField(3, "");
            editSerieCTeComplementado.setEnabled(false);
        }
        return editSerieCTeComplementado;
    }

    public UnicoTextField getEditChaveCTeAnulacao()
    {
        if (editChaveCTeAnulacao == null) {
            editChaveCTeAnulacao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            editChaveCTeAnulacao.addValidador(new ValidadorChaveDocumentoEletronico());
        }
        return editChaveCTeAnulacao;
    }

    public UnicoTextField getEditChaveCTeTomador()
    {
        if (editChaveCTeTomador == null) {
            editChaveCTeTomador = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            editChaveCTeTomador.addValidador(new ValidadorChaveDocumentoEletronico());
        }
        return editChaveCTeTomador;
    }

    public UnicoTextField getEditChaveNFeTomador()
    {
        if (editChaveNFeTomador == null) {
            editChaveNFeTomador = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            editChaveNFeTomador.addValidador(new ValidadorChaveDocumentoEletronico());
        }
        return editChaveNFeTomador;
    }

    public UnicoCheckBox getCheckIcmsUFOrigem()
    {
        if (checkIcmsUFOrigem == null) {
            checkIcmsUFOrigem = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
            checkIcmsUFOrigem.setEnabled(false);
        }
        return checkIcmsUFOrigem;
    }

    private void calculaTotalAverbacao() {
        BigDecimal total = BigDecimal.ZERO;
        List<ConhecimentoTransporteNota> obrigDocumento;
        if ((obrigDocumento = getNotasFiscais()) != null) {
            for (ConhecimentoTransporteNota notaFiscal : obrigDocumento) {
                total = total.add(notaFiscal.getValorNota());
            }
        }
        getEditValorAverbacao().setValor(total);
    }

    private List<ConhecimentoTransporteNota> getNotasFiscais()
    {
        if (isSimplificado())
            return getTableEntrega().getFonteDados().stream().flatMap(entrega -> entrega.getNotasFiscais().stream())
                    .collect(Collectors.toList());
        else
            return getTableNotas().getFonteDados();
    }

    final boolean isSimplificado()
    {
        return tipoCte.isSimplificado();
    }

    public UnicoTextField getEditInformacaoAdicionalServico()
    {
        if (editInformacaoAdicionalServico == null) {
            editInformacaoAdicionalServico = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editInformacaoAdicionalServico;
    }

    public UnicoTextField getEditInformacaoAdicionalTransporte()
    {
        if (editInformacaoAdicionalTransporte == null) {
            editInformacaoAdicionalTransporte = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editInformacaoAdicionalTransporte;
    }

    public UnicoTextArea getEditDetalhesRetirada()
    {
        if (editDetalhesRetirada == null) {
            editDetalhesRetirada = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
            editDetalhesRetirada.setTamanhoMaximo(160);
            editDetalhesRetirada.setEnabled(false);
            editDetalhesRetirada.addFocusListener(new FocusAdapter()
            {
                @Override
                public void focusLost(FocusEvent e)
                {
                    ((ConhecimentoTransporteTransacao)getTransacao()).getBotaoProximo().requestFocus();
                }
            });
        }
        return editDetalhesRetirada;
    }

    public UnicoCheckBox getCheckRetiradaMercadoria()
    {
        if (checkRetiradaMercadoria == null) {
            checkRetiradaMercadoria = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
            checkRetiradaMercadoria.addFocusListener(new FocusAdapter()
            {
                @Override
                public void focusLost(FocusEvent e)
                {
                    if (!checkRetiradaMercadoria.isSelected()) {
                        ((ConhecimentoTransporteTransacao)getTransacao()).getBotaoProximo().requestFocus();
                    }
                }
            });
            checkRetiradaMercadoria.addActionListener(new AbstractAction()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    if (checkRetiradaMercadoria.isSelected()) {
                        getEditDetalhesRetirada().setEnabled(true);
                    } else {
                        getEditDetalhesRetirada().setEnabled(false);
                        getEditDetalhesRetirada().setValor("");
                    }
                }
            });
        }
        return checkRetiradaMercadoria;
    }

    public UnicoAutoCompletionComboBox getComboCondicaoPagamento()
    {
        if (comboCondicaoPagamento == null) {
            comboCondicaoPagamento = new UnicoAutoCompletionComboBox(
                    XorStringDecoderA.decryptWithFixedKey(""), 12);
            comboCondicaoPagamento.setRegraNegocio(CondicaoPagamentoRN.getInstance());
            comboCondicaoPagamento.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    try {
                        geraFinanceiro(false);
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return comboCondicaoPagamento;
    }

    public UnicoEnumComboBox<EnumSimNao> getComboPossuiFinanceiro()
    {
        if (comboPossuiFinanceiro == null) {
            comboPossuiFinanceiro = new UnicoEnumComboBox<EnumSimNao>(EnumSimNao.class, XorStringDecoderA.decryptWithFixedKey("")) {
                @Override
                public void setValor(Object valor)
                {
                    super.setValor(valor);
                    condicaoPagamentoObrigatoria((EnumSimNao) valor);
                }
            };
            comboPossuiFinanceiro.setObrigatorio(true);
            comboPossuiFinanceiro.addFocusListener(new ConhecimentoTransporteViewClosure33(this));
        }
        return comboPossuiFinanceiro;
    }

    public UnicoEnumComboBox<FormaPagamentoConhecimento> getComboFormaPagamento()
    {
        if (comboFormaPagamento == null) {
            comboFormaPagamento = new UnicoEnumComboBox<FormaPagamentoConhecimento>(FormaPagamentoConhecimento.class, XorStringDecoderA.decryptWithFixedKey("")) {
                @Override
                public void setValor(Object valor)
                {
                    super.setValor(valor);
                    condicaoPagamentoObrigatoria((FormaPagamentoConhecimento) valor);
                }
            };
            comboFormaPagamento.setObrigatorio(true);
            comboFormaPagamento.addFocusListener(new FocusAdapter()
            {
                @Override
                public void focusLost(FocusEvent e)
                {
                    try {
                        condicaoPagamentoObrigatoria((FormaPagamentoConhecimento) comboFormaPagamento.getValor());
                        geraFinanceiro(false);
                        if (comboFormaPagamento.getSelectedItem() != null && ((FormaPagamentoConhecimento) comboFormaPagamento.getSelectedItem()).isPossuiFinanceiro()) {
                            getEditValorAVista().requestFocus();
                        } else {
                            ((ConhecimentoTransporteTransacao) getTransacao()).getBotaoProximo().requestFocus();
                        }
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return comboFormaPagamento;
    }

    public UnicoNumberField getEditPercentualReducaoBaseIcms()
    {
        if (editPercentualReducaoBaseIcms == null) {
            editPercentualReducaoBaseIcms = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey("")) {
                @Override
                public void setEnabled(boolean valor)
                {
                    super.setEnabled(valor);
                }
            };
            editPercentualReducaoBaseIcms.setEnabled(false);
            editPercentualReducaoBaseIcms.addFocusListener(new FocusAdapter() {
                BigDecimal valorAnterior = null;

                @Override
                public void focusGained(FocusEvent e) {
                    valorAnterior = editPercentualReducaoBaseIcms.getValor();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    try {
                        if (Util.isTemporary(e)) {
                            return;
                        }
                        if (valorAnterior.compareTo(editPercentualReducaoBaseIcms.getValor()) == 0) {
                            return;
                        }
                        calcularImpostos(TipoCalculoImpostoCte.BASE_ICMS);
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return editPercentualReducaoBaseIcms;
    }

    public UnicoNumberField getEditValorBaseIcms()
    {
        if (editValorBaseIcms == null) {
            editValorBaseIcms = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey("")) {
                @Override
                public void setEnabled(boolean valor)
                {
                    super.setEnabled(valor);
                }
            };
            editValorBaseIcms.setEnabled(false);
            editValorBaseIcms.addFocusListener(new FocusAdapter() {
                BigDecimal valorAnterior = null;

                @Override
                public void focusGained(FocusEvent e) {
                    valorAnterior = editValorBaseIcms.getValor();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    try {
                        if (Util.isTemporary(e)) {
                            return;
                        }
                        if (valorAnterior.compareTo(editValorBaseIcms.getValor()) == 0) {
                            return;
                        }
                        calcularImpostos(TipoCalculoImpostoCte.ALIQUOTA_ICMS);
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });

        }
        return editValorBaseIcms;
    }

    public UnicoNumberField getEditValorCreditoPresumido()
    {
        if (editValorCreditoPresumido == null) {
            editValorCreditoPresumido = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editValorCreditoPresumido;
    }

    public UnicoNumberField getEditAliquotaIcms()
    {
        if (editAliquotaIcms == null) {
            editAliquotaIcms = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            editAliquotaIcms.setEnabled(false);
            editAliquotaIcms.addFocusListener(new FocusAdapter() {
                BigDecimal valorAnterior = null;

                @Override
                public void focusGained(FocusEvent e) {
                    valorAnterior = editAliquotaIcms.getValor();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    try {
                        if (Util.isTemporary(e)) {
                            return;
                        }
                        if (valorAnterior.compareTo(editAliquotaIcms.getValor()) == 0) {
                            return;
                        }
                        calcularImpostos(TipoCalculoImpostoCte.VALOR_ICMS);
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return editAliquotaIcms;
    }

    public UnicoNumberField getEditValorIcms()
    {
        if (editValorIcms == null) {
            editValorIcms = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            editValorIcms.setEnabled(false);
        }
        return editValorIcms;
    }

    public UnicoNumberField getEditValorIcmsDesonerado()
    {
        if (editValorIcmsDesonerado == null) {
            editValorIcmsDesonerado = new UnicoNumberField("", "");
            editValorIcmsDesonerado.setEnabled(false);
        }
        return editValorIcmsDesonerado;
    }

    public UnicoNumberField getEditValorPrestacaoServico()
    {
        if (editValorPrestacaoServico == null) {
            editValorPrestacaoServico = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            editValorPrestacaoServico.setComportamentoAtual(2);
            editValorPrestacaoServico.setEnabled(!isSimplificado());

            editValorPrestacaoServico.addFocusListener(new FocusAdapter()
            {
                private BigDecimal oldValuePrestacaoServico = BigDecimal.ZERO;

                @Override
                public void focusGained(FocusEvent e)
                {
                    this.oldValuePrestacaoServico = editValorPrestacaoServico.getValor();

                }

                @Override
                public void focusLost(FocusEvent e)
                {
                    if (oldValuePrestacaoServico.compareTo(BigDecimal.ZERO) != editValorPrestacaoServico.getValor().compareTo(BigDecimal.ZERO)) {
                        gerarObservacaoFixa();
                    }
                    if (!editValorPrestacaoServico.getValor().equals(oldValuePrestacaoServico)) {
                        try {
                            calcularImpostos();
                            geraFinanceiro(true);
                        } catch (UnicoMensagemUsuarioException ex) {
                            UnicoTratamentoExcecao.tratarErro(ex);
                        }
                    }
                }
            });
        }
        return editValorPrestacaoServico;
    }

    public UnicoNumberField getEditValorTotalPrestacaoServico()
    {
        if (editValorTotalPrestacaoServico == null) {
            editValorTotalPrestacaoServico = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
            editValorTotalPrestacaoServico.setEnabled(false);
        }
        return editValorTotalPrestacaoServico;
    }

}
