/*
 * Collects the filters for a sales ranking and profitability report in a desktop dialog and passes
 * them to RankingVendasLucratividadeRelatorio, which returns the Remessa. Each input component is
 * built on the first call to its getter and cached in its field, so getFormPanelParametros and
 * executar use the same instances whichever runs first. Listeners link several components: the
 * branch choice refreshes stock locations, the state feeds the city list, the manufacturer feeds
 * the brand list, the report type reshapes ordering and totalizer options, and the promotion mode
 * toggles the promotion field. executar validates that average cost is computed before it builds
 * the report.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.IndicadorEscalaRelevante;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRelatorioRankingVendas;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;
import br.telnerio.commons.domain.regranegocio.EmpresaCommonRN;
import br.telnerio.commons.domain.regranegocio.MarcaRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioDiarioRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioMensalRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.RegiaoEntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.vendas.relatorio.RankingVendasLucratividadeRelatorio;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.RankingVendasLucratividadeOrdem;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;
import br.telnerio.desktop.FocusLostListener;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLocalEstoqueComboBox;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoPromptTextFieldListaEntidades;
import br.telnerio.desktop.UnicoPromptTextFieldListaProdutos;
import br.telnerio.desktop.UnicoPromptTextFieldPromocao;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

import unnamed.XorStringDecoderA;

/**
 * Overrides executar and getFormPanelParametros of JanelaRelatorio2, and uses getSaidaRelatorio
 * and getUnicoFormPanel from that base class.
 */
public class RankingVendasLucratividadeView extends JanelaRelatorio2 {

    public static final long serialVersionUID = -3441422269609701029L;

    private UnicoPeriodoComponente editPeriodo;

    /**
     * Cost basis for the profit figures. executar converts its selected index into a
     * TipoCalculoCusto id, so the item order set in getCbxComparacao ties each visible option to a
     * cost type.
     */
    private UnicoComboBox cbxComparacao;

    private UnicoEscolhaEmpresaFilial cbxFilial;

    private UnicoHierarquiaComponente cbxHierarquia;

    private UnicoEnumComboBox<TipoRelatorioRankingVendas> comboTipoRelatorio;

    private UnicoPromptTextFieldEntidade txtFornecedor;

    private UnicoPromptTextFieldEntidade editCliente;

    private UnicoPromptTextFieldEntidade editVendedor;

    private UnicoPromptTextFieldEntidade editRepositor;

    private UnicoPromptTextFieldProduto txtProduto;

    private UnicoHierarquiaComponente cbxFamilia;

    private UnicoPromptTextFieldListaProdutos ediListaProdutos;

    private UnicoCheckBox chkAbaterDevolucao;

    private UnicoCheckBox chkApurarLucroPorMarckup;

    private UnicoCheckBox chkConsiderarSegundoComissionado;

    /**
     * Estado
     */
    private UnicoAutoCompletionComboBox comboEstado;

    /**
     * Cidade
     */
    private UnicoAutoCompletionComboBox comboCidade;

    /**
     * Região
     */
    private UnicoAutoCompletionComboBox comboRegiao;

    /**
     * Totalizer level, sent to the report as its selected index and enabled only while the report
     * type is SINTETICO_GRUPO.
     */
    private UnicoComboBox comboNivelTotalizador;

    /**
     * Manufacturer filter whose value also scopes the brand list loaded into comboMarca.
     */
    private UnicoAutoCompletionComboBox comboFabricante;

    private UnicoAutoCompletionComboBox comboMarca;

    private UnicoPromptTextFieldPromocao txtPromocao;

    /**
     * Promotion mode, sent as a selected index; index 2 disables txtPromocao.
     */
    private UnicoComboBox comboPromocao;

    /**
     * IPPT filter, sent as a selected index where index 0 is the null entry inserted in
     * getComboIPPT.
     */
    private UnicoEnumComboBox comboIPPT;

