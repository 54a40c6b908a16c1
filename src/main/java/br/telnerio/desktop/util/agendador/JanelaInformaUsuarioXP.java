package br.telnerio.desktop.util.agendador;

import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPasswordField;
import br.telnerio.desktop.UnicoTextField;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * Janela para solicitar o usuário e a senha.
 */
public class JanelaInformaUsuarioXP extends UnicoDialog {

    /**
     * serial version
     */
	public static final long serialVersionUID = -5489876387010235400L;
	
    /**
     * Edit da senha.
     */
    private UnicoPasswordField editSenha;

    /**
     * Edição do usuário.
     */
    private UnicoTextField editUsuario;

    /**
     * Label da mensagem.
     */
    private UnicoLabel labelMensagem1;

    /**
     * Construtor da classe.
     */
    public JanelaInformaUsuarioXP() {
        super(XorStringDecoderA.decode(""));
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    @Override
    protected JPanel criarContentPanel() {
        UnicoFormPanel formPanel = new UnicoFormPanel<>();
        formPanel.setTitulo("");
        formPanel.add(XorStringDecoderA.decode(""), getLabelMensagem1(), true);
        UnicoForm dadosForm = new UnicoForm();
        
        dadosForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditUsuario(), 30, true);
        dadosForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditSenha(), 30, true);
        formPanel.add(XorStringDecoderA.decode(""), dadosForm, true);
        return formPanel;
    }
    
    /**
     * Obtem o nome do usuário informado.
     * 
     * @return Nome do usuário
     */
    public String buscaNomeUsuario() {
        return getEditUsuario().getText();
    }

    /**
     * Obtem a senha do usuário informada.
     * 
     * @return Senha de acesso
     */
    public String buscaSenhaUsuario() {
        return String.valueOf(getEditSenha().getPassword());
    }

    /**
     * Obtem o editSenha.
     * 
     * @return the editSenha
     */
    public UnicoPasswordField getEditSenha() {
        if (editSenha == null) {
            editSenha = new UnicoPasswordField(50,"");
        }
        return editSenha;
    }

    /**
     * Obtem o editUsuario.
     * 
     * @return the editUsuario
     */
    public UnicoTextField getEditUsuario() {
        if (editUsuario == null) {
            editUsuario = new UnicoTextField(20, XorStringDecoderA.decode(""));
        }
        return editUsuario;
    }

    /**
     * Obtem o labelMensagem1.
     * 
     * @return the labelMensagem1
     */
    public UnicoLabel getLabelMensagem1() {
        if (labelMensagem1 == null) {
            labelMensagem1 = new UnicoLabel();
            labelMensagem1 
            .setText(XorStringDecoderA.decode(""));
        }
        return labelMensagem1;
    }

}
