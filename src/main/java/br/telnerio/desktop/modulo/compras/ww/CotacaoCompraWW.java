/*
 * Shows purchase quotations in a filterable list window and hangs on it every action for working
 * with a selected quotation: create, change, duplicate, cancel or delete, share by email or
 * WhatsApp, price taking, approval, online publishing and several printouts. The constructor
 * builds the window in a fixed order: license checks, window setup, legends, the selection
 * listener, header filters, action buttons, the row colour renderer, a first filter pass and a
 * double-click listener. Filters go through aplicarFiltro, which hands conditions and references
 * to the table's grid controller and reloads the rows. Most actions read the selected row's id,
 * reload the quotation through CotacaoCompraRN and then open another window or call a business
 * rule. The final flag isPossuiLicencaOnline, fixed once in the constructor, decides which
 * legends, colours, buttons and cancel path apply; components are created lazily by their getters
 * and then reused.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.logtracker.cotacaoonline.CotacaoOnlineResponse;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.compras.CotacaoCompra;
import br.telnerio.commons.domain.pojo.compras.ProdutoCotacao;
import br.telnerio.commons.domain.pojo.compras.TomadaPreco;
import br.telnerio.commons.domain.pojo.crm.EntidadeContato;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusCotacaoCompra;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoWhatsAppRN;
import br.telnerio.commons.domain.regranegocio.cotacaoonline.CotacaoOnlineRNSimplificada;
import br.telnerio.commons.modulo.compras.regranegocio.CotacaoCompraRN;
import br.telnerio.commons.modulo.compras.regranegocio.ProdutoCotacaoRN;
import br.telnerio.commons.modulo.compras.regranegocio.TomadaPrecoItemRN;
import br.telnerio.commons.modulo.compras.regranegocio.TomadaPrecoRN;
import br.telnerio.commons.modulo.compras.relatorio.CotacaoCompraRelatorioEmail;
import br.telnerio.commons.modulo.crm.regranegocio.EntidadeContatoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFilialComboBox;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoLegenda;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.modulo.compras.relatorio.CotacaoAprovacaoCompraRelatorioView;
import br.telnerio.desktop.modulo.compras.relatorio.CotacaoFornecedorAusenteRelatorioView;
import br.telnerio.desktop.modulo.vendas.ww.JanelaRastreabilidade;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.SaidaImpressaoPanel;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.view.JanelaMensagemComDetalhe;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * List window bound to CotacaoCompraRN; each UI field below stays null until its getter first
 * runs, so code should reach the components through the getters rather than the fields.
 */
public class CotacaoCompraWW extends JanelaTrabalharCom<CotacaoCompraRN> {

    private UnicoButton botaoCriarCotacao;

    private UnicoButton botaoAlterarCotacao;

    private UnicoButton botaoImprimirCotacao;

    private UnicoButton botaoImprimirAprovacao;
	
	private UnicoButton botaoImprimirFornecedorAusente;

    private UnicoButton botaoImportarTomadasPrecoOnline;

    /**
     * Split button that groups the email and, when configured, WhatsApp sending buttons.
     */
    private UnicoSplitButton botaoCompartilhar;

    /**
     * Split button for online actions; it is only added to the toolbar when the online quotation
     * license is present.
     */
    private UnicoSplitButton botaoCotacaoOnline;

    /**
     * Split button that groups the inherited duplicate button with the duplicate-not-quoted
     * button.
     */
    private UnicoSplitButton botaoDuplicarCotacao;

    private UnicoButton botaoDuplicarNaoCotados;

    private UnicoButton botaoEnviarEmailFornecedor;

    private UnicoButton botaoEnviarWhatsAppFornecedor;

    private UnicoButton botaoTomadaPreco;

    private UnicoButton botaoPublicar;

    private UnicoButton botaoAprovarCotacao;

    private UnicoEnumComboBox<StatusCotacaoCompra> comboBoxFiltroStatus;

    private UnicoLabel labelFiltro;

    /**
     * Two-option selector; index 1 makes aplicarFiltro filter on the alternate date field instead
     * of the default one.
     */
    private UnicoComboBox comboFiltroData;

    private UnicoDateField dateFiltroInicial;

    private UnicoDateField dateFiltroFinal;

    private UnicoButton botaoFiltrar;

    /**
     * Split button that holds the three print buttons, so those buttons show only inside it.
     */
    private UnicoSplitButton botaoSplitImprimir;

    private UnicoButton botaoRastreabilidade;

    /**
     * Set once from the current branch's CNPJ; read by the renderer, the legends, the selection
     * listener and the cancel flow, so all of them agree on whether online rules apply.
     */
    private final boolean isPossuiLicencaOnline;