    /**
     * Holds the descriptions of RankingVendasLucratividadeOrdem values; executar maps the chosen
     * text back to the enum.
     */
    private UnicoComboBox cbxOrdenacao;

    private UnicoLocalEstoqueComboBox comboLocalEstoque;

    private UnicoComboBoxPautaPreco comboPautaPreco;

    /**
     * Entity list filter, shown in the form only under the plus license but always read by
     * executar.
     */
    private UnicoPromptTextFieldListaEntidades txtListaEntidades;

    /**
     * Builds no components itself; each getter creates its component on demand.
     */
    public RankingVendasLucratividadeView() {
        super(null, XorStringDecoderA.decode(""), true);
    }

    /**
     * With the company feature enabled, locks the company selector to the company of the session
     * branch so only branches under it are chosen, then wires stock-location refresh to the branch
     * selector.
     */
    public UnicoEscolhaEmpresaFilial getCbxFilial() {
        if (this.cbxFilial == null) {
            this.cbxFilial = new UnicoEscolhaEmpresaFilial();

            if (EmpresaCommonRN.getInstance().isHabilitarEmpresaNoSistema()) {
                cbxFilial.getComboEmpresa().setValor(Contexto.getInstance().getFilial().getIdEmpresa());
                cbxFilial.getComboEmpresa().setEnabled(false);
                // Reloads the branch list after the company value is fixed, so its contents follow
                // the locked company rather than the state before setValor.
                cbxFilial.getComboMultiFilial().atualizaDados();
            }

            // The cast makes the lambda a focus-lost handler; every time the branch combo loses
            // focus, the stock-location combo is given the ids of the branches now selected.
            cbxFilial.getComboMultiFilial().addFocusListener((FocusLostListener) evento -> atualizarComboLocalEstoque());
        }
        return this.cbxFilial;
    }

    /**
     * Defaults the period to the current month, from its first to its last day.
     */
    public UnicoPeriodoComponente getEditPeriodo() {
        if (this.editPeriodo == null) {
            this.editPeriodo = new UnicoPeriodoComponente();
            this.editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            this.editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
        }
        return this.editPeriodo;
    }

