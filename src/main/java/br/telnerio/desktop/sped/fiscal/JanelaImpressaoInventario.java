/*
 * Dialog that gathers print options for an inventory: book number, starting page, product types
 * and layout model. criarContentPanel places the four fields, each built lazily by its getter. The
 * product-type checklist starts with the types enabled in the current branch's boolean properties.
 * Pressing OK runs gravarObjeto, which builds an InventarioEstoqueRelatorio from the stored
 * inventory, the stored product ids and the chosen options. The report is then shown through
 * JanelaRelatorio2.
 */
package br.telnerio.desktop.sped.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.ModeloImpressaoInventario;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.fiscal.InventarioFiscal;
import br.telnerio.commons.modulo.inventarioestoque.relatorio.InventarioEstoqueRelatorio;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumCheckBoxListComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaImpressaoInventario extends UnicoDialog {

    private UnicoNumberField editNumeroPaginaInicial;

    private UnicoTextField editLivro;

    private UnicoEnumComboBox<ModeloImpressaoInventario> comboModelo;

    private UnicoEnumCheckBoxListComboBox<TipoProduto> checkListTipoProduto;

    /**
     * Inventory and product ids come from the constructor and are read only when the report is
     * built.
     */
    private InventarioFiscal inventario;
    private List<Long> idsProdutos;

    public JanelaImpressaoInventario(InventarioFiscal inventario, List<Long> idsProdutos) {
        super(XorStringDecoderA.decode(""));
        // The OK button is relabelled because in this dialog it prints instead of saving.
        getBotaoOk().setText(XorStringDecoderA.decode(""));
        this.inventario = inventario;
        this.idsProdutos = idsProdutos;
    }

    @Override
    protected JPanel criarContentPanel() {
        // Every field is added to a single form inside the root panel.
        UnicoFormPanel rootPanel = new UnicoFormPanel();

        UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditLivro(), 8, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroPaginaInicial(), 8, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCheckListTipoProduto(), 50, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboModelo(), 30, false, true);

        rootPanel.add(XorStringDecoderA.decode(""), form);

        return rootPanel;
    }

    /**
     * The starting page defaults to 1 and is marked required.
     */
    private UnicoNumberField getEditNumeroPaginaInicial() {
        if(editNumeroPaginaInicial == null) {
            editNumeroPaginaInicial = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editNumeroPaginaInicial.setValor(1);
            editNumeroPaginaInicial.setObrigatorio(true);
        }
        return editNumeroPaginaInicial;
    }

    /**
     * The model defaults to POR_PRODUTO. The report receives the combo's selected index rather
     * than the enum value, so the order of the combo entries decides what the report gets.
     */
    public UnicoEnumComboBox<ModeloImpressaoInventario> getComboModelo() {
        if(comboModelo == null) {
            comboModelo = new UnicoEnumComboBox<ModeloImpressaoInventario>(ModeloImpressaoInventario.class, XorStringDecoderA.decode(""));
            comboModelo.setSelectedItem(ModeloImpressaoInventario.POR_PRODUTO);
        }
        return comboModelo;
    }

    private UnicoTextField getEditLivro() {
        if(editLivro == null) {
            editLivro = new UnicoTextField(10, "");
        }
        return editLivro;
    }

    /**
     * The initial ticks come from getListaTiposProduto, computed only once, when the checklist is
     * first created.
     */
    public UnicoEnumCheckBoxListComboBox<TipoProduto> getCheckListTipoProduto() {
        if(checkListTipoProduto == null) {
            checkListTipoProduto = new UnicoEnumCheckBoxListComboBox<TipoProduto>(TipoProduto.class, XorStringDecoderA.decode(""));
            checkListTipoProduto.setValor(getListaTiposProduto());
        }
        return checkListTipoProduto;
    }

    /**
     * Builds the preselected product types. Each of the twelve types is added only when the
     * branch's boolean property with the id beside it is true, and the list keeps the order of the
     * checks. For example, if only properties 283 and 286 are true, the result is [MATERIA_PRIMA,
     * PRODUTO_ACABADO]. If none is true, the list is empty and no type starts ticked.
     */
    private List<TipoProduto> getListaTiposProduto() {
        List<TipoProduto> listaTipos = new ArrayList<TipoProduto>();
        // The branch is read from the context once and reused for all twelve property lookups.
        Filial filial = Contexto.getInstance().getFilial();
        if(PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 282)) {
            listaTipos.add(TipoProduto.MERCADORIA_PARA_REVENDA);
        }
        if(PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 283)) {
            listaTipos.add(TipoProduto.MATERIA_PRIMA);
        }
        if(PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 284)) {
            listaTipos.add(TipoProduto.EMBALAGEM);
        }
        if(PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 285)) {
            listaTipos.add(TipoProduto.PRODUTO_EM_PROCESSO);
        }
        if(PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 286)) {
            listaTipos.add(TipoProduto.PRODUTO_ACABADO);
        }
        if(PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 287)) {
            listaTipos.add(TipoProduto.SUBPRODUTOS);
        }
        if(PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 288)) {
            listaTipos.add(TipoProduto.PRODUTO_INTERMEDIARIO);
        }
        if(PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 289)) {
            listaTipos.add(TipoProduto.MATERIAL_USO_CONSUMO);
        }
        if(PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 290)) {
            listaTipos.add(TipoProduto.ATIVO_IMOBILIZADO);
        }
        if(PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 291)) {
            listaTipos.add(TipoProduto.SERVICOS);
        }
        if(PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 292)) {
            listaTipos.add(TipoProduto.OUTROS_INSUMOS);
        }
        if(PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 293)) {
            listaTipos.add(TipoProduto.OUTROS);
        }
        return listaTipos;
    }

    /**
     * Runs when OK is pressed. It builds and displays the report instead of saving anything.
     */
    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        // The report covers only the current branch and uses the inventory's date. When a
        // calculation type is set, its id must be numeric text, because Integer.parseInt throws
        // NumberFormatException otherwise. The book text goes through Util.string2int and the
        // start page is taken as an int. The inactive flag comes from the inventory, and the
        // ticked types are passed as the type filter.
        JanelaRelatorio2.visualizar(new InventarioEstoqueRelatorio()
            .getRelatorio(Contexto.getInstance().getSessao(), new SaidaRelatorio(),
            Arrays.asList(Contexto.getInstance().getFilial()),
            inventario.getDataInventario(), getComboModelo().getSelectedIndex(),
            Integer.parseInt(inventario.getTipoCalculo() != null ? inventario.getTipoCalculo().getId() : XorStringDecoderA.decode("")),
            Util.string2int(getEditLivro().getValorString()),
            getEditNumeroPaginaInicial().getValor().intValue(),
            idsProdutos,
            inventario.isEnviarInativo(),
            false,
            getCheckListTipoProduto().getValor(),
            null)
        );
    }
}
