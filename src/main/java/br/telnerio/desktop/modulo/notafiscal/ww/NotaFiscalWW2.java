/*
 * Drives the list window for fiscal notes of one direction, entry or exit, which is fixed at
 * construction. The grid is filled from NotaFiscalRN's grid definition, and most menu items,
 * buttons, filters and print options act on the row under the cursor or on the ids ticked in the
 * checkbox column. Each getter builds its component on first call, wires a listener that hands off
 * to a private method, and routes UnicoMensagemUsuarioException to UnicoTratamentoExcecao so the
 * user sees the message. The fields mei and idTransacaoFinanceira are set by incluir, alterar,
 * excluir, visualizar and the include buttons, and criaTransacaoFilha reads them when it builds
 * the child transaction. Derived work such as returns, transfers, correction letters and NFS-e
 * processes opens as new documents through TrabalharComFrame, and most actions that change a note
 * end with atualizaTabela.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.PendenciaRps;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscalConsignacaoEntrada;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusConferencia;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.CustomizadorJanelaConfiguracaoGrid;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoMenuItem;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.modulo.expedicao.componentes.ComponenteConferencia;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.time.LocalDate;

import javax.swing.AbstractAction;
import javax.swing.JLabel;

import unnamed.XorStringDecoderA;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.JustificativaCancelamento;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoSaidaImpressaoNfse;
import br.telnerio.commons.core.documentosfiscais.util.CCE;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.ImpressaoAdicionalListener;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.domain.pojo.CartaCorrecao;
import br.telnerio.commons.domain.pojo.ConhecimentoEntradaNota;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.ProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.StatusCartaCorrecao;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoExcluir;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoAcesso;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.VersaoLayoutNfe;
import br.telnerio.commons.domain.pojo.enuns.nfse.ModeloNfse;
import br.telnerio.commons.domain.pojo.enuns.nfse.TipoRetornoProvedorNfse;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoGeracaoAutomaticaNotaFiscal;
import br.telnerio.commons.domain.pojo.expedicao.DocumentoConferidoInterface;
import br.telnerio.commons.domain.pojo.notafiscal.AcaoExcluirNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoWhatsAppRN;
import br.telnerio.commons.domain.regranegocio.MovimentoNumeroSerieCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.RotaCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PermissaoAcaoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.bancoonline.AcaoCobrancaBancoOnline;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.CartaCorrecaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.GeradorNotaFiscalAutomaticaXML;
import br.telnerio.commons.modulo.notafiscal.relatorio.EspelhoDaNotaRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.ConferenciaDocumentoRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.impressao.ImprimirModeloConfigurado;
import br.telnerio.desktop.licenca.LicencaView;
import br.telnerio.desktop.modulo.cobrancaescritural.ww.GerarArquivoRemessa;
import br.telnerio.desktop.modulo.conhecimento.ww.ConhecimentoTransporteWW;
import br.telnerio.desktop.modulo.etiqueta.ww.EmissaoEtiquetaDanfeSimplificadaView;
import br.telnerio.desktop.modulo.etiqueta.ww.EmissaoEtiquetaIdentificacaoVenda;
import br.telnerio.desktop.modulo.etiqueta.ww.EmissaoEtiquetaProduto;
import br.telnerio.desktop.modulo.etiqueta.ww.EmissaoEtiquetaVolumeNota;
import br.telnerio.desktop.modulo.financeiro.impressao.FinanceiroImpressaoDesktop;
import br.telnerio.desktop.modulo.notafiscal.nfe.ImprimirDANFE;
import br.telnerio.desktop.modulo.notafiscal.nfe.InutilizacaoNfeWW;
import br.telnerio.desktop.modulo.notafiscal.nfe.JanelaEnviarEmailSelecaoNfe;
import br.telnerio.desktop.modulo.notafiscal.nfe.JanelaEnviarNotificacaoListaNfe;
import br.telnerio.desktop.modulo.notafiscal.nfe.JanelaProcessoNFE3;
import br.telnerio.desktop.modulo.notafiscal.nfse.JanelaInutilizacaoNfse;
import br.telnerio.desktop.modulo.notafiscal.nfse.JanelaProcessoNfseUnico;
import br.telnerio.desktop.modulo.preco.ww.PrecificacaoView;
import br.telnerio.desktop.modulo.produto.ww.GestaoCustoPrecoJanela;
import br.telnerio.desktop.modulo.produto.ww.GradeManager;
import br.telnerio.desktop.modulo.vendas.ww.JanelaNumeroSerie;
import br.telnerio.desktop.modulo.vendas.ww.JanelaRastreabilidade;
import br.telnerio.desktop.sistema.JanelaRelatorio;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UtilDesktop;
import com.google.common.collect.ImmutableList;
import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;
import unnamed.StringDecoder;

/**
 * Typed with NotaFiscalRN as its business-rule class. The standard include, alter, delete and
 * print buttons, the table panel and addButtonAcao come from JanelaTrabalharCom; this class
 * overrides incluir, alterar, excluir, visualizar, criaTransacaoFilha and liberarJanela around
 * them.
 */
public class NotaFiscalWW2 extends JanelaTrabalharCom<NotaFiscalRN> {

    /**
     * Direction chosen in the constructor and never changed. isNotaEntrada and isNotaSaida compare
     * against it, and it decides the program id 202 or 203, which print entries and menu items are
     * added, the conference document number 906 or 907, and the movement type used by the
     * serial-number viewer.
     */
    private final TipoNotaFiscal tipoDocumento;

    /**
     * Built once on first call. The listener calls enviarNotificacao with WHATSAPP, which can
     * refuse a selection of several notes, and any refusal reaches the user through
     * UnicoTratamentoExcecao instead of escaping the Swing event thread.
     */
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

    /**
     * Same e-mail action as getBtnEnviarEmailNfe, but a separate instance, because a Swing
     * component can have only one parent and this one is placed in the NFS-e menu while the other
     * sits in the NF-e menu.
     */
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