    public UnicoHierarquiaComponente getCbxHierarquia() {
        if (this.cbxHierarquia == null) {
            this.cbxHierarquia = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), null, HierarquiaGrupoProdutoRN.getInstance());
            // Lets the user pick a group at any level of the product hierarchy, not just a leaf.
            this.cbxHierarquia.setSelecionaApenasUltimoNivel(false);
        }
        return this.cbxHierarquia;
    }

    public UnicoPromptTextFieldProduto getTxtProduto() {
        if (this.txtProduto == null) {
            this.txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
        }
        return this.txtProduto;
    }

    public UnicoPromptTextFieldEntidade getTxtFornecedor() {
        if (this.txtFornecedor == null) {
            this.txtFornecedor = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
        }
        return this.txtFornecedor;
    }

    public UnicoPromptTextFieldEntidade getEditCliente() {
        if (this.editCliente == null) {
            this.editCliente = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
        }
        return this.editCliente;
    }

    public UnicoPromptTextFieldEntidade getEditVendedor() {
        if (this.editVendedor == null) {
            this.editVendedor = new UnicoPromptTextFieldEntidade(TipoEntidade.REPRESENTANTE);
        }
        return this.editVendedor;
    }

    public UnicoPromptTextFieldEntidade getEditRepositor() {
        if (this.editRepositor == null) {
            this.editRepositor = new UnicoPromptTextFieldEntidade(TipoEntidade.REPOSITOR);
        }
        return this.editRepositor;
    }

    private UnicoPromptTextFieldListaProdutos getEdiListaProdutos() {
        if (this.ediListaProdutos == null) {
            this.ediListaProdutos = new UnicoPromptTextFieldListaProdutos();
        }
        return this.ediListaProdutos;
    }

    /**
     * Items are added in a fixed order because executar treats the selected position as the cost
     * type id; for example the fourth item sits at index 3 and is looked up by id "3" and compared
     * with getIdInt, so reordering these calls would make the label and the computed cost
     * disagree.
     */
    public UnicoComboBox getCbxComparacao() {
        if (this.cbxComparacao == null) {
            this.cbxComparacao = new UnicoComboBox(XorStringDecoderA.decode(""));
            this.cbxComparacao.addItem(TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_DATA.getDescricaoVenda());
            this.cbxComparacao.addItem(TipoCalculoCusto.CUSTO_MEDIO_DATA.getDescricaoVenda());
            this.cbxComparacao.addItem(TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_ATUAL.getDescricaoVenda());
            this.cbxComparacao.addItem(TipoCalculoCusto.CUSTO_MEDIO_ATUAL.getDescricaoVenda());
            this.cbxComparacao.addItem(TipoCalculoCusto.CUSTO_AQUISICAO_DATA.getDescricaoVenda());
            this.cbxComparacao.addItem(TipoCalculoCusto.CUSTO_AQUISICAO_ATUAL.getDescricaoVenda());
        }
        return this.cbxComparacao;
    }

    /**
     * Starts disabled; the report type listener turns it on only for SINTETICO_GRUPO, and executar
     * sends its selected index even while it is disabled.
     */
    public UnicoComboBox getComboNivelTotalizador() {
        if (this.comboNivelTotalizador == null) {
            this.comboNivelTotalizador = new UnicoComboBox(XorStringDecoderA.decode(""));
            this.comboNivelTotalizador.addItem("");
            this.comboNivelTotalizador.addItem("");
            this.comboNivelTotalizador.addItem("");
            this.comboNivelTotalizador.addItem(XorStringDecoderA.decode(""));
            this.comboNivelTotalizador.addItem(XorStringDecoderA.decode(""));
            this.comboNivelTotalizador.addItem(XorStringDecoderA.decode(""));
            this.comboNivelTotalizador.setEnabled(false);
        }
        return this.comboNivelTotalizador;
    }

    /**
     * One entry per RankingVendasLucratividadeOrdem value, in enum declaration order.
     */
    public UnicoComboBox getCbxOrdenacao() {
        if (this.cbxOrdenacao == null) {
            this.cbxOrdenacao = new UnicoComboBox(XorStringDecoderA.decode(""));
            for (RankingVendasLucratividadeOrdem ordem : RankingVendasLucratividadeOrdem.values()) {
                this.cbxOrdenacao.addItem(ordem.getDescricao());
            }
        }
        return this.cbxOrdenacao;
    }

    public UnicoEnumComboBox<TipoRelatorioRankingVendas> getComboTipoRelatorio() {
        if (this.comboTipoRelatorio == null) {
            this.comboTipoRelatorio = new UnicoEnumComboBox<TipoRelatorioRankingVendas>(TipoRelatorioRankingVendas.class, XorStringDecoderA.decode(""));
            // Runs on each report type change: hides the ordering combo for SINTETICO and
            // SINTETICO_DIARIO, drops the QUANTIDADE ordering for SINTETICO_GRUPO, and enables the
            // totalizer only for that grouped type.
            this.comboTipoRelatorio.addItemListener(evento -> {
                getCbxOrdenacao().setVisible(!this.getComboTipoRelatorio().getValor().equals(TipoRelatorioRankingVendas.SINTETICO) && !this.getComboTipoRelatorio().getValor().equals(TipoRelatorioRankingVendas.SINTETICO_DIARIO));
                if (TipoRelatorioRankingVendas.SINTETICO_GRUPO.equals(getComboTipoRelatorio().getValor())) {
                    getCbxOrdenacao().removeItem(RankingVendasLucratividadeOrdem.QUANTIDADE.getDescricao());
                } else {
                    // Removing before adding leaves exactly one QUANTIDADE entry however many
                    // times the type changes; the re-added entry goes to the end of the list, so
                    // its position can differ from the initial enum order.
                    getCbxOrdenacao().removeItem(RankingVendasLucratividadeOrdem.QUANTIDADE.getDescricao());
                    getCbxOrdenacao().addItem(RankingVendasLucratividadeOrdem.QUANTIDADE.getDescricao());
                }
                getComboNivelTotalizador().setEnabled(TipoRelatorioRankingVendas.SINTETICO_GRUPO.equals(this.comboTipoRelatorio.getValor()));
                // Relays out the forms because the ordering combo may have changed visibility.
                getUnicoFormPanel().repackAllForms();
            });
            // ANALITICO_GRUPO stays selectable only while GESTAO_CUSTO_PRECO is inactive.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
                this.comboTipoRelatorio.removeItem(TipoRelatorioRankingVendas.ANALITICO_GRUPO);
            }
        }
        return this.comboTipoRelatorio;
    }

    /**
     * Product family tree, selectable at any level; it appears in the form only with
     * FAMILIA_PRODUTO, but executar always reads its value and selected text.
     */
    private UnicoHierarquiaComponente getCbxFamilia() {
        if (this.cbxFamilia == null) {
            this.cbxFamilia = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), null, FamiliaProdutoRN.getInstance());
            this.cbxFamilia.setSelecionaApenasUltimoNivel(false);
        }
        return this.cbxFamilia;
    }

    public UnicoPromptTextFieldPromocao getTxtPromocao() {
        if (this.txtPromocao == null) {
            this.txtPromocao = new UnicoPromptTextFieldPromocao();
        }
        return this.txtPromocao;
    }

    public UnicoComboBox getComboPromocao() {
        if (this.comboPromocao == null) {
            this.comboPromocao = new UnicoComboBox(XorStringDecoderA.decode(""));
            // Three fixed modes, with the first one selected at start; executar forwards only the
            // index, so the order of these entries is what the report sees.
            this.comboPromocao.setModel(new DefaultComboBoxModel<>(new String[]{XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")}));
            this.comboPromocao.setSelectedIndex(0);
            // On every mode change the promotion field is cleared, so an id chosen under one mode
            // is never sent under another, and it stays editable unless the third mode is picked.
            this.comboPromocao.addActionListener(evento -> {
                getTxtPromocao().setEnabled(getComboPromocao().getSelectedIndex() != 2);
                // The cast selects the Long overload of setValor for the null argument.
                getTxtPromocao().setValor((Long) null);
            });
        }
        return this.comboPromocao;
    }

    public UnicoEnumComboBox<IndicadorEscalaRelevante> getComboIPPT() {
        if (this.comboIPPT == null) {
            // Options come from IPPT.getListaRelatorio; inserting null at position 0 shifts every
            // real option one index up, which executar passes on as the selected index.
            this.comboIPPT = new UnicoEnumComboBox(IPPT.class,
                    IPPT.getListaRelatorio(), XorStringDecoderA.decode(""));
            this.comboIPPT.insertItemAt(null, 0);
        }
        return this.comboIPPT;
    }

    public UnicoAutoCompletionComboBox getComboFabricante() {
        if (this.comboFabricante == null) {
            // Overriding setValor reloads brands whenever the manufacturer is set from code, not
            // just through focus changes.
            this.comboFabricante = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null) {
                @Override
                public void setValor(Object valor) {
                    super.setValor(valor);
                    carregaComboMarca();
                }
            };
            // Manufacturers are the entities of type FABRICANTE.
            this.comboFabricante.setCarregarComboboxListener(() -> EntidadeRN.getInstance().getSelectCombo(TipoEntidade.FABRICANTE));
            // Remembers the value held when focus arrives and compares it on focus loss to decide
            // whether the brand list needs reloading.
            this.comboFabricante.addFocusListener(new FocusAdapter() {
                private Object valorAntigo = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    this.valorAntigo = getComboFabricante().getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    Object valor = getComboFabricante().getValor();
                    // A null value always reloads, so clearing the manufacturer also refreshes
                    // brands; an unchanged non-null value, say id 5 before and after, skips the
                    // reload.
                    if (valor == null || !valor.equals(this.valorAntigo)) {
                        getComboMarca().atualizaDados();
                    }
                }
            });
        }
        return this.comboFabricante;
    }

    public UnicoAutoCompletionComboBox getComboMarca() {
        if (this.comboMarca == null) {
            this.comboMarca = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            // The loader reads the manufacturer id when atualizaDados runs, so the brand list
            // follows the manufacturer selected at that moment.
            this.comboMarca.setCarregarComboboxListener(() -> MarcaRN.getInstance().getSelectCombo(getComboFabricante().getValorLong()));
        }
        return this.comboMarca;
    }

    /**
     * Reloads brands only when a manufacturer is set, unlike the focus-lost path, which also
     * reloads on null.
     */
    private void carregaComboMarca() {
        if (getComboFabricante().getValor() != null) {
            getComboMarca().atualizaDados();
        }
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        // validarCustoMedio receives only the session's branch, while the pending-calculation loop
        // below checks every branch selected in cbxFilial; the ArrayList copy makes the list
        // resizable.
        List<Filial> filiais = new ArrayList<Filial>(Arrays.asList(Contexto.getInstance().getSessao().getFilial()));
        // The cost type is looked up from the comparison combo's selected index as a string id,
        // the same conversion later used for the report call.
        CustoMedioDiarioRN.getInstance().validarCustoMedio(EnumUtils.getPorId(TipoCalculoCusto.class, String.valueOf(this.getCbxComparacao().getSelectedIndex())),
                this.getEditPeriodo().getDataInicial(), this.getEditPeriodo().getDataFinal(), filiais);

        // Month-by-month pending checks run only for the two average-cost options; the other cost
        // types go straight to the report.
        if (this.getCbxComparacao().getSelectedIndex() == TipoCalculoCusto.CUSTO_MEDIO_ATUAL.getIdInt() ||
                this.getCbxComparacao().getSelectedIndex() == TipoCalculoCusto.CUSTO_MEDIO_DATA.getIdInt()) {
            // Average cost needs a start month, so an empty start date stops execution with a user
            // message.
            if (this.getEditPeriodo().getDataInicial() == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }

            // Both ends are moved to the first day of their month; a missing end date falls back
            // to the current date, so the check reaches the present month.
            LocalDate inicioPeriodo = this.getEditPeriodo().getDataInicial().withDayOfMonth(1);
            LocalDate fimPeriodo = (this.getEditPeriodo().getDataFinal() == null ? DataHoraFactory.getData() : this.getEditPeriodo().getDataFinal()).withDayOfMonth(1);

            // Steps one month at a time while the month start is not after the final month start,
            // both ends included; a period from the 15th of one month to the 3rd of two months
            // later checks three months.
            for (LocalDate dataAuxiliar = inicioPeriodo; dataAuxiliar.compareTo(fimPeriodo) < 1; dataAuxiliar = inicioPeriodo = inicioPeriodo.plusMonths(1L)) {
                String ano = String.valueOf(inicioPeriodo.getYear());
                // The month number 1 to 12 is used as the MesFiscal id, and the year is passed as
                // text.
                MesFiscal mesFiscal = EnumUtils.getPorId(MesFiscal.class, inicioPeriodo.getMonthValue());
                for (Filial filial : this.getCbxFilial().getFiliais()) {
                    // With monthly average cost the pending check is per company, otherwise per
                    // branch with the daily cost; the first month and branch with pending records
                    // throws, so the report is never built on incomplete costs.
                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CUSTO_MEDIO_MENSAL)) {
                        if (CustoMedioMensalRN.getInstance().isExisteRegistrosPendentesDeCalculo(filial.getIdEmpresa(), ano, mesFiscal)) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                    XorStringDecoderA.decode(""));
                        }
                    } else {
                        if (CustoMedioDiarioRN.getInstance().isExisteRegistrosPendentesDeCalculo(filial.getId(), ano, mesFiscal)) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                    XorStringDecoderA.decode(""));
                        }
                    }
                }
            }
        }


        // Without SEGUNDO_COMISSIONADO the flag stays false, even if the checkbox was pre-selected
        // from the branch property.
        boolean considerarSegundoComissionado = false;
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SEGUNDO_COMISSIONADO)) {
            considerarSegundoComissionado = this.getChkConsiderarSegundoComissionado().isSelected();
        }

        // Both list ids are null when no list was chosen, which the report receives as no list
        // filter.
        Long idListaProdutos = getEdiListaProdutos().getValor() != null ? getEdiListaProdutos().getValor().getId() : null;
        Long idListaEntidades = getTxtListaEntidades().getValor() != null ? getTxtListaEntidades().getValor().getId() : null;

        RankingVendasLucratividadeRelatorio relatorio = new RankingVendasLucratividadeRelatorio();
        // Components missing from the form are still read here, so they contribute their initial
        // values; the promotion, IPPT and totalizer combos are sent as indexes, and the ordering
        // is mapped from its text to the enum.
        return relatorio.getRelatorio(br.telnerio.commons.core.sistema.Contexto.getInstance().getSessao(),
                this.getEditPeriodo().getDataInicial(), this.getEditPeriodo().getDataFinal(),
                this.getTxtFornecedor().getValor(), this.getEditCliente().getValor(),
                this.getCbxHierarquia().getValor(), this.getTxtProduto().getValor(),
                this.getCbxFilial().getFiliais(), this.getSaidaRelatorio(),
                this.getEditVendedor().getValor(), this.getCbxFamilia().getValor(),
                this.getCbxFamilia().getTextoSelecionado(),
                (TipoRelatorioRankingVendas) this.getComboTipoRelatorio().getSelectedItem(),
                EnumUtils.getPorId(TipoCalculoCusto.class, String.valueOf(this.getCbxComparacao().getSelectedIndex())),
                this.getChkAbaterDevolucao().isSelected(),
                this.getComboPromocao().getSelectedIndex(), this.getTxtPromocao().getValor(),
                RankingVendasLucratividadeOrdem.getValor(this.getCbxOrdenacao().getValor().toString()),
                this.getComboIPPT().getSelectedIndex(), considerarSegundoComissionado, (Long) this.getComboLocalEstoque().getValor(),
                this.getComboCidade().getValorLong(), this.getComboRegiao().getValorLong(),
                this.getComboEstado().getValorLong(),
                this.getEditRepositor().getValor(), this.getChkApurarLucroPorMarckup().isSelected(),
                this.getComboFabricante().getValorLong(), this.getComboMarca().getValorLong(),
                this.getComboPautaPreco().getValor(), this.getComboNivelTotalizador().getSelectedIndex(),
                idListaProdutos, idListaEntidades);
    }

    /**
     * Builds one form whose components appear in the order added; several rows depend on features,
     * the license or branch properties, while executar reads every component regardless.
     */
    @Override
    public UnicoFormPanel<?> getFormPanelParametros() {

        // Each entity or product prompt is added right after its getTextDisplay companion, so the
        // two always come as a pair.
        UnicoFormPanel panel = new UnicoFormPanel();
        UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
        form.addFormComponente(XorStringDecoderA.decode(""), null, this.getCbxFilial(), 0, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditPeriodo(), 50, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getCbxHierarquia(), 50, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboPautaPreco(), 50, false, true);

        // Family tree and product list rows exist only with FAMILIA_PRODUTO.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getCbxFamilia(), 50, false, true);
        }

        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtProduto(), 25, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, this.getTxtProduto().getTextDisplay(), 50, false, true);

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEdiListaProdutos(), 25, false, false);
            form.addFormComponente(XorStringDecoderA.decode(""), null, this.getEdiListaProdutos().getTextDisplay(), 50, false, true);
        }

        form.addFormComponente(XorStringDecoderA.decode(""), "", this.getTxtFornecedor(), 25, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, this.getTxtFornecedor().getTextDisplay(), 50, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), "", this.getEditCliente(), 25, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, this.getEditCliente().getTextDisplay(), 50, false, true);

        // The entity list row is offered only under the plus license.
        if (LicencaManager.getInstance().isPlus()) {
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtListaEntidades(), 25, false, false);
            form.addFormComponente(XorStringDecoderA.decode(""), null, this.getTxtListaEntidades().getTextDisplay(), 50, false, true);
        }

        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditVendedor(), 25, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, this.getEditVendedor().getTextDisplay(), 50, false, true);

        // Stock replenisher row only with the REPOSITOR feature.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.REPOSITOR)) {
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditRepositor(), 25, false, false);
            form.addFormComponente(XorStringDecoderA.decode(""), null, this.getEditRepositor().getTextDisplay(), 50, false, true);
        }

        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtPromocao(), 25, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, this.getTxtPromocao().getTextDisplay(), 50, false, true);

        // Manufacturer and brand rows appear only when the brand rules enable them; both combos
        // are still read in executar.
        if (MarcaRN.getInstance().isExibirMarcaFabricante()) {
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboFabricante(), 50, false, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboMarca(), 50, false, true);
        }
        // Always added, but getComboLocalEstoque hides it unless LOCAL_ESTOQUE is active.
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboLocalEstoque(), 50, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboEstado(), 10, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboCidade(), 50, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboRegiao(), 50, false, true);

        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboPromocao(), 30, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getCbxComparacao(), 30, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboTipoRelatorio(), 30, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboNivelTotalizador(), 10, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getCbxOrdenacao(), 30, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboIPPT(), 50, false, true);

        form.addFormComponente(XorStringDecoderA.decode(""), "", this.getChkAbaterDevolucao(), 35, false, true);
        // 203: propriedade com o modo de cálculo de preço
        ModoCalculoPreco modoCalculoPreco = EnumUtils.getPorId(ModoCalculoPreco.class, PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 203));
        // The markup profit option is offered only when the branch price mode is MARKUP; otherwise
        // the checkbox stays at its initial state.
        if (ModoCalculoPreco.MARKUP.equals(modoCalculoPreco)) {
            form.addFormComponente(XorStringDecoderA.decode(""), "", this.getChkApurarLucroPorMarckup(), 35, false, true);
        }

        // The second commissioner option is shown only under SEGUNDO_COMISSIONADO, the same
        // condition executar uses to read it.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SEGUNDO_COMISSIONADO)) {
            form.addFormComponente(XorStringDecoderA.decode(""), "", this.getChkConsiderarSegundoComissionado(), 50, false, true);
        }

        panel.add(XorStringDecoderA.decode(""), form, true);

        return panel;
    }

    public UnicoCheckBox getChkAbaterDevolucao() {
        if (this.chkAbaterDevolucao == null) {
            this.chkAbaterDevolucao = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return this.chkAbaterDevolucao;
    }

    public UnicoCheckBox getChkApurarLucroPorMarckup() {
        if (this.chkApurarLucroPorMarckup == null) {
            this.chkApurarLucroPorMarckup = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return this.chkApurarLucroPorMarckup;
    }

    /**
     * The initial check state comes from a branch property, but executar ignores it unless
     * SEGUNDO_COMISSIONADO is active.
     */
    public UnicoCheckBox getChkConsiderarSegundoComissionado() {
        if (this.chkConsiderarSegundoComissionado == null) {
            this.chkConsiderarSegundoComissionado = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            // 751: propriedade que define a seleção inicial do segundo comissionado
            this.chkConsiderarSegundoComissionado.setSelected(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 751));
        }
        return this.chkConsiderarSegundoComissionado;
    }

    /**
     * Visible only with LOCAL_ESTOQUE; its branch scope is set by atualizarComboLocalEstoque when
     * the branch selector loses focus.
     */
    public UnicoLocalEstoqueComboBox getComboLocalEstoque() {
        if (this.comboLocalEstoque == null) {
            this.comboLocalEstoque = new UnicoLocalEstoqueComboBox(XorStringDecoderA.decode(""), null);
            this.comboLocalEstoque.setVisible(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE));
        }
        return this.comboLocalEstoque;
    }

    /**
     * Scopes stock locations to the selected branches, or to all branch ids from FilialRN when
     * none is selected.
     */
    private void atualizarComboLocalEstoque() {
        List idsFiliais = this.getCbxFilial().getIdsFiliais();
        if (Util.listNullOrEmpty(idsFiliais))
            idsFiliais = FilialRN.getInstance().buscarListaIdFiliais();
        this.getComboLocalEstoque().setListaIdFilial(idsFiliais);
    }

    public UnicoAutoCompletionComboBox getComboEstado() {
        if (this.comboEstado == null) {
            // Overriding setValor reloads cities whenever the state is set from code, even to
            // null; the city loader then returns null instead of querying.
            this.comboEstado = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {


                public static final long serialVersionUID = 8759777311112818345L;

                @Override
                public void setValor(Object valor) {
                    super.setValor(valor);
                    carregaComboCidade();
                }
            };

            // States come from EstadoRN, and the field is optional, so the report can receive a
            // null state id.
            this.comboEstado.setRegraNegocio(EstadoRN.getInstance());
            this.comboEstado.setObrigatorio(false);
            // The listener sits on the editor component, the part that receives focus while the
            // user types.
            this.comboEstado.getEditor().getEditorComponent().addFocusListener(new FocusListener() {
                private Object valorAntigo = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    this.valorAntigo = getComboEstado().getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    Object valor = getComboEstado().getValor();
                    // Reloads cities only when a state is now selected and it differs from the one
                    // held on focus gain, or none was held; clearing the state here triggers no
                    // reload, unlike the manufacturer combo.
                    if ((valor != null && this.valorAntigo != null && !valor.equals(this.valorAntigo))
                            || (valor != null && this.valorAntigo == null)) {
                        carregaComboCidade();
                    }
                }
            });
        }
        return this.comboEstado;
    }

    /**
     * Public entry point to refresh the city list from the current state.
     */
    public void carregaComboCidade() {
        this.getComboCidade().atualizaDados();
    }

    public UnicoAutoCompletionComboBox getComboCidade() {
        if (this.comboCidade == null) {
            this.comboCidade = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 15);
            // Cities are fetched by state id; with no state or an id of zero the loader returns
            // null instead of querying.
            this.comboCidade.setCarregarComboboxListener(() -> {
                Long idEstado = getComboEstado().getValorLong();
                return Util.longNullOuZero(idEstado) ? null : CidadeRN.getInstance().getComboPorEstado(idEstado);
            });
            this.comboCidade.setObrigatorio(false);
        }
        return this.comboCidade;
    }

    public UnicoAutoCompletionComboBox getComboRegiao() {
        if (this.comboRegiao == null) {
            // Regions come from RegiaoEntidadeRN.
            this.comboRegiao = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            this.comboRegiao.setRegraNegocio(RegiaoEntidadeRN.getInstance());
        }
        return this.comboRegiao;
    }

    /**
     * Price schedule filter whose value is passed unchanged to the report.
     */
    public UnicoComboBoxPautaPreco getComboPautaPreco() {
        if (this.comboPautaPreco == null) {
            this.comboPautaPreco = new UnicoComboBoxPautaPreco(true);
            this.comboPautaPreco.setRetornarZeroSeNenhumSelecionado(false);
        }
        return this.comboPautaPreco;
    }

    /**
     * Its selected list id becomes idListaEntidades in executar.
     */
    public UnicoPromptTextFieldListaEntidades getTxtListaEntidades() {
        if (this.txtListaEntidades == null) {
            this.txtListaEntidades = new UnicoPromptTextFieldListaEntidades();
        }
        return this.txtListaEntidades;
    }

}
