package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeDistribuicaoInterface;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteDocumentoAnterior;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.FormaPagamentoConhecimento;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCalculoImpostoCte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoDocumentoTransporteAnterior;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TomadorServico;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.modulo.cte.regranegocio.CalculoImpostoCte;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.IOUtils;

import unnamed.XorStringDecoderA;

public class ConhecimentoTransporteView extends UnicoFormPanel<ConhecimentoTransporte> {

    private String naturezaOperacaoValida;

    private final TipoCte tipoCte;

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

    private UnicoTextField editChaveCteAnterior;
    public UnicoTextField getEditChaveCteAnterior() {
        if (editChaveCteAnterior == null) {
            editChaveCteAnterior = new UnicoTextField(44, XorStringDecoderA.decode(""));
            editChaveCteAnterior.setVisible(false);
        }
        return editChaveCteAnterior;
    }

    private UnicoDateField editDataEmissaoDocumentoAnterior;
    public UnicoDateField getEditDataEmissaoDocumentoAnterior() {
        if (editDataEmissaoDocumentoAnterior == null) {
            editDataEmissaoDocumentoAnterior = new UnicoDateField(XorStringDecoderA.decode(""));
            editDataEmissaoDocumentoAnterior.setVisible(false);
        }
        return editDataEmissaoDocumentoAnterior;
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
}
