/*
 * Builds a product form panel with a checkbox, a freight section (a required packaging-type enum
 * and four number fields), a tag multi-select, two product text areas and, on a further tab, an
 * attribute editor with an entry form above a table with buttons. Each component is created lazily
 * by its getter and cached in a field, so the layout built in initComponents and the event
 * handlers share the same instances. populaView loads a saved product's tag ids and attribute
 * rows, and getTags and getAtributos hand the edited values back. Attribute rows are edited in
 * memory only: carregarDados loads a row and records its index in idx, Gravar appends or replaces,
 * and limparDados returns to append mode.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.b2c.AtributoShop;
import br.telnerio.commons.domain.pojo.b2c.ProdutoAtributo;
import br.telnerio.commons.domain.pojo.b2c.Tag;
import br.telnerio.commons.domain.pojo.enuns.b2c.TipoEmbalagemShop;
import br.telnerio.commons.domain.regranegocio.b2c.AtributoShopRN;
import br.telnerio.commons.domain.regranegocio.b2c.ProdutoAtributoRN;
import br.telnerio.commons.domain.regranegocio.b2c.ProdutoTagRN;
import br.telnerio.commons.domain.regranegocio.b2c.TagRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoCheckBoxListComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class PanelUniplusShopView extends UnicoFormPanel<Produto> {
    private UnicoForm formFrete;
    private UnicoForm formInfo;
    private UnicoForm formAtributo;
    private UnicoFormPanel<AtributoShop> atributoUnicoFormPanel;
    private UnicoTableBotoesPanel atributoTableBotoesPanel;
    private UnicoTable<ProdutoAtributo> tableAtributo;
    private UnicoTextArea txtDescricaoAtributo;
    private UnicoAutoCompletionComboBox cmbAtributo;
    private UnicoButton btnIncluirAtributo;
    private UnicoButton btnGravarAtributo;
    private UnicoButton btnAlterarAtributo;
    private UnicoButton btnExcluirAtributo;
    private UnicoCheckBox chkEnviarEcommerce;
    private UnicoEnumComboBox<TipoEmbalagemShop> comboTipoEmbalagem;
    private UnicoNumberField txtPeso;
    private UnicoNumberField txtAltura;
    private UnicoNumberField txtLargura;
    private UnicoNumberField txtComprimento;
    private UnicoCheckBoxListComboBox<Long> unicoCheckBoxTagList;
    private UnicoTextArea txtDescricaoProduto;
    private UnicoTextArea txtInformacaoAdicional;
    // linha do atributo em edição; -1 quando um novo atributo está sendo incluído
    private int idx;

    /**
     * initComponents runs right after the superclass is set up, so the sections are added to an
     * existing panel. idx is set to -1 because an int field starts at 0, and 0 would make the
     * first Gravar replace row 0 instead of appending.
     */
    public PanelUniplusShopView() {
        super(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
        initComponents();
        idx = -1;
    }

    @Override
    public void populaView(Produto p) throws UnicoMensagemUsuarioException {
        // With no product, or a null or zero id, the method returns without touching the tags or
        // the attribute table, because both lookups are keyed by the product id.
        if (p == null || Util.longNullOuZero(p.getId())) {
            return;
        }
        // The tag selection is applied later on the Swing event thread through invokeLater, while
        // the attribute table below is filled at once on the calling thread.
        SwingUtilities.invokeLater(() -> getUnicoCheckBoxTagList().setValor(ProdutoTagRN.getInstance().getTagsId(p.getId())));
        getTableAtributo().setFonteDados(ProdutoAtributoRN.getInstance().buscarAtributosProduto(p.getId()));
    }

    public List<Tag> getTags() {
        // This is an unchecked cast of the combo's value to a list of tag ids.
        final var listIds = (List<Long>) getUnicoCheckBoxTagList().getValor();
        // A null or empty selection returns an immutable empty list and does not query TagRN.
        if (Util.listNullOrEmpty(listIds)) {
            return Collections.emptyList();
        }
        return TagRN.getInstance().buscarListaPorIds(listIds);
    }

    public List<ProdutoAtributo> getAtributos() {
        // This is the table's data source list, the same list that Gravar appends to or replaces
        // in and that Excluir removes from.
        return getTableAtributo().getFonteDados();
    }

    private void initComponents() {
        // Sections are added in this order: the checkbox form, the freight form, the tag form and
        // the information form.
        final var chk = new UnicoForm();
        chk.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkEnviarEcommerce(), 30, false);
        add(XorStringDecoderA.decryptWithFixedKey(""),chk, true);

        add(XorStringDecoderA.decryptWithFixedKey(""),getFormFrete(), true);

        final var chkTags = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        chkTags.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getUnicoCheckBoxTagList(), 40, false);
        add(XorStringDecoderA.decryptWithFixedKey(""),chkTags, true);

        add(XorStringDecoderA.decryptWithFixedKey(""),getFormPanelInformacoes(), true);

        // addNovaTab is called before the attribute panel is added, so the attribute editor
        // follows the new tab rather than the earlier sections.
        addNovaTab(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
        add(XorStringDecoderA.decryptWithFixedKey(""),getAtributoUnicoFormPanel(), true);
    }

    private UnicoFormPanel<AtributoShop> getAtributoUnicoFormPanel() {
        if (atributoUnicoFormPanel == null) {
            // The entry form is added before the table-and-buttons panel, so it sits above the
            // table. The panel is built once and cached.
            atributoUnicoFormPanel = new UnicoFormPanel<>();
            atributoUnicoFormPanel.add(XorStringDecoderA.decryptWithFixedKey(""),getFormAtributo(),true);
            atributoUnicoFormPanel.add(XorStringDecoderA.decryptWithFixedKey(""),getAtributoTableBotoesPanel(),true);
        }
        return atributoUnicoFormPanel;
    }

    private UnicoTableBotoesPanel getAtributoTableBotoesPanel() {
        if (atributoTableBotoesPanel == null) {
            atributoTableBotoesPanel = new UnicoTableBotoesPanel();
            atributoTableBotoesPanel.setTable(getTableAtributo());
            // The table is bound to this form panel through addTableBinding, in addition to being
            // placed in the buttons panel.
            addTableBinding(XorStringDecoderA.decryptWithFixedKey(""),getTableAtributo());
            // Incluir, Alterar and Excluir are added in that order. Gravar is not here; it belongs
            // to the entry form.
            atributoTableBotoesPanel.addBotao(getBtnIncluirAtributo());
            atributoTableBotoesPanel.addBotao(getBtnAlterarAtributo());
            atributoTableBotoesPanel.addBotao(getBtnExcluirAtributo());

        }
        return atributoTableBotoesPanel;
    }

    private UnicoTable<ProdutoAtributo> getTableAtributo() {
        if (tableAtributo == null) {
            tableAtributo = new UnicoTable<>(getColunasAtributo());
            tableAtributo.setPreferredScrollableViewportSize(new Dimension(700, 300));
            tableAtributo.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent evt) {
                    // A double-click, or any click count of 2 or more, loads the selected row into
                    // the form, just as the Alterar button does.
                    if (evt.getClickCount() >= 2) {
                        carregarDados();
                    }
                }
            });
        }
        return tableAtributo;
    }

    private List<UnicoTableModelTwoColuna> getColunasAtributo() {
        // Arrays.asList returns a fixed-size list, so columns cannot be appended to this list
        // later.
        List<UnicoTableModelTwoColuna> list = Arrays.asList(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")),
                new UnicoTableModelTwoColuna("",XorStringDecoderA.decryptWithFixedKey("")));
        return list;
    }

    private UnicoForm getFormAtributo() {
        if (formAtributo == null) {
            // The form holds the attribute combo, the description text area and the Gravar button
            // that commits the entry to the table.
            formAtributo = new UnicoForm();
            formAtributo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCmbAtributo(), 80, false, true);
            formAtributo.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getTxtDescricaoAtributo(), 80, 3, false, false);
            formAtributo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBtnGravarAtributo(), 15, true);
        }
        return formAtributo;
    }

    private UnicoForm getFormPanelInformacoes() {
        if (formInfo == null) {
            formInfo = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            formInfo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDescricaoProduto(), 115, 4, true);
            formInfo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtInformacaoAdicional(), 115, 4, true);
        }
        return formInfo;
    }

    private UnicoForm getFormFrete() {
        if (formFrete == null) {
            formFrete = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            formFrete.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoEmbalagem(), 35, false);
            formFrete.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPeso(), 20, false);
            formFrete.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtAltura(), 20, false);
            formFrete.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtLargura(), 20, false);
            formFrete.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtComprimento(), 20, false);
        }
        return formFrete;
    }

    private UnicoCheckBox getChkEnviarEcommerce() {
        if (chkEnviarEcommerce == null) {
            chkEnviarEcommerce = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkEnviarEcommerce;
    }

    private UnicoEnumComboBox<TipoEmbalagemShop> getComboTipoEmbalagem() {
        if (comboTipoEmbalagem == null) {
            comboTipoEmbalagem = new UnicoEnumComboBox<>(TipoEmbalagemShop.class, XorStringDecoderA.decryptWithFixedKey(""));
            // Packaging type is the only freight field marked as required.
            comboTipoEmbalagem.setObrigatorio(true);
        }
        return comboTipoEmbalagem;
    }

    private UnicoNumberField getTxtPeso() {
        if (txtPeso == null) {
            txtPeso = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtPeso;
    }

    private UnicoNumberField getTxtAltura() {
        if (txtAltura == null) {
            txtAltura = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtAltura;
    }

    private UnicoNumberField getTxtLargura() {
        if (txtLargura == null) {
            txtLargura = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtLargura;
    }

    private UnicoNumberField getTxtComprimento() {
        if (txtComprimento == null) {
            txtComprimento = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtComprimento;
    }

    private UnicoCheckBoxListComboBox<Long> getUnicoCheckBoxTagList() {
        if (unicoCheckBoxTagList == null) {
            unicoCheckBoxTagList = new UnicoCheckBoxListComboBox<>(XorStringDecoderA.decryptWithFixedKey(""), 9004);
            // The tag choices come from TagRN, which is set as the component's business rule.
            unicoCheckBoxTagList.setRegraNegocio(TagRN.getInstance());
        }
        return unicoCheckBoxTagList;
    }

    private UnicoTextArea getTxtDescricaoProduto() {
        if (txtDescricaoProduto == null) {
            txtDescricaoProduto = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtDescricaoProduto;
    }
    
    private UnicoTextArea getTxtInformacaoAdicional() {
        if (txtInformacaoAdicional == null) {
            txtInformacaoAdicional = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtInformacaoAdicional;
    }

    private UnicoAutoCompletionComboBox getCmbAtributo() {
        if (cmbAtributo == null) {
            cmbAtributo = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""),9009);
            // The attribute choices come from AtributoShopRN, and the chosen id is read through
            // getValorLong when Gravar is pressed.
            cmbAtributo.setRegraNegocio(AtributoShopRN.getInstance());
        }
        return cmbAtributo;
    }

    private UnicoTextArea getTxtDescricaoAtributo() {
        if (txtDescricaoAtributo == null) {
            txtDescricaoAtributo = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtDescricaoAtributo;
    }

    private UnicoButton getBtnGravarAtributo() {
        if (btnGravarAtributo == null) {
            btnGravarAtributo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
            btnGravarAtributo.addActionListener((ActionEvent e) -> {
                final var valor = getCmbAtributo().getValorLong();
                final var descricao = getTxtDescricaoAtributo().getValorSring();
                // An attribute id and a non-empty description are both required. On failure a
                // warning is shown and focus goes to the first missing field, checking the
                // attribute before the description. For example, with an attribute chosen but a
                // blank description, focus lands on the description area.
                if (Util.longNullOuZero(valor) || Util.stringNullOrEmpty(descricao)) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                    if (Util.longNullOuZero(valor)) {
                        getCmbAtributo().grabFocus();
                    } else {
                        getTxtDescricaoAtributo().grabFocus();
                    }
                    return;
                }
                // A new ProdutoAtributo is built each time, with the combo's id, its selected text
                // and the description, rather than changing the selected row object.
                final var atributoShop = new ProdutoAtributo();
                atributoShop.setIdAtributo(valor);
                atributoShop.setAtributo(getCmbAtributo().getTextoSelecionado());
                atributoShop.setDescricao(descricao);
                // With idx at -1 the row is appended. Otherwise it replaces the element at idx;
                // for example, after editing the third row idx is 2, so set(2, ...) swaps that
                // element.
                if (idx == -1) {
                    getTableAtributo().getFonteDados().add(atributoShop);
                } else {
                    getTableAtributo().getFonteDados().set(idx, atributoShop);
                }
                // The list is changed directly rather than through the table, so
                // fireTableDataChanged is needed for the table to show the change. limparDados
                // then resets idx so the next Gravar does not overwrite the same row again.
                getTableAtributo().fireTableDataChanged();
                limparDados();
            });
        }
        return btnGravarAtributo;
    }

    private UnicoButton getBtnIncluirAtributo() {
        if (btnIncluirAtributo == null) {
            btnIncluirAtributo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
            // Incluir only clears the form and sets idx to -1. No row exists until Gravar is
            // pressed.
            btnIncluirAtributo.addActionListener((ActionEvent e) -> limparDados());
        }
        return btnIncluirAtributo;
    }

    private UnicoButton getBtnAlterarAtributo() {
        if (btnAlterarAtributo == null) {
            btnAlterarAtributo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
            // Alterar only loads the selected row into the form. The table is unchanged until
            // Gravar is pressed.
            btnAlterarAtributo.addActionListener((ActionEvent e) -> carregarDados());
        }
        return btnAlterarAtributo;
    }

    private UnicoButton getBtnExcluirAtributo() {
        if (btnExcluirAtributo == null) {
            btnExcluirAtributo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            btnExcluirAtributo.addActionListener((ActionEvent e) -> {
                // With no selection, nothing happens. Otherwise List.remove(Object) removes the
                // first element equal to the selected object.
                final var modelo = (ProdutoAtributo) getTableAtributo().getObjetoSelecionado();
                if (modelo != null) {
                    getTableAtributo().getFonteDados().remove(modelo);
                    getTableAtributo().fireTableDataChanged();
                }
            });
        }
        return btnExcluirAtributo;
    }

    private void limparDados() {
        // Clearing the combo and the description and setting idx to -1 puts the editor back in
        // append mode.
        getCmbAtributo().setValor(null);
        getTxtDescricaoAtributo().setValor("");
        idx = -1;
    }

    private void carregarDados() {
        // idx takes the selected row index, which is -1 when no row is selected, so a later Gravar
        // then appends. The form fields are filled only when a selected object exists.
        idx = getTableAtributo().getSelectedRow();
        final var modelo = (ProdutoAtributo) getTableAtributo().getObjetoSelecionado();
        if (modelo != null) {
            getCmbAtributo().setValor(modelo.getIdAtributo());
            getTxtDescricaoAtributo().setValor(modelo.getDescricao());
            getCmbAtributo().grabFocus();
        }
    }

}
