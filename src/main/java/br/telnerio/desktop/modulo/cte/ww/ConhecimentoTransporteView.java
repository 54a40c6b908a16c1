package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoComponente;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoObsContribuinte;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoOutrosDocumentos;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteCarga;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteDocumentoAnterior;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteDocumentoAnteriorSimplificado;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteEmissorDocumentoAnterior;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteEntregaSimplificada;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteLacre;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteNota;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransportePedagio;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteVeiculo;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.AbaConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.DocumentoOriginarioConhecimento;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.FormaPagamentoConhecimento;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.ResponsavelSeguro;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoDocumentoTransporteAnterior;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoMedidaCarga;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoMedidaCargaSimplificada;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoPrestacao;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoServico;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoUnidadeMedida;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TomadorServico;
import br.telnerio.commons.domain.pojo.enuns.fiscal.CSTIbsCbs;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.sped.fiscal.TipoFreteRedespacho;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldClassificacaoTributariaIbsCbs;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeDistribuicaoInterface;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DestinatarioNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EmitenteNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.conhecimento.CampoObsContribuinteCTE;
import br.telnerio.commons.domain.pojo.conhecimento.EntidadeTipoUnidadeMedida;
import br.telnerio.commons.domain.pojo.conhecimento.SerieConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCalculoImpostoCte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCampoObsDocumentoFiscal;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.VersaoCte;
import br.telnerio.commons.domain.pojo.vendas.MeioTransporte;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cte.regranegocio.CalculoImpostoCte;
import br.telnerio.commons.modulo.cte.regranegocio.CampoObsContribuinteCTERN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteRN;
import br.telnerio.commons.modulo.cte.regranegocio.SerieConhecimentoTransporteRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeTipoUnidadeMedidaRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.MeioTransporteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.DateCellRenderer;
import br.telnerio.desktop.UnicoDateTableCellRenderer;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.modulo.notafiscal.ww.ValidadorChaveDocumentoEletronico;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;
import com.thoughtworks.xstream.mapper.CannotResolveClassException;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Comparator;
import java.util.Map;
import java.util.stream.Collectors;
import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import org.apache.commons.io.IOUtils;
import unnamed.StringDecoder;

// View of the transport document (CT-e) screen.
// Builds the forms of the conhecimento de transporte screen: header, simplified header,
// other information, observations, values, financial data and DIFAL.
/**
 * Classe que descreve a funcionalidade: Cadastro de Conhecimentos de Transportes (CTe).
 */
public class ConhecimentoTransporteView extends UnicoFormPanel<ConhecimentoTransporte> {
    private UnicoTableComboBox comboNaturezaOperacao;
    private UnicoEnumComboBox<TipoServico> comboTipoServico;
    private UnicoAutoCompletionComboBox comboSerie;
    private UnicoTextField editNumeroCFOP;
    private UnicoEnumComboBox<ModeloNotaFiscal> comboModeloNotaFiscal;
    private UnicoTextField editNumeroConhecimento;
    private UnicoDateTimeField editDataHoraEmissao;
    private UnicoEntidadeComponente editRemetente;
    private UnicoEntidadeComponente editDestinatario;
    private UnicoEntidadeComponente editTomador;
    private UnicoEnumComboBox<TipoContribuinte> comboTipoContribuinte;
    private UnicoEntidadeComponente editExpedidor;
    private UnicoEntidadeComponente editRecebedor;
    private FocusListener focusListenerSerie;
    private UnicoTextArea editObservacoesGerais;
    private UnicoTextArea editObservacoesFixas;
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
            comboPossuiFinanceiro.addFocusListener(new ConhecimentoTransporteViewPossuiFinanceiroListener(this));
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
    private UnicoAutoCompletionComboBox comboCondicaoPagamento;
    private UnicoNumberField editPercentualReducaoBaseIcms;
    private UnicoNumberField editValorBaseIcms;
    private UnicoNumberField editAliquotaIcms;
    private UnicoNumberField editValorIcms;
    private UnicoNumberField editValorIcmsDesonerado;
    private UnicoNumberField editValorCreditoPresumido;
    private UnicoNumberField editValorPrestacaoServico;
    private UnicoNumberField editValorTotalPrestacaoServico;
    private UnicoNumberField editValorReceber;

   // Campo CST ICMS
   private UnicoEnumComboBox<CstICMS> comboCstIcms;
    private UnicoCheckBox checkRetiradaMercadoria;
    private UnicoTextArea editDetalhesRetirada;
    private UnicoMaskField editCnpjCpfRemetente;
    private UnicoAutoCompletionComboBox comboEstadoRemetente;
    private UnicoAutoCompletionComboBox comboCidadeRemetente;
    private UnicoMaskField editCnpjCpfDestinatario;
    private UnicoAutoCompletionComboBox comboEstadoDestinatario;
    private UnicoAutoCompletionComboBox comboCidadeDestinatario;
    private UnicoMaskField editCnpjCpfExpedidor;
    private UnicoAutoCompletionComboBox comboEstadoExpedidor;
    private UnicoAutoCompletionComboBox comboCidadeExpedidor;
    private UnicoMaskField editCnpjCpfRecebedor;
    private UnicoAutoCompletionComboBox comboEstadoRecebedor;
    private UnicoAutoCompletionComboBox comboCidadeRecebedor;
    private UnicoTextField editInformacaoAdicionalTransporte;
    private UnicoTextField editInformacaoAdicionalServico;
    private UnicoAutoCompletionComboBox comboTipoDocumentoFinanceiro;
    private UnicoEnumComboBox<TomadorServico> comboTomador;
    private UnicoDateField editDataPrevisaoEntrega;
    private UnicoNumberField editValorAVista;
    private UnicoCheckBox editLotacao;
    private UnicoTextField editOutrasCaracteristicasCarga;
    private UnicoEntidadeComponente editMotorista;
    private UnicoTextField editCiot;
    private UnicoEnumComboBox<ResponsavelSeguro> comboResponsavelSeguro;
    private UnicoTextField editNomeSeguradora;
    private UnicoTextField editNumeroApolice;
    private UnicoTextField editNumeroAverbacao;
    private UnicoNumberField editValorAverbacao;
    private UnicoTextField editChaveCTeComplementado;
    private UnicoTextField editSerieCTeComplementado;
    private UnicoTextField editNumeroCTeComplementado;
    private UnicoTextField editChaveCTeTomador;
    private UnicoTextField editChaveNFeTomador;
    private UnicoTextField editChaveCTeAnulacao;
    private UnicoCheckBox checkIcmsUFOrigem;
    private UnicoAutoCompletionComboBox comboEstadoOrigem;
    private UnicoAutoCompletionComboBox comboCidadeOrigem;
    private UnicoAutoCompletionComboBox comboEstadoDestino;
    private UnicoAutoCompletionComboBox comboCidadeDestino;
    private UnicoDateField dateEmissaoDeclaracao;
    UnicoCheckBox checkInformarValoresManualmente;

    public UnicoCheckBox getCheckInformarValoresManualmente() {
        if (checkInformarValoresManualmente == null) {
            checkInformarValoresManualmente = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            checkInformarValoresManualmente.setText(XorStringDecoderA.decryptWithFixedKey(""));
            checkInformarValoresManualmente.addItemListener(evento -> {
                habilitaComponentesIcms(checkInformarValoresManualmente.isSelected(), (CstICMS) getComboCstIcms().getValor());
            });
        }
        return checkInformarValoresManualmente;
    }

    public void habilitaComponentesIcms(boolean checkInformarValores, CstICMS cstIcms) {
        if (getTransacao().getModo() != 4 && getTransacao().getModo() != 2) {
            boolean mustEnableIcms;
            if (checkInformarValores) {
                mustEnableIcms = cstIcms != null && cstIcms.isPossuiCalculoIcms() && !cstIcms.isPossuiCalculoIcmsVirtual() && !cstIcms.isIcmsStAnterior();
                getEditValorBaseIcms().setEnabled(mustEnableIcms);
                getEditAliquotaIcms().setEnabled(mustEnableIcms);
            } else {
                mustEnableIcms = false;
                getEditValorBaseIcms().setEnabled(mustEnableIcms);
                getEditAliquotaIcms().setEnabled(mustEnableIcms);
            }

            mustEnableIcms = cstIcms != null && cstIcms.isPossuiReducaoBaseIcms() && checkInformarValores;
            getEditPercentualReducaoBaseIcms().setEnabled(mustEnableIcms);
            getEditValorPrestacaoServico().requestFocus();
        }
    }

    public UnicoNumberField getEditValorReceber() {
        if (editValorReceber == null) {
            editValorReceber = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            if (isSimplificado()) {
                editValorReceber.setEnabled(false);
            }
            editValorReceber.addFocusListener(new FocusAdapter() {

                @Override
                public void focusLost(FocusEvent evento) {
                    try {
                        geraFinanceiro(false);
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return editValorReceber;
    }

    public void atualizaOrigemDestino() {
        Entidade remetente = null;
        Entidade destinatario = null;

        if (!Util.longNullOuZero(getEditRemetente().getValor())) {
            remetente = EntidadeRN.getInstance().buscarPorId(getEditRemetente().getValor());
        }
        if (!Util.longNullOuZero(getEditDestinatario().getValor())) {
            destinatario = EntidadeRN.getInstance().buscarPorId(getEditDestinatario().getValor());
        }

        atualizaOrigemDestino(remetente, destinatario);
    }

    public void atualizaOrigemDestino(Entidade remetente, Entidade destinatario) {
        Long idCidadeOrigem = null;
        Long idEstadoOrigem = null;
        Long idCidadeDestino = null;
        Long idEstadoDestino = null;

        if (remetente != null) {
            idCidadeOrigem = remetente.getEndereco().getIdCidade();
            idEstadoOrigem = remetente.getEndereco().getIdEstado();
        }

        if (destinatario != null) {
            idCidadeDestino = destinatario.getEndereco().getIdCidade();
            idEstadoDestino = destinatario.getEndereco().getIdEstado();
        }

        getComboEstadoOrigem().setValor(idEstadoOrigem);
        getComboEstadoDestino().setValor(idEstadoDestino);
        getComboCidadeOrigem().setValor(idCidadeOrigem);
        getComboCidadeDestino().setValor(idCidadeDestino);
    }

    public UnicoMaskField getEditCnpjCpfDestinatario() {
        if (editCnpjCpfDestinatario == null) {
            editCnpjCpfDestinatario = new UnicoMaskField(TipoMascara.CNPJ.getId(), XorStringDecoderA.decryptWithFixedKey(""));
            editCnpjCpfDestinatario.setEnabled(false);
        }
        return editCnpjCpfDestinatario;
    }

    public UnicoMaskField getEditCnpjCpfExpedidor() {
        if (editCnpjCpfExpedidor == null) {
            editCnpjCpfExpedidor = new UnicoMaskField(TipoMascara.CNPJ.getId(), XorStringDecoderA.decryptWithFixedKey(""));
            editCnpjCpfExpedidor.setEnabled(false);
        }
        return editCnpjCpfExpedidor;
    }

    public UnicoMaskField getEditCnpjCpfRecebedor() {
        if (editCnpjCpfRecebedor == null) {
            editCnpjCpfRecebedor = new UnicoMaskField(TipoMascara.CNPJ.getId(), XorStringDecoderA.decryptWithFixedKey(""));
            editCnpjCpfRecebedor.setEnabled(false);
        }
        return editCnpjCpfRecebedor;
    }

    public UnicoMaskField getEditCnpjCpfRemetente() {
        if (editCnpjCpfRemetente == null) {
            editCnpjCpfRemetente = new UnicoMaskField(TipoMascara.CNPJ.getId(), XorStringDecoderA.decryptWithFixedKey(""));
            editCnpjCpfRemetente.setEnabled(false);
        }
        return editCnpjCpfRemetente;
    }

    public UnicoAutoCompletionComboBox getComboTipoDocumentoFinanceiro() {
        if (comboTipoDocumentoFinanceiro == null) {
            comboTipoDocumentoFinanceiro = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            comboTipoDocumentoFinanceiro.setCarregarComboboxListener(() ->
                    TipoDocumentoFinanceiroRN.getInstance().getComboTipoDocumentoConhecimento(Contexto.getInstance().getSessao())
            );
            comboTipoDocumentoFinanceiro.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent evento) {
                    ((ConhecimentoTransporteTransacao) getTransacao()).getBotaoProximo().requestFocus();
                }
            });
        }
        return comboTipoDocumentoFinanceiro;
    }

    public UnicoEnumComboBox<TomadorServico> getComboTomador() {
        if (comboTomador == null) {
            comboTomador = new UnicoEnumComboBox<>(TomadorServico.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboTomador.setObrigatorio(true);
            comboTomador.addFocusListener(new FocusAdapter() {
                TomadorServico tomadorAnterior = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    tomadorAnterior = (TomadorServico) comboTomador.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    boolean focusLastComponent = false;

                    if (!isSimplificado()) {
                        boolean mustEnableTomador = TomadorServico.OUTROS.equals(comboTomador.getValor()) || isSimplificado();
                        getEditTomador().setObrigatorio(mustEnableTomador);
                        getEditTomador().setEnabled(mustEnableTomador);
                        focusLastComponent = mustEnableTomador;
                        if (!mustEnableTomador) {
                            getEditTomador().marcarValido();
                            getEditTomador().setValor(null);
                        }
                    }

                    if ((tomadorAnterior == null) || !tomadorAnterior.equals(comboTomador.getValor())) {
                        try {
                            calcularImpostos();
                        } catch (UnicoMensagemUsuarioException ex) {
                            UnicoTratamentoExcecao.tratarErro(ex);
                        }
                    }
                    if (focusLastComponent) { // o campo Tomador foi habilitado e precisa ser preenchido, então recebe o foco
                        getEditTomador().requestFocus();
                    }
                }
            });
        }
        return comboTomador;
    }

    public UnicoNumberField getEditValorAVista() {
        if (editValorAVista == null) {
            editValorAVista = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
            editValorAVista.setComportamentoAtual(2);
            editValorAVista.addValidador((campo, valor) -> {
                if (editValorAVista.getValor().compareTo(getEditValorReceber().getValor()) > 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                }
            });

            editValorAVista.addFocusListener(new FocusAdapter() {

                @Override
                public void focusLost(FocusEvent evento) {
                    try {
                        geraFinanceiro(false);

                        if (possuiFinanceiro()) {
                            return;
                        }

                        ((ConhecimentoTransporteTransacao) getTransacao()).getBotaoProximo().requestFocus();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return editValorAVista;
    }

    public UnicoCheckBox getEditLotacao() {
        if (editLotacao == null) {
            editLotacao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }
        return editLotacao;
    }

    public UnicoAutoCompletionComboBox getComboCidadeDestinatario() {
        if (comboCidadeDestinatario == null) {
            comboCidadeDestinatario = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 15);
            comboCidadeDestinatario.setEnabled(false);
            comboCidadeDestinatario.setCarregarComboboxListener(() -> {
                Long idEstado = getComboEstadoDestinatario().getValorLong();
                if (!Util.longNullOuZero(idEstado)) {
                    return CidadeRN.getInstance().getComboPorEstado(idEstado);
                }
                return null;
            });
        }
        return comboCidadeDestinatario;
    }

    public UnicoAutoCompletionComboBox getComboCidadeRemetente() {
        if (comboCidadeRemetente == null) {
            comboCidadeRemetente = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 15);
            comboCidadeRemetente.setEnabled(false);
            comboCidadeRemetente.setCarregarComboboxListener(() -> {
                Long idEstado = getComboEstadoRemetente().getValorLong();
                if (!Util.longNullOuZero(idEstado)) {
                    return CidadeRN.getInstance().getComboPorEstado(idEstado);
                }
                return null;
            });
        }
        return comboCidadeRemetente;
    }

    public UnicoAutoCompletionComboBox getComboCidadeDestino() {
        if (comboCidadeDestino == null) {
            comboCidadeDestino = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 15);
            comboCidadeDestino.setObrigatorio(true);
            comboCidadeDestino.setCarregarComboboxListener(() -> {
                Long idEstado = getComboEstadoDestino().getValorLong();
                if (!Util.longNullOuZero(idEstado)) {
                    return CidadeRN.getInstance().getComboPorEstado(idEstado);
                }
                return null;
            });
        }
        return comboCidadeDestino;
    }

    public UnicoAutoCompletionComboBox getComboCidadeOrigem() {
        if (comboCidadeOrigem == null) {
            comboCidadeOrigem = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 15);
            comboCidadeOrigem.setObrigatorio(true);
            comboCidadeOrigem.setCarregarComboboxListener(() -> {
                Long idEstado = getComboEstadoOrigem().getValorLong();
                if (!Util.longNullOuZero(idEstado)) {
                    return CidadeRN.getInstance().getComboPorEstado(idEstado);
                }
                return null;
            });
        }
        return comboCidadeOrigem;
    }

    public UnicoAutoCompletionComboBox getComboCidadeExpedidor() {
        if (comboCidadeExpedidor == null) {
            comboCidadeExpedidor = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 15);
            comboCidadeExpedidor.setEnabled(false);
            comboCidadeExpedidor.setCarregarComboboxListener(() -> {
                Long idEstado = getComboEstadoExpedidor().getValorLong();
                if (!Util.longNullOuZero(idEstado)) {
                    return CidadeRN.getInstance().getComboPorEstado(idEstado);
                }
                return null;
            });
        }
        return comboCidadeExpedidor;
    }

    public UnicoAutoCompletionComboBox getComboCidadeRecebedor() {
        if (comboCidadeRecebedor == null) {
            comboCidadeRecebedor = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 15);
            comboCidadeRecebedor.setEnabled(false);
            comboCidadeRecebedor.setCarregarComboboxListener(() -> {
                Long idEstado = getComboEstadoRecebedor().getValorLong();
                if (!Util.longNullOuZero(idEstado)) {
                    return CidadeRN.getInstance().getComboPorEstado(idEstado);
                }
                return null;
            });
        }
        return comboCidadeRecebedor;
    }

    public UnicoAutoCompletionComboBox getComboEstadoDestinatario() {
        if (comboEstadoDestinatario == null) {
            comboEstadoDestinatario = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 16);
            comboEstadoDestinatario.setEnabled(false);
            comboEstadoDestinatario.setRegraNegocio(EstadoRN.getInstance());
        }
        return comboEstadoDestinatario;
    }

    public UnicoAutoCompletionComboBox getComboEstadoRemetente() {
        if (comboEstadoRemetente == null) {
            comboEstadoRemetente = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 16);
            comboEstadoRemetente.setEnabled(false);
            comboEstadoRemetente.setRegraNegocio(EstadoRN.getInstance());
        }
        return comboEstadoRemetente;
    }

    public UnicoAutoCompletionComboBox getComboEstadoDestino() {
        if (comboEstadoDestino == null) {

            comboEstadoDestino = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 16) {

                @Override
                public void setValor(Object valor) {
                    super.setValor(valor);
                    carregaComboEstadoDestino();
                }

            };


            comboEstadoDestino.setRegraNegocio(EstadoRN.getInstance());
            comboEstadoDestino.setObrigatorio(true);
            comboEstadoDestino.getEditor().getEditorComponent().addFocusListener(new FocusListener() {

                private Object valorAntigo = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    valorAntigo = comboEstadoDestino.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    Object valoratual = comboEstadoDestino.getValor();
                    if ((valorAntigo == null) || !valorAntigo.equals(valoratual)) {
                        carregaComboEstadoDestino();
                        try {
                            calcularImpostos();
                        } catch (UnicoMensagemUsuarioException ex) {
                            UnicoTratamentoExcecao.tratarErro(ex);
                        }
                    }

                }
            });

            comboEstadoDestino.setAcaoSelecaoPromptListener((eventoSelecionado, eventoNaoSelecionado) -> {
                if ((eventoNaoSelecionado != null) && !eventoNaoSelecionado.equals(eventoSelecionado)) {
                    try {

                        calcularImpostos();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }

            });
        }
        return comboEstadoDestino;
    }

    public UnicoAutoCompletionComboBox getComboEstadoExpedidor() {
        if (comboEstadoExpedidor == null) {
            comboEstadoExpedidor = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 16);
            comboEstadoExpedidor.setEnabled(false);
            comboEstadoExpedidor.setRegraNegocio(EstadoRN.getInstance());
        }
        return comboEstadoExpedidor;
    }

    public UnicoAutoCompletionComboBox getComboEstadoRecebedor() {
        if (comboEstadoRecebedor == null) {
            comboEstadoRecebedor = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 16);
            comboEstadoRecebedor.setEnabled(false);
            comboEstadoRecebedor.setRegraNegocio(EstadoRN.getInstance());
        }
        return comboEstadoRecebedor;
    }

    public void carregaComboEstadoDestino() {
        //Recarregar o combo de cidade a partir do estado deste combo
        getComboCidadeDestino().atualizaDados();

    }
    private UnicoFormPanel panelCabecalho;

    /* Formularios */
    private UnicoForm formCabecalho;
    private UnicoForm formCabecalhoSimplificado;
    private UnicoTableBotoesPanel tablePanelComponentes;

  /**
   *The cargas table panel.*/
  private UnicoTableBotoesPanel tablePanelCarga;
    private UnicoTableBotoesPanel tablePanelNotas;

