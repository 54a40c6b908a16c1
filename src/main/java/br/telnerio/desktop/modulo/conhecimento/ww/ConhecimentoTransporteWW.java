/*
 * Lists records in a grid backed by NotaFiscalRN: either all incoming entries for the session, or
 * only those related to one origin note, depending on the constructor. Both constructors give the
 * grid its controller before configuraJanela builds the window, the header filter controls and the
 * licence-dependent action buttons. The filter button rebuilds the grid's references and
 * conditions from the date-type combo and the period component, then refreshes the table. The
 * clear button empties the period and re-runs that filter. Other actions import an XML into a new
 * ConhecimentoTransporteTransacao, open fiscal observations for the selected row, or open the
 * service-disagreement window.
 */
package br.telnerio.desktop.modulo.conhecimento.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConhecimentoEntradaNota;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.FiltroDataConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.CustomizadorJanelaConfiguracaoGrid;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.modulo.notafiscal.ww.NotaFiscalObsLancamentoFiscalTransacao;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import unnamed.XorStringDecoderA;

/**
 * Work-with window whose child transactions are ConhecimentoTransporteTransacao instances;
 * notaOrigemConhecimentos decides both the inclusion check and what each child transaction
 * receives.
 */
public class ConhecimentoTransporteWW extends JanelaTrabalharCom<NotaFiscalRN> {

    private UnicoPeriodoComponente editPeriodoEmissao;
    private UnicoButton botaoFiltrar;
    private UnicoButton botaoLimparFiltro;
    private UnicoButton botaoImportarXml;
    /**
     * Set only by the two-argument constructor and null otherwise; a null value makes incluir skip
     * the status check and is passed as-is to child and imported transactions.
     */
    private ConhecimentoEntradaNota notaOrigemConhecimentos;
    private UnicoButton btnObservacoesFiscais;
    private UnicoEnumComboBox<FiltroDataConhecimentoTransporte> comboPeriodoFiltro;
    private UnicoButton botaoServicoDesacordo;

    /**
     * Default window: the grid shows every incoming entry for the current session. Its
     * customizable columns go to the table and, when the column popup menu exists, to that menu as
     * well.
     */
    public ConhecimentoTransporteWW() {
        super(null, XorStringDecoderA.decode(""));
        getTablePanel().setGridControler(
                NotaFiscalRN.getInstance().getGridConhecimentoTransporteEntrada(Contexto.getInstance().getSessao()));
        getTablePanel().setColunasCustomizavel(
                NotaFiscalRN.getInstance().getColunaGridCustomizavelConhecimentoTransporteWW());
        configuraJanela();
        if (getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer() != null) {
            getTablePanel()
                    .getUnicoConfiguradorColunaPopupMenuCustomizer()
                    .setColunasCustomizaveis(
                            NotaFiscalRN.getInstance().getColunaGridCustomizavelConhecimentoTransporteWW());
        }
    }

    /**
     * Window scoped to one origin note: the grid lists only entries related to notaOrigem's id.
     * notaOrigem is dereferenced here, so it must be non-null.
     */
    public ConhecimentoTransporteWW(String idTelaPrincipal, ConhecimentoEntradaNota notaOrigem) {
        super(null, idTelaPrincipal);
        notaOrigemConhecimentos = notaOrigem;
        getTablePanel().setGridControler(
                NotaFiscalRN.getInstance().getGridConhecimentoRelacionados(Contexto.getInstance().getSessao(),
                        notaOrigem.getIdNotaFiscal()));

        configuraJanela();
    }

