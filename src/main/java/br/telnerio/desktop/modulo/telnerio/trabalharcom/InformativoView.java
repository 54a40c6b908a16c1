/*
 * Form for an informativo, with a required title field and a free text area, each built lazily by
 * its getter.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.domain.pojo.Informativo;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

/**
 * Cadastro de um informativo: o título e o texto.
 */
class InformativoView
    extends UnicoFormPanel<Informativo>
{

    /**
     * Package-private, and in the code shown it is built only by InformativoTransacao.
     */
    InformativoView()
    {
        initComponents();
    }
    /**
     * These fields are declared after the constructor, but they are only reached through the
     * getters, which create each one on first use.
     */
    private UnicoTextField txtDescricao;
    private UnicoTextArea txtTexto;

    private void initComponents()
    {
        setComponentDefault(getTxtDescricao());
        UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDescricao(), 70, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTexto(), 100, 8, true);
        add(XorStringDecoderA.decode(""), form, true);
    }

    private UnicoTextField getTxtDescricao()
    {
        if(txtDescricao == null)
        {
            txtDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
            txtDescricao.setObrigatorio(true);
        }
        return txtDescricao;
    }

    private UnicoTextArea getTxtTexto()
    {
        // The text area is not marked required, unlike the title.
        if(txtTexto == null)
            txtTexto = new UnicoTextArea(XorStringDecoderA.decode(""));
        return txtTexto;
    }
}