// OUTROS DOCUMENTOS -----------------------------------------------------------------------------------------

    private UnicoTableBotoesPanel tablePanelDocumentos;
    private UnicoTableBotoesPanel tablePanelFinanceiroDados;

  /**
   *The lacres table panel.*/
  private UnicoTableBotoesPanel tablePanelLacres;

  /**
   *The pedagio table panel.*/
  private UnicoTableBotoesPanel tablePanelPedagio;

  /**
   *The veiculos table panel.*/
  private UnicoTableBotoesPanel tablePanelVeiculos;
    private UnicoTableBotoesPanel tablePanelObservacoesContribuinte;
    private UnicoFormPanel panelCentro;
    private UnicoFormPanel panelComponentes;
    private UnicoFormPanel panelCarga;
    private UnicoFormPanel panelVeiculos;
    private UnicoFormPanel panelLacres;
    private UnicoFormPanel panelPedagio;
    private UnicoFormPanel panelObservacoesContribuinte;
    private UnicoForm formComponentes;
    private UnicoForm formCarga;
    private UnicoForm formVeiculos;
    private UnicoForm formProdutoPredominante;

  /**
   *The lacres form.*/
  private UnicoForm formLacres;

  /**
   *The pedagio form.*/
  private UnicoForm formPedagio;
    private UnicoFormPanel panelGeral;
    private UnicoFormPanel panelSimplificado;
    private UnicoFormPanel panelNotas;
    private UnicoFormPanel panelDocumentos;
    private UnicoFormPanel panelSubtotal;
    private UnicoFormPanel panelInformacoesComplementares;
    private UnicoFormPanel panelFinanceiro;
    private UnicoFormPanel panelSubstituicao;
    private UnicoForm formOutrasInformacoes;
    private UnicoFormPanel formPanelOutrasObservacoes;
    private UnicoForm formValores;
    private UnicoForm formValoresTotais;
    private UnicoForm formIcms;
    private UnicoForm formIbsCbs;
    private UnicoForm formFinanceiro;
    private UnicoForm formEntregaAdicional;
    private UnicoForm formSeguradora;

    public UnicoForm getFormGeral() {
        if (formGeral == null) {
            formGeral = new UnicoForm();

            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditRemetente(), 50, false);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCnpjCpfRemetente(), 18, false, false);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCidadeRemetente(), 29, false, false);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstadoRemetente(), 10, false, true);

            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditExpedidor(), 50, false);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCnpjCpfExpedidor(), 18, false, false);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCidadeExpedidor(), 29, false, false);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstadoExpedidor(), 10, false, true);

            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditRecebedor(), 50, false);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCnpjCpfRecebedor(), 18, false, false);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCidadeRecebedor(), 29, false, false);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstadoRecebedor(), 10, false, true);

            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDestinatario(), 50, false);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCnpjCpfDestinatario(), 18, false, false);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCidadeDestinatario(), 29, false, false);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstadoDestinatario(), 10, false, true);

            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTomador(), 20, false);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditTomador(), 50, false);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoContribuinte(), 25, true);

        }
        return formGeral;
    }

    public UnicoFormPanel getPanelNotas() {
        if (panelNotas == null) {
            panelNotas = new UnicoFormPanel<>();
            panelNotas.setTitulo("");
            panelNotas.add(XorStringDecoderA.decode(""), getFormNota(), true);
            panelNotas.add(XorStringDecoderA.decode(""), getTablePanelNotas(), false);
        }
        return panelNotas;
    }

    public UnicoForm getFormNota() {
        if (formNota == null) {
            formNota = new UnicoForm();
            if (isSimplificado()) {
                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroNota(), 15, false, false);
                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditSerieNota(), 5, false, false);
                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataEmissaoNota(), 15, false, false);
                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorNota(), 15, false, false);
                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditChaveAcessoNota(), 48, false, false);

                formNota.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoGravarNota(), 10, false, false);
            } else {
                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboModeloNota(), 20, false, false);
                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroNota(), 15, false, false);
                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditSerieNota(), 5, false, false);
                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditChaveAcessoNota(), 48, false, true);

                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataEmissaoNota(), 15, false, false);
                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCfopNota(), 8, false, false);
                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroPedidoNota(), 10, false, false);
                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroRomaneioNota(), 10, false, false);

                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditBaseICMSNota(), 15, false, false);
                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorICMSNota(), 10, false, true);

                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditBaseICMSSTNota(), 15, false,false);
                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorICMSSTNota(), 10, false,false);

                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPesoKGNota(), 10, false, false);
                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorTotalProdutosNota(), 15, false, false);

                formNota.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorNota(), 15, false, false);

                formNota.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoGravarNota(), 10, false, false);
            }
        }
        return formNota;
    }

    public UnicoForm getFormOrigemPrestacao() {
        if (formOrigemPrestacao == null) {
            formOrigemPrestacao = new UnicoForm(XorStringDecoderA.decode(""));
            formOrigemPrestacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstadoOrigem(), 10, false);
            formOrigemPrestacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCidadeOrigem(), 29, false);
        }
        return formOrigemPrestacao;
    }

    public UnicoForm getFormDestinoPrestacao() {
        if (formDestinoPrestacao == null) {
            formDestinoPrestacao = new UnicoForm(XorStringDecoderA.decode(""));
            formDestinoPrestacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstadoDestino(), 10, false);
            formDestinoPrestacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCidadeDestino(), 29, false);
        }
        return formDestinoPrestacao;
    }

    public UnicoFormPanel getPanelSubstituicao() {
        if (panelSubstituicao == null) {
            panelSubstituicao = new UnicoFormPanel<>();
            panelSubstituicao.add(XorStringDecoderA.decode(""), getFormSubstituicao(), true);
        }
        return panelSubstituicao;
    }

    public UnicoFormPanel getPanelComponentes() {
        if (panelComponentes == null) {
            panelComponentes = new UnicoFormPanel<>();
            panelComponentes.setTitulo("");
            panelComponentes.add(XorStringDecoderA.decode(""), getFormComponentes(), true);
            panelComponentes.add(XorStringDecoderA.decode(""), getTablePanelComponentes(), false);
        }
        return panelComponentes;
    }

    public UnicoForm getFormEntregaAdicional() {
        if (formEntregaAdicional == null) {
            formEntregaAdicional = new UnicoForm();
            formEntregaAdicional.addFormComponente(XorStringDecoderA.decode(""), null, getCheckRetiradaMercadoria(), 90, true);
            formEntregaAdicional.addFormComponente(XorStringDecoderA.decode(""), null, getEditDetalhesRetirada(), 90, 2, true);
        }
        return formEntregaAdicional;
    }

    public UnicoForm getFormSeguradora() {
        if (formSeguradora == null) {
            // only version 2 gets a title and the insurer fields
            formSeguradora = new UnicoForm(isVersao2() ? XorStringDecoderA.decode("") : "");
            if (isVersao2()) {
                formSeguradora.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboResponsavelSeguro(), 30, false);
                formSeguradora.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNomeSeguradora(), 35, true);
                formSeguradora.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroApolice(), 20, false);
                formSeguradora.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroAverbacao(), 20, false);
            }

            formSeguradora.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorAverbacao(), 15, true);
        }
        return formSeguradora;
    }

    public UnicoForm getFormComponentes() {
        if (formComponentes == null) {
            formComponentes = new UnicoForm(XorStringDecoderA.decode(""));
            formComponentes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditServicoComponente(), 20, false, false);
            formComponentes.addFormComponente(XorStringDecoderA.decode(""), null, getEditServicoComponente().getTextDisplay(), 40, false, false);
            formComponentes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorComponente(), 15, false, false);
            formComponentes.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoGravarComponente(), 10, false, false);
        }
        return formComponentes;
    }
    private UnicoForm formSubstituicao;
    private UnicoForm formNota;
    private UnicoForm formDocumentos;
    private UnicoForm formGeral;
    private UnicoForm formOrigemPrestacao;
    private UnicoForm formDestinoPrestacao;
    private String naturezaOperacaoValida;
    private UnicoFormPanel formItensEntrega;

  /**
   * Retorna formLacres.
   *
   * @return formLacres.
   */
  public UnicoForm getFormLacres() {
    if (formLacres == null) {
      formLacres = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
      formLacres.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
          getEditLacre(), 25, false, false);
      formLacres.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBotaoGravarLacre(), 10, false, false);
    }
    return formLacres;
  }

  /**
   * Retorna formSubstituicao.
   * @return formSubstituicao.
   */
  public UnicoForm getFormSubstituicao() {
    if (formSubstituicao == null) {
      formSubstituicao = new UnicoForm();
      formSubstituicao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
          getEditChaveNFeTomador(), 48, true);
      formSubstituicao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
          getEditChaveCTeTomador(), 48, true);
      formSubstituicao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
          XorStringDecoderA.decryptWithFixedKey(""), getEditChaveCTeAnulacao(), 48, true);
    }
    return formSubstituicao;
  }

  /**
   * Retorna formPedagio.
   * @return formPedagio.
   */
  public UnicoForm getFormPedagio() {
    if (formPedagio == null) {
      formPedagio = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
      formPedagio.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
          XorStringDecoderA.decryptWithFixedKey(""), getEditFornecedorPedagio(), 40, false, true);
      formPedagio.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
          XorStringDecoderA.decryptWithFixedKey(""),
          getEditNumeroComprovantePedagio(), 25, false, false);
      formPedagio.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
          XorStringDecoderA.decryptWithFixedKey(""), getEditValorPedagio(), 15, false, false);
      formPedagio.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBotaoGravarPedagio(), 10, false,
          false);
    }
    return formPedagio;
  }

  /**
   * Retorna tablePanelVeiculos.
   * @return tablePanelVeiculos.
   */
  public UnicoTableBotoesPanel getTablePanelVeiculos() {
    if (tablePanelVeiculos == null) {
      tablePanelVeiculos = new UnicoTableBotoesPanel();
      tablePanelVeiculos.setPreferredSize(new Dimension(600, 150));
      tablePanelVeiculos.setLarguraPadraoBotao(70);
      tablePanelVeiculos.setTable(getTableVeiculos());
      tablePanelVeiculos.addBotao(getBotaoIncluirVeiculo());
      tablePanelVeiculos.addBotao(getBotaoExcluirVeiculo());
    }
    return tablePanelVeiculos;
  }

  /**
   * Retorna tablePanelCarga.
   * @return tablePanelCarga.
   */
  public UnicoTableBotoesPanel getTablePanelCarga() {
    if (tablePanelCarga == null) {
      tablePanelCarga = new UnicoTableBotoesPanel();
      tablePanelCarga.setPreferredSize(new Dimension(700, 120));
      tablePanelCarga.setLarguraPadraoBotao(70);
      tablePanelCarga.setTable(getTableCargas());
      tablePanelCarga.addBotao(getBotaoIncluirCarga());
      tablePanelCarga.addBotao(getBotaoAlterarCarga());
      tablePanelCarga.addBotao(getBotaoExcluirCarga());
    }
    return tablePanelCarga;
  }

  /**
   * Retorna tablePanelPedagio.
   * @return tablePanelPedagio.
   */
  public UnicoTableBotoesPanel getTablePanelPedagio() {
    if (tablePanelPedagio == null) {
      tablePanelPedagio = new UnicoTableBotoesPanel();
      tablePanelPedagio.setPreferredSize(new Dimension(400, 220));
      tablePanelPedagio.setLarguraPadraoBotao(70);
      tablePanelPedagio.setTable(getTablePedagio());
      tablePanelPedagio.addBotao(getBotaoIncluirPedagio());
      tablePanelPedagio.addBotao(getBotaoAlterarPedagio());
      tablePanelPedagio.addBotao(getBotaoExcluirPedagio());
    }
    return tablePanelPedagio;
  }

  /**
   * Retorna tablePanelLacres.
   * @return tablePanelLacres.
   */
  public UnicoTableBotoesPanel getTablePanelLacres() {
    if (tablePanelLacres == null) {
      tablePanelLacres = new UnicoTableBotoesPanel();
      tablePanelLacres.setPreferredSize(new Dimension(250, 220));
      tablePanelLacres.setLarguraPadraoBotao(70);
      tablePanelLacres.setTable(getTableLacres());
      tablePanelLacres.addBotao(getBotaoIncluirLacre());
      tablePanelLacres.addBotao(getBotaoExcluirLacre());
    }
    return tablePanelLacres;
  }

  /**
   * Retorna panelFinanceiro.
   *
   * @return panelFinanceiro.
   */
  public UnicoFormPanel getPanelFinanceiro() {
    if (panelFinanceiro == null) {
      panelFinanceiro = new UnicoFormPanel<>();
      panelFinanceiro.add(XorStringDecoderA.decryptWithFixedKey(""), getFormFinanceiro(), true);
      panelFinanceiro.add(XorStringDecoderA.decryptWithFixedKey(""), getTablePanelFinanceiroDados(), false);
    }
    return panelFinanceiro;
  }

  /**
   * Retorna painel de totais de componentes
   *
   * @return panelSubtotal.
   */
  public UnicoFormPanel getPanelSubtotal() {
    if (panelSubtotal == null) {
      panelSubtotal = new UnicoFormPanel<>();
      panelSubtotal.add(XorStringDecoderA.decryptWithFixedKey(""), getFormValores(), true);
      UnicoFormPanel panel = new UnicoFormPanel<>(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
      panelSubtotal.add(XorStringDecoderA.decryptWithFixedKey(""), panel, true);
      panel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormIcms(), true);
      if (!isVersao2()) {
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormDifal(), true);
      }
      panel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormValoresTotais(), false);
      if (ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(Contexto.getInstance().getFilial())) {
        panel.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormIbsCbs(), true);
      }
    }
    return panelSubtotal;
  }

  /**
   * Retorna painel de informações complementares.
   *
   * @return panelInformacoesComplementares.
   */
  public UnicoFormPanel getPanelInformacoesComplementares() {
    if (panelInformacoesComplementares == null) {
      panelInformacoesComplementares = new UnicoFormPanel<>(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
      panelInformacoesComplementares.add(XorStringDecoderA.decryptWithFixedKey(""), getFormOutrasInformacoes(), false);

      panelInformacoesComplementares.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
      panelInformacoesComplementares.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelObservacoesContribuinte(), true);
      if (!isVersao2()) {
	      if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OUTRAS_INFORMACOES_CTE)) {
	        panelInformacoesComplementares.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
	        panelInformacoesComplementares.add(XorStringDecoderA.decryptWithFixedKey(""), getFormPanelOutrasObservacoes(), true);
	      }
      }
    }
    return panelInformacoesComplementares;
  }

  /**
   * Retorna panelGeral.
   *
   * @return panelGeral.
   */
  public UnicoFormPanel getPanelGeral() {
    if (panelGeral == null) {
      panelGeral = new UnicoFormPanel<>();
      panelGeral.add(XorStringDecoderA.decryptWithFixedKey(""), getFormGeral(), true);
      panelGeral.add(XorStringDecoderA.decryptWithFixedKey(""), getFormOrigemPrestacao(), false);
      panelGeral.add(XorStringDecoderA.decryptWithFixedKey(""), getFormDestinoPrestacao(), false);
    }
    return panelGeral;
  }

  /**
   * Retorna panelSimplificado.
   * @return panelSimplificado.
   */
  public UnicoFormPanel getPanelSimplificado() {
    if (panelSimplificado == null) {
      panelSimplificado = new UnicoFormPanel<>();
      UnicoForm form = new UnicoForm();
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
          getComboEstadoInicioEntrega(), 10, false, false);
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
          getComboCidadeInicioEntrega(), 29, false, false);
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
          getComboEstadoFimEntrega(), 10, false, false);
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
          getComboCidadeFimEntrega(), 29, false, true);
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
    		  getComboTipoFreteRedespacho(), 30, false, false);

      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
          getEditValorPrestacaoEntrega(), 10, false, false);
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
          getEditValorReceberEntrega(), 10, false, false);
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBotaoGravarEntrega(), 10, false, false);

      UnicoFormPanel panel = new UnicoFormPanel<>();
      panel.setTitulo("");
      panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
      panel.add(XorStringDecoderA.decryptWithFixedKey(""), getTablePanelEntrega(), true);
      panel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormItensEntrega(), true);

      panelSimplificado.add(XorStringDecoderA.decryptWithFixedKey(""), panel, true);

    }
    return panelSimplificado;
  }

  /**
   * Retorna painel de itens que serão entregues pelo ctes.
   * @return formItensEntrega.
   */
  public UnicoFormPanel getFormItensEntrega() {
    if (formItensEntrega == null) {
      formItensEntrega = new UnicoFormPanel<>(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
      formItensEntrega.add(XorStringDecoderA.decryptWithFixedKey(""), getFormNota(), true);
      formItensEntrega.add(XorStringDecoderA.decryptWithFixedKey(""), getTablePanelNotas(), true);
      formItensEntrega.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
      formItensEntrega.add(XorStringDecoderA.decryptWithFixedKey(""), getFormComponentes(), true);
      formItensEntrega.add(XorStringDecoderA.decryptWithFixedKey(""), getTablePanelComponentes(), true);
      formItensEntrega.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
      formItensEntrega.add(XorStringDecoderA.decryptWithFixedKey(""),
          getFormDocumentosAnterioresSimplificado(), true);
      formItensEntrega.add(XorStringDecoderA.decryptWithFixedKey(""), getTablePanelDocumentosAnterioresSimplificado(), true);
    }
    return formItensEntrega;
  }
    private UnicoTableBotoesPanel tablePanelEntrega;
    private UnicoTable<ConhecimentoTransporteEntregaSimplificada> tableEntrega;
    private UnicoButton botaoIncluirEntrega;
    private UnicoButton botaoAlterarEntrega;
    private UnicoButton botaoExcluirEntrega;
    private UnicoButton botaoGravarEntrega;
    private UnicoAutoCompletionComboBox comboEstadoInicioEntrega;
    private UnicoAutoCompletionComboBox comboCidadeInicioEntrega;
    private UnicoAutoCompletionComboBox comboEstadoFimEntrega;
    private UnicoAutoCompletionComboBox comboCidadeFimEntrega;
    private UnicoNumberField editValorPrestacaoEntrega;
    private UnicoNumberField editValorReceberEntrega;
    private UnicoEnumComboBox<TipoFreteRedespacho> comboTipoFreteRedespacho;

    // Linha da entrega em edição; -1 quando nenhuma
    private int idxEntrega = -1;

    public UnicoForm getFormIcms() {
        if (formIcms == null) {
            formIcms = new UnicoForm("");
            formIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstIcms(), 30, true);
            formIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPercentualReducaoBaseIcms(), 15, true);
            formIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorBaseIcms(), 15, true);
            formIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaIcms(), 15, true);
            formIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorIcms(), 15, true);
            if (Contexto.getInstance().getFilial().getParametroCTE().isEnviarICMSDesoneSemDescCte()) {
                formIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorIcmsDesonerado(), 15, true);
            }
            formIcms.addFormComponente(XorStringDecoderA.decode(""), "", getCheckIcmsUFOrigem(), 80, true);
        }
        return formIcms;
    }

    public UnicoForm getFormIbsCbs() {
        if (formIbsCbs == null) {
            formIbsCbs = new UnicoForm("");
            formIbsCbs.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstIbsCbs(), 60, true);
            formIbsCbs.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditClassificacaoTributaria(), 15, false);
            formIbsCbs.addFormComponente(XorStringDecoderA.decode(""), null, getEditClassificacaoTributaria().getTextDisplay(), 44, false, true);
            formIbsCbs.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditBaseCalculoIbsCbs(), 15, true);

            UnicoForm formIbsUf = new UnicoForm(XorStringDecoderA.decode(""));
            formIbsCbs.addFormComponente(XorStringDecoderA.decode(""), formIbsUf, true);
            formIbsUf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getAliquotaIbsUf(), 15, false);
            formIbsUf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditReducaoAliquotaIbsUf(), 15, false);
            formIbsUf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaEfetivaIbsUf(), 15, false);
            formIbsUf.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorIbsUf(), 15, true);

            UnicoForm formIbsMun = new UnicoForm(XorStringDecoderA.decode(""));
            formIbsCbs.addFormComponente(XorStringDecoderA.decode(""), formIbsMun, true);
            formIbsMun.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaIbsMun(), 15, false);
            formIbsMun.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditReducaoAliquotaIbsMun(), 15, false);
            formIbsMun.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaEfetivaIbsMun(), 15, false);
            formIbsMun.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorIbsMun(), 15, true);

            UnicoForm formIbs = new UnicoForm(XorStringDecoderA.decode(""));
            formIbsCbs.addFormComponente(XorStringDecoderA.decode(""), formIbs, true);
            formIbs.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorIbs(), 15, true);

            UnicoForm formCbs = new UnicoForm(XorStringDecoderA.decode(""));
            formIbsCbs.addFormComponente(XorStringDecoderA.decode(""), formCbs, true);
            formCbs.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaCbs(), 15, false);
            formCbs.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditReducaoAliquotaCbs(), 15, false);
            formCbs.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaEfetivaCbs(), 15, false);
            formCbs.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorCbs(), 15, true);

        }
        return formIbsCbs;
    }

    public UnicoTableBotoesPanel getTablePanelComponentes() {
        if (tablePanelComponentes == null) {
            tablePanelComponentes = new UnicoTableBotoesPanel();
            if (isSimplificado()) {
                tablePanelComponentes.setPreferredSize(new Dimension(1200, 150));
            } else {
                tablePanelComponentes.setPreferredSize(new Dimension(700, 230));
            }
            tablePanelComponentes.setLarguraPadraoBotao(70);
            tablePanelComponentes.setTable(getTableComponentes());
            tablePanelComponentes.addBotao(getBotaoIncluirComponente());
            tablePanelComponentes.addBotao(getBotaoAlterarComponente());
            tablePanelComponentes.addBotao(getBotaoExcluirComponente());
        }
        return tablePanelComponentes;
    }

    public UnicoTableBotoesPanel getTablePanelNotas() {
        if (tablePanelNotas == null) {
            tablePanelNotas = new UnicoTableBotoesPanel();
            if (isSimplificado()) {
                tablePanelNotas.setPreferredSize(new Dimension(1200, 180));
            } else {
                tablePanelNotas.setPreferredSize(new Dimension(850, 200));
            }
            tablePanelNotas.setLarguraPadraoBotao(80);
            tablePanelNotas.setTable(getTableNotas());
            tablePanelNotas.addBotao(getBotaoIncluirNotaManual());
            tablePanelNotas.addBotao(getBotaoIncluirNota());
            tablePanelNotas.addBotao(getBotaoAlterarNota());
            tablePanelNotas.addBotao(getBotaoExcluirNota());
        }
        return tablePanelNotas;
    }

    public UnicoTableBotoesPanel getTablePanelEntrega() {
        if (tablePanelEntrega == null) {
            tablePanelEntrega = new UnicoTableBotoesPanel();
            tablePanelEntrega.setPreferredSize(new Dimension(500, 130));
            tablePanelEntrega.setLarguraPadraoBotao(80);
            tablePanelEntrega.setTable(getTableEntrega());
            tablePanelEntrega.addBotao(getBotaoIncluirEntrega());
            tablePanelEntrega.addBotao(getBotaoIncluirEntrega());
            tablePanelEntrega.addBotao(getBotaoAlterarEntrega());
            tablePanelEntrega.addBotao(getBotaoExcluirEntrega());
        }
        return tablePanelEntrega;
    }

    public UnicoTable<ConhecimentoTransporteEntregaSimplificada> getTableEntrega() {
        if (tableEntrega == null) {
            tableEntrega = new UnicoTable<ConhecimentoTransporteEntregaSimplificada>(getColunasTableEntrega()) {
                // A tabela de entregas fica sempre habilitada
                @Override
                public void setEnabled(boolean newValue) {
                    super.setEnabled(true);
                }
            };
            tableEntrega.getColumnModel().getColumn(0).setPreferredWidth(20);
            tableEntrega.getColumnModel().getColumn(1).setPreferredWidth(200);
            tableEntrega.getColumnModel().getColumn(2).setPreferredWidth(30);
            tableEntrega.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        alterarEntregaSelecionada();
                    }
                }
            });

            tableEntrega.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    ConhecimentoTransporteEntregaSimplificada selecionado = tableEntrega.getObjetoSelecionado();
                    if (selecionado != null) {
                        limparCamposEntrega(false);

                        getTableNotas().setFonteDados(selecionado.getNotasFiscais());
                        getTableNotas().fireTableDataChanged();

                        getTableComponentes().setFonteDados(selecionado.getComponentes());
                        getTableComponentes().fireTableDataChanged();

                        getTableDocumentosAnterioresSimplificado().setFonteDados(selecionado.getDocumentosAnteriores());
                        getTableDocumentosAnterioresSimplificado().fireTableDataChanged();
                    }
                }
            });
        }
        return tableEntrega;
    }

    private void calcularTotalEntregas() {
        BigDecimal valorPrevio = getEditValorPrestacaoServico().getValor();
        if (valorPrevio == null) {
            valorPrevio = BigDecimal.ZERO;
        }
        BigDecimal valorPrestacaoServico = BigDecimal.ZERO;
        BigDecimal valorReceber = BigDecimal.ZERO;
        for (ConhecimentoTransporteEntregaSimplificada entrega : getTableEntrega().getFonteDados()) {
            valorPrestacaoServico = valorPrestacaoServico.add(entrega.getValorPrestacao());
            valorReceber = valorReceber.add(entrega.getValorReceber());
        }

        getComboPossuiFinanceiro().setValor(Util.bigDecimalNullOrZero(valorReceber) ? EnumSimNao.NAO : EnumSimNao.SIM);
        getEditValorPrestacaoServico().setValor(valorPrestacaoServico);
        getEditValorReceber().setValor(valorReceber);

        // Recalcula os impostos só quando o valor da prestação mudou
        if (valorPrevio.compareTo(valorPrestacaoServico) != 0) {
            try {
                calcularImpostos();
            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            }
        }
    }

    public List<UnicoTableModelTwoColuna> getColunasTableEntrega() {
        List<UnicoTableModelTwoColuna> list = new ArrayList<UnicoTableModelTwoColuna>();
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), null, 50));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), null, 50));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), null, 50));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), null, 50));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 22));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer()));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer()));
        return list;
    }

    private void alterarEntregaSelecionada() {
        if (getTableEntrega().getSelectedRow() >= 0) {
            idxEntrega = getTableEntrega().getSelectedRow();
            ConhecimentoTransporteEntregaSimplificada entrega = getTableEntrega().getObjetoSelecionado();
            getComboEstadoInicioEntrega().setValor(entrega.getIdEstadoInicio());
            getComboCidadeInicioEntrega().setValor(entrega.getIdCidadeInicio());
            getComboEstadoFimEntrega().setValor(entrega.getIdEstadoFim());
            getComboCidadeFimEntrega().setValor(entrega.getIdCidadeFim());
            getEditValorPrestacaoEntrega().setValor(entrega.getValorPrestacao());
            getEditValorReceberEntrega().setValor(entrega.getValorReceber());
            getComboTipoFreteRedespacho().setValor(entrega.getRedespacho());
            UtilDesktop.setFocoNoComponente(getComboEstadoInicioEntrega());
        }
    }

    public UnicoButton getBotaoIncluirEntrega() {
        if (botaoIncluirEntrega == null) {
            botaoIncluirEntrega = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluirEntrega.addActionListener(evento -> limparCamposEntrega(true));
        }
        return botaoIncluirEntrega;
    }

    private void limparCamposEntrega(boolean colocarFoco) {
        idxEntrega = -1;
        getComboEstadoInicioEntrega().setValor(null);
        getComboCidadeInicioEntrega().setValor(null);
        getComboEstadoFimEntrega().setValor(null);
        getComboCidadeFimEntrega().setValor(null);
        getEditValorPrestacaoEntrega().setValor(BigDecimal.ZERO);
        getEditValorReceberEntrega().setValor(BigDecimal.ZERO);
        getComboTipoFreteRedespacho().setValor(null);
        if (colocarFoco) {
            UtilDesktop.setFocoNoComponente(getComboEstadoInicioEntrega());
        }
    }

    public UnicoButton getBotaoAlterarEntrega() {
        if (botaoAlterarEntrega == null) {
            botaoAlterarEntrega = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            botaoAlterarEntrega.addActionListener(evento -> alterarEntregaSelecionada());
        }
        return botaoAlterarEntrega;
    }
    private UnicoTableBotoesPanel tablePanelDocumentosAnterioresSimplificado;
    private UnicoTable<ConhecimentoTransporteDocumentoAnteriorSimplificado> tableDocumentosAnterioresSimplificado;
    private UnicoButton botaoIncluirDocumentoAnteriorSimplificado;
    private UnicoButton botaoAlterarDocumentoAnteriorSimplificado;
    private UnicoButton botaoExcluirDocumentoAnteriorSimplificado;
    private UnicoButton botaoGravarDocumentoAnteriorSimplificado;
    private UnicoTextField editChaveDocumentoAnteriorSimplificado;
    private UnicoEnumComboBox<TipoPrestacao> comboTipoPrestacaoDocumentoAnteriorSimplificado;
    private int idxDocumentoAnteriorSimplificado = -1;
    private UnicoForm formDocumentosAnterioresSimplificado;

    public UnicoButton getBotaoExcluirEntrega() {
        if (botaoExcluirEntrega == null) {
            botaoExcluirEntrega = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirEntrega.addActionListener(e -> {
                if (getTableEntrega().getSelectedRow() > -1) {
                    getTableEntrega().excluirItemSelecionado();
                    getTableNotas().setFonteDados(new ArrayList<>());
                    getTableNotas().fireTableDataChanged();
                    getTableComponentes().setFonteDados(new ArrayList<>());
                    getTableComponentes().fireTableDataChanged();
                    getTableDocumentosAnteriores().setFonteDados(new ArrayList<>());
                    getTableDocumentosAnteriores().fireTableDataChanged();
                    limparCamposEntrega(true);
                    calcularTotalEntregas();
                }
            });
        }
        return botaoExcluirEntrega;
    }

    public UnicoButton getBotaoGravarEntrega() {
        if (botaoGravarEntrega == null) {
            botaoGravarEntrega = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            botaoGravarEntrega.addActionListener(e -> gravarEntrega());

            botaoGravarEntrega.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    botaoGravarEntrega.transferFocus();
                    super.mousePressed(e);
                }

                @Override
                public void mouseEntered(MouseEvent e) {
                    botaoGravarEntrega.transferFocus();
                    super.mouseEntered(e);
                }
            });

        }
        return botaoGravarEntrega;
    }

    private void gravarEntrega() {
        if (getComboEstadoInicioEntrega().getValor() == null) {
            UtilDesktop.setFocoNoComponente(getComboEstadoInicioEntrega());
            return;
        } else if (getComboCidadeInicioEntrega().getValor() == null) {
            UtilDesktop.setFocoNoComponente(getComboCidadeInicioEntrega());
            return;
        } else if (getComboEstadoFimEntrega().getValor() == null) {
            UtilDesktop.setFocoNoComponente(getComboEstadoFimEntrega());
            return;
        } else if (getComboCidadeFimEntrega().getValor() == null) {
            UtilDesktop.setFocoNoComponente(getComboCidadeFimEntrega());
            return;
        } else if (getComboTipoFreteRedespacho().getValor() == null) {
            UtilDesktop.setFocoNoComponente(getComboTipoFreteRedespacho());
            return;
        } else if (Util.bigDecimalNullOrZero(getEditValorPrestacaoEntrega().getValor())) {
            UtilDesktop.setFocoNoComponente(getEditValorPrestacaoEntrega());
            return;
        } else if (Util.bigDecimalNullOrZero(getEditValorReceberEntrega().getValor())) {
            UtilDesktop.setFocoNoComponente(getEditValorReceberEntrega());
            return;
        }
        ConhecimentoTransporteEntregaSimplificada entrega = idxEntrega > -1 ? (ConhecimentoTransporteEntregaSimplificada) getTableEntrega().getObjeto(idxEntrega)
                : new ConhecimentoTransporteEntregaSimplificada();
        entrega.setIdEstadoInicio(getComboEstadoInicioEntrega().getValorLong());
        entrega.setIdCidadeInicio(getComboCidadeInicioEntrega().getValorLong());
        entrega.setCodigoEstadoInicio(EstadoRN.getInstance().buscarPorId(getComboEstadoInicioEntrega().getValorLong()).getCodigo());
        entrega.setNomeCidadeInicio(CidadeRN.getInstance().buscarPorId(getComboCidadeInicioEntrega().getValorLong()).getNome());
        entrega.setRedespacho((TipoFreteRedespacho) getComboTipoFreteRedespacho().getSelectedItem());
        entrega.setIdEstadoFim(getComboEstadoFimEntrega().getValorLong());
        entrega.setIdCidadeFim(getComboCidadeFimEntrega().getValorLong());
        entrega.setCodigoEstadoFim(EstadoRN.getInstance().buscarPorId(getComboEstadoFimEntrega().getValorLong()).getCodigo());
        entrega.setNomeCidadeFim(CidadeRN.getInstance().buscarPorId(getComboCidadeFimEntrega().getValorLong()).getNome());
        entrega.setValorPrestacao(getEditValorPrestacaoEntrega().getValor());
        entrega.setValorReceber(getEditValorReceberEntrega().getValor());
        if (idxEntrega == -1) {
            getTableEntrega().getFonteDados().add(entrega);
        }
        getTableEntrega().fireTableDataChanged();
        limparCamposEntrega(true);
        calcularTotalEntregas();
    }

    public UnicoAutoCompletionComboBox getComboEstadoInicioEntrega() {
        if (comboEstadoInicioEntrega == null) {
            comboEstadoInicioEntrega = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {
                @Override
                public void setValor(Object objeto) {
                    super.setValor(objeto);
                    getComboCidadeInicioEntrega().atualizaDados();
                }
            };
            comboEstadoInicioEntrega.setRegraNegocio(EstadoRN.getInstance());
            comboEstadoInicioEntrega.getEditor().getEditorComponent().addFocusListener(new FocusListener() {
                private Object valorAntigo = null;

                @Override
                public void focusGained(FocusEvent e) {
                    valorAntigo = comboEstadoInicioEntrega.getValor();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    Object vl;
                    if (((vl = comboEstadoInicioEntrega.getValor()) != null && valorAntigo != null && !vl.equals(valorAntigo)) || (vl != null && valorAntigo == null)) {
                        getComboCidadeInicioEntrega().atualizaDados();
                    }
                }
            });
        }
        return comboEstadoInicioEntrega;
    }

    public UnicoAutoCompletionComboBox getComboCidadeInicioEntrega() {
        if (comboCidadeInicioEntrega == null) {
            comboCidadeInicioEntrega = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 15);
            comboCidadeInicioEntrega.setCarregarComboboxListener(() -> {
                Long id;
                if (!Util.longNullOuZero(id = getComboEstadoInicioEntrega().getValorLong())) {
                    return CidadeRN.getInstance().getComboPorEstado(id);
                }
                return null;
            });
        }
        return comboCidadeInicioEntrega;
    }

    public UnicoAutoCompletionComboBox getComboEstadoFimEntrega() {
        if (comboEstadoFimEntrega == null) {
            comboEstadoFimEntrega = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {
                @Override
                public void setValor(Object objeto) {
                    super.setValor(objeto);
                    getComboCidadeFimEntrega().atualizaDados();
                }
            };
            comboEstadoFimEntrega.setRegraNegocio(EstadoRN.getInstance());
            comboEstadoFimEntrega.getEditor().getEditorComponent().addFocusListener(new FocusListener() {
                private Object valorAntigo = null;

                @Override
                public void focusGained(FocusEvent e) {
                    valorAntigo = comboEstadoFimEntrega.getValor();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    Object vl;
                    if (((vl = comboEstadoFimEntrega.getValor()) != null && valorAntigo != null && !vl.equals(valorAntigo)) || (vl != null && valorAntigo == null)) {
                        getComboCidadeFimEntrega().atualizaDados();
                    }
                }
            });
        }
        return comboEstadoFimEntrega;
    }

    public UnicoAutoCompletionComboBox getComboCidadeFimEntrega() {
        if (comboCidadeFimEntrega == null) {
            comboCidadeFimEntrega = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 15);
            comboCidadeFimEntrega.setCarregarComboboxListener(() -> {
                Long id;
                if (!Util.longNullOuZero(id = getComboEstadoFimEntrega().getValorLong())) {
                    return CidadeRN.getInstance().getComboPorEstado(id);
                }
                return null;
            });
        }
        return comboCidadeFimEntrega;
    }

    public UnicoNumberField getEditValorPrestacaoEntrega() {
        if (editValorPrestacaoEntrega == null) {
            editValorPrestacaoEntrega = new UnicoNumberField(12, 2, "");
        }
        return editValorPrestacaoEntrega;
    }

    public UnicoNumberField getEditValorReceberEntrega() {
        if (editValorReceberEntrega == null) {
            editValorReceberEntrega = new UnicoNumberField(12, 2, "");
        }
        return editValorReceberEntrega;
    }

    public UnicoEnumComboBox<TipoFreteRedespacho> getComboTipoFreteRedespacho() {
        if (comboTipoFreteRedespacho == null) {
            comboTipoFreteRedespacho = new UnicoEnumComboBox<TipoFreteRedespacho>(TipoFreteRedespacho.class, "");
        }
        return comboTipoFreteRedespacho;
    }

    public UnicoForm getFormDocumentosAnterioresSimplificado() {
        if (formDocumentosAnterioresSimplificado == null) {

            formDocumentosAnterioresSimplificado = new UnicoForm(XorStringDecoderA.decode(""));

            formDocumentosAnterioresSimplificado.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditChaveDocumentoAnteriorSimplificado(), 45, false, false);
            formDocumentosAnterioresSimplificado.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoPrestacaoDocumentoAnteriorSimplificado(), 15, false, false);
            formDocumentosAnterioresSimplificado.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoGravarDocumentoAnteriorSimplificado(), 10, false, false);
        }
        return formDocumentosAnterioresSimplificado;
    }

    public UnicoTableBotoesPanel getTablePanelDocumentosAnterioresSimplificado() {
        if (tablePanelDocumentosAnterioresSimplificado == null) {
            tablePanelDocumentosAnterioresSimplificado = new UnicoTableBotoesPanel();
            tablePanelDocumentosAnterioresSimplificado.setPreferredSize(new Dimension(1200, 150));
            tablePanelDocumentosAnterioresSimplificado.setLarguraPadraoBotao(80);
            tablePanelDocumentosAnterioresSimplificado.setTable(getTableDocumentosAnterioresSimplificado());
            tablePanelDocumentosAnterioresSimplificado.addBotao(getBotaoIncluirDocumentoAnteriorSimplificado());
            tablePanelDocumentosAnterioresSimplificado.addBotao(getBotaoIncluirDocumentoAnteriorSimplificado());
            tablePanelDocumentosAnterioresSimplificado.addBotao(getBotaoAlterarDocumentoAnteriorSimplificado());
            tablePanelDocumentosAnterioresSimplificado.addBotao(getBotaoExcluirDocumentoAnteriorSimplificado());
        }
        return tablePanelDocumentosAnterioresSimplificado;
    }

    public UnicoTable<ConhecimentoTransporteDocumentoAnteriorSimplificado> getTableDocumentosAnterioresSimplificado() {
        if (tableDocumentosAnterioresSimplificado == null) {
            tableDocumentosAnterioresSimplificado = new UnicoTable<>(getColunasTableDocumentosAnterioresSimplificado());
            tableDocumentosAnterioresSimplificado.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evt) {
                    if (evt.getClickCount() == 2) {
                        alterarDocumentosAnterioresSimplificadoSelecionado();
                    }
                }
            });
        }
        return tableDocumentosAnterioresSimplificado;
    }

    private List<UnicoTableModelTwoColuna> getColunasTableDocumentosAnterioresSimplificado() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();

        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 5));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 400));

        return colunas;
    }

    private void alterarDocumentosAnterioresSimplificadoSelecionado() {
        if (getTableDocumentosAnterioresSimplificado().getSelectedRow() >= 0) {
            idxDocumentoAnteriorSimplificado = getTableDocumentosAnterioresSimplificado().getSelectedRow();
            ConhecimentoTransporteDocumentoAnteriorSimplificado objetoSelecionado = (ConhecimentoTransporteDocumentoAnteriorSimplificado) getTableDocumentosAnterioresSimplificado().getObjetoSelecionado();

            getEditChaveDocumentoAnteriorSimplificado().setValor(objetoSelecionado.getChaveAcesso());
            getComboTipoPrestacaoDocumentoAnteriorSimplificado().setValor(objetoSelecionado.getTipoPrestacao());

            getEditChaveDocumentoAnteriorSimplificado().requestFocus();
        }
    }

    public UnicoButton getBotaoIncluirDocumentoAnteriorSimplificado() {
        if (botaoIncluirDocumentoAnteriorSimplificado == null) {
            botaoIncluirDocumentoAnteriorSimplificado = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluirDocumentoAnteriorSimplificado.addActionListener(e -> limparCamposDocumentoAnteriorSimplificado());
        }
        return botaoIncluirDocumentoAnteriorSimplificado;
    }

    private void limparCamposDocumentoAnteriorSimplificado() {
        idxDocumentoAnteriorSimplificado = -1;
        getEditChaveDocumentoAnteriorSimplificado().setValor(null);
        getComboTipoPrestacaoDocumentoAnteriorSimplificado().setValor(null);
        getEditChaveDocumentoAnteriorSimplificado().requestFocus();
    }

    public UnicoButton getBotaoAlterarDocumentoAnteriorSimplificado() {
        if (botaoAlterarDocumentoAnteriorSimplificado == null) {
            botaoAlterarDocumentoAnteriorSimplificado = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            botaoAlterarDocumentoAnteriorSimplificado.addActionListener(evt -> alterarDocumentosAnterioresSimplificadoSelecionado());
        }
        return botaoAlterarDocumentoAnteriorSimplificado;
    }

    public UnicoButton getBotaoExcluirDocumentoAnteriorSimplificado() {
        if (botaoExcluirDocumentoAnteriorSimplificado == null) {
            botaoExcluirDocumentoAnteriorSimplificado = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirDocumentoAnteriorSimplificado.addActionListener(evt -> getTableDocumentosAnterioresSimplificado().excluirItemSelecionado());
        }
        return botaoExcluirDocumentoAnteriorSimplificado;
    }

    public UnicoButton getBotaoGravarDocumentoAnteriorSimplificado() {
        if (botaoGravarDocumentoAnteriorSimplificado == null) {
            botaoGravarDocumentoAnteriorSimplificado = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            botaoGravarDocumentoAnteriorSimplificado.addActionListener(evt -> gravarDocumentoAnteriorSimplificado());
        }
        return botaoGravarDocumentoAnteriorSimplificado;
    }
    private UnicoTable<ConhecimentoComponente> tableComponentes;
    private UnicoPromptTextFieldProduto editServicoComponente;
    private UnicoNumberField editValorComponente;
    private UnicoButton botaoIncluirComponente;
    private UnicoButton botaoAlterarComponente;
    private UnicoButton botaoExcluirComponente;
    private UnicoButton botaoGravarComponente;
    private ConhecimentoComponente componente;
    private UnicoTable<ConhecimentoTransporteLacre> tableLacres;
    private UnicoTextField editLacre;
    private UnicoButton botaoIncluirLacre;

	public UnicoButton getBotaoIncluirLacre(){
		if(botaoIncluirLacre == null) {
			botaoIncluirLacre = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluirLacre.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoIncluirLacre.addActionListener(evento -> limparCamposLacre());
		}
		return botaoIncluirLacre;
	}
    private UnicoButton botaoExcluirLacre;
    private UnicoButton botaoGravarLacre;

    private void gravarDocumentoAnteriorSimplificado() {

        if (getTableEntrega().getSelectedRow() == -1) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            return;
        }

        // the access key must have 44 digits and end with a valid check digit
        String chaveAcesso = Util.apenasNumeros(this.getEditChaveDocumentoAnteriorSimplificado().getValorString());
        if (chaveAcesso.length() != 44
                || !chaveAcesso.endsWith(
                Util.digitoVerificador(chaveAcesso.substring(
                        0, chaveAcesso.length() - 1), 1))) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            UtilDesktop.setFocoNoComponente(this.getEditChaveDocumentoAnteriorSimplificado());
            return;
        }

        if (this.getComboTipoPrestacaoDocumentoAnteriorSimplificado().getValor() == null) {
            UtilDesktop.setFocoNoComponente(this.getComboTipoPrestacaoDocumentoAnteriorSimplificado());
            return;
        }

        ConhecimentoTransporteDocumentoAnteriorSimplificado cteDocAnt = this.idxDocumentoAnteriorSimplificado > -1
                ? this.getTableDocumentosAnterioresSimplificado().getObjeto(this.idxDocumentoAnteriorSimplificado)
                : new ConhecimentoTransporteDocumentoAnteriorSimplificado();

        if (TipoPrestacao.PARCIAL.equals(this.getComboTipoPrestacaoDocumentoAnteriorSimplificado().getValor())) {

            JanelaChaveNfe janela = new JanelaChaveNfe();
            janela.setArrayChaves(cteDocAnt.getChaveAcessoNFes());

            janela.setVisible(true);

            if (janela.isOk()) {
                cteDocAnt.setChaveAcessoNFes(janela.getArrayChaves());
            }

            if (Util.arrayNullOrEmpty(cteDocAnt.getChaveAcessoNFes())) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""));
                UtilDesktop.setFocoNoComponente(this.getComboTipoPrestacaoDocumentoAnteriorSimplificado());
                return;
            }
        }

        cteDocAnt.setChaveAcesso(this.getEditChaveDocumentoAnteriorSimplificado().getValorString());
        cteDocAnt.setTipoPrestacao(this.getComboTipoPrestacaoDocumentoAnteriorSimplificado().getValor());

        if (idxDocumentoAnteriorSimplificado == -1) {
            this.getTableDocumentosAnterioresSimplificado().getFonteDados().add(cteDocAnt);
        }

        this.getTableDocumentosAnterioresSimplificado().fireTableDataChanged();
        this.limparCamposDocumentoAnteriorSimplificado();
    }

    public UnicoTextField getEditChaveDocumentoAnteriorSimplificado() {

        if (editChaveDocumentoAnteriorSimplificado == null) {
            editChaveDocumentoAnteriorSimplificado = new UnicoTextField(44, "");
            editChaveDocumentoAnteriorSimplificado.setApenasNumeros(true);
        }

        return editChaveDocumentoAnteriorSimplificado;
    }

    public UnicoEnumComboBox<TipoPrestacao> getComboTipoPrestacaoDocumentoAnteriorSimplificado() {

        if (comboTipoPrestacaoDocumentoAnteriorSimplificado == null) {
            comboTipoPrestacaoDocumentoAnteriorSimplificado = new UnicoEnumComboBox<TipoPrestacao>(TipoPrestacao.class, "");
        }

        return comboTipoPrestacaoDocumentoAnteriorSimplificado;
    }

    public UnicoTable<ConhecimentoComponente> getTableComponentes() {

        if (tableComponentes == null) {
            tableComponentes = new UnicoTable<>(this.getColunasTableComponentes());
            tableComponentes.getColumnModel().getColumn(0).setPreferredWidth(15);
            tableComponentes.getColumnModel().getColumn(1).setPreferredWidth(250);
            tableComponentes.getColumnModel().getColumn(2).setPreferredWidth(15);

            tableComponentes.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        ConhecimentoTransporteView.this.alterarComponenteSelecionado();
                    }
                }
            });
        }

        return tableComponentes;
    }

    public List<UnicoTableModelTwoColuna> getColunasTableComponentes() {

        List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), ""));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""), new BigDecimalCellRenderer()));
        return lista;
    }

    public UnicoPromptTextFieldProduto getEditServicoComponente() {

        if (editServicoComponente == null) {
            editServicoComponente = new UnicoPromptTextFieldProduto(null);
            editServicoComponente.setValidaComponenteAoGravar(false);
            editServicoComponente.setObrigatorio(true);

            editServicoComponente.addPromptListener(object -> {
                BigDecimal valor = BigDecimal.ZERO;
                if (object != null) {
                    valor = object.getPreco();
                }
                ConhecimentoTransporteView.this.getEditValorComponente().setValor(valor);
            });
        }

        return editServicoComponente;
    }

    public UnicoNumberField getEditValorComponente() {

        if (editValorComponente == null) {
            editValorComponente = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editValorComponente.setValidaComponenteAoGravar(false);
            editValorComponente.setObrigatorio(true);
        }

        return editValorComponente;
    }

    public UnicoButton getBotaoAlterarComponente() {

        if (botaoAlterarComponente == null) {
            botaoAlterarComponente = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.ALTERAR);
            botaoAlterarComponente.setNomeAcao(XorStringDecoderA.decode(""));

            botaoAlterarComponente.addActionListener(e -> ConhecimentoTransporteView.this.alterarComponenteSelecionado());
        }

        return botaoAlterarComponente;
    }

    public UnicoButton getBotaoExcluirComponente() {

        if (botaoExcluirComponente == null) {
            botaoExcluirComponente = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.EXCLUIR);
            botaoExcluirComponente.setNomeAcao(XorStringDecoderA.decode(""));

            botaoExcluirComponente.addActionListener(e -> {
                try {
                    ConhecimentoTransporteView.this.excluirComponentesSelecionados();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }

        return botaoExcluirComponente;
    }

    public UnicoButton getBotaoGravarComponente() {

        if (botaoGravarComponente == null) {
            botaoGravarComponente = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.GRAVAR);
            botaoGravarComponente.setNomeAcao(XorStringDecoderA.decode(""));

            botaoGravarComponente.addActionListener(e -> {
                try {
                    ConhecimentoTransporteView.this.gravarComponente();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }

        return botaoGravarComponente;
    }

    public UnicoButton getBotaoIncluirComponente() {

        if (this.botaoIncluirComponente == null) {
            this.botaoIncluirComponente = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            this.botaoIncluirComponente.setNomeAcao(XorStringDecoderA.decode(""));

            this.botaoIncluirComponente.addActionListener(e -> ConhecimentoTransporteView.this.limparCamposComponentes());
        }

        return botaoIncluirComponente;
    }

    public void gravarComponente() throws UnicoMensagemUsuarioException {

        if (this.isSimplificado() && this.getTableEntrega().getSelectedRow() == -1) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            return;
        }

        if (this.getEditServicoComponente().getValor() == null) {
            getEditServicoComponente().requestFocus();
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            return;
        }

        if (this.getEditValorComponente().getValor() == null ||
                this.getEditValorComponente().getValor().compareTo(BigDecimal.ZERO) == 0) {
            getEditValorComponente().requestFocus();
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            return;
        }

        if (componente == null) {
            componente = new ConhecimentoComponente();
            getTableComponentes().getModelo().add(componente);
        }

        componente.setCodigoServico(this.getEditServicoComponente().getValor().getCodigo());
        componente.setIdServico(this.getEditServicoComponente().getValor().getId());
        componente.setDescricaoServico(this.getEditServicoComponente().getValor().getNome());
        componente.setValor(this.getEditValorComponente().getValor());
        this.getTableComponentes().fireTableDataChanged();
        if (!isSimplificado()) {
            this.atualizaValorServico();
        }
        this.limparCamposComponentes();
    }

    private void atualizaValorServico() throws UnicoMensagemUsuarioException {

        List<ConhecimentoComponente> objetos;
        if ((objetos = this.getTableComponentes().getFonteDados()) != null) {

            BigDecimal valor = BigDecimal.ZERO;
            for (ConhecimentoComponente componente : objetos) {
                valor = valor.add(componente.getValor());
            }

            this.getEditValorPrestacaoServico().setValor(valor);
            this.calcularImpostos();
            this.geraFinanceiro(true);
            this.gerarObservacaoFixa();
        }
    }

    public void alterarComponenteSelecionado() {

        if (getTableComponentes().getSelectedRow() >= 0) {
            componente = getTableComponentes().getModelo().get(getTableComponentes().getSelectedRow());
            this.getEditServicoComponente().setValor(componente.getIdServico());
            this.getEditValorComponente().setValor(componente.getValor());
            this.getEditServicoComponente().requestFocus();
        }
    }

    public void excluirComponentesSelecionados() throws UnicoMensagemUsuarioException {

        if (MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode("")) == JOptionPane.CANCEL_OPTION) {
            return;
        }

        int[] linhas;
        if ((linhas = this.getTableComponentes().getSelectedRows()).length > 0) {

            List<ConhecimentoComponente> objetos = new ArrayList<>();
            for (int linha : linhas) {
                objetos.add(this.getTableComponentes().getFonteDados().get(linha));
            }

            for (ConhecimentoComponente componente : objetos) {
                this.getTableComponentes().getFonteDados().remove(componente);
            }
        }

        this.getTableComponentes().fireTableDataChanged();
        this.atualizaValorServico();
        limparCamposComponentes();
    }

    public void limparCamposComponentes() {

        componente = null;
        this.getEditServicoComponente().setValor((Long) null);
        this.getEditServicoComponente().setValor((Produto) null);
        this.getEditValorComponente().setValor(BigDecimal.ZERO);
        this.getEditServicoComponente().requestFocus();
    }

    public UnicoTable<ConhecimentoTransporteLacre> getTableLacres() {

        if (tableLacres == null) {
            tableLacres = new UnicoTable<>(this.getColunasTableLacres());
            tableLacres.getColumnModel().getColumn(0).setPreferredWidth(50);
        }

        return tableLacres;
    }

    public List<UnicoTableModelTwoColuna> getColunasTableLacres() {

        List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        return lista;
    }

    public UnicoTextField getEditLacre() {

        if (editLacre == null) {
            editLacre = new UnicoTextField(20, XorStringDecoderA.decode(""));
        }

        return editLacre;
    }

    public UnicoButton getBotaoExcluirLacre() {

        if (botaoExcluirLacre == null) {
            botaoExcluirLacre = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.EXCLUIR);
            botaoExcluirLacre.setNomeAcao(XorStringDecoderA.decode(""));

            botaoExcluirLacre.addActionListener(e -> ConhecimentoTransporteView.this.excluirLacresSelecionados());
        }

        return botaoExcluirLacre;
    }

    public void excluirLacresSelecionados() {

        if (MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode("")) == JOptionPane.CANCEL_OPTION) {
            return;
        }

        int[] linhas;
        if ((linhas = this.getTableLacres().getSelectedRows()).length > 0) {

            List<ConhecimentoTransporteLacre> objetos = new ArrayList<>();
            for (int linha : linhas) {
                objetos.add(getTableLacres().getFonteDados().get(linha));
            }

            for (ConhecimentoTransporteLacre nota : objetos) {
                this.getTableLacres().getFonteDados().remove(nota);
            }
        }

        this.getTableLacres().fireTableDataChanged();
        this.limparCamposLacre();
    }

    public void limparCamposLacre() {

        this.getEditLacre().setValor(null);
        this.getEditLacre().requestFocus();
    }

    public UnicoButton getBotaoGravarLacre() {

        if (botaoGravarLacre == null) {
            botaoGravarLacre = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.GRAVAR);
            botaoGravarLacre.setNomeAcao(XorStringDecoderA.decode(""));

            botaoGravarLacre.addActionListener(e -> ConhecimentoTransporteView.this.gravarLacre());
        }

        return botaoGravarLacre;
    }

    public void gravarLacre() {

        if (this.getEditLacre().getValor() == null || this.getEditLacre().getValorString().trim().isEmpty()) {
            getEditLacre().requestFocus();
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            return;
        }

        ConhecimentoTransporteLacre lacre = new ConhecimentoTransporteLacre();
        lacre.setNumeroLacre(this.getEditLacre().getValorString());
        getTableLacres().getModelo().add(lacre);
        this.getTableLacres().fireTableDataChanged();
        this.limparCamposLacre();
    }

    //--------------------------------Pedagio --> Variaveis-----------------------------
    private UnicoTable<ConhecimentoTransportePedagio> tablePedagio;
    private UnicoEntidadeComponente editFornecedorPedagio;
    private UnicoTextField editNumeroComprovantePedagio;
    private UnicoNumberField editValorPedagio;
    private UnicoButton botaoIncluirPedagio;
    private UnicoButton botaoAlterarPedagio;
    private UnicoButton botaoExcluirPedagio;
    private UnicoButton botaoGravarPedagio;
    private ConhecimentoTransportePedagio pedagio;

    //--------------------------------Veiculo --> Variaveis-----------------------------
    private UnicoTable<ConhecimentoTransporteVeiculo> tableVeiculos;
    private UnicoAutoCompletionComboBox comboVeiculo;
    private UnicoButton botaoIncluirVeiculo;
    private UnicoButton botaoExcluirVeiculo;
    private UnicoButton botaoGravarVeiculo;
    private UnicoTable<ConhecimentoTransporteNota> tableNotas;

	public UnicoTable<ConhecimentoTransporteNota> getTableNotas() {
		if (tableNotas == null) {
			tableNotas = new UnicoTable<>(getColunasTableNotas());
			tableNotas.getColumnModel().getColumn(0).setPreferredWidth(30);
			tableNotas.getColumnModel().getColumn(1).setPreferredWidth(10);
			tableNotas.getColumnModel().getColumn(2).setPreferredWidth(30);
			tableNotas.getColumnModel().getColumn(3).setPreferredWidth(30);
			tableNotas.getColumnModel().getColumn(4).setPreferredWidth(30);
			tableNotas.getColumnModel().getColumn(5).setPreferredWidth(200);
			
			tableNotas.addMouseListener(new MouseAdapter() {
				
				@Override
				public void mouseClicked(MouseEvent evento) {
					if(evento.getClickCount() == 2) {
						alterarNota();
					}
				}
			});
			
		}
		return tableNotas;
	}

	public List<UnicoTableModelTwoColuna> getColunasTableNotas(){
		List<UnicoTableModelTwoColuna> list = new ArrayList<UnicoTableModelTwoColuna>();
		
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new UnicoDateTableCellRenderer("")));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new BigDecimalCellRenderer()));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		
		return list;
	}
    private UnicoButton botaoIncluirNota;

	public UnicoButton getBotaoIncluirNota() {
		if (botaoIncluirNota == null) {
			botaoIncluirNota = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluirNota.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoIncluirNota.addActionListener(evento ->{
				try {
					buscaXmlsNfes();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return botaoIncluirNota;
	}

	public void buscaXmlsNfes() throws UnicoMensagemUsuarioException {
		if (!isSimplificado() && getTableNotas().getFonteDados().stream().anyMatch(nota -> {
			if (!nota.getModelo().equals(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA)) {
				return true;
			}
			return false;
		})) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			return;
		}
		List<NfeDistribuicao> nfes = selecionarXml();
		if (!nfes.isEmpty()) {
			if (!isSimplificado()) {
				importarXmlCTeNormal(nfes);
			} else {
				importarXmlCteSimplificado(nfes);
			}
		}
	}

	/**
	 * Método que mostra uma janela para o usuário selecionar os arquivos XMLs.
	 * @return Uma lista de NFeDistribuição gerada a partir dos arquivos XML.
	 */
	private List<NfeDistribuicao> selecionarXml() throws UnicoMensagemUsuarioException {
		List<NfeDistribuicao> nfes = new ArrayList<NfeDistribuicao>();
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setMultiSelectionEnabled(true);
		
		FileNameExtensionFilter filter = new FileNameExtensionFilter(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		fileChooser.setFileFilter(filter);
		
		int returnVal = fileChooser.showOpenDialog(Launcher.getLauncher().getJanelaPrincipal());
		
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			File[] files = fileChooser.getSelectedFiles();
			if(files != null){
				for(File file : files) {
					if(file != null && file.exists()){
						try {
							NfeDistribuicao nfe = (NfeDistribuicao) XStreamUtil.toObject(Util.file2String(file), NfeDistribuicao.class);
							nfes.add(nfe);
						} catch (CannotResolveClassException e) {
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
						}
					}
				}
			}
		}
		return nfes;
	}

	private void importarXmlCteSimplificado(List<NfeDistribuicao> nfes) {
		this.getTableEntrega().setFonteDados(ConhecimentoTransporteRN.getInstance().gerarEntregas(
				nfes, this.getTableEntrega().getFonteDados()));
		this.getTableEntrega().fireTableDataChanged();
		
		List<NfeDistribuicao> nfeDist = getTableEntrega().getFonteDados().stream().flatMap(entrega -> ConhecimentoTransporteRN.getInstance().buscaListaArquivosItensJaGravados(entrega.getNotasFiscais()).stream()).collect(Collectors.toList());
		this.getEditProdutoPredominante().setValor(ConhecimentoTransporteRN.getInstance().buscarProdutoPredominante(nfeDist));
		this.calculaTotalAverbacao();
		
	}

	private void importarXmlCTeNormal(List<NfeDistribuicao> nfes) throws UnicoMensagemUsuarioException{
		boolean globalizado = getCheckGlobalizado().isSelected();
		Entidade remetente = null;
		Entidade destinatario = null;
		String cnpjDestinatario = null;
		String cnpjRemetente = null;
		
		if (!Util.longNullOuZero(getEditRemetente().getValor())) {
			remetente = EntidadeRN.getInstance().buscarPorId(getEditRemetente().getValor());
			if(remetente != null){
				cnpjRemetente = remetente.getCnpjCpf();
			}
		}
		
		
		if (!Util.longNullOuZero(getEditDestinatario().getValor())) {
			destinatario = EntidadeRN.getInstance().buscarPorId(getEditDestinatario().getValor());
			if (destinatario != null) {
				cnpjDestinatario = destinatario.getCnpjCpf();
			}
		}
		
		ConhecimentoTransporteRN.getInstance().validaDadosXml(nfes, cnpjDestinatario, cnpjRemetente, 
				getTableNotas().getFonteDados(), globalizado);

		if(!globalizado){
			if (remetente == null) {
				remetente = ConhecimentoTransporteRN.getInstance().verificaSeExisteRemetente(Contexto.getInstance().getSessao(), nfes);
				if (remetente == null) {
					remetente = cadastrarRemetente(nfes.get(0).getNfeXML().getInformacao().getEmitente());
					if (remetente == null) {
						return;
					}
				}
			}
			
			if (destinatario == null) {
				destinatario = ConhecimentoTransporteRN.getInstance().verificaSeExisteDestinatario(Contexto.getInstance().getSessao(), nfes);
				if (destinatario == null) {
					destinatario = cadastrarDestinatario(nfes.get(0).getNfeXML().getInformacao().getDestinatario());
					if (destinatario == null) {
						return;
					}
				}
			}
		}
		calcularCargas(nfes, remetente, getTableCargas().getFonteDados());
		this.buscarProdutoPredominante(nfes,ConhecimentoTransporteRN.getInstance().
				buscaListaArquivosItensJaGravados(getTableNotas().getFonteDados())); 
		this.atualizaEntidades(remetente, destinatario, remetente, destinatario, true);
		this.atualizaOrigemDestino(remetente, destinatario);
		getTableNotas().getModelo().addAll(ConhecimentoTransporteRN.getInstance().buscaConhecimentosNota(nfes));
		getTableNotas().fireTableDataChanged();
		this.calculaTotalAverbacao();
		this.getCheckGlobalizado().setEnabled(false);
		((ConhecimentoTransporteTransacao) this.getTransacao()).getBotaoProximo().requestFocus();
		
	}

	/**
	 * Método que cadastra o destinatário.
	 * @param destinatarioNFE
	 * @return null se não for ok ou a Entidade que foi salva.
	 * @throws UnicoMensagemUsuarioException
	 */
	private Entidade cadastrarDestinatario(DestinatarioNFE destinatarioNFE) throws UnicoMensagemUsuarioException{ 

		if (MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decryptWithFixedKey(""), 
				XorStringDecoderA.decryptWithFixedKey("")) == JOptionPane.CANCEL_OPTION) {
			return null;
		}
		
		Long id = EntidadeRN.getInstance().cadastraDestinatarioNaoEncontradoXml(Contexto.getInstance().getSessao(), 
				destinatarioNFE, 1);
		return EntidadeRN.getInstance().buscarPorId(id);
		
	}

	/**
	 * Método que cadastra o remetente.
	 * @param emitenteNFE
	 * @return null se não for ok ou a Entidade que foi salva.
	 * @throws UnicoMensagemUsuarioException
	 */
	private Entidade cadastrarRemetente(EmitenteNFE emitenteNFE) throws UnicoMensagemUsuarioException{
		
		if (MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decryptWithFixedKey(""), 
				XorStringDecoderA.decryptWithFixedKey("")) == JOptionPane.CANCEL_OPTION) {
			return null;
		}
		
		Long id = EntidadeRN.getInstance().cadastraEntidadeNaoEncontradaXml(Contexto.getInstance().getSessao(), emitenteNFE, 0, 1);
		return EntidadeRN.getInstance().buscarPorId(id);
		
	}

	public void atualizaEntidades(Entidade remetente, Entidade destinatario, Entidade expedidor, 
			Entidade recebedor, boolean editavel) {
		SwingUtilities.invokeLater(() ->{
			getEditRemetente().atualizaDadosCombo();
			getEditRemetente().setValor((remetente != null) ? remetente.getId() : null);
			this.atualizaDadosRemetente(remetente);
			getEditRemetente().setEnabled(remetente == null);
			
			getEditDestinatario().atualizaDadosCombo();
			getEditDestinatario().setValor((destinatario != null) ? destinatario.getId() : null);
			this.atualizaDadosDestinatario(destinatario);
			getEditDestinatario().setEnabled(destinatario == null);
			
			getEditExpedidor().atualizaDadosCombo();
			getEditExpedidor().setValor((expedidor != null) ? expedidor.getId() : null);
			this.atualizaDadosExpedidor(expedidor);
			getEditExpedidor().setEnabled(editavel);
			
			getEditRecebedor().atualizaDadosCombo();
			getEditRecebedor().setValor((recebedor != null) ? recebedor.getId() : null);
			this.atualizaDadosRecebedor(recebedor);
			getEditRecebedor().setEnabled(editavel);
		});
		
	}

	private void calcularCargas(List<NfeDistribuicao> nfes, Entidade remetente,
			List<ConhecimentoTransporteCarga> cargas) throws UnicoMensagemUsuarioException {
		if(isVersao2()){
			if(nfes != null && !nfes.isEmpty()){
				
				Map<String, EntidadeTipoUnidadeMedida> unidades = ConhecimentoTransporteRN.getInstance().buscarUnidadesMedida(nfes, remetente);
				
				for(Map.Entry<String, EntidadeTipoUnidadeMedida> entry : unidades.entrySet()){
					String siglaUnidade = entry.getKey();
					EntidadeTipoUnidadeMedida tipoUnidade = entry.getValue();
					
					if(tipoUnidade == null){
						JanelaCadatraTipoUnidade dialog = new JanelaCadatraTipoUnidade(siglaUnidade);
						dialog.setVisible(true);
						
						if (dialog.isOk()) {
							unidades.put(siglaUnidade, EntidadeTipoUnidadeMedidaRN.getInstance().cadastraTipoUnidade(
									Contexto.getInstance().getSessao(), remetente.getId(), siglaUnidade, (TipoUnidadeMedida) dialog.getComboTipoUnidadeMedida().getValor()));
						}else{
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
						}
					}
				}
				
				this.getTableCargas().setFonteDados(ConhecimentoTransporteRN.getInstance().agrupaCargas(unidades, nfes, cargas));
			}else{
				this.getTableCargas().setFonteDados(cargas);
			}
			
			this.getTableCargas().fireTableDataChanged();
		}
		
	}

	private void buscarProdutoPredominante(List<NfeDistribuicao> nfes, List<NfeDistribuicao> notasJaGravadas) {
		List<NfeDistribuicao> notas = new ArrayList<NfeDistribuicao>();
		notas.addAll(nfes);
		notas.addAll(notasJaGravadas);
		this.getEditProdutoPredominante().setValor(ConhecimentoTransporteRN.getInstance().buscarProdutoPredominante(notas));
	}
    private UnicoButton botaoIncluirNotaManual;
    private UnicoButton botaoExcluirNota;

	public UnicoButton getBotaoExcluirNota() {
		if (botaoExcluirNota == null) {
			botaoExcluirNota = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirNota.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoExcluirNota.addActionListener(evento ->{
				try {
					excluirNotasSelecionadas();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return botaoExcluirNota;
	}
    private UnicoButton botaoAlterarNota;
    private UnicoButton botaoGravarNota;
    private UnicoTextField editChaveAcessoNota;
    private UnicoTextField editNumeroNota;
    private UnicoDateField editDataEmissaoNota;
    private UnicoNumberField editValorNota;
    private UnicoTextField editSerieNota;
    private UnicoTextField editCfopNota;
    private UnicoEnumComboBox<ModeloNotaFiscal> comboModeloNota;
    private UnicoTextField editNumeroRomaneioNota;
    private UnicoTextField editNumeroPedidoNota;
    private UnicoNumberField editBaseICMSNota;
    private UnicoNumberField editValorICMSNota;
    private UnicoNumberField editBaseICMSSTNota;
    private UnicoNumberField editValorICMSSTNota;
    private UnicoNumberField editPesoKGNota;
    private UnicoNumberField editValorTotalProdutosNota;
    private ConhecimentoTransporteNota nota;

    public void excluirNotasSelecionadas() throws UnicoMensagemUsuarioException {
        int[] selectedRows = getTableNotas().getSelectedRows();
        boolean temXml = false;
        if (selectedRows.length > 0) {
            int resposta;
            for (int i : selectedRows) {
                i = getTableNotas().getActualRowAt(i);
                if (getTableNotas().getFonteDados().get(i).getArquivoXml() != null) {
                    temXml = true;
                    break;
                }
            }
            String mensagem = XorStringDecoderA.decryptWithFixedKey("");
            if (temXml) {
                mensagem = XorStringDecoderA.decryptWithFixedKey("");
            }
            resposta = MensagemSistema.showMensagemPerguntaOKCANCEL(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    mensagem);
            if (resposta == JOptionPane.CANCEL_OPTION) {
                return;
            }
            List<ConhecimentoTransporteNota> notas = new ArrayList<>();
            for (int i : selectedRows) {
                i = getTableNotas().getActualRowAt(i);
                notas.add(getTableNotas().getFonteDados().get(i));
            }
            for (ConhecimentoTransporteNota nota : notas) {
                getTableNotas().getFonteDados().remove(nota);
            }
            // notes imported from XML affect the cargo and the predominant product, so recompute them
            if (temXml) {
                List notasFiscais = ConhecimentoTransporteRN.getInstance().buscaListaArquivosItensJaGravados(getNotasFiscais());
                calcularCargas(notasFiscais, EntidadeRN.getInstance().buscarPorId(getEditRemetente().getValor()), null);
                buscarProdutoPredominante(new ArrayList<>(), notasFiscais);
            }
            getTableNotas().fireTableDataChanged();
            calculaTotalAverbacao();
            if (!isSimplificado()) {
                if (!getTableNotas().getFonteDados().isEmpty() && getTableNotas().getFonteDados().stream().anyMatch(n -> n.getArquivoXml() != null ? true : false)) {
                    getEditRemetente().setEnabled(false);
                    getEditDestinatario().setEnabled(false);
                    getCheckGlobalizado().setEnabled(false);
                } else {
                    getEditRemetente().setEnabled(true);
                    getEditDestinatario().setEnabled(true);
                    getCheckGlobalizado().setEnabled(true);
                }
            }
        }
    }

    public UnicoButton getBotaoAlterarNota(){
        if (botaoAlterarNota == null){
            botaoAlterarNota = new UnicoButton(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    IconesFactory.Botoes.ALTERAR);
            botaoAlterarNota.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            botaoAlterarNota.addActionListener(evento -> {
                alterarNota();
            });
        }
        return botaoAlterarNota;
    }   

    public void alterarNota(){
        if (getTableNotas().getSelectedRow() >= 0){
            nota = (ConhecimentoTransporteNota) getTableNotas().getModelo().get(getTableNotas().getSelectedRow());
            if (nota.getArquivoXml() == null) {
                getEditChaveAcessoNota().setValor(nota.getChaveAcesso());
                getEditNumeroNota().setValor(nota.getNumeroNota());
                getEditSerieNota().setValor(nota.getSerie());
                getEditDataEmissaoNota().setValor(nota.getDataEmissaoNota());
                getEditCfopNota().setValor(nota.getCfop());
                getEditNumeroPedidoNota().setValor(nota.getNumeroPedido());
                getEditNumeroRomaneioNota().setValor(nota.getNumeroRomaneio());
                getEditBaseICMSNota().setValor(nota.getBaseICMS());
                getEditValorICMSNota().setValor(nota.getValorICMS());
                getEditBaseICMSSTNota().setValor(nota.getBaseICMSST());
                getEditValorICMSSTNota().setValor(nota.getValorICMSST());
                getEditPesoKGNota().setValor(nota.getPesoKG());
                getEditValorTotalProdutosNota().setValor(nota.getValorTotalProdutos());
                getEditValorNota().setValor(nota.getValorNota());
                getComboModeloNota().setValor(nota.getModelo());
                getComboModeloNota().requestFocus();
                configuraComponentesNF(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.equals(nota.getModelo()));
            } else {
                MensagemSistema.showMensagemAtencao(
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
                this.nota = null;
            }
        }
    }

    public UnicoButton getBotaoIncluirNotaManual() {
        if (botaoIncluirNotaManual == null){
            botaoIncluirNotaManual = new UnicoButton(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    IconesFactory.Botoes.INCLUIR);
            botaoIncluirNotaManual.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            botaoIncluirNotaManual.addActionListener(evento -> {
                limparCamposNota();
            });
        }
        return botaoIncluirNotaManual;
    }

    public UnicoButton getBotaoGravarNota() {
        if (botaoGravarNota == null) {
            botaoGravarNota = new UnicoButton(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    IconesFactory.Botoes.GRAVAR);
            botaoGravarNota.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            botaoGravarNota.addActionListener(evento -> {
                gravarNota();
            });
        }
        return botaoGravarNota;
    }

    public void gravarNota(){
        ModeloNotaFiscal modelo = getComboModeloNota().getValor();
        if (!isSimplificado()) {
            if (getComboModeloNota().getValor() == null) {
                getComboModeloNota().marcarInvalido(
                        XorStringDecoderA.decryptWithFixedKey(""));
                MensagemSistema.showMensagemAtencao(
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
                getComboModeloNota().requestFocus();
                return;
            } else {
                getComboModeloNota().marcarValido();
            }
            
            // an NF-e cannot be mixed with notes of another model
            final ModeloNotaFiscal modeloSelecionado = modelo;
            List<ConhecimentoTransporteNota> notas = getTableNotas().getFonteDados();
            if (notas.stream().anyMatch(notaAvaliar -> {
                if (!notaAvaliar.equals(nota) || notas.size() > 1) {
                    if (!notaAvaliar.getModelo().equals(modeloSelecionado)
                        && (modeloSelecionado.equals(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA)
                        || notaAvaliar.getModelo().equals(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA))) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            })) {
                MensagemSistema.showMensagemAtencao(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""));
                getComboModeloNota().requestFocus();
                return;
            }
        } else {
            modelo = ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA;
            if (getTableEntrega().getSelectedRow() == -1) {
                MensagemSistema.showMensagemAtencao(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
                return;
            }
        }

        if (Util.stringNullOrEmpty(getEditNumeroNota().getValorString())) {
            getEditNumeroNota().marcarInvalido(
                    XorStringDecoderA.decryptWithFixedKey(""));
            MensagemSistema.showMensagemAtencao(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
            getEditNumeroNota().requestFocus();
            return;
        } else {
            getEditNumeroNota().marcarValido();
        }
        
        if (Util.stringNullOrEmpty(getEditSerieNota().getValorString())) {
            getEditSerieNota().marcarInvalido(
                    XorStringDecoderA.decryptWithFixedKey("")); 
            MensagemSistema.showMensagemAtencao(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
            getEditSerieNota().requestFocus();
            return;
        } else {
            getEditSerieNota().marcarValido();            
        }
        
        if (getEditDataEmissaoNota().getLocalDate() == null){
            getEditDataEmissaoNota().marcarInvalido(
                    XorStringDecoderA.decryptWithFixedKey(""));
            MensagemSistema.showMensagemAtencao(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
            getEditDataEmissaoNota().requestFocus();
            return;
        } else {
           getEditDataEmissaoNota().marcarValido();
        }
        
        if (modelo.equals(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA)){
            if (Util.stringNullOrEmpty(getEditChaveAcessoNota().getValorString())){
                getEditChaveAcessoNota().marcarInvalido(
                        XorStringDecoderA.decryptWithFixedKey(""));
                MensagemSistema.showMensagemAtencao(
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
                getEditChaveAcessoNota().requestFocus();
                return;
            } else {
                String chaveAcesso = Util.apenasNumeros(getEditChaveAcessoNota().getValorString());
                if (chaveAcesso.length()!= 44){
                   getEditChaveAcessoNota().marcarInvalido(
                        XorStringDecoderA.decryptWithFixedKey(""));
                    MensagemSistema.showMensagemAtencao(
                            XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                    getEditChaveAcessoNota().requestFocus();
                    return;
                }
                String digitoVerificador = Util.digitoVerificador(chaveAcesso.substring(0, chaveAcesso.length() - 1), 1);
                if (!chaveAcesso.endsWith(digitoVerificador)){
                    getEditChaveAcessoNota().marcarInvalido(
                            XorStringDecoderA.decryptWithFixedKey(""));
                    MensagemSistema.showMensagemAtencao(
                            XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                    getEditChaveAcessoNota().requestFocus();
                    return;    
                } else {
                    getEditChaveAcessoNota().marcarValido();
                }
            }
            
        } else {
            if (Util.stringNullOrEmpty(getEditCfopNota().getValorString())){
                getEditCfopNota().marcarInvalido(
                        XorStringDecoderA.decryptWithFixedKey(""));
                MensagemSistema.showMensagemAtencao(
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
                getEditCfopNota().requestFocus();
                return;
            } else {
                getEditCfopNota().marcarValido();            
            }
        }
        
        if (Util.bigDecimalNullOrZero(getEditValorNota().getValor())){
                getEditValorNota().marcarInvalido(
                        XorStringDecoderA.decryptWithFixedKey(""));
                MensagemSistema.showMensagemAtencao(
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
                getEditValorNota().requestFocus();
                return;
        } else {
            getEditValorNota().marcarValido();  
        }

        if (nota == null) {
            nota = new ConhecimentoTransporteNota();
            getTableNotas().getFonteDados().add(nota);
        }
        nota.setModelo(modelo);
        nota.setChaveAcesso(getEditChaveAcessoNota().getValorString());
        nota.setNumeroNota(getEditNumeroNota().getValorString());
        nota.setSerie(getEditSerieNota().getValorString());
        nota.setDataEmissaoNota(getEditDataEmissaoNota().getLocalDate());
        nota.setCfop(getEditCfopNota().getValorString());
        nota.setNumeroPedido(getEditNumeroPedidoNota().getValorString());
        nota.setNumeroRomaneio(getEditNumeroRomaneioNota().getValorString());
        nota.setBaseICMS(getEditBaseICMSNota().getValor());
        nota.setValorICMS(getEditValorICMSNota().getValor());
        nota.setBaseICMSST(getEditBaseICMSSTNota().getValor());
        nota.setValorICMSST(getEditValorICMSSTNota().getValor());
        nota.setPesoKG(getEditPesoKGNota().getValor());
        nota.setValorTotalProdutos(getEditValorTotalProdutosNota().getValor());
        nota.setValorNota(getEditValorNota().getValor());
        getTableNotas().fireTableDataChanged();
        limparCamposNota();
    }

    public void limparCamposNota(){
        nota = null;
        getEditChaveAcessoNota().setValor(null);
        getEditNumeroNota().setValor(null);
        getEditSerieNota().setValor(null);
        getEditDataEmissaoNota().setValor(null);
        getEditCfopNota().setValor(null);
        getEditNumeroPedidoNota().setValor(null);
        getEditNumeroRomaneioNota().setValor(null);
        getEditBaseICMSNota().setValor(BigDecimal.ZERO);
        getEditValorICMSNota().setValor(BigDecimal.ZERO);
        getEditBaseICMSSTNota().setValor(BigDecimal.ZERO);
        getEditValorICMSSTNota().setValor(BigDecimal.ZERO);
        getEditPesoKGNota().setValor(BigDecimal.ZERO);
        getEditValorTotalProdutosNota().setValor(BigDecimal.ZERO);
        getEditValorNota().setValor(BigDecimal.ZERO);
        getComboModeloNota().requestFocus();
    }

    public UnicoNumberField getEditBaseICMSNota() {
        if (editBaseICMSNota == null){
            editBaseICMSNota = new UnicoNumberField("", 
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editBaseICMSNota;
    }

    public UnicoNumberField getEditBaseICMSSTNota() {
        if (editBaseICMSSTNota == null){
            editBaseICMSSTNota = new UnicoNumberField("", 
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editBaseICMSSTNota;
    }

    public UnicoTextField getEditCfopNota() {
        if (editCfopNota == null){
            editCfopNota = new UnicoTextField(4,
                    XorStringDecoderA.decryptWithFixedKey(""));
            editCfopNota.setValidaComponenteAoGravar(false);
        }
        return editCfopNota;
    }

    public UnicoTextField getEditChaveAcessoNota() {
        if (editChaveAcessoNota == null){
            editChaveAcessoNota = new UnicoTextField(44,
                    XorStringDecoderA.decryptWithFixedKey(""));
            editChaveAcessoNota.setValidaComponenteAoGravar(false);
            editChaveAcessoNota.setObrigatorio(isSimplificado());
            editChaveAcessoNota.addValidador((campo, valor) -> {
               if (Util.stringNullOrEmpty(valor)){
                   return;
               } 
               String numeros = Util.apenasNumeros(valor);
               if (numeros.length()!= 44){
                   throw new UnicoMensagemUsuarioException(
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
               } 
               String digitoVerificador = Util.digitoVerificador(valor.substring(0, valor.length()- 1), 1);
               if (!valor.endsWith(digitoVerificador)){
                   throw new UnicoMensagemUsuarioException(
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
               }
            });            
        }
        return editChaveAcessoNota;
    }    
    private UnicoTable<ConhecimentoOutrosDocumentos> tableOutrosDocumentos;
    private UnicoButton botaoIncluirDocumento;
    private UnicoButton botaoExcluirDocumento;
    private UnicoButton botaoAlterarDocumento;
    private UnicoButton botaoGravarDocumento;
    private UnicoTextField editDescricaoDocumento;
    private UnicoTextField editNumeroDocumento;
    private UnicoDateField editDataEmissaoDocumento;
    private UnicoNumberField editValorDocumento;
    private UnicoEnumComboBox<DocumentoOriginarioConhecimento> comboModeloDocumento;
    private ConhecimentoOutrosDocumentos documento;
    private UnicoTable<ConhecimentoTransporteCarga> tableCargas;
    private UnicoNumberField editQuantidadeCarga;
    private UnicoEnumComboBox<TipoUnidadeMedida> comboTipoUnidadeMedida;
    private UnicoEnumComboBox<TipoMedidaCarga> comboTipoMedidaCarga;
    private UnicoEnumComboBox<TipoMedidaCargaSimplificada> comboTipoMedidaCargaSimplificada;
    private UnicoTextField editDescricaoTipoUnidade;
    private UnicoButton botaoGravarCarga;
    private UnicoButton botaoIncluirCarga;
    private UnicoButton botaoAlterarCarga;
    private UnicoButton botaoExcluirCarga;

    //--------------------------------Produtos --> Variaveis-----------------------------
    private ConhecimentoTransporteCarga carga;

    public void alterarCargaSelecionada() {
        if (getTableCargas().getSelectedRow() >= 0) {
            carga = getTableCargas().getModelo().get(getTableCargas().getSelectedRow());
            getComboTipoUnidadeMedida().setValor(carga.getUnidadeMedida());
            getEditDescricaoTipoUnidade().setValor(carga.getDescricaoUnidadeMedida());
            getComboTipoMedidaCarga().setValor(carga.getTipoMedidaCarga());
            getComboTipoMedidaCargaSimplificada().setValor(carga.getTipoMedidaCargaSimplificada());
            getEditQuantidadeCarga().setValor(carga.getQuantidade());
            getComboTipoUnidadeMedida().requestFocus();
        }
    }

    public UnicoTable<ConhecimentoTransporteVeiculo> getTableVeiculos() {
        if (tableVeiculos == null) {
            tableVeiculos = new UnicoTable(getColunasTableVeiculo());
            tableVeiculos.getColumnModel().getColumn(0).setPreferredWidth(50);
            tableVeiculos.getColumnModel().getColumn(1).setPreferredWidth(200);
            tableVeiculos.getColumnModel().getColumn(2).setPreferredWidth(80);
        }

        return tableVeiculos;
    }

    public List<UnicoTableModelTwoColuna> getColunasTableVeiculo() {
        List<UnicoTableModelTwoColuna> list = new ArrayList();
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), ""));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        return list;
    }

    public UnicoButton getBotaoExcluirVeiculo() {
        if (this.botaoExcluirVeiculo == null) {
            this.botaoExcluirVeiculo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            this.botaoExcluirVeiculo.setNomeAcao(XorStringDecoderA.decode(""));
            this.botaoExcluirVeiculo.addActionListener(evento -> this.excluirVeiculosSelecionados());
        }
        return botaoExcluirVeiculo;
    }

    public void excluirVeiculosSelecionados() {
        if ((MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""))) == 2) {
            return;
        }
        int[] table = getTableVeiculos().getSelectedRows();
        if (table.length > 0) {
            final List<ConhecimentoTransporteVeiculo> veiculos = new ArrayList();

            for (final int i : table) {
                veiculos.add(getTableVeiculos().getFonteDados().get(i));
            }
            for (final ConhecimentoTransporteVeiculo veiculo : veiculos) {
                getTableVeiculos().getFonteDados().remove(veiculo);
            }
        }
        getTableVeiculos().fireTableDataChanged();
        limparCamposVeiculos();
    }

    public void limparCamposVeiculos() {
        getComboVeiculo().setValor(null);
        getComboVeiculo().requestFocus();
    }

    public UnicoButton getBotaoGravarVeiculo() {
        if (this.botaoGravarVeiculo == null) {
            this.botaoGravarVeiculo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            this.botaoGravarVeiculo.setNomeAcao(XorStringDecoderA.decode(""));
            this.botaoGravarVeiculo.addActionListener(evento -> this.gravarVeiculo());
        }
        return botaoGravarVeiculo;
    }

    public void gravarVeiculo() {


        if (Util.longNullOuZero(getComboVeiculo().getValorLong())) {
            getComboVeiculo().requestFocus();
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }
        if (getTableVeiculos().getFonteDados().size() >= 4) {
            getComboVeiculo().requestFocus();
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }
        for (ConhecimentoTransporteVeiculo veiculo : getTableVeiculos().getFonteDados()) {
            if (veiculo.getIdMeioTransporte().equals(getComboVeiculo().getValorLong())) {
                getComboVeiculo().requestFocus();
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                return;
            }
        }

        ConhecimentoTransporteVeiculo v = new ConhecimentoTransporteVeiculo();

        v.setIdMeioTransporte(getComboVeiculo().getValorLong());
        MeioTransporte m;
        m = MeioTransporteRN.getInstance().buscarPorId(getComboVeiculo().getValorLong());
        if (m != null) {
            v.setCodigoMeioTransporte(m.getCodigo());
            v.setNomeMeioTransporte(m.getDescricao());
            v.setPlacaMeioTransporte(m.getPlacaVeiculo());
        }
        getTableVeiculos().getModelo().add(v);
        getTableVeiculos().fireTableDataChanged();
        this.limparCamposVeiculos();
        if (!isVersao2() && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OUTRAS_INFORMACOES_CTE)) {
            gerarObservacaoFixa();
        }
    }

    public UnicoButton getBotaoIncluirVeiculo() {
        if (botaoIncluirVeiculo == null) {
            this.botaoIncluirVeiculo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            this.botaoIncluirVeiculo.setNomeAcao(XorStringDecoderA.decode(""));
            this.botaoIncluirVeiculo.addActionListener(evento -> this.limparCamposVeiculos());
        }
        return botaoIncluirVeiculo;
    }

    public UnicoTable<ConhecimentoTransportePedagio> getTablePedagio() {
        if (tablePedagio == null) {
            tablePedagio = new UnicoTable(getColunasTablePedagio());
            tablePedagio.getColumnModel().getColumn(0).setPreferredWidth(150);
            tablePedagio.getColumnModel().getColumn(1).setPreferredWidth(200);
            tablePedagio.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evento) {
                    if (evento.getClickCount() == 2) {
                        alterarPedagioSelecionado();
                    }
                }
            });
        }
        return tablePedagio;
    }

    public void alterarPedagioSelecionado() {
        if (getTablePedagio().getSelectedRow() >= 0) {
            pedagio = getTablePedagio().getModelo().get(getTablePedagio().getSelectedRow());
            getEditFornecedorPedagio().setValor(pedagio.getIdFornecedor());
            getEditNumeroComprovantePedagio().setValor(pedagio.getNumeroComprovante());
            getEditValorPedagio().setValor(pedagio.getValor());

            getEditFornecedorPedagio().requestFocus();
        }
    }

    public List<UnicoTableModelTwoColuna> getColunasTablePedagio() {
        List<UnicoTableModelTwoColuna> list = new ArrayList();
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), ""));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        return list;
    }

    public UnicoEntidadeComponente getEditFornecedorPedagio() {
        if (editFornecedorPedagio == null) {
            editFornecedorPedagio = new UnicoEntidadeComponente(TipoEntidade.FORNECEDOR);
        }
        return editFornecedorPedagio;
    }

    public UnicoTextField getEditNumeroComprovantePedagio() {
        if (editNumeroComprovantePedagio == null) {
            editNumeroComprovantePedagio = new UnicoTextField(20, XorStringDecoderA.decode(""));
        }
        return editNumeroComprovantePedagio;
    }

    public UnicoNumberField getEditValorPedagio() {
        if (editValorPedagio == null) {
            editValorPedagio = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return editValorPedagio;
    }

    public UnicoButton getBotaoAlterarPedagio() {
        if (botaoAlterarPedagio == null) {
            botaoAlterarPedagio = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.ALTERAR);
            botaoAlterarPedagio.setNomeAcao(XorStringDecoderA.decode(""));
            botaoAlterarPedagio.addActionListener(evento -> alterarPedagioSelecionado());
        }

        return botaoAlterarPedagio;
    }

    public UnicoButton getBotaoExcluirPedagio() {
        if (botaoExcluirPedagio == null) {
            botaoExcluirPedagio = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.EXCLUIR);
            botaoExcluirPedagio.setNomeAcao(XorStringDecoderA.decode(""));
            botaoExcluirPedagio.addActionListener(evento -> excluirPedagiosSelecionados());
        }

        return botaoExcluirPedagio;
    }

    public void excluirPedagiosSelecionados() {
        if ((MensagemSistema
                .showMensagemPerguntaOKCANCEL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""))) == 2) {
            return;
        }

        int[] table = getTablePedagio().getSelectedRows();

        if (table.length > 0) {
            List<ConhecimentoTransportePedagio> pedagios = new ArrayList();

            for (int i : table) {
                pedagios.add(getTablePedagio().getFonteDados().get(i));
            }
            for (ConhecimentoTransportePedagio p : pedagios) {
                getTablePedagio().getFonteDados().remove(p);
            }
        }
        getTablePedagio().fireTableDataChanged();
        limparCamposPedagio();
    }

    public void limparCamposPedagio() {
        pedagio = null;
        getEditFornecedorPedagio().setValor(null);
        getEditNumeroComprovantePedagio().setValor(null);
        getEditFornecedorPedagio().requestFocus();
    }

    public UnicoButton getBotaoGravarPedagio() {
        if (botaoGravarPedagio == null) {
            botaoGravarPedagio = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.GRAVAR);
            botaoGravarPedagio.setNomeAcao(XorStringDecoderA.decode(""));
            botaoGravarPedagio.addActionListener(evento -> gravarPedagio());
        }

        return botaoGravarPedagio;
    }

    public void gravarPedagio() {
        if (Util.longNullOuZero(getEditFornecedorPedagio().getValor())) {
            getEditFornecedorPedagio().requestFocus();
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }
        if (Util.stringNullOrEmpty(getEditNumeroComprovantePedagio().getValorString())) {
            getEditNumeroComprovantePedagio().requestFocus();
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }
        if (getEditValorPedagio().getValor().compareTo(BigDecimal.ZERO) <= 0) {
            getEditValorPedagio().requestFocus();

            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }

        if (pedagio == null) {
            for (ConhecimentoTransportePedagio pedagioAtual : getTablePedagio().getFonteDados()) {
                if (pedagioAtual.getNumeroComprovante().equals(getEditNumeroComprovantePedagio().getValorString())
                        && pedagioAtual.getIdFornecedor().equals(getEditFornecedorPedagio().getValor())) {
                    getEditFornecedorPedagio().requestFocus();

                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    return;
                }
            }
            pedagio = new ConhecimentoTransportePedagio();
            getTablePedagio().getModelo().add(pedagio);
        }
        pedagio.setIdFornecedor(getEditFornecedorPedagio().getValor());
        pedagio.setNumeroComprovante(getEditNumeroComprovantePedagio().getValorString());
        pedagio.setValor(getEditValorPedagio().getValor());
        Entidade entidade = EntidadeRN.getInstance().buscarPorId(getEditFornecedorPedagio().getValor());
        if (entidade != null) {
            pedagio.setFornecedor(entidade.toString());
        }
        getTablePedagio().fireTableDataChanged();
        limparCamposPedagio();
    }

    public UnicoButton getBotaoIncluirPedagio() {
        if (botaoIncluirPedagio == null) {
            botaoIncluirPedagio = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.INCLUIR);
            botaoIncluirPedagio.setNomeAcao(XorStringDecoderA.decode(""));
            botaoIncluirPedagio.addActionListener(evento -> limparCamposPedagio());
        }

        return botaoIncluirPedagio;
    }
    private UnicoTextField editProdutoPredominante;

	/**
	 * Retorna a data de emissao da nota fiscal
	 *
	 * @return
	 */
	public UnicoDateField getEditDataEmissaoNota() {
		if (editDataEmissaoNota == null) {
			editDataEmissaoNota = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			editDataEmissaoNota.setValidaComponenteAoGravar(false);
			editDataEmissaoNota.setObrigatorio(true);
		}
		return editDataEmissaoNota;
	}

	/**
	 * Retorna o numero da Nota Fiscal
	 *
	 * @return
	 */
	public UnicoTextField getEditNumeroNota() {
		if (editNumeroNota == null) {
			editNumeroNota = new UnicoTextField(20, XorStringDecoderA.decryptWithFixedKey(""));
			editNumeroNota.setValidaComponenteAoGravar(false);
			editNumeroNota.setObrigatorio(true);
		}
		return editNumeroNota;
	}

	/**
	 * Retorna o numero do pedido da Nota Fiscal
	 *
	 * @return
	 */
	public UnicoTextField getEditNumeroPedidoNota() {
		if (editNumeroPedidoNota == null) {
			editNumeroPedidoNota = new UnicoTextField(20, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editNumeroPedidoNota;
	}

	/**
	 * Retorna o numero do romaneio da Nota Fiscal
	 *
	 * @return
	 */
	public UnicoTextField getEditNumeroRomaneioNota() {
		if (editNumeroRomaneioNota == null) {
			editNumeroRomaneioNota = new UnicoTextField(20, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editNumeroRomaneioNota;
	}

	/**
	 * Retorna o Peso tatal da Nota Fiscal em KG
	 *
	 * @return
	 */
	public UnicoNumberField getEditPesoKGNota() {
		if (editPesoKGNota == null) {
			editPesoKGNota = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			editPesoKGNota.setCasasDecimais(3);
		}
		return editPesoKGNota;
	}

	/**
	 * Retorna a Serie da Nota Fiscal
	 *
	 * @return
	 */
	public UnicoTextField getEditSerieNota() {
		if (editSerieNota == null) {
			editSerieNota = new UnicoTextField(3, XorStringDecoderA.decryptWithFixedKey(""));
			editSerieNota.setValidaComponenteAoGravar(false);
			editSerieNota.setObrigatorio(true);

		}
		return editSerieNota;
	}

	/**
	 * Retorna o valor total do ICMS da Nota Fiscal
	 *
	 * @return
	 */
	public UnicoNumberField getEditValorICMSNota() {
		if (editValorICMSNota == null) {
			editValorICMSNota = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editValorICMSNota;
	}

	/**
	 * Retorna o valor total do ICMS ST da Nota Fiscal
	 *
	 * @return
	 */
	public UnicoNumberField getEditValorICMSSTNota() {
		if (editValorICMSSTNota == null) {
			editValorICMSSTNota = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editValorICMSSTNota;
	}

	/**
	 * Retorna o Valor Total da Nota Fiscal
	 *
	 * @return
	 */
	public UnicoNumberField getEditValorNota() {
		if (editValorNota == null) {
			editValorNota = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			editValorNota.setValidaComponenteAoGravar(false);
			editValorNota.setObrigatorio(true);

		}
		return editValorNota;
	}

	/**
	 * Retorna o valor tatal do Produtos da nota fiscal
	 *
	 * @return
	 */
	public UnicoNumberField getEditValorTotalProdutosNota() {
		if (editValorTotalProdutosNota == null) {
			editValorTotalProdutosNota = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			editValorTotalProdutosNota.setValidaComponenteAoGravar(false);
		}
		return editValorTotalProdutosNota;

	}

	/**
	 * Retorna o combo de Modelo de Nota Fiscal
	 *
	 * @return
	 */
	public UnicoEnumComboBox<ModeloNotaFiscal> getComboModeloNota() {
		if (comboModeloNota == null) {
			comboModeloNota = new UnicoEnumComboBox<ModeloNotaFiscal>(ModeloNotaFiscal.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboModeloNota.removeAllItems();
			for (ModeloNotaFiscal mod : ModeloNotaFiscal.getModelosCTe()) {
				comboModeloNota.addItem(mod);
			}
			comboModeloNota.setValorDefault(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA);
			comboModeloNota.setObrigatorio(true);
			comboModeloNota.setValidaComponenteAoGravar(false);
			comboModeloNota.addItemListener(evento -> {
				if (comboModeloNota.getValor() != null) {
					configuraComponentesNF(comboModeloNota.getValor().equals(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA));
				}
			});
		}
		return comboModeloNota;
	}

	/**
	 * Ajusta a obrigatoriedade dos campos da nota conforme ela seja eletronica ou nao
	 */
	private void configuraComponentesNF(boolean notaFiscalEletronica) {
		getEditChaveAcessoNota().setObrigatorio(notaFiscalEletronica);
		getEditCfopNota().setObrigatorio(!notaFiscalEletronica);
		getEditValorTotalProdutosNota().setObrigatorio(!notaFiscalEletronica);
		if (notaFiscalEletronica) {
			getEditCfopNota().marcarValido();
			getEditValorTotalProdutosNota().marcarValido();
		} else {
			getEditChaveAcessoNota().marcarValido();
		}
	}

	/**
	 * Retorna a tabela com a relacao de cargas do CTe
	 *
	 * @return
	 */
	public UnicoTable<ConhecimentoTransporteCarga> getTableCargas() {
		if (tableCargas == null) {
			tableCargas = new UnicoTable<ConhecimentoTransporteCarga>(getColunasTableCarga());
			tableCargas.getColumnModel().getColumn(0).setPreferredWidth(50);
			tableCargas.getColumnModel().getColumn(1).setPreferredWidth(200);
			tableCargas.getColumnModel().getColumn(2).setPreferredWidth(30);
			tableCargas.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evento) {
					if (evento.getClickCount() == 2) {
						alterarCargaSelecionada();
					}
				}
			});
		}
		return tableCargas;
	}

	/**
	 * Retorna as colunas da tabela de cargas
	 *
	 * @return
	 */
	public List<UnicoTableModelTwoColuna> getColunasTableCarga() {
		List<UnicoTableModelTwoColuna> list = new ArrayList<>();
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		if (this.isVersao2()) {
			list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		}
		else if (this.isSimplificado()) {
			list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		}
		else {
			list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		}
		list.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), new BigDecimalCellRenderer(4, 4)));
		return list;
	}

	/**
	 * Retorna o Campo de Descrição da Unidade da Capacidade de Carga
	 *
	 * @return
	 */
	public UnicoTextField getEditDescricaoTipoUnidade() {
		if (editDescricaoTipoUnidade == null) {
			editDescricaoTipoUnidade = new UnicoTextField(20, XorStringDecoderA.decryptWithFixedKey(""));
			editDescricaoTipoUnidade.setValidaComponenteAoGravar(false);
			editDescricaoTipoUnidade.setObrigatorio(true);
		}
		return editDescricaoTipoUnidade;
	}

	/**
	 * Retorna o Campo de Produto Predominante
	 *
	 * @return
	 */
	public UnicoTextField getEditProdutoPredominante() {
		if (editProdutoPredominante == null) {
			editProdutoPredominante = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			editProdutoPredominante.setObrigatorio(true);
		}

		return editProdutoPredominante;
	}

	/**
	 * Retorna o campo Numerico de quantidade de Carga
	 *
	 * @return
	 */
	public UnicoNumberField getEditQuantidadeCarga() {
		if (editQuantidadeCarga == null) {
			editQuantidadeCarga = new UnicoNumberField(11, 4, XorStringDecoderA.decryptWithFixedKey(""));
			editQuantidadeCarga.setValidaComponenteAoGravar(false);
			editQuantidadeCarga.setObrigatorio(true);
			editQuantidadeCarga.setComportamentoAtual(1);
		}
		return editQuantidadeCarga;
	}

	/**
	 * Retorna o Combo de Tipo Unidade de Medida da Carga
	 *
	 * @return
	 */
	public UnicoEnumComboBox<TipoUnidadeMedida> getComboTipoUnidadeMedida() {
		if (comboTipoUnidadeMedida == null) {
			comboTipoUnidadeMedida = new UnicoEnumComboBox<TipoUnidadeMedida>(TipoUnidadeMedida.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoUnidadeMedida.setValidaComponenteAoGravar(false);
			comboTipoUnidadeMedida.setObrigatorio(true);
		}
		return comboTipoUnidadeMedida;
	}

	/**
	 * Retorna o combo de tipo da medida da carga
	 * @return
	 */
	public UnicoEnumComboBox<TipoMedidaCarga> getComboTipoMedidaCarga() {
		if (comboTipoMedidaCarga == null) {
			comboTipoMedidaCarga = new UnicoEnumComboBox<TipoMedidaCarga>(TipoMedidaCarga.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoMedidaCarga.setValidaComponenteAoGravar(false);
			comboTipoMedidaCarga.setObrigatorio(true);
		}
		return comboTipoMedidaCarga;
	}

	/**
	 * Retorna o combo de tipo da medida da carga simplificada
	 * @return
	 */
	public UnicoEnumComboBox<TipoMedidaCargaSimplificada> getComboTipoMedidaCargaSimplificada() {
		if (comboTipoMedidaCargaSimplificada == null) {
			comboTipoMedidaCargaSimplificada = new UnicoEnumComboBox<TipoMedidaCargaSimplificada>(TipoMedidaCargaSimplificada.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoMedidaCargaSimplificada.setValidaComponenteAoGravar(false);
			comboTipoMedidaCargaSimplificada.setObrigatorio(true);
		}
		return comboTipoMedidaCargaSimplificada;
	}

	/**
	 * Retorna o botao de Alterar Carga
	 *
	 * @return
	 */
	public UnicoButton getBotaoAlterarCarga() {
		if (botaoAlterarCarga == null) {
			botaoAlterarCarga = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterarCarga.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoAlterarCarga.addActionListener(evento -> alterarCargaSelecionada());
		}
		return botaoAlterarCarga;
	}

	/**
	 * Retorna o botao de Excluir Carga
	 *
	 * @return
	 */
	public UnicoButton getBotaoExcluirCarga() {
		if (botaoExcluirCarga == null) {
			botaoExcluirCarga = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirCarga.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoExcluirCarga.addActionListener(evento -> excluirCargasSelecionadas());
		}
		return botaoExcluirCarga;
	}

	/**
	 * Exclui as cargas selecionadas na tabela, apos confirmacao
	 */
	public void excluirCargasSelecionadas() {
		if (MensagemSistema.showMensagemPerguntaOKCANCEL(
				XorStringDecoderA.decryptWithFixedKey(""), 
				XorStringDecoderA.decryptWithFixedKey("")) 
			== 2) return;

		int[] rows = getTableCargas().getSelectedRows();
		if (rows.length > 0) {
			List<ConhecimentoTransporteCarga> remove = new ArrayList<ConhecimentoTransporteCarga>();
			for (int linhaObj : rows) {
				remove.add(getTableCargas().getFonteDados().get(linhaObj));
			}
			for (ConhecimentoTransporteCarga obj : remove) {
				getTableCargas().getFonteDados().remove(obj);
			}
		}
		this.getTableCargas().fireTableDataChanged();
		this.limparCamposCarga();
	}

	/**
	 * Limpa os campos da carga
	 */
	public void limparCamposCarga() {
		this.carga = null;
		this.getEditDescricaoTipoUnidade().setValor(null);
		this.getComboTipoMedidaCarga().setValor(null);
		this.getComboTipoMedidaCargaSimplificada().setValor(null);
		this.getEditQuantidadeCarga().setValor(BigDecimal.ZERO);
		this.getComboTipoUnidadeMedida().requestFocus();
	}

	/**
	 * Retorna o botao de Gravar Carga
	 *
	 * @return
	 */
	public UnicoButton getBotaoGravarCarga() {
		if (botaoGravarCarga == null) {
			botaoGravarCarga = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			botaoGravarCarga.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoGravarCarga.addActionListener(evento -> gravarCarga());
		}
		return botaoGravarCarga;
	}

	/**
	 * Grava a carga digitada
	 */
	public void gravarCarga() {
		if (getComboTipoUnidadeMedida().getValor() == null) {
			getComboTipoUnidadeMedida().requestFocus();
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		else {
			if (this.isVersao2()) {
				if (Util.stringNullOrEmpty(this.getEditDescricaoTipoUnidade().getValorString())) {
					this.getEditDescricaoTipoUnidade().requestFocus();
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
					return;
				}
			}
			else {
				UnicoEnumComboBox<?> tipoMedidaCarga;
				if (this.isSimplificado()) {
					tipoMedidaCarga = this.getComboTipoMedidaCargaSimplificada();
				}
				else {
					tipoMedidaCarga = this.getComboTipoMedidaCarga();
				}
				if (tipoMedidaCarga.getValor() == null) {
					tipoMedidaCarga.requestFocus();
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
					return;
				}
			}
			
			if (getEditQuantidadeCarga().getValor() == null || getEditQuantidadeCarga().getValor().compareTo(BigDecimal.ZERO) <= 0) {
				getEditQuantidadeCarga().requestFocus();
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			}
			else {
				if (this.carga == null) {
					this.carga = new ConhecimentoTransporteCarga();
					this.getTableCargas().getModelo().add(this.carga);
				}
				this.carga.setDescricaoUnidadeMedida(this.getEditDescricaoTipoUnidade().getValorString());
				this.carga.setQuantidade(this.getEditQuantidadeCarga().getValor());
				this.carga.setUnidadeMedida(this.getComboTipoUnidadeMedida().getValor());
				if (this.isSimplificado()) {
					this.carga.setTipoMedidaCargaSimplificada(this.getComboTipoMedidaCargaSimplificada().getValor());
				}
				else {
					this.carga.setTipoMedidaCarga(this.getComboTipoMedidaCarga().getValor());
				}
				this.getTableCargas().fireTableDataChanged();
				this.limparCamposCarga();
			}
		}
	}

	/**
	 * Retorna o botao de Incluir Carga, que prepara os campos para uma nova carga
	 *
	 * @return
	 */
	public UnicoButton getBotaoIncluirCarga() {
		if (botaoIncluirCarga == null) {
			botaoIncluirCarga = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluirCarga.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoIncluirCarga.addActionListener(evento -> limparCamposCarga());
		}
		return botaoIncluirCarga;
	}
    private UnicoTableBotoesPanel tablePanelEmissoresAnteriores;
    private UnicoFormPanel panelEmissoresAnteriores;
    private UnicoForm formEmissoresAnteriores;
    private UnicoTable<ConhecimentoTransporteEmissorDocumentoAnterior> tableEmissoresAnteriores;
    private UnicoEntidadeComponente editEmissorAnterior;
    private UnicoButton botaoGravarEmissorAnterior;
    private UnicoButton botaoIncluirEmissorAnterior;
    private UnicoButton botaoAlterarEmissorAnterior;
    private UnicoButton botaoExcluirEmissorAnterior;
    private UnicoTableBotoesPanel tablePanelDocumentosAnteriores;
    private UnicoForm formDocumentosAnteriores;
    private UnicoButton botaoGravarDocumentoAnterior;
    private UnicoButton botaoIncluirDocumentoAnterior;

    public UnicoButton getBotaoIncluirDocumentoAnterior() {
        if (botaoIncluirDocumentoAnterior == null) {
            botaoIncluirDocumentoAnterior = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluirDocumentoAnterior.setNomeAcao(XorStringDecoderA.decode(""));
            botaoIncluirDocumentoAnterior.addActionListener(evento -> limparCamposDocumentoAnterior());
        }
        return botaoIncluirDocumentoAnterior;
    }
    private UnicoButton botaoAlterarDocumentoAnterior;
    private UnicoButton botaoExcluirDocumentoAnterior;
    private UnicoButton botaoImportarXmlDocumentoAnterior;

    public UnicoButton getBotaoImportarXmlDocumentoAnterior() {
        if (botaoImportarXmlDocumentoAnterior == null) {
            botaoImportarXmlDocumentoAnterior = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPORTAR);
            botaoImportarXmlDocumentoAnterior.setNomeAcao(XorStringDecoderA.decode(""));
            botaoImportarXmlDocumentoAnterior.addActionListener(evento -> {
                try {
                    importarXmlConhecimentoAnterior();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return botaoImportarXmlDocumentoAnterior;
    }

    private void importarXmlConhecimentoAnterior() throws UnicoMensagemUsuarioException {
        if (getTableEmissoresAnteriores().getSelectedRow() < 0){
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            return;
        }
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setFileFilter(new FileNameExtensionFilter(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        int option = chooser.showOpenDialog(Launcher.getLauncher().getJanelaPrincipal());
        if (option == JFileChooser.APPROVE_OPTION) {
            File selectedFile = chooser.getSelectedFile();
            if (selectedFile != null && selectedFile.exists()) {
                CTeDistribuicaoInterface ctdi;
                try {
                    ctdi = (CTeDistribuicaoInterface) XStreamUtil.toObjectCte(IOUtils.toString(new FileInputStream(selectedFile)));
                } catch (FileNotFoundException e) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                } catch (IOException e) {
                    throw new UnicoException(XorStringDecoderA.decode(""), e.getMessage());
                }

                if (ctdi != null){
                    ConhecimentoTransporteDocumentoAnterior anterior = new ConhecimentoTransporteDocumentoAnterior();
                    anterior.setTipoDocumento(TipoDocumentoTransporteAnterior.CONHECIMENTO_TRANSPORTE_ELETRONICO);
                    // descarta o prefixo de 3 caracteres da chave de acesso
                    anterior.setChaveAcesso(ctdi.getCteXML().getChaveAcesso().substring(3));
                    getTableDocumentosAnteriores().getModelo().add(anterior);
                    getTableDocumentosAnteriores().fireTableDataChanged();
                }
            }
        }
    }
    private UnicoTable<ConhecimentoTransporteDocumentoAnterior> tableDocumentosAnteriores;
    private UnicoEnumComboBox<TipoDocumentoTransporteAnterior> comboTipoDocumentoAnterior;

    public UnicoEnumComboBox<TipoDocumentoTransporteAnterior> getComboTipoDocumentoAnterior() {
        if (comboTipoDocumentoAnterior == null) {
            if (isVersao2())
                comboTipoDocumentoAnterior = new UnicoEnumComboBox<>(TipoDocumentoTransporteAnterior.class, XorStringDecoderA.decode(""));
            else
                comboTipoDocumentoAnterior = new UnicoEnumComboBox<>(
                        TipoDocumentoTransporteAnterior.class, TipoDocumentoTransporteAnterior.getDocumentosVersao3(), XorStringDecoderA.decode(""));
            comboTipoDocumentoAnterior.setValorDefault(TipoDocumentoTransporteAnterior.CONHECIMENTO_TRANSPORTE_ELETRONICO);
            comboTipoDocumentoAnterior.addItemListener(evento -> {
                if (comboTipoDocumentoAnterior.getValor() != null)
                    habilitarComponentesDocumentosAnteriores(comboTipoDocumentoAnterior.getValor().isDocumentoEmPapel());
            });
        }
        return comboTipoDocumentoAnterior;
    }

    final void geraFinanceiro(boolean possuiFinanceiro) throws UnicoMensagemUsuarioException {

        TomadorServico tomadorServico = (TomadorServico) getComboTomador().getSelectedItem();
        Long idTipoDocumentoFinanceiro = null;
        List<FinanceiroDado> fonteDadosNFParcelas = null;

        if (tomadorServico != null) {

            atualizarComponentesFinanceiro(tomadorServico, possuiFinanceiro);

            BigDecimal valorNFFatura = null;
            valorNFFatura = getEditValorReceber().getValor().subtract(getEditValorAVista().getValor());

            if (valorNFFatura.compareTo(BigDecimal.ZERO) > 0) {

                if (getComboFormaPagamento().getValor() == null)
                    getComboFormaPagamento().setValor(FormaPagamentoConhecimento.A_PAGAR);

                getComboTipoDocumentoFinanceiro().setObrigatorio(true);

                getComboTipoDocumentoFinanceiro().setSelectedIndex(0);

                CondicaoPagamento condicaoPagamento = CondicaoPagamentoRN.getInstance().buscarPorId(getComboCondicaoPagamento().getValorLong());
                LocalDate dataEmissao = getEditDataHoraEmissao().getLocalDateTime() != null ? getEditDataHoraEmissao().getLocalDateTime().toLocalDate() : null;
                idTipoDocumentoFinanceiro = getComboTipoDocumentoFinanceiro().getValorLong();
                Long idTomador = ConhecimentoTransporteRN.getInstance().getIdTomadorServico(getObjeto());
                if (condicaoPagamento != null && dataEmissao != null && !Util.longNullOuZero(idTipoDocumentoFinanceiro)) {
                    fonteDadosNFParcelas = ConhecimentoTransporteRN.getInstance().geraParcelasFinanceiro(valorNFFatura, isSaida(), condicaoPagamento, idTomador, dataEmissao, idTipoDocumentoFinanceiro);
                    if (fonteDadosNFParcelas != null)
                        fonteDadosNFParcelas.sort(Comparator.comparing(FinanceiroDado::getVencimento));
                }
            }
            getTableFinanceiroDado().setFonteDados(fonteDadosNFParcelas);
            getTableFinanceiroDado().fireTableDataChanged();
            gerarObservacaoFixa();
            getTableFinanceiroDado().fireTableDataChanged();

        }
    }

    public void gerarObservacaoFixa() {
        String condPagamento = getComboCondicaoPagamento().getValor() != null ?
                getComboCondicaoPagamento().getSelectedItem().toString() + XorStringDecoderA.decode("") : XorStringDecoderA.decode("");
        List<FinanceiroDado> fonteDadosParcelas = getTableFinanceiroDado().getFonteDados();

        try {
            getEditObservacoesFixas().setValor(ConhecimentoTransporteRN.getInstance()
                    .gerarObservacaoConhecimentoTransporte(
                            Contexto.getInstance().getSessao()
                            , getObjeto()
                            , condPagamento
                            , tipoCte
                            , fonteDadosParcelas
                            , Contexto.getInstance().getFilial().getEstado()));
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }

    @Override
    public ConhecimentoTransporte getObjeto() throws UnicoMensagemUsuarioException {
        final ConhecimentoTransporte conhecimentoTransporte = super.getObjeto();
        conhecimentoTransporte.setVersao(Contexto.getInstance().getFilial().getParametroCTE().getVersao());
        conhecimentoTransporte.setIdFilial(Contexto.getInstance().getFilial().getId());
        conhecimentoTransporte.setVeiculos(getTableVeiculos().getFonteDados());
        conhecimentoTransporte.setTipoCte(tipoCte);
        ConhecimentoTransporteRN.getInstance().buscarDadosImpostoAproximado(Contexto.getInstance().getSessao(), conhecimentoTransporte);
        return conhecimentoTransporte;
    }

    public void atualizarComponentesFinanceiro(TomadorServico tomadorServico, boolean gerarValorReceber) {
        if (tomadorServico != null) {
            if (possuiFinanceiro()) {

                if (gerarValorReceber && !isSimplificado()) {
                    BigDecimal valorReceberNota = getEditValorTotalPrestacaoServico().getValor();
                    getEditValorReceber().setValor(valorReceberNota);
                }
                getEditValorAVista().setEnabled(true);
                getComboTipoDocumentoFinanceiro().setEnabled(true);
                getComboTipoDocumentoFinanceiro().setObrigatorio(true);
                getComboFormaPagamento().setEnabled(true);
                getComboPossuiFinanceiro().setEnabled(true);

            } else {
                getEditValorReceber().setValor(BigDecimal.ZERO);
                getEditValorAVista().setEnabled(false);
                getEditValorAVista().setValor(BigDecimal.ZERO);
                getComboTipoDocumentoFinanceiro().setEnabled(false);
                getComboTipoDocumentoFinanceiro().setObrigatorio(false);
            }
        }
    }

    public boolean possuiFinanceiro() {
        boolean possuiFinanceiro;
        if (isVersao2())
            possuiFinanceiro = (getComboFormaPagamento().getValor() != null) && getComboFormaPagamento().getValor().isPossuiFinanceiro();
        else
            possuiFinanceiro = EnumSimNao.SIM.equals(getComboPossuiFinanceiro().getValor());
        return possuiFinanceiro;
    }

    public boolean isSaida() {
        return true;
    }

    public void calcularImpostos() throws UnicoMensagemUsuarioException {
        calcularImpostos(TipoCalculoImpostoCte.getTipoCalculoInicialImposto());
    }

    private void calcularImpostos(TipoCalculoImpostoCte tipoCalculoImposto) throws UnicoMensagemUsuarioException {

        if (!getTransacao().isTranscaoEditavel()) {
            return;
        }

        final ConhecimentoTransporte conhecimentoTransporte = getObjeto();

        try {

            TipoContribuinte tipoContribuinte = atualizarTipoContribuinte(conhecimentoTransporte);
            conhecimentoTransporte.setTipoContribuinte(tipoContribuinte);

            new CalculoImpostoCte(conhecimentoTransporte, tipoCalculoImposto);

            atualizarEstadoTomador(conhecimentoTransporte);

            getComboNaturezaOperacao().marcarValido();
            naturezaOperacaoValida = null;

        } catch (UnicoMensagemUsuarioException e) {
            getComboNaturezaOperacao().marcarInvalido(e.getMensagemSemCodigoDeErro());
            naturezaOperacaoValida = e.getMensagemSemCodigoDeErro();
            return;
        }

        getComboCstIcms().setValor(conhecimentoTransporte.getCstIcms());
        getEditValorBaseIcms().setValor(conhecimentoTransporte.getValorBaseCalculoIcms());
        getEditPercentualReducaoBaseIcms().setValor(conhecimentoTransporte.getPercentualReducaoBaseCalculo());
        getEditAliquotaIcms().setValor(conhecimentoTransporte.getAliquotaIcms());
        getEditValorIcms().setValor(conhecimentoTransporte.getValorIcms());
        getEditValorIcmsDesonerado().setValor(conhecimentoTransporte.getValorIcmsDesonerado());
        getEditValorCreditoPresumido().setValor(BigDecimal.ZERO);
        getCheckIcmsUFOrigem().setValor(conhecimentoTransporte.isIcmsUFOrigem());
        getEditValorTotalPrestacaoServico().setValor(conhecimentoTransporte.getValorTotalPrestacaoServicos());
        getEditIcmsFundoPobreza().setValor(conhecimentoTransporte.getIcmsFundoPobreza());
        getEditIcmsOrigem().setValor(conhecimentoTransporte.getIcmsOrigem());
        getEditIcmsDestino().setValor(conhecimentoTransporte.getIcmsDestino());
        getComboCstIbsCbs().setValor(conhecimentoTransporte.getCstIbsCbs());
        getEditClassificacaoTributaria().setValor(conhecimentoTransporte.getIdClassificacaoTributaria());
        getEditBaseCalculoIbsCbs().setValor(conhecimentoTransporte.getBaseCalculoIbsCbs());
        getAliquotaIbsUf().setValor(conhecimentoTransporte.getAliquotaIbsUf());
        getEditReducaoAliquotaIbsUf().setValor(conhecimentoTransporte.getReducaoAliquotaIbsUf());
        getEditAliquotaEfetivaIbsUf().setValor(conhecimentoTransporte.getAliquotaEfetivaIbsUf());
        getEditValorIbsUf().setValor(conhecimentoTransporte.getValorIbsUf());
        getEditAliquotaIbsMun().setValor(conhecimentoTransporte.getAliquotaIbsMun());
        getEditReducaoAliquotaIbsMun().setValor(conhecimentoTransporte.getReducaoAliquotaIbsMun());
        getEditAliquotaEfetivaIbsMun().setValor(conhecimentoTransporte.getAliquotaEfetivaIbsMun());
        getEditValorIbsMun().setValor(conhecimentoTransporte.getValorIbsMun());
        getEditValorIbs().setValor(conhecimentoTransporte.getValorIbs());
        getEditAliquotaCbs().setValor(conhecimentoTransporte.getAliquotaCbs());
        getEditReducaoAliquotaCbs().setValor(conhecimentoTransporte.getReducaoAliquotaCbs());
        getEditAliquotaEfetivaCbs().setValor(conhecimentoTransporte.getAliquotaEfetivaCbs());
        getEditValorCbs().setValor(conhecimentoTransporte.getValorCbs());
        habilitaComponentesIcms(getCheckInformarValoresManualmente().isSelected(), conhecimentoTransporte.getCstIcms());
        gerarObservacaoFixa();
    }

    private TipoContribuinte atualizarTipoContribuinte(ConhecimentoTransporte conhecimentoTransporte) throws UnicoMensagemUsuarioException {
        TipoContribuinte tipoContribuinte = null;
        Entidade tomador = ConhecimentoTransporteRN.getInstance().getTomadorServico(conhecimentoTransporte);
        if (tomador != null) {
            tipoContribuinte = tomador.getTipoContribuinte();
        }
        getComboTipoContribuinte().setValor(tipoContribuinte);
        return tipoContribuinte;
    }

    private void atualizarEstadoTomador(ConhecimentoTransporte conhecimentoTransporte) throws UnicoMensagemUsuarioException {
        Long idEstadoTomador = null;
        if ((!Util.bigDecimalNullOrZero(conhecimentoTransporte.getIcmsDestino()) ||
                !Util.bigDecimalNullOrZero(conhecimentoTransporte.getIcmsOrigem()) ||
                !Util.bigDecimalNullOrZero(conhecimentoTransporte.getIcmsFundoPobreza()))) {
            Entidade tomador = ConhecimentoTransporteRN.getInstance().getTomadorServico(conhecimentoTransporte);
            if (tomador != null) {
                idEstadoTomador = tomador.getEndereco().getIdEstado();
            }
        }
        getComboEstadoTomador().setValor(idEstadoTomador);
    }
    private UnicoTextField editChaveCteAnterior;

    public UnicoTextField getEditChaveCteAnterior() {
        if (editChaveCteAnterior == null) {
            editChaveCteAnterior = new UnicoTextField(44, XorStringDecoderA.decode(""));
            editChaveCteAnterior.setVisible(false);
        }
        return editChaveCteAnterior;
    }
    private UnicoTextField editNumeroDocumentoAnterior;

    public UnicoTextField getEditNumeroDocumentoAnterior() {
        if (editNumeroDocumentoAnterior == null) {
            editNumeroDocumentoAnterior = new UnicoTextField(20, XorStringDecoderA.decode(""));
            editNumeroDocumentoAnterior.setVisible(false);
            editNumeroDocumentoAnterior.addKeyListener(
                    new KeyAdapter() {
                        @Override
                        public void keyTyped(KeyEvent evento) {
                            // aceita somente os caracteres permitidos no número
                            if (!XorStringDecoderA.decode("").contains(String.valueOf(evento.getKeyChar()))) {
                                evento.consume();
                                return;
                            }
                            super.keyPressed(evento);
                        }
                    }
            );
        }
        return editNumeroDocumentoAnterior;
    }
    private UnicoTextField editSerieDocumentoAnterior;

    public UnicoTextField getEditSerieDocumentoAnterior() {
        if (editSerieDocumentoAnterior == null) {
            editSerieDocumentoAnterior = new UnicoTextField(3, XorStringDecoderA.decode(""));
            editSerieDocumentoAnterior.setVisible(false);
        }
        return editSerieDocumentoAnterior;
    }
    private UnicoTextField editSubserieDocumentoAnterior;

    public UnicoTextField getEditSubserieDocumentoAnterior() {
        if (editSubserieDocumentoAnterior == null) {
            editSubserieDocumentoAnterior = new UnicoTextField(2, XorStringDecoderA.decode(""));
            editSubserieDocumentoAnterior.setVisible(false);
        }
        return editSubserieDocumentoAnterior;
    }
    private UnicoDateField editDataEmissaoDocumentoAnterior;

    public UnicoDateField getEditDataEmissaoDocumentoAnterior() {
        if (editDataEmissaoDocumentoAnterior == null) {
            editDataEmissaoDocumentoAnterior = new UnicoDateField(XorStringDecoderA.decode(""));
            editDataEmissaoDocumentoAnterior.setVisible(false);
        }
        return editDataEmissaoDocumentoAnterior;
    }
    private ConhecimentoTransporteEmissorDocumentoAnterior emissorAnterior;
    private ConhecimentoTransporteDocumentoAnterior documentoAnterior;

	public UnicoButton getBotaoAlterarEmissorAnterior() {
		if (botaoAlterarEmissorAnterior == null) {
			botaoAlterarEmissorAnterior = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterarEmissorAnterior.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoAlterarEmissorAnterior.addActionListener(evento -> alterarEmissorAnterior());
		}
		return botaoAlterarEmissorAnterior;
	}

	public UnicoButton getBotaoExcluirEmissorAnterior() {
		if (botaoExcluirEmissorAnterior == null) {
			botaoExcluirEmissorAnterior = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirEmissorAnterior.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoExcluirEmissorAnterior.addActionListener(evento -> excluirEmissoresSelecionados());
		}
		return botaoExcluirEmissorAnterior;
	}

	public void excluirEmissoresSelecionados() {
		if (MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")) == 2) {
			return;
		}

		int[] selecionadas = getTableEmissoresAnteriores().getSelectedRows();

		if (selecionadas.length > 0) {
			List<ConhecimentoTransporteEmissorDocumentoAnterior> remover = new ArrayList<ConhecimentoTransporteEmissorDocumentoAnterior>();
			for (int x : selecionadas) {
				remover.add((ConhecimentoTransporteEmissorDocumentoAnterior) getTableEmissoresAnteriores().getFonteDados().get(x));
			}
			for (ConhecimentoTransporteEmissorDocumentoAnterior item : remover) {
				getTableEmissoresAnteriores().getFonteDados().remove(item);
			}
		}

		getTableEmissoresAnteriores().fireTableDataChanged();
		limparCamposEmissor();
	}

	public UnicoTableBotoesPanel getTablePanelDocumentosAnteriores() {
		if (tablePanelDocumentosAnteriores == null) {
			tablePanelDocumentosAnteriores = new UnicoTableBotoesPanel();
			tablePanelDocumentosAnteriores.setPreferredSize(new java.awt.Dimension(700, 160));
			tablePanelDocumentosAnteriores.setLarguraPadraoBotao(120);
			tablePanelDocumentosAnteriores.setTable(getTableDocumentosAnteriores());
			tablePanelDocumentosAnteriores.addBotao(getBotaoIncluirDocumentoAnterior());
			tablePanelDocumentosAnteriores.addBotao(getBotaoImportarXmlDocumentoAnterior());
			tablePanelDocumentosAnteriores.addBotao(getBotaoAlterarDocumentoAnterior());
			tablePanelDocumentosAnteriores.addBotao(getBotaoExcluirDocumentoAnterior());
		}
		return tablePanelDocumentosAnteriores;
	}

	public UnicoForm getFormDocumentosAnteriores() {
		if (formDocumentosAnteriores == null) {
			formDocumentosAnteriores = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			formDocumentosAnteriores.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoDocumentoAnterior(), 20, false, false);
			formDocumentosAnteriores.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditChaveCteAnterior(), 45, false, false);
			formDocumentosAnteriores.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNumeroDocumentoAnterior(), 15, false, false);
			formDocumentosAnteriores.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditSerieDocumentoAnterior(), 5, false, false);
			formDocumentosAnteriores.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditSubserieDocumentoAnterior(), 5, false, false);
			formDocumentosAnteriores.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataEmissaoDocumentoAnterior(), 15, false, false);
			formDocumentosAnteriores.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBotaoGravarDocumentoAnterior(), 10, false, false);
		}
		return formDocumentosAnteriores;
	}

	public UnicoTable<ConhecimentoTransporteDocumentoAnterior> getTableDocumentosAnteriores() {
		if (tableDocumentosAnteriores == null) {
			tableDocumentosAnteriores = new UnicoTable<ConhecimentoTransporteDocumentoAnterior>(getColunasTableDocumentosAnteriores());
			tableDocumentosAnteriores.getColumnModel().getColumn(3).setMinWidth(40);
			tableDocumentosAnteriores.getColumnModel().getColumn(3).setMaxWidth(40);
			// duplo clique carrega o documento selecionado para edição
			tableDocumentosAnteriores.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evento) {
					if (evento.getClickCount() == 2) {
						alterarDocumentoAnterior();
					}
				}
			});
		}
		return tableDocumentosAnteriores;
	}

	public void alterarDocumentoAnterior() {
		if (getTableDocumentosAnteriores().getSelectedRow() >= 0) {
			documentoAnterior = getTableDocumentosAnteriores().getObjeto(getTableDocumentosAnteriores().getSelectedRow());
			getComboTipoDocumentoAnterior().setValor(documentoAnterior.getTipoDocumento());
			getComboTipoDocumentoAnterior().requestFocus();
			getEditChaveCteAnterior().setValor(documentoAnterior.getChaveAcesso());
			getEditNumeroDocumentoAnterior().setValor(documentoAnterior.getNumeroDocumento());
			getEditSerieDocumentoAnterior().setValor(documentoAnterior.getSerie());
			getEditSubserieDocumentoAnterior().setValor(documentoAnterior.getSubserie());
			getEditDataEmissaoDocumentoAnterior().setValor(documentoAnterior.getDataEmissao());
		}
	}

	public List<UnicoTableModelTwoColuna> getColunasTableDocumentosAnteriores() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 30));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 220));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 30));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 3));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 30, new DateCellRenderer()));
		return colunas;
	}

	public UnicoButton getBotaoAlterarDocumentoAnterior() {
		if (botaoAlterarDocumentoAnterior == null) {
			botaoAlterarDocumentoAnterior = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterarDocumentoAnterior.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoAlterarDocumentoAnterior.addActionListener(evento -> alterarDocumentoAnterior());
		}
		return botaoAlterarDocumentoAnterior;
	}

	public UnicoButton getBotaoExcluirDocumentoAnterior() {
		if (botaoExcluirDocumentoAnterior == null) {
			botaoExcluirDocumentoAnterior = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirDocumentoAnterior.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoExcluirDocumentoAnterior.addActionListener(evento -> excluirDocumentosAnterioresSelecionados());
		}
		return botaoExcluirDocumentoAnterior;
	}

	public void excluirDocumentosAnterioresSelecionados() {
		if (MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")) == 2) {
			return;
		}

		int[] selecionadas = getTableDocumentosAnteriores().getSelectedRows();

		if (selecionadas.length > 0) {
			List<ConhecimentoTransporteDocumentoAnterior> remover = new ArrayList<ConhecimentoTransporteDocumentoAnterior>();
			for (int x : selecionadas) {
				remover.add((ConhecimentoTransporteDocumentoAnterior) getTableDocumentosAnteriores().getFonteDados().get(x));
			}
			for (ConhecimentoTransporteDocumentoAnterior item : remover) {
				getTableDocumentosAnteriores().getFonteDados().remove(item);
			}
		}

		getTableDocumentosAnteriores().fireTableDataChanged();
		limparCamposDocumentoAnterior();
	}

	public void limparCamposDocumentoAnterior() {
		documentoAnterior = null;
		getComboTipoDocumentoAnterior().aplicaValorDefault();
		getEditChaveCteAnterior().setValor(null);
		getEditNumeroDocumentoAnterior().setValor(null);
		getEditDataEmissaoDocumentoAnterior().setValor(null);
		getEditSerieDocumentoAnterior().setValor(null);
		getEditSubserieDocumentoAnterior().setValor(null);
		getComboTipoDocumentoAnterior().requestFocus();
	}

	private void habilitarComponentesDocumentosAnteriores(boolean documentoEmPapel) {
		getEditChaveCteAnterior().setVisible(!documentoEmPapel);
		getEditNumeroDocumentoAnterior().setVisible(documentoEmPapel);
		getEditDataEmissaoDocumentoAnterior().setVisible(documentoEmPapel);
		getEditSerieDocumentoAnterior().setVisible(documentoEmPapel);
		getEditSubserieDocumentoAnterior().setVisible(documentoEmPapel);
		getFormDocumentosAnteriores().repack();
		getComboTipoDocumentoAnterior().requestFocus();
	}

	public UnicoButton getBotaoGravarDocumentoAnterior() {
		if (botaoGravarDocumentoAnterior == null) {
			botaoGravarDocumentoAnterior = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			botaoGravarDocumentoAnterior.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoGravarDocumentoAnterior.addActionListener(evento -> gravarDocumentoAnterior());
		}

		return botaoGravarDocumentoAnterior;
	}

	public void gravarDocumentoAnterior() {
		if (getTableEmissoresAnteriores().getSelectedRow() < 0) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			return;
		}

		if (getComboTipoDocumentoAnterior().getValor() == null) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			getComboTipoDocumentoAnterior().requestFocus();
			return;
		}

		boolean documentoEmPapel = (((TipoDocumentoTransporteAnterior) getComboTipoDocumentoAnterior().getValor()).isDocumentoEmPapel());

		if (documentoEmPapel) {
			if (Util.stringNullOrEmpty(getEditNumeroDocumentoAnterior().getValorString())) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				getEditNumeroDocumentoAnterior().requestFocus();
				return;
			}

			if (Util.stringNullOrEmpty(getEditSerieDocumentoAnterior().getValorString())) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				getEditSerieDocumentoAnterior().requestFocus();
				return;
			}

			if (getEditDataEmissaoDocumentoAnterior().getLocalDate() == null) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				getEditDataEmissaoDocumentoAnterior().requestFocus();
				return;
			}
		} else {
			String chave = getEditChaveCteAnterior().getValorString();

			if (Util.stringNullOrEmpty(chave)) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				getEditChaveCteAnterior().requestFocus();
				return;
			}

			chave = Util.apenasNumeros(chave);

			// a chave de acesso tem 44 dígitos
			if (chave.length() != 44) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				getEditChaveCteAnterior().requestFocus();
				return;
			}

			// o último dígito da chave é o dígito verificador dos anteriores
			String chaveSemDigito = getEditChaveCteAnterior().getValorString().substring(0, getEditChaveCteAnterior().getValorString().length() - 1);
			if (!getEditChaveCteAnterior().getValorString().endsWith(Util.digitoVerificador(chaveSemDigito, 1))) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				getEditChaveCteAnterior().requestFocus();
				return;
			}
		}

		if (documentoAnterior == null) {
			documentoAnterior = new ConhecimentoTransporteDocumentoAnterior();
			getTableDocumentosAnteriores().getModelo().add(documentoAnterior);
		}

		documentoAnterior.setTipoDocumento((TipoDocumentoTransporteAnterior) getComboTipoDocumentoAnterior().getValor());

		if (documentoEmPapel) {
			documentoAnterior.setChaveAcesso("");
			documentoAnterior.setNumeroDocumento(getEditNumeroDocumentoAnterior().getValorString());
			documentoAnterior.setSerie(getEditSerieDocumentoAnterior().getValorString());
			documentoAnterior.setSubserie(getEditSubserieDocumentoAnterior().getValorString());
			documentoAnterior.setDataEmissao(getEditDataEmissaoDocumentoAnterior().getLocalDate());
		} else {
			documentoAnterior.setChaveAcesso(getEditChaveCteAnterior().getValorString());
			documentoAnterior.setNumeroDocumento("");
			documentoAnterior.setSerie("");
			documentoAnterior.setSubserie("");
			documentoAnterior.setDataEmissao(null);
		}

		getTableDocumentosAnteriores().fireTableDataChanged();
		limparCamposDocumentoAnterior();
	}
    private UnicoCheckBox checkGlobalizado;
    private UnicoTextArea editObservacaoGlobalizado;

  private void atualizaDadosDestinatario(Entidade destinatario) {
    if (destinatario != null) {
      getEditCnpjCpfDestinatario().setValor(null);
      if (destinatario.getTipoPessoa() == TipoPessoa.JURIDICA) {
        getEditCnpjCpfDestinatario().setMascara(TipoMascara.CNPJ.getId());
      } else {
        getEditCnpjCpfDestinatario().setMascara(TipoMascara.CPF.getId());
      }
      getEditCnpjCpfDestinatario().setValor(destinatario.getCnpjCpf());
      getComboEstadoDestinatario().setValor(destinatario.getEndereco().getIdEstado());
      getComboCidadeDestinatario().atualizaDados();
      getComboCidadeDestinatario().setValor(destinatario.getEndereco().getIdCidade());
    } else {
      getEditCnpjCpfDestinatario().setValor(null);
      getComboEstadoDestinatario().setValor(null);
      getComboCidadeDestinatario().setValor(null);
    }
  }

  public UnicoEntidadeComponente getEditRemetente() {
    if (editRemetente == null) {
      editRemetente = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
      editRemetente.setObrigatorio(true);
      editRemetente.getPromptTextFieldEntidade().setAcaoSelecaoPromptListener((oldValue, newValue) -> {
        if (newValue != null && !newValue.equals(oldValue)) {
          if (newValue instanceof Long) {
            executaAcoesDaTrocaDeRemetente((Long) newValue);
          } else if (newValue instanceof Entidade) {
            executaAcoesDaTrocaDeRemetente(((Entidade) newValue).getId());
          }
        }
      });
      editRemetente.getEntidadeTableComboBox().setAcaoSelecaoPromptListener((oldValue, newValue) -> {
        if (newValue != null && !newValue.equals(oldValue)) {
          executaAcoesDaTrocaDeRemetente((Long) newValue);
        }
      });
      editRemetente.addFocusListener(new FocusAdapter() {

        private Long idAnterior = null;

        @Override
        public void focusGained(FocusEvent e) {
          idAnterior = editRemetente.getValor();
        }

        @Override
        public void focusLost(FocusEvent evt) {
          if (idAnterior == null || !idAnterior.equals(editRemetente.getValor())) {
            ConhecimentoTransporteView.this.executaAcoesDaTrocaDeRemetente(editRemetente.getValor());
          }
        }

      });
    }
    return editRemetente;
  }

  public void executaAcoesDaTrocaDeRemetente(Long idRemetente) {
    atualizaDadosRemetente(idRemetente);
    atualizaOrigemDestino();
    try {
      calcularImpostos();
    } catch (UnicoMensagemUsuarioException ex) {
      UnicoTratamentoExcecao.tratarErro(ex);
    }
  }

  public void atualizaDadosRemetente(Long idRemetente) {
    atualizaDadosRemetente(EntidadeRN.getInstance().buscarPorId(idRemetente));
  }

  public void atualizaDadosRemetente(Entidade remetente) {
    if (remetente != null) {
      getEditCnpjCpfRemetente().setValor(null);
      if (remetente.getTipoPessoa() == TipoPessoa.JURIDICA) {
        getEditCnpjCpfRemetente().setMascara(TipoMascara.CNPJ.getId());
      } else {
        getEditCnpjCpfRemetente().setMascara(TipoMascara.CPF.getId());
      }
      getEditCnpjCpfRemetente().setValor(remetente.getCnpjCpf());
      getComboEstadoRemetente().setValor(remetente.getEndereco().getIdEstado());
      getComboCidadeRemetente().atualizaDados();
      getComboCidadeRemetente().setValor(remetente.getEndereco().getIdCidade());
    } else {
      getEditCnpjCpfRemetente().setValor(null);
      getComboEstadoRemetente().setValor(null);
      getComboCidadeRemetente().setValor(null);
    }
  }

  public void atualizaDadosExpedidor(Long idExpedidor) {
    atualizaDadosExpedidor(EntidadeRN.getInstance().buscarPorId(idExpedidor));
  }

  public void atualizaDadosExpedidor(Entidade expedidor) {
    if (expedidor != null) {
      getEditCnpjCpfExpedidor().setValor(null);
      if (expedidor.getTipoPessoa() == TipoPessoa.JURIDICA) {
        getEditCnpjCpfExpedidor().setMascara(TipoMascara.CNPJ.getId());
      } else {
        getEditCnpjCpfExpedidor().setMascara(TipoMascara.CPF.getId());
      }
      getEditCnpjCpfExpedidor().setValor(expedidor.getCnpjCpf());
      getComboEstadoExpedidor().setValor(expedidor.getEndereco().getIdEstado());
      getComboCidadeExpedidor().atualizaDados();
      getComboCidadeExpedidor().setValor(expedidor.getEndereco().getIdCidade());
    }
  }

  public void atualizaDadosRecebedor(Long idRecebedor) {
    atualizaDadosRecebedor(EntidadeRN.getInstance().buscarPorId(idRecebedor));
  }

  public void atualizaDadosRecebedor(Entidade recebedor) {
    if (recebedor != null) {
      getEditCnpjCpfRecebedor().setValor(null);
      if (recebedor.getTipoPessoa() == TipoPessoa.JURIDICA) {
        getEditCnpjCpfRecebedor().setMascara(TipoMascara.CNPJ.getId());
      } else {
        getEditCnpjCpfRecebedor().setMascara(TipoMascara.CPF.getId());
      }
      getEditCnpjCpfRecebedor().setValor(recebedor.getCnpjCpf());
      getComboEstadoRecebedor().setValor(recebedor.getEndereco().getIdEstado());
      getComboCidadeRecebedor().atualizaDados();
      getComboCidadeRecebedor().setValor(recebedor.getEndereco().getIdCidade());
    }
  }

  public UnicoDateTimeField getEditDataHoraEmissao() {
    if (editDataHoraEmissao == null) {
      editDataHoraEmissao = new UnicoDateTimeField(XorStringDecoderA.decryptWithFixedKey(""));
      editDataHoraEmissao.setMascara(XorStringDecoderA.decryptWithFixedKey(""));
      editDataHoraEmissao.setUtilizarSegundos(true);
    }
    return editDataHoraEmissao;
  }

  public UnicoEnumComboBox<ModeloNotaFiscal> getComboModeloNotaFiscal() {
    if (comboModeloNotaFiscal == null) {
      comboModeloNotaFiscal = new UnicoEnumComboBox<ModeloNotaFiscal>(ModeloNotaFiscal.class,
          XorStringDecoderA.decryptWithFixedKey(""));
      comboModeloNotaFiscal.setObrigatorio(true);
    }
    return comboModeloNotaFiscal;
  }

  public UnicoTextArea getEditObservacoesGerais() {
    if (editObservacoesGerais == null) {
      editObservacoesGerais = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
      editObservacoesGerais.setTamanhoMaximo(2000);
      editObservacoesGerais.addFocusListener(new FocusAdapter() {

        @Override
        public void focusLost(FocusEvent evt) {
          ConhecimentoTransporteView.this.getTransacao().getBtnGravar().requestFocus();
        }
      });
    }
    return editObservacoesGerais;
  }

  public UnicoTextArea getEditObservacoesFixas() {
    if (editObservacoesFixas == null) {
      editObservacoesFixas = new UnicoTextArea("");
      editObservacoesFixas.setEnabled(false);
      editObservacoesFixas.setTamanhoMaximo(2000);
      this.setEnabled(false);
    }
    return editObservacoesFixas;
  }

  public UnicoCheckBox getCheckGlobalizado() {
    if (checkGlobalizado == null) {
      checkGlobalizado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
          XorStringDecoderA.decryptWithFixedKey(""));
      checkGlobalizado.addItemListener(evento -> {
        boolean globalizado = checkGlobalizado.isSelected();
        if (getTransacao().isTranscaoEditavel()) {
          getEditObservacaoGlobalizado().setEnabled(globalizado);
          if (!globalizado) {
            getEditObservacaoGlobalizado().setValor("");
          }
        }
        getEditRemetente().setObrigatorio(!globalizado);
        getEditDestinatario().setObrigatorio(!globalizado);
        getEditRemetente().marcarValido();
        getEditDestinatario().marcarValido();
      });
    }

    return checkGlobalizado;
  }

  public UnicoTextArea getEditObservacaoGlobalizado() {
    if (editObservacaoGlobalizado == null) {
      editObservacaoGlobalizado = new UnicoTextArea("");
      editObservacaoGlobalizado.setEnabled(false);
      editObservacaoGlobalizado.setTamanhoMaximo(256);
    }
    return editObservacaoGlobalizado;
  }

  public UnicoTextField getEditOutrasCaracteristicasCarga() {
    if (editOutrasCaracteristicasCarga == null) {
      editOutrasCaracteristicasCarga = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
    }
    return editOutrasCaracteristicasCarga;
  }

  public UnicoEntidadeComponente getEditMotorista() {
    if (editMotorista == null) {
      editMotorista = new UnicoEntidadeComponente(TipoEntidade.MOTORISTA);
      if (!isVersao2()
          && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OUTRAS_INFORMACOES_CTE)) {
        editMotorista.addFocusListener(new FocusListener() {

          private Long valorAntigo;

          @Override
          public void focusGained(FocusEvent e) {
            valorAntigo = editMotorista.getValor();
          }

          @Override
          public void focusLost(FocusEvent e) {
            if ((valorAntigo == null) || !(valorAntigo.equals(editMotorista.getValor()))) {
              ConhecimentoTransporteView.this.gerarObservacaoFixa();
            }
          }
        });
      }
    }
    return editMotorista;
  }

  public UnicoAutoCompletionComboBox getComboVeiculo() {
    if (comboVeiculo == null) {
      comboVeiculo = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 137);
      comboVeiculo.setRegraNegocio(MeioTransporteRN.getInstance());
    }
    return comboVeiculo;
  }

  public UnicoTextField getEditCiot() {
    if (editCiot == null) {
      editCiot = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
      // every character must belong to the allowed set and the code must have 12 characters
      editCiot.addValidador((componente, valor) -> {
        if (!Util.stringNullOrEmpty(valor)) {
          int count = 0;
          for (int index = 0; index < valor.length(); index++) {
            if (!(XorStringDecoderA.decryptWithFixedKey("").contains(valor.substring(count, count + 1)))) {
              throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                  XorStringDecoderA.decryptWithFixedKey(""));
            }
            count++;
          }
          if ((valor.length() != 12)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""));
          }
        }
      });
    }
    return editCiot;
  }

  public UnicoEnumComboBox<ResponsavelSeguro> getComboResponsavelSeguro() {
    if (comboResponsavelSeguro == null) {
      comboResponsavelSeguro = new UnicoEnumComboBox<ResponsavelSeguro>(ResponsavelSeguro.class,
          XorStringDecoderA.decryptWithFixedKey(""));
      comboResponsavelSeguro.insertItemAt(null, 0);
      if (!isVersao2()
          && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OUTRAS_INFORMACOES_CTE)) {
        comboResponsavelSeguro.addFocusListener(new FocusListener() {

          private ResponsavelSeguro responsavelSeguro;

          @Override
          public void focusGained(FocusEvent e) {
            responsavelSeguro = (ResponsavelSeguro) comboResponsavelSeguro.getValor();
          }

          @Override
          public void focusLost(FocusEvent e) {
            if ((responsavelSeguro == null) || !(responsavelSeguro.equals(comboResponsavelSeguro.getValor()))) {
              ConhecimentoTransporteView.this.gerarObservacaoFixa();
            }
          }
        });
      }
    }
    return comboResponsavelSeguro;
  }

  public UnicoTextField getEditNomeSeguradora() {
    if (editNomeSeguradora == null) {
      editNomeSeguradora = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
      if (!isVersao2()
          && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OUTRAS_INFORMACOES_CTE)) {
        editNomeSeguradora.addFocusListener(new FocusListener() {

          private String valorAntigo;

          @Override
          public void focusGained(FocusEvent e) {
            valorAntigo = editNomeSeguradora.getValorString();
          }

          @Override
          public void focusLost(FocusEvent e) {
            if ((valorAntigo == null) || !(valorAntigo.equals(editNomeSeguradora.getValor()))) {
              ConhecimentoTransporteView.this.gerarObservacaoFixa();
            }
          }
        });
      }
    }
    return editNomeSeguradora;
  }

  public UnicoTextField getEditNumeroApolice() {
    if (editNumeroApolice == null) {
      editNumeroApolice = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
      if (!isVersao2()
          && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OUTRAS_INFORMACOES_CTE)) {
        editNumeroApolice.addFocusListener(new FocusListener() {

          private String valorAntigo;

          @Override
          public void focusGained(FocusEvent e) {
            valorAntigo = editNumeroApolice.getValorString();
          }

          @Override
          public void focusLost(FocusEvent e) {
            if ((valorAntigo == null) || !(valorAntigo.equals(editNumeroApolice.getValor()))) {
              ConhecimentoTransporteView.this.gerarObservacaoFixa();
            }
          }
        });
      }
    }
    return editNumeroApolice;
  }

  public UnicoTextField getEditNumeroAverbacao() {
    if (editNumeroAverbacao == null) {
      editNumeroAverbacao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
      // a filled-in number must have exactly 20 characters
      editNumeroAverbacao.addValidador((componente, valor) -> {
        if (!Util.stringNullOrEmpty(valor)) {
          if (valor.length() != 20) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""));
          }
        }
      });
      if (!isVersao2()
          && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OUTRAS_INFORMACOES_CTE)) {
        editNumeroAverbacao.addFocusListener(new FocusListener() {

          private String valorAntigo;

          @Override
          public void focusGained(FocusEvent e) {
            valorAntigo = editNumeroAverbacao.getValorString();
          }

          @Override
          public void focusLost(FocusEvent e) {
            if ((valorAntigo == null) || !(valorAntigo.equals(editNumeroAverbacao.getValor()))) {
              ConhecimentoTransporteView.this.gerarObservacaoFixa();
            }
          }
        });
      }
    }
    return editNumeroAverbacao;
  }

  public UnicoNumberField getEditValorAverbacao() {
    if (editValorAverbacao == null) {
      editValorAverbacao = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
    }
    return editValorAverbacao;
  }
    private UnicoForm formDifal;
    private UnicoNumberField editIcmsFundoPobreza;
    private UnicoNumberField editIcmsDestino;
    private UnicoNumberField editIcmsOrigem;
    private UnicoAutoCompletionComboBox comboEstadoTomador;

	private final List<AbaConhecimentoTransporte> abas = new ArrayList<AbaConhecimentoTransporte>();
    private UnicoTable<FinanceiroDado> tableFinanceiroDado;

   public UnicoAutoCompletionComboBox getComboEstadoOrigem() {
      if (this.comboEstadoOrigem == null) {
         this.comboEstadoOrigem = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16){
            @Override
            public void setValor(Object valor) {
               super.setValor(valor);
               carregaComboEstadoOrigem();
            }
         };
         this.comboEstadoOrigem.setRegraNegocio(EstadoRN.getInstance());
         this.comboEstadoOrigem.setObrigatorio(true);
         this.comboEstadoOrigem.getEditor().getEditorComponent().addFocusListener(new FocusListener() {
            private Object valorAntigo = null;

            @Override
            public void focusGained(final FocusEvent evento) {
               this.valorAntigo = ConhecimentoTransporteView.this.comboEstadoOrigem.getValor();
            }

            @Override
            public void focusLost(final FocusEvent evento) {
               Object valorNovo = ConhecimentoTransporteView.this.comboEstadoOrigem.getValor();
               if (this.valorAntigo == null || !this.valorAntigo.equals(valorNovo)) {
                  carregaComboEstadoOrigem();
                  try {
                     calcularImpostos();
                  } catch (UnicoMensagemUsuarioException e) {
                     UnicoTratamentoExcecao.tratarErro(e);
                  }
               }
            }
         });
         this.comboEstadoOrigem.setAcaoSelecaoPromptListener((valorAntigo, valorNovo) -> {
            if (valorNovo == null || valorNovo.equals(valorAntigo)) {
               return;
            }
            try {
               calcularImpostos();
            } catch (UnicoMensagemUsuarioException e) {
               UnicoTratamentoExcecao.tratarErro(e);
            }
         });
      }
      return this.comboEstadoOrigem;
   }

   public void carregaComboEstadoOrigem() {
      this.getComboCidadeOrigem().atualizaDados();
   }

   public UnicoEnumComboBox<CstICMS> getComboCstIcms() {
      if (this.comboCstIcms == null) {
         this.comboCstIcms = new UnicoEnumComboBox<CstICMS>(CstICMS.class, XorStringDecoderA.decode(""));
         List<CstICMS> listaCSTConhecimento = CstICMS.getListaCSTConhecimento();
         for (CstICMS cstICMS : CstICMS.values()) {
            if (!listaCSTConhecimento.contains(cstICMS)) {
               this.comboCstIcms.removeItem(cstICMS);
            }
         }
         this.comboCstIcms.setEnabled(false);
      }
      return this.comboCstIcms;
   }

   public UnicoDateField getEditDataPrevisaoEntrega() {
      if (this.editDataPrevisaoEntrega == null) {
         this.editDataPrevisaoEntrega = new UnicoDateField(XorStringDecoderA.decode(""));
         this.editDataPrevisaoEntrega.setObrigatorio(true);
         this.editDataPrevisaoEntrega.setValorDefault(DataHoraFactory.getData().plusDays(1));
      }
      return this.editDataPrevisaoEntrega;
   }

   public UnicoDateField getDateFieldEmissaoDeclaracao() {
      if (this.dateEmissaoDeclaracao == null) {
         this.dateEmissaoDeclaracao = new UnicoDateField(XorStringDecoderA.decode(""));
         this.dateEmissaoDeclaracao.setObrigatorio(true);
      }
      return this.dateEmissaoDeclaracao;
   }

   public UnicoNumberField getEditIcmsDestino() {
      if (this.editIcmsDestino == null) {
         this.editIcmsDestino = new UnicoNumberField("", XorStringDecoderA.decode(""));
         this.editIcmsDestino.setEnabled(false);
      }
      return this.editIcmsDestino;
   }

   public UnicoNumberField getEditIcmsFundoPobreza() {
      if (this.editIcmsFundoPobreza == null) {
         this.editIcmsFundoPobreza = new UnicoNumberField("", XorStringDecoderA.decode(""));
         this.editIcmsFundoPobreza.setEnabled(false);
      }
      return this.editIcmsFundoPobreza;
   }

   public UnicoNumberField getEditIcmsOrigem() {
      if (this.editIcmsOrigem == null) {
         this.editIcmsOrigem = new UnicoNumberField("", XorStringDecoderA.decode(""));
         this.editIcmsOrigem.setEnabled(false);
      }
      return this.editIcmsOrigem;
   }

   public UnicoAutoCompletionComboBox getComboEstadoTomador() {
      if (this.comboEstadoTomador == null) {
         this.comboEstadoTomador = new UnicoAutoCompletionComboBox(
               XorStringDecoderA.decode(""), 16);
         this.comboEstadoTomador.setEnabled(false);
         this.comboEstadoTomador.setRegraNegocio(EstadoRN.getInstance());
      }
      return this.comboEstadoTomador;
   }

   public void condicaoPagamentoObrigatoria(FormaPagamentoConhecimento formaPagamento) {
      boolean possuiFinanceiro = formaPagamento != null && formaPagamento.isPossuiFinanceiro();

      this.getComboCondicaoPagamento().setObrigatorio(possuiFinanceiro);
   }

   public void condicaoPagamentoObrigatoria(EnumSimNao possuiVales) {
      boolean obrigatorio = possuiVales != null && possuiVales.equals(EnumSimNao.SIM);

      this.getComboCondicaoPagamento().setObrigatorio(obrigatorio);

      if (!obrigatorio) {
         this.getComboCondicaoPagamento().marcarValido();
      }
   }

   public void atualizarComponentesICMS() {
      if (!Contexto.getInstance().getFilial().isSimplesNacional()) {
         this.getComboCstIcms().setObrigatorio(true);
      }
   }

   public void doProximoPasso() {
      this.selecionaTab(this.getPanelCentro().getTabbedPane().getSelectedIndex(), 1);
   }

   public void doPassoAnterior() {
      this.selecionaTab(this.getPanelCentro().getTabbedPane().getSelectedIndex(), -1);
   }

   // Skips disabled tabs; when running past either end, stays on the current tab
   private void selecionaTab(final int tabAtual, final int incremento) {
      try {
         int proximaTab = tabAtual + incremento;
         while (!this.getPanelCentro().getTabbedPane().isEnabledAt(proximaTab)) {
            proximaTab = proximaTab + (incremento > 0 ? 1 : -1);
         }
         this.getPanelCentro().getTabbedPane().setSelectedIndex(proximaTab);
      } catch (IndexOutOfBoundsException e) {
         this.getPanelCentro().getTabbedPane().setSelectedIndex(tabAtual);
      }
   }

   @Override
   public void populaView(final ConhecimentoTransporte conhecimentoTelaPopula) throws UnicoMensagemUsuarioException {
      this.getEditDestinatario().configurarComportamentoInativo(this.getTransacao().getModo());
      this.getEditEmissorAnterior().configurarComportamentoInativo(this.getTransacao().getModo());
      this.getEditExpedidor().configurarComportamentoInativo(this.getTransacao().getModo());
      this.getEditFornecedorPedagio().configurarComportamentoInativo(this.getTransacao().getModo());
      this.getEditRecebedor().configurarComportamentoInativo(this.getTransacao().getModo());
      this.getEditMotorista().configurarComportamentoInativo(this.getTransacao().getModo());
      this.getEditRemetente().configurarComportamentoInativo(this.getTransacao().getModo());
      this.getEditTomador().configurarComportamentoInativo(this.getTransacao().getModo());
      
      if (conhecimentoTelaPopula != null) {
         this.atualizaDadosRemetente(conhecimentoTelaPopula.getIdRemetente());
         this.atualizaDadosDestinatario(conhecimentoTelaPopula.getIdDestinatario());
         this.atualizaDadosRecebedor(conhecimentoTelaPopula.getIdRecebedor());
         this.atualizaDadosExpedidor(conhecimentoTelaPopula.getIdExpedidor());
         this.getComboCstIcms().setSelectedItem(conhecimentoTelaPopula.getCstIcms());
      }

      super.populaView(conhecimentoTelaPopula);

      if (conhecimentoTelaPopula != null) {
         this.habilitaComponentesIcms(conhecimentoTelaPopula.isInformaValorManual(), conhecimentoTelaPopula
               .getCstIcms());
      }
   }

   public UnicoTableBotoesPanel getTablePanelFinanceiroDados() {
      if (this.tablePanelFinanceiroDados == null) {
         this.tablePanelFinanceiroDados = new UnicoTableBotoesPanel();
         this.tablePanelFinanceiroDados.setPreferredSize(new Dimension(300, 180));
         this.tablePanelFinanceiroDados.setTable(this.getTableFinanceiroDado());
      }
      return this.tablePanelFinanceiroDados;
   }

   public UnicoTable<FinanceiroDado> getTableFinanceiroDado() {
      if (tableFinanceiroDado == null) {
         tableFinanceiroDado = new UnicoTable<FinanceiroDado>(getColunasTableFinanceiroDado());
      }
      return tableFinanceiroDado;
   }

   public List<UnicoTableModelTwoColuna> getColunasTableFinanceiroDado() {
      List<UnicoTableModelTwoColuna> lista = new ArrayList<UnicoTableModelTwoColuna>();
      lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
            new UnicoDateTableCellRenderer("")));
      lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
            new BigDecimalCellRenderer()));
      return lista;
   }

   public UnicoTableBotoesPanel getTablePanelEmissoresAnteriores() {
      if (tablePanelEmissoresAnteriores == null) {
         tablePanelEmissoresAnteriores = new UnicoTableBotoesPanel();
         tablePanelEmissoresAnteriores.setPreferredSize(new Dimension(700, 115));
         tablePanelEmissoresAnteriores.setLarguraPadraoBotao(120);
         tablePanelEmissoresAnteriores.setTable(getTableEmissoresAnteriores());
         tablePanelEmissoresAnteriores.addBotao(getBotaoIncluirEmissorAnterior());
         tablePanelEmissoresAnteriores.addBotao(getBotaoAlterarEmissorAnterior());
         tablePanelEmissoresAnteriores.addBotao(getBotaoExcluirEmissorAnterior());
      }
      return tablePanelEmissoresAnteriores;
   }

   public UnicoPanel getPanelEmissoresAnteriores() {

      if (this.panelEmissoresAnteriores == null) {
         this.panelEmissoresAnteriores = new UnicoFormPanel();
         this.panelEmissoresAnteriores.setTitulo("");
         this.panelEmissoresAnteriores.add(XorStringDecoderA.decode(""), getFormEmissoresAnteriores(), true);
         this.panelEmissoresAnteriores.add(XorStringDecoderA.decode(""), getTablePanelEmissoresAnteriores(), true);
         this.panelEmissoresAnteriores.add(XorStringDecoderA.decode(""), getFormDocumentosAnteriores(), true);
         this.panelEmissoresAnteriores.add(XorStringDecoderA.decode(""), getTablePanelDocumentosAnteriores(), true);
      }

      return this.panelEmissoresAnteriores;
   }

   public UnicoForm getFormEmissoresAnteriores() {
      if (this.formEmissoresAnteriores == null) {
         this.formEmissoresAnteriores = new UnicoForm(XorStringDecoderA.decode(""));
         this.formEmissoresAnteriores.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditEmissorAnterior(), 50, false, false);
         this.formEmissoresAnteriores.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoGravarEmissorAnterior(), 10, false, false);
      }

      return this.formEmissoresAnteriores;
   }

   public UnicoTable<ConhecimentoTransporteEmissorDocumentoAnterior> getTableEmissoresAnteriores() {

      if (this.tableEmissoresAnteriores == null) {
         this.tableEmissoresAnteriores = new UnicoTable<ConhecimentoTransporteEmissorDocumentoAnterior>(
               getColunasTableEmissorAnterior());
         this.tableEmissoresAnteriores.getSelectionModel().addListSelectionListener(e -> {
            List<ConhecimentoTransporteDocumentoAnterior> listaDocumentoEmissor = new ArrayList<ConhecimentoTransporteDocumentoAnterior>();
            int index = tableEmissoresAnteriores.getSelectedRow();
            if (index >= 0) {
               ConhecimentoTransporteEmissorDocumentoAnterior objeto = tableEmissoresAnteriores.getFonteDados().get(index);
               if (objeto != null) {
                  listaDocumentoEmissor = objeto.getDocumentosAnteriores();
               }
            }

            getTableDocumentosAnteriores().setFonteDados(listaDocumentoEmissor);
            getTableDocumentosAnteriores().fireTableDataChanged();
         });
         this.tableEmissoresAnteriores.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent evento) {
               if (evento.getClickCount() == 2) {
                  ConhecimentoTransporteView.this.alterarEmissorAnterior();
               }
            }
         });
      }
      return this.tableEmissoresAnteriores;
   }

   public void alterarEmissorAnterior() {
      if (getTableEmissoresAnteriores().getSelectedRow() >= 0) {
         this.emissorAnterior = getTableEmissoresAnteriores().getObjeto(
               getTableEmissoresAnteriores().getSelectedRow());
         getEditEmissorAnterior().setValor(this.emissorAnterior.getIdEmissorAnterior());
         getEditEmissorAnterior().requestFocus();
      }
   }

   public List<UnicoTableModelTwoColuna> getColunasTableEmissorAnterior() {
      List<UnicoTableModelTwoColuna> lista = new ArrayList<UnicoTableModelTwoColuna>();
      lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
      return lista;
   }

   public UnicoEntidadeComponente getEditEmissorAnterior() {
      if (this.editEmissorAnterior == null) {
         this.editEmissorAnterior = new UnicoEntidadeComponente(TipoEntidade.TODOS);
      }
      return this.editEmissorAnterior;
   }

   public UnicoButton getBotaoGravarEmissorAnterior() {
      if (this.botaoGravarEmissorAnterior == null) {
         this.botaoGravarEmissorAnterior = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
               IconesFactory.Botoes.GRAVAR);
         this.botaoGravarEmissorAnterior.setNomeAcao(XorStringDecoderA.decode(""));
         this.botaoGravarEmissorAnterior.addActionListener(evento -> gravarEmissorAnterior());
      }
      return this.botaoGravarEmissorAnterior;
   }

   public void gravarEmissorAnterior() {

      if (getEditEmissorAnterior().getEntidade() == null) {
         getEditEmissorAnterior().requestFocus();
         MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
               XorStringDecoderA.decode(""));
      } else {
         if (this.emissorAnterior == null) {
            this.emissorAnterior = new ConhecimentoTransporteEmissorDocumentoAnterior();
            getTableEmissoresAnteriores().getModelo().add(this.emissorAnterior);
         }

         final Entidade emissor = getEditEmissorAnterior().getEntidade();
         this.emissorAnterior.setNomeEmissor(TipoPessoa.JURIDICA.equals(emissor.getTipoPessoa()) ? emissor
               .getRazaoSocial() : emissor.getNome());
         this.emissorAnterior.setIdEmissorAnterior(getEditEmissorAnterior().getValor());

         getTableEmissoresAnteriores().fireTableDataChanged();

         limparCamposEmissor();
      }
   }

   public void limparCamposEmissor() {
      this.emissorAnterior = null;
      getEditEmissorAnterior().setValor(null);
      getEditEmissorAnterior().requestFocus();
   }

   public UnicoButton getBotaoIncluirEmissorAnterior() {
      if (this.botaoIncluirEmissorAnterior == null) {
         this.botaoIncluirEmissorAnterior = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
               IconesFactory.Botoes.INCLUIR);
         this.botaoIncluirEmissorAnterior.setNomeAcao(XorStringDecoderA.decode(""));
         this.botaoIncluirEmissorAnterior.addActionListener(e -> limparCamposEmissor());
      }
      return this.botaoIncluirEmissorAnterior;
   }
    private UnicoTable<ConhecimentoObsContribuinte> tableObservacoesContribuinte;
    private UnicoAutoCompletionComboBox comboNomeCampoObservacao;
    private UnicoTextField editValorCampoTexto;
    private UnicoNumberField editValorCampoNumerico;
    private UnicoButton botaoOkObservacaoContribuinte;
    private UnicoButton botaoIncluirObservacaoContribuinte;
    private UnicoButton botaoAlterarObservacaoContribuinte;
    private UnicoButton botaoExcluirObservacaoContribuinte;
    private ConhecimentoObsContribuinte observacao;
    private int indexObservacao = -1;

	public UnicoAutoCompletionComboBox getComboNomeCampoObservacao() {
		if (comboNomeCampoObservacao == null) {
			comboNomeCampoObservacao = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1358);
			comboNomeCampoObservacao.setRegraNegocio(CampoObsContribuinteCTERN.getInstance());
			comboNomeCampoObservacao.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				private Long idCampoAnterior = null;
				@Override
				public void focusGained(FocusEvent evento) {
					idCampoAnterior = comboNomeCampoObservacao.getValorLong();
					super.focusGained(evento);
				}
				@Override
				public void focusLost(FocusEvent evento) {
					Long valorLong;
					if (!Util.longNullOuZero(valorLong = comboNomeCampoObservacao.getValorLong()) && !valorLong.equals(idCampoAnterior)) {
						CampoObsContribuinteCTE cte = CampoObsContribuinteCTERN.getInstance().buscarPorId(valorLong);
						atualizarComponentesObservacaoContribuinte(cte, true);
					}
					super.focusLost(evento);
				}
			});
		}
		return comboNomeCampoObservacao;
	}

	private void atualizarComponentesObservacaoContribuinte(CampoObsContribuinteCTE campo,	boolean focar) {
		if (campo != null) {
			getEditValorCampoNumerico().setVisible(
					TipoCampoObsDocumentoFiscal.NUMERICO.equals(campo.getTipoCampo()));
			getEditValorCampoTexto().setVisible(
					TipoCampoObsDocumentoFiscal.TEXTO.equals(campo.getTipoCampo()));
			getFormObservacaoContribuinte().repack();
			if (focar) {
				if (TipoCampoObsDocumentoFiscal.NUMERICO.equals(campo.getTipoCampo())) {
					getEditValorCampoNumerico().requestFocus();
				} else {
					getEditValorCampoTexto().requestFocus();
				}
			}
		}
	}

	public UnicoTextField getEditValorCampoTexto() {
		if (editValorCampoTexto == null) {
			editValorCampoTexto = new UnicoTextField(255, XorStringDecoderA.decode(""));
		}
		return editValorCampoTexto;
	}

	public UnicoNumberField getEditValorCampoNumerico() {
		if (editValorCampoNumerico == null) {
			editValorCampoNumerico = new UnicoNumberField("PRECO", XorStringDecoderA.decode(""));
			editValorCampoNumerico.setVisible(false);
		}
		return editValorCampoNumerico;
	}

	public UnicoButton getBotaoOkObservacaoContribuinte() {
		if (botaoOkObservacaoContribuinte==null) {
			botaoOkObservacaoContribuinte = new UnicoButton(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			botaoOkObservacaoContribuinte.addActionListener(evento-> {
				try {
					gravarObservacaoContribuinte();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
					limparCamposObservacoesContribuinte();
				}
			});
		}
		return botaoOkObservacaoContribuinte;
	}

	private void gravarObservacaoContribuinte() throws UnicoMensagemUsuarioException {

		boolean novo = false;
		if (observacao == null) {
			observacao = new ConhecimentoObsContribuinte();
			novo = true;
		}
		if (Util.longNullOuZero(getComboNomeCampoObservacao().getValorLong())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		} else if (campoObservacaoJaExiste(getComboNomeCampoObservacao().getValorLong(), indexObservacao)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		} else {
			CampoObsContribuinteCTE cte = null;
			if ((cte = CampoObsContribuinteCTERN.getInstance().buscarPorId(getComboNomeCampoObservacao().getValorLong()))!= null) {
				if (cte.getTipoCampo().equals(TipoCampoObsDocumentoFiscal.NUMERICO)) {
					if (Util.bigDecimalNullOrZero(getEditValorCampoNumerico().getValor())) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					} else {
						observacao.setValorCampo(String.valueOf(getEditValorCampoNumerico().getValor()));
					}
				} else {
					if (Util.stringNullOrEmpty(getEditValorCampoTexto().getValorString())) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					} else {
						observacao.setValorCampo(getEditValorCampoTexto().getValorString());
					}
				}
				observacao.setCampoObs(cte);
				observacao.setNomeCampo(cte.getNomeCampo());
			}
			observacao.setIdCampoObsContribuinte(getComboNomeCampoObservacao().getValorLong());
			if (novo) {
				getTableObservacoesContribuinte().getFonteDados().add(observacao);
			}
			getTableObservacoesContribuinte().fireTableDataChanged();
			limparCamposObservacoesContribuinte();
		}
	}

	private boolean campoObservacaoJaExiste(Long idCampo, int indice) {
		boolean achou = false;
		int index = -1;
		for (ConhecimentoObsContribuinte c : getTableObservacoesContribuinte().getFonteDados()) {
			index++;
			if (c.getIdCampoObsContribuinte().equals(idCampo)) {
				//-- estamos editando e caso seja a mesma linha da encontrada no loop, nao devemos considerar
				//-- pois sera exibida uma mensagem de erro de achado
				if (index != indice) {
					achou = true;
					break;
				}
			}
		}
		return achou;
	}

	public UnicoButton getBotaoIncluirObservacaoContribuinte() {
		if (botaoIncluirObservacaoContribuinte == null) {
			botaoIncluirObservacaoContribuinte = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""),
					IconesFactory.Botoes.INCLUIR);
			botaoIncluirObservacaoContribuinte.addActionListener(
					evento -> limparCamposObservacoesContribuinte());
		}
		return botaoIncluirObservacaoContribuinte;
	}

	public UnicoButton getBotaoAlterarObservacaoContribuinte() {
		if (botaoAlterarObservacaoContribuinte == null) {
			botaoAlterarObservacaoContribuinte = new UnicoButton(
					XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""),
					IconesFactory.Botoes.ALTERAR);
			botaoAlterarObservacaoContribuinte.addActionListener(
					evento-> alterarObservacaoContribuinte());
		}
		return botaoAlterarObservacaoContribuinte;
	}

	public UnicoButton getBotaoExcluirObservacaoContribuinte() {
		if (botaoExcluirObservacaoContribuinte == null) {
			botaoExcluirObservacaoContribuinte = new UnicoButton(
					XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""),
					IconesFactory.Botoes.EXCLUIR);
			botaoExcluirObservacaoContribuinte.addActionListener(
					evento-> excluirObservacoesSelecionadas());
		}
		return botaoExcluirObservacaoContribuinte;
	}

	private void limparCamposObservacoesContribuinte() {
		indexObservacao = -1;
		observacao = null;
		getComboNomeCampoObservacao().setValor(null);
		getEditValorCampoNumerico().setValor(BigDecimal.ZERO);
		getEditValorCampoTexto().setValor("");
		getFormObservacaoContribuinte().setTitulo(XorStringDecoderA.decode(""));
		getComboNomeCampoObservacao().requestFocus();
	}

	public void alterarObservacaoContribuinte() {
		getFormObservacaoContribuinte().setTitulo(XorStringDecoderA.decode(""));
		indexObservacao = getTableObservacoesContribuinte().getSelectedRow();
		if (indexObservacao >= 0) {
			observacao = getTableObservacoesContribuinte().getModelo().get(
					getTableObservacoesContribuinte().getSelectedRow());
			getComboNomeCampoObservacao().setValor(observacao.getIdCampoObsContribuinte());
			if (observacao.getCampoObs().getTipoCampo().equals(TipoCampoObsDocumentoFiscal.NUMERICO)) {
				getEditValorCampoNumerico().setValor(new BigDecimal(observacao.getValorCampo()));
			} else {
				getEditValorCampoTexto().setValor(observacao.getValorCampo());
			}
			getComboNomeCampoObservacao().requestFocus();
			atualizarComponentesObservacaoContribuinte(observacao.getCampoObs(), false);
		}
	}

	public void excluirObservacoesSelecionadas() {
		if (MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) == JOptionPane.CANCEL_OPTION) {
			return;
		}
		int[] selIndices = getTableObservacoesContribuinte().getSelectedRows();
		if (selIndices.length > 0) {
			List<ConhecimentoObsContribuinte> selecionados = new ArrayList<ConhecimentoObsContribuinte>();
			for (int linha : selIndices) {
				selecionados.add(getTableObservacoesContribuinte().getFonteDados().get(linha));
			}
			for (ConhecimentoObsContribuinte c : selecionados) {
				getTableObservacoesContribuinte().getFonteDados().remove(c);
			}
		}
		getTableObservacoesContribuinte().fireTableDataChanged();
		limparCamposObservacoesContribuinte();
	}

	private boolean isVersao2() {
		return VersaoCte.V2.equals(Contexto.getInstance().getFilial().getParametroCTE().getVersao());
	}

	private boolean isVersao4OuSuperior(){
		return VersaoCte.isVersao4OuSuperior(Contexto.getInstance().getFilial().getParametroCTE().getVersao());
	}
    private UnicoForm formObservacaoContribuinte;

    public void habilitarAba(AbaConhecimentoTransporte aba, boolean habilitar) {
        if (abas.contains(aba)) {
            getPanelCentro().getTabbedPane().setEnabledAt(getPanelCentro().getTabIndex(aba.getId()), habilitar);
        }
    }

    public UnicoFormPanel getPanelDocumentos() {
        if(panelDocumentos == null) {
            panelDocumentos = new UnicoFormPanel();
            panelDocumentos.setTitulo("");
            panelDocumentos.add(XorStringDecoderA.decode(""), getFormDocumentos(), true);
            panelDocumentos.add(XorStringDecoderA.decode(""), getTablePanelDocumentos(), false);
        }

        return panelDocumentos;
    }

    public UnicoTableBotoesPanel getTablePanelDocumentos() {
        if (tablePanelDocumentos == null) {

            tablePanelDocumentos = new UnicoTableBotoesPanel();

            tablePanelDocumentos.setPreferredSize(new Dimension(850, 200));
            tablePanelDocumentos.setLarguraPadraoBotao(80);
            tablePanelDocumentos.setTable(getTableOutrosDocumentos());
            tablePanelDocumentos.addBotao(getBotaoIncluirDocumento());
            tablePanelDocumentos.addBotao(getBotaoIncluirDocumento());
            tablePanelDocumentos.addBotao(getBotaoAlterarDocumento());
            tablePanelDocumentos.addBotao(getBotaoExcluirDocumento());

        }

        return tablePanelDocumentos;
    }

    public UnicoForm getFormDocumentos() {
        if (formDocumentos == null) {
            formDocumentos = new UnicoForm();
            formDocumentos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboModeloDocumento(), 15, false, false);
            formDocumentos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDescricaoDocumento(), 20, false, false);
            formDocumentos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroDocumento(), 15, false, false);
            formDocumentos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataEmissaoDocumento(), 15, false, false);
            formDocumentos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorDocumento(), 15, false, false);
            formDocumentos.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoGravarDocumento(), 10, false, false);
        }
        return formDocumentos;
    }

    public UnicoTable<ConhecimentoOutrosDocumentos> getTableOutrosDocumentos() {
        if (tableOutrosDocumentos == null) {
            tableOutrosDocumentos = new UnicoTable<>(getColunasDocumentos());
            tableOutrosDocumentos.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        alterarDocumento();
                    }
                }
            });
        }
        return tableOutrosDocumentos;
    }

    public List<UnicoTableModelTwoColuna> getColunasDocumentos() {

        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new UnicoDateTableCellRenderer("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer()));
        return colunas;
    }

    public UnicoButton getBotaoAlterarDocumento() {
        if (botaoAlterarDocumento == null) {
            botaoAlterarDocumento = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            botaoAlterarDocumento.setNomeAcao(XorStringDecoderA.decode(""));
            botaoAlterarDocumento.addActionListener(e -> alterarDocumento());
        }
        return botaoAlterarDocumento;
    }

    public UnicoButton getBotaoExcluirDocumento() {
        if (botaoExcluirDocumento == null) {
            botaoExcluirDocumento = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirDocumento.setNomeAcao(XorStringDecoderA.decode(""));
            botaoExcluirDocumento.addActionListener(e -> excluirDocumentosSelecionados());
        }
        return botaoExcluirDocumento;
    }

    public void excluirDocumentosSelecionados() {

        int[] linhas = getTableOutrosDocumentos().getSelectedRows();

        if (linhas.length > 0) {

            int opcao = MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            if (opcao == JOptionPane.CANCEL_OPTION) {
                return;
            }

            List<ConhecimentoOutrosDocumentos> exclusaoLista = new ArrayList<>();
            for (int linha : linhas) {
                exclusaoLista.add(getTableOutrosDocumentos().getFonteDados().get(linha));
            }
            for (ConhecimentoOutrosDocumentos outroDocumento : exclusaoLista) {
                getTableOutrosDocumentos().getFonteDados().remove(outroDocumento);
            }
        }

        getTableOutrosDocumentos().fireTableDataChanged();
        limparCamposOutrosDocumentos();
    }

    public void limparCamposOutrosDocumentos() {
        documento = null;
        getComboModeloDocumento().setValor(DocumentoOriginarioConhecimento.DECLARACAO);
        getEditDescricaoDocumento().setValor(null);
        getEditNumeroDocumento().setValor(null);
        getEditDataEmissaoDocumento().setValor(null);
        getEditValorDocumento().setValor(null);
        getComboModeloDocumento().requestFocus();
    }

    public UnicoButton getBotaoGravarDocumento() {
        if (botaoGravarDocumento == null) {
            botaoGravarDocumento = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            botaoGravarDocumento.setNomeAcao(XorStringDecoderA.decode(""));
            botaoGravarDocumento.addActionListener(e -> gravarDocumento());
        }
        return botaoGravarDocumento;
    }

    public void gravarDocumento() {
        if (getComboModeloDocumento().getValor() == null) {
            getComboModeloDocumento().requestFocus();
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }
        if (documento == null) {
            documento = new ConhecimentoOutrosDocumentos();
            getTableOutrosDocumentos().getModelo().add(documento);
        }
        documento.setDocumentoOriginario(getComboModeloDocumento().getValor());
        documento.setDescricaoDocumento(getEditDescricaoDocumento().getValorString());
        documento.setNumero(getEditNumeroDocumento().getValorString());
        documento.setDataEmissao(getEditDataEmissaoDocumento().getLocalDate());
        documento.setValorDocumento(getEditValorDocumento().getValor());

        getTableOutrosDocumentos().fireTableDataChanged();
        limparCamposOutrosDocumentos();
    }

    public UnicoButton getBotaoIncluirDocumento() {
        if (botaoIncluirDocumento == null) {
            botaoIncluirDocumento = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluirDocumento.setNomeAcao(XorStringDecoderA.decode(""));
            botaoIncluirDocumento.addActionListener(e -> limparCamposOutrosDocumentos());
        }
        return botaoIncluirDocumento;
    }

    public UnicoEnumComboBox<DocumentoOriginarioConhecimento> getComboModeloDocumento() {
        if (comboModeloDocumento == null) {
            comboModeloDocumento = new UnicoEnumComboBox<>(DocumentoOriginarioConhecimento.class, XorStringDecoderA.decode(""));
            comboModeloDocumento.setValorDefault(DocumentoOriginarioConhecimento.DECLARACAO);
            // the description field is only editable for the OUTROS model
            comboModeloDocumento.addItemListener(e -> {
                boolean habilita = comboModeloDocumento.getValor() != null && comboModeloDocumento.getValor().equals(DocumentoOriginarioConhecimento.OUTROS);
                getEditDescricaoDocumento().setEnabled(habilita);
                if (!habilita) {
                    getEditDescricaoDocumento().setValor("");
                }
            });
        }
        return comboModeloDocumento;
    }

    public UnicoDateField getEditDataEmissaoDocumento() {
        if (editDataEmissaoDocumento == null) {
            editDataEmissaoDocumento = new UnicoDateField(XorStringDecoderA.decode(""));
        }
        return editDataEmissaoDocumento;
    }

    public UnicoTextField getEditDescricaoDocumento() {
        if (editDescricaoDocumento == null) {
            editDescricaoDocumento = new UnicoTextField(100, XorStringDecoderA.decode(""));
            editDescricaoDocumento.setEnabled(false);
        }
        return editDescricaoDocumento;
    }

    public UnicoTextField getEditNumeroDocumento() {
        if (editNumeroDocumento == null) {
            editNumeroDocumento = new UnicoTextField(20, XorStringDecoderA.decode(""));
            editNumeroDocumento.setApenasNumeros(true);
        }
        return editNumeroDocumento;
    }

    public UnicoNumberField getEditValorDocumento() {
        if (editValorDocumento == null) {
            editValorDocumento = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return editValorDocumento;
    }

    public void alterarDocumento() {
        if (getTableOutrosDocumentos().getSelectedRow() >= 0) {
            documento = getTableOutrosDocumentos().getModelo().get(getTableOutrosDocumentos().getSelectedRow());
            getComboModeloDocumento().setValor(documento.getDocumentoOriginario());
            getEditDescricaoDocumento().setValor(documento.getDescricaoDocumento());
            getEditNumeroDocumento().setValor(documento.getNumero());
            getEditDataEmissaoDocumento().setValor(documento.getDataEmissao());
            getEditValorDocumento().setValor(documento.getValorDocumento());
            getComboModeloDocumento().requestFocus();
        }
    }

    // OBSERVAÇÕES CONTRIBUINTE -----------------------------------------------------------------------------------------


    public UnicoFormPanel getPanelObservacoesContribuinte(){
        if (panelObservacoesContribuinte == null){
            panelObservacoesContribuinte = new UnicoFormPanel();
            panelObservacoesContribuinte.add(XorStringDecoderA.decode(""), getFormObservacaoContribuinte(), true);
            panelObservacoesContribuinte.add(XorStringDecoderA.decode(""),getTablePanelObservacoesContribuinte(), true);

        }
        return  panelObservacoesContribuinte;
    }

    public UnicoForm getFormObservacaoContribuinte() {
        if (formObservacaoContribuinte == null) {
            formObservacaoContribuinte = new UnicoForm(XorStringDecoderA.decode(""));
            formObservacaoContribuinte.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboNomeCampoObservacao(),30,false,false);
            formObservacaoContribuinte.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getEditValorCampoTexto(),30,false,false);
            formObservacaoContribuinte.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getEditValorCampoNumerico(),30,false,false);
            formObservacaoContribuinte.addFormComponente(XorStringDecoderA.decode(""),getBotaoOkObservacaoContribuinte(),10,true);
        }
        return formObservacaoContribuinte;
    }

    public UnicoTableBotoesPanel getTablePanelObservacoesContribuinte() {
        if(tablePanelObservacoesContribuinte == null) {
            tablePanelObservacoesContribuinte = new UnicoTableBotoesPanel();
            tablePanelObservacoesContribuinte.setTable(getTableObservacoesContribuinte());
            tablePanelObservacoesContribuinte.addBotao(getBotaoIncluirObservacaoContribuinte());
            tablePanelObservacoesContribuinte.addBotao(getBotaoAlterarObservacaoContribuinte());
            tablePanelObservacoesContribuinte.addBotao(getBotaoExcluirObservacaoContribuinte());
        }
        return  tablePanelObservacoesContribuinte;
    }

    public UnicoTable<ConhecimentoObsContribuinte> getTableObservacoesContribuinte() {
        if(tableObservacoesContribuinte == null) {
            tableObservacoesContribuinte = new UnicoTable<>(getColunasObservacoesContribuinte());
            tableObservacoesContribuinte.setPreferredScrollableViewportSize(new Dimension(500, 150));
            tableObservacoesContribuinte.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked (MouseEvent e){
                    super.mouseClicked(e);
                    if(e.getClickCount() >= 2) {
                        alterarObservacaoContribuinte();
                    }
                }
            });
        }
        return  tableObservacoesContribuinte;
    }

    private List<UnicoTableModelTwoColuna> getColunasObservacoesContribuinte() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        return  colunas;
    }

