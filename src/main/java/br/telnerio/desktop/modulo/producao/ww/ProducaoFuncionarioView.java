/*
 * Lays out the code and name fields in one form. Each field is created once by its getter and
 * marked required. The code field is also registered as the sequencer and the default component.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoFuncionario;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

/**
 * Cadastro do funcionário da produção: código e nome.
 */
public class ProducaoFuncionarioView extends UnicoFormPanel<ProducaoFuncionario> {

    public static final long serialVersionUID = 1L;

    private UnicoTextField txtCodigo;
    private UnicoTextField txtNome;

    public ProducaoFuncionarioView() {
        initComponents();
    }

    private void initComponents() {
        // This first getTxtCodigo call creates the field, so the form below reuses the same
        // instance.
        setComponenteSequenciador(getTxtCodigo());
        setComponentDefault(getTxtCodigo());

        UnicoForm form = new UnicoForm("");
        // Both entries pass true as the last argument, unlike the function and indicator forms,
        // where the code passes false.
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigo(), 12, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNome(), 50, true);
        add(XorStringDecoderA.decode(""), form, true);
    }

    public UnicoTextField getTxtCodigo() {
        if (txtCodigo == null) {
            // The field is created only on the first call, so the required flag is set once.
            txtCodigo = new UnicoTextField(XorStringDecoderA.decode(""));
            txtCodigo.setObrigatorio(true);
        }
        return txtCodigo;
    }

    public UnicoTextField getTxtNome() {
        if (txtNome == null) {
            // The name field is required, the same as the code.
            txtNome = new UnicoTextField(XorStringDecoderA.decode(""));
            txtNome.setObrigatorio(true);
        }
        return txtNome;
    }
}
