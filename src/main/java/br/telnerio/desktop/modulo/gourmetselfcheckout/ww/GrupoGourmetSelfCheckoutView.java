/*
 * Builds the add and edit form for a self-checkout group. It has a main tab with code,
 * description, type, product-group tree and order fields, and two more tabs for the icon and
 * banner images. Each component is created lazily by its getter and kept in its field. The type
 * combo's listener turns the product-group tree on or off, and makes it required or optional, as
 * the chosen type changes. The transaction window reads the two image panels directly to load and
 * save pictures.
 */
package br.telnerio.desktop.modulo.gourmetselfcheckout.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.GrupoGourmetSelfCheckout;
import br.telnerio.commons.domain.pojo.enuns.TipoGrupoGourmetSelfCheckout;
import br.telnerio.commons.modulo.produto.regranegocio.GrupoProdutoEvlarixRN;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoImagePanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoTreeCombobox;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

/**
 * Janela de Cadastro de Grupo Gourmet Self Checkout
 */
public class GrupoGourmetSelfCheckoutView extends UnicoFormPanel<GrupoGourmetSelfCheckout> {

    /**
     * All these fields stay null until their getter first runs. initComponents calls each getter
     * once, so after construction every field is set.
     */
    private UnicoNumberField txtCodigo;
    private UnicoTextField txtDescricao;
    private UnicoEnumComboBox<TipoGrupoGourmetSelfCheckout> comboTipo;
    private UnicoTreeCombobox comboGrupoEvlarix;
    private UnicoNumberField txtOrdem;
    private UnicoImagePanel imgPanelIcone;
    private UnicoImagePanel imgPanelBanner;

    public GrupoGourmetSelfCheckoutView() {
        super();
        initComponents();
    }

    private void initComponents() {
        UnicoForm pnlForm = new UnicoForm("");
        // The first argument of addFormComponente is a label and the fourth is a width. Code and
        // order are 10 wide, description and type 30, and the product-group tree 33.
        pnlForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtCodigo(), 10, true);
        pnlForm.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getTxtDescricao(), 30, true, true);
        pnlForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipo(), 30, true, true);
        pnlForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboGrupoEvlarix(), 33, true);
        pnlForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtOrdem(), 10, true, true);

        // Tab container. The main form goes in first. The icon and banner panels are each added
        // after their own addNovaTab call, so each image sits in its own tab apart from the form.
        UnicoFormPanel pnlAbas = new UnicoFormPanel<>(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        pnlAbas.setClasseGenerica(GrupoGourmetSelfCheckout.class);
        pnlAbas.add(XorStringDecoderA.decryptWithFixedKey(""), pnlForm, true);
        pnlAbas.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        pnlAbas.add(XorStringDecoderA.decryptWithFixedKey(""), getImgPanelIcone(), true);
        pnlAbas.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        pnlAbas.add(XorStringDecoderA.decryptWithFixedKey(""), getImgPanelBanner(), true);
        add(XorStringDecoderA.decryptWithFixedKey(""), pnlAbas, true);

        // txtCodigo is read straight from the field. This only works because getTxtCodigo already
        // ran while the form was being built above. It becomes the focused default component and
        // the sequencer field.
        setComponentDefault(txtCodigo);
        setComponenteSequenciador(txtCodigo);
    }

    private UnicoNumberField getTxtCodigo() {
        if (txtCodigo == null) {
            txtCodigo = new UnicoNumberField("");
            txtCodigo.setObrigatorio(true);
            // The default is explicitly null, so a new record starts with an empty code instead of
            // a preset number.
            txtCodigo.setValorDefault((BigDecimal) null);
        }
        return txtCodigo;
    }

    /**
     * Public because the transaction window loads and saves images through it. The icon and banner
     * panels share the same preferred size of 200 by 210.
     */
    public UnicoImagePanel getImgPanelIcone() {
        if (imgPanelIcone == null) {
            imgPanelIcone = new UnicoImagePanel();
            imgPanelIcone.setPreferredSize(new Dimension(200, 210));
        }
        return imgPanelIcone;
    }

    public UnicoImagePanel getImgPanelBanner() {
        if (imgPanelBanner == null) {
            imgPanelBanner = new UnicoImagePanel();
            imgPanelBanner.setPreferredSize(new Dimension(200, 210));
        }
        return imgPanelBanner;
    }

    private UnicoNumberField getTxtOrdem() {
        if (txtOrdem == null) {
            txtOrdem = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtOrdem.setComportamentoAtual(2);
        }
        return txtOrdem;
    }

    private UnicoTextField getTxtDescricao() {
        if (txtDescricao == null) {
            txtDescricao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            txtDescricao.setObrigatorio(true);
        }
        return txtDescricao;
    }

    /**
     * Public, and marked required.
     */
    public UnicoEnumComboBox<TipoGrupoGourmetSelfCheckout> getComboTipo() {
        if (comboTipo == null) {
            comboTipo = new UnicoEnumComboBox(TipoGrupoGourmetSelfCheckout.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboTipo.setObrigatorio(true);
            comboTipo.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent evt) {
                    // The combo can fire for both the deselected and the selected item. Each event
                    // reads the current selection, so the final state matches what is now chosen.
                    // Only PRODUTO enables the tree and makes it required. Any other type, or no
                    // selection, disables it and makes it optional.
                    boolean isProduto = (TipoGrupoGourmetSelfCheckout) comboTipo.getSelectedItem() == TipoGrupoGourmetSelfCheckout.PRODUTO;
                    getComboGrupoEvlarix().setEnabled(isProduto);
                    getComboGrupoEvlarix().setObrigatorio(isProduto);
                }
            });
        }
        return comboTipo;
    }

    private UnicoTreeCombobox getComboGrupoEvlarix() {
        if (this.comboGrupoEvlarix == null) {
            // The tree controller is fetched once, using the session current when the combo is
            // first built. A later session change does not rebuild it.
            this.comboGrupoEvlarix = new UnicoTreeCombobox(
                XorStringDecoderA.decryptWithFixedKey(""), 1000040, GrupoProdutoEvlarixRN.getInstance()
                    .getTreeComboBoxController(Contexto.getInstance().getSessao()));
        }
        return this.comboGrupoEvlarix;
    }
}
