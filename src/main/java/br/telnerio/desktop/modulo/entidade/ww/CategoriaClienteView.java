package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.domain.pojo.entidade.CategoriaCliente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

/**
 * Classe que representa a tela de transação de uma {@code CategoriaCliente}.
 *
 */
public class CategoriaClienteView extends UnicoFormPanel<CategoriaCliente> {
    // Campos de Formulário
    private UnicoNumberField txtCodigo;
    private UnicoTextField txtDescricao;

    /**
     * Construct.
     */
    public CategoriaClienteView() {
        // Cria os componentes
        initComponents();
    }

    /**
     * Inicializa os componentes.
     */
    private void initComponents() {

        // Configura os códigos para este componente
        setComponenteSequenciador(getTxtCodigo());
        setComponentDefault(getTxtCodigo());
        // Constroi formulário interno.
        add(XorStringDecoderA.decryptWithFixedKey(""), getForm(), true);
    }

    /**
     * Constrói o objeto do tipo {@code UnicoForm} que irá auxiliar na montagem do formulário da tela
     *
     * @return formulário da tela
     */
    private UnicoForm getForm() {
        UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "Código", getTxtCodigo(), 10, true);
        form.addFormComponente("descricao", XorStringDecoderA.decryptWithFixedKey(""), getTxtDescricao(),
                45, true);
        return form;
    }

    /**
     * @return txtCodigo
     */
    private UnicoNumberField getTxtCodigo() {
        if (txtCodigo == null) {
            txtCodigo = new UnicoNumberField("Código");
            txtCodigo.setObrigatorio(true);
        }
        return txtCodigo;
    }

    /**
     * @return txtDescricao
     */
    private UnicoTextField getTxtDescricao() {
        if (txtDescricao == null) {
            txtDescricao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            txtDescricao.setObrigatorio(true);
        }
        return txtDescricao;
    }
}
