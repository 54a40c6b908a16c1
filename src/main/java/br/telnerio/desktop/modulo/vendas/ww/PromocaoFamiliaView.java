/*
 * Builds the form for a promotion-family entry: a required family picker, a value field, a
 * percentage field and a quota field. The quota field is shown only when the PROMOCAO_QUOTA
 * feature is active. Key listeners on the value and percentage fields keep them mutually exclusive
 * while the user types, since a positive amount in one disables the other. All fields are created
 * lazily by their getters, so PromocaoFamiliaTransacao gets the same instances when it reads the
 * family or toggles which field is enabled.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.domain.pojo.PromocaoFamilia;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

public class PromocaoFamiliaView extends UnicoFormPanel<PromocaoFamilia> {

    private UnicoHierarquiaComponente comboFamilia;
    private UnicoNumberField txtPercentual;
    private UnicoNumberField txtValor;
    private UnicoNumberField txtQuota;

    public PromocaoFamiliaView() {
        initComponents();
    }

    /**
     * Each call returns a new listener, one per number field. Whichever field fires, the listener
     * re-reads both amounts through getValorBigDecimal and updates the enabled state of both
     * fields.
     */
    private KeyListener habilitaCampos() {
        return new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evento) {
                BigDecimal valorBigDecimal = getValorBigDecimal(XorStringDecoderA.decryptWithFixedKey(""));
                BigDecimal percentBigDecimal = getValorBigDecimal(XorStringDecoderA.decryptWithFixedKey(""));

                // Example: typing 10 in the value field disables the percentage field, and
                // clearing it back to 0 enables it again. The two checks are independent, so if
                // both fields already hold positive amounts, both end up disabled.
                // getValorBigDecimal must not return null, or compareTo fails.
                if (valorBigDecimal.compareTo(BigDecimal.ZERO) > 0) {
                    txtPercentual.setEnabled(false);
                } else {
                    txtPercentual.setEnabled(true);
                }

                if (percentBigDecimal.compareTo(BigDecimal.ZERO) > 0) {
                    txtValor.setEnabled(false);
                } else {
                    txtValor.setEnabled(true);
                }
            }
        };
    }

    private UnicoNumberField getTxtQuota() {
        if (txtQuota == null) {
            txtQuota = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
        }

        return txtQuota;
    }

    public UnicoNumberField getTxtValor() {
        if (txtValor == null) {
            txtValor = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
            // The listener is attached inside the lazy block, so it is registered exactly once per
            // field.
            txtValor.addKeyListener(habilitaCampos());
        }

        return txtValor;
    }

    public UnicoNumberField getTxtPercentual() {
        if (txtPercentual == null) {
            txtPercentual = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
            txtPercentual.addKeyListener(habilitaCampos());
        }

        return txtPercentual;
    }

    public UnicoHierarquiaComponente getComboFamilia() {
        if (comboFamilia == null) {
	        comboFamilia = new UnicoHierarquiaComponente(XorStringDecoderA
			        .decryptWithFixedKey(""), 1336,
			        FamiliaProdutoRN.getInstance());
            // Required, so the family must be chosen; the transaction's duplicate check and
            // family-code lookup both read this picker's value.
            comboFamilia.setObrigatorio(true);
        }

        return comboFamilia;
    }

    private void initComponents() {
        // This call creates the family picker, and the later getComboFamilia call in
        // addFormComponente reuses the same instance.
        setComponentDefault(getComboFamilia());

        UnicoForm forM = new UnicoForm("");

        forM.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                getComboFamilia(), 50, true);

        forM.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                getTxtValor(), 20, true);
        forM.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                getTxtPercentual(), 20, true);

        // The quota field is created and placed only when the feature is active. Otherwise
        // getTxtQuota is never called and txtQuota stays null.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_QUOTA)) {
            forM.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), getTxtQuota(), 20, true);
        }

        add(XorStringDecoderA.decryptWithFixedKey(""), forM, true);
        // Called last, after the form with all its entries has been added to the panel.
        packAllForms();
    }
}
