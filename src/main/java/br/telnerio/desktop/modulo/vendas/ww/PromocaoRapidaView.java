/*
 * Builds the quick-promotion form: branch combo, period, product prompt with its text display,
 * family yes/no combo and price, all in one form. Each field is created lazily by its getter and
 * cached, so the layout code and outside callers share the same instances. The constructor builds
 * the layout first and only then preloads the product, so the prompt it fills is the one already
 * placed in the form.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFilialComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;

import unnamed.XorStringDecoderA;

/**
 * Promoção rápida: um produto (ou a família dele) com preço promocional nas
 * filiais escolhidas durante um período. Aberta a partir de um produto, vem
 * com ele.
 */
public class PromocaoRapidaView extends UnicoFormPanel<Promocao> {

    public static final long serialVersionUID = 1L;

    private UnicoFilialComboBox comboFilial;
    private UnicoPeriodoComponente editPeriodo;
    private UnicoEnumComboBox<EnumSimNao> comboFamilia;
    private UnicoPromptTextFieldProduto editProduto;
    private UnicoNumberField editPreco;

    /**
     * A null id leaves the product prompt empty for the user to fill. Otherwise the id is set on
     * the prompt after the layout exists.
     */
    public PromocaoRapidaView(Long idProduto) {
        initComponents();
        if (idProduto != null) {
            getEditProduto().setValor(idProduto);
        }
    }

    private void initComponents() {
        // The product prompt is registered as the panel's default component before the form is
        // assembled.
        setComponentDefault(getEditProduto());

        UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFilial(), 50, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 30, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditProduto(), 20, false);
        // The prompt's separate text display gets its own form entry, with a null second label
        // argument.
        form.addFormComponente(XorStringDecoderA.decode(""), null, getEditProduto().getTextDisplay(), 50, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFamilia(), 15, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPreco(), 15, true);
        add(XorStringDecoderA.decode(""), form, true);
    }

    public UnicoFilialComboBox getComboFilial() {
        if (comboFilial == null) {
            comboFilial = new UnicoFilialComboBox(null, XorStringDecoderA.decode(""), null, true);
            comboFilial.setObrigatorio(true);
        }
        return comboFilial;
    }

    public UnicoPeriodoComponente getEditPeriodo() {
        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente();
        }
        return editPeriodo;
    }

    /**
     * Sim: a promoção vale para toda a família do produto.
     */
    public UnicoEnumComboBox<EnumSimNao> getComboFamilia() {
        if (comboFamilia == null) {
            comboFamilia = new UnicoEnumComboBox<EnumSimNao>(EnumSimNao.class, XorStringDecoderA.decode(""));
            // Both the default and the current value are NAO, so the promotion starts limited to
            // the single product unless the user picks SIM.
            comboFamilia.setValorDefault(EnumSimNao.NAO);
            comboFamilia.setValor(EnumSimNao.NAO);
        }
        return comboFamilia;
    }

    public UnicoPromptTextFieldProduto getEditProduto() {
        if (editProduto == null) {
            // Restricted to TipoRegistroProduto.PRODUTO records and marked required, like the
            // branch and the price. The period and family fields are not marked required here.
            editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
            editProduto.setObrigatorio(true);
        }
        return editProduto;
    }

    public UnicoNumberField getEditPreco() {
        if (editPreco == null) {
            editPreco = new UnicoNumberField("", XorStringDecoderA.decode(""));
            // Required, since the price has no default value.
            editPreco.setObrigatorio(true);
        }
        return editPreco;
    }
}
