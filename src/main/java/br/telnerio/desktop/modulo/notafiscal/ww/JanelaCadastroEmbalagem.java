/*
 * Shows an imported item's unit description read-only and asks for its conversion factor. The
 * caller reads the factor with getFatorConversao after gravarObjeto has validated the form. Both
 * fields are filled from the ItemCriticaImportacaoXmlNfe by a task queued on the event thread.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.ItemCriticaImportacaoXmlNfe;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import java.math.BigDecimal;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class JanelaCadastroEmbalagem extends UnicoDialog {
    private UnicoNumberField txtFatorConversao;
    private UnicoTextField editDescricaoUnidadeMedida;

    /**
     * Construtor
     *
     * @param itemCritica item crítica
     */
    public JanelaCadastroEmbalagem(ItemCriticaImportacaoXmlNfe itemCritica) {
        super(XorStringDecoderA.decryptWithFixedKey(""));

        // Runs on the event dispatch thread after the constructor returns; the getters create the
        // fields if the content panel has not built them yet.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                getEditDescricaoUnidadeMedida().setValor(itemCritica.getDescricaoUnidadeMedida());
                getEditDescricaoUnidadeMedida().setEnabled(false);
                getTxtFatorConversao().setValor(itemCritica.getFatorConversaoUnidadeMedida());
            }
        });

        // The window's close decoration alone does not dispose the dialog.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }

    @Override
    protected JPanel criarContentPanel() {
        // One form holds both fields, the description and the factor, each with width 15.
        UnicoFormPanel unidadeMedidaPanel = new UnicoFormPanel();

        UnicoForm form = new UnicoForm("");

        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getEditDescricaoUnidadeMedida(),
                15, false, true);

        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                getTxtFatorConversao(),
                15, false, true);

        unidadeMedidaPanel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

        return unidadeMedidaPanel;
    }

    /**
     * Retorna o campo de descricao da unidade de medida
     *
     * @return o componente editDescricaoUnidadeMedida
     */
    public UnicoTextField getEditDescricaoUnidadeMedida() {
        if (editDescricaoUnidadeMedida == null) {
            editDescricaoUnidadeMedida = new UnicoTextField(150, "");
        }

        return editDescricaoUnidadeMedida;
    }

    /**
     * Created once and marked mandatory for the form validation that gravarObjeto runs.
     */
    private UnicoNumberField getTxtFatorConversao() {
        if (txtFatorConversao == null) {
            txtFatorConversao = new UnicoNumberField(15, 6, XorStringDecoderA.decryptWithFixedKey(""));
            txtFatorConversao.setObrigatorio(true);
        }

        return txtFatorConversao;
    }

    /**
     * Runs the base save first and then validates the content pane. The cast holds because
     * criarContentPanel builds a UnicoFormPanel.
     */
    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        super.gravarObjeto();

        ((UnicoFormPanel) getContentPane()).validaForm();
    }

    /**
     * @return retorna o Fator de conversao
     */
    public BigDecimal getFatorConversao() {
        return getTxtFatorConversao().getValor();
    }
}
