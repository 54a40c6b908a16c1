package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoSaidaImpressaoNfse;
import br.telnerio.commons.core.documentosfiscais.util.CCE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoWhatsAppRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.UnicoMenuItem;
import br.telnerio.desktop.modulo.financeiro.impressao.FinanceiroImpressaoDesktop;
import br.telnerio.desktop.modulo.notafiscal.nfe.ImprimirDANFE;
import br.telnerio.desktop.modulo.notafiscal.nfe.JanelaEnviarEmailSelecaoNfe;
import br.telnerio.desktop.modulo.notafiscal.nfe.JanelaEnviarNotificacaoListaNfe;
import br.telnerio.desktop.modulo.notafiscal.nfe.JanelaProcessoNFE3;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.google.common.collect.ImmutableList;
import java.util.ArrayList;
import java.util.List;

public class NotaFiscalWW2 extends JanelaTrabalharCom<NotaFiscalRN> {
    private UnicoMenuItem btnEnviarEmailSelecao;
    private UnicoMenuItem btnAtualizarStatus;

    private UnicoMenuItem btnInutilizarNumeracao;
    private UnicoMenuItem btnImprimirDanfe;
    private UnicoMenuItem btnPreVisualizarDanfe;
    private UnicoMenuItem btnCartaCorrecao;
    private UnicoMenuItem btnImpressaoCartaCorrecao;
    private UnicoMenuItem btnEnviarEmailNfse;
    private UnicoMenuItem btnEnviarWhatsApp;
    private final TipoNotaFiscal tipoDocumento;

