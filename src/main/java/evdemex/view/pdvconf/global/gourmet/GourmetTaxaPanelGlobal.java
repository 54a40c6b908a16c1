/*
 * Builds a settings panel made of two forms: a general one with four check boxes, two number
 * fields and three product-code fields, and a second one with a single check box. The constructor
 * adds the general form first and the second form after it. Each form gets its components through
 * the public getters. A getter creates its component on the first call and returns that same
 * instance on every later call. Because of this, other code that reads or fills the fields works
 * on the very widgets that the forms show. Defaults are set when each check box is created.
 */
package evdemex.view.pdvconf.global.gourmet;

import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoder;

public class GourmetTaxaPanelGlobal extends UnicoFormPanel {

    // PAINEL GERAL
    private UnicoCheckBox chkAplicarTaxaServicoPdv;
    private UnicoCheckBox chkAplicarTaxaServicoMesa;
    private UnicoCheckBox chkAplicarTaxaServicoComanda;
    private UnicoCheckBox chkAplicarTaxaServicoBalcao;
    private UnicoNumberField txtPercentualTaxaServico;
    private UnicoTextField txtProdutoCouvertArtistico;
    private UnicoNumberField txtValorMaximoCouvert;
    private UnicoTextField txtProdutoTaxaServico;
    private UnicoTextField txtProdutoTaxaEntrega;

    // PAINEL REPIQUE
    private UnicoCheckBox chkHabilitarMensagemTrocoRepique;

    /**
     * The order of these two add calls is the order in which the sections appear. Each call builds
     * its form at that moment, and building a form creates its components through the getters.
     */
    public GourmetTaxaPanelGlobal() {

        // COMPONENTES DO FORMULARIO GERAL
        add(XorStringDecoder.decryptWithFixedKey(""), getFormGeral(), true);

        // COMPONENTES DO FORMULARIO REPIQUE
        add(XorStringDecoder.decryptWithFixedKey(""), getFormRepique(), true);
    }