    public CotacaoCompraWW() throws UnicoMensagemUsuarioException {
        super(null, XorStringDecoderA.decode(""));

        // License problems are shown to the user but not rethrown, so the window still opens when
        // a branch lacks a license.
        validarLicencasFiliais();

        // Must be assigned before montarLegendas and the renderer run, since both branch on it.
        isPossuiLicencaOnline = LicencaManager.getInstance().possuiLicencaCotacaoOnline(Contexto.getInstance().getFilial().getCnpj());


        //Configurando a janela
        setBtnExcluirVisible(true);
        // The inherited change and include buttons stay hidden because the create and change
        // buttons built here call incluir and alterar themselves.
        setBtnAlterarVisible(false);
        setBtnImprimirVisible(true);
        setBtnIncluirVisible(false);
        setBtnDuplicarVisible(true);
        setBtnAuditoriaVisible(false);

        // Adiciona a Regra de Negocio
        setRegraNegocio(CotacaoCompraRN.getInstance());

        // Aplicando a configuração a tela
        montaJanela();

        // Needs isPossuiLicencaOnline already set to pick the legend set that matches the renderer
        // colours.
        montarLegendas();

        // Runs after montaJanela so getTable returns the built table when the selection listener
        // is attached.
        atualizaBotoes();



        // Header components appear in call order: label, status, date-field choice, start date,
        // separator label, end date, optional branch filter, filter button.
        addComponenteCabecalho(getLabelFiltro());
        addComponenteCabecalho(getComboBoxFiltroStatus());
        addComponenteCabecalho(getComboFiltroData());
        addComponenteCabecalho(getDateFiltroInicial());
        // Plain label placed between the two date fields.
        addComponenteCabecalho(new UnicoLabel(XorStringDecoderA.decode("")));
        addComponenteCabecalho(getDateFiltroFinal());
        // The branch filter appears only in enterprise mode; aplicarFiltro checks the same
        // condition before reading it, so the two checks must change together.
        if (LicencaManager.getInstance().isEnterprise()) {
            addComponenteCabecalho(new UnicoLabel(XorStringDecoderA.decode("")));
            addComponenteCabecalho(getComboFilialFiltro());
        }
        addComponenteCabecalho(getBotaoFiltrar());

        //adiciona os botoes e alguns listeners
        addButtonAcao(getBotaoCriarCotacao(),0);
        // Placed at index 1, right after the create button at index 0; the other buttons are
        // appended in call order.
        addButtonAcao(getBotaoAlterarCotacao(), 1);
        addButtonAcao(getBotaoDuplicarCotacao());
        addButtonAcao(getBotaoCompartilhar());
        addButtonAcao(getBotaoTomadaPreco());
        addButtonAcao(getBotaoAprovarCotacao());
        // Without the online license the publish and import buttons never reach the toolbar,
        // though their getters still work.
        if (isPossuiLicencaOnline) {
            addButtonAcao(getBotaoCotacaoOnline());
        }
        // The inherited print button and the print split button both go on the toolbar.
        addButtonAcao(getBtnImprimir());
        addButtonAcao(getBotaoSplitImprimir());
        addButtonAcao(getBotaoRastreabilidade());

        // The renderer paints only the status column cell; every other cell keeps its default
        // background.
        getTablePanel().setConfiguradorTableCellRenderer((componente, linha, coluna) -> {
            if (coluna == getTable().getIndexColuna(XorStringDecoderA.decode(""))) {

                //Preenche a cor da linha baseado no status da cotacao
                StatusCotacaoCompra status = EnumUtils.getPorId(StatusCotacaoCompra.class, getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), linha));
                // A status id that does not map to an enum value is painted as FECHADO, so such
                // rows fall into the closed branch below and keep that colour.
                if (status == null) {
                    status = StatusCotacaoCompra.FECHADO;
                }
                // Starts from the status's own colour; the checks below may replace it for rows
                // that are neither closed nor cancelled.
                Color cor = status.getCor();

                //se o status não for cancelado nem fechado
                // pinta de vermelho se não possuir itens nem tomada de preço e não estiver publicada ou
                // pinta de verde se a cotação for publicada (sem licença online, sempre de verde)
                if (!status.in(StatusCotacaoCompra.FECHADO, StatusCotacaoCompra.CANCELADO)) {
                    // getIndexColuna gives -1 for a column that is not present, which the
                    // following check relies on.
                    int indexColunaStatus = getTable().getIndexColuna(XorStringDecoderA.decode(""));
                    int indexColunaQtdItens = getTable().getIndexColuna(XorStringDecoderA.decode(""));
                    int indexColunaPossuiTomada = getTable().getIndexColuna(XorStringDecoderA.decode(""));
                    int indexColunaCotacaoOnline = getTable().getIndexColuna(XorStringDecoderA.decode(""));
                    // Only the status and item-count indexes are checked; the tomada and online
                    // indexes are read as they come.
                    if (indexColunaStatus > -1 && indexColunaQtdItens > -1) {
                        Object qtdeItens = getTable().getValueAt(linha, indexColunaQtdItens);
                        Object possuiTomada = getTable().getValueAt(linha, indexColunaPossuiTomada);

                        // Any cell value that is not an Integer (for example null) counts as zero
                        // items.
                        int qtdItensCotacao = 0;
                        if (qtdeItens instanceof Integer) {
                            qtdItensCotacao = (int) qtdeItens;
                        }
                        // Price taking counts as present only when the cell holds the Integer 1;
                        // 0, null or any other value count as absent.
                        boolean possuiTomadaPreco = possuiTomada instanceof Integer && ((Integer) possuiTomada).compareTo(1) == 0;

                        // With the license, red needs all three of: no price taking, not published
                        // and 0 items; published wins green; anything else keeps the status
                        // colour. Example: 3 items, no tomada, not published gives the status
                        // colour; 0 items, no tomada, not published gives red.
                        if (isPossuiLicencaOnline) {
                            Object possuiPublicada = getTable().getValueAt(linha, indexColunaCotacaoOnline);
                            boolean cotacaoPublicada = possuiPublicada instanceof Integer && ((Integer) possuiPublicada).compareTo(1) == 0;
                            if (!possuiTomadaPreco && !cotacaoPublicada && qtdItensCotacao == 0) {
                                cor = UnicoPaletaCor.RED.getCor();
                            } else if (cotacaoPublicada) {
                                cor = UnicoPaletaCor.GREEN.getCor();

                            }

                        } else {
                            // Without the online license every open row is painted green whatever
                            // its items or price taking.
                            cor = UnicoPaletaCor.GREEN.getCor();
                        }

                    }

                }
                // Applies whichever colour the checks above settled on.
                componente.setBackground(cor);
            }

        });

        // First load of the table rows, done after the renderer is set so the first rows already
        // get their colours.
        aplicarFiltro();

        // A double click opens the selected quotation for change; mouseReleased forwards to the
        // same handler, so a release event whose click count is 2 also opens it.
        getTable().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evento) {
                // Clicks with no selected row do nothing.
                if (getTable().getSelectedRow() < 0) {
                    return;
                }
                if (evento.getClickCount() == 2) {
                    try {
                        alterar();
                        return;
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);

                    }
                }
            }

            @Override
            public void mouseReleased(MouseEvent evento) {
                mouseClicked(evento);

            }
        });
    }

    /**
     * Checks that every branch holds the online quotation license and then the purchasing license;
     * the first failure stops the second check and is reported through the shared error handler.
     */
    private void validarLicencasFiliais() {
        try {
            LicencaManager.getInstance().validarTodasAsFiliaisPossuemLicenca(ProdutoLicenca.COTACAO_ONLINE);
            LicencaManager.getInstance().validarTodasAsFiliaisPossuemLicenca(ProdutoLicenca.GESTAO_COMPRAS);
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }

    }

    /**
     * Adds a selection listener that recomputes button states on each selection change; each call
     * adds one more listener, so it is meant to run once, from the constructor.
     */
    public void atualizaBotoes() {
        getTable().getSelectionModel().addListSelectionListener((evento) -> {
            // With no selected row or in view-only mode the listener leaves the buttons in their
            // previous state.
            if (isLinhaSelecionada() && !isApenasVisualizar()) {
                boolean podeAlterar = false;
                boolean podeExcluir = false;
                boolean podeAprovar = false;
                boolean podeCompartilhar = false;
                boolean podeTomarPreco = false;
                boolean podeCancelar = false;
                boolean publicado = false;
                boolean podeImprimirAprovacao = false;
                // Reloads the quotation through the business rule on every selection change, so
                // button state follows stored data, not the table cell values.
                CotacaoCompra cotacao = getCotacaoSelecionada();
                if (cotacao != null && cotacao.getStatus() != null) {
                    podeAlterar = cotacao.isPodeAlterar();
                    podeExcluir = cotacao.isPodeExcluir();
                    podeCompartilhar = cotacao.isPodeCompartilhar();
					podeTomarPreco = cotacao.isPodeTomarPreco();
					podeAprovar = cotacao.isPodeAprovar();
                    podeCancelar = cotacao.isPodeCancelar();
                    // Without the online license a quotation counts as published, which keeps the
                    // share buttons usable.
                    publicado = !isPossuiLicencaOnline || cotacao.isPublicado();
                    podeImprimirAprovacao = cotacao.isPodeImprimirAprovacao();

                }

                getBotaoAlterarCotacao().setEnabled(podeAlterar);
                // The delete button's text switches when the quotation can be cancelled, because
                // excluir cancels instead of deleting in that case.
                String labelBtnExcluir = XorStringDecoderA.decode("");
                if(podeCancelar){
                    labelBtnExcluir = XorStringDecoderA.decode("");
                }
                getBtnExcluir().setText(labelBtnExcluir);
                // The button works for either delete or cancel; excluir decides which one runs.
                getBtnExcluir().setEnabled(podeExcluir || podeCancelar);
				getBotaoTomadaPreco().setEnabled(podeTomarPreco);
                getBotaoImprimirCotacao().setEnabled(podeCompartilhar);
                getBotaoImprimirAprovacao().setEnabled(podeImprimirAprovacao);
                getBotaoEnviarEmailFornecedor().setEnabled(podeCompartilhar);
                getBotaoEnviarWhatsAppFornecedor().setEnabled(podeCompartilhar);
                getBotaoAprovarCotacao().setEnabled(podeAprovar);
                // These three calls run after the ones above, so the email and WhatsApp buttons
                // end up enabled by publicado alone.
                getBotaoCompartilhar().setEnabled(publicado);
                getBotaoEnviarEmailFornecedor().setEnabled(publicado);
                getBotaoEnviarWhatsAppFornecedor().setEnabled(publicado);

            }
        });
    }

	/**
	 * Change is allowed only with a selected row whose quotation loads and has a status; the
	 * answer then comes from the quotation itself.
	 */
	@Override
	protected boolean podeAlterar() throws UnicoMensagemUsuarioException {
		if (isLinhaSelecionada()) {
            final CotacaoCompra cotacao = getCotacaoSelecionada();
            if (cotacao != null && cotacao.getStatus() != null) {
                return cotacao.isPodeAlterar();
            }
        }
        return false;

	}

	/**
	 * Delete follows the same rule as change: a selected row, a loaded quotation with a status,
	 * and then the quotation's own answer.
	 */
	@Override
	protected boolean podeExcluir() throws UnicoMensagemUsuarioException {
        if (isLinhaSelecionada()) {
            final CotacaoCompra cotacao = getCotacaoSelecionada();
            if (cotacao != null && cotacao.getStatus() != null) {
                return cotacao.isPodeExcluir();
            }
        }
        return false;

	}

    /**
     * Deletes when deletion is allowed; otherwise, if the quotation can be cancelled, asks for
     * confirmation, cancels it online when published under the online license, then marks it
     * cancelled, saves it through cancelar and reloads the table.
     */
    @Override
    protected void excluir() throws UnicoMensagemUsuarioException {
        if (isLinhaSelecionada() && !isApenasVisualizar()) {
            CotacaoCompra cotacao = getCotacaoSelecionada();
            if (podeExcluir()) {
                super.excluir();
                return;
            }
            if (cotacao == null || !cotacao.isPodeCancelar()) {
                return;
            }
            int resposta = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            // Any answer other than 0 aborts the cancellation before anything is changed.
            if(resposta != 0) return;

            boolean isOK = false;
            String msg = null;

            // se possuir a licença e a cotação esta publicada
            if (isPossuiLicencaOnline && cotacao.isPublicado()) {
                // cancelar cotação online
                CotacaoOnlineResponse resultado = CotacaoOnlineRNSimplificada.getInstance().cancelarCotacao(Collections.singletonList(cotacao.getUuid().toString()));
                // Only a non-null successful response lets the local cancellation go ahead; on
                // failure the error text is kept for the message and the stored status stays as it
                // was.
                if (resultado != null && resultado.isSucesso()) {
                    isOK = true;
                    msg = resultado.getMensagemSucesso();
                } else {
                    assert resultado != null;
                    msg = resultado.getMensagemErro();
                }
            } else {
                // Quotations that are not published, or any quotation without the online license,
                // are cancelled locally only.
                isOK = true;
            }

            // se deu tudo ok
            if (isOK) {
                // Status and the published flag are set on the object before cancelar persists it,
                // so the saved record is both cancelled and unpublished.
                cotacao.setStatus(StatusCotacaoCompra.CANCELADO);
                cotacao.setPublicado(false);
                CotacaoCompraRN.getInstance().cancelar(cotacao, Contexto.getInstance().getSessao());
            }

            // A local-only cancellation leaves msg null, so no message is shown; online results
            // show a success or error prefix.
            if (!Util.stringNullOrEmpty(msg)) {
                String prefixo = isOK ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("");
                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), prefixo);
            }
            // Reloads the rows so the new status and colour appear.
            getTablePanel().atualizaTabela(false);

        }
    }

    /**
     * Supplies the transaction window the inherited include, change and view actions open, bound
     * to this window's id.
     */
    @Override
    protected JanelaTransacao<CotacaoCompraView> criaTransacaoFilha() {
        return new CotacaoCompraTransacao(getId(), XorStringDecoderA.decode(""));
    }

    /**
     * Lazily creates the filter label once.
     */
    public UnicoLabel getLabelFiltro() {
        if (labelFiltro == null) {
            labelFiltro = new UnicoLabel(XorStringDecoderA.decode(""));
        }
        return labelFiltro;
    }

    /**
     * Adds one extra entry besides the status values and selects index 0; aplicarFiltro compares
     * the selected text with that entry to mean no status filter. Changing the selection reapplies
     * the filter at once.
     */
    public UnicoEnumComboBox<StatusCotacaoCompra> getComboBoxFiltroStatus() {
        if (comboBoxFiltroStatus == null) {
            comboBoxFiltroStatus = new UnicoEnumComboBox<>(StatusCotacaoCompra.class, XorStringDecoderA.decode(""));
            comboBoxFiltroStatus.add(Collections.singletonList(XorStringDecoderA.decode("")));
            comboBoxFiltroStatus.setSelectedIndex(0);
            comboBoxFiltroStatus.addItemListener(e -> aplicarFiltro());
        }
        return comboBoxFiltroStatus;
    }

    /**
     * Lazily builds the two-option date-field selector; unlike the status combo it does not
     * reapply the filter on change, so the filter button is needed.
     */
    private UnicoComboBox getComboFiltroData() {
        if (comboFiltroData == null) {
            comboFiltroData = new UnicoComboBox("");
            comboFiltroData.add(Arrays.asList(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
            comboFiltroData.setSelectedItem(0);
        }
        return comboFiltroData;
    }

    /**
     * Defaults to the first day of the current month.
     */
    private UnicoDateField getDateFiltroInicial() {
        if (dateFiltroInicial == null) {
            dateFiltroInicial = new UnicoDateField(XorStringDecoderA.decode(""));
            dateFiltroInicial.setValor(DataHoraFactory.getDateInicioMes());
        }
        return dateFiltroInicial;
    }

    /**
     * Defaults to the last day of the current month, so the first load shows the current month.
     */
    private UnicoDateField getDateFiltroFinal() {
        if (dateFiltroFinal == null) {
            dateFiltroFinal = new UnicoDateField(XorStringDecoderA.decode(""));
            dateFiltroFinal.setValor(DataHoraFactory.getDateFimMes());
        }
        return dateFiltroFinal;
    }

    /**
     * Applies the status, date and branch filters on click.
     */
    public UnicoButton getBotaoFiltrar() {
        if (botaoFiltrar == null) {
            botaoFiltrar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
            botaoFiltrar.addActionListener(e -> aplicarFiltro());
        }
        return botaoFiltrar;
    }

    /**
     * Rebuilds the filter from scratch on every call: conditions and references are collected
     * here, handed to the grid controller and the table is reloaded, replacing any earlier filter.
     * A date bound left empty adds nothing, so both empty means no date limit.
     */
    private void aplicarFiltro() {
        StatusCotacaoCompra status = null;
        // When the extra entry is selected, status stays null and no status condition or join is
        // added.
        if (!getComboBoxFiltroStatus().getValor().toString().equals(XorStringDecoderA.decode(""))) {
            status = (StatusCotacaoCompra) getComboBoxFiltroStatus().getSelectedItem();
        }
        List<Condicao> condicoes = new ArrayList<>();
        List<Referencia> referencias = new ArrayList<>();
        if (status != null) {
            // The status is matched by its numeric id, with a reference added alongside it for the
            // lookup.
            condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, status.getId().intValue()));
            referencias.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        }
        String field = XorStringDecoderA.decode("");
        // Index 1 of the date selector swaps the field used for both date bounds.
        if (getComboFiltroData().getSelectedIndex() == 1) {
            field = XorStringDecoderA.decode("");
        }
        if (getDateFiltroInicial().getLocalDate() != null) {
            referencias.add(new Referencia(field));
            condicoes.add(new Condicao(field, Operador.MAIOR_IGUAL_QUE, getDateFiltroInicial().getLocalDate().toString()));
        }
        if (getDateFiltroFinal().getLocalDate() != null) {
            referencias.add(new Referencia(field));
            condicoes.add(new Condicao(field, Operador.MENOR_IGUAL_QUE, getDateFiltroFinal().getLocalDate()));
        }

        // In enterprise mode the branch reference is always added, but the branch condition only
        // when at least one branch is selected, so an empty selection shows every branch.
        if (LicencaManager.getInstance().isEnterprise()) {
            referencias.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
            List<Filial> filiais = getComboFilialFiltro().getFiliais();
            if (!Util.listNullOrEmpty(filiais)) {
                condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.CONTIDO_EM, filiais.stream().map(Filial::getId).toArray(Long[]::new)));
            }
        }
        getTablePanel().getGridControler().setCondicoes(condicoes);
        getTablePanel().getGridControler().setReferencias(referencias);
        getTablePanel().atualizaTabela(false);
    }

    /**
     * The WhatsApp button is added only when the session's WhatsApp configuration passes
     * isWhatsGW; the email button is always added.
     */
    public UnicoSplitButton getBotaoCompartilhar() {
        if (botaoCompartilhar == null) {
            botaoCompartilhar = new UnicoSplitButton(XorStringDecoderA.decode(""));
            botaoCompartilhar.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.EXPORTAR));
            botaoCompartilhar.add(getBotaoEnviarEmailFornecedor());
            ConfiguracaoWhatsAppRN configuracaoWhatsAppRN = ConfiguracaoWhatsAppRN.getInstance();
            if (configuracaoWhatsAppRN.isWhatsGW(Contexto.getInstance().getSessao())) {
                botaoCompartilhar.add(getBotaoEnviarWhatsAppFornecedor());
            }
        }
        return botaoCompartilhar;
    }

    /**
     * Groups publishing and importing of online price takings.
     */
    public UnicoSplitButton getBotaoCotacaoOnline() {
        if (botaoCotacaoOnline == null) {
            botaoCotacaoOnline = new UnicoSplitButton(XorStringDecoderA.decode(""));
            botaoCotacaoOnline.setIcon(IconesFactory.getImageIcon(IconesFactory.CommandBarMenu.INTERNET));
            botaoCotacaoOnline.add(getBotaoPublicar());
            botaoCotacaoOnline.add(getBotaoImportarTomadasPrecoOnline());
        }
        return botaoCotacaoOnline;
    }

    /**
     * Puts the inherited duplicate button and the duplicate-not-quoted button under one split
     * button.
     */
    public UnicoSplitButton getBotaoDuplicarCotacao() {
        if (botaoDuplicarCotacao == null) {
            botaoDuplicarCotacao = new UnicoSplitButton(XorStringDecoderA.decode(""));
            botaoDuplicarCotacao.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.DUPLICAR));
            botaoDuplicarCotacao.add(getBtnDuplicar());
            botaoDuplicarCotacao.add(getBotaoDuplicarNaoCotados());
        }
        return botaoDuplicarCotacao;
    }

    /**
     * Sends the selected quotation to suppliers by email; more than one marked row shows a
     * warning, and a missing or zero id ends the action silently.
     */
    public UnicoButton getBotaoEnviarEmailFornecedor() {
        if (botaoEnviarEmailFornecedor == null) {
            botaoEnviarEmailFornecedor = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EMAIL);
            botaoEnviarEmailFornecedor.setNomeAcao(XorStringDecoderA.decode(""));
            botaoEnviarEmailFornecedor.addActionListener(e -> {
                if (isMaisDeUmRegistroSelecionado())
                    return;

                Long idCotacao = getValorFromLinhaSelecionadaLong("");
                if (idCotacao == null || idCotacao.equals(0L)) return;

                enviarNotificacao(idCotacao, TipoNotificacao.EMAIL);

            });
        }
        return botaoEnviarEmailFornecedor;
    }

    /**
     * Same flow as the email button, with the WhatsApp notification type.
     */
    public UnicoButton getBotaoEnviarWhatsAppFornecedor() {
        if (botaoEnviarWhatsAppFornecedor == null) {
            botaoEnviarWhatsAppFornecedor = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.WHATSAPP);
            botaoEnviarWhatsAppFornecedor.setNomeAcao(XorStringDecoderA.decode(""));
            botaoEnviarWhatsAppFornecedor.addActionListener(e -> {
                if (isMaisDeUmRegistroSelecionado())
                    return;

                Long idCotacao = getValorFromLinhaSelecionadaLong("");
                if (idCotacao == null || idCotacao.equals(0L)) return;

                enviarNotificacao(idCotacao, TipoNotificacao.WHATSAPP);
            });
        }
        return botaoEnviarWhatsAppFornecedor;
    }

    /**
     * Asks for print options, then builds one report per price taking of the selected quotation
     * and shows them joined in a single viewer. Price takings whose supplier cannot be loaded are
     * skipped; the contact is loaded only when the price taking has a non-zero contact id. The
     * wait cursor is reset in finally, even after an error.
     */
    public UnicoButton getBotaoImprimirCotacao() {
        if (botaoImprimirCotacao == null) {
            botaoImprimirCotacao = new UnicoButton(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPRIMIR);
            botaoImprimirCotacao.setNomeAcao(XorStringDecoderA.decode(""));
            botaoImprimirCotacao.addActionListener(evento -> {
                JanelaImpressaoProdutoCotacao janelaImpressaoProdutoCotacao = new JanelaImpressaoProdutoCotacao();
                if (!janelaImpressaoProdutoCotacao.isOk()) {
                    return;
                }
                try {
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                    Long idCotacaoPedido = getValorFromLinhaSelecionadaLong("");
                    if (idCotacaoPedido != null && !idCotacaoPedido.equals(0L)) {

                        List<TomadaPreco> listaTomadaPreco = TomadaPrecoRN.getInstance().buscaPorIdCotacaoCompra(idCotacaoPedido);
                        if (!Util.listNullOrEmpty(listaTomadaPreco)) {

                            List<byte[]> listaPdf = new ArrayList<>();
                            // One report per price taking, so a quotation with three suppliers
                            // gives three parts in the joined output.
                            for (TomadaPreco tomadaPreco : listaTomadaPreco) {
                                Entidade fornecedor = EntidadeRN.getInstance().buscarPorId(tomadaPreco.getIdFornecedor());
                                if (fornecedor == null) {
                                    continue;
                                }

                                EntidadeContato contato = null;
                                if (!Util.longNullOuZero(tomadaPreco.getIdEntidadeContato())) {
                                    contato = EntidadeContatoRN.getInstance().buscarPorId(tomadaPreco.getIdEntidadeContato());
                                }

                                byte[] bytesPdf = new CotacaoCompraRelatorioEmail().getRelatorio(Contexto.getInstance().getSessao(), idCotacaoPedido, fornecedor, contato, false, janelaImpressaoProdutoCotacao.isExibirColunaEan(),
                                	janelaImpressaoProdutoCotacao.getSaidaImpressao().getSaida(), janelaImpressaoProdutoCotacao.getSaidaImpressao().getRadPaisagem().isSelected()
                                ).getRemessa().getMalote().extrai(getTipoMalote(janelaImpressaoProdutoCotacao.getSaidaImpressao().getSaida()));
                                listaPdf.add(bytesPdf);
                            }
                            byte[] bytesMalote;
                            // Output code 1 joins the parts as PDF documents; every other code
                            // joins the raw bytes end to end.
                            if (janelaImpressaoProdutoCotacao.getSaidaImpressao().getSaida() == 1) {
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                Util.concatPDFs(listaPdf, baos, false);
                                bytesMalote = baos.toByteArray();
                            } else {
                                bytesMalote = Util.concatByteArrays(listaPdf);
                            }
                            JanelaRelatorio2.visualizar(bytesMalote, getExtensao(janelaImpressaoProdutoCotacao.getSaidaImpressao()));
                        }
                    }
                    // Print preferences are saved even when no price takings were found.
                    janelaImpressaoProdutoCotacao.getSaidaImpressao().gravarPreferencias();
                }catch(UnicoMensagemUsuarioException e){
                    UnicoTratamentoExcecao.tratarErro(e);
                    }finally {
                    setCursor(Cursor.getDefaultCursor());
                }
            });
        }
        return botaoImprimirCotacao;
    }

    /**
     * Maps the output code to the key used to extract bytes from the report package; codes 2 and 3
     * share a key and 1 and any unknown code fall to the default. It must stay aligned with
     * getExtensao.
     */
    private String getTipoMalote(int malote) {
        switch (malote) {
            case 0:
                return XorStringDecoderA.decode("");
            case 2:
            case 3:
                return XorStringDecoderA.decode("");
            case 4:
                return XorStringDecoderA.decode("");
            default:
                return XorStringDecoderA.decode("");
        }
    }

    /**
     * Gives the file extension for the viewer from the same output codes; code 4 takes the
     * extension chosen in the output panel instead of a fixed one.
     */
    private String getExtensao(SaidaImpressaoPanel saidaImpressao) {
        switch (saidaImpressao.getSaida()) {
            case 0:
                return XorStringDecoderA.decode("");
            case 2:
            case 3:
                return XorStringDecoderA.decode("");
            case 4:
                return saidaImpressao.getExtensao().getExtensao();
            default:
                return XorStringDecoderA.decode("");
        }
    }

    /**
     * Opens the approval report for the selected quotation as a new document, for the current
     * branch, titled with two values from the selected row; with no usable id it shows an
     * information message instead.
     */
    public UnicoButton getBotaoImprimirAprovacao() {
        if (botaoImprimirAprovacao == null) {
            botaoImprimirAprovacao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPRIMIR);
            botaoImprimirAprovacao.setNomeAcao(XorStringDecoderA.decode(""));
            botaoImprimirAprovacao.addActionListener(e -> {
                try {
                    Long idCotacaoPedido = getValorFromLinhaSelecionadaLong("");
                    if (Util.longNullOuZero(idCotacaoPedido)) {
                        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                        return;
                    }
                    String titulo = getValorFromLinhaSelecionadaString(XorStringDecoderA.decode("")) + XorStringDecoderA.decode("") + getValorFromLinhaSelecionadaString("");
                    TrabalharComFrame.addDocument(new CotacaoAprovacaoCompraRelatorioView(Contexto.getInstance().getFilial().getId(), idCotacaoPedido, titulo, null));

                } catch (UnicoMensagemUsuarioException e1) {
                    UnicoTratamentoExcecao.tratarErro(e1);
                }
            });
        }
        return botaoImprimirAprovacao;
    }

    /**
     * Starts a new quotation from the selected one holding only the products that were not quoted
     * in its price takings; with none, a warning is shown and nothing opens.
     */
    public UnicoButton getBotaoDuplicarNaoCotados() {
        if (botaoDuplicarNaoCotados == null) {
            botaoDuplicarNaoCotados = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DUPLICAR);
            botaoDuplicarNaoCotados.setNomeAcao(XorStringDecoderA.decode(""));
            botaoDuplicarNaoCotados.addActionListener(evento -> {
                Long idCotacaoPedido = getValorFromLinhaSelecionadaLong("");

                if (Util.longNullOuZero(idCotacaoPedido))
                    return;

                List<Long> listaIdsProdutos = TomadaPrecoItemRN.getInstance().buscaListaIdsProdutosNaoCotados(idCotacaoPedido);
                if (Util.listNullOrEmpty(listaIdsProdutos)) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    return;
                }

                try {
                    // The transaction is set to mode 7, shown, given the parent window and bound
                    // to the selected id before its form panel is read and changed.
                    CotacaoCompraTransacao transacaoDuplicar = new CotacaoCompraTransacao(null, XorStringDecoderA.decode(""));
                    transacaoDuplicar.setIdPrograma(getIdPrograma());
                    transacaoDuplicar.setIdJanelaPai(getId());
                    transacaoDuplicar.setModo(7);
                    transacaoDuplicar.eventoExibirTransacao();
                    transacaoDuplicar.getFormPanel().eventoMostraFormPanel(getTransacaoFilha());
                    transacaoDuplicar.setIdBinding(idCotacaoPedido);

                    CotacaoCompraView cotacaoCompraView = (CotacaoCompraView) transacaoDuplicar.getFormPanel();
                    // Drops from the form's product table every product that is not in the
                    // not-quoted list.
                    cotacaoCompraView.getTableProdutoCotacao().getFonteDados().removeIf(e -> !listaIdsProdutos.contains(e.getIdProduto()));

                    CotacaoCompra cotacaoCompra = CotacaoCompraRN.getInstance().buscarPorId(transacaoDuplicar.getObjeto().getId());
                    cotacaoCompraView.setObjeto(cotacaoCompra);

                    // Loads the stored products of the transaction's object, keeps only those
                    // whose product is not in the not-quoted list, and passes that set to
                    // excluirLista.
                    List<ProdutoCotacao> listaProdutoCotacao = ProdutoCotacaoRN.getInstance().buscaPorIdCotacaoCompra(transacaoDuplicar.getObjeto().getId());
                    listaProdutoCotacao.removeIf(p -> listaIdsProdutos.contains(p.getIdProduto()));
                    ProdutoCotacaoRN.getInstance().excluirLista(Contexto.getInstance().getSessao(), listaProdutoCotacao);

                    // definindo a data de validade da cotação em dias setada no parametro 955
                    // caso ela não seja maior que 0, definir a duração em 1 dia.
                    LocalDateTime dataHoraAtual = DataHoraFactory.getDataHora();
                    int duracao = PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 955);
                    duracao = duracao > 0 ? duracao : 1;
                    // Example: a property value of 10 gives a validity of now plus 10 days; 0 or a
                    // negative value gives now plus 1 day.
                    cotacaoCompraView.getValidade().setValor(dataHoraAtual.plusDays(duracao));
                    // The window is added as a document only after all changes above, so the user
                    // first sees the reduced product list.
                    TrabalharComFrame.addDocument(transacaoDuplicar);
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }

            });

        }
        return botaoDuplicarNaoCotados;
    }

	/**
	 * Opens the absent-supplier report for the selected quotation with the same kind of title as
	 * the approval report; a missing or zero id ends the action silently.
	 */
	public UnicoButton getBotaoImprimirFornecedorAusente() {
        if (botaoImprimirFornecedorAusente == null) {
            botaoImprimirFornecedorAusente = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPRIMIR);
            botaoImprimirFornecedorAusente.setNomeAcao(XorStringDecoderA.decode(""));
            botaoImprimirFornecedorAusente.addActionListener(e -> {
                try {
                    Long idCotacaoPedido = getValorFromLinhaSelecionadaLong("");
					if (Util.longNullOuZero(idCotacaoPedido)) {
                        return;
				}
					String titulo = getValorFromLinhaSelecionadaString(XorStringDecoderA.decode("")) + XorStringDecoderA.decode("") + getValorFromLinhaSelecionadaString("");

					TrabalharComFrame.addDocument(new CotacaoFornecedorAusenteRelatorioView(idCotacaoPedido, titulo));

				} catch (UnicoMensagemUsuarioException e1) {
                    UnicoTratamentoExcecao.tratarErro(e1);
                }
            });
        }
        return botaoImprimirFornecedorAusente;
    }

    /**
     * Opens the inherited include flow; errors go to the shared handler.
     */
    public UnicoButton getBotaoCriarCotacao() {
        if (botaoCriarCotacao == null) {
            botaoCriarCotacao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            botaoCriarCotacao.setNomeAcao(XorStringDecoderA.decode(""));
            botaoCriarCotacao.addActionListener(evento -> {
                try {
                    incluir();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return botaoCriarCotacao;
    }

    /**
     * Change is refused with a warning once a purchase order was generated from the quotation;
     * with no id the inherited alterar runs and handles the lack of selection.
     */
    public UnicoButton getBotaoAlterarCotacao() {
        if (botaoAlterarCotacao == null) {
            botaoAlterarCotacao = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            botaoAlterarCotacao.setText(XorStringDecoderA.decode(""));
            botaoAlterarCotacao.setNomeAcao(XorStringDecoderA.decode(""));
            botaoAlterarCotacao.addActionListener(evento -> {
                try {
                    Long idCotacaoCompra = getValorFromLinhaSelecionadaLong("");
                    if (Util.longNullOuZero(idCotacaoCompra) || !CotacaoCompraRN.getInstance().isPedidoCompraGerado(idCotacaoCompra)) {
                        alterar();
                    } else {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return botaoAlterarCotacao;
    }

    /**
     * Opens the price taking window for one selected quotation after filling the object with its
     * complete data, so the price taking window receives it fully loaded.
     */
    public UnicoButton getBotaoTomadaPreco() {
        if (botaoTomadaPreco == null) {
            botaoTomadaPreco = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.CommandBarMenu.ORCAMENTO);
            botaoTomadaPreco.setNomeAcao(XorStringDecoderA.decode(""));
            botaoTomadaPreco.addActionListener(evento -> {
                try {
                    if (isMaisDeUmRegistroSelecionado())
                        return;

                    CotacaoCompra cotacao = getCotacaoSelecionada();
                    if (cotacao == null) {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                        return;
                    }

                    CotacaoCompraRN.getInstance().buscaCotacaoCompraCompleta(Contexto.getInstance().getSessao(), cotacao);
                    TrabalharComFrame.addDocument(new TomadaPrecoTransacao(getId(), cotacao));
                } catch (UnicoMensagemUsuarioException evt) {
                    UnicoTratamentoExcecao.tratarErro(evt);
                }

            });
        }
        return botaoTomadaPreco;
    }

    /**
     * Publishes the selected quotation online; only ABERTO quotations are accepted, anything else
     * gets a warning. On success the table reloads before the success message; on failure the
     * error is shown with its detail.
     */
    public UnicoButton getBotaoPublicar() {
        if (botaoPublicar == null) {
            botaoPublicar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.CommandBarMenu.ORCAMENTO);
            botaoPublicar.setNomeAcao(XorStringDecoderA.decode(""));
            botaoPublicar.addActionListener(e -> {
                if (isMaisDeUmRegistroSelecionado())
                    return;

                final CotacaoCompra cotacao = getCotacaoSelecionada();

                if (cotacao == null) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    return;
                }

                if (!StatusCotacaoCompra.ABERTO.equals(cotacao.getStatus())) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    return;
                }
                CotacaoOnlineRNSimplificada cotacaoOnlineRN = CotacaoOnlineRNSimplificada.getInstance();
                CotacaoOnlineResponse resultado = cotacaoOnlineRN.publicarCotacao(Contexto.getInstance().getSessao(), cotacao.getId());
                if (resultado.isSucesso()) {
                    atualizaTabela();
                    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), resultado.getMensagemSucesso());
                } else {
                    JanelaMensagemComDetalhe.showMensagemErro(XorStringDecoderA.decode(""), resultado.getMensagemErro());
                }

            });
        }
        return botaoPublicar;
    }

    /**
     * Opens the approval window for a single selected quotation; with no loadable quotation the
     * click does nothing.
     */
    public UnicoButton getBotaoAprovarCotacao() {
        if (botaoAprovarCotacao == null) {
            botaoAprovarCotacao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.SELECIONAR);
            botaoAprovarCotacao.setNomeAcao(XorStringDecoderA.decode(""));
            botaoAprovarCotacao.addActionListener(evento -> {
                try {
                    if (isMaisDeUmRegistroSelecionado())
                        return;

                    CotacaoCompra cotacao = getCotacaoSelecionada();
                    if (cotacao == null)
                        return;

                    TrabalharComFrame.addDocument(new CotacaoCompraAprovacaoTransacao(getId(),cotacao));

                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);

                }
            });
        }
        return botaoAprovarCotacao;
    }

    /**
     * Returns null when no row is selected, when the row's id is null or zero, or when the
     * business rule finds no quotation; callers check for null before use.
     */
    private CotacaoCompra getCotacaoSelecionada() {
        CotacaoCompra cotacao = null;
        if (isLinhaSelecionada()) {
            Long idCotacaoCompra = getValorFromLinhaSelecionadaLong("");
            if (Util.longNullOuZero(idCotacaoCompra)) {
                return null;
            }
            cotacao = CotacaoCompraRN.getInstance().buscarPorId(idCotacaoCompra);
        }
        return cotacao;
    }

    /**
     * Opens the notification window and, after setVisible returns, checks isOk; only then is the
     * quotation marked as shared and saved. A save failure is logged with the id rather than
     * shown, and the table reloads either way.
     */
    private void enviarNotificacao(Long idCotacao, TipoNotificacao tipoNotificacao) {
        JanelaEnviarNotificacaoCotacaoCompra janelaNotificacao = new JanelaEnviarNotificacaoCotacaoCompra(idCotacao, tipoNotificacao);
        janelaNotificacao.setVisible(true);
        if (janelaNotificacao.isOk()) {
            CotacaoCompra cotacao = CotacaoCompraRN.getInstance().buscarPorId(idCotacao);
            cotacao.setCompartilhado(true);
            try {
                CotacaoCompraRN.getInstance().alterar(cotacao, Contexto.getInstance().getSessao());
            } catch (UnicoMensagemUsuarioException e) {
                LogSistema.escreve(Log.ERRO, XorStringDecoderA.decode("") + idCotacao, true);
            }
            atualizaTabela();
        }
    }

    /**
     * Viewing is skipped unless the selected row resolves to a stored quotation.
     */
    @Override
    protected void visualizar() throws UnicoMensagemUsuarioException {
        CotacaoCompra cotacao = getCotacaoSelecionada();
        if (cotacao == null) {
            return;
        }
        super.visualizar();
    }

    /**
     * Warns and returns true when more than one row is marked, which makes the caller stop; one or
     * zero marked rows return false.
     */
    private boolean isMaisDeUmRegistroSelecionado() {
        if (getTablePanel().getLinhasMarcadas().size() > 1) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return true;
        }
        return false;
    }

    /**
     * Legends mirror the renderer: green and red with the online license, green alone without it,
     * then blue and gray in both cases.
     */
    private void montarLegendas() {
        if (isPossuiLicencaOnline) {
            addComponenteRodape(new UnicoLegenda(UnicoPaletaCor.GREEN.getCor(), XorStringDecoderA.decode("")));
            addComponenteRodape(new UnicoLegenda(UnicoPaletaCor.RED.getCor(), XorStringDecoderA.decode("")));
        } else {
            addComponenteRodape(new UnicoLegenda(UnicoPaletaCor.GREEN.getCor(), XorStringDecoderA.decode("")));
        }
        addComponenteRodape(new UnicoLegenda(UnicoPaletaCor.BLUE.getCor(), XorStringDecoderA.decode("")));
        addComponenteRodape(new UnicoLegenda(UnicoPaletaCor.GRAY.getCor(), XorStringDecoderA.decode("")));
    }


    /**
     * Shows the traceability list of the selected quotation in its own window; the button starts
     * disabled, and a missing or zero id ends the action.
     */
    private UnicoButton getBotaoRastreabilidade() {
		if (botaoRastreabilidade == null) {
			botaoRastreabilidade = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
			botaoRastreabilidade.setNomeAcao(XorStringDecoderA.decode(""));
			botaoRastreabilidade.setEnabled(false);
			botaoRastreabilidade.addActionListener(evento -> {
                Long idCotacaoCompra = getValorFromLinhaSelecionadaLong("");
                if (Util.longNullOuZero(idCotacaoCompra)) {
                    return;
                }
                List lista = CotacaoCompraRN.getInstance().buscarListaRastreabilidade(idCotacaoCompra);
                JanelaRastreabilidade janelaRastreabilidade = new JanelaRastreabilidade(lista);
                janelaRastreabilidade.setVisible(true);
            });
		}
		return this.botaoRastreabilidade;
	}

    /**
     * Branch filter, created lazily and read by aplicarFiltro only in enterprise mode.
     */
    private UnicoFilialComboBox comboFilialFiltro;

    /**
     * All branches start selected, so the first enterprise load covers every branch; the preferred
     * size fixes its width in the header at 300 by 20.
     */
    public UnicoFilialComboBox getComboFilialFiltro() {
        if (comboFilialFiltro == null) {
            comboFilialFiltro = new UnicoFilialComboBox(null, "", null, false);
            comboFilialFiltro.setPreferredSize(new Dimension(300, 20));
            comboFilialFiltro.selecionarTodos();
        }
        return comboFilialFiltro;
    }


    /**
     * Imports online price takings for the current branch, shows the service's success or error
     * text, then reloads the table; an exception shows an error with the stack trace instead.
     */
    public UnicoButton getBotaoImportarTomadasPrecoOnline() {
        if(botaoImportarTomadasPrecoOnline == null) {
            botaoImportarTomadasPrecoOnline = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            botaoImportarTomadasPrecoOnline.setNomeAcao(XorStringDecoderA.decode(""));
            botaoImportarTomadasPrecoOnline.addActionListener(evt -> {
                CotacaoOnlineResponse resultado;
                try {
                    resultado = CotacaoOnlineRNSimplificada.getInstance().importarTomadaPrecoCotacaoOnline(Contexto.getInstance().getSessao(), Contexto.getInstance().getFilial().getId(), null, null);


                    // Default text used when the service returns no response.
                    String msg = XorStringDecoderA.decode("");
                    if(resultado != null) {
                        msg = resultado.isSucesso() ? resultado.getMensagemSucesso() : resultado.getMensagemErro();
                    }
                    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), msg);
                    getTablePanel().atualizaTabela(false);
                } catch (UnicoMensagemUsuarioException e) {
                    MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + Util.getStackTrace(e));
                }
            });
        }
        return botaoImportarTomadasPrecoOnline;
    }

    /**
     * Groups the quotation, approval and absent-supplier prints; the same button objects are
     * enabled and disabled by the selection listener.
     */
    public UnicoSplitButton getBotaoSplitImprimir() {
        if (botaoSplitImprimir == null) {
            botaoSplitImprimir = new UnicoSplitButton(XorStringDecoderA.decode(""));
            botaoSplitImprimir.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.IMPRIMIR));
            botaoSplitImprimir.add(getBotaoImprimirCotacao());
            botaoSplitImprimir.add(getBotaoImprimirAprovacao());
            botaoSplitImprimir.add(getBotaoImprimirFornecedorAusente());
        }
        return botaoSplitImprimir;
    }
}