// IBS/CBS
	private UnicoEnumComboBox<CSTIbsCbs> comboCstIbsCbs;
    private UnicoPromptTextFieldClassificacaoTributariaIbsCbs editClassificacaoTributaria;
    private UnicoNumberField editBaseCalculoIbsCbs;
    private UnicoNumberField aliquotaIbsUf;
    private UnicoNumberField editReducaoAliquotaIbsUf;
    private UnicoNumberField editAliquotaEfetivaIbsUf;
    private UnicoNumberField editValorIbsUf;
    private UnicoNumberField editAliquotaIbsMun;
    private UnicoNumberField editReducaoAliquotaIbsMun;
    private UnicoNumberField editAliquotaEfetivaIbsMun;
    private UnicoNumberField editValorIbsMun;
    private UnicoNumberField editValorIbs;
    private UnicoNumberField editAliquotaCbs;
    private UnicoNumberField editReducaoAliquotaCbs;
    private UnicoNumberField editAliquotaEfetivaCbs;
    private UnicoNumberField editValorCbs;

	public UnicoEnumComboBox<CSTIbsCbs> getComboCstIbsCbs() {
		if (comboCstIbsCbs == null) {
			comboCstIbsCbs = new UnicoEnumComboBox<>(CSTIbsCbs.class, "");
			comboCstIbsCbs.setEnabled(false);
		}
		return comboCstIbsCbs;
	}

	public UnicoPromptTextFieldClassificacaoTributariaIbsCbs getEditClassificacaoTributaria() {
		if (editClassificacaoTributaria == null) {
			editClassificacaoTributaria = new UnicoPromptTextFieldClassificacaoTributariaIbsCbs();
			editClassificacaoTributaria.setEnabled(false);
		}
		return editClassificacaoTributaria;
	}

	public UnicoNumberField getEditBaseCalculoIbsCbs() {
		if (editBaseCalculoIbsCbs == null) {
			editBaseCalculoIbsCbs = new UnicoNumberField("PRECO", "");
			editBaseCalculoIbsCbs.setEnabled(false);
		}
		return editBaseCalculoIbsCbs;
	}

	public UnicoNumberField getAliquotaIbsUf() {
		if (aliquotaIbsUf == null) {
			aliquotaIbsUf = new UnicoNumberField("PRECO", "");
			aliquotaIbsUf.setEnabled(false);
		}
		return aliquotaIbsUf;
	}

	public UnicoNumberField getEditReducaoAliquotaIbsUf() {
		if (editReducaoAliquotaIbsUf == null) {
			editReducaoAliquotaIbsUf = new UnicoNumberField("PRECO", "");
			editReducaoAliquotaIbsUf.setEnabled(false);
		}
		return editReducaoAliquotaIbsUf;
	}

	public UnicoNumberField getEditAliquotaEfetivaIbsUf() {
		if (editAliquotaEfetivaIbsUf == null) {
			editAliquotaEfetivaIbsUf = new UnicoNumberField("PRECO", "");
			editAliquotaEfetivaIbsUf.setEnabled(false);
		}
		return editAliquotaEfetivaIbsUf;
	}

	public UnicoNumberField getEditValorIbsUf() {
		if (editValorIbsUf == null) {
			editValorIbsUf = new UnicoNumberField("PRECO", "");
			editValorIbsUf.setEnabled(false);
		}
		return editValorIbsUf;
	}

	public UnicoNumberField getEditAliquotaIbsMun() {
		if (editAliquotaIbsMun == null) {
			editAliquotaIbsMun = new UnicoNumberField("PRECO", "");
			editAliquotaIbsMun.setEnabled(false);
		}
		return editAliquotaIbsMun;
	}

	public UnicoNumberField getEditReducaoAliquotaIbsMun() {
		if (editReducaoAliquotaIbsMun == null) {
			editReducaoAliquotaIbsMun = new UnicoNumberField("PRECO", "");
			editReducaoAliquotaIbsMun.setEnabled(false);
		}
		return editReducaoAliquotaIbsMun;
	}

	public UnicoNumberField getEditAliquotaEfetivaIbsMun() {
		if (editAliquotaEfetivaIbsMun == null) {
			editAliquotaEfetivaIbsMun = new UnicoNumberField("PRECO", "");
			editAliquotaEfetivaIbsMun.setEnabled(false);
		}
		return editAliquotaEfetivaIbsMun;
	}

	public UnicoNumberField getEditValorIbsMun() {
		if (editValorIbsMun == null) {
			editValorIbsMun = new UnicoNumberField("PRECO", "");
			editValorIbsMun.setEnabled(false);
		}
		return editValorIbsMun;
	}

	public UnicoNumberField getEditValorIbs() {
		if (editValorIbs == null) {
			editValorIbs = new UnicoNumberField("PRECO", "");
			editValorIbs.setEnabled(false);
		}
		return editValorIbs;
	}

	public UnicoNumberField getEditAliquotaCbs() {
		if (editAliquotaCbs == null) {
			editAliquotaCbs = new UnicoNumberField("PRECO", "");
			editAliquotaCbs.setEnabled(false);
		}
		return editAliquotaCbs;
	}

	public UnicoNumberField getEditReducaoAliquotaCbs() {
		if (editReducaoAliquotaCbs == null) {
			editReducaoAliquotaCbs = new UnicoNumberField("PRECO", "");
			editReducaoAliquotaCbs.setEnabled(false);
		}
		return editReducaoAliquotaCbs;
	}

	public UnicoNumberField getEditAliquotaEfetivaCbs() {
		if (editAliquotaEfetivaCbs == null) {
			editAliquotaEfetivaCbs = new UnicoNumberField("PRECO", "");
			editAliquotaEfetivaCbs.setEnabled(false);
		}
		return editAliquotaEfetivaCbs;
	}

	public UnicoNumberField getEditValorCbs() {
		if (editValorCbs == null) {
			editValorCbs = new UnicoNumberField("PRECO", "");
			editValorCbs.setEnabled(false);
		}
		return editValorCbs;
	}
    private final TipoCte tipoCte;

    /**
     * Table Combo de CFOP. Para CTEs de tipo Anulacao de Valores usa a grade de CFOP exclusiva de anulacao.
     *
     */
    public UnicoTableComboBox getComboNaturezaOperacao() {
        if (comboNaturezaOperacao == null) {
            comboNaturezaOperacao = new UnicoTableComboBox(XorStringDecoderA.decode(""), 18) {

                @Override
                public void setValor(Object valor) {
                    super.setValor(valor);
                    NaturezaOperacao operacao = NaturezaOperacaoRN.getInstance().buscarPorId((Long) valor);
                    atualizaDadosNaturezaOperacao(operacao);
                }
            };
            comboNaturezaOperacao.setObrigatorio(true);
            if (tipoCte != null && tipoCte.equals(TipoCte.ANULACAO_VALORES)) {
                comboNaturezaOperacao.setGridControler(
                        NaturezaOperacaoRN.getInstance()
                                .getGridCFOPCteAnulacao(Contexto.getInstance().getSessao()));
            } else {
                comboNaturezaOperacao.setGridControler(
                        NaturezaOperacaoRN.getInstance()
                                .getGridCFOP(Contexto.getInstance().getSessao(), TipoMovimento.SAIDA));
            }
            comboNaturezaOperacao.setColunaPesquisa(2);
            comboNaturezaOperacao.setSearchColumnIndices(1, 2);
            comboNaturezaOperacao.addValidador((valor1, valor2) -> {
                if (naturezaOperacaoValida != null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                            naturezaOperacaoValida);
                }
            });
            comboNaturezaOperacao.setAcaoSelecaoPromptListener((anterior, novo) -> {
                if ((novo != null) && (!novo.equals(anterior))) {
                    NaturezaOperacao operacao = NaturezaOperacaoRN.getInstance().buscarPorId((Long) novo);
                    if (operacao != null) {
                        executaAcaoTrocaCfop(operacao);
                        atualizaDadosNaturezaOperacao(operacao);
                    }
                }
            });
            comboNaturezaOperacao.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

                Long idCfop = 0L;

                @Override
                public void focusGained(FocusEvent evento) {
                    idCfop = comboNaturezaOperacao.getValorLong();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    NaturezaOperacao operacao = null;
                    if (!Util.longNullOuZero(comboNaturezaOperacao.getValorLong())) {
                        operacao = NaturezaOperacaoRN.getInstance().buscarPorId(comboNaturezaOperacao.getValorLong());
                    }
                    if (Util.longNullOuZero(idCfop) || !idCfop.equals(comboNaturezaOperacao.getValorLong())) {
                        executaAcaoTrocaCfop(operacao);
                    }
                    atualizaDadosNaturezaOperacao(operacao);
                }
            });
        }
        return comboNaturezaOperacao;
    }

    private void executaAcaoTrocaCfop(NaturezaOperacao operacao) {
        try {
            geraFinanceiro(true);
        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }
        atualizaObservacao(operacao);
        gerarObservacaoFixa();
        try {
            this.calcularImpostos();
        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }
    }

    public UnicoEnumComboBox<TipoServico> getComboTipoServico() {
        if (comboTipoServico == null) {
            comboTipoServico = new UnicoEnumComboBox<TipoServico>(TipoServico.class, XorStringDecoderA.decode(""));
            comboTipoServico.setObrigatorio(true);
            comboTipoServico.setValorDefault(TipoServico.NORMAL);
            if (isSimplificado()) {
                comboTipoServico.removeItem(TipoServico.REDESPACHO_INTERMEDIARIO);
            }
            comboTipoServico.addItemListener((e) -> {
                habilitarAbaDocumentosAnteriores((comboTipoServico.getValor() != null && ((TipoServico) getComboTipoServico().getValor()).isPossuiDocumetosAnteriores()));
            });
        }

        return comboTipoServico;
    }

    public void habilitarAbaDocumentosAnteriores(boolean ativo) {
        if (isSimplificado()) {
            getFormItensEntrega().getTabbedPane().setEnabledAt(2, ativo);
        } else {
            AbaConhecimentoTransporte aba = AbaConhecimentoTransporte.ABA_DOCUMENTOS_ANTERIORES;
            habilitarAba(aba, ativo);
        }
    }

    public void atualizaObservacao(NaturezaOperacao naturezaOperacao) {
        if (naturezaOperacao != null) {
            getEditObservacoesGerais().setValor(naturezaOperacao.getObservacaonotafiscal());
        }
    }

    private void atualizaDadosNaturezaOperacao(NaturezaOperacao naturezaOperacao) {
        if (naturezaOperacao != null) {
            getEditNumeroCFOP().setValor(naturezaOperacao.getCodigo());
        } else {
            getEditNumeroCFOP().setValor("");
        }
    }

    public UnicoTextField getEditNumeroCFOP() {
        if (editNumeroCFOP == null) {
            editNumeroCFOP = new UnicoTextField(Dominio.CODIGOCFOP.getTamanho(), "");
            editNumeroCFOP.setEnabled(false);
        }
        return editNumeroCFOP;
    }

    public UnicoAutoCompletionComboBox getComboSerie() {
        if (comboSerie == null) {
            comboSerie = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            comboSerie.setRegraNegocio(SerieConhecimentoTransporteRN.getInstance());
            comboSerie.getEditor().getEditorComponent().addFocusListener(getFocusListenerSerie());
            comboSerie.addFocusListener(getFocusListenerSerie());
            comboSerie.setObrigatorio(true);
            setComponentDefault(comboSerie);
        }
        return comboSerie;
    }

    public FocusListener getFocusListenerSerie() {
        if (focusListenerSerie == null) {
            focusListenerSerie = new FocusAdapter() {
                Long idSerieAnterior = 0L;

                @Override
                public void focusGained(java.awt.event.FocusEvent evt) {
                    idSerieAnterior = getComboSerie().getValorLong();
                }

                @Override
                public void focusLost(java.awt.event.FocusEvent evt) {
                    if (Util.stringNullOrEmpty(getEditNumeroConhecimento().getValorString()) || idSerieAnterior == null || idSerieAnterior.equals(0L) || !getComboSerie().getValorLong().equals(idSerieAnterior)) {
                        carregaNumeroConhecimento();
                    }
                }
            };
        }
        return focusListenerSerie;
    }

    public void carregaNumeroConhecimento() {
        if (Util.longNullOuZero(getComboSerie().getValorLong())) { // Não selecionou a serie
            getEditNumeroConhecimento().setValor("");
            getComboModeloNotaFiscal().setValor("");
        } else {
            SerieConhecimentoTransporte serie = SerieConhecimentoTransporteRN.getInstance().buscarPorId(getComboSerie().getValorLong());
            if (serie != null) {
                getEditNumeroConhecimento().setValor(serie.getProximoNumeroConhecimento().toString());
                getComboModeloNotaFiscal().setValor(serie.getModelo());
            } else {
                getEditNumeroConhecimento().setValor("");
                getComboModeloNotaFiscal().setValor("");
            }
        }
    }

    public UnicoTextField getEditNumeroConhecimento() {
        if (editNumeroConhecimento == null) {
            editNumeroConhecimento = new UnicoTextField(XorStringDecoderA.decode(""));
            editNumeroConhecimento.setObrigatorio(true);
        }
        return editNumeroConhecimento;
    }

    public UnicoEntidadeComponente getEditDestinatario() {
        if (editDestinatario == null) {
            editDestinatario = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
            editDestinatario.setObrigatorio(true);
            editDestinatario.getPromptTextFieldEntidade().setAcaoSelecaoPromptListener((anterior, novo) -> {
                if ((novo != null) && (!novo.equals(anterior))) {
                    if (novo instanceof Long) {
                        executaAcoesDaTrocaDeDestinatario((Long) novo);
                    } else if (novo instanceof Entidade) {
                        executaAcoesDaTrocaDeDestinatario(((Entidade) novo).getId());
                    }
                }
            });
            editDestinatario.getEntidadeTableComboBox().setAcaoSelecaoPromptListener((anterior, novo) -> {
                if ((novo != null) && (!novo.equals(anterior))) {
                    executaAcoesDaTrocaDeDestinatario((Long) novo);
                }
            });
            editDestinatario.addFocusListener(new FocusAdapter() {

                private Long idAnterior = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    idAnterior = editDestinatario.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    if (idAnterior == null || !idAnterior.equals(editDestinatario.getValor())) {
                        executaAcoesDaTrocaDeDestinatario(editDestinatario.getValor());
                    }
                }

            });
        }
        return editDestinatario;
    }

    private void executaAcoesDaTrocaDeDestinatario(Long idDestinatario) {
        atualizaDadosDestinatario(idDestinatario);
        atualizaOrigemDestino();
        try {
            calcularImpostos();
        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }
    }

    public UnicoEntidadeComponente getEditTomador() {
        if (editTomador == null) {
            editTomador = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
            if (!isSimplificado()) {
                editTomador.setEnabled(false);
            } else {
                editTomador.setObrigatorio(true);
            }
            editTomador.setDica(XorStringDecoderA.decode(""));
            editTomador.getPromptTextFieldEntidade().setAcaoSelecaoPromptListener((anterior, novo) -> {
                if ((novo != null) && (!novo.equals(anterior))) {
                    executaAcoesDaTrocaDeTomador();
                }
            });
            editTomador.getEntidadeTableComboBox().setAcaoSelecaoPromptListener((anterior, novo) -> {
                if ((novo != null) && (!novo.equals(anterior))) {
                    executaAcoesDaTrocaDeTomador();
                }
            });
            editTomador.addFocusListener(new FocusAdapter() {

                private Long idAnterior = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    idAnterior = editTomador.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    if (idAnterior == null || !idAnterior.equals(editTomador.getValor())) {
                        executaAcoesDaTrocaDeTomador();
                    }
                }

            });
        }
        return editTomador;
    }

    public UnicoEnumComboBox<TipoContribuinte> getComboTipoContribuinte() {
        if (comboTipoContribuinte == null) {
            comboTipoContribuinte = new UnicoEnumComboBox<TipoContribuinte>(TipoContribuinte.class, "");
            comboTipoContribuinte.setEnabled(false);
        }
        return comboTipoContribuinte;
    }

    private void executaAcoesDaTrocaDeTomador() {
        try {
            calcularImpostos();
        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }
    }

    public UnicoEntidadeComponente getEditExpedidor() {
        if (editExpedidor == null) {
            editExpedidor = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
            editExpedidor.getPromptTextFieldEntidade().setAcaoSelecaoPromptListener((anterior, novo) -> {
                if ((novo != null) && (!novo.equals(anterior))) {
                    if (novo instanceof Long) {
                        executaAcoesDaTrocaDeExpedidor((Long) novo);
                    } else if (novo instanceof Entidade) {
                        executaAcoesDaTrocaDeExpedidor(((Entidade) novo).getId());
                    }
                }
            });
            editExpedidor.getEntidadeTableComboBox().setAcaoSelecaoPromptListener((anterior, novo) -> {
                if ((novo != null) && (!novo.equals(anterior))) {
                    executaAcoesDaTrocaDeExpedidor((Long) novo);
                }
            });
            editExpedidor.addFocusListener(new FocusAdapter() {

                private Long idAnterior = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    idAnterior = editExpedidor.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    if (idAnterior == null || !idAnterior.equals(editExpedidor.getValor())) {
                        executaAcoesDaTrocaDeExpedidor(editExpedidor.getValor());
                    }
                }

            });
        }
        return editExpedidor;
    }

    private void executaAcoesDaTrocaDeExpedidor(Long idExpedidor) {
        atualizaDadosExpedidor(idExpedidor);
        try {
            calcularImpostos();
        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }
    }

    public UnicoEntidadeComponente getEditRecebedor() {
        if (editRecebedor == null) {
            editRecebedor = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
            editRecebedor.getPromptTextFieldEntidade().setAcaoSelecaoPromptListener((anterior, novo) -> {
                if ((novo != null) && (!novo.equals(anterior))) {
                    if (novo instanceof Long) {
                        executaAcoesDaTrocaDeRecebedor((Long) novo);
                    } else if (novo instanceof Entidade) {
                        executaAcoesDaTrocaDeRecebedor(((Entidade) novo).getId());
                    }
                }
            });
            editRecebedor.getEntidadeTableComboBox().setAcaoSelecaoPromptListener((anterior, novo) -> {
                if ((novo != null) && (!novo.equals(anterior))) {
                    executaAcoesDaTrocaDeRecebedor((Long) novo);
                }
            });
            editRecebedor.addFocusListener(new FocusAdapter() {

                private Long idAnterior = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    idAnterior = editRecebedor.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    if (idAnterior == null || !idAnterior.equals(editRecebedor.getValor())) {
                        executaAcoesDaTrocaDeRecebedor(editRecebedor.getValor());
                    }
                }

            });
        }
        return editRecebedor;
    }

    private void executaAcoesDaTrocaDeRecebedor(Long idRecebedor) {
        atualizaDadosRecebedor(idRecebedor);
        try {
            calcularImpostos();
        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }
    }

    public void atualizaDadosDestinatario(Long idEntidade) {
        Entidade entidade = EntidadeRN.getInstance().buscarPorId(idEntidade);

        atualizaDadosDestinatario(entidade);
    }

    @SuppressWarnings("unchecked")
    public UnicoFormPanel getFormPanelOutrasObservacoes() {

        if (formPanelOutrasObservacoes == null) {
            formPanelOutrasObservacoes = new UnicoFormPanel();

            UnicoForm formResponsavelSeguro = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            formResponsavelSeguro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboResponsavelSeguro(), 30, false);
            formResponsavelSeguro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNomeSeguradora(), 35, true);
            formResponsavelSeguro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNumeroApolice(), 20, false);
            formResponsavelSeguro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNumeroAverbacao(), 20, false);

            UnicoForm formMotorista = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            formMotorista.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditMotorista(), 50, true);

            UnicoFormPanel panelVeiculos = new UnicoFormPanel();
            panelVeiculos.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
            panelVeiculos.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelVeiculos(), true);

            formPanelOutrasObservacoes.add(XorStringDecoderA.decryptWithFixedKey(""), formResponsavelSeguro, true);
            formPanelOutrasObservacoes.add(XorStringDecoderA.decryptWithFixedKey(""), formMotorista, true);
            formPanelOutrasObservacoes.add(XorStringDecoderA.decryptWithFixedKey(""), panelVeiculos, true);
        }
        return formPanelOutrasObservacoes;
    }

    @SuppressWarnings("unchecked")
    public UnicoForm getFormCabecalho() {
        if (formCabecalho == null) {
            formCabecalho = new UnicoForm();
            formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboSerie(), 10, false);
            formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNumeroConhecimento(), 12, true);
            formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataHoraEmissao(), 24, false);

            if (isVersao2()) {
                formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataPrevisaoEntrega(), 15, 2, true);
            }

            formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoServico(), 26, false);
            formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckGlobalizado(), 20, true);
            formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboNaturezaOperacao(), 50, false);

            if (!TipoCte.COMPLEMENTO_VALORES.equals(tipoCte)) {
                formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditNumeroCFOP(), 10, false, false);
                formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCondicaoPagamento(), 35, true);
            }

            if (!tipoCte.isNormal()) {


                if (TipoCte.COMPLEMENTO_VALORES.equals(tipoCte)) {
                    formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditNumeroCFOP(), 10, false, false);
                }

                String formId = TipoCte.COMPLEMENTO_VALORES.equals(tipoCte) ? XorStringDecoderA.decryptWithFixedKey("") : (tipoCte.isSubstituto()) ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey("");
                
                formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCondicaoPagamento(), 35, true);
                formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), formId, getEditNumeroCTeComplementado(), 12, false, false);
                formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditSerieCTeComplementado(), 10, false, false);
                formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditChaveCTeComplementado(), 48, false, false);

            }

            if (TipoCte.ANULACAO_VALORES.equals(tipoCte)) {
                formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getDateFieldEmissaoDeclaracao(), 15, false);
            }
        }
        return formCabecalho;
    }

    @SuppressWarnings("unchecked")
    public UnicoForm getFormCabecalhoSimplificado() {
        if (formCabecalhoSimplificado == null) {
            formCabecalhoSimplificado = new UnicoForm();
            formCabecalhoSimplificado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboSerie(), 10, false);
            formCabecalhoSimplificado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNumeroConhecimento(), 12, false);
            formCabecalhoSimplificado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataHoraEmissao(), 24, false);
            formCabecalhoSimplificado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoServico(), 26, !tipoCte.isSubstituto());
            if (tipoCte.isSubstituto()) {
                formCabecalhoSimplificado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNumeroCTeComplementado(), 12, false, false);
                formCabecalhoSimplificado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditSerieCTeComplementado(), 10, false, true);
            }
            formCabecalhoSimplificado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboNaturezaOperacao(), 50, false);
            formCabecalhoSimplificado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditNumeroCFOP(), 10, false, false);
            formCabecalhoSimplificado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCondicaoPagamento(), 45, true);
            formCabecalhoSimplificado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTomador(), 20, false);
            formCabecalhoSimplificado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditTomador(), 70, false);
            formCabecalhoSimplificado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEstadoOrigem(), 10, false);
            formCabecalhoSimplificado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEstadoDestino(), 10, false);
        }
        return formCabecalhoSimplificado;
    }

    @SuppressWarnings("unchecked")
    public UnicoForm getFormOutrasInformacoes() {
        if (formOutrasInformacoes == null) {
            formOutrasInformacoes = new UnicoForm();
            if (!isSimplificado()) {
                formOutrasInformacoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditObservacaoGlobalizado(), 100, 2, true);
            }

            if (!TipoCte.COMPLEMENTO_VALORES.equals(tipoCte)) {
                if (isVersao2()) {
                    formOutrasInformacoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getEditLotacao(), 20, true);
                    formOutrasInformacoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditMotorista(), 50, true);
                    formOutrasInformacoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditCiot(), 15, true);
                }

                formOutrasInformacoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditInformacaoAdicionalTransporte(), 20, false);
                formOutrasInformacoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditInformacaoAdicionalServico(), 35, true);
            }

            formOutrasInformacoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditObservacoesGerais(), 100, 4, true);
            formOutrasInformacoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getEditObservacoesFixas(), 100, 4, true);
        }
        return formOutrasInformacoes;
    }

    @SuppressWarnings("unchecked")
    public UnicoForm getFormValores() {
        if (formValores == null) {

            formValores = new UnicoForm();
            formValores.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditValorPrestacaoServico(), 15, false);

            if (tipoCte.equals(TipoCte.COMPLEMENTO_VALORES)) {
                formValores.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckInformarValoresManualmente(), 30, true);
            }
        }
        return formValores;
    }

    @SuppressWarnings("unchecked")
    public UnicoForm getFormValoresTotais() {
        if (formValoresTotais == null) {
            formValoresTotais = new UnicoForm();
            formValoresTotais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditValorTotalPrestacaoServico(), 15, false);
        }
        return formValoresTotais;
    }

    @SuppressWarnings("unchecked")
    public UnicoForm getFormFinanceiro() {
        if (formFinanceiro == null) {
            formFinanceiro = new UnicoForm();
            if (isVersao2()) {
                formFinanceiro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboFormaPagamento(), 20, true);
            } else {
                formFinanceiro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboPossuiFinanceiro(), 20, true);
            }
            formFinanceiro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditValorReceber(), 20, true);
            formFinanceiro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditValorAVista(), 20, true);
            formFinanceiro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoDocumentoFinanceiro(), 20, true);
        }
        return formFinanceiro;
    }

    @SuppressWarnings("unchecked")
    public UnicoForm getFormDifal() {
        if (formDifal == null) {
            formDifal = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));

            formDifal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditIcmsFundoPobreza(), 15, true);
            formDifal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditIcmsOrigem(), 15, true);
            formDifal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditIcmsDestino(), 15, true);
            formDifal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEstadoTomador(), 10, true);
        }
        return formDifal;
    }

	public UnicoFormPanel getPanelCentro() {
		if (panelCentro == null) {
			for (AbaConhecimentoTransporte aba : abas) {
				switch (aba) {
				case ABA_GERAL:
					panelCentro = new UnicoFormPanel<>(aba.getId(),
							aba.getDescricao());
					panelCentro.add(StringDecoder.decode(""), getPanelGeral(), false);
					break;

				case ABA_NOTAS:
					panelCentro.addNovaTab(aba.getId(), aba.getDescricao());
					panelCentro.add(StringDecoder.decode(""), getPanelNotas(), false);
					break;

				case ABA_OUTROS_DOCUMENTOS:
					panelCentro.addNovaTab(aba.getId(), aba.getDescricao());
					panelCentro.add(StringDecoder.decode(""), getPanelDocumentos(), false);
					break;

				case ABA_COMPONENTES:
					panelCentro.addNovaTab(aba.getId(), aba.getDescricao());
					panelCentro.add(StringDecoder.decode(""), getPanelComponentes(), false);
					break;

				case ABA_SUBTOTAL:
					panelCentro.addNovaTab(aba.getId(), aba.getDescricao());
					panelCentro.add(StringDecoder.decode(""), getPanelSubtotal(), false);
					break;

				case ABA_FINANCEIRO:
					panelCentro.addNovaTab(aba.getId(), aba.getDescricao());
					panelCentro.add(StringDecoder.decode(""), getPanelFinanceiro(), false);
					break;

				case ABA_CARGA:
					panelCentro.addNovaTab(aba.getId(), aba.getDescricao());
					panelCentro.add(StringDecoder.decode(""), getPanelCarga(), false);
					break;

				case ABA_LACRES:
					panelCentro.addNovaTab(aba.getId(), aba.getDescricao());
					panelCentro.add(StringDecoder.decode(""), getPanelLacres(), false);
					break;

				case ABA_PEDAGIO:
					panelCentro.addNovaTab(aba.getId(), aba.getDescricao());
					panelCentro.add(StringDecoder.decode(""), getPanelPedagio(), false);
					break;

				case ABA_DOCUMENTOS_ANTERIORES:
					panelCentro.addNovaTab(aba.getId(), aba.getDescricao());
					panelCentro.add(StringDecoder.decode(""), getPanelEmissoresAnteriores(),
							false);
					break;

				case ABA_INFORMACAO_COMPLEMENTAR:
					panelCentro.addNovaTab(aba.getId(), aba.getDescricao());
					panelCentro.add(StringDecoder.decode(""),
							getPanelInformacoesComplementares(), false);
					break;

				case ABA_SUBSTITUICAO:
					panelCentro.addNovaTab(aba.getId(), aba.getDescricao());
					panelCentro.add(StringDecoder.decode(""), getPanelSubstituicao(), false);
					break;

				case ABA_VEICULOS:
					panelCentro.addNovaTab(aba.getId(), aba.getDescricao());
					panelCentro.add(StringDecoder.decode(""), getPanelVeiculos(), false);
					break;

				case ABA_SIMPLIFICADO_ENTREGA:
					panelCentro = new UnicoFormPanel<>(aba.getId(),
							aba.getDescricao());
					panelCentro.add(StringDecoder.decode(""), getPanelSimplificado(), false);
					break;

				default:
					break;
				}
			}
			panelCentro.getTabbedPane().addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent event) {
					if (getTransacao().getModo() == 0
							|| getTransacao().getModo() == 1
							|| getTransacao().getModo() == 7) {
						((ConhecimentoTransporteTransacao) getTransacao())
								.getBotaoAnterior().setEnabled(
										panelCentro.getTabbedPane()
												.getSelectedIndex() != 0);
						((ConhecimentoTransporteTransacao) getTransacao())
								.getBotaoProximo().setEnabled(
										panelCentro.getTabbedPane()
												.getSelectedIndex() != panelCentro
												.getTabbedPane()
												.getTabCount() - 1);
					}
				}
			});
			panelCentro.getTabbedPane().addFocusListener(new FocusAdapter() {

				@Override
				public void focusGained(FocusEvent event) {
					focoNosComponentes();
				}
			});
			panelCentro.getTabbedPane().addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent event) {
					focoNosComponentes();
				}
			});
		}
		return panelCentro;
	}

	private void configuraTipoConhecimento() {
		switch (tipoCte) {
		case SIMPLIFICADO:
		case SUBSTITUTO_SIMPLIFICADO:
			abas.add(AbaConhecimentoTransporte.ABA_SIMPLIFICADO_ENTREGA);
			abas.add(AbaConhecimentoTransporte.ABA_SUBTOTAL);
			abas.add(AbaConhecimentoTransporte.ABA_FINANCEIRO);
			abas.add(AbaConhecimentoTransporte.ABA_CARGA);
			abas.add(AbaConhecimentoTransporte.ABA_INFORMACAO_COMPLEMENTAR);
			break;

		case COMPLEMENTO_VALORES:
			abas.add(AbaConhecimentoTransporte.ABA_GERAL);
			abas.add(AbaConhecimentoTransporte.ABA_COMPONENTES);
			abas.add(AbaConhecimentoTransporte.ABA_SUBTOTAL);
			abas.add(AbaConhecimentoTransporte.ABA_FINANCEIRO);
			abas.add(AbaConhecimentoTransporte.ABA_DOCUMENTOS_ANTERIORES);
			abas.add(AbaConhecimentoTransporte.ABA_INFORMACAO_COMPLEMENTAR);
			break;

		case NORMAL:
			abas.add(AbaConhecimentoTransporte.ABA_GERAL);
			abas.add(AbaConhecimentoTransporte.ABA_NOTAS);
			abas.add(AbaConhecimentoTransporte.ABA_OUTROS_DOCUMENTOS);
			abas.add(AbaConhecimentoTransporte.ABA_COMPONENTES);
			abas.add(AbaConhecimentoTransporte.ABA_SUBTOTAL);
			abas.add(AbaConhecimentoTransporte.ABA_FINANCEIRO);
			abas.add(AbaConhecimentoTransporte.ABA_CARGA);
			abas.add(AbaConhecimentoTransporte.ABA_DOCUMENTOS_ANTERIORES);
			abas.add(AbaConhecimentoTransporte.ABA_INFORMACAO_COMPLEMENTAR);
			if (isVersao2()) {
				abas.add(AbaConhecimentoTransporte.ABA_VEICULOS);
				abas.add(AbaConhecimentoTransporte.ABA_LACRES);
				abas.add(AbaConhecimentoTransporte.ABA_PEDAGIO);
			}
			break;

		case SUBSTITUTO:
			abas.add(AbaConhecimentoTransporte.ABA_GERAL);
			abas.add(AbaConhecimentoTransporte.ABA_NOTAS);
			abas.add(AbaConhecimentoTransporte.ABA_OUTROS_DOCUMENTOS);
			abas.add(AbaConhecimentoTransporte.ABA_COMPONENTES);
			abas.add(AbaConhecimentoTransporte.ABA_SUBTOTAL);
			abas.add(AbaConhecimentoTransporte.ABA_FINANCEIRO);
			abas.add(AbaConhecimentoTransporte.ABA_CARGA);
			abas.add(AbaConhecimentoTransporte.ABA_DOCUMENTOS_ANTERIORES);
			if (!isVersao4OuSuperior()) {
				abas.add(AbaConhecimentoTransporte.ABA_SUBSTITUICAO);
			}
			abas.add(AbaConhecimentoTransporte.ABA_INFORMACAO_COMPLEMENTAR);
			if (isVersao2()) {

				abas.add(AbaConhecimentoTransporte.ABA_VEICULOS);
				abas.add(AbaConhecimentoTransporte.ABA_LACRES);
				abas.add(AbaConhecimentoTransporte.ABA_PEDAGIO);
			}
			break;

		case ANULACAO_VALORES:
			abas.add(AbaConhecimentoTransporte.ABA_GERAL);
			abas.add(AbaConhecimentoTransporte.ABA_NOTAS);
			abas.add(AbaConhecimentoTransporte.ABA_OUTROS_DOCUMENTOS);
			abas.add(AbaConhecimentoTransporte.ABA_COMPONENTES);
			abas.add(AbaConhecimentoTransporte.ABA_SUBTOTAL);
			abas.add(AbaConhecimentoTransporte.ABA_FINANCEIRO);
			abas.add(AbaConhecimentoTransporte.ABA_DOCUMENTOS_ANTERIORES);
			abas.add(AbaConhecimentoTransporte.ABA_INFORMACAO_COMPLEMENTAR);
			if (isVersao2()) {

				abas.add(AbaConhecimentoTransporte.ABA_VEICULOS);
				abas.add(AbaConhecimentoTransporte.ABA_LACRES);
				abas.add(AbaConhecimentoTransporte.ABA_PEDAGIO);
			}
			break;

		default:
			break;
		}
	}

	public void focoNosComponentes() {
		if (isTabSelecionada(AbaConhecimentoTransporte.ABA_NOTAS)) {
			UtilDesktop.setFocoNoComponente(getBotaoIncluirNota());

		} else if (isTabSelecionada(AbaConhecimentoTransporte.ABA_OUTROS_DOCUMENTOS)) {
			UtilDesktop.setFocoNoComponente(getComboModeloDocumento());

		} else if (isTabSelecionada(AbaConhecimentoTransporte.ABA_COMPONENTES)) {
			UtilDesktop.setFocoNoComponente(getEditServicoComponente());

		} else if (isTabSelecionada(AbaConhecimentoTransporte.ABA_SUBTOTAL)) {
			UtilDesktop.setFocoNoComponente(getEditValorPrestacaoServico());

		} else if (isTabSelecionada(AbaConhecimentoTransporte.ABA_FINANCEIRO)) {
			UtilDesktop.setFocoNoComponente(getComboTomador());

		} else if (isTabSelecionada(AbaConhecimentoTransporte.ABA_CARGA)) {
			UtilDesktop.setFocoNoComponente(getEditProdutoPredominante());

		} else if (isTabSelecionada(AbaConhecimentoTransporte.ABA_LACRES)) {
			UtilDesktop.setFocoNoComponente(getEditLacre());

		} else if (isTabSelecionada(AbaConhecimentoTransporte.ABA_PEDAGIO)) {
			UtilDesktop.setFocoNoComponente(getEditFornecedorPedagio());

		} else if (isTabSelecionada(AbaConhecimentoTransporte.ABA_VEICULOS)) {
			UtilDesktop.setFocoNoComponente(getComboVeiculo());

		} else if (isTabSelecionada(AbaConhecimentoTransporte.ABA_DOCUMENTOS_ANTERIORES)) {
			UtilDesktop.setFocoNoComponente(getEditEmissorAnterior());
			
		} else if (isTabSelecionada(AbaConhecimentoTransporte.ABA_INFORMACAO_COMPLEMENTAR)) {
			UtilDesktop.setFocoNoComponente(getCheckRetiradaMercadoria());
		} else if (isTabSelecionada(AbaConhecimentoTransporte.ABA_SUBSTITUICAO)) {
			if (getEditChaveNFeTomador().isEnabled()) {
				UtilDesktop.setFocoNoComponente(getEditChaveNFeTomador());
			} else {
				UtilDesktop.setFocoNoComponente(getEditChaveCTeAnulacao());
			}
		}

	}

	public boolean isTabSelecionada(AbaConhecimentoTransporte aba) {
		if (getPanelCentro().getTabbedPane().getSelectedIndex() == getPanelCentro()
				.getTabIndex(aba.getId())) {
			return true;
		}
		return false;
	}

	public UnicoFormPanel getPanelCarga() {
		if (panelCarga == null) {
			panelCarga = new UnicoFormPanel();
			panelCarga.setTitulo("");
			panelCarga.add(StringDecoder.decode(""),
					getFormProdutoPredominante(), true);
			panelCarga.add(StringDecoder.decode(""), getFormCarga(), true);
			panelCarga.add(StringDecoder.decode(""), getTablePanelCarga(),
					true);
			panelCarga.add(StringDecoder.decode(""), getFormSeguradora(), true);
		}
		return panelCarga;
	}

	public UnicoFormPanel getPanelLacres() {
		if (panelLacres == null) {
			panelLacres = new UnicoFormPanel();
			panelLacres.add(StringDecoder.decode(""), getFormLacres(), true);
			panelLacres.add(StringDecoder.decode(""), getFormLacres(), true);
			panelLacres.add(StringDecoder.decode(""),
					getTablePanelLacres(), false);
		}
		return panelLacres;
	}

	public UnicoFormPanel getPanelPedagio() {
		if (panelPedagio == null) {
			panelPedagio = new UnicoFormPanel();
			panelPedagio.add(StringDecoder.decode(""), getFormPedagio(), true);
			panelPedagio.add(StringDecoder.decode(""), getFormPedagio(), true);
			panelPedagio.add(StringDecoder.decode(""),
					getTablePanelPedagio(), false);
		}
		return panelPedagio;
	}

	public UnicoFormPanel getPanelVeiculos() {
		if (panelVeiculos == null) {
			panelVeiculos = new UnicoFormPanel();
			panelVeiculos.setTitulo("");
			panelVeiculos.add(StringDecoder.decode(""), getFormVeiculos(), true);
			panelVeiculos.add(StringDecoder.decode(""),
					getTablePanelVeiculos(), true);
		}
		return panelVeiculos;
	}

	public UnicoForm getFormProdutoPredominante() {
		if (formProdutoPredominante == null) {
			formProdutoPredominante = new UnicoForm("");
			formProdutoPredominante.addFormComponente(
					StringDecoder.decode(""),
					StringDecoder.decode(""), getEditProdutoPredominante(),
					50, true);
			formProdutoPredominante.addFormComponente(
					StringDecoder.decode(""),
					StringDecoder.decode(""),
					getEditOutrasCaracteristicasCarga(), 31, false);
		}
		return formProdutoPredominante;
	}

	public UnicoForm getFormVeiculos() {
		if (formVeiculos == null) {
			formVeiculos = new UnicoForm(StringDecoder.decode(""));
			formVeiculos.addFormComponente(StringDecoder.decode(""),
					StringDecoder.decode(""), getComboVeiculo(), 40, false, false);
			formVeiculos.addFormComponente(StringDecoder.decode(""),
					null,
					getBotaoGravarVeiculo(), 10, false, false);
		}
		return formVeiculos;
	}

	public UnicoForm getFormCarga() {
		if (formCarga == null) {
			formCarga = new UnicoForm(StringDecoder.decode(""));
			formCarga.addFormComponente(StringDecoder.decode(""),
					StringDecoder.decode(""),
					getComboTipoUnidadeMedida(), 20, false, false);
			if (isVersao2()) {
				formCarga.addFormComponente(StringDecoder.decode(""),
						StringDecoder.decode(""),
						getEditDescricaoTipoUnidade(), 40, false, false);
			} else if (isSimplificado()) {
				formCarga.addFormComponente(
						StringDecoder.decode(""),
						StringDecoder.decode(""),
						getComboTipoMedidaCargaSimplificada(), 30, false, false);
			} else {
				formCarga.addFormComponente(StringDecoder.decode(""),
						StringDecoder.decode(""), getComboTipoMedidaCarga(),
						30, false, false);
			}
			formCarga.addFormComponente(StringDecoder.decode(""),
					StringDecoder.decode(""), getEditQuantidadeCarga(), 15,
					false, false);
			formCarga.addFormComponente(StringDecoder.decode(""), null,
					getBotaoGravarCarga(), 10, false, false);
		}
		return formCarga;
	}

    public ConhecimentoTransporteView(TipoCte tipo) {
        tipoCte = tipo;
        configuraTipoConhecimento();
        initComponents();
    }

    public void initComponents() {
        add(XorStringDecoderA.decryptWithFixedKey(""), getPanelCabecalho(), true);
        add(XorStringDecoderA.decryptWithFixedKey(""), getPanelCentro(), true);
    }

    // Creates the header panel on first use, with the simplified or the full header form.
    public UnicoFormPanel getPanelCabecalho() {
        ConhecimentoTransporteView view;
        if (this.panelCabecalho == null) {
            this.panelCabecalho = new UnicoFormPanel<>();
            this.panelCabecalho.setTitulo("");
            if (isSimplificado()) {
                UnicoFormPanel panelCabecalho = this.panelCabecalho;
                String rotulo = XorStringDecoderA.decryptWithFixedKey("");
                view = this;
                panelCabecalho.add(rotulo, getFormCabecalhoSimplificado(), true);
            } else {
                this.panelCabecalho.add(XorStringDecoderA.decryptWithFixedKey(""), getFormCabecalho(), true);
                view = this;
            }
        } else {
            view = this;
        }
        return view.panelCabecalho;
    }
}