    /**
     * COMPONENTES DO FORMULARIO GERAL
     */
    private UnicoForm getFormGeral() {
        // Rows are added in the order listed below. The four check-box rows pass null where the
        // field rows pass a second string. The numeric argument varies from row to row (60, 20, 30
        // and 10), so changing it affects only that one row.
        UnicoForm form = new UnicoForm();

        form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, getChkAplicarTaxaServicoPdv(), 60, true);
        form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, getChkAplicarTaxaServicoMesa(), 60, true);
        form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, getChkAplicarTaxaServicoComanda(), 60, true);
        form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, getChkAplicarTaxaServicoBalcao(), 60, true);
        form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getTxtPercentualTaxaServico(), 20, true);
        // This row uses the six-argument overload with false, false. The two product rows further
        // down pass true, true, and the rows between them use the five-argument form.
        form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getTxtProdutoCouvertArtistico(), 30, false, false);
        form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getTxtValorMaximoCouvert(), 10, true);
        form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getTxtProdutoTaxaServico(), 30, true, true);
        form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getTxtProdutoTaxaEntrega(), 30, true, true);

        return form;
    }

    /**
     * COMPONENTES DO FORMULARIO REPIQUE
     */
    private UnicoForm getFormRepique() {
        // Unlike the general form, this form is built with a string argument. Its only row uses 80
        // as its numeric argument and passes true, true.
        UnicoForm form = new UnicoForm(XorStringDecoder.decryptWithFixedKey(""));

        form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, getChkHabilitarMensagemTrocoRepique(), 80, true, true);

        return form;
    }

    public UnicoCheckBox getChkAplicarTaxaServicoPdv() {
        // The null check makes the box and its default value set up only once. The form and any
        // outside caller then share this instance, so replacing the field would separate the
        // widget on screen from the one that callers read.
        if (chkAplicarTaxaServicoPdv == null) {
            chkAplicarTaxaServicoPdv = new UnicoCheckBox(XorStringDecoder.decryptWithFixedKey(""), "");
            // All four check boxes in the general form start checked.
            chkAplicarTaxaServicoPdv.setValorDefault(true);
        }
        return chkAplicarTaxaServicoPdv;
    }

    public UnicoCheckBox getChkAplicarTaxaServicoMesa() {
        if (chkAplicarTaxaServicoMesa == null) {
            chkAplicarTaxaServicoMesa = new UnicoCheckBox(XorStringDecoder.decryptWithFixedKey(""), "");
            chkAplicarTaxaServicoMesa.setValorDefault(true);
        }
        return chkAplicarTaxaServicoMesa;
    }

    public UnicoCheckBox getChkAplicarTaxaServicoComanda() {
        if (chkAplicarTaxaServicoComanda == null) {
            chkAplicarTaxaServicoComanda = new UnicoCheckBox(XorStringDecoder.decryptWithFixedKey(""), "");
            chkAplicarTaxaServicoComanda.setValorDefault(true);
        }
        return chkAplicarTaxaServicoComanda;
    }

    public UnicoCheckBox getChkAplicarTaxaServicoBalcao() {
        if (chkAplicarTaxaServicoBalcao == null) {
            chkAplicarTaxaServicoBalcao = new UnicoCheckBox(XorStringDecoder.decryptWithFixedKey(""), "");
            chkAplicarTaxaServicoBalcao.setValorDefault(true);
        }
        return chkAplicarTaxaServicoBalcao;
    }

    public UnicoNumberField getTxtPercentualTaxaServico() {
        if (txtPercentualTaxaServico == null) {
            // Both number fields are built from two empty strings and get no default value, unlike
            // the check boxes.
            txtPercentualTaxaServico = new UnicoNumberField("", "");
        }
        return txtPercentualTaxaServico;
    }

    public UnicoNumberField getTxtValorMaximoCouvert() {
        if (txtValorMaximoCouvert == null) {
            txtValorMaximoCouvert = new UnicoNumberField("", "");
        }
        return txtValorMaximoCouvert;
    }

    public UnicoTextField getTxtProdutoCouvertArtistico() {
        if (txtProdutoCouvertArtistico == null) {
            // The field length comes from Dominio.CODIGOPRODUTO.getTamanho(). All three product
            // fields therefore accept the same length as the product-code domain, and a change to
            // that domain changes all three.
            txtProdutoCouvertArtistico = new UnicoTextField(Dominio.CODIGOPRODUTO.getTamanho(), XorStringDecoder.decryptWithFixedKey(""));
        }
        return txtProdutoCouvertArtistico;
    }

    public UnicoTextField getTxtProdutoTaxaServico() {
        if (txtProdutoTaxaServico == null) {
            txtProdutoTaxaServico = new UnicoTextField(Dominio.CODIGOPRODUTO.getTamanho(), XorStringDecoder.decryptWithFixedKey(""));
        }
        return txtProdutoTaxaServico;
    }

    public UnicoTextField getTxtProdutoTaxaEntrega() {
        if (txtProdutoTaxaEntrega == null) {
            txtProdutoTaxaEntrega = new UnicoTextField(Dominio.CODIGOPRODUTO.getTamanho(), XorStringDecoder.decryptWithFixedKey(""));
        }
        return txtProdutoTaxaEntrega;
    }

    public UnicoCheckBox getChkHabilitarMensagemTrocoRepique() {
        if (chkHabilitarMensagemTrocoRepique == null) {
            chkHabilitarMensagemTrocoRepique = new UnicoCheckBox(XorStringDecoder.decryptWithFixedKey(""), "");
            // This box starts unchecked, which is the opposite of the four boxes in the general
            // form.
            chkHabilitarMensagemTrocoRepique.setValorDefault(false);
        }
        return chkHabilitarMensagemTrocoRepique;
    }
}
