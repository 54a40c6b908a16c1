/*
 * Shows the list window for returns (Devolucao), built on the generic work-with window with
 * DevolucaoRN as its business rule. It adds optional invoicing and import actions, a traceability
 * action, an extra print entry, and a header filter panel with two dates and a status combo.
 * Component getters create each component on first call and reuse it afterwards. Row selection
 * decides which actions are enabled, and the filter panel rebuilds the grid controller's
 * conditions before refreshing the table. Invoicing may first ask for a fiscal operation, then
 * opens a fiscal note for the selected row; when that window closes, the table is refreshed and
 * audit records are written if auditing is enabled.
 */
package br.telnerio.desktop.modulo.devolucao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ImpressaoAdicionalListener;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Devolucao;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.StatusDevolucao;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.regranegocio.AuditoriaRegistroCommonRN;
import br.telnerio.commons.modulo.devolucao.regranegocio.DevolucaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.impressao.ImprimirModeloConfigurado;
import br.telnerio.desktop.modulo.notafiscal.ww.JanelaEscolhaOperacaoFiscal;
import br.telnerio.desktop.modulo.notafiscal.ww.NotaFiscalTransacao2;
import br.telnerio.desktop.modulo.vendas.ww.JanelaRastreabilidade;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;

import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import unnamed.IIiIIiiiiiiII;

/**
 * The type parameter ties the inherited window to DevolucaoRN, and the constructor installs the
 * same singleton as its business rule.
 */
public class DevolucaoWW extends JanelaTrabalharCom<DevolucaoRN> {

    public static final long serialVersionUID = -1630127331673326347L;
    private UnicoButton btnFaturar;
    private UnicoButton botaoImportar;
    /**
     * Status filter whose index 0 is a null entry meaning no status condition.
     */
    private UnicoEnumComboBox<StatusDevolucao> comboStatusOrdem;
    private UnicoDateField udfDe;
    private UnicoDateField udfAte;
    private UnicoButton btnRastreabilidade;

    /**
     * The business rule is set and the window assembled before columns, actions, listeners and the
     * header panel are added. The current-date filter is applied last, once the header panel
     * holding the date fields exists.
     */
    public DevolucaoWW() {
        super(null, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        setRegraNegocio(DevolucaoRN.getInstance());
        setTamanhoTodasFontes();
        montaJanela();
        setColunaID("");
        setColunaDescricao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));

        // The invoice action and its F9 shortcut join the action bar only when the fiscal-note
        // module is active.
        if (ModuloManager.getInstance().isAtivo(Modulo.NOTAFISCAL)) {
            configuraTeclaAtalho(KeyEvent.VK_F9, getBtnFaturar().getActionPerformed());
            addButtonAcao(getBtnFaturar());
        }

