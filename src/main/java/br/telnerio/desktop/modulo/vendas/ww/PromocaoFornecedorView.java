/*
 * Form for one supplier entry of a promotion, with a required supplier prompt, its description
 * display, and numeric value and percentage fields. The getters create each component lazily, so
 * initComponents and the transaction share the same instances. A key listener on both number
 * fields keeps them mutually exclusive, so a positive amount in one disables the other. populaView
 * applies the transaction mode to the supplier prompt before the base class fills the fields.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.PromocaoFornecedor;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

/**
 * View para adicionar os fornecedores que participarăo da promoçăo.
 */
public class PromocaoFornecedorView extends UnicoFormPanel<PromocaoFornecedor>
{
    private UnicoPromptTextFieldEntidade txtFornecedor;

    private UnicoNumberField txtValor;

    private UnicoNumberField txtPercentual;

    /**
     * Public constructor.
     *
     */
    public PromocaoFornecedorView()
    {
        super(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        initComponents();
    }

    /**
     * Seta as configuraçőes dos componentes do form.
     */
    private void initComponents()
    {
        // The order of the addFormComponente calls sets the field order on the form: supplier
        // code, its description display, value, then percentage.
        UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                getTxtFornecedor(), 20, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
                getTxtFornecedor().getTextDisplay(), 50, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), getTxtValor(), 20, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), getTxtPercentual(), 20, true);
        add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
        setComponentDefault(getTxtFornecedor());
        packAllForms();
    }

    /**
     * The prompt is created on the first call and marked required. Every later call returns that
     * same instance.
     */
    public UnicoPromptTextFieldEntidade getTxtFornecedor()
    {
        if (txtFornecedor == null)
        {
            txtFornecedor = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
            txtFornecedor.setObrigatorio(true);
        }
        return txtFornecedor;
    }

    public UnicoNumberField getTxtValor()
    {
        if (txtValor == null)
        {
            txtValor = new UnicoNumberField("",
                    XorStringDecoderA.decryptWithFixedKey(""));
            // Each number field gets its own listener from habilitaCampos, but both listeners act
            // on the same two fields, so typing in either one re-evaluates both.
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

    /**
     * Builds a fresh listener on each call. On key release it reads both fields, disables
     * percentage while value is positive, and disables value while percentage is positive.
     * Example: value 10 with percentage 0 disables percentage and keeps value enabled, and
     * clearing value to 0 re-enables percentage. If both are positive, both end up disabled.
     */
    public KeyListener habilitaCampos()
    {

        return new KeyAdapter()
        {
            @Override
            public void keyReleased(KeyEvent e)
            {
                BigDecimal valor = getTxtValor().getValor();
                BigDecimal percentual = getTxtPercentual().getValor();

                if (valor.compareTo(BigDecimal.ZERO) > 0)
                {
                    getTxtPercentual().setEnabled(false);
                }
                else
                {
                    getTxtPercentual().setEnabled(true);
                }

                if (percentual.compareTo(BigDecimal.ZERO) > 0)
                {
                    getTxtValor().setEnabled(false);
                }
                else
                {
                    getTxtValor().setEnabled(true);
                }
            }
        };
    }

    /**
     * @see br.telnerio.desktop.UnicoFormPanel#populaView(java.lang.Object)
     */
    @Override
    public void populaView(PromocaoFornecedor objeto) throws UnicoMensagemUsuarioException
    {
        // This runs before super.populaView so the supplier prompt's inactive behaviour matches
        // the current mode (0 inclusion, 1 change) before its value is set.
        getTxtFornecedor().configurarComportamentoInativo(getTransacao().getModo());
        super.populaView(objeto);
    }
}