    private void configuraJanela() {
        // The grid configuration dialog labels its root node with this window's title.
        getTablePanel().setCustomizadorJanelaConfiguracaoGrid(new CustomizadorJanelaConfiguracaoGrid() {
            @Override
            public String getDescricaoNodePrincipal() {
                return ConhecimentoTransporteWW.this.getTitulo();
            }
        });

        montaJanela();
        setColunaDescricao(XorStringDecoderA.decode(""));
        montarBarraFerramentas();

        // The import button and its F8 shortcut appear only with IMPORTAR_XML_CONHECIMENTO_ENTRADA
        // active, and the disagreement button only with the EVENTO_SERVICO_DESACORDO
        // micro-functionality. The fiscal observations button is always added but hides itself
        // without SPED_FISCAL.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.IMPORTAR_XML_CONHECIMENTO_ENTRADA)) {
            addButtonAcao(getBotaoImportarXml());
            configuraTeclaAtalho(KeyEvent.VK_F8, getBotaoImportarXml().getActionPerformed());
        }
        addButtonAcao(getBtnObservacoesFiscais());
        if (ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.EVENTO_SERVICO_DESACORDO)) {
            addButtonAcao(getBotaoServicoDesacordo());
        }
    }

    @Override
    protected JanelaTransacao<ConhecimentoTransporteView> criaTransacaoFilha() {
        // Each child transaction receives the origin note, which is null in the default window.
        return new ConhecimentoTransporteTransacao(getId(), XorStringDecoderA.decode(""), notaOrigemConhecimentos);
    }

    @Override
    protected void incluir() throws UnicoMensagemUsuarioException {
        // With no origin note, inclusion always proceeds. With one, NotaFiscalRN must accept that
        // note's status; otherwise a warning containing the note number is shown and no
        // transaction opens.
        if (notaOrigemConhecimentos == null
                ||NotaFiscalRN.getInstance().isStatusValidoParaAdicionarConhecimento(notaOrigemConhecimentos.getIdNotaFiscal())) {
            super.incluir();
        } else {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode("") + notaOrigemConhecimentos.getNumeroNotaFiscal() + XorStringDecoderA.decode(""));
        }
    }

    public UnicoPeriodoComponente getEditPeriodoEmissao() {
        // Created once and shared: the filter action reads this period component and the clear
        // action resets it.
        if (editPeriodoEmissao == null) {
            editPeriodoEmissao = new UnicoPeriodoComponente();
        }
        return editPeriodoEmissao;
    }

    public UnicoButton getBotaoFiltrar() {
        if (botaoFiltrar == null) {
            botaoFiltrar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
            botaoFiltrar.addActionListener(new AbstractAction() {
                public static final long serialVersionUID = 6887557175389789518L;

                @Override
                public void actionPerformed(ActionEvent evento) {
                    // Both lists are rebuilt on every click and then replace the grid's own, so
                    // earlier filters never accumulate.
                    List<Condicao> listaCondicoes = new ArrayList<Condicao>();
                    List<Referencia> listaReferencia = new ArrayList<Referencia>();

                    // Each bound is optional, and a null date adds neither its reference nor its
                    // condition. For example, only an initial date yields one reference and one
                    // MAIOR_IGUAL_QUE condition, while no dates yield empty lists and no date
                    // restriction.
                    if (FiltroDataConhecimentoTransporte.DATA_EMISSAO.equals(getComboPeriodoFiltro().getSelectedItem())) {
                        if (getEditPeriodoEmissao().getDataInicial() != null) {
                            listaReferencia.add(new Referencia(XorStringDecoderA.decode(""),
                                    XorStringDecoderA.decode("")));
                            listaCondicoes.add(new Condicao(XorStringDecoderA.decode(""),
                                    Operador.MAIOR_IGUAL_QUE, getEditPeriodoEmissao().getDataInicial()));
                        }
                        if (getEditPeriodoEmissao().getDataFinal() != null) {
                            listaReferencia.add(new Referencia(XorStringDecoderA.decode(""),
                                    XorStringDecoderA.decode("")));
                            listaCondicoes.add(new Condicao(XorStringDecoderA.decode(""),
                                    Operador.MENOR_IGUAL_QUE, getEditPeriodoEmissao().getDataFinal()));
                        }
                    } else if (FiltroDataConhecimentoTransporte.DATA_ENTRADA.equals(getComboPeriodoFiltro()
                            .getSelectedItem())) {
                        if (getEditPeriodoEmissao().getDataInicial() != null) {
                            listaReferencia.add(new Referencia(XorStringDecoderA.decode(""),
                                    XorStringDecoderA.decode("")));
                            listaCondicoes.add(new Condicao(XorStringDecoderA.decode(""),
                                    Operador.MAIOR_IGUAL_QUE, getEditPeriodoEmissao().getDataInicial()));
                        }
                        if (getEditPeriodoEmissao().getDataFinal() != null) {
                            listaReferencia.add(new Referencia(XorStringDecoderA.decode(""),
                                    XorStringDecoderA.decode("")));
                            listaCondicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE,
                                    getEditPeriodoEmissao().getDataFinal()));
                        }
                    }
                    // Both lists are replaced before atualizaTabela, so the refresh runs with the
                    // new filter.
                    getTablePanel().getGridControler().setReferencias(listaReferencia);
                    getTablePanel().getGridControler().setCondicoes(listaCondicoes);
                    getTablePanel().atualizaTabela();
                }
            });
        }
        return botaoFiltrar;
    }

    public UnicoButton getBotaoLimparFiltro() {
        if (botaoLimparFiltro == null) {
            botaoLimparFiltro = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
            botaoLimparFiltro.setText(XorStringDecoderA.decode(""));
            // Clears both dates and then clicks the filter button to reuse its logic. The combo
            // selection is kept, but with both dates null the filter adds no date conditions.
            botaoLimparFiltro.addActionListener(p -> {
                getEditPeriodoEmissao().setDataInicial(null);
                getEditPeriodoEmissao().setDataFinal(null);
                getBotaoFiltrar().doClick();
            });
        }

        return botaoLimparFiltro;
    }

    private void montarBarraFerramentas() {
        addComponenteCabecalho(getComboPeriodoFiltro());
        addComponenteCabecalho(getEditPeriodoEmissao());
        addComponenteCabecalho(getBotaoFiltrar());
        addComponenteCabecalho(getBotaoLimparFiltro());
    }

    public UnicoButton getBotaoImportarXml() {
        if (botaoImportarXml == null) {
            botaoImportarXml = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPORTAR);
            botaoImportarXml.addActionListener(new AbstractAction() {
                public static final long serialVersionUID = 4902585316631344423L;

                @Override
                public void actionPerformed(ActionEvent evento) {
                    // Business errors from the import go to the common error handler instead of
                    // escaping the Swing event.
                    try {
                        importaConhecimento();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }

                }
            });
        }
        return botaoImportarXml;
    }

    /**
     * Nothing happens if the chooser is cancelled or the chosen file does not exist. Otherwise the
     * file's bytes pass through Util.file2ByteArrayNormalizerXML to NotaFiscalRN, and the returned
     * map carries the parsed note and its item list under separate keys. Any
     * UnicoMensagemUsuarioException propagates to the button's handler.
     */
    private void importaConhecimento() throws UnicoMensagemUsuarioException {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setFileFilter(new FileNameExtensionFilter(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        if (fileChooser.showOpenDialog(Launcher.getLauncher().getJanelaPrincipal()) == JFileChooser.APPROVE_OPTION) {
            File arquivoXml = fileChooser.getSelectedFile();
            if (arquivoXml != null && arquivoXml.exists()) {
                HashMap objetosImportados = NotaFiscalRN.getInstance()
                        .importarXmlConhecimentoTransporte(Contexto.getInstance().getSessao(),
                                Util.file2ByteArrayNormalizerXML(arquivoXml));
                NotaFiscal nota = (NotaFiscal) objetosImportados.get(XorStringDecoderA.decode(""));
                List listaItens = (List) objetosImportados.get(XorStringDecoderA.decode(""));

                // The imported data opens in a new transaction: it is set to mode 0, shown and has
                // its binding cleared, and only then does criaTransacaoFilha receive the note, its
                // due date and its items. The transaction is added as a document last.
                ConhecimentoTransporteTransacao t2 = new ConhecimentoTransporteTransacao(getId(), XorStringDecoderA.decode(""), notaOrigemConhecimentos);
                t2.setModo(0);
                t2.getFormPanel().eventoMostraFormPanel(t2);
                t2.eventoExibirTransacao();
                t2.setIdBinding(null);
                t2.criaTransacaoFilha(nota, nota.getVencimento(), listaItens);
                TrabalharComFrame.addDocument(t2);
            }
        }
    }

    public UnicoButton getBtnObservacoesFiscais() {
        if (btnObservacoesFiscais == null) {
            btnObservacoesFiscais = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.SPED);
            btnObservacoesFiscais.setNomeAcao(XorStringDecoderA.decode(""));
            btnObservacoesFiscais.addActionListener(p -> {
                // Needs a selected row. The row's id is used to reload the note, and if that
                // lookup returns null nothing happens.
                if (isLinhaSelecionada()) {
                    final Long valorFromLinhaSelecionadaLong = getValorFromLinhaSelecionadaLong("");
                    final NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(valorFromLinhaSelecionadaLong);
                    if (notaFiscal != null) {
                        // The note's serie is looked up as a ModeloNotaFiscal. Only models that
                        // allow C195/C197 open the observations transaction; any other model gets
                        // an informational message.
                        if (EnumUtils.getPorId(ModeloNotaFiscal.class, notaFiscal.getSerie()).isPermiteC195C197()) {
                            try {
                                TrabalharComFrame.addDocument(new NotaFiscalObsLancamentoFiscalTransacao(getId(), valorFromLinhaSelecionadaLong, ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO));
                            } catch (UnicoMensagemUsuarioException e) {
                                UnicoTratamentoExcecao.tratarErro(e);
                            }
                        } else {
                            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                        }
                    }
                } else {
                    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }
            });
            // configuraJanela always adds this button, but it is visible only when the SPED_FISCAL
            // module is active.
            btnObservacoesFiscais.setVisible(ModuloManager.getInstance().isAtivo(Modulo.SPED_FISCAL));
        }
        return btnObservacoesFiscais;
    }

    public UnicoEnumComboBox<FiltroDataConhecimentoTransporte> getComboPeriodoFiltro() {
        if (comboPeriodoFiltro == null) {
            comboPeriodoFiltro = new UnicoEnumComboBox<FiltroDataConhecimentoTransporte>(FiltroDataConhecimentoTransporte.class, XorStringDecoderA.decode(""));
            // Defaults to DATA_EMISSAO, so a filter click without touching the combo takes the
            // emission-date branch.
            comboPeriodoFiltro.setValorDefault(FiltroDataConhecimentoTransporte.DATA_EMISSAO);
        }
        return comboPeriodoFiltro;
    }

    public UnicoButton getBotaoServicoDesacordo() {
        if(botaoServicoDesacordo == null) {
            botaoServicoDesacordo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
            botaoServicoDesacordo.addActionListener(new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        // Each click opens a new PrestacaoServicoDesacordoCteWW document, and
                        // failures to open it go to the common error handler.
                        TrabalharComFrame.addDocument(new PrestacaoServicoDesacordoCteWW());
                    } catch (UnicoMensagemUsuarioException e1) {
                        UnicoTratamentoExcecao.tratarErro(e1);
                    }
                }
            });
        }
        return botaoServicoDesacordo;
    }
}