        // The import action and its F10 shortcut are added only when that feature is enabled. The
        // traceability action after it is always added.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.IMPORTAR_DOCUMENTO_DEVOLUCAO)) {
            configuraTeclaAtalho(KeyEvent.VK_F10, getBotaoImportar().getActionPerformed());
            addButtonAcao(getBotaoImportar());
        }
        addButtonAcao(getBtnRastreabilidade());

        // Recomputed on every selection change. It loads the return and its status by the selected
        // id and reads a financial status value from the row.
        getTable().getSelectionModel().addListSelectionListener(e -> {
            Long id = getValorFromLinhaSelecionadaLong("");
            Devolucao o = DevolucaoRN.getInstance().buscarPorId(id);

            final StatusDevolucao status = DevolucaoRN.getInstance().getStatusDevolucao(id);
            Long statusFinanceiro = getValorFromLinhaSelecionadaLong(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            // When no status is found, the buttons keep the state left by the previous selection.
            if (status != null) {
                // Blocked unless the financial status is null or zero, the return is neither
                // cancelled nor in fiscal-note status, and it is not a PDV return while branch
                // property 400 is true. Example: PDV with property 400 true blocks; PDV with 400
                // false and financial status zero allows invoicing.
                boolean bloquear = !(Util.longNullOuZero(statusFinanceiro) && status != StatusDevolucao.CANCELADO
                        && (!status.equals(StatusDevolucao.PDV) || !PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 400))
                        && !status.equals(StatusDevolucao.NOTA_FISCAL));
                getBtnFaturar().setEnabled(!bloquear);
                // Editing and deleting also require value and balance to compare equal through
                // compareTo.
                getBtnAlterar().setEnabled(!bloquear && o.getValor().compareTo(o.getSaldo()) == 0);
                getBtnExcluir().setEnabled(!bloquear && o.getValor().compareTo(o.getSaldo()) == 0);
            }
        });
        getTablePanel().doUseTotalizador(true);
        addComponenteCabecalho(criaPainelPesquisa());
        // This extra print entry prints the selected row with the DEVOLUCAO model. It does nothing
        // when no row is selected.
        addImpressaoAdicional(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), new ImpressaoAdicionalListener() {
            @Override
            public String getIcone() {
                return null;
            }

            @Override
            public String getDescricao() {
                return IIiIIiiiiiiII.iiiiIiiiIIiiI("");
            }

            @Override
            public void imprimir() throws UnicoMensagemUsuarioException {
                if (isLinhaSelecionada()) {
                    ImprimirModeloConfigurado.imprimir(Contexto.getInstance().getSessao(), TipoModelo.DEVOLUCAO, getValorFromLinhaSelecionadaLong(""));
                }
            }
        });
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FILTRO_DATA_ATUAL_DEVOLUCAO)) {
            filtroDataAtual();
        }
    }

    /**
     * Created once. A user-message exception from faturar goes to the shared error handler, so the
     * table refresh after it is skipped.
     */
    private UnicoButton getBtnFaturar() {
        if (btnFaturar == null) {
            btnFaturar = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.FATURAR);
            btnFaturar.setNomeAcao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            btnFaturar.addActionListener(e -> {
                try {
                    faturar();
                    // Runs as soon as faturar returns, while any fiscal note window may still be
                    // open. That window's close listener refreshes again.
                    atualizaTabela();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return this.btnFaturar;
    }

    private UnicoButton getBotaoImportar() {
        if (botaoImportar == null) {
            botaoImportar = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.IMPORTAR);
            botaoImportar.setNomeAcao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            botaoImportar.setEnabled(false);
            botaoImportar.addActionListener(e -> {
                // Each click builds a new import window whose save step turns the return it
                // assembled into a new record through DevolucaoTransacao.gerarDevolucao, using
                // this window's id.
                JanelaImportarItensParaDevolucao importar = new JanelaImportarItensParaDevolucao(){
                    @Override
                    public void gravarObjeto() throws UnicoMensagemUsuarioException {
                        Devolucao devolucao = getObjetoDevolucao();
                        // A missing return, or one with no items, is rejected with a user message
                        // instead of being saved.
                        if(devolucao != null && !Util.listNullOrEmpty(devolucao.getItens())) {
                            DevolucaoTransacao.gerarDevolucao(DevolucaoWW.this.getId(), devolucao);
                        } else {
                            throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                        }
                    }
                };
                importar.setVisible(true);
            });
        }
        return botaoImportar;
    }

    /**
     * Lays the header out left to right: start date, end date, status combo, then the search
     * button (runs filtrar) and the clear button (runs limpar).
     */
    private JPanel criaPainelPesquisa() {
        JPanel painel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        UnicoButton btnPesquisar = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.PESQUISAR);
        btnPesquisar.addActionListener(e -> filtrar());
        UnicoButton btnLimpar = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.LIMPAR);
        btnLimpar.addActionListener(e -> limpar());
        painel.add(new JLabel(IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
        painel.add(getUnicoDateFieldDe());
        painel.add(new JLabel(IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
        painel.add(getUnicoDateFieldAte());
        painel.add(new JLabel(IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
        painel.add(getComboStatusOrdem());
        painel.add(btnPesquisar);
        painel.add(btnLimpar);
        return painel;
    }

    private UnicoDateField getUnicoDateFieldDe() {
        if (udfDe == null) {
            udfDe = new UnicoDateField(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return udfDe;
    }

    private UnicoDateField getUnicoDateFieldAte() {
        if (udfAte == null) {
            udfAte = new UnicoDateField(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return udfAte;
    }

    /**
     * The null entry is inserted and selected before the item listener is attached, so creating
     * the combo does not trigger filtrar. After that, every status change filters at once.
     */
    public UnicoEnumComboBox<StatusDevolucao> getComboStatusOrdem() {
        if (comboStatusOrdem == null) {
            comboStatusOrdem = new UnicoEnumComboBox<>(StatusDevolucao.class, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            comboStatusOrdem.insertItemAt(null, 0);
            comboStatusOrdem.setSelectedIndex(0);
            comboStatusOrdem.addItemListener(evento -> filtrar());
        }
        return comboStatusOrdem;
    }
    
    /**
     * Conditions are rebuilt from scratch on each call so earlier filters never pile up. An empty
     * field adds no condition, and both dates are inclusive bounds. Example: start day 1, end day
     * 10, no status gives exactly two conditions, >= day 1 and <= day 10.
     */
    private void filtrar() {
        getTablePanel().getGridControler().limparCondicoes();
        // Reading the field directly works because the constructor builds the header panel, and
        // with it the combo, before any caller of filtrar can run.
        StatusDevolucao status = comboStatusOrdem.getSelectedItem();
        if(status != null) {
            // The status is matched by its numeric id converted to int.
            getTablePanel().getGridControler().addCondicao(new Condicao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), Operador.IGUAL, status.getId().intValue()));
        }
        if(getUnicoDateFieldDe().getLocalDate() != null) {
            getTablePanel().getGridControler().addCondicao(new Condicao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), Operador.MAIOR_IGUAL_QUE, getUnicoDateFieldDe().getLocalDate()));
        }
        if(getUnicoDateFieldAte().getLocalDate() != null) {
            getTablePanel().getGridControler().addCondicao(new Condicao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), Operador.MENOR_IGUAL_QUE, getUnicoDateFieldAte().getLocalDate()));
        }
        atualizaTabela();
    }
    
    /**
     * Conditions are cleared and the table refreshed last, so the grid ends unfiltered whatever
     * the combo reset triggered.
     */
    private void limpar() {
        getComboStatusOrdem().setSelectedItem(null);
        getUnicoDateFieldDe().setValor(null);
        getUnicoDateFieldAte().setValor(null);
        getTablePanel().getGridControler().limparCondicoes();
        atualizaTabela();
    }

    /**
     * Both date fields are filled with today so the header shows the active filter. The filter
     * itself is a single equality condition on the date, not the >=/<= pair filtrar builds;
     * pressing search later replaces it with that pair.
     */
    private void filtroDataAtual() {
        LocalDate dataAtual = DataHoraFactory.getData();
        getTablePanel().getGridControler().limparCondicoes();
        getUnicoDateFieldDe().setValor(dataAtual);
        getUnicoDateFieldAte().setValor(dataAtual);
        getTablePanel().getGridControler().addCondicao(new Condicao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), Operador.IGUAL, dataAtual));
        atualizaTabela();
    }

    /**
     * Usado para definir qual a classe que será chamada ao editar/incluir um
     * cadastro.
     */
    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        // Each insert or edit opens a new DevolucaoTransacao bound to this window's id.
        return new DevolucaoTransacao(getId(), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), false);
    }

    @Override
    protected void incluir() throws UnicoMensagemUsuarioException {
        // Inserting is refused with a user message unless branch property 327 is true for the
        // current branch. Only then does the inherited insert run.
        if (!PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 327)) {
            throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        super.incluir();
    }

    private void faturar() throws UnicoMensagemUsuarioException {
            // When branch property 372 is true, a dialog preset with the operation id from
            // property 378 and the sales-return finality asks for a fiscal operation. A note is
            // generated only if the dialog ends confirmed.
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 372)) {
                JanelaEscolhaOperacaoFiscal janela = new JanelaEscolhaOperacaoFiscal();
                janela.getComboOperacaoFiscal().setValor(PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(), 378));
                janela.setFinalidade(FinalidadeEmissaoNfeCFOP.DEVOLUCAO_VENDA);
                janela.getComboOperacaoFiscal().atualizaDados();
                janela.setVisible(true);
                if (janela.isOk()) {
                    gerarNotaFiscal(janela.getComboOperacaoFiscal().getValorLong());
                }
            } else {
                // Without that property the note is generated with a null operation id.
                gerarNotaFiscal(null);
            }
    }

    /**
     * Works only on the single selected row: a null or zero id does nothing. The returns are
     * loaded before the note window opens, so the audit on close uses this list rather than
     * reloading.
     */
    private void gerarNotaFiscal(final Long idOperacaoFiscal) throws UnicoMensagemUsuarioException {
        List<Long> ids = new ArrayList<>();
        if (!Util.longNullOuZero(getValorFromLinhaSelecionadaLong(""))) {
           ids.add(getValorFromLinhaSelecionadaLong(""));
           final List<Devolucao> listaDevolucoes = DevolucaoRN.getInstance().buscarListaPorIds(ids);
           // The note is generated as an ENTRADA from a list that holds just the selected id.
           NotaFiscalTransacao2.gerarNotaFiscal(ids, 3, TipoNotaFiscal.ENTRADA, null, idOperacaoFiscal, false).addDocumentComponentListener(new DocumentComponentAdapter() {
                @Override
                public void documentComponentClosed(DocumentComponentEvent evt) {
                  // The refresh comes before the auditing check, so it happens even when auditing
                  // is off.
                  atualizaTabela();
                    try {

                        // Auditing is skipped entirely when it is disabled. Its errors go to the
                        // shared handler instead of escaping the close event.
                        if (!AuditoriaRegistroCommonRN.getInstance().isHabilitarAuditoriaRegistro()) {
                            return;
                        }
                        DevolucaoRN.getInstance().gravarAuditoria(Contexto.getInstance().getSessao(), listaDevolucoes);

                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
           });
        }
    }

    /**
     * Created once. A click opens a traceability window filled from the selected return's
     * traceability list, and is ignored when no row is selected.
     */
    public UnicoButton getBtnRastreabilidade() {
        if (btnRastreabilidade == null) {
            btnRastreabilidade = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.NFE);
            btnRastreabilidade.setToolTipText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            btnRastreabilidade.setNomeAcao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            btnRastreabilidade.addActionListener(e -> {
                if (isLinhaSelecionada()) {
                    JanelaRastreabilidade janelaRastreabilidade = new JanelaRastreabilidade(DevolucaoRN.getInstance().buscarListaRastreabilidade(getValorFromLinhaSelecionadaLong("")));
                    janelaRastreabilidade.setVisible(true);
                }
            });
        }
        return btnRastreabilidade;
    }

}
