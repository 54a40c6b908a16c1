/*
 * Gives a parent work-with window a split button of menu items for checking the documents selected
 * there. The items open a normal or blind check transaction, reverse a check, print three reports
 * and, when requested at construction, generate a return invoice. Subclasses supply the selection
 * through getDocumentoConferenciaSelecionado and the program id through getIdProgramaJanela. Each
 * action reads the selection again when it fires. Each item is built lazily by its getter, which
 * attaches its listener once, and the constructor calls those getters to fill the menu.
 * Validation, report generation and invoice generation are delegated to the ConferenciaDocumento,
 * NotaFiscal and generator singletons, while this class handles dialogs, error display and opening
 * the resulting windows.
 */
package br.telnerio.desktop.modulo.expedicao.componentes;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoPerguntaUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoGeracaoAutomaticaNotaFiscal;
import br.telnerio.commons.domain.pojo.expedicao.DocumentoConferidoInterface;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.vendas.Carga;
import br.telnerio.commons.modulo.notafiscal.regranegocio.GeradorNotaFiscalAutomaticaXML;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.vendas.regranegocio.ConferenciaDocumentoDetalheRN;
import br.telnerio.commons.modulo.vendas.regranegocio.ConferenciaDocumentoRN;
import br.telnerio.desktop.UnicoMenuItem;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.modulo.notafiscal.ww.JanelaEscolhaItensNotaFiscalDevolucao;
import br.telnerio.desktop.modulo.notafiscal.ww.JanelaEscolhaOperacaoFiscal;
import br.telnerio.desktop.modulo.notafiscal.ww.NotaFiscalTransacao2;
import br.telnerio.desktop.modulo.vendas.ww.ConferenciaDocumentoTransacao;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.sistema.SaidaImpressaoPanel;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

/**
 * Abstract so that each parent window decides which documents count as selected and which program
 * id the opened check transaction receives.
 */
public abstract class ComponenteConferencia extends UnicoSplitButton {

    /**
     * Key of the parent window. It is passed to every transaction opened from here, and
     * estornarConferencia uses it to find the work-with window whose table it refreshes.
     */
    private final String idJanelaPai;

    private UnicoMenuItem botaoConferencia;

    private UnicoMenuItem botaoConferenciaCega;

    private UnicoMenuItem botaoImpressaoListaConferenciaFisica;

    private UnicoMenuItem botaoImpressaoListaDivergencias;

    private UnicoMenuItem botaoImpressaoListaConferenciaCega;

    private UnicoMenuItem botaoGerarDevolucao;

    private UnicoMenuItem botaoEstornarConferencia;

    /**
     * Same as the two-argument constructor with incluirDevolucao false, so the return item is
     * never added.
     */
    public ComponenteConferencia(String idJanelaPai) {
        this(idJanelaPai, false);
    }

    /**
     * Items are added in this order, with blind check first and the three print items last. The
     * return item is appended after them only when incluirDevolucao is true. Because the getters
     * create the items here, later calls to them return these same instances.
     */
    public ComponenteConferencia(String idJanelaPai, boolean incluirDevolucao) {
        super(XorStringDecoderA.decode(""));
        setIcon(IconesFactory.getImageIcon(IconesFactory.WindowImages.FUNCOESAUXILIARES));
        add(getBotaoConferenciaCega());
        add(getBotaoConferencia());
        add(getBotaoEstornarConferencia());
        add(getBotaoImpressaoListaConferenciaCega());
        add(getBotaoImpressaoListaConferenciaFisica());
        add(getBotaoImpressaoListaDivergencias());
        if (incluirDevolucao) {
            add(getBotaoGerarDevolucao());
        }
        this.idJanelaPai = idJanelaPai;
    }

    /**
     * Called each time an action fires. A null or empty result makes conferencia,
     * estornarConferencia and prepararDevolucao return without doing anything, while the print
     * actions pass the result straight to report generation.
     */
    public abstract DocumentoConferidoInterface[] getDocumentoConferenciaSelecionado();

    /**
     * Program id passed to ConferenciaDocumentoTransacao when a check is opened.
     */
    public abstract int getIdProgramaJanela();

