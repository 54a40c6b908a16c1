/*
 * Builds a form with one field, the category description. It is a required text field and is also
 * set as the panel's default component.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.domain.pojo.CategoriaConsultaPdv;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

/**
 * Categoria da consulta de produtos do PDV: só a descrição.
 */
public class CategoriaConsultaPdvView extends UnicoFormPanel<CategoriaConsultaPdv> {

    public static final long serialVersionUID = 1L;

    private UnicoTextField txtDescricao;

    public CategoriaConsultaPdvView() {
        initComponents();
    }

    private void initComponents() {
        // getTxtDescricao creates the field on its first call, so the default component and the
        // form hold the same instance.
        setComponentDefault(getTxtDescricao());

        UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDescricao(), 50, true);
        add(XorStringDecoderA.decode(""), form, true);
    }

    public UnicoTextField getTxtDescricao() {
        if (txtDescricao == null) {
            txtDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
            txtDescricao.setObrigatorio(true);
        }
        return txtDescricao;
    }
}
