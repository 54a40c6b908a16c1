/*
 * Builds the parameter window for a stock-movement report and produces the report from the chosen
 * filters. Each filter widget is created lazily by its getter on first call and cached in its
 * field, so the form builder, the listeners and executar all work on the same instances. Listeners
 * tie widgets together: the model combo enables and resets other filters, the movement type and
 * entity fields control the balance checkbox, the branch picker re-points the stock-location
 * loader, and the manufacturer reloads the brand list. executar validates model id 2, gathers the
 * selected values and hands them to MovimentacaoEstoqueRelatorio.getRelatorio, returning its
 * Remessa.
 */
package br.telnerio.desktop.modulo.estoque.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ItemComboBox;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.LocalEstoque;
import br.telnerio.commons.domain.pojo.MotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;
import br.telnerio.commons.domain.regranegocio.MarcaRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EmpresaRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.LicencaRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioDiarioRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioMensalRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MotivoAjusteEstoqueRN;
import br.telnerio.commons.modulo.estoque.relatorio.MovimentacaoEstoqueModelo;
import br.telnerio.commons.modulo.estoque.relatorio.MovimentacaoEstoqueRelatorio;
import br.telnerio.commons.modulo.estoque.relatorio.MovimentacaoEstoqueValorizacao;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoCheckBoxListComboBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoFiltroGradeRelatorio;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoPromptTextFieldListaProdutos;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

import unico.pojo.Licenca;

import unnamed.XorStringDecoderA;

/**
 * Report window built on JanelaRelatorio2; getFormPanelParametros and executar are the overridden
 * hooks, and every other method is a lazy getter or helper they reach.
 */
public class MovimentacaoEstoqueView extends JanelaRelatorio2 {
    public static final long serialVersionUID = 4277977450111198047L;
    private UnicoPeriodoComponente editPeriodo;
    private UnicoEscolhaEmpresaFilial cbxFilial;
    private UnicoHierarquiaComponente cbxHierarquia;
    private UnicoComboBox cbxOrdenacao;
    private UnicoAutoCompletionComboBox cbxTipoDocumento;
    private UnicoComboBox cbxTipoMovimento;
    private UnicoCheckBox checkMovimentoVariacoes;
    private UnicoPromptTextFieldEntidade txtEntidade;
    private UnicoPromptTextFieldEntidade txtFornecedor;
    private UnicoPromptTextFieldProduto txtProduto;
    private UnicoPromptTextFieldListaProdutos txtListaProdutos;
    /**
     * Holds report layouts; the option list depends on whether lots are controlled and whether
     * GESTAO_CUSTO_PRECO is active, and the selected id (1, 2 or others) drives which other
     * filters are usable.
     */
    private UnicoEnumComboBox<MovimentacaoEstoqueModelo> comboModelo;
    private UnicoCheckBox checkImprimirProdutos;
    private UnicoCheckBoxListComboBox<LocalEstoque> comboLocalEstoque;
    private UnicoFiltroGradeRelatorio componenteFiltroGrade;
    private UnicoHierarquiaComponente cbxFamilia;
    private UnicoCheckBox checkBoxImprimirSaldo;
    private UnicoAutoCompletionComboBox comboFabricante;
    private UnicoAutoCompletionComboBox comboMarca;
    private UnicoEnumComboBox<MovimentacaoEstoqueValorizacao> comboValorizarPor;

    /**
     * Creates no widgets; each filter is built on demand the first time its getter runs.
     */
    public MovimentacaoEstoqueView() {
        super(null, XorStringDecoderA.decode(""), true);
    }

