/*
 * A read-only Swing panel that shows one production appointment, found by id. A header form holds
 * the date, operation, produced product, unit, quantity and cost totals, and a tabbed area below
 * holds grids of inputs, machines, employees and losses, plus a form of indicators. The
 * constructor loads the record and the product's cost decimal places before building any
 * component. Getters create each component once and cache it in its field, so layout and loading
 * share the same instances. carregaDadosApontamento then fills the fields, filters every grid by
 * the record id and calls atualizaIndicadores, which rebuilds the indicators form and shows or
 * hides its tab.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoApontamento;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoApontamentoIndicador;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoIndicador;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoIndicador;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoApontamentoFuncionarioRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoApontamentoIndicadorRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoApontamentoInsumoRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoApontamentoMaquinaRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoApontamentoPerdaRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoApontamentoRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoIndicadorRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOperacaoRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOrdemOperacaoIndicadorRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOrdemOperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoExtraComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTabbedPane;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.ValorCellRenderer;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.produto.ww.AbstractProdutoCellRenderer;
import br.telnerio.desktop.modulo.produto.ww.QuantidadeProdutoCellRenderer;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import unnamed.XorStringDecoderA;

public class ProducaoApontamentoConsultaView extends UnicoFormPanel<ProducaoApontamento>
{
    private UnicoDateField editDataApontamento;
    private UnicoTextField editOperacao;
    private UnicoPromptTextFieldProduto editProdutoOperacao;
    private UnicoTextField editUnidadeMedidaOperacao;
    private UnicoNumberField editQuantidadeOperacao;
    private UnicoNumberField editCustoInsumos;
    private UnicoNumberField editCustoMaquinas;
    private UnicoNumberField editCustoMaoDeObra;
    private UnicoNumberField editCustoPerdas;
    private UnicoNumberField editCustoTotal;

    private UnicoTabbedPane tabbedPaneApontamentos;
    private UnicoTablePanel<ProducaoApontamentoInsumoRN> tableInsumos;
    private UnicoTablePanel<ProducaoApontamentoMaquinaRN> tableMaquinas;
    private UnicoTablePanel<ProducaoApontamentoFuncionarioRN> tableFuncionarios;
    private UnicoTablePanel<ProducaoApontamentoPerdaRN> tablePerdas;
    private UnicoFormPanel<?> panelIndicadores;
    private UnicoForm formIndicadores;

    /**
     * Record shown by the panel; may be null, in which case casasDecimaisCusto falls back to 2 and
     * carregaDadosApontamento leaves every field at its initial value.
     */
    private ProducaoApontamento apontamento;
    /**
     * Decimal places for the five cost fields, read once when each cost field is first created.
     */
    private int casasDecimaisCusto;

    private UnicoTabbedPane tabbedPanePrincipal;
    private UnicoTabbedPane tabbedPane;

    public ProducaoApontamentoConsultaView(Long id)
    {
        apontamento = ProducaoApontamentoRN.getInstance().buscarPorId(id);
        // Must run before initComponent: the cost getters read this value on first call, so if it
        // were set later they would keep the int default of 0 decimal places.
        casasDecimaisCusto = apontamento != null ? ProdutoRN.getInstance().getCasasDecimaisCusto(apontamento.getIdProdutoProduzido()) : 2;
        // Layout first, so the getters create and place every component; the load step afterwards
        // only sets values and filters the grids.
        initComponent();
        carregaDadosApontamento();
    }

    private void initComponent()
    {
        setLayout(new BorderLayout());
        add(getPanelGeral(), XorStringDecoderA.decryptWithFixedKey(""));
        add(getTabbedPaneApontamentos(), XorStringDecoderA.decryptWithFixedKey(""));
    }

    /**
     * Builds the pane once with five tabs in a fixed order: inputs, machines, employees, losses,
     * indicators. atualizaIndicadores relies on this order, treating index 4 as the indicators tab
     * and a count of 4 or 5 as that tab being absent or present.
     */
    public UnicoTabbedPane getTabbedPaneApontamentos()
    {
        if(tabbedPaneApontamentos == null)
        {
            tabbedPaneApontamentos = new UnicoTabbedPane();
            tabbedPaneApontamentos.addTab(XorStringDecoderA.decryptWithFixedKey(""), getTableInsumos());
            tabbedPaneApontamentos.addTab(XorStringDecoderA.decryptWithFixedKey(""), getTableMaquinas());
            tabbedPaneApontamentos.addTab(XorStringDecoderA.decryptWithFixedKey(""), getTableFuncionarios());
            tabbedPaneApontamentos.addTab(XorStringDecoderA.decryptWithFixedKey(""), getTablePerdas());
            tabbedPaneApontamentos.addTab(XorStringDecoderA.decryptWithFixedKey(""), getPanelIndicadores());
            tabbedPaneApontamentos.setPreferredSize(new Dimension(1024,250));
        }
        return tabbedPaneApontamentos;
    }

    /**
     * Grid of the record's inputs, bound to a grid controller for the current session. Sorting is
     * off, and renderers are registered by column key after createTable.
     */
    public UnicoTablePanel<ProducaoApontamentoInsumoRN> getTableInsumos()
    {
        if(tableInsumos == null)
        {
            tableInsumos = new UnicoTablePanel<>();
            tableInsumos.setGridControler(ProducaoApontamentoInsumoRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
            tableInsumos.createTable();
            tableInsumos.getTable().setSortable(false);
            tableInsumos.getMapRenderer().put("", new ValorCellRenderer(SwingConstants.CENTER, XorStringDecoderA.decryptWithFixedKey("")));
            tableInsumos.getMapRenderer().put(XorStringDecoderA.decryptWithFixedKey(""), new ValorCellRenderer(SwingConstants.CENTER, XorStringDecoderA.decryptWithFixedKey("")));
            tableInsumos.getMapRenderer().put(XorStringDecoderA.decryptWithFixedKey(""), new ValorCellRenderer(SwingConstants.CENTER, XorStringDecoderA.decryptWithFixedKey("")));
            tableInsumos.getMapRenderer().put(XorStringDecoderA.decryptWithFixedKey(""), new QuantidadeProdutoCellRenderer(AbstractProdutoCellRenderer.TIPO_DECIMAIS_EM_USO, 0));
        }
        return tableInsumos;
    }

    /**
     * Machines grid; each getter call to getRendererTempo and getRenderCusto builds a new
     * renderer, so no renderer instance is shared between tables.
     */
    private UnicoTablePanel<ProducaoApontamentoMaquinaRN> getTableMaquinas()
    {
        if(tableMaquinas == null)
        {
            tableMaquinas = new UnicoTablePanel<>();
            tableMaquinas.setGridControler(ProducaoApontamentoMaquinaRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
            tableMaquinas.createTable();
            tableMaquinas.getTable().setSortable(false);

            tableMaquinas.getMapRenderer().put(XorStringDecoderA.decryptWithFixedKey(""), getRendererTempo());
            tableMaquinas.getMapRenderer().put(XorStringDecoderA.decryptWithFixedKey(""), getRenderCusto());
        }
        return tableMaquinas;
    }

    /**
     * Employees grid, set up like the machines grid, with a time renderer and a cost renderer.
     */
    private UnicoTablePanel<ProducaoApontamentoFuncionarioRN> getTableFuncionarios()
    {
        if(tableFuncionarios == null)
        {
            tableFuncionarios = new UnicoTablePanel<>();
            tableFuncionarios.setGridControler(ProducaoApontamentoFuncionarioRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
            tableFuncionarios.createTable();
            tableFuncionarios.getTable().setSortable(false);
            tableFuncionarios.getMapRenderer().put(XorStringDecoderA.decryptWithFixedKey(""), getRendererTempo());
            tableFuncionarios.getMapRenderer().put(XorStringDecoderA.decryptWithFixedKey(""), getRenderCusto());
        }
        return tableFuncionarios;
    }

    /**
     * Losses grid; it combines the cost renderer with the centered value renderers and the
     * product-quantity renderer also used on the inputs grid.
     */
    private UnicoTablePanel<ProducaoApontamentoPerdaRN> getTablePerdas()
    {
        if(tablePerdas == null)
        {
            tablePerdas = new UnicoTablePanel<>();
            tablePerdas.setGridControler(ProducaoApontamentoPerdaRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
            tablePerdas.createTable();
            tablePerdas.getTable().setSortable(false);

            tablePerdas.getMapRenderer().put(XorStringDecoderA.decryptWithFixedKey(""), getRenderCusto());
            tablePerdas.getMapRenderer().put("", new ValorCellRenderer(SwingConstants.CENTER, XorStringDecoderA.decryptWithFixedKey("")));
            tablePerdas.getMapRenderer().put(XorStringDecoderA.decryptWithFixedKey(""), new ValorCellRenderer(SwingConstants.CENTER, XorStringDecoderA.decryptWithFixedKey("")));
            tablePerdas.getMapRenderer().put(XorStringDecoderA.decryptWithFixedKey(""), new ValorCellRenderer(SwingConstants.CENTER, XorStringDecoderA.decryptWithFixedKey("")));
            tablePerdas.getMapRenderer().put(XorStringDecoderA.decryptWithFixedKey(""), new QuantidadeProdutoCellRenderer(AbstractProdutoCellRenderer.TIPO_DECIMAIS_EM_USO, 0));

        }
        return tablePerdas;
    }

    /**
     * Starts empty; atualizaIndicadores adds the indicator forms to it. The same instance is
     * reused, so the tab can be removed and added again without losing it.
     */
    public UnicoFormPanel<?> getPanelIndicadores()
    {
        if (panelIndicadores == null)
        {
            panelIndicadores = new UnicoFormPanel<>();
        }

        return panelIndicadores;
    }

    public UnicoDateField getEditDataApontamento()
    {
        if(editDataApontamento == null)
        {
            // Disabled right after creation, as are all header and total fields below, so the
            // panel only displays data.
            editDataApontamento = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
            editDataApontamento.setEnabled(false);
        }

        return editDataApontamento;
    }

    private UnicoTextField getEditOperacao()
    {
        if(editOperacao == null)
        {
            editOperacao = new UnicoTextField(100, XorStringDecoderA.decryptWithFixedKey(""));
            editOperacao.setEnabled(false);
        }

        return editOperacao;
    }

    private UnicoPromptTextFieldProduto getEditProdutoOperacao()
    {
        if(editProdutoOperacao == null)
        {
            // The product prompt is limited to records of type PRODUCT.
            editProdutoOperacao = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
            editProdutoOperacao.setEnabled(false);
        }

        return editProdutoOperacao;
    }

    private UnicoTextField getEditUnidadeMedidaOperacao()
    {
        if(editUnidadeMedidaOperacao == null)
        {
            editUnidadeMedidaOperacao = new UnicoTextField(100, XorStringDecoderA.decryptWithFixedKey(""));
            editUnidadeMedidaOperacao.setEnabled(false);
        }

        return editUnidadeMedidaOperacao;
    }

    private UnicoNumberField getEditQuantidadeOperacao()
    {
        if(editQuantidadeOperacao == null)
        {
            editQuantidadeOperacao = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            // Starts at zero and stays zero when no record was found, since loading returns early.
            editQuantidadeOperacao.setValor(BigDecimal.ZERO);
            editQuantidadeOperacao.setEnabled(false);
        }

        return editQuantidadeOperacao;
    }

    /**
     * The decimal places come from casasDecimaisCusto at first call only; the same rule holds for
     * the four cost getters below.
     */
    public UnicoNumberField getEditCustoInsumos()
    {
        if (editCustoInsumos == null)
        {
            editCustoInsumos = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            editCustoInsumos.setEnabled(false);
            editCustoInsumos.setCasasDecimais(casasDecimaisCusto);
        }
        return editCustoInsumos;
    }

    public UnicoNumberField getEditCustoMaquinas()
    {
        if (editCustoMaquinas == null)
        {
            editCustoMaquinas = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            editCustoMaquinas.setEnabled(false);
            editCustoMaquinas.setCasasDecimais(casasDecimaisCusto);
        }
        return editCustoMaquinas;
    }

    public UnicoNumberField getEditCustoMaoDeObra()
    {
        if (editCustoMaoDeObra == null)
        {
            editCustoMaoDeObra = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            editCustoMaoDeObra.setEnabled(false);
            editCustoMaoDeObra.setCasasDecimais(casasDecimaisCusto);
        }
        return editCustoMaoDeObra;
    }

    public UnicoNumberField getEditCustoPerdas()
    {
        if (editCustoPerdas == null)
        {
            editCustoPerdas = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            editCustoPerdas.setEnabled(false);
            editCustoPerdas.setCasasDecimais(casasDecimaisCusto);
        }
        return editCustoPerdas;
    }

    public UnicoNumberField getEditCustoTotal()
    {
        if (editCustoTotal == null)
        {
            editCustoTotal = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            editCustoTotal.setEnabled(false);
            editCustoTotal.setCasasDecimais(casasDecimaisCusto);
        }
        return editCustoTotal;
    }

    /**
     * Not cached: each call builds a new panel around the same cached fields. Because a Swing
     * component has a single parent, it must be called only once, as initComponent does.
     */
    private UnicoFormPanel getPanelGeral()
    {
        UnicoFormPanel panel = new UnicoFormPanel();

        UnicoForm geral = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        geral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataApontamento(), 15, false, true);
        geral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditOperacao(), 90, false, true);
        geral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditProdutoOperacao(), 20, false, false);
        // The product prompt's text display is placed as its own component, with no second label,
        // next to the prompt field.
        geral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditProdutoOperacao().getTextDisplay(), 69, false, true);
        geral.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getEditQuantidadeOperacao(), 20, false, false);
        geral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditUnidadeMedidaOperacao(), 20, false, true);

        // Second form with the five cost totals; all of them use casasDecimaisCusto decimal
        // places.
        UnicoForm totais = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        totais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditCustoInsumos(), 20, false, true);
        totais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditCustoMaquinas(), 20, false, true);
        totais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditCustoMaoDeObra(), 20, false, true);
        totais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditCustoPerdas(), 20, false, true);
        totais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditCustoTotal(), 20, false, true);

        panel.add(XorStringDecoderA.decryptWithFixedKey(""), geral, false);
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), totais, true);

        return panel;
    }

    /**
     * Time renderer for the machine and employee grids. The cell value is cast to BigDecimal, so
     * the column must hold BigDecimal or null, or a ClassCastException is thrown. The cast value
     * goes through Util.converteSegundosParaTempo, and the default renderer draws the resulting
     * text.
     */
    private DefaultTableCellRenderer getRendererTempo()
    {
        return new DefaultTableCellRenderer()
        {
            @Override
            public Component getTableCellRendererComponent(JTable tabela, Object valor, boolean selecionado, boolean focado, int linha, int coluna)
            {
                valor = Util.converteSegundosParaTempo((BigDecimal) valor, XorStringDecoderA.decryptWithFixedKey(""));
                return super.getTableCellRendererComponent(tabela, valor, selecionado, focado, linha, coluna);
            }
        };
    }

    /**
     * Cost renderer for grid cells, rounding to a fixed scale of 2 with HALF_EVEN, independent of
     * casasDecimaisCusto. For example, 12.345 shows as 12.34 and 12.355 as 12.36. Cells must hold
     * a non-null BigDecimal, since setScale is called on the cast value.
     */
    private BigDecimalCellRenderer getRenderCusto()
    {
        return new BigDecimalCellRenderer()
        {
            @Override
            public Component getTableCellRendererComponent(JTable tabela, Object valor, boolean selecionado, boolean focado, int linha, int coluna)
            {
                valor = ((BigDecimal)valor).setScale(2, RoundingMode.HALF_EVEN);
                return super.getTableCellRendererComponent(tabela, valor, selecionado, focado, linha, coluna);
            }
        };
    }

    private void carregaDadosApontamento()
    {
        // With no record, every field keeps its initial value and the grids are left without a
        // filter.
        if(apontamento == null)
            return;
        // Only the date part of the timestamp is shown; a null timestamp leaves the field empty.
        getEditDataApontamento().setValor(apontamento.getDataHora() != null ? apontamento.getDataHora().toLocalDate() : null);

        Long idOperacao;
        // Two-step lookup: a column of the order operation with the appointment's operation id
        // gives an operation id, and only when that is neither null nor zero is the operation's
        // own value fetched for the text field. The result is cast to Long, so that column must
        // hold a Long.
        if(!Util.longNullOuZero(idOperacao = (Long)ProducaoOrdemOperacaoRN.getInstance().buscarValorPorID(apontamento.getIdProducaoOperacao(), XorStringDecoderA.decryptWithFixedKey(""))))
            getEditOperacao().setValor(ProducaoOperacaoRN.getInstance().buscarValorPorID(idOperacao, ""));

        getEditProdutoOperacao().setValor(apontamento.getIdProdutoProduzido());
        // Unit text is the unit plus, only when an embalagem id is present (non-null and
        // non-zero), a suffix between two fixed strings holding the conversion factor. The factor
        // is formatted with the quantity mask built from the unit's own decimal places, so a unit
        // with 3 decimals shows the factor with 3 decimals.
        getEditUnidadeMedidaOperacao().setValor(apontamento.getUnidadeMedida()+(!Util.longNullOuZero(apontamento.getIdEmbalagem()) ? XorStringDecoderA.decryptWithFixedKey("")
                + Util.formataNumero(apontamento.getFatorConversao(), Util.getMascaraQuantidade(UnidademedidaRN.getInstance().getCasasDecimais(apontamento.getIdUnidadeMedida()))) + XorStringDecoderA.decryptWithFixedKey("") : ""));
        getEditQuantidadeOperacao().setValor(apontamento.getQuantidade());

        // Cost totals are taken as stored on the record, not summed from the grids.
        getEditCustoInsumos().setValor(apontamento.getCustoInsumos());
        getEditCustoMaoDeObra().setValor(apontamento.getCustoMaoObra());
        getEditCustoMaquinas().setValor(apontamento.getCustoMaquinas());
        getEditCustoPerdas().setValor(apontamento.getCustoPerdas());
        getEditCustoTotal().setValor(apontamento.getCustoTotal());

        // One immutable condition, a column equal to the record id, shared by all four grid
        // controllers so each grid lists only this record's rows.
        List<Condicao> condicoes = Collections.singletonList(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, apontamento.getId()));
        getTableInsumos().getGridControler().setCondicoes(condicoes);
        // Each grid is refreshed right after its conditions are set, so the query runs with the
        // filter already in place.
        getTableInsumos().atualizaTabela(false);

        getTableMaquinas().getGridControler().setCondicoes(condicoes);
        getTableMaquinas().atualizaTabela(false);

        getTableFuncionarios().getGridControler().setCondicoes(condicoes);
        getTableFuncionarios().atualizaTabela(false);

        getTablePerdas().getGridControler().setCondicoes(condicoes);
        getTablePerdas().atualizaTabela(false);
        // Failures of the indicator lookup are handled here and shown to the user, so the
        // constructor still finishes with the header and grids already filled.
        try
        {
            atualizaIndicadores(apontamento.getId());
        }
        catch (UnicoMensagemUsuarioException e)
        {
            UnicoTratamentoExcecao.tratarErro(e);
        }

    }

    /**
     * Rebuilds the indicator form for the given record and syncs the fifth tab with the result:
     * the tab is added when indicators exist and removed when there are none. Each call creates a
     * new UnicoForm and adds it to the shared panelIndicadores.
     */
    private void atualizaIndicadores(Long idApontamento) throws UnicoMensagemUsuarioException
    {
        if(formIndicadores != null)
        {
            // A form from an earlier call is only hidden, not removed, so it stays in the panel
            // while the new form is built.
            formIndicadores.setVisible(false);
        }

        formIndicadores = new UnicoForm();
        List<ProducaoApontamentoIndicador> indicadoresApontamento = ProducaoApontamentoIndicadorRN.getInstance().buscarPorIdProducaoApontamento(idApontamento);

        // The indicators tab is the fifth tab: shown only when there are indicators
        if(!Util.listNullOrEmpty(indicadoresApontamento))
        {
            // On the first call the pane already has five tabs from getTabbedPaneApontamentos, so
            // nothing is added. A count of 4 means an earlier call removed the tab, and it is
            // added back here.
            if(getTabbedPaneApontamentos().getTabCount() == 4)
            {
                getTabbedPaneApontamentos().addTab(XorStringDecoderA.decryptWithFixedKey(""), getPanelIndicadores());
            }
            for (ProducaoApontamentoIndicador indicadorA : indicadoresApontamento)
            {
                // Each appointment indicator leads to its order-operation indicator and then to
                // the production indicator, which holds the description, type and mask. If either
                // lookup returns null, that indicator is skipped.
                ProducaoOrdemOperacaoIndicador indicador = ProducaoOrdemOperacaoIndicadorRN.getInstance().buscarPorId(indicadorA.getIdOperacaoIndicador());
                if(indicador == null)
                    continue;
                ProducaoIndicador producaoIndicador = ProducaoIndicadorRN.getInstance().buscarPorId(indicador.getIdProducaoIndicador());
                if(producaoIndicador == null)
                    continue;

                // Component names are a fixed prefix plus the appointment indicator id, which
                // keeps them distinct within the form; the same name is used as the form key
                // below.
                UnicoExtraComponente extra = new UnicoExtraComponente(XorStringDecoderA.decryptWithFixedKey("") + indicadorA.getId(), producaoIndicador.getDescricao(), producaoIndicador.getTipo(), producaoIndicador.getMascara());
                // Values are display-only, matching the disabled fields of the header.
                extra.setPermitirEditarValorCampo(false);
                formIndicadores.addFormComponente(XorStringDecoderA.decryptWithFixedKey("") + indicadorA.getId(), null, extra, 50,  false, true);
                extra.setValor(indicadorA.getValorCampoExtra());
            }
            // The form is added even if every indicator was skipped, in which case the tab shows
            // an empty form.
            getPanelIndicadores().add(XorStringDecoderA.decryptWithFixedKey(""), formIndicadores, false);

        }
        else
        {
            if(getTabbedPaneApontamentos().getTabCount() == 5)
            {
                // Index 4 is the indicators tab, given the fixed tab order; the check on 5 tabs
                // keeps a second call with no indicators from removing another tab.
                getTabbedPaneApontamentos().removeTabAt(4);
            }

        }
        // Runs in both branches, so the panel is repacked after a form is added and also after the
        // tab is removed.
        getPanelIndicadores().packAllForms();
    }
}
