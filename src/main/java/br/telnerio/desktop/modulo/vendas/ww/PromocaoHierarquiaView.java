/*
 * Form for one hierarchy entry of a promotion. It has a required hierarchy combo, value and
 * percentage fields, and a quota field only when the PROMOCAO_QUOTA feature is active. The getters
 * build fields lazily, so the transaction reaches the same instances. The value and percentage
 * fields carry key listeners that disable one while the other is positive, while quota has no
 * listener and stays independent.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.domain.pojo.PromocaoHierarquia;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

public class PromocaoHierarquiaView extends UnicoFormPanel<PromocaoHierarquia>
{
    public static final long serialVersionUID = 954589463768320088L;

    private UnicoHierarquiaComponente comboHierarquia;

    private UnicoNumberField txtPercentual;

    private UnicoNumberField txtValor;

    private UnicoNumberField txtQuota;

    /**
     * Public constructor.
     *
     */
    public PromocaoHierarquiaView()
    {
        super(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        initComponents();
    }

    /**
     * Each call returns a new listener. It reads the numbers through getValorBigDecimal with field
     * keys rather than through the getters, and it touches txtValor and txtPercentual directly.
     * Both fields exist by the time any key event arrives, since initComponents has already called
     * both getters.
     */
    public KeyListener habilitaCampos()
    {
        return new KeyAdapter()
        {
            @Override
            public void keyReleased(final KeyEvent evt)
            {

                BigDecimal valor = getValorBigDecimal(XorStringDecoderA.decryptWithFixedKey(""));
                BigDecimal percentual = getValorBigDecimal(XorStringDecoderA.decryptWithFixedKey(""));

                // Example: value 5 with percentage 0 disables percentage and enables value, and
                // percentage 12 with value 0 does the reverse.
                if (valor.compareTo(BigDecimal.ZERO) > 0)
                {
                    txtPercentual.setEnabled(false);
                }
                else
                {
                    txtPercentual.setEnabled(true);
                }

                if (percentual.compareTo(BigDecimal.ZERO) > 0)
                {
                    txtValor.setEnabled(false);
                }
                else
                {
                    txtValor.setEnabled(true);
                }
            }
        };
    }

    public UnicoNumberField getTxtValor()
    {
        if (txtValor == null)
        {
            txtValor = new UnicoNumberField("",
                    XorStringDecoderA.decryptWithFixedKey(""));
            txtValor.addKeyListener(habilitaCampos());
        }
        return txtValor;
    }

    public UnicoNumberField getTxtPercentual()
    {
        if (txtPercentual == null)
        {
            txtPercentual = new UnicoNumberField("",
                    XorStringDecoderA.decryptWithFixedKey(""));
            txtPercentual.addKeyListener(habilitaCampos());
        }
        return txtPercentual;
    }

    public UnicoHierarquiaComponente getComboHierarquia()
    {
        if (comboHierarquia == null)
        {
            // Built with the hierarchy business rule instance. Its getValor supplies the Long
            // hierarchy id that the transaction compares and looks up.
            comboHierarquia = new UnicoHierarquiaComponente("",
                    9, HierarquiaGrupoProdutoRN.getInstance());
        }
        return comboHierarquia;
    }

    /**
     * This getter is private, unlike the others, so the transaction cannot reach the quota field.
     * It is only called from initComponents inside the feature check.
     */
    private UnicoNumberField getTxtQuota()
    {
        if (this.txtQuota == null)
        {
            this.txtQuota = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
        }

        return this.txtQuota;
    }

    /**
     * Seta as configuracoes dos componentes do form.
     */
    private void initComponents()
    {
        UnicoForm form = new UnicoForm("");
        // The combo is fetched first, made default and marked required before any number field is
        // created or added.
        setComponentDefault(getComboHierarquia());
        getComboHierarquia().setObrigatorio(true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), getComboHierarquia(), 50, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), getTxtValor(), 20, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), getTxtPercentual(), 20, true);

        // The feature check runs once at construction, so changing the feature afterwards does not
        // add or remove the quota field in a form that is already built.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_QUOTA))
        {
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), getTxtQuota(), 20, true);
        }

        add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
        packAllForms();
    }
}