    private UnicoEscolhaEmpresaFilial getCbxFilial() {
        // The field is assigned before setaEmpresa runs, which matters because setaEmpresa calls
        // getCbxFilial again; with the field still null that call would recurse without end.
        if (cbxFilial == null) {
            cbxFilial = new UnicoEscolhaEmpresaFilial();

            cbxFilial.getComboMultiFilial().addItemListener(evento -> {
                // The new loader is registered only on a SELECTED event, with LOCAL_ESTOQUE active
                // and at least one branch chosen; an empty branch list leaves the previous loader
                // in place.
                if (evento.getStateChange() == ItemEvent.SELECTED
                        && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE) && !Util.listNullOrEmpty(cbxFilial.getIdsFiliais()))
                    getComboLocalEstoque().setCarregarComboboxListener(
                            () -> LocalEstoqueRN.getInstance().getComboPorFilial(Contexto.getInstance().getSessao(),
                                    getCbxFilial().getIdsFiliais(), false, 3, 2));
            });

            setaEmpresa();
        }
        return cbxFilial;
    }

    private UnicoPeriodoComponente getEditPeriodo() {
        // Defaults the period to the first and last day of the current month.
        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente();
            editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
        }
        return editPeriodo;
    }

    private UnicoHierarquiaComponente getCbxHierarquia() {
        // Product-group hierarchy picker backed by HierarquiaGrupoProdutoRN; executar passes its
        // value straight to the report.
        if (cbxHierarquia == null) {
            cbxHierarquia = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), null,
                    HierarquiaGrupoProdutoRN.getInstance());
            // False is passed so the picker is not restricted to the last level of the hierarchy.
            cbxHierarquia.setSelecionaApenasUltimoNivel(false);
        }
        return cbxHierarquia;
    }

    /**
     * This method initializes cbxOrdenacao
     *
     * @return br.telnerio.desktop.UnicoComboBox
     */
    private UnicoComboBox getCbxOrdenacao() {
        // Five fixed entries; executar sends both the selected index and its text, so changing the
        // order of the array changes the index the report receives.
        if (cbxOrdenacao == null) {
            cbxOrdenacao = new UnicoComboBox(XorStringDecoderA.decode(""));
            cbxOrdenacao.setModel(new DefaultComboBoxModel<>(
                    new String[]{XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""), XorStringDecoderA.decode("")}));
        }
        return cbxOrdenacao;
    }

    /**
     * This method initializes cbxTipoDocumento
     *
     * @return br.telnerio.desktop.UnicoAutoCompletionComboBox
     */
    private UnicoAutoCompletionComboBox getCbxTipoDocumento() {
        // Keys are document codes as strings; executar sends the key through getValorString
        // together with the visible text.
        if (cbxTipoDocumento == null) {
            cbxTipoDocumento = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            // A null key with blank text sits at index 0 and means no document filter; choosing
            // model id 2 resets the combo back to this entry.
            cbxTipoDocumento.adicionaItem(null, "", false);
            cbxTipoDocumento.adicionaItem(String.valueOf(1), XorStringDecoderA.decode(""), false);
            cbxTipoDocumento.adicionaItem(String.valueOf(2), XorStringDecoderA.decode(""), false);
            cbxTipoDocumento.adicionaItem(String.valueOf(3),
                    XorStringDecoderA.decode(""), false);
            cbxTipoDocumento.adicionaItem(String.valueOf(4),
                    XorStringDecoderA.decode(""), false);
            cbxTipoDocumento.adicionaItem(String.valueOf(13),
                    XorStringDecoderA.decode(""), false);
            cbxTipoDocumento.adicionaItem(String.valueOf(14),
                    XorStringDecoderA.decode(""), false);
            cbxTipoDocumento.adicionaItem(String.valueOf(15),
                    XorStringDecoderA.decode(""), false);
            cbxTipoDocumento.adicionaItem(String.valueOf(16),
                    XorStringDecoderA.decode(""), false);
            cbxTipoDocumento.adicionaItem(String.valueOf(17),
                    XorStringDecoderA.decode(""), false);
            cbxTipoDocumento.adicionaItem(String.valueOf(-23),
                    XorStringDecoderA.decode(""), false);
            cbxTipoDocumento.adicionaItem(String.valueOf(-27),
                    XorStringDecoderA.decode(""), false);
            cbxTipoDocumento.adicionaItem(String.valueOf(-30),
                    XorStringDecoderA.decode(""), false);
            cbxTipoDocumento.adicionaItem(String.valueOf(-4),
                    XorStringDecoderA.decode(""), false);
            // The combo is flagged as already filled and not reloaded on focus, so the fixed
            // entries above and the adjustment reasons below are the list it shows.
            cbxTipoDocumento.setPopuladoPorSelect(true);
            cbxTipoDocumento.setLoadDataOnFocus(false);
            cbxTipoDocumento.setComboCarregado(true);
            // Appends one entry per stock-adjustment reason, keyed by its code, after the fixed
            // codes.
            for (MotivoAjusteEstoque motivo : MotivoAjusteEstoqueRN.getInstance().buscarLista()) {
                cbxTipoDocumento.adicionaItem(String.valueOf(motivo.getCodigo()),
                        motivo.getCodigo() + XorStringDecoderA.decode("") + motivo.getDescricao(), false);
            }
        }
        return cbxTipoDocumento;
    }

    /**
     * This method initializes cbxTipoMovimento
     *
     * @return br.telnerio.desktop.UnicoComboBox
     */
    private UnicoComboBox getCbxTipoMovimento() {
        if (cbxTipoMovimento == null) {
            // Index 0 is the blank entry meaning no movement-type filter; executar passes the
            // index and the text of the selection.
            cbxTipoMovimento = new UnicoComboBox(XorStringDecoderA.decode(""));
            cbxTipoMovimento.setModel(new DefaultComboBoxModel<>(new String[]{"",
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode("")}));
            // The listener has no state check, so it runs on deselect and select events alike;
            // both read the current index, so the final state follows the final selection.
            // Example: choosing index 1 unchecks and disables the balance checkbox, and going back
            // to index 0 enables it again without re-checking it.
            cbxTipoMovimento.addItemListener(evento -> {
                if (getCbxTipoMovimento().getSelectedIndex() > 0) {
                    getCheckBoxImprimirSaldo().setSelected(false);
                    getCheckBoxImprimirSaldo().setEnabled(false);
                } else {
                    getCheckBoxImprimirSaldo().setEnabled(true);
                }
            });
        }
        return cbxTipoMovimento;
    }

    /**
     * This method initializes txtProduto
     *
     * @return br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto
     */
    private UnicoPromptTextFieldProduto getTxtProduto() {
        if (txtProduto == null) {
            // Restricted to records of type PRODUTO.
            txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
        }
        return txtProduto;
    }

    /**
     * This method initializes txtEntidade
     *
     * @return br.telnerio.desktop.UnicoPromptTextFieldEntidade
     */
    private UnicoPromptTextFieldEntidade getTxtEntidade() {
        if (txtEntidade == null) {
            // Accepts clients and suppliers; its value goes to the report apart from the
            // supplier-only field.
            txtEntidade = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE, TipoEntidade.FORNECEDOR);
            txtEntidade.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent evento) {
                    super.focusLost(evento);
                    if (getTxtEntidade().getValor() == null) {
                        getCheckBoxImprimirSaldo().setEnabled(true);
                    } else {
                        getCheckBoxImprimirSaldo().setSelected(false);
                        getCheckBoxImprimirSaldo().setEnabled(false);
                    }
                }
            });
        }
        return txtEntidade;
    }

    private UnicoPromptTextFieldEntidade getTxtFornecedor() {
        if (txtFornecedor == null) {
            // Accepts suppliers only.
            txtFornecedor = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
        }
        return txtFornecedor;
    }

    private UnicoPromptTextFieldListaProdutos getTxtListaProdutos() {
        // Its id is read in executar; a null value is sent as a null list id.
        if (txtListaProdutos == null) {
            txtListaProdutos = new UnicoPromptTextFieldListaProdutos();
        }
        return txtListaProdutos;
    }

    private UnicoCheckBox getCheckMovimentoVariacoes() {
        if (checkMovimentoVariacoes == null) {
            checkMovimentoVariacoes = new UnicoCheckBox(XorStringDecoderA.decode(""));
            checkMovimentoVariacoes.setText(XorStringDecoderA.decode(""));

            // Ties the grade filter panel to this checkbox: checked enables it, unchecked disables
            // it.
            checkMovimentoVariacoes.addItemListener(evento -> {
                getPainelFiltroGrade().setEnabled(checkMovimentoVariacoes.isSelected());
                // The panel is cleared on uncheck only when GRADE_PADRAO is active; otherwise its
                // previous selections stay and are still read by executar.
                if (!checkMovimentoVariacoes.isSelected() && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GRADE_PADRAO))
                    getPainelFiltroGrade().limpaForm();
            });
        }
        return checkMovimentoVariacoes;
    }

    private UnicoEnumComboBox<MovimentacaoEstoqueModelo> getComboModelo() {
        if (comboModelo == null) {
            comboModelo = new UnicoEnumComboBox<>(MovimentacaoEstoqueModelo.class,
                    MovimentacaoEstoqueModelo.buscarListaCombo(LoteRN.getInstance().isSistemaControlaLote(),
                            FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)), "");
            // A null selection changes nothing.
            comboModelo.addItemListener(evento -> {
                if (getComboModelo().getValor() != null) {
                    // The two listing layouts switch output to landscape and allow choosing a
                    // valuation; other layouts switch to portrait and reset valuation to its first
                    // entry.
                    if (getComboModelo().getValor().in(MovimentacaoEstoqueModelo.LISTAGEM_PRODUTOS,
                            MovimentacaoEstoqueModelo.LISTAGEM_LOTE)) {
                        getSaidaImpressaoPanel().getRadPaisagem().setSelected(true);
                        getComboValorizarPor().setEnabled(true);
                    } else {
                        getSaidaImpressaoPanel().getRadRetrato().setSelected(true);
                        getComboValorizarPor().setEnabled(false);
                        getComboValorizarPor().setSelectedIndex(0);
                    }

                    // Model id 2 clears and disables the filters that layout does not use,
                    // including emptying the stock-location selection.
                    if (getComboModelo().getValor().getId() == 2) {
                        // Resetting the movement type to index 0 fires its own listener when the
                        // index changes, which enables the balance checkbox.
                        getCbxTipoMovimento().setSelectedIndex(0);
                        getCbxTipoMovimento().setEnabled(false);
                        getCbxTipoDocumento().setSelectedIndex(0);
                        getCbxTipoDocumento().setEnabled(false);
                        getCbxOrdenacao().setEnabled(false);
                        getCheckImprimirProdutos().setSelected(false);
                        getCheckImprimirProdutos().setEnabled(false);
                        getCheckMovimentoVariacoes().setSelected(false);
                        getCheckMovimentoVariacoes().setEnabled(false);
                        getComboLocalEstoque().setValor(null);
                        getComboLocalEstoque().setEnabled(false);
                    } else {
                        // Leaving model id 2 re-enables those filters but does not restore the
                        // values cleared earlier.
                        getCbxTipoMovimento().setEnabled(true);
                        getCbxTipoDocumento().setEnabled(true);
                        getCbxOrdenacao().setEnabled(true);
                        getCheckImprimirProdutos().setEnabled(true);
                        getComboLocalEstoque().setEnabled(true);
                        // Model id 1 disables the variations option; any other id besides 2
                        // enables it.
                        if (getComboModelo().getValor().getId() == 1) {
                            getCheckMovimentoVariacoes().setEnabled(false);
                            getCheckMovimentoVariacoes().setSelected(false);
                        } else {
                            getCheckMovimentoVariacoes().setEnabled(true);
                        }
                    }
                }
            });
        }
        return comboModelo;
    }

    private UnicoCheckBox getCheckImprimirProdutos() {
        if (checkImprimirProdutos == null) {
            checkImprimirProdutos = new UnicoCheckBox(XorStringDecoderA.decode(""),
                    "");
            // For model id 1, unchecking this box disables and unchecks the variations option;
            // checking it again does not re-enable variations, which only the model listener does.
            checkImprimirProdutos.addItemListener(evento -> {
                if (getComboModelo().getValor().getId() == 1) {
                    if (!getCheckImprimirProdutos().isSelected()) {
                        getCheckMovimentoVariacoes().setEnabled(false);
                        getCheckMovimentoVariacoes().setSelected(false);
                    }
                }
            });
        }
        return checkImprimirProdutos;
    }

    /**
     * Starts enabled; the movement-type and entity listeners uncheck and disable it when a filter
     * is set, and whichever of them fires last decides its enabled state.
     */
    public UnicoCheckBox getCheckBoxImprimirSaldo() {
        if (checkBoxImprimirSaldo == null) {
            checkBoxImprimirSaldo = new UnicoCheckBox(XorStringDecoderA.decode(""),
                    "");
        }
        return checkBoxImprimirSaldo;
    }

    public UnicoCheckBoxListComboBox<LocalEstoque> getComboLocalEstoque() {
        if (comboLocalEstoque == null) {
            comboLocalEstoque = new UnicoCheckBoxListComboBox<LocalEstoque>(XorStringDecoderA.decode(""), null, true);
            // The loader reads the current branch ids from the branch picker each time the combo
            // loads; the branch picker's listener later re-registers an equivalent loader.
            comboLocalEstoque.setCarregarComboboxListener(
                    () -> LocalEstoqueRN.getInstance().getComboPorFilial(Contexto.getInstance().getSessao(),
                            getCbxFilial().getIdsFiliais(), false, 3, 2));
        }
        return comboLocalEstoque;
    }

    /**
     * Preselects the company of the branch in the current context so the report starts on it.
     */
    private void setaEmpresa() {
        Long idEmpresa;

        // A null or zero company id skips the lookup and leaves the company combo as it was.
        if (!Util.longNullOuZero((idEmpresa = Contexto.getInstance().getFilial().getIdEmpresa()))) {
            // Selection is made by matching the company's razão social text, not by id.
            getCbxFilial().getComboEmpresa()
                    .setValorSelecionadoByTexto(EmpresaRN.getInstance().buscarPorId(idEmpresa).getRazaoSocial());
        }
    }

    private UnicoFiltroGradeRelatorio getPainelFiltroGrade() {
        // Starts disabled and is enabled only through the variations checkbox.
        if (componenteFiltroGrade == null) {
            componenteFiltroGrade = new UnicoFiltroGradeRelatorio();
            componenteFiltroGrade.setEnabled(false);
        }

        return componenteFiltroGrade;
    }

    private UnicoHierarquiaComponente getCbxFamilia() {
        // Family picker backed by FamiliaProdutoRN; it is shown only when FAMILIA_PRODUTO is
        // active, yet executar reads its value and text regardless.
        if (cbxFamilia == null) {
            cbxFamilia = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), null, FamiliaProdutoRN.getInstance());
            cbxFamilia.setSelecionaApenasUltimoNivel(false);
        }
        return cbxFamilia;
    }

    public UnicoAutoCompletionComboBox getComboFabricante() {
        if (comboFabricante == null) {
            // setValor is overridden so that any value set through it, not just a user pick, also
            // reloads the brand list.
            comboFabricante = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null) {
                @Override
                public void setValor(Object valor) {
                    super.setValor(valor);
                    carregaComboMarca();
                }
            };
            // Offers entities of type FABRICANTE.
            comboFabricante
                    .setCarregarComboboxListener(() -> EntidadeRN.getInstance().getSelectCombo(TipoEntidade.FABRICANTE));

            comboFabricante.addFocusListener(new FocusAdapter() {
                // Remembers the value held when focus arrived so focusLost can tell whether it
                // changed.
                private Object valorAntigo = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    valorAntigo = comboFabricante.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    Object valorAtual;
                    // Brands reload when the value was cleared or differs from the remembered one.
                    // Example: A kept as A does nothing; A changed to B reloads; A cleared reloads
                    // the brand list for a null manufacturer.
                    if ((valorAtual = getComboFabricante().getValor()) == null || !valorAtual.equals(valorAntigo)) {
                        getComboMarca().atualizaDados();
                    }
                }
            });
        }
        return comboFabricante;
    }

    public UnicoAutoCompletionComboBox getComboMarca() {
        if (comboMarca == null) {
            comboMarca = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            // The loader reads the manufacturer id when it runs, so atualizaDados after a
            // manufacturer change lists that manufacturer's brands.
            comboMarca.setCarregarComboboxListener(
                    () -> MarcaRN.getInstance().getSelectCombo(getComboFabricante().getValorLong()));
        }
        return comboMarca;
    }

    private void carregaComboMarca() {
        // Reloads only for a non-null manufacturer, so clearing through setValor leaves the brand
        // list as it was; the focus listener covers the cleared case.
        if (getComboFabricante().getValor() != null) {
            getComboMarca().atualizaDados();
        }
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        // Model id 2 runs extra checks before the report; the other models go straight to
        // collecting parameters.
        if (getComboModelo().getValor().getId() == 2) {
            // With no company chosen (null or zero), each selected branch must have a CNPJ
            // belonging to the main licence's CNPJ, otherwise the first branch that fails stops
            // the run with a user message.
            if (Util.longNullOuZero(getCbxFilial().getComboEmpresa().getValorLong())) {
                Licenca licenca = LicencaRN.getInstance().buscarLicencaPrincipal();
                for (Filial filial : getCbxFilial().getFiliais()) {
                    if (!Util.isCnpjFilhoDe(filial.getCnpj(), licenca.getCnpj())) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode(""));
                    }
                }
            }

            // A start date is required for this model; the end date may be empty.
            if (getEditPeriodo().getDataInicial() == null)
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""));

            // Pending-cost checks run only when GESTAO_CUSTO_PRECO is inactive.
            if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
                // Both bounds are moved to the first of their month so the loop steps by whole
                // months; an empty end date falls back to the current month.
                LocalDate dataInicio = getEditPeriodo().getDataInicial().withDayOfMonth(1);
                LocalDate dataFinal = getEditPeriodo().getDataFinal() == null
                        ? DataHoraFactory.getData().withDayOfMonth(1)
                        : getEditPeriodo().getDataFinal().withDayOfMonth(1);

                // The condition compareTo less than 1 means on or before the end month, so the
                // last month is included. Example: a period from the 15th of one month to the 2nd
                // of two months later runs three times per branch.
                while (dataInicio.compareTo(dataFinal) < 1) {
                    String ano = String.valueOf(dataInicio.getYear());
                    MesFiscal mes = EnumUtils.getPorId(MesFiscal.class, dataInicio.getMonthValue());

                    for (Filial filial : getCbxFilial().getFiliais()) {
                        // With CUSTO_MEDIO_MENSAL the check is per company id, otherwise the daily
                        // check is per branch id; the first month and branch with pending records
                        // aborts the run.
                        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CUSTO_MEDIO_MENSAL)) {
                            if (CustoMedioMensalRN.getInstance().isExisteRegistrosPendentesDeCalculo(
                                    filial.getIdEmpresa(), ano, mes)) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                        XorStringDecoderA.decode(""));
                            }
                        } else {
                            if (CustoMedioDiarioRN.getInstance().isExisteRegistrosPendentesDeCalculo(filial.getId(),
                                    ano, mes)) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                        XorStringDecoderA.decode(""));
                            }
                        }
                    }
                    // Advancing from a first-of-month date keeps each step on day 1, so the
                    // comparison with the end month stays exact.
                    dataInicio = dataInicio.plusMonths(1);
                }
            }
        }

        List<Long> idsLocalEstoque = new ArrayList<>();
        // No selection yields an empty id list, which is what the report receives.
        Object[] selecionados = getComboLocalEstoque().getSelectedObjects();
        if (selecionados != null) {
            for (Object item : selecionados) {
                // Each selected entry is read as an ItemComboBox whose id is cast to Long.
                idsLocalEstoque.add((Long) ((ItemComboBox) item).getId());
            }
        }

        Long idLista = getTxtListaProdutos().getValor() != null ? getTxtListaProdutos().getValor().getId() : null;

        MovimentacaoEstoqueRelatorio relatorio = new MovimentacaoEstoqueRelatorio();
        // Arguments are positional and must match getRelatorio's parameter order; several filters
        // send both the selected index or key and the visible text.
        return relatorio.getRelatorio(getSaidaRelatorio(), getCbxFilial().getFiliais(), idsLocalEstoque,
                getEditPeriodo().getDataInicial(), getEditPeriodo().getDataFinal(), getCbxHierarquia().getValor(),
                getTxtProduto().getValor(), getTxtEntidade().getValor(), getTxtFornecedor().getValor(),
                getCbxTipoMovimento().getSelectedIndex(), getCheckMovimentoVariacoes().isSelected(),
                getCbxTipoMovimento().getTextoSelecionado(), getComboModelo().getValor().getId(),
                getCheckImprimirProdutos().isSelected(), getCbxTipoDocumento().getValorString(),
                getCbxTipoDocumento().getTextoSelecionado(), getCbxOrdenacao().getSelectedIndex(),
                getCbxOrdenacao().getTextoSelecionado(), getPainelFiltroGrade().getLinhasSelecionadas(),
                getPainelFiltroGrade().getColunasSelecionadas(), getCbxFamilia().getValor(),
                getCbxFamilia().getTextoSelecionado(), getCheckBoxImprimirSaldo().isSelected(),
                getComboFabricante().getValorLong(), getComboMarca().getValorLong(), getComboValorizarPor().getValor(),
                idLista);
    }

    @Override
    public UnicoFormPanel<?> getFormPanelParametros() {
        // Rows depend on feature switches and system checks; widgets left off the form still exist
        // and their default values are still read by executar.
        UnicoFormPanel painel = new UnicoFormPanel();
        // The branch picker becomes the default component, and creating it also preselects the
        // context company.
        setComponenteDefault(getCbxFilial());
        // Landscape is the initial output; the model listener later switches it per layout.
        getSaidaImpressaoPanel().getRadPaisagem().setSelected(true);
        UnicoForm form;

        form = new UnicoForm(XorStringDecoderA.decode(""));
        form.addFormComponente(XorStringDecoderA.decode(""), null, getCbxFilial(), 0, false, true);
        // The stock-location filter is shown only when LOCAL_ESTOQUE is active.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    getComboLocalEstoque(), 50, false, true);
        }
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 50, false,
                true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                getCbxTipoMovimento(), 30, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                getCbxTipoDocumento(), 50, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCbxHierarquia(),
                70, false, true);
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCbxFamilia(), 50,
                    false, true);
        }
        // Product, product list, supplier and entity each take two entries: the code field at
        // width 25 and its description display at width 50.
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtProduto(), 25, false,
                false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getTxtProduto().getTextDisplay(), 50, false, true);
        // The product-list filter is shown only when FAMILIA_PRODUTO is active, the same switch as
        // the family picker.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    getTxtListaProdutos(), 25, false, false);
            form.addFormComponente(XorStringDecoderA.decode(""), null, getTxtListaProdutos().getTextDisplay(), 50, false, true);
        }
        form.addFormComponente(XorStringDecoderA.decode(""), "", getTxtFornecedor(), 25, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getTxtFornecedor().getTextDisplay(), 50, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                getTxtEntidade(), 25, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getTxtEntidade().getTextDisplay(), 50, false, true);
        // Manufacturer and brand are shown together only when MarcaRN allows them.
        if (MarcaRN.getInstance().isExibirMarcaFabricante()) {
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    getComboFabricante(), 50, false, true);
            form.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getComboMarca(), 50, false, true);
        }
        // The model combo and the print-products checkbox are shown only when isGnioOrPlus holds.
        if (UnicoSistema.isGnioOrPlus()) {
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboModelo(),
                    35, true);
        }
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCbxOrdenacao(), 35,
                false, true);
        form.addFormComponente(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""), getComboValorizarPor(), 35, false, true);
        if (UnicoSistema.isGnioOrPlus()) {
            form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckImprimirProdutos(), 40, false, true);
        }
        form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckBoxImprimirSaldo(), 40, false, true);
        // The variations option appears only when the system controls variations.
        if (VariacaoRN.getInstance().isSistemaControlaVariacao()) {
            form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckMovimentoVariacoes(), 40, false, true);
        }
        // The form and the grade filter panel are added as two separate sections.
        painel.add(XorStringDecoderA.decode(""), form, true);
        painel.add(XorStringDecoderA.decode(""), getPainelFiltroGrade(), true);
        return painel;
    }

    private UnicoEnumComboBox<MovimentacaoEstoqueValorizacao> getComboValorizarPor() {
        // Valuation choice for the report; the model listener enables it for the two listing
        // layouts and disables and resets it for the others.
        if (comboValorizarPor == null) {
            comboValorizarPor = new UnicoEnumComboBox<>(MovimentacaoEstoqueValorizacao.class,
                    XorStringDecoderA.decode(""));
        }
        return comboValorizarPor;
    }
}
