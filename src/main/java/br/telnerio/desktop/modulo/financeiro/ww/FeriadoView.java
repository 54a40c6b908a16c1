/*
 * Form panel for a Feriado record with three fields: a description text field, a date field, and
 * an auto-completion combo bound to FilialRN. initComponents places all three, in that order, into
 * one UnicoForm and adds that form to the panel. Each field is created on the first call to its
 * getter and cached, so the form and any outside caller work with the same component instances.
 * The constructor runs initComponents right away, so the fields exist as soon as the view is
 * built.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.domain.pojo.financeiro.Feriado;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.StringDecoder;

public class FeriadoView extends UnicoFormPanel<Feriado> {

    public static final long serialVersionUID = -2382574281214034247L;

    private UnicoAutoCompletionComboBox comboFilial;
    private UnicoDateField editData;
    private UnicoTextField editDescricao;

    public FeriadoView() {
        super();
        initComponents();
    }

    /**
     * Metodo de Criacao
     *
     */
    public void initComponents() {
        // Rows appear in the order they are added here: description, date, filial. The fourth
        // argument, 40, 15 and 40, is the only value that differs in kind between the rows.
        UnicoForm form = new UnicoForm();
        /* Adiciona campo de Descricao */
        form.addFormComponente(
        		"",
        		StringDecoder.decode(""), 
        		getEditDescricao(), 
        		40, 
        		true
        		);
        /* Adiciona campo de Data */
        form.addFormComponente(
        		StringDecoder.decode(""),
        		StringDecoder.decode(""), 
        		getEditData(), 
        		15, 
        		true
        		);
        /* Adiciona campo de Filial */
        form.addFormComponente(
        		StringDecoder.decode(""), 
        		StringDecoder.decode(""), 
        		getComboFilial(), 
        		40, 
        		true
        		);
        /* Adiciona tudo na Janela */
        add(
        	StringDecoder.decode(""), 
        	form,
        	true
        );
    }

    /**
     * The combo is built with a null second argument and only then given FilialRN.getInstance() as
     * its rule.
     */
    public UnicoAutoCompletionComboBox getComboFilial() {
        if (this.comboFilial == null) {
            this.comboFilial = new UnicoAutoCompletionComboBox(
            		StringDecoder.decode(""),
                null);
            this.comboFilial.setRegraNegocio(FilialRN.getInstance());
        }
        return this.comboFilial;
    }

    /**
     * Created with nothing but a label string; no extra setup is applied to the date field.
     */
    public UnicoDateField getEditData() {
        if (this.editData == null) {
            this.editData = new UnicoDateField(
            		StringDecoder.decode(""));
        }
        return this.editData;
    }

    public UnicoTextField getEditDescricao() {
        if (this.editDescricao == null) {
            this.editDescricao = new UnicoTextField(
            		StringDecoder.decode(""));
        }
        return this.editDescricao;
    }
}
