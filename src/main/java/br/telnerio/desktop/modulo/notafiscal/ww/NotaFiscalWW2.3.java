package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.JustificativaCancelamento;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoExcluir;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusConferencia;
import br.telnerio.commons.domain.pojo.enuns.nfse.ModeloNfse;
import br.telnerio.commons.domain.pojo.notafiscal.AcaoExcluirNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.modulo.financeiro.bancoonline.AcaoCobrancaBancoOnline;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.modulo.cobrancaescritural.ww.GerarArquivoRemessa;
import br.telnerio.desktop.modulo.notafiscal.nfe.JanelaProcessoNFE3;
import br.telnerio.desktop.modulo.notafiscal.nfse.JanelaProcessoNfseUnico;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import unnamed.XorStringDecoderA;

public class NotaFiscalWW2 extends JanelaTrabalharCom<NotaFiscalRN> {

    private final TipoNotaFiscal tipoDocumento;

    private JLabel lbAmbienteNfe;
    private JLabel lbStatusServicoNFe;
    private UnicoSplitButton btnMenuOutrasOpcoes;
    private Long idTransacaoFinanceira;
    private boolean mei;

    @Override
    protected void alterar() throws UnicoMensagemUsuarioException {
        if (isLinhaSelecionada() && !isApenasVisualizar()) {
            if (NotaFiscalRN.getInstance().isPermiteAlterar(getIDNotafiscalSelecionada())) {
                NotaFiscal notaFiscalAtual = NotaFiscalRN.getInstance().buscarPorId(getIDNotafiscalSelecionada());
                mei = NotaFiscalRN.getInstance().isNotaMei(notaFiscalAtual);
                idTransacaoFinanceira = notaFiscalAtual.getIdTransacaoFinanceira();

                if (incidenciaTributariaSpedNaoValida()) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.dc(""),
                            XorStringDecoderA.dc(""));
                } else {
                    super.alterar();
                }
            } else {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.dc(""),
                        XorStringDecoderA.dc(""));
            }
        }
    }

    @Override
    protected void excluir() throws UnicoMensagemUsuarioException {
        if (isLinhaSelecionada() && !isApenasVisualizar()) {
            NotaFiscal notaFiscaAtual = NotaFiscalRN.getInstance().buscarPorId(getIDNotafiscalSelecionada());
            mei = NotaFiscalRN.getInstance().isNotaMei(notaFiscaAtual);
            idTransacaoFinanceira = notaFiscaAtual.getIdTransacaoFinanceira();

            AcaoExcluirNotaFiscal acaoExcluir = NotaFiscalRN.getInstance().getAcaoExcluirCancelar(getIDNotafiscalSelecionada());
            boolean exclusao = acaoExcluir.getAcao().equals(TipoAcaoExcluir.EXCLUIR);
            if (acaoExcluir.getAcao().equals(TipoAcaoExcluir.NENHUMA)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.dc(""), acaoExcluir.getJustificativa());
            }

            String notasVinculadas;
            if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)
                    && isNotaSaida()
                    && !Util.stringNullOrEmpty(notasVinculadas = NotaFiscalRN.getInstance().buscarNotasExpedicaoVinculadas(getIDNotafiscalSelecionada()))) {
                if (MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.dc(""), notasVinculadas) != 0) {
                    return;
                }
            }
            if (isNfe()) {
                excluirNfe(exclusao);
            } else {
                excluirNotaFiscalOuNfse(exclusao);
            }
        }
    }

    @Override
    protected void visualizar() throws UnicoMensagemUsuarioException {
        if (isLinhaSelecionada()) {
            NotaFiscal notaFiscaAtual = NotaFiscalRN.getInstance().buscarPorId(getIDNotafiscalSelecionada());
            mei = NotaFiscalRN.getInstance().isNotaMei(notaFiscaAtual);
            idTransacaoFinanceira = notaFiscaAtual.getIdTransacaoFinanceira();
            super.visualizar();
        }
    }

    private void excluirNfe(boolean exclusaoDefinitiva) throws UnicoMensagemUsuarioException {
        NotaFiscal notaFiscalSelecionada = getNotaFiscalSelecionada();

        verificaDocumentosEmRemessa(notaFiscalSelecionada.getId());

        if (exclusaoDefinitiva) {
            super.excluir();
        } else {
            if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.dc(""),
                    XorStringDecoderA.dc("")) == 0) {
                this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                if (notaFiscalSelecionada.getStatus().equals(StatusNotaFiscal.NFE_AUTORIZADA)) {
                    JanelaProcessoNFE3 nfe = new JanelaProcessoNFE3(notaFiscalSelecionada, 1);

                    nfe.doProcesso();
                    nfe.setVisible(true);
                    if (nfe.isSucesso()) {
                        atualizaTabela();
                    }
                }

                this.setCursor(Cursor.getDefaultCursor());
            }
        }
    }

    private void excluirNotaFiscalOuNfse(boolean exclusao) throws UnicoMensagemUsuarioException {
        Long idNotafiscalSelecionada = getIDNotafiscalSelecionada();
        verificaDocumentosEmRemessa(idNotafiscalSelecionada);

        if (exclusao) {
            if (NotaFiscalRN.getInstance().isNfse(idNotafiscalSelecionada) && (LicencaManager.getInstance().isNfse())) {
                try {
                    NfseManagerView.getInstance().validaExclusaoNfse(Contexto.getInstance().getSessao(), idNotafiscalSelecionada);
                } catch (UnicoMensagemUsuarioException e) {
                    atualizaTabela();
                    throw e;
                }
            }
            super.excluir();
        } else {
            if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.dc(""),
                    XorStringDecoderA.dc("")) == 0) {
                final boolean nfse = NotaFiscalRN.getInstance().isNfse(idNotafiscalSelecionada);
                if (nfse && (LicencaManager.getInstance().isNfse())) {
                    cancelarNFSe(idNotafiscalSelecionada);

                } else {
                    ConnectionSql.inicioTransacao();
                    NotaFiscalRN.getInstance().cancelaNotaFiscal(Contexto.getInstance().getSessao(), idNotafiscalSelecionada, TipoAcaoExcluir.CANCELAR, true);
                    ConnectionSql.commit();
                }
                atualizaTabela();
            }
        }
    }

    private void cancelarNFSe(Long idNotaFiscal) throws UnicoMensagemUsuarioException {
        String motivo = null;
        JustificativaCancelamento justificativaCancelamento = null;
        if (ModeloNfse.NFSE_NACIONAL.equals(Contexto.getInstance().getFilial().getParametroNFSE().getModeloNfse())) {
            JanelaCancelamentoNFSeNacional jCancelamentoNfseNacional = new JanelaCancelamentoNFSeNacional();
            if (jCancelamentoNfseNacional.isOk()) {
                motivo = jCancelamentoNfseNacional.getEditDescricao().getValorString();
                justificativaCancelamento = (JustificativaCancelamento) jCancelamentoNfseNacional.getComboJustificativa().getSelectedItem();
            }
        } else {
            motivo = NfseManagerView.getInstance().getMotivoCancelamento();
        }
        if (motivo != null) {
            JanelaProcessoNfseUnico jProcessoNfse = new JanelaProcessoNfseUnico(NotaFiscalRN.getInstance().buscarPorId(idNotaFiscal), motivo, justificativaCancelamento);
            jProcessoNfse.doProcesso();
            jProcessoNfse.setVisible(true);
        }
    }

    private void verificaDocumentosEmRemessa(Long idNotaFiscal) {
        List<FinanceiroDado> documentos = NotaFiscalRN.getInstance().buscarFinanceiroNotaFiscalEmRemessaBancaria(idNotaFiscal);
        if (!Util.listNullOrEmpty(documentos)) {
            if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.dc(""),
                    XorStringDecoderA.dc("")) == 0) {
                try {
                    Long idContaGeraBoleto = documentos.stream()
                            .map(FinanceiroDado::getIdContaGeraBoleto)
                            .findFirst()
                            .get();
                    GerarArquivoRemessa remessa = new GerarArquivoRemessa();
                    remessa.getView().getPanelDadosCobrancaRemessa().getCbxContaRemessa().setValor(idContaGeraBoleto);
                    if (ContaCorrenteRN.getInstance().possuiIntegracaoOnline(idContaGeraBoleto)) {
                        remessa.getView().getPanelDadosCobrancaRemessa().getComboAcaoAPI().setValor(AcaoCobrancaBancoOnline.BAIXA);
                    }
                    remessa.getView().carregarListaDocumentos(documentos);
                    remessa.getView().getPanelDadosCobrancaRemessa().getCbxAcaoCobranca().setValor(null);
                    TrabalharComFrame.addDocument(remessa);
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            }
        }
    }

    private void atualizarStatusNfse() throws UnicoMensagemUsuarioException {
        List<Long> ids = null;
        if (getTablePanel().getGridControler().isUsarCheckbox()) {
            ids = getTablePanel().getIdsSelecionados("");
        }
        if (Util.listNullOrEmpty(ids)) {
            ids = Collections.singletonList(getIDNotafiscalSelecionada());
        }
        JanelaProcessoNfseUnico jProcessoNfse = new JanelaProcessoNfseUnico(ids, 3);
        jProcessoNfse.doProcesso();
        jProcessoNfse.setVisible(true);
        atualizaTabela();
    }

    private void configurarTable() {
        getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        getTable().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        getTablePanel().setConfiguradorTableCellRenderer((componente, linha, coluna) -> {
            if (coluna == getTable().getIndexColuna(XorStringDecoderA.dc("")) ||
                    coluna == getTable().getIndexColuna(XorStringDecoderA.dc(""))) {
                Long valueAt = (Long) getTable().getValueAt(linha, getTable().getIndexColuna(""));
                Map valores = NotaFiscalCommonRN.getInstance().buscarValoresPorID(valueAt, XorStringDecoderA.dc(""), XorStringDecoderA.dc(""));

                if (coluna == getTable().getIndexColuna(XorStringDecoderA.dc(""))) {
                    StatusNotaFiscal porId;
                    if ((porId = EnumUtils.getPorId(StatusNotaFiscal.class, valores.get(XorStringDecoderA.dc("")))) != null) {
                        componente.setBackground(porId.getPaleta().getCor());
                    } else {
                        componente.setBackground(Color.WHITE);
                    }
                } else if (coluna == getTable().getIndexColuna(XorStringDecoderA.dc(""))) {

                    StatusConferencia porId;
                    if ((porId = EnumUtils.getPorId(StatusConferencia.class, valores.get(XorStringDecoderA.dc("")))) != null) {
                        componente.setBackground(porId.getPaleta().getCor());
                    } else {
                        componente.setBackground(Color.WHITE);
                    }
                } else {
                    componente.setBackground(Color.WHITE);
                }
            }
        });
        getTable().getSelectionModel().addListSelectionListener(event -> {
            if (isLinhaSelecionada() && !isApenasVisualizar()) {
                try {
                    AcaoExcluirNotaFiscal acaoExcluir = NotaFiscalRN.getInstance().getAcaoExcluirCancelar(getIDNotafiscalSelecionada());
                    getBtnExcluir().setText(acaoExcluir.getAcao().getDescricaoBotao());
                    getBtnExcluir().setEnabled(acaoExcluir.getAcao().isHabilitaBotao());

                    getBtnAlterar().setEnabled(NotaFiscalRN.getInstance().isPermiteAlterar(getIDNotafiscalSelecionada()));
                    getBtnMenuNFSe().setEnabled(isNfse());
                    getBtnTransmitir().setEnabled(isPermiteGeracaoNFe());
                    if (getCheckListarItens().isSelected()) {
                        carregarItens();
                    }
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            }
        });
    }

    public JLabel getLbStatusServicoNFe() {
        if (lbStatusServicoNFe == null) {
            lbStatusServicoNFe = new JLabel(XorStringDecoderA.dc(""));
            lbStatusServicoNFe.setFont(new Font(lbStatusServicoNFe.getFont().getName(), Font.BOLD, 12));
            lbStatusServicoNFe.setVisible(false);
            if (isNotaEntrada() && LicencaManager.getInstance().isStart()) {
                lbStatusServicoNFe.setVisible(false);
            }
        }
        return lbStatusServicoNFe;
    }

    public JLabel getLbAmbienteNfe() {
        if (lbAmbienteNfe == null) {
            lbAmbienteNfe = new JLabel(XorStringDecoderA.dc(""));
            lbAmbienteNfe.setFont(new Font(lbAmbienteNfe.getFont().getName(), Font.BOLD, 12));
            lbAmbienteNfe.setVisible(false);
            if (isNotaEntrada() && LicencaManager.getInstance().isStart()) {
                lbAmbienteNfe.setVisible(false);
            }
        }
        return lbAmbienteNfe;
    }

    public UnicoSplitButton getBtnMenuOutrasOpcoes() {
        if (btnMenuOutrasOpcoes == null) {
            btnMenuOutrasOpcoes = new UnicoSplitButton((XorStringDecoderA.dc("")));
            btnMenuOutrasOpcoes.setToolTipText(XorStringDecoderA.dc(""));
            btnMenuOutrasOpcoes.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.INCLUIR));

            btnMenuOutrasOpcoes.add(getBtnObservacoesFiscais());
            if (TipoNotaFiscal.ENTRADA.equals(tipoDocumento) && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
                btnMenuOutrasOpcoes.add(getBtnGestaoCustoPreco());
            }
            if (ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.RASTREABILIDADE)) {
                btnMenuOutrasOpcoes.add(getBtnRastreabilidade());
            }
            if (TipoNotaFiscal.ENTRADA.equals(tipoDocumento)
                    && ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.NOTAS_AUTOMATICAS)
            ) {
                btnMenuOutrasOpcoes.add(getBtnDevolucaoCompleta());
                btnMenuOutrasOpcoes.add(getBtnDevolucao());
                if (LicencaManager.getInstance().isEnterprise()) {
                    btnMenuOutrasOpcoes.add(getBtnTransferencia());
                }
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECIFICAO)
                        && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
                    btnMenuOutrasOpcoes.add(getBtnPrecificarNota());
                }
            }

            if (TipoNotaFiscal.ENTRADA.equals(tipoDocumento) && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONSIGNACAO_ENTRADA)) {
                btnMenuOutrasOpcoes.add(getBtnAcertoConsignacao());
            }

            btnMenuOutrasOpcoes.setVisibleWhenChildrenVisible();

            if (TipoNotaFiscal.SAIDA.equals(tipoDocumento)) {
                if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
                    btnMenuOutrasOpcoes.add(getBtnEntregaRetirada());
                }
            }
        }
        return btnMenuOutrasOpcoes;
    }

}