    public UnicoMenuItem getBtnEnviarWhatsApp() {
        if (btnEnviarWhatsApp == null) {
            btnEnviarWhatsApp = new UnicoMenuItem(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
            btnEnviarWhatsApp.setNomeAcao(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
            btnEnviarWhatsApp.addActionListener(evento -> {
                try {
                    enviarNotificacao(TipoNotificacao.WHATSAPP);
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnEnviarWhatsApp;
    }

    public UnicoMenuItem getBtnEnviarEmailNfse() {
        if (btnEnviarEmailNfse == null) {
            btnEnviarEmailNfse = new UnicoMenuItem(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
            btnEnviarEmailNfse.setNomeAcao(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
            btnEnviarEmailNfse.addActionListener(evento -> {
                try {
                    enviarNotificacao(TipoNotificacao.EMAIL);
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnEnviarEmailNfse;
    }

    private void enviarNotificacao(TipoNotificacao tipoNotificacao) throws UnicoMensagemUsuarioException {
        if (tipoNotificacao.equals(TipoNotificacao.WHATSAPP) &&
                (!ConfiguracaoWhatsAppRN.getInstance().isWhatsGW(Contexto.getInstance().getSessao()))) {
            List<NotaFiscal> notasSelecionadas = getNotasSelecionadas(true);
            if (!Util.listNullOrEmpty(notasSelecionadas) && notasSelecionadas.size() > 1) {
                throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""));
            }
        }
        JanelaEnviarNotificacaoListaNfe janela = new JanelaEnviarNotificacaoListaNfe(getNotasSelecionadas(true), tipoNotificacao);
        janela.setVisible(true);
    }

    /**
     * metodo que devolve uma lista de notas fiscais selecionadas na tela.
     *
     * @param validarStatus se true, exige que cada nota esteja autorizada ou cancelada
     * @return lista de notas fiscais selecionadas
     */
    public List<NotaFiscal> getNotasSelecionadas(boolean validarStatus) throws UnicoMensagemUsuarioException {
        List<Long> listaIds = null;
        if (getTablePanel().getGridControler().isUsarCheckbox()) {
            listaIds = getTablePanel().getIdsSelecionados("");
        }
        if (Util.listNullOrEmpty(listaIds) && !Util.longNullOuZero(getIDNotafiscalSelecionada())) {
            listaIds = ImmutableList.of(getIDNotafiscalSelecionada());
        }
        List<NotaFiscal> notasFiscais = new ArrayList<>();
        if (!Util.listNullOrEmpty(listaIds)) {
            for (Long id : listaIds) {
                NotaFiscal nf = NotaFiscalCommonRN.getInstance().buscarPorId(id);
                if (validarStatus && !nf.getStatus().in(StatusNotaFiscal.NFE_AUTORIZADA, StatusNotaFiscal.NFSE_AUTORIZADA,
                        StatusNotaFiscal.CANCELADA)) {
                    throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""));
                }
                if (notasFiscais.size() > 0 && notasFiscais.stream().noneMatch(notaFiscal -> notaFiscal.getStatus().equals(nf.getStatus()))) {
                    throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""));
                }
                notasFiscais.add(nf);
            }
        }
        if (Util.listNullOrEmpty(notasFiscais)) {
            throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""));
        }
        return notasFiscais;
    }

    public UnicoMenuItem getBtnEnviarEmailSelecao() {
        if (btnEnviarEmailSelecao == null) {
            btnEnviarEmailSelecao = new UnicoMenuItem(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
            btnEnviarEmailSelecao.setNomeAcao(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
            btnEnviarEmailSelecao.addActionListener(evento -> enviarEmailPorSelecao());
        }
        return btnEnviarEmailSelecao;
    }

    private void enviarEmailPorSelecao() {
        JanelaEnviarEmailSelecaoNfe janela = new JanelaEnviarEmailSelecaoNfe();
        janela.setVisible(true);
    }

    public UnicoMenuItem getBtnAtualizarStatus() {
        if (btnAtualizarStatus == null) {
            btnAtualizarStatus = new UnicoMenuItem(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
            btnAtualizarStatus.setNomeAcao(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
            btnAtualizarStatus.addActionListener(evento -> {
                if (isNfe() && isNotaEmitida()) {
                    try {
                        atualizarStatusNfe();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                } else
                    MensagemSistema.showMensagemAtencao(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""));

            });
        }
        return btnAtualizarStatus;
    }

    private void atualizarStatusNfe() throws UnicoMensagemUsuarioException {
        if (isLinhaSelecionada() && isNfe()) {
            JanelaProcessoNFE3 janelaProcesso = new JanelaProcessoNFE3(getNotaFiscalSelecionada(), 2);
            janelaProcesso.doProcesso();
            janelaProcesso.setVisible(true);
            atualizaTabela();
        }
    }

    public UnicoMenuItem getBtnImpressaoCartaCorrecao() {
        if (btnImpressaoCartaCorrecao == null) {
            btnImpressaoCartaCorrecao = new UnicoMenuItem(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
            btnImpressaoCartaCorrecao.setNomeAcao(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
            btnImpressaoCartaCorrecao.addActionListener(evento -> {
                try {
                    imprimirCartaCorrecao();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnImpressaoCartaCorrecao;
    }

    private void imprimirCartaCorrecao() throws UnicoMensagemUsuarioException {
        if (isLinhaSelecionada() && isNfe()) {
            Long idNotafiscalSelecionada = getIDNotafiscalSelecionada();
            CCE.getInstance().geraCCE(idNotafiscalSelecionada, 0);
        }
    }

    public UnicoMenuItem getBtnCartaCorrecao() {
        if (btnCartaCorrecao == null) {
            btnCartaCorrecao = new UnicoMenuItem(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
            btnCartaCorrecao.setNomeAcao(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
            btnCartaCorrecao.addActionListener(evento -> {
                try {
                    emitirCartaCorrecao();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnCartaCorrecao;
    }

    private void emitirCartaCorrecao() throws UnicoMensagemUsuarioException {
        if (isLinhaSelecionada() && isNfe()) {
            boolean terceiro = false;
            boolean notaValida = false;
            Long idNotafiscalSelecionada = getIDNotafiscalSelecionada();

            NotaFiscal nf = NotaFiscalRN.getInstance().buscarPorId(idNotafiscalSelecionada);

            if (nf != null) {
                if (isNotaSaida()) {
                    if (nf.getTipoEmissao().equals(TipoEmissaoNotaFiscal.PROPRIA)) {
                        notaValida = nf.getStatus().equals(StatusNotaFiscal.NFE_AUTORIZADA);
                    }
                } else if (isNotaEntrada()) {
                    notaValida = !Util.stringNullOrEmpty(nf.getChaveNfe());
                    if (nf.getTipoEmissao().equals(TipoEmissaoNotaFiscal.TERCEIROS)) {
                        terceiro = true;
                    }
                }
            }
            if (!notaValida) {
                throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""));
            }
            CartaCorrecaoWW janela = new CartaCorrecaoWW(idNotafiscalSelecionada, terceiro);
            int idPrograma = TipoNotaFiscal.ENTRADA.equals(tipoDocumento) ? 203 : 202;
            janela.setIdPrograma(idPrograma);
            TrabalharComFrame.addDocument(janela);
        }
    }

    /**
     * @return Returns the btnImprimirDanfe.
     */
    public UnicoMenuItem getBtnImprimirDanfe() {
        if (btnImprimirDanfe == null) {
            btnImprimirDanfe = new UnicoMenuItem(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
            btnImprimirDanfe.setNomeAcao(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
            btnImprimirDanfe.addActionListener(evento -> {
                try {
                    imprimirDanfe();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnImprimirDanfe;
    }

    private void imprimirContrato() throws UnicoMensagemUsuarioException {
        FinanceiroImpressaoDesktop.getInstance().imprimirContrato(
                FinanceiroDadoRN.getInstance().buscarListaPorIdOrigemTipoOrigem(2, getNotaFiscalSelecionada().getId()));
    }

    private void imprimirDanfe() throws UnicoMensagemUsuarioException {

        List<NotaFiscal> notasFiscais = new ArrayList<>();
        if (getTablePanel().getGridControler().isUsarCheckbox()) {
            List<Long> listaIds = getTablePanel().getIdsSelecionados("");
            for (Long id : listaIds) {
                notasFiscais.add(NotaFiscalCommonRN.getInstance().buscarPorId(id));
            }
        }
        if (Util.listNullOrEmpty(notasFiscais)) {
            notasFiscais.add(getNotaFiscalSelecionada());
        }
        List<NotaFiscal> listaDanfe = new ArrayList<>();
        List<NotaFiscal> listaNfse = new ArrayList<>();
        if (!Util.listNullOrEmpty(notasFiscais)) {
            for (NotaFiscal nota : notasFiscais) {
                if (NotaFiscalRN.getInstance().isNfse(nota)) {
                    listaNfse.add(nota);
                } else if (nota.getStatus().in(StatusNotaFiscal.NFE_AUTORIZADA, StatusNotaFiscal.NFE_EMITIDA_CONTINGENCIA, StatusNotaFiscal.NFE_EMITIDA_EPEC, StatusNotaFiscal.CANCELADA)) {
                    listaDanfe.add(nota);
                } else {
                    MensagemSistema.showMensagemAtencao(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""));
                }
            }
        } else {
            throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""));
        }
        if (!Util.listNullOrEmpty(listaDanfe) && !Util.listNullOrEmpty(listaNfse)) {
            throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""));
        }
        if (!Util.listNullOrEmpty(listaDanfe)) {
            ImprimirDANFE.getInstance().imprimir(listaDanfe);
        } else if (!Util.listNullOrEmpty(listaNfse)) {
            for (NotaFiscal notaFiscal : listaNfse) {
                Long idNotaFiscal = notaFiscal.getId();
                NfseManagerView.getInstance().imprimirNFSe(Contexto.getInstance().getSessao(), idNotaFiscal, TipoSaidaImpressaoNfse.TELA);
            }
        }
    }

    /**
     * @return Returns the btnPreVisualizarDanfe.
     */
    public UnicoMenuItem getBtnPreVisualizarDanfe() {
        if (btnPreVisualizarDanfe == null) {
            btnPreVisualizarDanfe = new UnicoMenuItem(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
            btnPreVisualizarDanfe.setNomeAcao(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
            btnPreVisualizarDanfe.addActionListener(evento -> {
                if (isNfe() && isNotaEmitida()) {
                    try {
                        preVisualizarDanfe();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                } else
                    MensagemSistema.showMensagemAtencao(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""));
            });
        }
        return btnPreVisualizarDanfe;
    }

    private void preVisualizarDanfe() throws UnicoMensagemUsuarioException {
        if (isLinhaSelecionada() && isNfe()) {
            Long idNotafiscalSelecionada = getIDNotafiscalSelecionada();
            NotaFiscal nf = NotaFiscalRN.getInstance().buscarPorId(idNotafiscalSelecionada);
            ImprimirDANFE.getInstance().preVisualizar(nf, Contexto.getInstance().getSessao());
        }
    }

    public UnicoMenuItem getBtnInutilizarNumeracao() {
        if (btnInutilizarNumeracao == null) {
            btnInutilizarNumeracao = new UnicoMenuItem(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
            btnInutilizarNumeracao.setNomeAcao(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
            btnInutilizarNumeracao.addActionListener(evento -> {
                try {
                    inutilizarNumeracao();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnInutilizarNumeracao;
    }
}
