/*
 * Shows one production record in a Swing panel: a header form (code, description, product prompt
 * with its display text, unit of measure, quantity) above two tabs, each holding a table with the
 * same four columns. Every component is created lazily by its getter, so `initComponents`,
 * `getFormCabecalho` and `populaView` all work on the same instances. `populaView` first lets the
 * superclass fill the bound fields. It then loads the record's items through
 * `RegistroProducaoItemRN`, copies product, unit and quantity from the first item only, and splits
 * that item's input list by `TipoInsumo` into the input table and the loss table.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.producao.RegistroProducao;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoInsumo;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoItem;
import br.telnerio.commons.domain.pojo.producao.TipoInsumo;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.produto.ww.BigDecimalColunaDecimalCellRenderer;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JTabbedPane;

import unnamed.XorStringDecoderA;

public class RegistroProducaoIndustriaView extends UnicoFormPanel<RegistroProducao> {

    private UnicoForm formCabecalho;
    private UnicoFormPanel<?> panelCabecalho;

    private UnicoTextField editDescricao;
    private UnicoTextField editCodigo;
    private UnicoPromptTextFieldProduto editProduto;
    private UnicoNumberField editQuantidade;
    private UnicoTextField editUnidadeMedida;
    private UnicoTable<RegistroProducaoInsumo> tableInsumos;
    private UnicoTable<RegistroProducaoInsumo> tablePerdas;

    public RegistroProducaoIndustriaView() {
        // The layout is built as soon as the panel is constructed, so the getters below have
        // already run and their fields are non-null before `populaView` is called.
        initComponents();
    }

    public void initComponents() {
        setLayout(new java.awt.BorderLayout());
        // `getPanelCabecalho` in turn calls `getFormCabecalho`, which creates the header fields on
        // first use.
        add(getPanelCabecalho(), XorStringDecoderA.decode(""));

        UnicoTableBotoesPanel tableItensPanel = new UnicoTableBotoesPanel();
        tableItensPanel.setTable(getTableInsumos(), 22, 30);

        UnicoTableBotoesPanel tablePerdasPanel = new UnicoTableBotoesPanel();
        tablePerdasPanel.setTable(getTablePerdas(), 22, 30);

        JTabbedPane tabbedPane = new JTabbedPane();
        // The first tab holds the `INSUMO` rows and the second the `PERDA` rows, as filled by
        // `populaView`.
        tabbedPane.addTab(XorStringDecoderA.decode(""), tableItensPanel);
        tabbedPane.addTab(XorStringDecoderA.decode(""), tablePerdasPanel);
        
        add(tabbedPane, XorStringDecoderA.decode(""));
    }

    public UnicoTextField getEditCodigo() {
        // Lazy creation: the field is made once and the same instance is returned on later calls,
        // which is why the form and `populaView` see the same component.
        if (editCodigo == null) {
            editCodigo = new UnicoTextField(20, "");
        }
        return editCodigo;
    }

    public UnicoTextField getEditDescricao() {
        if (editDescricao == null) {
            editDescricao = new UnicoTextField(255, "");
        }
        return editDescricao;
    }

    public UnicoPromptTextFieldProduto getEditProduto() {
        if (editProduto == null) {
            editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
        }
        return editProduto;
    }

    public UnicoNumberField getEditQuantidade() {
        if (editQuantidade == null) {
            editQuantidade = new UnicoNumberField("");
        }
        return editQuantidade;
    }

    public UnicoTextField getEditUnidadeMedida() {
        if (editUnidadeMedida == null) {
            editUnidadeMedida = new UnicoTextField(10, "");
        }
        return editUnidadeMedida;
    }

    public UnicoTable<RegistroProducaoInsumo> getTableInsumos() {
        if (tableInsumos == null) {
            // Both tables call `getColunasInsumosItem`, which builds a new list each time, so the
            // two tables share the layout but not the column objects.
            tableInsumos = new UnicoTable<>(getColunasInsumosItem());
        }
        return tableInsumos;
    }
    
    public UnicoTable<RegistroProducaoInsumo> getTablePerdas() {
        if (tablePerdas == null) {
            tablePerdas = new UnicoTable<>(getColunasInsumosItem());
        }
        return tablePerdas;
    }

    /**
     * Four columns with widths 100, 400, 10 and 10. Only the last one gets a `BigDecimal` decimal
     * renderer, so only that column is formatted as a decimal.
     */
    private List<UnicoTableModelTwoColuna> getColunasInsumosItem() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 400));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 10));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 10, new BigDecimalColunaDecimalCellRenderer(XorStringDecoderA.decode(""))));
        return colunas;
    }

    @Override
    public void populaView(RegistroProducao bean) throws UnicoMensagemUsuarioException {
        // The superclass fills the bean-bound fields first; the code below only adds the
        // item-derived product, unit, quantity and tables.
        super.populaView(bean);
        // With a null bean only the superclass runs, so the product, unit, quantity and both
        // tables keep whatever they showed before.
        if (bean != null) {
            // The item query is given the session, the record id and the record's input stock
            // location id, along with two `true` flags.
            List<RegistroProducaoItem> list = RegistroProducaoItemRN.getInstance().buscaListaItensPorRegistroProducao(Contexto.getInstance().getSessao(), bean.getId(), true, bean.getIdLocalEstoqueInsumo(), true);
            // A null or empty item list also leaves the header item fields and both tables
            // unchanged.
            if (Util.listNullOrEmpty(list) == false) {
                // Only the first item is shown; any further items returned by the query are not
                // displayed.
                RegistroProducaoItem registroItem = list.get(0);

                getEditProduto().setValor(registroItem.getIdProduto());
                getEditUnidadeMedida().setText(registroItem.getUnidadeMedida());
                getEditQuantidade().setValor(registroItem.getQuantidade());
                // The decimal places of the quantity field come from the item's unit of measure
                // id, looked up through `UnidademedidaRN`.
                getEditQuantidade().setCasasDecimais(UnidademedidaRN.getInstance().getCasasDecimais(registroItem.getIdUnidadeMedida()));

                // The filter calls `equals` on the constant, so an input with a null type matches
                // neither filter. For example, types `INSUMO`, `PERDA` and null give one row in
                // each table, and the null row is dropped.
                getTableInsumos().setFonteDados(registroItem.getListaInsumosProducao().stream().filter(insumo -> TipoInsumo.INSUMO.equals(insumo.getTipoInsumo())).collect(Collectors.toList()));
                // Called right after the data source is replaced so the table redraws with the new
                // rows.
                getTableInsumos().fireTableDataChanged();
                
                getTablePerdas().setFonteDados(registroItem.getListaInsumosProducao().stream().filter(insumo -> TipoInsumo.PERDA.equals(insumo.getTipoInsumo())).collect(Collectors.toList()));
                getTablePerdas().fireTableDataChanged();
            }
        }
    }

    public UnicoFormPanel<?> getPanelCabecalho() {
        if (panelCabecalho == null) {
            panelCabecalho = new UnicoFormPanel<>();
            panelCabecalho.add(XorStringDecoderA.decode(""), getFormCabecalho(), false);
        }
        return panelCabecalho;
    }

    private UnicoForm getFormCabecalho() {
        if (formCabecalho == null) {
            formCabecalho = new UnicoForm();
            formCabecalho.addFormComponente(XorStringDecoderA.decode(""), "", getEditCodigo(), 20, false);
            formCabecalho.addFormComponente("", XorStringDecoderA.decode(""), getEditDescricao(), 70, true);
            formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditProduto(), 20, false, false);
            // The product prompt's display text component gets its own slot next to the prompt
            // field, with a null second label.
            formCabecalho.addFormComponente(XorStringDecoderA.decode(""), null, getEditProduto().getTextDisplay(), 43, false, false);
            formCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditUnidadeMedida(), 10, false, false);
            formCabecalho.addFormComponente("", XorStringDecoderA.decode(""), getEditQuantidade(), 10, false, false);
        }
        return formCabecalho;
    }
}