    /**
     * Created on first call only. Its listener runs conferencia(false), so the opened transaction
     * reports that it saves.
     */
    public UnicoMenuItem getBotaoConferencia() {
        if (botaoConferencia == null) {
            botaoConferencia = new UnicoMenuItem(XorStringDecoderA.decode(""));
            botaoConferencia.setNomeAcao(XorStringDecoderA.decode(""));
            botaoConferencia.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.GRAVAR));
            botaoConferencia.addActionListener(evento -> {
                conferencia(false);
            });
        }
        return botaoConferencia;
    }

    /**
     * Blind variant. Its listener runs conferencia(true), and the transaction overrides
     * transacaoPossuiGravacao to return false in that case.
     */
    public UnicoMenuItem getBotaoConferenciaCega() {
        if (botaoConferenciaCega == null) {
            botaoConferenciaCega = new UnicoMenuItem(XorStringDecoderA.decode(""));
            botaoConferenciaCega.setNomeAcao(XorStringDecoderA.decode(""));
            botaoConferenciaCega.setIcon(IconesFactory.getImageIcon(IconesFactory.CommandBarMenu.TECNICO));
            botaoConferenciaCega.addActionListener(evento -> {
                conferencia(true);
            });
        }
        return botaoConferenciaCega;
    }

    /**
     * Created on first call only. Its listener runs estornarConferencia against the current
     * selection.
     */
    public UnicoMenuItem getBotaoEstornarConferencia() {
        if (botaoEstornarConferencia == null) {
            botaoEstornarConferencia = new UnicoMenuItem(XorStringDecoderA.decode(""));
            botaoEstornarConferencia.setNomeAcao(XorStringDecoderA.decode(""));
            botaoEstornarConferencia.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.CANCELAR));
            botaoEstornarConferencia.addActionListener(evento -> {
                estornarConferencia();
            });
        }
        return botaoEstornarConferencia;
    }

    /**
     * Opens a check transaction for the selection. The selection is first expanded into its
     * related documents and validated. A UnicoPerguntaUsuarioException is treated as a question:
     * any answer other than yes aborts, and yes continues to open the transaction. Any other
     * UnicoMensagemUsuarioException is shown and aborts. The window title and movement type are
     * derived from the related documents, the movement type from the first one.
     */
    private void conferencia(final boolean comCega) {
        final DocumentoConferidoInterface[] documentoConferenciaSelecionado = getDocumentoConferenciaSelecionado();
        if (!Util.arrayNullOrEmpty(documentoConferenciaSelecionado)) {
            DocumentoConferidoInterface[] dcis = null;
            try {
                // The transaction works on the related documents returned here, not on the raw
                // selection, and validation receives both arrays.
                dcis = ConferenciaDocumentoDetalheRN.getInstance().buscarDocumentosRelacionadosConferencia(documentoConferenciaSelecionado);
                ConferenciaDocumentoDetalheRN.getInstance().validarDocumentoConferencia(documentoConferenciaSelecionado, dcis);
            } catch (UnicoPerguntaUsuarioException e) {
                if (MensagemSistema.showMensagemPerguntaYESNO(e.getCodigoErro(), e.getMensagemSemCodigoDeErro(),
                    JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                    return;
            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
                return;
            }
            try {
                // Building or adding the transaction can raise a user message. It is shown through
                // UnicoTratamentoExcecao and not propagated to the listener.
                TrabalharComFrame.addDocument(
                    new ConferenciaDocumentoTransacao(idJanelaPai, getTituloJanela(dcis), getTipoMovimento(dcis[0]), dcis, comCega, getIdProgramaJanela()) {

                        // Only the normal check (comCega false) reports a save step. The blind
                        // check returns false.
                        @Override
                        protected boolean transacaoPossuiGravacao() {
                            if (!comCega)
                                return true;
                            else
                                return false;
                        }

                    });
            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            }
        }
    }

    /**
     * Reverses the check of the selected documents after a yes/no confirmation, then refreshes the
     * parent work-with table. A null or empty selection returns without asking anything.
     */
    private void estornarConferencia() {
        DocumentoConferidoInterface[] documentoConferenciaSelecionado;
        if ((documentoConferenciaSelecionado = getDocumentoConferenciaSelecionado()) == null)
            return;
        try {
            if (Util.arrayNullOrEmpty(documentoConferenciaSelecionado))
                return;
            String s = XorStringDecoderA.decode("");
            // When the GESTAO_CUSTO_PRECO functionality is active and any selected document is an
            // entry NotaFiscal whose movement was recorded by the check, a line separator and an
            // extra line are appended to the question. Example: two entry notes where only one has
            // isMovimentacaoGravadaConferencia true still append the extra line once, since
            // anyMatch stops at the first match.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO))
                if (Arrays.stream(documentoConferenciaSelecionado).anyMatch((documento)-> {
                    if (documento instanceof NotaFiscal && ((NotaFiscal)documento).isNotaEntrada() && ((NotaFiscal)documento).isMovimentacaoGravadaConferencia())
                        return true;
                    else
                        return false;
                }))  
                    s = new StringBuilder().insert(0, s).append(Util.lineSeparator).append(XorStringDecoderA.decode("")).toString();
            // Any answer other than yes leaves the documents unchanged.
            if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), s) != JOptionPane.YES_OPTION)
                return;
            // The reversal uses the current session and runs before the refresh, so the refreshed
            // table shows its result.
            ConferenciaDocumentoRN.getInstance().estornarConferenciaDocumento(Contexto.getInstance().getSessao(), documentoConferenciaSelecionado);
            Janela janelaTrabalharCom;
            // The table is refreshed only when the window registered under idJanelaPai is a
            // JanelaTrabalharCom. Otherwise the method ends right after the reversal.
            if (!((janelaTrabalharCom = (Janela)TrabalharComFrame.getJanelaTrabalharCom(idJanelaPai)) instanceof JanelaTrabalharCom))
                return;
            ((JanelaTrabalharCom)janelaTrabalharCom).atualizaTabela();
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }
    
    /**
     * Created on first call only. A user message raised while printing is shown instead of
     * escaping the listener.
     */
    public UnicoMenuItem getBotaoImpressaoListaDivergencias() {
        if (botaoImpressaoListaDivergencias == null) {
            botaoImpressaoListaDivergencias = new UnicoMenuItem(XorStringDecoderA.decode(""));
            botaoImpressaoListaDivergencias.setNomeAcao(XorStringDecoderA.decode(""));
            botaoImpressaoListaDivergencias.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.IMPRIMIR));
            botaoImpressaoListaDivergencias.addActionListener(evento -> {
                try {
                    imprimirListaDivergencias();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return botaoImpressaoListaDivergencias;
    }

    /**
     * Shows the output options panel in an OK/Cancel dialog with plain message type (-1). On OK,
     * the divergence report is generated for the current selection using the chosen output,
     * delimiter, orientation and extension, and its remessa is previewed. Preferences are saved
     * only after that succeeds, so cancelling or a failed generation stores nothing.
     */
    private void imprimirListaDivergencias() throws UnicoMensagemUsuarioException {
        SaidaImpressaoPanel panel = new SaidaImpressaoPanel(1);
        if (JOptionPane.showConfirmDialog(Launcher.getLauncher().getJanelaPrincipal(), panel, XorStringDecoderA.decode(""),
            JOptionPane.OK_CANCEL_OPTION, -1) == JOptionPane.OK_OPTION) {
            JanelaRelatorio2.visualizar(ConferenciaDocumentoRN.getInstance()
                .gerarRelatorioDivergencia(panel.getSaida(), panel.getDelimitador(), panel.isImprimirPaisagem(), panel.getExtensao(), getDocumentoConferenciaSelecionado())
                .getRemessa());
            panel.gravarPreferencias();
        }
    }

    /**
     * Created on first call only. Printing errors are shown by the listener.
     */
    public UnicoMenuItem getBotaoImpressaoListaConferenciaCega() {
        if (botaoImpressaoListaConferenciaCega == null) {
            botaoImpressaoListaConferenciaCega = new UnicoMenuItem(XorStringDecoderA.decode(""));
            botaoImpressaoListaConferenciaCega.setNomeAcao(XorStringDecoderA.decode(""));
            botaoImpressaoListaConferenciaCega.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.IMPRIMIR));
            botaoImpressaoListaConferenciaCega.addActionListener(evento -> {
                try {
                    imprimirListaConferenciaCega();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return botaoImpressaoListaConferenciaCega;
    }

    /**
     * Same flow as imprimirListaDivergencias, but generating the blind check list. Preferences are
     * again saved only after the preview call returns.
     */
    private void imprimirListaConferenciaCega() throws UnicoMensagemUsuarioException {
        SaidaImpressaoPanel panel = new SaidaImpressaoPanel(1);
        if (JOptionPane.showConfirmDialog(Launcher.getLauncher().getJanelaPrincipal(), panel, XorStringDecoderA.decode(""), JOptionPane.OK_CANCEL_OPTION,
            -1) == JOptionPane.OK_OPTION) {
            JanelaRelatorio2.visualizar(ConferenciaDocumentoRN.getInstance().gerarRelatorioConferenciaCega(panel.getSaida(), panel.getDelimitador(), panel.isImprimirPaisagem(),
                panel.getExtensao(), getDocumentoConferenciaSelecionado()).getRemessa());
            panel.gravarPreferencias();
        }
    }

    /**
     * Created on first call only. Printing errors are shown by the listener.
     */
    public UnicoMenuItem getBotaoImpressaoListaConferenciaFisica() {
        if (botaoImpressaoListaConferenciaFisica == null) {
            botaoImpressaoListaConferenciaFisica = new UnicoMenuItem(XorStringDecoderA.decode(""));
            botaoImpressaoListaConferenciaFisica.setNomeAcao(XorStringDecoderA.decode(""));
            botaoImpressaoListaConferenciaFisica.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.IMPRIMIR));
            botaoImpressaoListaConferenciaFisica.addActionListener(evento -> {
                try {
                    imprimirListaConferenciaFisica();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return botaoImpressaoListaConferenciaFisica;
    }

    /**
     * Same flow as the other print methods, but generating the physical check list for the current
     * selection.
     */
    private void imprimirListaConferenciaFisica() throws UnicoMensagemUsuarioException {
        SaidaImpressaoPanel panel = new SaidaImpressaoPanel(1);
        if (JOptionPane.showConfirmDialog(Launcher.getLauncher().getJanelaPrincipal(), panel, XorStringDecoderA.decode(""),
            JOptionPane.OK_CANCEL_OPTION, -1) == JOptionPane.OK_OPTION) {
            JanelaRelatorio2.visualizar(ConferenciaDocumentoRN.getInstance().gerarRelatorioListaConferenciaFisica(panel.getSaida(), panel.getDelimitador(), panel.isImprimirPaisagem(),
                panel.getExtensao(), getDocumentoConferenciaSelecionado()).getRemessa());
            panel.gravarPreferencias();
        }
    }

    /**
     * Unlike the other items, no action name is set on this one. Its listener shows any user
     * message raised while preparing the return.
     */
    public UnicoMenuItem getBotaoGerarDevolucao() {
        if (botaoGerarDevolucao == null) {
            botaoGerarDevolucao = new UnicoMenuItem(XorStringDecoderA.decode(""));
            botaoGerarDevolucao.setIcon(IconesFactory.getImageIcon(IconesFactory.CommandBarMenu.DEVOLUCAO));
            botaoGerarDevolucao.addActionListener((evento)-> {
                try {
                    prepararDevolucao();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return botaoGerarDevolucao;
    }

    /**
     * Prepares a return for the selection. Related documents are fetched and checked by the
     * return-specific validation, with the same question and error handling as conferencia. The
     * return is then allowed only if the invoices agree on their model, and the user picks the
     * items to return.
     */
    private void prepararDevolucao() throws UnicoMensagemUsuarioException {
        final DocumentoConferidoInterface[] documentoConferenciaSelecionado = getDocumentoConferenciaSelecionado();
        if (!Util.arrayNullOrEmpty(documentoConferenciaSelecionado)) {
            DocumentoConferidoInterface[] dcis = null;
            try {
                dcis = ConferenciaDocumentoDetalheRN.getInstance().buscarDocumentosRelacionadosConferencia(documentoConferenciaSelecionado);
                ConferenciaDocumentoDetalheRN.getInstance().validarDocumentosDevolucaoConferencia(documentoConferenciaSelecionado, dcis);
            } catch (UnicoPerguntaUsuarioException e) {
                if (MensagemSistema.showMensagemPerguntaYESNO(e.getCodigoErro(), e.getMensagemSemCodigoDeErro(),
                    JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                    return;
            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
                return;
            }
            // A document whose stored values come back null or empty is skipped. Every other
            // document must be an electronic invoice model. The value read from the first
            // non-skipped map is kept, and each later map must carry an equal value. Example: if
            // the first two documents carry the same value and the third a different one, the
            // third raises a user message and no chooser opens.
            Long idModeloNotaFiscalMD = null;
            for (DocumentoConferidoInterface dci: dcis) {
                Map map;
                if (Util.mapNullOrEmpty(map = NotaFiscalRN.getInstance().buscarValoresPorID(dci.getId(), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""))))
                    continue;
                if (!ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId().equals(map.get(XorStringDecoderA.decode(""))))
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")); 
                if (idModeloNotaFiscalMD == null)
                    idModeloNotaFiscalMD = (Long)map.get(XorStringDecoderA.decode(""));
                else if (!idModeloNotaFiscalMD.equals(map.get(XorStringDecoderA.decode(""))))
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")); 
            }
            // Ids of all related documents, not only the selected ones, feed both the item chooser
            // and the generator.
            List<Long> idsDocumentos = Arrays.stream(dcis).map(DocumentoConferidoInterface::getId).collect(Collectors.toList());
            // isOk is read right after setVisible. Only OK leads to gerarDevolucao, together with
            // the chosen items and the devolverFrete, devolverSeguro and devolverOutrasDespesas
            // choices.
            final JanelaEscolhaItensNotaFiscalDevolucao devolucao = new JanelaEscolhaItensNotaFiscalDevolucao(idsDocumentos, true);
            devolucao.setVisible(true);
            if (devolucao.isOk())
                gerarDevolucao(devolucao.getMapItensSelecionados(), idsDocumentos, devolucao.isDevolverFrete(),devolucao.isDevolverSeguro(), devolucao.isDevolverOutrasDespesas());
        }
    }

    /**
     * First collects the chosen items where one BigDecimal field is strictly greater than another
     * and lists them in an information message. Example: values 5 and 3 put the item in the list,
     * while 3 and 3 do not. The message only informs: generation continues with every chosen item,
     * including the listed ones.
     */
    private void gerarDevolucao(List<HashMap<String, Object>> itensSelecionados, List<Long> idsDocumentos, boolean devolverFrete, boolean devolverSeguro,
                                boolean devolverOutrasDespesas) throws UnicoMensagemUsuarioException {
        List<HashMap<String, Object>> list;
        if (!Util.listNullOrEmpty(list = itensSelecionados.stream().filter((item) -> {
            if (((BigDecimal)item.get(XorStringDecoderA.decode(""))).compareTo((BigDecimal)item.get(XorStringDecoderA.decode(""))) > 0)
                return true;
            else
                return false;
        }).collect(Collectors.toList())))
            MensagemSistema.showMensagemInformacaoComDescricao(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""),
                list.stream().map((item)-> {
                    return item.get(XorStringDecoderA.decode("")) +
                        XorStringDecoderA.decode("") + 
                        item.get(XorStringDecoderA.decode("")) +
                        XorStringDecoderA.decode("");
                }).collect(Collectors.joining()));
        NotaFiscal notaFiscalGerada = null;
        // When the filial's boolean property 372 is true, the user first picks a fiscal operation,
        // and cancelling leaves notaFiscalGerada null so nothing is opened. When it is false, the
        // generator runs with a null operation id.
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 372)) {
            final JanelaEscolhaOperacaoFiscal janelaEscolhaOperacaoFiscal = new JanelaEscolhaOperacaoFiscal();
            janelaEscolhaOperacaoFiscal.setVisible(true);
            if (janelaEscolhaOperacaoFiscal.isOk())
                notaFiscalGerada = new GeradorNotaFiscalAutomaticaXML(TipoGeracaoAutomaticaNotaFiscal.DEVOLUCAO_AUTOMATICA, Contexto.getInstance().getSessao(),
                    idsDocumentos, itensSelecionados, janelaEscolhaOperacaoFiscal.getComboOperacaoFiscal().getValorLong(),
                    null, null, devolverFrete, devolverSeguro, devolverOutrasDespesas).getNotaFiscalGerada();
        } else
            notaFiscalGerada = new GeradorNotaFiscalAutomaticaXML(TipoGeracaoAutomaticaNotaFiscal.DEVOLUCAO_AUTOMATICA, Contexto.getInstance().getSessao(),
                    idsDocumentos, itensSelecionados, null, null, null, devolverFrete, devolverSeguro, devolverOutrasDespesas).getNotaFiscalGerada();
        // A null result, from cancelling or from the generator, opens no window.
        if (notaFiscalGerada != null) {
            // The output transaction is prepared in sequence: mode 0 is set, the transaction and
            // its form panel are shown, and the binding is cleared. Only then does criaNotaFiscal
            // fill it from the generated note and the origin list stored under key 2.
            final NotaFiscalTransacao2 notaFiscalTransacao = new NotaFiscalTransacao2(idJanelaPai, XorStringDecoderA.decode(""), TipoNotaFiscal.SAIDA, false, false, null);
            notaFiscalTransacao.setModo(0);
            notaFiscalTransacao.eventoExibirTransacao();
            notaFiscalTransacao.getFormPanel().eventoMostraFormPanel(notaFiscalTransacao);
            notaFiscalTransacao.setIdBinding(null);
            notaFiscalTransacao.criaNotaFiscal(notaFiscalGerada, 2, (List)notaFiscalGerada.getMapOrigens().get(2), null);
            // The import is validated and the window added only when the generated note has items.
            // An itemless note leaves the prepared transaction unopened.
            if (!Util.listNullOrEmpty(notaFiscalGerada.getNotaFiscalItens())) {
                NotaFiscalTransacao2.validaImportacao(notaFiscalTransacao, 2);
                TrabalharComFrame.addDocument(notaFiscalTransacao);
            }
        }
    }

    /**
     * Builds the check window title from the first document's type. Pedido, Carga and a single
     * NotaFiscal get a fixed prefix plus the document identifier. Several NotaFiscal get one fixed
     * text. Dav adds its document type description, with a suffix chosen by how that description
     * ends. Any other type yields an empty string.
     */
    private String getTituloJanela(final DocumentoConferidoInterface... documentos) {
        String s = "";
        if (documentos[0] instanceof Pedido)
            return s = new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(documentos[0].getIdentificadorDocumento()).toString();
        else if (documentos[0] instanceof NotaFiscal) {
            if (documentos.length > 1)
                return s = XorStringDecoderA.decode("");
            else
                return s = new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(documentos[0].getIdentificadorDocumento()).toString();
        } else if (documentos[0] instanceof Carga)
            return s = new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(documentos[0].getIdentificadorDocumento()).toString();
        else if (documentos[0] instanceof Dav) {
            String descricao = ((Dav)documentos[0]).getTipodocumento().getDescricao();
            return s = new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(descricao.endsWith(XorStringDecoderA.decode("")) ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("")).append(XorStringDecoderA.decode("")).append(descricao).append(XorStringDecoderA.decode("")).append(documentos[0].getIdentificadorDocumento()).toString();
        }
        return s;
    }

    /**
     * Pedido and Dav always map to SAIDA, and a NotaFiscal maps to SAIDA or ENTRADA according to
     * isNotaSaida. Example: an entry note gives ENTRADA, and a Carga falls through every branch
     * and returns null.
     */
    private TipoMovimento getTipoMovimento(final DocumentoConferidoInterface documento) {
        TipoMovimento movimento = null;
        if (documento instanceof Pedido || documento instanceof Dav)
            movimento = TipoMovimento.SAIDA;
        else if (documento instanceof NotaFiscal)
            movimento = ((NotaFiscal)documento).isNotaSaida() ? TipoMovimento.SAIDA : TipoMovimento.ENTRADA;
        return movimento;
    }

}
