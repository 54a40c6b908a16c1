/*
 * Form panel for editing an EnquadramentoIPI, with two text fields and a multi-line text area in
 * one UnicoForm. Each field is created lazily by its getter, so initComponents, called from the
 * constructor, builds them and later getter calls return the same instances.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.domain.pojo.EnquadramentoIPI;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class EnquadramentoIPIView extends UnicoFormPanel<EnquadramentoIPI>
{

    public static final long serialVersionUID = 1L;

    private UnicoTextField txtCodigo;
    private UnicoTextField txtGrupoCST;
    private UnicoTextArea txtNome;

    /**
     * Construtor padrão
     */
    public EnquadramentoIPIView()
    {
        initComponents();
    }

    /**
     * Inicializa componente
     */
    private void initComponents()
    {
        // The widths passed are 6, 15 and 80. The text area call takes an extra 3 before its final
        // flag.
        UnicoForm form = new UnicoForm("");

        form.addFormComponente(XorStringDecoderA.decode(""), "", getTxtCodigo(), 6, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtGrupoCST(), 15, true);
        form.addFormComponente("", XorStringDecoderA.decode(""), getTxtNome(), 80, 3, true);

        add(XorStringDecoderA.decode(""), form, true);
    }

    /**
     * @return Returns the txtCodigo.
     */
    public UnicoTextField getTxtCodigo()
    {
        // The code field is required and is registered as both the sequencing component and the
        // default component. Both registrations happen once, when the field is first built.
        if (txtCodigo == null)
        {
            txtCodigo = new UnicoTextField("");
            txtCodigo.setObrigatorio(true);
            setComponenteSequenciador(txtCodigo);
            setComponentDefault(txtCodigo);
        }
        return txtCodigo;
    }

    /**
     * @return Returns the txtGrupoCST.
     */
    public UnicoTextField getTxtGrupoCST()
    {
        if (txtGrupoCST == null)
        {
            txtGrupoCST = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return txtGrupoCST;
    }

    /**
     * @return Returns the txtNome.
     */
    public UnicoTextArea getTxtNome()
    {
        if (txtNome == null)
        {
            txtNome = new UnicoTextArea(XorStringDecoderA.decode(""));
            // The text area is required too, while the grupo CST field is left optional.
            txtNome.setObrigatorio(true);
        }
        return txtNome;
    }
}