    /**
     * When the channel is WhatsApp and isWhatsGW returns false for the session, at most one note
     * may be sent, so two or more selected notes raise a user message before any window opens.
     * E-mail, and WhatsApp when isWhatsGW is true, accept any count. On the WhatsApp path
     * getNotasSelecionadas(true) runs twice, once for the count and once for the window, so every
     * note is fetched and its status rules applied twice.
     */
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
        // Ticked checkbox ids take priority; with no checkbox column or nothing ticked the cursor
        // row is used. Example: ticks on 5 and 9 give two notes; no ticks with the cursor on 7
        // give [7]; no ticks and no usable row id leave the list null and end at the final user
        // message.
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
                // With validarStatus true only NF-e authorised, NFS-e authorised and cancelled
                // pass, and any other status aborts the whole selection instead of skipping that
                // note. getBotaoMenuConferencia calls with false, so the conference menu accepts
                // every status.
                if (validarStatus && !nf.getStatus().in(StatusNotaFiscal.NFE_AUTORIZADA, StatusNotaFiscal.NFSE_AUTORIZADA,
                        StatusNotaFiscal.CANCELADA)) {
                    throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""));
                }
                // A note is refused when no note accepted so far has its status. Since all
                // accepted notes share the first note's status, the net rule is a single status
                // for the whole selection. Example: authorised, authorised, cancelled fails on the
                // third id and returns nothing.
                if (notasFiscais.size() > 0 && notasFiscais.stream().noneMatch(notaFiscal -> notaFiscal.getStatus().equals(nf.getStatus()))) {
                    throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""));
                }
                notasFiscais.add(nf);
            }
        }
        // Reached with an empty list only when there were no ids at all, so callers get at least
        // one note or an exception, never an empty list.
        if (Util.listNullOrEmpty(notasFiscais)) {
            throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""));
        }
        return notasFiscais;
    }

    /**
     * The window is built with no arguments, so nothing from the grid selection reaches it;
     * getBtnMenuNFe adds this item only when ENVIO_NFES_POR_SELECAO is active.
     */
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

    /**
     * The listener checks first that the cursor row is an NF-e already emitted; any other row gets
     * a warning and atualizarStatusNfe is never called.
     */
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

    /**
     * Runs JanelaProcessoNFE3 with mode code 2 for the cursor note, starting the process before
     * the window is shown, then refreshes the grid so the returned status is listed. Ticked rows
     * are ignored. getNotaFiscalSelecionada raises a user message when the row id is null or 0 or
     * the note no longer exists.
     */
    private void atualizarStatusNfe() throws UnicoMensagemUsuarioException {
        if (isLinhaSelecionada() && isNfe()) {
            JanelaProcessoNFE3 janelaProcesso = new JanelaProcessoNFE3(getNotaFiscalSelecionada(), 2);
            janelaProcesso.doProcesso();
            janelaProcesso.setVisible(true);
            atualizaTabela();
        }
    }

    /**
     * The listener shows any error from imprimirCartaCorrecao through UnicoTratamentoExcecao; only
     * the cursor row is used.
     */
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

    /**
     * Nothing happens unless a row is selected and it is an NF-e; the second argument to geraCCE
     * is 0 in every call from this class.
     */
    private void imprimirCartaCorrecao() throws UnicoMensagemUsuarioException {
        if (isLinhaSelecionada() && isNfe()) {
            Long idNotafiscalSelecionada = getIDNotafiscalSelecionada();
            CCE.getInstance().geraCCE(idNotafiscalSelecionada, 0);
        }
    }

    /**
     * Opens the correction-letter editor through emitirCartaCorrecao; a note that does not qualify
     * produces the user message raised there.
     */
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

    /**
     * Decides whether a correction letter may be issued. An exit note qualifies only when it is
     * own emission and NF-e authorised; an entry note qualifies whenever it has an access key, and
     * third-party emission switches the editor into its third-party mode. A note not found, an
     * exit note of third-party emission, or an own exit note in any other status leaves notaValida
     * false and raises the user message.
     */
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
            // The editor receives program id 203 on entry windows and 202 otherwise, the same
            // pairing createPanelFiltro uses for its permission check.
            int idPrograma = TipoNotaFiscal.ENTRADA.equals(tipoDocumento) ? 203 : 202;
            janela.setIdPrograma(idPrograma);
            TrabalharComFrame.addDocument(janela);
        }
    }

    /**
     * @return Returns the btnImprimirDanfe.
     */
    public UnicoMenuItem getBtnImprimirDanfe() {
        // Shares imprimirDanfe with the NFS-e print item and the DANFE print option, so all three
        // follow the same selection and mixing rules.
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

    /**
     * Looks up financial records with origin type 2 and the cursor note as origin id and passes
     * the whole list to the contract printer; with no note selected getNotaFiscalSelecionada
     * throws before any lookup.
     */
    private void imprimirContrato() throws UnicoMensagemUsuarioException {
        FinanceiroImpressaoDesktop.getInstance().imprimirContrato(
                FinanceiroDadoRN.getInstance().buscarListaPorIdOrigemTipoOrigem(2, getNotaFiscalSelecionada().getId()));
    }

    /**
     * Builds the note list from ticked ids, falling back to the cursor row, then splits it: NFS-e
     * notes on one side, NF-e notes in authorised, contingency, EPEC or cancelled status on the
     * other. Any other note is dropped with one warning per note. A selection holding both kinds
     * is refused, since NF-e goes to ImprimirDANFE as one batch while each NFS-e is printed
     * separately to the screen.
     */
    private void imprimirDanfe() throws UnicoMensagemUsuarioException {

        List<NotaFiscal> notasFiscais = new ArrayList<>();
        if (getTablePanel().getGridControler().isUsarCheckbox()) {
            List<Long> listaIds = getTablePanel().getIdsSelecionados("");
            for (Long id : listaIds) {
                notasFiscais.add(NotaFiscalCommonRN.getInstance().buscarPorId(id));
            }
        }
        if (Util.listNullOrEmpty(notasFiscais)) {
            // Fallback to the cursor row; with no usable row getNotaFiscalSelecionada throws a
            // user message, so the split below never starts from an empty list.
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
        // Example: one authorised NF-e plus one NFS-e fills both lists and stops here, so nothing
        // at all is printed.
        if (!Util.listNullOrEmpty(listaDanfe) && !Util.listNullOrEmpty(listaNfse)) {
            throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""));
        }
        if (!Util.listNullOrEmpty(listaDanfe)) {
            ImprimirDANFE.getInstance().imprimir(listaDanfe);
        } else if (!Util.listNullOrEmpty(listaNfse)) {
            for (NotaFiscal notaFiscal : listaNfse) {
                Long idNotaFiscal = notaFiscal.getId();
                // One call per NFS-e with screen output, so ten selected NFS-e notes make ten
                // separate print calls.
                NfseManagerView.getInstance().imprimirNFSe(Contexto.getInstance().getSessao(), idNotaFiscal, TipoSaidaImpressaoNfse.TELA);
            }
        }
    }

    /**
     * @return Returns the btnPreVisualizarDanfe.
     */
    public UnicoMenuItem getBtnPreVisualizarDanfe() {
        // Guarded like the status update: only an emitted NF-e reaches preVisualizarDanfe, and
        // anything else gets a warning.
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

    /**
     * Reloads the cursor note by id and previews its DANFE for the current session; ticked rows
     * are ignored.
     */
    private void preVisualizarDanfe() throws UnicoMensagemUsuarioException {
        if (isLinhaSelecionada() && isNfe()) {
            Long idNotafiscalSelecionada = getIDNotafiscalSelecionada();
            NotaFiscal nf = NotaFiscalRN.getInstance().buscarPorId(idNotafiscalSelecionada);
            ImprimirDANFE.getInstance().preVisualizar(nf, Contexto.getInstance().getSessao());
        }
    }

    /**
     * Errors from inutilizarNumeracao, including the refusals for the wrong model, emission type
     * or status, are shown through UnicoTratamentoExcecao.
     */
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
    /**
     * Title passed to every child transaction built by criaTransacaoFilha, taken from the
     * direction's view title in the constructor.
     */
    private final String tituloTransacao;
    /**
     * Footer label filled once by getAmbienteNFe during construction; it does not follow later
     * changes to the branch parameters.
     */
    private JLabel lbAmbienteNfe;
    /**
     * Bold footer label, created hidden.
     */
    private JLabel lbStatusServicoNFe;

    /**
     * Raised by incluir just before super.incluir and lowered after it returns normally; while
     * raised, criaTransacaoFilha skips the transfer lookup, which would otherwise inspect whatever
     * row happens to be selected.
     */
    private boolean incluir;
    /**
     * Session user cached on the first getUsuario call and reused by the client-access filters.
     */
    private Usuario usuario;
    /**
     * When ticked, the item subgrid is shown and reloaded on each row change by the selection
     * listener in configurarTable.
     */
    private UnicoCheckBox checkListarItens;

    private UnicoButton btnImportar;
    private UnicoButton btnTransmitir;

    /**
     * Each menu-item field below is assigned only inside its own getter, so other code should call
     * the getter rather than read the field, which stays null until that getter first runs.
     */
    private UnicoMenuItem btnObservacoesFiscais;
    private UnicoMenuItem btnCartaCorrecao;
    private UnicoMenuItem btnImpressaoCartaCorrecao;
    private UnicoMenuItem btnImprimirDanfe;
    private UnicoMenuItem btnPreVisualizarDanfe;
    private UnicoMenuItem btnAtualizarStatus;
    private UnicoMenuItem btnInutilizarNumeracao;
    private UnicoMenuItem btnInutilizarNumeracaoNfse;
    private UnicoMenuItem btnConsultarInutilizacoes;
    private UnicoMenuItem btnConsultarNfe;
    private UnicoMenuItem btnValidarXmlNfe;
    private UnicoMenuItem btnEnviarEmailSelecao;
    private UnicoMenuItem btnEnviarEmailNfe;
    private UnicoMenuItem btnEnviarEmailNfse;
    private UnicoMenuItem btnEnviarWhatsApp;
    private UnicoMenuItem btnSalvarXml;
    private UnicoMenuItem btnSalvarXmlNfse;
    private UnicoMenuItem btnConsultarDocumentosDestinados;
    private UnicoMenuItem btnConhecimentosRelacionados;

    private UnicoMenuItem btnAtualizaStatusNfse;
    private UnicoMenuItem btnImprimirNfse;
    private UnicoMenuItem btnImportarRetornoNfse;
    private UnicoMenuItem btnRetransmitirNfse;

    private UnicoMenuItem btnImportarAIDFs;
    private UnicoMenuItem btnRastreabilidade;
    private UnicoMenuItem btnDevolucao;
    private UnicoMenuItem btnEntregaRetirada;
    private UnicoMenuItem btnDevolucaoCompleta;
    private UnicoMenuItem btnTransferencia;
    private UnicoMenuItem btnPrecificarNota;
    private UnicoMenuItem btnTransmitirEpec;
    private UnicoMenuItem btnAcertoConsignacao;
    private UnicoMenuItem btnGestaoCustoPreco;

	/**
	 * Starts a consignment settlement for the ticked notes. NotaFiscalRN returns a non-empty
	 * message when the selection has problems; the user may still proceed by answering 0, and any
	 * other answer stops. The settlement opens as a document and the grid is refreshed when that
	 * document closes, so the list is re-read after the user finishes there.
	 */
	public UnicoMenuItem getBtnAcertoConsignacao()
	{
		if (btnAcertoConsignacao == null)
		{
			btnAcertoConsignacao = new UnicoMenuItem(StringDecoder.decode(""));

			btnAcertoConsignacao.setNomeAcao(StringDecoder.decode(""));
			btnAcertoConsignacao.setText(StringDecoder.decode(""));

			btnAcertoConsignacao.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.GRAVAR));

			btnAcertoConsignacao.addActionListener(evento ->
			{

				try
				{
					// Only checkbox ids are used, never the cursor row; the list goes to the
					// validator and to the settlement window exactly as returned.
					List<Long> listaIdsSelecionados = getTablePanel().getIdsSelecionados("");

					String mensagem;

					if (!Util.stringNullOrEmpty(mensagem =
							NotaFiscalRN.getInstance().validarNotasParaAcertoConsignacao(listaIdsSelecionados)))
					{
						int numeroOpcaoEscolhida =
								MensagemSistema.showMensagemPerguntaYESNO(StringDecoder.decode(""),
										StringDecoder.decode("") + mensagem + StringDecoder.decode(""));

						// Any answer other than 0 leaves without opening the settlement; 0 is the
						// value this class treats as confirmation in every YES/NO and OK/CANCEL
						// question.
						if (numeroOpcaoEscolhida != 0)
						{
							return;
						}
					}

					// The wait cursor is set before building the settlement window and reset both
					// after it opens and in the catch branch.
					this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

					ConsignacaoEntradaTransacao notaFiscalTransacao = new ConsignacaoEntradaTransacao(
							getId(), StringDecoder.decode(""), listaIdsSelecionados);

					TrabalharComFrame.addDocument(
							notaFiscalTransacao).addDocumentComponentListener(
							new DocumentComponentAdapter()
							{

								@Override
								public void documentComponentClosed(
										DocumentComponentEvent evento)
								{

									atualizaTabela();
								}
							});

					this.setCursor(Cursor.getDefaultCursor());

				}
				catch (UnicoMensagemUsuarioException e)
				{
					this.setCursor(Cursor.getDefaultCursor());
					UnicoTratamentoExcecao.tratarErro(e);
				}

			});
		}

		return btnAcertoConsignacao;
	}

	/**
	 * Built only when getBtnMenuOutrasOpcoes adds it, that is on entry windows with
	 * GESTAO_CUSTO_PRECO. Building it also binds F9 to the same action; the constructor calls
	 * getBtnTransmitir, which binds F9 when visible, before it calls getBtnMenuOutrasOpcoes.
	 */
	public UnicoMenuItem getBtnGestaoCustoPreco()
	{
		if (btnGestaoCustoPreco == null)
		{
			btnGestaoCustoPreco = new UnicoMenuItem(StringDecoder.decode(""));

			btnGestaoCustoPreco.setNomeAcao(StringDecoder.decode(""));
			btnGestaoCustoPreco.setText(StringDecoder.decode(""));

			btnGestaoCustoPreco.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.CALCULA_PRECO_VENDA));

			configuraTeclaAtalho(KeyEvent.VK_F9, evento -> chamarJanelaGestaoCustoPreco());
			
			//adiciona acao ao botao
			btnGestaoCustoPreco.addActionListener(evento -> 
			{
				chamarJanelaGestaoCustoPreco();
			});

		}

		return btnGestaoCustoPreco;
	}

	/**
	 * Does nothing, without a message, when no note is found for the row or the note is not of
	 * third-party emission; only third-party notes open the cost and price window.
	 */
	private void chamarJanelaGestaoCustoPreco()
	{
		//se não tem nota fiscal selecionada retorna
		NotaFiscal notaFiscalSelecionada = NotaFiscalRN.getInstance().buscarPorId(getIDNotafiscalSelecionada());
		if(notaFiscalSelecionada == null)
		{
			return;
		}
		
		if(!notaFiscalSelecionada.isEmissaoTerceiros())
		{
			return;
		}
		
		try
		{
			TrabalharComFrame.addDocument(new GestaoCustoPrecoJanela(notaFiscalSelecionada.getId()));
		}
		catch(UnicoMensagemUsuarioException e1)
		{
			UnicoTratamentoExcecao.tratarErro(e1);
		}
		
	}

	/**
	 * Runs the partial return flow under a wait cursor, which is reset on the normal path and in
	 * the catch branch.
	 */
	public UnicoMenuItem getBtnDevolucao()
	{
		if (btnDevolucao == null)
		{

			btnDevolucao = new UnicoMenuItem(StringDecoder.decode(""));
			btnDevolucao.setNomeAcao(StringDecoder.decode(""));
			btnDevolucao.setText(StringDecoder.decode(""));

			btnDevolucao.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.EXPORTAR));

			btnDevolucao.addActionListener(evento ->
			{

				try
				{
					NotaFiscalWW2.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

					chamarJanelaDevolucaoParcial();

					this.setCursor(Cursor.getDefaultCursor());

				}
				catch (UnicoMensagemUsuarioException e)
				{
					this.setCursor(Cursor.getDefaultCursor());
					UnicoTratamentoExcecao.tratarErro(e);
				}

			});

		}

		return btnDevolucao;
	}

	/**
	 * Changes delivery or pickup data of the cursor note. Item rules in NotaFiscalItemRN may
	 * refuse with a user message; linked transfer notes only produce a warning and the window
	 * still opens. The wait cursor is reset on the early return for an empty id, after the window
	 * closes, and after an error.
	 */
	public UnicoMenuItem getBtnEntregaRetirada()
			{
				if (btnEntregaRetirada == null)
				{
					btnEntregaRetirada = new UnicoMenuItem(StringDecoder.decode(""));
					btnEntregaRetirada.setNomeAcao(StringDecoder.decode(""));
					btnEntregaRetirada.setText(StringDecoder.decode(""));

					btnEntregaRetirada.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.ALTERAR));

					btnEntregaRetirada.addActionListener(eventoBtn ->
					{

						this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

						Long idNotafiscalSelecionada = getIDNotafiscalSelecionada();

						if (Util.longNullOuZero(idNotafiscalSelecionada))
						{

							this.setCursor(Cursor.getDefaultCursor());
							return;
						}

						try
						{

							NotaFiscalItemRN.getInstance().verificaPermiteAlterarEntregaRetirada(idNotafiscalSelecionada);

							String mensagemNotasTransferência = NotaFiscalRN.getInstance()
									.verificaNotasTransferenciaVinculadas(idNotafiscalSelecionada);

							if (!Util.stringNullOrEmpty(mensagemNotasTransferência))
							{
								MensagemSistema.showMensagemAtencao(
										StringDecoder.decode(""),
										mensagemNotasTransferência
				);
							}

							new JanelaEntregaRetirada(idNotafiscalSelecionada).setVisible(true);

						}
						catch (UnicoMensagemUsuarioException ex1)
						{
							UnicoTratamentoExcecao
									.tratarErro(ex1);
						}

						this.setCursor(Cursor.getDefaultCursor());

					});

				}

				return btnEntregaRetirada;
			}

			/**
			 * Returns every item of the selected notes without an item window; see
			 * gerarDevolucaoCompleta.
			 */
			public UnicoMenuItem getBtnDevolucaoCompleta()
			{
				if (btnDevolucaoCompleta == null)
				{

					btnDevolucaoCompleta = new UnicoMenuItem(StringDecoder.decode(""));
					btnDevolucaoCompleta.setNomeAcao(StringDecoder.decode(""));
					btnDevolucaoCompleta.setText(StringDecoder.decode(""));

					btnDevolucaoCompleta.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.EXPORTAR));

					btnDevolucaoCompleta.addActionListener(evento ->
					{

						try
						{

							this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

							gerarDevolucaoCompleta();

							this.setCursor(Cursor.getDefaultCursor());

						}
						catch (UnicoMensagemUsuarioException e)
						{
							this.setCursor(Cursor.getDefaultCursor());
							UnicoTratamentoExcecao.tratarErro(e);
						}

					});

				}


				return btnDevolucaoCompleta;
			}

			/**
			 * Added only on entry windows with NOTAS_AUTOMATICAS under an Enterprise licence; runs
			 * chamarJanelaTransferencia under a wait cursor.
			 */
			public UnicoMenuItem getBtnTransferencia()
			{

				if (btnTransferencia == null)
				{
					btnTransferencia = new UnicoMenuItem(StringDecoder.decode(""));
					btnTransferencia.setNomeAcao(StringDecoder.decode(""));
					btnTransferencia.setText(StringDecoder.decode(""));

					btnTransferencia.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.EXPORTAR));

					btnTransferencia.addActionListener(eventoBotao ->
					{

						try
						{

							this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

							chamarJanelaTransferencia();

							this.setCursor(Cursor.getDefaultCursor());

						}
						catch (UnicoMensagemUsuarioException e)
						{
							this.setCursor(Cursor.getDefaultCursor());
							UnicoTratamentoExcecao.tratarErro(e);
						}

					});

				}
				return btnTransferencia;
			}

			/**
			 * Gera a nota fiscal de transferencia a partir das notas selecionadas.
			 *
			 * @throws UnicoMensagemUsuarioException
			 */
			private void chamarJanelaTransferencia() throws UnicoMensagemUsuarioException
			{
				//busca ids de nota fiscal selecionada para transferencia/devolucao
				List<Long> listaIdsNotaFiscalSelecionada = buscarLinhasSelecionadasParaDevolucao();

				if (Util.listNullOrEmpty(listaIdsNotaFiscalSelecionada))
				{
					return;
				}

				//verifica se alguma nota fiscal selecionada não é eletronica e dispara mensagem avisando que não pode
				for (Long idNota : listaIdsNotaFiscalSelecionada)
				{

					// Every selected note must be an NF-e, tested by comparing its series with the
					// NF-e model id; an id that no longer finds a note is passed over here instead
					// of stopping the flow.
					NotaFiscal notaFiscalSelecionada = NotaFiscalRN.getInstance()
							                                   .buscarPorId(idNota);

					if (notaFiscalSelecionada != null
							    && !ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId()
									        .equals(notaFiscalSelecionada.getSerie()))
					{
						throw new UnicoMensagemUsuarioException(
								StringDecoder.decode(""),
								StringDecoder.decode("")
						);
					}

				}

				//abre janela de seleção de itens da transferencia
				JanelaEscolhaItensNotaFiscalTransferencia janelaEscolhaItensNotaFiscal = new JanelaEscolhaItensNotaFiscalTransferencia(
						listaIdsNotaFiscalSelecionada);

				// The result is read as soon as setVisible returns; if isOk is false nothing is
				// generated and no message is shown.
				janelaEscolhaItensNotaFiscal.setVisible(true);

				if (janelaEscolhaItensNotaFiscal.isOk())
				{
					//gera automaticamente a nota fiscal de transferencia
					NotaFiscal notaFiscalCadastroTransacao =
							new GeradorNotaFiscalAutomaticaXML(
									TipoGeracaoAutomaticaNotaFiscal.TRANSFERENCIA_AUTOMATICA,
									Contexto.getInstance().getSessao(),
									listaIdsNotaFiscalSelecionada,
									janelaEscolhaItensNotaFiscal.getMapItensSelecionados(),
									janelaEscolhaItensNotaFiscal.getComboOperacaoFiscal().getValorLong(),
									janelaEscolhaItensNotaFiscal.getComboNaturezaOperacao().getValorLong(),
									janelaEscolhaItensNotaFiscal.getEditFilial().getValor(),
									true,
									true,
									true
						).getNotaFiscalGerada();

					if (notaFiscalCadastroTransacao != null)
					{
						// The child is built as an exit transaction with the transfer flag true,
						// MEI false and no financial transaction, then given mode 0, shown and
						// unbound before criaNotaFiscal loads the generated note, the same order
						// gerarDevolucao follows.
						NotaFiscalTransacao2 notaFiscalTransacao = new NotaFiscalTransacao2(
								getId(),
								StringDecoder.decode(""),
								TipoNotaFiscal.SAIDA, true, false, null);

						notaFiscalTransacao.setModo(0);

						notaFiscalTransacao.eventoExibirTransacao();
						notaFiscalTransacao.setIdBinding(null);
						notaFiscalTransacao.getFormPanel().eventoMostraFormPanel(notaFiscalTransacao);
						notaFiscalTransacao.criaNotaFiscal(
								notaFiscalCadastroTransacao,
								notaFiscalCadastroTransacao.getOrigemPrincipal(),
								null,
								null
					);

						//adicionar as origens na tela
						notaFiscalCadastroTransacao.getMapOrigens().forEach(notaFiscalTransacao::addOrigem);

						//só abre tela da transação da transferencia se houver itens
						if (!Util.listNullOrEmpty(notaFiscalCadastroTransacao.getNotaFiscalItens()))
						{

							NotaFiscalTransacao2.validaImportacao(notaFiscalTransacao, 2);
							notaFiscalTransacao.setTransferencia(true);

							TrabalharComFrame.addDocument(notaFiscalTransacao);
						}
					}

				}

			}

			/**
			 * Opens pricing for the cursor note; when the row id is null nothing happens.
			 */
			public UnicoMenuItem getBtnPrecificarNota()
			{
				if (btnPrecificarNota == null)
				{

					btnPrecificarNota = new UnicoMenuItem(StringDecoder.decode(""));
					btnPrecificarNota.setNomeAcao(StringDecoder.decode(""));
					btnPrecificarNota.setText(StringDecoder.decode(""));

					btnPrecificarNota.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.FATURAR));

					btnPrecificarNota.addActionListener(evento ->
					{
						try
						{
							if (getIDNotafiscalSelecionada() == null)
							{
								return;
							}

							PrecificacaoView precificacaoView = new PrecificacaoView(getIDNotafiscalSelecionada());

							TrabalharComFrame.addDocument(precificacaoView);

						}
						catch (UnicoMensagemUsuarioException exception)
						{
							UnicoTratamentoExcecao.tratarErro(exception);
						}

					});
				}

				return btnPrecificarNota;
			}

			/**
			 * @return the btnTransmitirEpec
			 */
			public UnicoMenuItem getBtnTransmitirEpec()
			{

				if (btnTransmitirEpec == null)
				{

					btnTransmitirEpec = new UnicoMenuItem(StringDecoder.decode(""));
					btnTransmitirEpec.setNomeAcao(StringDecoder.decode(""));
					btnTransmitirEpec.setText(StringDecoder.decode(""));

					btnTransmitirEpec.addActionListener(evento ->
					{

						// EPEC transmission needs a selected row, a found note that NotaFiscalRN
						// allows for EPEC, and an answer of 0 to a question that includes the note
						// number. JanelaProcessoNFE3 is run with mode code 5 here, against 2 for
						// status update and 1 for cancellation elsewhere in this class, and the
						// grid is refreshed afterwards.
						if (isLinhaSelecionada())
						{

							//recupera o id da notafiscal
							Long idNotafiscal = getIDNotafiscalSelecionada();

							//recupera a notafiscal original
							NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(idNotafiscal);

							if (notaFiscal != null
									    && NotaFiscalRN.getInstance().permiteTransmissaoEpec(notaFiscal))
							{
								int opcao = MensagemSistema.showMensagemPerguntaYESNO(
										StringDecoder.decode(""),
										StringDecoder.decode("")
												           + notaFiscal.getNumeroNotaFiscal() + StringDecoder.decode("")
						);
								if (opcao == 0)
								{
									//instancia a janela com o metodo construtor
									JanelaProcessoNFE3 janela = new JanelaProcessoNFE3(notaFiscal, 5);
									janela.doProcesso();
									janela.setVisible(true);

									atualizaTabela();
								}
							}

						}
					});
				}
				return btnTransmitirEpec;
			}

			/**
			 * Retorna os ids das notas marcadas na grid ou, sem marcação, o id da linha selecionada.
			 *
			 * @return ids das notas fiscais selecionadas
			 * @throws UnicoMensagemUsuarioException se nenhuma nota estiver selecionada
			 */
			private List<Long> buscarLinhasSelecionadasParaDevolucao() throws UnicoMensagemUsuarioException
			{
				// Starts null so the empty check below covers both a grid without the checkbox
				// column and a checkbox grid with no ticks.
				List<Long> listaIdsSelecionados = null;

				// pega as linhas da grid
				if (getTablePanel().getGridControler().isUsarCheckbox())
				{
					listaIdsSelecionados = getTablePanel().getIdsSelecionados("");
				}

				//se não tem linhas da grid selecionada = devolução clicada pelo botão
				if (Util.listNullOrEmpty(listaIdsSelecionados))
				{
					//busca o id que está selecionado na linha
					listaIdsSelecionados = new ArrayList<>();

					// Example: no ticks and the cursor on note 12 give [12]; no ticks and a null
					// or 0 row id raise the user message, so callers never receive an empty list.
					if (!Util.longNullOuZero(getIDNotafiscalSelecionada()))
					{
						listaIdsSelecionados.add(getIDNotafiscalSelecionada());
					}
					else
					{
						throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
					}

				}

				return listaIdsSelecionados;
			}

			/**
			 * Full return: the item map comes from the same NotaFiscalItemRN builder named for
			 * partial returns, but goes straight to gerarDevolucao with freight, insurance and
			 * other expenses all returned. The NF-e and same-value checks done in
			 * chamarJanelaDevolucaoParcial are not run on this path.
			 */
			private void gerarDevolucaoCompleta() throws UnicoMensagemUsuarioException
			{
				//busca linhas selecionadas
				List<Long> listaIdsNotaFiscalSelecionados = buscarLinhasSelecionadasParaDevolucao();

				if (Util.listNullOrEmpty(listaIdsNotaFiscalSelecionados))
				{
					return;
				}

				//busca mapa de notas com itens e gera a devolucao
				gerarDevolucao(
						NotaFiscalItemRN.getInstance().gerarMapParaDevolucaoParcial(listaIdsNotaFiscalSelecionados),
						listaIdsNotaFiscalSelecionados, true, true, true);

			}
    /**
     * Split button for NF-e actions; getBtnMenuNFe decides its items from licence and module flags
     * read on its first call.
     */
    private UnicoSplitButton btnMenuNFe;

	/**
	 * Reuses imprimirDanfe, so NFS-e notes are printed one by one to the screen and a selection
	 * mixing them with NF-e notes is refused.
	 */
	public UnicoMenuItem getBtnImprimirNfse() {

		if (btnImprimirNfse == null) {
			btnImprimirNfse = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey(""));

			btnImprimirNfse.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));

			btnImprimirNfse.addActionListener(evento -> {
				try {
					imprimirDanfe();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnImprimirNfse;
	}

	/**
	 * The information message follows any normal return of importarRetornoNfse, including one
	 * where the user cancelled the file chooser.
	 */
	public UnicoMenuItem getBtnImportarRetornoNfse() {

		if (btnImportarRetornoNfse == null) {
			btnImportarRetornoNfse = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey(""));

			btnImportarRetornoNfse.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));

			btnImportarRetornoNfse.addActionListener(evento -> {
				try {
					importarRetornoNfse();
					atualizaTabela();
					MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), 
							XorStringDecoderA.decryptWithFixedKey(""));
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnImportarRetornoNfse;
	}

	/**
	 * Shows errors from the import through UnicoTratamentoExcecao.
	 */
	public UnicoMenuItem getBtnImportarAIDFs() {

		if (btnImportarAIDFs == null) {
			btnImportarAIDFs = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey(""));

			btnImportarAIDFs.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));

			btnImportarAIDFs.addActionListener(evento -> {
				try {
					importarAIDFs();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnImportarAIDFs;
	}

	/**
	 * Returns silently without an NFS-e licence; otherwise transmits the selection with regerarXml
	 * true, the only call that passes true.
	 */
	public UnicoMenuItem getBtnRetransmitirNfse() {

		if (btnRetransmitirNfse == null) {
			btnRetransmitirNfse = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey(""));

			btnRetransmitirNfse.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));

			btnRetransmitirNfse.addActionListener(evento -> {
				try {
					if (!LicencaManager.getInstance().isNfse()) {
						return;
					}
					transmitirNFSeUnico(true);
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnRetransmitirNfse;
	}

	/**
	 * Lets the user choose several files with a single extension filter and the all-files option
	 * removed. The chosen files go as an array to JanelaProcessoNfseUnico, whose process runs
	 * before its window is shown, and the grid is refreshed only when the user approved a choice.
	 */
	private void importarRetornoNfse() throws UnicoMensagemUsuarioException {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter(
				XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		chooser.setMultiSelectionEnabled(true);
		chooser.setAcceptAllFileFilterUsed(false);
		int retorno = chooser.showOpenDialog(null);
		if (retorno == JFileChooser.APPROVE_OPTION) {
			File[] arquivosSelecionados = chooser.getSelectedFiles();
			JanelaProcessoNfseUnico processoNfseUnico = new JanelaProcessoNfseUnico(arquivosSelecionados);
			processoNfseUnico.doProcesso();
			processoNfseUnico.setVisible(true);
			atualizaTabela();
		}
	}

	/**
	 * Single file, no filter; the same process window is built from one File instead of an array,
	 * and the grid refreshes only on approval.
	 */
	private void importarAIDFs() throws UnicoMensagemUsuarioException {
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(false);
		int retorno = chooser.showOpenDialog(null);
		if (retorno == JFileChooser.APPROVE_OPTION) {
			File arquivoSelecionado = chooser.getSelectedFile();
			JanelaProcessoNfseUnico processoNfseUnico = new JanelaProcessoNfseUnico(arquivoSelecionado);
			processoNfseUnico.doProcesso();
			processoNfseUnico.setVisible(true);
			atualizaTabela();
		}
	}

	/**
	 * Hands the selection to atualizarStatusNfse, which uses ticked ids before the cursor row.
	 */
	public UnicoMenuItem getBtnAtualizaStatusNfse() {

		if (btnAtualizaStatusNfse == null) {
			btnAtualizaStatusNfse = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey(""));

			btnAtualizaStatusNfse.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));

			btnAtualizaStatusNfse.addActionListener(evento -> {
				try {
					atualizarStatusNfse();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}

			});
		}

		return btnAtualizaStatusNfse;
	}

	/**
	 * Fills the NF-e menu in a fixed order. Send by selection appears only with its functionality;
	 * the destined-documents query only when isNfeGestao is false for the branch CNPJ; related
	 * transport documents only on entry windows with the transport-entry module. Flags are read
	 * once, so changing them later does not rebuild an open window's menu.
	 */
	public UnicoSplitButton getBtnMenuNFe() {

		if (this.btnMenuNFe == null) {
			this.btnMenuNFe = new UnicoSplitButton(XorStringDecoderA.decryptWithFixedKey(""));
			this.btnMenuNFe.setToolTipText(XorStringDecoderA.decryptWithFixedKey(""));
			this.btnMenuNFe.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.INCLUIR));

			this.btnMenuNFe.add(getBtnCartaCorrecao());
			this.btnMenuNFe.add(getBtnImpressaoCartaCorrecao());
			this.btnMenuNFe.add(getBtnImprimirDanfe());
			this.btnMenuNFe.add(getBtnPreVisualizarDanfe());
			this.btnMenuNFe.add(getBtnAtualizarStatus());
			this.btnMenuNFe.add(getBtnInutilizarNumeracao());
			this.btnMenuNFe.add(getBtnConsultarInutilizacoes());
			this.btnMenuNFe.add(getBtnConsultarNfe());
			this.btnMenuNFe.add(getBtnTransmitirEpec());
			this.btnMenuNFe.add(getBtnValidarXmlNfe());
			
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ENVIO_NFES_POR_SELECAO)) {
				this.btnMenuNFe.add(getBtnEnviarEmailSelecao());
			}
			
			this.btnMenuNFe.add(getBtnEnviarEmailNfe());
			this.btnMenuNFe.add(getBtnEnviarWhatsApp());
			this.btnMenuNFe.add(getBtnSalvarXml());
			
			if (!LicencaManager.getInstance().isNfeGestao(Contexto.getInstance().getFilial().getCnpj())) {
				this.btnMenuNFe.add(getBtnConsultarDocumentosDestinados());
			}
			
			if (ModuloManager.getInstance().isAtivo(Modulo.CONHECIMENTO_TRANSPORTE_ENTRADA) && isNotaEntrada()) {
				this.btnMenuNFe.add(getBtnConhecimentosRelacionados());
			}
			// Visible unless the window is entry and the licence is Start, the same rule used for
			// the transmit button, the import button and the print button.
			this.btnMenuNFe.setVisible(!isNotaEntrada() || !LicencaManager.getInstance().isStart());
		}

		return this.btnMenuNFe;
	}

	/**
	 * Runs buscarConhecimentosRelacionados only when a row is selected; otherwise a click does
	 * nothing.
	 */
	public UnicoMenuItem getBtnConhecimentosRelacionados() {

		if (this.btnConhecimentosRelacionados == null) {
			this.btnConhecimentosRelacionados = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey(""));

			this.btnConhecimentosRelacionados.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));

			this.btnConhecimentosRelacionados.addActionListener(evento -> {
				if (isLinhaSelecionada()) {
					try {
						buscarConhecimentosRelacionados();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}

		return this.btnConhecimentosRelacionados;
	}

	/**
	 * Copies the note's id, emission date, model, series, counterpart id and name, number and
	 * total into a new ConhecimentoEntradaNota and opens the transport document list with it,
	 * titled with the note number appended to a prefix.
	 */
	private void buscarConhecimentosRelacionados() throws UnicoMensagemUsuarioException {
		NotaFiscal notaFiscal = getNotaFiscalSelecionada();
		ConhecimentoEntradaNota cte = new ConhecimentoEntradaNota();
		cte.setIdNotaFiscal(notaFiscal.getId());
		cte.setEmissaoEntrada(notaFiscal.getEmissao());
		cte.setModelo(notaFiscal.getModelo());
		cte.setSerie(notaFiscal.getSerie());
		cte.setIdClienteFornecedor(notaFiscal.getIdEntidade());
		cte.setNomeClienteFornecedor(notaFiscal.getRazaoSocial());
		cte.setNumeroNotaFiscal(notaFiscal.getNumeroNotaFiscal());
		cte.setValor(notaFiscal.getValorTotalNota());
		TrabalharComFrame.addDocument(new ConhecimentoTransporteWW(XorStringDecoderA.decryptWithFixedKey("") + notaFiscal.getNumeroNotaFiscal(),
				cte));
	}

	/**
	 * Opens the destined-documents query with this window's id; no row needs to be selected.
	 */
	public UnicoMenuItem getBtnConsultarDocumentosDestinados() {

		if (this.btnConsultarDocumentosDestinados == null) {
			this.btnConsultarDocumentosDestinados = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey(""));

			this.btnConsultarDocumentosDestinados.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));

			this.btnConsultarDocumentosDestinados.addActionListener(evento -> {
				try {
					TrabalharComFrame.addDocument(new ConsultaDocumentosDestinadosWW(getId()));
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}

		return this.btnConsultarDocumentosDestinados;
	}

	/**
	 * Saves XML through salvarXmlNfeEmDisco; any refusal from validarSePermiteSalvarXmlEmDisco is
	 * shown through UnicoTratamentoExcecao.
	 */
	public UnicoMenuItem getBtnSalvarXml() {

		if (this.btnSalvarXml == null) {
			this.btnSalvarXml = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey(""));

			this.btnSalvarXml.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));

			this.btnSalvarXml.addActionListener(evento -> {
				try {
					salvarXmlNfeEmDisco();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}

		return this.btnSalvarXml;
	}

	/**
	 * Separate instance for the NFS-e menu, wired to the same save routine as the NF-e item; that
	 * routine tells NF-e and NFS-e apart note by note.
	 */
	public UnicoMenuItem getBtnSalvarXmlNfse() {

		if (this.btnSalvarXmlNfse == null) {
			this.btnSalvarXmlNfse = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey(""));

			this.btnSalvarXmlNfse.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));

			this.btnSalvarXmlNfse.addActionListener(evento -> {
				try {
					salvarXmlNfeEmDisco();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}

		return this.btnSalvarXmlNfse;
	}

	/**
	 * Collects the XML of the selected notes into a name-to-stream map and writes them with one
	 * call. With an authorised XML it adds that file, the cancellation XML when present and one
	 * file per authorised correction letter; without it, the original XML named by access key;
	 * with neither, a warning and the next note. A refusal from validarSePermiteSalvarXmlEmDisco
	 * aborts the whole batch, so notes already collected are not written either.
	 */
	private void salvarXmlNfeEmDisco() throws UnicoMensagemUsuarioException {
		
		List<Long> ids = null;
		
		if (this.getTablePanel().getGridControler().isUsarCheckbox()) {
			ids = this.getTablePanel().getIdsSelecionados("");
		} 
		if (Util.listNullOrEmpty(ids)) {
			// singletonList never returns an empty list, so from here on ids has at least one
			// element, possibly a null id.
			ids = Collections.singletonList(getIDNotafiscalSelecionada());
		}

		NotaFiscal notaFiscal;
		if (!Util.listNullOrEmpty(ids)) {
			Map<String, InputStream> files = new HashMap<String, InputStream>();
			
			// Default folder name for the save; any NFS-e in the batch replaces it, so a mixed
			// batch is saved under the NFS-e folder name.
			String nomeDiretorioPadrao = XorStringDecoderA.decryptWithFixedKey("");
			
			for (Long id : ids) {
				notaFiscal = NotaFiscalCommonRN.getInstance().buscarPorId(id);
				if (notaFiscal != null) {
					NotaFiscalRN.getInstance().validarSePermiteSalvarXmlEmDisco(notaFiscal);
					if (notaFiscal.getArquivoXmlAutorizada() != null) {
						// A note that is neither NF-e nor NFS-e keeps both values empty, so its
						// file name is only the fixed parts; two such notes produce the same key
						// and the HashMap keeps only the later stream.
						String tipoDoc = "";
						String identificador = "";
						if (ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId().equals(notaFiscal.getSerie())) {
							tipoDoc = XorStringDecoderA.decryptWithFixedKey("");
							identificador = notaFiscal.getChaveNfe();
						}else if (NotaFiscalRN.getInstance().isNfse(notaFiscal)) {
							tipoDoc=	XorStringDecoderA.decryptWithFixedKey("");
							// NFS-e files are named by getNumeroNfse, or by getNumeroNotaFiscal
							// when that is null or empty.
							identificador = (Util.stringNullOrEmpty(notaFiscal.getNumeroNfse())) ? notaFiscal.getNumeroNotaFiscal() : notaFiscal.getNumeroNfse();
							nomeDiretorioPadrao = XorStringDecoderA.decryptWithFixedKey("");
						}
						files.put(XorStringDecoderA.decryptWithFixedKey("") + identificador
								+ tipoDoc + XorStringDecoderA.decryptWithFixedKey(""),
								new ByteArrayInputStream(notaFiscal.getArquivoXmlAutorizada()));
						// Adiciona o XML de cancelamento
						if (notaFiscal.getArquivoXmlCancelada() != null) {
							files.put(XorStringDecoderA.decryptWithFixedKey("")
									+ identificador + tipoDoc + XorStringDecoderA.decryptWithFixedKey(""),
									new ByteArrayInputStream(notaFiscal.getArquivoXmlCancelada()));
						}
						List<CartaCorrecao> lista = CartaCorrecaoRN.getInstance().buscarListaPorIdNotaFiscal(notaFiscal.getId());
						for (CartaCorrecao carta : lista) {
							// Only authorised correction letters are saved; each letter's sequence
							// goes through Util.zeroEsquerda with width 3 before being put into
							// its file name.
							if (carta.getStatus().equals(StatusCartaCorrecao.AUTORIZADA)) {
								files.put(XorStringDecoderA.decryptWithFixedKey("")
										+ identificador + tipoDoc + XorStringDecoderA.decryptWithFixedKey("")
										+ Util.zeroEsquerda(carta.getSequencia(), 3)
										+ XorStringDecoderA.decryptWithFixedKey(""), new ByteArrayInputStream(carta.getArquivoTransmitido()));
							}
						}
					} else if (notaFiscal.getArquivoXmlNotaOriginal() != null) {
						files.put(XorStringDecoderA.decryptWithFixedKey("") + notaFiscal.getChaveNfe()
								+ XorStringDecoderA.decryptWithFixedKey(""), new ByteArrayInputStream(notaFiscal.getArquivoXmlNotaOriginal()));
					} else {
						MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
								XorStringDecoderA.decryptWithFixedKey("") + notaFiscal.getNumeroNotaFiscal() + XorStringDecoderA.decryptWithFixedKey(""));
					}
				}
			}
			// Nothing is written when every note was skipped or produced a warning.
			if (files.size() > 0) {
				UtilDesktop.salvarInputStreamEmDisco(files, false, nomeDiretorioPadrao);
			}
		} else {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
		}
	}

	/**
	 * Opens the notification window through enviarNotificacao with EMAIL, which has no count
	 * limit.
	 */
	public UnicoMenuItem getBtnEnviarEmailNfe() {

		if (this.btnEnviarEmailNfe == null) {
			this.btnEnviarEmailNfe = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey(""));

			this.btnEnviarEmailNfe.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));

			this.btnEnviarEmailNfe.addActionListener(evento -> {
				try {
					enviarNotificacao(TipoNotificacao.EMAIL);
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}

		return this.btnEnviarEmailNfe;
	}
    /**
     * Split button for NFS-e actions; the selection listener enables it only when the cursor row
     * is an NFS-e.
     */
    private UnicoSplitButton btnMenuNFSe;
    private UnicoSplitButton btnMenuOutrasOpcoes;

    /**
     * Financial transaction of the note being altered, deleted or viewed, copied from the note
     * before the superclass call and passed to the child transaction; incluir sets it back to null
     * so a new note does not carry the previous one's value.
     */
    private Long idTransacaoFinanceira;

    /**
     * Item subgrid placed below the filter in the work area, hidden until the list-items checkbox
     * is ticked.
     */
    private UnicoTablePanel<NotaFiscalItemRN> tableItens;
    private UnicoButton btnVariacoes;
    private UnicoButton btnNumeroSerie;

	/**
	 * Partial return. Each selected note that buscarValoresPorID finds must be an NF-e, and all
	 * must hold the same second looked-up value, compared with the first note's; a mismatch raises
	 * a user message before the item window opens. Ids whose lookup returns an empty map are
	 * passed over by both checks.
	 */
	private void chamarJanelaDevolucaoParcial() throws UnicoMensagemUsuarioException {
		List<Long> linhasIds = buscarLinhasSelecionadasParaDevolucao();
		if (!Util.listNullOrEmpty(linhasIds)) {
			Long idNotaFiscal = null;
			Map<String, Object> mapDados;
			for (Long idLinha : linhasIds) {
				if (!Util.mapNullOrEmpty(mapDados = NotaFiscalRN.getInstance().buscarValoresPorID(
						idLinha,
						XorStringDecoderA.decode(""),
						XorStringDecoderA.decode("")
				))) {
					if (!ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId()
							.equals(mapDados.get(XorStringDecoderA.decode("")))) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode(""));
					}
					if (idNotaFiscal == null) {
						// The first found note's value becomes the reference and must be a Long
						// for the cast. Example: values 3, 3, 4 stop at the third id.
						idNotaFiscal = (Long) mapDados.get(XorStringDecoderA.decode(""));
					} else if (!idNotaFiscal.equals(mapDados.get(XorStringDecoderA.decode("")))) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode(""));
					}
				}
			}
			JanelaEscolhaItensNotaFiscalDevolucao janelaDevolucao = new JanelaEscolhaItensNotaFiscalDevolucao(
					linhasIds);
			janelaDevolucao.setVisible(true);

			// Generation runs only if the user confirmed; the freight, insurance and other-expense
			// choices come from the item window.
			if (janelaDevolucao.isOk()) {
				gerarDevolucao(janelaDevolucao.getMapItensSelecionados(), linhasIds,
						janelaDevolucao.isDevolverFrete(), janelaDevolucao.isDevolverSeguro(),
						janelaDevolucao.isDevolverOutrasDespesas());
			}

		}
	}

	/**
	 * Items whose first BigDecimal value exceeds the second are listed in an information message
	 * only; generation still uses every item. Branch property 372 decides whether a
	 * fiscal-operation window appears first: when set, closing it without confirming generates
	 * nothing; when unset, no operation is passed. A generated note with items opens in a new exit
	 * transaction.
	 */
	private void gerarDevolucao(List<HashMap<String, Object>> itensSelecionados, List<Long> idsNotas,
			boolean isDevolverFrete, boolean isDevolverSeguro, boolean isDevolverOutrasDespesas)
			throws UnicoMensagemUsuarioException {

		// Example: values 5 and 3 compare as 1, above 0, so the item is listed; equal values
		// compare as 0 and are not. A missing or non-BigDecimal value would fail here.
		List<HashMap<String, Object>> itensNegativos =
				itensSelecionados.stream().filter(e -> ((BigDecimal) e.get(XorStringDecoderA.decode("")))
						.compareTo((BigDecimal) e.get(XorStringDecoderA.decode(""))) > 0)
						.collect(Collectors.toList());

		if (!Util.listNullOrEmpty(itensNegativos)) {
			MensagemSistema.showMensagemInformacaoComDescricao(
					XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""),
					itensNegativos.stream()
							.map(e -> e.get(XorStringDecoderA.decode("")) + XorStringDecoderA.decode("")
									+ e.get(XorStringDecoderA.decode("")) + XorStringDecoderA.decode(""))
							.collect(Collectors.joining())
			);
		}
		NotaFiscal nfs = null;
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(
				Contexto.getInstance().getFilial(), 372
		)) {
			JanelaEscolhaOperacaoFiscal janela = new JanelaEscolhaOperacaoFiscal();
			janela.setVisible(true);
			if (janela.isOk()) {
				nfs = new GeradorNotaFiscalAutomaticaXML(TipoGeracaoAutomaticaNotaFiscal.DEVOLUCAO_AUTOMATICA,
						Contexto.getInstance().getSessao(), idsNotas, itensSelecionados,
						janela.getComboOperacaoFiscal().getValorLong(), null, null, isDevolverFrete, isDevolverSeguro,
						isDevolverOutrasDespesas
				).getNotaFiscalGerada();
			}
		} else {
			nfs = new GeradorNotaFiscalAutomaticaXML(TipoGeracaoAutomaticaNotaFiscal.DEVOLUCAO_AUTOMATICA,
					Contexto.getInstance().getSessao(), idsNotas, itensSelecionados, null, null, null, isDevolverFrete,
					isDevolverSeguro, isDevolverOutrasDespesas).getNotaFiscalGerada();
		}
		if (nfs != null) {
			// The return is built as an exit transaction that is neither a transfer nor MEI and
			// has no financial transaction.
			final NotaFiscalTransacao2 nsT = new NotaFiscalTransacao2(
					getId(), XorStringDecoderA.decode(""), TipoNotaFiscal.SAIDA, false, false, null
			);

			nsT.setModo(0);
			nsT.eventoExibirTransacao();
			nsT.getFormPanel().eventoMostraFormPanel(nsT);
			nsT.setIdBinding(null);

			// Loaded with origin type 2 and the origin stored under key 2 of the note's origin
			// map; the same 2 goes to validaImportacao below.
			nsT.criaNotaFiscal(nfs, 2,
					nfs.getMapOrigens().get(2), null);

			if (!Util.listNullOrEmpty(nfs.getNotaFiscalItens())) {
				NotaFiscalTransacao2.validaImportacao(nsT, 2);
				// exibindo a nota
				TrabalharComFrame.addDocument(nsT);
			}
		}
	}

	/**
	 * Lists the traceability records of the cursor note in a window; without a selected row
	 * nothing happens.
	 */
	public UnicoMenuItem getBtnRastreabilidade() {
		if (btnRastreabilidade == null) {
			btnRastreabilidade = new UnicoMenuItem(XorStringDecoderA.decode(""));
			btnRastreabilidade.setToolTipText(XorStringDecoderA.decode(""));
			btnRastreabilidade.setNomeAcao(XorStringDecoderA.decode(""));
			btnRastreabilidade.addActionListener(new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent event) {
					if (isLinhaSelecionada()) {
						JanelaRastreabilidade j = new JanelaRastreabilidade(NotaFiscalRN.getInstance()
								.buscarListaRastreabilidade(getIDNotafiscalSelecionada()));
						j.setVisible(true);
					}
				}
			});

		}
		return btnRastreabilidade;
	}

	/**
	 * Shows, read-only and without stock checks, the variation grid of the item selected in the
	 * subgrid. The quantity passes through intValue, so 2.75 becomes 2. Entry windows also pass
	 * the item's packaging and open the grid in entry mode. Items whose product has no variations
	 * do nothing.
	 */
	public UnicoButton getBtnVariacoes() {
		if (btnVariacoes == null) {
			btnVariacoes = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.VISUALIZAR);

			btnVariacoes.addActionListener(new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent event) {
					if (getTableItens().isLinhaSelecionada()) {
						long longItem = getTableItens().getValorFromLinhaSelecionadaLong("");
						NotaFiscalItem item = NotaFiscalItemRN.getInstance().buscarPorId(longItem);
						if (ProdutoRN.getInstance().buscarPorId(item.getIdProduto()).isPossuiVariacao()) {
							GradeManager p = new GradeManager(item.getIdProduto(), item.getQuantidade().intValue(),
									true, TipoNotaFiscal.ENTRADA.equals(tipoDocumento));
							p.setVerificarEstoque(false);
							if (TipoNotaFiscal.ENTRADA.equals(tipoDocumento)) {
								p.setEmbalagens(null, item.getIdEmbalagem(), true);
							}
							if (item.getVariacoes() != null) {
								p.setVariacoes(item.getVariacoes());
							}
							p.setApenasVisualizar(true);
							p.setVisible(true);
						}
					}
				}
			});
		}
		return btnVariacoes;
	}

	/**
	 * Lists the serial numbers moved by the selected item, found by item id with origin type 2, in
	 * a JanelaNumeroSerie with its edit buttons hidden and its table disabled. Exit windows open
	 * it as an exit movement, others as entry. Rows are added through a cast to DefaultTableModel,
	 * so the window's table must use that model.
	 */
	public UnicoButton getBtnNumeroSerie() {
		if (btnNumeroSerie == null) {
			btnNumeroSerie = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.VISUALIZAR);
			btnNumeroSerie.addActionListener(new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent event) {
					if (getTableItens().isLinhaSelecionada()) {
						long longItem = getTableItens().getValorFromLinhaSelecionadaLong("");
						final NotaFiscalItem item = NotaFiscalItemRN.getInstance().buscarPorId(longItem);
						if (ProdutoRN.getInstance().buscarPorId(item.getIdProduto()).isNumeroSerie()) {
							List<ProdutoNumeroSerie> lista = MovimentoNumeroSerieCommonRN.getInstance()
									.buscarPorIdOrigemTipoOrigem(item.getId(), 2);

							JanelaNumeroSerie j = new JanelaNumeroSerie(
									tipoDocumento.equals(TipoNotaFiscal.SAIDA) ? TipoMovimento.SAIDA
											: TipoMovimento.ENTRADA,
									item.getIdProduto(),
									item.getDescricao()
							);
							j.getBtnExcluir().setVisible(false);
							j.getBtnIncluir().setVisible(false);
							j.getBtnPesquisar().setVisible(false);
							j.getBotaoOk().setVisible(false);
							j.getTable().setEnabled(false);
							j.getTable().removeAll();
							if (!Util.listNullOrEmpty(lista)) {
								for (final ProdutoNumeroSerie pns : lista) {
									((DefaultTableModel) j.getTable().getModel()).addRow(new Object[] {
											pns.getNumeroserie() });
								}
							}

							j.setVisible(true);

						}
					}
				}
			});
		}
		return btnNumeroSerie;
	}

	/**
	 * Ticking shows the subgrid and loads the cursor note's items at once; unticking hides it and
	 * leaves its rows as they were.
	 */
	public UnicoCheckBox getCheckListarItens() {
		if (checkListarItens == null) {
			checkListarItens = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			checkListarItens.setToolTipText(XorStringDecoderA.decode(""));
			checkListarItens.addActionListener(e -> {
				if (checkListarItens.isSelected()) {
					getTableItens().setVisible(true);
					if (NotaFiscalWW2.this.isLinhaSelecionada()) {
						carregarItens();
					}
				} else {
					getTableItens().setVisible(false);
				}
			});
		}
		return checkListarItens;
	}

	/**
	 * Replaces all subgrid conditions with one equality on the cursor note id and refreshes the
	 * subgrid with false; a null id leaves the previous rows in place.
	 */
	private void carregarItens() {
		if (isLinhaSelecionada()) {
			List lc = new ArrayList<>();
			Long id = this.getValorFromLinhaSelecionadaLong("");
			if (id != null) {
				lc.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, id));
				getTableItens().getGridControler().setCondicoes(lc);
				getTableItens().atualizaTabela(false);
			}

		}
	}

	/**
	 * Opens fiscal observations only for a note whose model reports isPermiteC195C197; other
	 * models get an information message. The transaction is always opened with the NF-e model
	 * whatever the note's model, and the item is visible only with the SPED fiscal module.
	 */
	public UnicoMenuItem getBtnObservacoesFiscais() {
		if (btnObservacoesFiscais == null) {
			btnObservacoesFiscais = new UnicoMenuItem(XorStringDecoderA.decode(""));
			btnObservacoesFiscais.setToolTipText(XorStringDecoderA.decode(""));
			btnObservacoesFiscais.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.SPED));
			btnObservacoesFiscais.setNomeAcao(XorStringDecoderA.decode(""));
			btnObservacoesFiscais.addActionListener(e -> {

				if (!isLinhaSelecionada() || Util.longNullOuZero(getIDNotafiscalSelecionada())) {

					MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""));

				} else {

					Long idNf = getIDNotafiscalSelecionada();

					NotaFiscal nf = NotaFiscalRN.getInstance().buscarPorId(idNf);

					if (nf != null) {

						if (EnumUtils.getPorId(ModeloNotaFiscal.class, nf.getSerie()).isPermiteC195C197()) {
							try {
								TrabalharComFrame.addDocument(new NotaFiscalObsLancamentoFiscalTransacao(
										getId(), idNf, ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA)
								);
							} catch (UnicoMensagemUsuarioException ex) {
								UnicoTratamentoExcecao.tratarErro(ex);
							}
						} else {
							MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
									XorStringDecoderA.decode(""));
						}
					}

				}
			});
			btnObservacoesFiscais.setVisible(ModuloManager.getInstance().isAtivo(Modulo.SPED_FISCAL));
		}
		return btnObservacoesFiscais;
	}

	/**
	 * Built from the branch's NFS-e parameters on first call. With the UNICO model and a provider
	 * set, an OFF_LINE provider gets retransmit and import-return items and any other gets e-mail,
	 * while invalidation and AIDF import follow the provider's flags. The national model gets
	 * e-mail only. Save XML is always added; the menu is visible only on exit windows with an
	 * NFS-e licence.
	 */
	public UnicoSplitButton getBtnMenuNFSe() {
		if (btnMenuNFSe == null) {
			btnMenuNFSe = new UnicoSplitButton(XorStringDecoderA.decode(""));
			btnMenuNFSe.setToolTipText(XorStringDecoderA.decode(""));
			btnMenuNFSe.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.INCLUIR));
			btnMenuNFSe.add(getBtnAtualizaStatusNfse());
			btnMenuNFSe.add(getBtnImprimirNfse());
			if (ModeloNfse.UNICO.equals(Contexto.getInstance().getFilial().getParametroNFSE().getModeloNfse())
					&& Contexto.getInstance().getFilial().getParametroNFSE().getProvedorUnicoNfse() != null) {
				if (TipoRetornoProvedorNfse.OFF_LINE
						.equals(Contexto.getInstance().getFilial().getParametroNFSE().getProvedorUnicoNfse().getTipoRetorno())) {
					btnMenuNFSe.add(getBtnRetransmitirNfse());
					btnMenuNFSe.add(getBtnImportarRetornoNfse());
				} else {
					// Envio de emails
					btnMenuNFSe.add(getBtnEnviarEmailNfse());
				}
				// Inutilização de intervalo de nfse
				if (Contexto.getInstance().getFilial().getParametroNFSE().getProvedorUnicoNfse().isPossuiInutilizacao()) {
					btnMenuNFSe.add(getBtnInutilizarNumeracaoNfse());
				}
				if (Contexto.getInstance().getFilial().getParametroNFSE().getProvedorUnicoNfse().isPossuiArquivoAIDF()) {
					btnMenuNFSe.add(getBtnImportarAIDFs());
				}
			} else {
				if (ModeloNfse.NFSE_NACIONAL
						.equals(Contexto.getInstance().getFilial().getParametroNFSE().getModeloNfse())) {
					btnMenuNFSe.add(getBtnEnviarEmailNfse());
				}
			}

			btnMenuNFSe.add(getBtnSalvarXmlNfse());

			btnMenuNFSe.setVisible(!isNotaEntrada() && LicencaManager.getInstance().isNfse());
		}
		return btnMenuNFSe;
	}
    /**
     * Conference menu, added by the constructor only when branch property 907 on exit or 906 on
     * entry is set.
     */
    private ComponenteConferencia botaoMenuConferencia;

    private UnicoEnumComboBox<StatusConferencia> comboConferencia;
    private UnicoEnumComboBox<EnumSimNao> comboPrecoPendente;
    private UnicoEnumComboBox<PendenciaRps> comboPendenciaRps;
    private UnicoEnumComboBox<StatusNotaFiscalConsignacaoEntrada> comboConsignacao;
    /**
     * Date range of the filter; both fields start at today's date, and filtrarPorID overwrites
     * them.
     */
    private UnicoDateField txtDataDe;
    private UnicoDateField txtDataAte;

    /**
     * Builds the filter bar. Filter clears every grid condition and rebuilds them from the filled
     * fields, so conditions added elsewhere, such as by filtrarPorID or filtroDataAtual, are
     * dropped. Optional fields appear only when their module, functionality or property is active,
     * and the finished panel goes to work-area position 0.
     */
    private void createPanelFiltro() {
        txtDataDe = new UnicoDateField(XorStringDecoderA.decode(""));
        txtDataAte = new UnicoDateField(XorStringDecoderA.decode(""));
        comboPrecoPendente = new UnicoEnumComboBox<>(EnumSimNao.class, true, XorStringDecoderA.decode(""));
        comboPendenciaRps = new UnicoEnumComboBox<>(PendenciaRps.class, true, XorStringDecoderA.decode(""));
        comboConsignacao = new UnicoEnumComboBox<>(StatusNotaFiscalConsignacaoEntrada.class, Arrays.asList(StatusNotaFiscalConsignacaoEntrada.PENDENTE, StatusNotaFiscalConsignacaoEntrada.CONCLUIDA), true, XorStringDecoderA.decode(""));

        LocalDate dataAtual = DataHoraFactory.getData();
        txtDataDe.setValor(dataAtual);
        txtDataAte.setValor(dataAtual);

        // Applies a today-only filter at once when branch property 410 is set; the date fields are
        // set to today either way.
        filtroDataAtual(dataAtual);

        UnicoButton btnFiltro = new UnicoButton("", XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
        btnFiltro.addActionListener(evento -> {
            // Conditions are rebuilt from scratch on each click, so pressing Filter twice does not
            // stack the date conditions.
            getTablePanel().getGridControler().limparCondicoes();

            if(txtDataDe.getValor() != null) {
                getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, txtDataDe.getLocalDate()));
            }

            if(txtDataAte.getValor() != null) {
                getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, txtDataAte.getLocalDate()));
            }

            // Automaticamente coloca um filtro para o cliente
            if (isAcessoCliente() && isNotaSaida()
                    && !Util.longNullOuZero(getUsuario().getIdEntidade())) {

                getTablePanel().getGridControler().addReferencia(new Referencia(XorStringDecoderA.decode("")));
                getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, getUsuario().getIdEntidade()));
            }

            if(comboPrecoPendente.getSelectedItem() != null) {
                getTablePanel().getGridControler().addReferencia(new Referencia(XorStringDecoderA.decode("")));
                // Enum combos filter by the enum id converted to int, so the grid column compared
                // must hold that id.
                getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, comboPrecoPendente.getSelectedItem().getId().intValue()));
            }

            if(comboPendenciaRps.getSelectedItem() != null) {
                getTablePanel().getGridControler().addReferencia(new Referencia(XorStringDecoderA.decode("")));
                getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, comboPendenciaRps.getSelectedItem().getId().intValue()));
            }

            if(comboConsignacao.getSelectedItem() != null) {
                getTablePanel().getGridControler().addReferencia(new Referencia(XorStringDecoderA.decode("")));
                getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, comboConsignacao.getSelectedItem().getId().intValue()));
            }

            if(getComboConferencia().getValor() != null) {
                getTablePanel().getGridControler().addReferencia(new Referencia(XorStringDecoderA.decode("")));
                getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, ((StatusConferencia) getComboConferencia().getValor()).getId().intValue()));
            }

            // Applied only on exit windows with the expedition module, where these three combos
            // are added to the form. City and state each add two references and a Caso/Escolha
            // expression whose condition tests a value above 0, and then compare the chosen id
            // against the filter column.
            if(isNotaSaida() && ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)){
                if(!Util.longNullOuZero(getComboCidade().getValorLong())) {
                    getTablePanel().getGridControler().addReferencia(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
                    getTablePanel().getGridControler().addReferencia(new Referencia("", XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
                    Caso caso = new Caso(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_QUE, Long.valueOf(0L)), XorStringDecoderA.decode(""));
                    Escolha escolha = new Escolha(caso, XorStringDecoderA.decode(""));
                    getTablePanel().getGridControler().addReferencia(new Referencia(escolha, XorStringDecoderA.decode("")));
                    getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, getComboCidade().getValorLong()));
                }
                if(!Util.longNullOuZero(getComboEstado().getValorLong())) {
                    getTablePanel().getGridControler().addReferencia(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
                    getTablePanel().getGridControler().addReferencia(new Referencia("", XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
                    Caso caso = new Caso(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_QUE, Long.valueOf(0L)), XorStringDecoderA.decode(""));
                    Escolha escolha = new Escolha(caso, XorStringDecoderA.decode(""));
                    getTablePanel().getGridControler().addReferencia(new Referencia(escolha, XorStringDecoderA.decode("")));
                    getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, getComboEstado().getValorLong()));
                }
                if(!Util.longNullOuZero(getComboRota().getValorLong())) {
                    getTablePanel().getGridControler().addReferencia(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
                    getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, getComboRota().getValorLong()));
                }
            }

            atualizaTabela();
        });

        UnicoButton btnLimpar = new UnicoButton("", XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
        // Clears the dates and the RPS, conference, state, city and route fields;
        // comboPrecoPendente and comboConsignacao keep their values, so the next Filter click
        // still applies them.
        btnLimpar.addActionListener(evento -> {
            txtDataDe.setValor(null);
            txtDataAte.setValor(null);
            comboPendenciaRps.setValor(null);
            getComboConferencia().setValor(null);

            getComboEstado().setValor(null);
            getComboCidade().setValor(null);
            getComboRota().setValor(null);

            getTablePanel().getGridControler().limparCondicoes();

            // aplica filtro de cliente
            if (isAcessoCliente() && isNotaSaida()
                    && !Util.longNullOuZero(getUsuario().getIdEntidade())) {

                getTablePanel().getGridControler().addReferencia(new Referencia(XorStringDecoderA.decode("")));
                getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, getUsuario().getIdEntidade()));
            }

            atualizaTabela();
        });

        UnicoForm numeroData = new UnicoForm();

        numeroData.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), txtDataDe, 13, false,false);
        numeroData.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), txtDataAte, 13, false,false);

        // Price-pending combo only on entry windows with the price-change microfunctionality and
        // without cost and price management.
        if (isNotaEntrada() && ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.IDENTIFICAR_MUDANCA_PRECO_NF_ENTRADA)
                && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
            numeroData.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), comboPrecoPendente, 10, false,false);
        }

        if(isNotaSaida() && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.RPS)){
            numeroData.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), comboPendenciaRps, 17, false,false);
        }

        if(isNotaEntrada() && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONSIGNACAO_ENTRADA)){
            numeroData.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), comboConsignacao, 14, false,false);
        }

        // The conference combo appears when ConferenciaDocumentoRN reports conference for document
        // 907 on exit or 906 on entry.
        if(ConferenciaDocumentoRN.getInstance().documentoPossuiConferencia(Contexto.getInstance().getFilial(), isNotaSaida() ? 907 : 906)){
            numeroData.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboConferencia(), 25,false,false);
        }

        if(isNotaSaida() && ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
            numeroData.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstado(), 10, false);
            numeroData.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCidade(), 35, false);
            numeroData.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboRota(), 35, false);
        }

        numeroData.addFormComponente(XorStringDecoderA.decode(""), null, btnFiltro, 5, false, false);
        numeroData.addFormComponente(XorStringDecoderA.decode(""), null, btnLimpar, 5, false, false);
        // The list-items checkbox is offered only when the user has the action permission on
        // program 202 for exit or 203 for entry.
        if(PermissaoAcaoRN.getInstance().possuiPermissao(Contexto.getInstance().getUsuario(), TipoNotaFiscal.SAIDA.equals(tipoDocumento) ? 202 : 203, XorStringDecoderA.decode(""))){
            numeroData.addFormComponente(XorStringDecoderA.decode(""), null, getCheckListarItens(), 15, false, false);
        }

        UnicoFormPanel panel = new UnicoFormPanel();
        panel.add(XorStringDecoderA.decode(""), numeroData, true);
        panel.packAllForms();

        addPainelTrabalho(panel, 0);
    }

	/**
	 * Writes the branch's NF-e environment into the footer label, black for production and red for
	 * anything else, appends a marker when the emission form is SCAN contingency on layout V2, and
	 * makes the label visible. With no branch in context the label stays hidden.
	 */
	private void getAmbienteNFe() {
    	Filial filial = Contexto.getInstance().getFilial();

		if (filial != null) {
			getLbAmbienteNfe().setText(XorStringDecoderA.decode("")
					+ (filial.getParametroNFE().getTipoAmbienteNfe() == TipoAmbienteNfe.PRODUCAO
							? XorStringDecoderA.decode("")
							: XorStringDecoderA.decode("")));

			getLbAmbienteNfe().setForeground(filial.getParametroNFE().getTipoAmbienteNfe() == TipoAmbienteNfe.PRODUCAO
					? Color.BLACK : Color.RED);

			if(filial.getParametroNFE().getFormaEmissaoNfe() == FormaEmissaoNfe.CONTINGENCIA_SCAN &&
					filial.getParametroNFE().getVersaoLayoutNfe().equals(VersaoLayoutNfe.V2)) {
				getLbAmbienteNfe().setText(getLbAmbienteNfe().getText() + XorStringDecoderA.decode(""));
	    	}
			getLbAmbienteNfe().setVisible(true);            
		}
	}

    /**
     * Clears the financial transaction and raises incluir before the checks; the flag is lowered
     * only after super.incluir returns normally. A missing SPED incidence only warns and returns.
     */
    @Override
    protected void incluir() throws UnicoMensagemUsuarioException {
    	idTransacaoFinanceira = null;
		incluir = true;
		
		if (incidenciaTributariaSpedNaoValida()) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			return;
		}

        // Example: on an exit window with property 425 set, a non-administrator whose preference
        // is null or has seller id 0 gets the user message; an administrator passes regardless.
        if(isNotaSaida() && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 425)
                && !Contexto.getInstance().getUsuario().isAdministrador()
                && (Contexto.getInstance().getUsuario().getPreferenciaUsuario() == null || Util.longNullOuZero(Contexto.getInstance().getUsuario().getPreferenciaUsuario().getIdVendedorDav()))) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }

		// The flag matters only to criaTransacaoFilha, which skips the transfer lookup while it is
		// true.
		super.incluir();
		incluir = false;
    }
    private UnicoAutoCompletionComboBox comboRota;
    private UnicoAutoCompletionComboBox comboCidade;
    private UnicoAutoCompletionComboBox comboEstado;

    /**
     * Volume labels appear among the print options only under a Plus licence with the label module
     * on exit windows; printing needs a selected row.
     */
    private void adicionarImpressaoEtiquetaVolume() {
        if (LicencaManager.getInstance().isPlus() && ModuloManager.getInstance().isAtivo(Modulo.ETIQUETA)
                && isNotaSaida()) {
            addImpressaoAdicional(XorStringDecoderA.decode(""), new ImpressaoAdicionalListener() {
                @Override
                public String getDescricao() {
                    return XorStringDecoderA.decode("");
                }

                @Override
                public String getIcone() {
                    return null;
                }

                @Override
                public void imprimir() {
                    if (isLinhaSelecionada()) {
                        new EmissaoEtiquetaVolumeNota(getIDNotafiscalSelecionada()).setVisible(true);
                    }
                }
            });
        }
    }

    /**
     * Same conditions as the volume label: Plus licence, label module, exit window, and a selected
     * row at print time.
     */
    private void adicionarImpressaoEtiquetaIdentificacaoVenda() {
        if (LicencaManager.getInstance().isPlus() && ModuloManager.getInstance().isAtivo(Modulo.ETIQUETA)
                && isNotaSaida()) {
            addImpressaoAdicional(XorStringDecoderA.decode(""), new ImpressaoAdicionalListener() {
                @Override
                public String getDescricao() {
                    return XorStringDecoderA.decode("");
                }

                @Override
                public String getIcone() {
                    return null;
                }

                @Override
                public void imprimir() {
                    if (isLinhaSelecionada()) {
                        new EmissaoEtiquetaIdentificacaoVenda(getIDNotafiscalSelecionada()).setVisible(true);
                    }
                }
            });
        }
    }

    /**
     * Boleto printing is offered only on exit windows with a boleto licence and goes through
     * imprimirBoleto.
     */
    private void adicionarImpressaoBoleto() {
        if (isNotaSaida() && LicencaManager.getInstance().isBoleto()) {
            addImpressaoAdicional(XorStringDecoderA.decode(""), new ImpressaoAdicionalListener() {
                @Override
                public String getDescricao() {
                    return XorStringDecoderA.decode("");
                }

                @Override
                public String getIcone() {
                    return null;
                }

                @Override
                public void imprimir() throws UnicoMensagemUsuarioException {
                    imprimirBoleto();
                }
            });
        }
    }

    /**
     * Gathers the financial records of the selected notes, removes those whose document type
     * cannot generate a boleto or is not a receivable, and opens the remittance generator with the
     * rest. If every record was removed a warning stops the flow; if only some were, a warning is
     * shown and the rest continue.
     */
    private void imprimirBoleto() throws UnicoMensagemUsuarioException {
        List<Long> idSelecionados = null;
        if (getTablePanel().getGridControler().isUsarCheckbox()) {
            idSelecionados = getTablePanel().getIdsSelecionados("");
        }

        if (Util.listNullOrEmpty(idSelecionados)) {
            // Fallback to the cursor row; singletonList is never empty, so the check below returns
            // only when the checkbox branch gave no list and this line was not reached.
            idSelecionados = Collections.singletonList(getIDNotafiscalSelecionada());
        }

        if (Util.listNullOrEmpty(idSelecionados)) {
            return;
        }

        List<FinanceiroDado> listaFinanceiroDado = FinanceiroDadoRN.getInstance().buscarBoletosNotasFiscais(idSelecionados);
        List<FinanceiroDado> listaFinanceiroDadoNaoGeravel = new ArrayList<>();

        //separa os documentos que não permitem gerar boletos a receber
        for (FinanceiroDado financeiroDado : listaFinanceiroDado) {
            if (!financeiroDado.getTipoDocumento().isPermiteGerarBoleto()
                    || !financeiroDado.getTipoDocumento().getAcao().equals(TipoAcaoFinanceiro.RECEBER)) {
                listaFinanceiroDadoNaoGeravel.add(financeiroDado);
            }
        }

        // Removal runs after the scan, because removing from a list during its for-each loop
        // throws ConcurrentModificationException.
        for (FinanceiroDado dado : listaFinanceiroDadoNaoGeravel) {
            listaFinanceiroDado.remove(dado);
        }

        if (Util.listNullOrEmpty(listaFinanceiroDado)) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            return;
        }

        if (!Util.listNullOrEmpty(listaFinanceiroDadoNaoGeravel)) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
        }

        GerarArquivoRemessa gerarArquivoRemessa = new GerarArquivoRemessa();
        gerarArquivoRemessa.getView().carregarListaDocumentos(listaFinanceiroDado);
        TrabalharComFrame.addDocument(gerarArquivoRemessa);
    }

    /**
     * Product labels are offered only on entry windows with the label module and open as a
     * document for the cursor note.
     */
    private void adicionarImpressaoEtiquetaProduto() {
        if (ModuloManager.getInstance().isAtivo(Modulo.ETIQUETA) && isNotaEntrada()) {
            addImpressaoAdicional(XorStringDecoderA.decode(""), new ImpressaoAdicionalListener() {
                @Override
                public String getDescricao() {
                    return XorStringDecoderA.decode("");
                }

                @Override
                public String getIcone() {
                    return null;
                }

                @Override
                public void imprimir() throws UnicoMensagemUsuarioException {
                    if (isLinhaSelecionada()) {
                        TrabalharComFrame.addDocument(new EmissaoEtiquetaProduto(getIDNotafiscalSelecionada(), null));
                    }
                }
            });
        }
    }

    /**
     * Prints with the configured model for notes that are not NF-e. An NF-e gets a warning
     * pointing elsewhere, a note not yet emitted gets another warning, and an emitted note is
     * printed and the grid refreshed. When isApenasVisualizar is true nothing happens.
     */
    private void adicionarImpressaoPadraoNota() {
        addImpressaoAdicional(XorStringDecoderA.decode(""), new ImpressaoAdicionalListener() {
            @Override
            public String getDescricao() {
                return XorStringDecoderA.decode("");
            }

            @Override
            public String getIcone() {
                return null;
            }

            @Override
            public void imprimir() throws UnicoMensagemUsuarioException {
                if (isLinhaSelecionada() && !isApenasVisualizar()) {
                    if (isNfe()) {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode(""));
                        return;
                    }

                    Long idNotaFiscalSelecionada = getIDNotafiscalSelecionada();

                    if (isNotaEmitida()) {
                        ImprimirModeloConfigurado.imprimirNotaFiscal(Contexto.getInstance().getSessao(), idNotaFiscalSelecionada);

                        atualizaTabela();
                    } else {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode(""));
                    }
                }
            }
        });
    }

    /**
     * Previews an entry note that is not yet emitted; emitted notes get a warning. The counterpart
     * is loaded only when the note has one, otherwise null is passed. The constructor adds this
     * option only without cost and price management.
     */
    private void adicionarImpressaoEspelhoNota() {
        if (isNotaEntrada()) {
            addImpressaoAdicional(XorStringDecoderA.decode(""), new ImpressaoAdicionalListener() {
                @Override
                public String getDescricao() {
                    return XorStringDecoderA.decode("");
                }

                @Override
                public String getIcone() {
                    return null;
                }

                @Override
                public void imprimir() throws UnicoMensagemUsuarioException {
                    if (isLinhaSelecionada() && !isApenasVisualizar()) {
                        if (!isNotaEmitida()) {
                            NotaFiscal nota = getNotaFiscalSelecionada();

                            Entidade entidade = null;
                            if (nota.getIdEntidade() != null) {
                                entidade = EntidadeRN.getInstance().buscarPorId(nota.getIdEntidade());
                            }

                            JanelaRelatorio.visualizar(new EspelhoDaNotaRelatorio().getRelatorio(Contexto.getInstance().getSessao(),
                                    new SaidaRelatorio(1, "", true),
                                    Contexto.getInstance().getFilial(),
                                    null,
                                    null,
                                    nota.getId(),
                                    entidade,
                                    TipoNotaFiscal.ENTRADA,
                                    nota.getNumeroNotaFiscal(),
                                    true));
                        } else {
                            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                                    XorStringDecoderA.decode(""));
                        }
                    }
                }
            });
        }
    }

    /**
     * The conference component reads its documents from getNotasSelecionadas(false), so every
     * status is accepted; a selection error is shown and null is returned to the component.
     */
    public UnicoSplitButton getBotaoMenuConferencia() {
        if (botaoMenuConferencia == null) {
            botaoMenuConferencia = new ComponenteConferencia(getId(), TipoNotaFiscal.ENTRADA.equals(tipoDocumento)) {
                @Override
                public DocumentoConferidoInterface[] getDocumentoConferenciaSelecionado() {
                    try {
                        return Util.lista2Array(NotaFiscal.class, NotaFiscalWW2.this.getNotasSelecionadas(false));
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                        return null;
                    }
                }

                @Override
                public int getIdProgramaJanela() {
                    return NotaFiscalWW2.this.getIdPrograma();
                }
            };
        }
        return botaoMenuConferencia;
    }

    /**
     * Exit windows, and entry windows without cost and price management, offer only pending,
     * conferred and conferred with divergence; entry windows with that functionality offer every
     * StatusConferencia value.
     */
    public UnicoEnumComboBox<StatusConferencia> getComboConferencia() {
        if (comboConferencia == null) {
            if (isNotaSaida() || !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
                comboConferencia = new UnicoEnumComboBox<>(StatusConferencia.class,
                        Arrays.asList(StatusConferencia.PENDENTE, StatusConferencia.CONFERIDO, StatusConferencia.CONFERIDO_COM_DIVERGENCIA), true, "");
            } else {
                comboConferencia = new UnicoEnumComboBox<>(StatusConferencia.class, true, "");
            }
        }
        return comboConferencia;
    }

    /**
     * Route combo with code 1341, backed by RotaCommonRN.
     */
    public UnicoAutoCompletionComboBox getComboRota() {
        if (comboRota == null) {
            comboRota = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1341);
            comboRota.setRegraNegocio(RotaCommonRN.getInstance());
        }
        return comboRota;
    }

    /**
     * Loads the cities of the chosen state each time the combo gains focus; with no state the
     * listener returns null.
     */
    public UnicoAutoCompletionComboBox getComboCidade() {
        if (comboCidade == null) {
            comboCidade = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 15);
            comboCidade.setCarregarComboboxListener(() -> {
                Long idEstado = getComboEstado().getValorLong();
                if (!Util.longNullOuZero(idEstado)) {
                    return CidadeRN.getInstance().getComboPorEstado(idEstado);
                }
                return null;
            });
            comboCidade.setLoadDataOnFocus(true);
        }
        return comboCidade;
    }

    /**
     * setValor is overridden so any change made in code also reloads cities, and focus loss on the
     * editor does the same for typed input; setSelectedIndex(-1) starts with no state chosen.
     */
    public UnicoAutoCompletionComboBox getComboEstado() {
        if (comboEstado == null) {
            comboEstado = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {
                @Override
                public void setValor(Object object) {
                    super.setValor(object);
                    NotaFiscalWW2.this.carregaComboCidade();
                }
            };
            comboEstado.setRegraNegocio(EstadoRN.getInstance());
            comboEstado.setSelectedIndex(-1);
            comboEstado.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent event) {
                    carregaComboCidade();
                }
            });
        }
        return comboEstado;
    }

    /**
     * Reloads only when a state is both selected and has a value, so clearing the state leaves the
     * last city list in place.
     */
    private void carregaComboCidade() {
        if (getComboEstado().getSelectedItem() != null && getComboEstado().getValor() != null) {
            getComboCidade().atualizaDados();
        }
    }

    /**
     * Shows exactly the given notes. Every filter field is reset, the dates are set to the given
     * range for display only, and the grid conditions are replaced by one CONTIDO_EM condition
     * over ids. ids must not be null, and the date fields exist only after the constructor ran
     * createPanelFiltro.
     */
    public void filtrarPorID(List<Long> ids, LocalDate de, LocalDate ate) {
        txtDataDe.setValor(de);
        txtDataAte.setValor(ate);
        comboPendenciaRps.setValor(null);
        comboPrecoPendente.setValor(null);
        getComboConferencia().setValor(null);
        getComboEstado().setValor(null);
        getComboCidade().setValor(null);
        getComboRota().setValor(null);
        // Limpando as condições cadastradas
        getTablePanel().getGridControler().limparCondicoes();
        getTablePanel().getGridControler().addReferencia(new Referencia("", XorStringDecoderA.decode("")));
        // Criando a condição para filtrar a grade pelos IDs
        getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.CONTIDO_EM, ids.toArray(new Long[0])));
        // Executando a pesquisa para atualizar o resultado
        atualizaTabela();
    }

    private void excluirDaSuperclasse() throws UnicoMensagemUsuarioException {
        super.excluir();
    }

    /**
     * True when the child transaction should be built as MEI: set by the MEI include button,
     * cleared by the regular include button, and taken from the note by alterar, excluir and
     * visualizar.
     */
    private boolean mei;

	/**
	 * Asks for series and number and, when confirmed, runs the NFS-e invalidation process with
	 * that number and the series' model and code, then refreshes; no row needs to be selected.
	 */
	public UnicoMenuItem getBtnInutilizarNumeracaoNfse() {
		if (btnInutilizarNumeracaoNfse == null) {
			btnInutilizarNumeracaoNfse = new UnicoMenuItem(XorStringDecoderA.decode(""));
			btnInutilizarNumeracaoNfse.setNomeAcao(XorStringDecoderA.decode(""));
			btnInutilizarNumeracaoNfse.addActionListener(evento -> {
				JanelaInutilizacaoNfse nfse = new JanelaInutilizacaoNfse();
				nfse.setVisible(true);
				if (nfse.isOk()) {
					Serie serie = nfse.getSerie();
					String numeroInutilizacao = nfse.getNumeroInutilizacao();
					JanelaProcessoNfseUnico unico = new JanelaProcessoNfseUnico(
							numeroInutilizacao, 
							serie.getModelo(),
							serie.getCodigo()
					);
					unico.doProcesso();
					unico.setVisible(true);
					atualizaTabela();
				}
			});
		}
		return btnInutilizarNumeracaoNfse;
	}

	/**
	 * Invalidates the cursor note's number only when it is an own-emission NF-e whose status maps
	 * to the EXCLUIR delete action; otherwise a user message explains, the second one including
	 * the status description.
	 */
	private void inutilizarNumeracao() throws UnicoMensagemUsuarioException {
		NotaFiscal notaFiscalSelecionada = getNotaFiscalSelecionada();
		if (!notaFiscalSelecionada.getSerie().equals(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId())
				|| !notaFiscalSelecionada.getTipoEmissao().equals(TipoEmissaoNotaFiscal.PROPRIA)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		if(!notaFiscalSelecionada.getStatus().getTipoAcaoExcluirNotaFiscal().equals(TipoAcaoExcluir.EXCLUIR)){
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")+notaFiscalSelecionada.getStatus().getDescricao()+ XorStringDecoderA.decode(""));
		}

		InutilizarNumeracaoNfeManagerView inutilizarNumeracaoNfeView = new InutilizarNumeracaoNfeManagerView();
		inutilizarNumeracaoNfeView.inutilizar(notaFiscalSelecionada);
		
		atualizaTabela();
	}

	/**
	 * Opens the invalidation list as a document; no row needs to be selected.
	 */
	public UnicoMenuItem getBtnConsultarInutilizacoes() {
		if (btnConsultarInutilizacoes == null) {
			btnConsultarInutilizacoes = new UnicoMenuItem(XorStringDecoderA.decode(""));
			btnConsultarInutilizacoes.setNomeAcao(XorStringDecoderA.decode(""));
			btnConsultarInutilizacoes.addActionListener(evento -> {
				try {
					TrabalharComFrame.addDocument(new InutilizacaoNfeWW());
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnConsultarInutilizacoes;
	}

	/**
	 * Only an emitted NF-e reaches consultarSituacao; any other row gets a warning.
	 */
	public UnicoMenuItem getBtnConsultarNfe() {
		if (btnConsultarNfe == null) {
			btnConsultarNfe = new UnicoMenuItem(XorStringDecoderA.decode(""));
			btnConsultarNfe.setNomeAcao(XorStringDecoderA.decode(""));
			btnConsultarNfe.addActionListener(evento -> {
				if ((isNfe() && (isNotaEmitida()))) {
					try {
						consultarSituacao();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				} else {
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}
			});
		}
		return btnConsultarNfe;
	}

	/**
	 * Only an authorised NF-e opens the online consultation by access key; an emitted but not
	 * authorised one gets a warning.
	 */
	private void consultarSituacao() throws UnicoMensagemUsuarioException {
		if (isLinhaSelecionada()) {
			if (isNfeAutorizada()) {
				String chaveNfe = getNotaFiscalSelecionada().getChaveNfe();
				NfeManagerView.getInstance().consultaNFeNoSiteSefaz(chaveNfe);
			} else {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}
		}
	}

	/**
	 * Guarded like the consultation: only an emitted NF-e reaches validarXML.
	 */
	public UnicoMenuItem getBtnValidarXmlNfe() {
		if (btnValidarXmlNfe == null) {
			btnValidarXmlNfe = new UnicoMenuItem(XorStringDecoderA.decode(""));
			btnValidarXmlNfe.setNomeAcao(XorStringDecoderA.decode(""));
			btnValidarXmlNfe.addActionListener(evento -> {
				if ((isNfe() && (isNotaEmitida()))) {
					try {
						validarXML();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				} else {
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}
			});
		}
		return btnValidarXmlNfe;
	}

	/**
	 * Validates only when NotaFiscalRN allows NF-e generation for the row; otherwise nothing
	 * happens and no message is shown.
	 */
	private void validarXML() throws UnicoMensagemUsuarioException {
		if (isLinhaSelecionada() && (isPermiteGeracaoNFe())) {
			NfeManagerView.getInstance().validarXML(getIDNotafiscalSelecionada());
		}
	}

	/**
	 * F9 is bound only when the button is visible, so entry windows under a Start licence have
	 * neither the button nor the shortcut.
	 */
	public UnicoButton getBtnTransmitir() {
		if (btnTransmitir == null) {
			btnTransmitir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.NFE);
			btnTransmitir.setNomeAcao(XorStringDecoderA.decode(""));
			btnTransmitir.addActionListener(evento -> {
				try {
					transmitirNFe();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
			btnTransmitir.setVisible(!(isNotaEntrada() && LicencaManager.getInstance().isStart()));

			if (btnTransmitir.isVisible()) {
				this.configuraTeclaAtalho(KeyEvent.VK_F9, btnTransmitir.getActionPerformed());
			}
		}
		return btnTransmitir;
	}

	/**
	 * With VERIFICA_NOTAS_PENDENTES_TRANSMISSAO active, an NF-e row stops when
	 * existeNotaFiscalNaoTransmitida reports pending notes. The licence is then checked online and
	 * the cursor row decides the route: an NFS-e under the UNICO or national model with an NFS-e
	 * licence goes to transmitirNFSeUnico, and any row that is not NFS-e goes to transmitirNFe3.
	 * An NFS-e under another model or without the licence is not transmitted and no message is
	 * shown.
	 */
	private void transmitirNFe() throws UnicoMensagemUsuarioException {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VERIFICA_NOTAS_PENDENTES_TRANSMISSAO)) {
			if (isNfe()) {
				if (NotaFiscalTransmissao.existeNotaFiscalNaoTransmitida()) {
					return;
				}
			}
		}

		LicencaView.getInstance().chamarVerificacaoLicencaWS();

		if (isNfse()) {
			if (ModeloNfse.UNICO.equals(Contexto.getInstance().getFilial().getParametroNFSE().getModeloNfse()) ||
					ModeloNfse.NFSE_NACIONAL.equals(Contexto.getInstance().getFilial().getParametroNFSE().getModeloNfse())) {
				if(LicencaManager.getInstance().isNfse()){
					transmitirNFSeUnico(false);
					return;
				}
			}
		}else {
			transmitirNFe3();
		}
	}

	/**
	 * On a checkbox grid the ticked ids are used even when none are ticked, so no ticks means
	 * nothing is sent; the cursor row is used only on a grid without the checkbox column.
	 */
	private void transmitirNFe3() throws UnicoMensagemUsuarioException {
		List ids;
		if (getTablePanel().getGridControler().isUsarCheckbox()) {
			ids = getTablePanel().getIdsSelecionados("");
		} else {
			ids = Collections.singletonList(getIDNotafiscalSelecionada());
		}

		if (!Util.listNullOrEmpty(ids)) {
			// A user message from validation stops the batch before transmission starts, and the
			// grid is refreshed only after transmission returns.
			NotaFiscalRN.getInstance().validarTransmissaoNFe(ids);

			NotaFiscalTransmissao.transmitirNFe3(ids);

			atualizaTabela();
		}
	}

	/**
	 * Ticked ids first, the cursor row otherwise; regerarXml goes only to the validation step, and
	 * the grid is refreshed after transmission.
	 */
	private void transmitirNFSeUnico(boolean regerarXml) throws UnicoMensagemUsuarioException {
		List ids = null;
		if (getTablePanel().getGridControler().isUsarCheckbox()) {
			ids = getTablePanel().getIdsSelecionados("");
		}

		if (Util.listNullOrEmpty(ids)) {
			ids = Collections.singletonList(getIDNotafiscalSelecionada());
		}

		if (!Util.listNullOrEmpty(ids)) {
			NotaFiscalRN.getInstance().validarTransmissaoNFse(ids, regerarXml);

			NotaFiscalTransmissao.transmitirNFSeUnico(ids);

			atualizaTabela();
		}
	}

	/**
	 * Checks the demonstration registration with 10 before opening the import window; F8 is bound
	 * only when the button is visible.
	 */
	public UnicoButton getBtnImportar() {
		if (btnImportar == null) {
			btnImportar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPORTAR);
			btnImportar.setNomeAcao(XorStringDecoderA.decode(""));
			btnImportar.addActionListener(evento -> {
				try {
					verificarRegistroDemonstracao(10);
					TrabalharComFrame.addDocument(new ImportarParaNotaWW(this.getId()));
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
			btnImportar.setVisible(!(isNotaEntrada() && LicencaManager.getInstance().isStart()));

			if (btnImportar.isVisible()) {
				this.configuraTeclaAtalho(KeyEvent.VK_F8, btnImportar.getActionPerformed());
			}
		}
		return btnImportar;
	}

	/**
	 * True only on exit windows when branch property 166 is set and the matrix has no tax
	 * incidence; in that case incluir and alterar both stop with a warning.
	 */
	private boolean incidenciaTributariaSpedNaoValida() throws UnicoMensagemUsuarioException {
		return isNotaSaida()
				&& PropriedadeRN.getInstance().getPropriedadeBoolean(
				Contexto.getInstance().getFilial(),
				166
		) && (
				FilialRN.getInstance().buscaIncidenciaTributariaMatriz(Contexto.getInstance().getSessao()) == null
		);
	}

	/**
	 * Reads the id column of the cursor row; callers treat null and 0 alike as no note.
	 */
	private Long getIDNotafiscalSelecionada() {
		return getValorFromLinhaSelecionadaLong("");
	}

	/**
	 * Raises one user message for a null or 0 id and another for a note no longer found, so
	 * callers can use the result without a null check.
	 */
	private NotaFiscal getNotaFiscalSelecionada() throws UnicoMensagemUsuarioException {
		Long idNotafiscalSelecionada = getIDNotafiscalSelecionada();
		if (Util.longNullOuZero(idNotafiscalSelecionada)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}

		NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(idNotafiscalSelecionada);

		if (notaFiscal == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}

		return notaFiscal;
	}

	/**
	 * Like the predicates below, re-queries NotaFiscalRN for the cursor row on every call, so a
	 * listener that calls several of them performs several lookups.
	 */
	private boolean isNotaEmitida() {
		return NotaFiscalRN.getInstance().isNotaEmitida(getIDNotafiscalSelecionada());
	}

	private boolean isNotaEntrada() {
		return tipoDocumento.equals(TipoNotaFiscal.ENTRADA);
	}

	private boolean isNotaSaida() {
		return tipoDocumento.equals(TipoNotaFiscal.SAIDA);
	}

	private boolean isNotaTransferencia(){
		return NotaFiscalRN.getInstance().isNotaFiscalTransferencia(getIDNotafiscalSelecionada());
	}

	private boolean isNfeAutorizada() {
		return NotaFiscalRN.getInstance().isNfeAutorizada(getIDNotafiscalSelecionada());
	}

	private boolean isNfeContingencia(){
		return NotaFiscalRN.getInstance().isNfeContingencia(getIDNotafiscalSelecionada());
	}

	private boolean isNfse() {
		return isNfse(getIDNotafiscalSelecionada());
	}

	private boolean isNfse(Long idNotaFiscal) {
		return NotaFiscalRN.getInstance().isNfse(idNotaFiscal);
	}

	private boolean isNfe() {
		return isNfe(getIDNotafiscalSelecionada());
	}

	private boolean isNfe(Long idNotaFiscal) {
		return NotaFiscalRN.getInstance().isNfe(idNotaFiscal);
	}

	private boolean isPermiteGeracaoNFe() {
		return NotaFiscalRN.getInstance().isPermiteGeracaoNFe(getIDNotafiscalSelecionada());
	}

	/**
	 * Builds the child transaction for include, alter or view. Outside include it asks whether the
	 * cursor row is a transfer note; during include it passes false. The anonymous subclass
	 * refreshes this grid after the child transmits a note, so the new status appears without a
	 * manual refresh.
	 */
	@Override
	protected JanelaTransacao<?> criaTransacaoFilha() {
		boolean notaTransferencia = false;

		if (!incluir) {
			notaTransferencia = isNotaTransferencia();
		}

		NotaFiscalTransacao2 nft = new NotaFiscalTransacao2(getId(), tituloTransacao, tipoDocumento, notaTransferencia, mei, idTransacaoFinanceira) {
			@Override
			public void transmitirNotaFiscal(Long idNotaFiscal) {
				super.transmitirNotaFiscal(idNotaFiscal);

				NotaFiscalWW2.this.atualizaTabela();
			}
		};

		return nft;
	}

	/**
	 * After the superclass release, also releases the NF-e manager instance and the national NFS-e
	 * instance.
	 */
	@Override
	public void liberarJanela() {
		super.liberarJanela();
		NfeManagerView.getInstance().destroiInstanciaNfe3();
		NfseManagerView.getInstance().destroiInstanciaNfseNacional();
	}

	/**
	 * True only when TIPO_ACESSO is active and the cached user's access type is CLIENTE; the
	 * filters then restrict exit lists to the user's entity.
	 */
	private boolean isAcessoCliente() {
		boolean acessoCliente = false;
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TIPO_ACESSO)) {
			if ((getUsuario().getTipoAcesso()) != null && (getUsuario().getTipoAcesso() == TipoAcesso.CLIENTE)) {
				acessoCliente = true;
			}
		}
		return acessoCliente;
	}

	public Usuario getUsuario() {
		if (usuario == null) {
			usuario = Contexto.getInstance().getUsuario();
		}
		return usuario;
	}

	/**
	 * DANFE print option added for both directions; it follows imprimirDanfe's selection and
	 * mixing rules.
	 */
	private void adicionarImpressaoDanfe() {
		addImpressaoAdicional(XorStringDecoderA.decode(""), new ImpressaoAdicionalListener() {
			@Override
			public String getDescricao() {
				return XorStringDecoderA.decode("");
			}

			@Override
			public String getIcone() {
				return null;
			}

			@Override
			public void imprimir() throws UnicoMensagemUsuarioException {
				imprimirDanfe();
			}
		});
	}

	/**
	 * Added by the constructor only on exit windows; prints through imprimirContrato.
	 */
	private void adicionarImpressaoContrato() {
		addImpressaoAdicional(XorStringDecoderA.decode(""), new ImpressaoAdicionalListener() {
			@Override
			public String getDescricao() {
				return XorStringDecoderA.decode("");
			}

			@Override
			public String getIcone() {
				return null;
			}

			@Override
			public void imprimir() throws UnicoMensagemUsuarioException {
				imprimirContrato();
			}
		});
	}

	/**
	 * Exit windows only. Uses ticked ids whether or not the checkbox column is active, then the
	 * cursor row, and does nothing when neither gives an id.
	 */
	private void adicionarImpressaoEtiquetaDanfeSimplificada() {
		if (isNotaEntrada()) {
			return;
		}

		addImpressaoAdicional(XorStringDecoderA.decode(""), new ImpressaoAdicionalListener() {
			@Override
			public String getDescricao() {
				return XorStringDecoderA.decode("");
			}

			@Override
			public String getIcone() {
				return null;
			}

			@Override
			public void imprimir() {
				List<Long> selecionados = getTablePanel().getIdsSelecionados("");
				Long idSelecionado;

				if (Util.collectionNullOrEmpty(selecionados)) {
					idSelecionado = getIDNotafiscalSelecionada();

					if (idSelecionado != null) {
						selecionados = Collections.singletonList(idSelecionado);
					}
				}

				if (!Util.collectionNullOrEmpty(selecionados)) {
					EmissaoEtiquetaDanfeSimplificadaView parametros = new EmissaoEtiquetaDanfeSimplificadaView();
					parametros.imprimir(selecionados);
				}
			}
		});
	}

    /**
     * Stops with a warning when NotaFiscalRN forbids altering the row. Otherwise copies the MEI
     * flag and financial transaction from the note for the child transaction, and still stops with
     * a warning when the SPED incidence is missing.
     */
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

    /**
     * NotaFiscalRN decides per row whether the delete button deletes, cancels or is refused:
     * NENHUMA raises its justification, EXCLUIR deletes outright, and any other action takes the
     * cancellation branch of the helpers. Exit notes with linked expedition notes need an OK
     * first. NF-e and other notes take separate paths.
     */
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

    /**
     * Copies the MEI flag and financial transaction from the cursor note before super.visualizar,
     * so the view is built with the same values as an alteration.
     */
    @Override
    protected void visualizar() throws UnicoMensagemUsuarioException {
        if (isLinhaSelecionada()) {
            NotaFiscal notaFiscaAtual = NotaFiscalRN.getInstance().buscarPorId(getIDNotafiscalSelecionada());
            mei = NotaFiscalRN.getInstance().isNotaMei(notaFiscaAtual);
            idTransacaoFinanceira = notaFiscaAtual.getIdTransacaoFinanceira();
            super.visualizar();
        }
    }

    /**
     * First offers to open the bank remittance for documents still in remittance, then deletes
     * outright or, after a YES, cancels. Only an authorised NF-e is cancelled, through
     * JanelaProcessoNFE3 with mode code 1, and the grid refreshes only on success; confirming for
     * another status does nothing beyond the wait cursor.
     */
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

    /**
     * Before deleting a licensed NFS-e, NfseManagerView validates it; on failure the grid is
     * refreshed and the message rethrown. Cancellation goes to cancelarNFSe for licensed NFS-e and
     * to cancelaNotaFiscal otherwise.
     */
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
                    // The explicit transaction wraps only the cancelaNotaFiscal call, which
                    // receives CANCELAR and true.
                    ConnectionSql.inicioTransacao();
                    NotaFiscalRN.getInstance().cancelaNotaFiscal(Contexto.getInstance().getSessao(), idNotafiscalSelecionada, TipoAcaoExcluir.CANCELAR, true);
                    ConnectionSql.commit();
                }
                atualizaTabela();
            }
        }
    }

    /**
     * The national model takes reason and justification from JanelaCancelamentoNFSeNacional; other
     * models ask NfseManagerView for a reason only. A null reason, including a national dialog not
     * confirmed, cancels nothing.
     */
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

    /**
     * When the note has financial records in bank remittance and the user answers YES, opens a
     * remittance window preset to the first record's boleto account, with BAIXA as the API action
     * for accounts with online integration and the collection action cleared. Either answer lets
     * the delete or cancel continue.
     */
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

    /**
     * Ticked ids first, the cursor row otherwise; JanelaProcessoNfseUnico runs with code 3 and the
     * grid is refreshed afterwards.
     */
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

    /**
     * Colours the two status columns from the row's note values, looked up by id on each render,
     * so every repaint of those cells queries NotaFiscalCommonRN. A selection listener relabels
     * and enables buttons from the row's state and reloads the items when the list-items checkbox
     * is ticked.
     */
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
                    // A status id with no matching StatusNotaFiscal paints white instead of a
                    // palette colour; the conference column below follows the same rule.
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
        // Runs on every selection event for a selected row unless isApenasVisualizar is true; each
        // run makes several NotaFiscalRN lookups for the same row.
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

    /**
     * Bold footer label created hidden; both branches leave it hidden.
     */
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

    /**
     * Bold footer label created hidden; getAmbienteNFe makes it visible when a branch is in
     * context.
     */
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

    /**
     * Builds the other-options menu from flags read on first call. setVisibleWhenChildrenVisible
     * runs after the observations, cost and price, traceability, return, transfer, pricing and
     * consignment items are added but before the exit-only delivery item.
     */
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

    private UnicoSplitButton botaoIncluir;
    private UnicoButton botaoIncluirNotaFiscal;
    private UnicoButton botaoIncluirMEI;

    /**
     * Validates IBS/CBS licensing first, so a failure stops construction before any component
     * exists. Then sets direction, id, title and grid, builds the window and table, and adds print
     * options, action buttons, footer labels, the filter and the item subgrid in order. MEI
     * branches on exit windows hide the standard include and get the include split button instead.
     * An error message appears when any note is in EPEC status.
     */
    public NotaFiscalWW2(final TipoNotaFiscal tipoNotaFiscal) throws UnicoMensagemUsuarioException {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));
        ClassificacaoTributariaIbsCbsRN.getInstance().validarLicenciamento(Contexto.getInstance().getFilial());

        this.tipoDocumento = tipoNotaFiscal;
        this.tituloTransacao = tipoDocumento.getTituloView();

        setId(tipoDocumento.getTituloWW());
        setTitulo(tipoDocumento.getTituloWW());
        getTablePanel().setGridControler(NotaFiscalRN.getInstance().getGrid(Contexto.getInstance().getSessao(), this.tipoDocumento));
        setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
        setBtnImprimirVisible(!isNotaEntrada() || !LicencaManager.getInstance().isStart());

        if (LicencaManager.getInstance().isMEI(Contexto.getInstance().getSessao().getFilial().getCnpj()) && isNotaSaida()) {
            getBtnIncluir().setVisible(false);
        }

        montaJanela();
        configurarTable();
        getTablePanel().setColunasCustomizavel(NotaFiscalRN.getInstance().getColunaGridCustomizavelNotaFiscalWW2(tipoNotaFiscal));
        getTablePanel().setCustomizadorJanelaConfiguracaoGrid(new CustomizadorJanelaConfiguracaoGrid());

        if (getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer() != null) {
            getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer().setColunasCustomizaveis(NotaFiscalRN.getInstance().getColunaGridCustomizavelNotaFiscalWW2(tipoNotaFiscal));
        }

        if (LicencaManager.getInstance().isMEI(Contexto.getInstance().getSessao().getFilial().getCnpj()) && isNotaSaida()) {
            addButtonAcao(getBotaoIncluir(), 0);
        }

        if (TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal)) {
            adicionarImpressaoContrato();
        }

        adicionarImpressaoDanfe();

        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
            adicionarImpressaoEspelhoNota();
        }

        adicionarImpressaoPadraoNota();
        adicionarImpressaoEtiquetaProduto();
        adicionarImpressaoBoleto();
        adicionarImpressaoEtiquetaVolume();
        adicionarImpressaoEtiquetaDanfeSimplificada();
        adicionarImpressaoEtiquetaIdentificacaoVenda();
        addButtonAcao(getBtnImportar());
        addButtonAcao(getBtnTransmitir());
        addButtonAcao(getBtnMenuNFe());
        addButtonAcao(getBtnMenuNFSe());

        if ((TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal) && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 907))
                || (TipoNotaFiscal.ENTRADA.equals(tipoNotaFiscal) && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),906))) {
            addButtonAcao(getBotaoMenuConferencia());
        }

        addButtonAcao(getBtnMenuOutrasOpcoes());

        // Totals are always on for entry windows and on exit windows only with branch property
        // 594.
        if (!TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal) || PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 594)) {
            getTablePanel().doUseTotalizador(true);
        }

        addComponenteRodape(getLbAmbienteNfe());
        addComponenteRodape(getLbStatusServicoNFe());

        createPanelFiltro();
        // The item subgrid goes to work-area position 2, after the filter at 0, and starts hidden.
        addPainelTrabalho(getTableItens(), 2);

        getTableItens().setVisible(false);
        getTableItens().addComponenteCabecalho(getBtnVariacoes());
        getTableItens().addComponenteCabecalho(getBtnNumeroSerie());

        getAmbienteNFe();

        if (NotaFiscalRN.getInstance().possuiNotaComStatusEpec()) {
            MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    /**
     * Built once with preferred size 1024 by 10 and NotaFiscalItemRN's grid; carregarItens later
     * narrows it to one note.
     */
    private UnicoTablePanel<NotaFiscalItemRN> getTableItens() {
        if (tableItens == null) {
            this.tableItens = new UnicoTablePanel<>();
            this.tableItens.setPreferredSize(new Dimension(1024, 10));
            tableItens.setGridControler(NotaFiscalItemRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
            this.tableItens.createTable();
        }

        return tableItens;
    }

    /**
     * MEI include first, regular include second; added by the constructor only for MEI branches on
     * exit windows.
     */
    public UnicoSplitButton getBotaoIncluir() {
        if (botaoIncluir == null) {
            botaoIncluir = new UnicoSplitButton(XorStringDecoderA.decryptWithFixedKey(""));
            botaoIncluir.setToolTipText(XorStringDecoderA.decryptWithFixedKey(""));
            botaoIncluir.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.INCLUIR));
            botaoIncluir.add(getBotaoIncluirMEI());
            botaoIncluir.add(getBotaoIncluirNotaFiscal());
        }

        return botaoIncluir;
    }

    /**
     * Clears mei before incluir, so criaTransacaoFilha builds a regular note even after a MEI
     * include or a MEI note was viewed.
     */
    public UnicoButton getBotaoIncluirNotaFiscal() {
        if (this.botaoIncluirNotaFiscal == null) {
            this.botaoIncluirNotaFiscal = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
            this.botaoIncluirNotaFiscal.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            this.botaoIncluirNotaFiscal.addActionListener(new AbstractAction() {

                public static final long serialVersionUID = -6158159018883525486L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        mei = false;
                        incluir();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }

            });
        }

        return this.botaoIncluirNotaFiscal;
    }

    /**
     * Sets mei before incluir, so criaTransacaoFilha builds the child transaction as MEI.
     */
    public UnicoButton getBotaoIncluirMEI() {
        if (this.botaoIncluirMEI == null) {
            this.botaoIncluirMEI = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
            this.botaoIncluirMEI.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            this.botaoIncluirMEI.addActionListener(new AbstractAction() {

                public static final long serialVersionUID = -6158159018883525486L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        mei = true;
                        incluir();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }

            });
        }

        return this.botaoIncluirMEI;
    }

    /**
     * With branch property 410 set, replaces every grid condition by one equality on the given
     * date plus the client restriction, then refreshes; without it the grid keeps the conditions
     * it already had.
     */
    private void filtroDataAtual(final LocalDate data) {
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 410)) {
            getTablePanel().getGridControler().limparCondicoes();
            getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, data));

            if (isAcessoCliente() && isNotaSaida() && !Util.longNullOuZero(getUsuario().getIdEntidade())) {
                getTablePanel().getGridControler().addReferencia(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
                getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, getUsuario().getIdEntidade()));
            }

            atualizaTabela();
        }
    }

}
