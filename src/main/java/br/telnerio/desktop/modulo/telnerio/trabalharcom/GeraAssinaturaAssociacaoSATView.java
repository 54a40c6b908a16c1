/*
 * Form for the data needed to request the SAT association signature: a client picked by prompt,
 * plus a CNPJ and a company name. Picking a client fills the CNPJ and company name from its record
 * through a prompt listener. Both stay editable, so the user can correct them before they are
 * read. All three fields are required and exposed through public lazy getters for the window that
 * uses the panel.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoder;

/**
 * Dados para pedir a assinatura de associação do SAT: o cliente (de quem vem o
 * e-mail do técnico), o CNPJ e a razão social do contribuinte; escolhido o
 * cliente, CNPJ e razão social vêm do cadastro dele e podem ser corrigidos.
 */
public class GeraAssinaturaAssociacaoSATView extends UnicoFormPanel<Entidade> {

    public static final long serialVersionUID = 1L;

    private UnicoPromptTextFieldEntidade txtEntidade;
    private UnicoTextField txtCnpj;
    private UnicoTextField txtRazaoSocial;

    public GeraAssinaturaAssociacaoSATView() {
        initComponents();
    }

    private void initComponents() {
        setComponentDefault(getTxtEntidade());

        UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getTxtEntidade(), 20, false);
        form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), null, getTxtEntidade().getTextDisplay(), 50, true);
        form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getTxtCnpj(), 20, true);
        form.addFormComponente(XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""), getTxtRazaoSocial(), 60, true);
        add(XorStringDecoder.decryptWithFixedKey(""), form, true);
    }

    public UnicoPromptTextFieldEntidade getTxtEntidade() {
        if (txtEntidade == null) {
            txtEntidade = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
            txtEntidade.setObrigatorio(true);
            // A null pick leaves the CNPJ and company name untouched. A new pick overwrites both,
            // even if the user had edited them.
            txtEntidade.addPromptListener(entidade -> {
                if (entidade != null) {
                    // The CNPJ is copied as stored on the entity and is not reduced to digits.
                    getTxtCnpj().setValor(entidade.getCnpjCpf());
                    getTxtRazaoSocial().setValor(entidade.getRazaoSocial());
                }
            });
        }
        return txtEntidade;
    }

    public UnicoTextField getTxtCnpj() {
        if (txtCnpj == null) {
            txtCnpj = new UnicoTextField(XorStringDecoder.decryptWithFixedKey(""));
            txtCnpj.setObrigatorio(true);
        }
        return txtCnpj;
    }

    public UnicoTextField getTxtRazaoSocial() {
        if (txtRazaoSocial == null) {
            txtRazaoSocial = new UnicoTextField(XorStringDecoder.decryptWithFixedKey(""));
            txtRazaoSocial.setObrigatorio(true);
        }
        return txtRazaoSocial;
    }
}
