/*
 * Builds the editing form for a script label model: a required description, a column count, three
 * script areas (initialization, label, finalization) sharing one font, and a button, also bound to
 * F9, that opens ModeloEtiquetaScriptCampos. Each component is created lazily by its getter and
 * placed in one form by getFormGeral. Choosing a field in the dialog inserts its token into the
 * label script at the caret, using size and decimals from the model's field map.
 */
package br.telnerio.desktop.modulo.etiqueta.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloEtiqueta;
import br.telnerio.commons.domain.pojo.ModeloEtiquetaCampoScript;
import br.telnerio.commons.modulo.etiqueta.ModeloEtiquetaModel;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.Janela;

import java.awt.Font;
import java.awt.event.KeyEvent;

import unnamed.XorStringDecoderA;

public class ModeloEtiquetaScriptView extends UnicoFormPanel<ModeloEtiqueta> {

    /**
     * One Font object shared by all three script areas.
     */
    private final Font fontTextArea = new Font(XorStringDecoderA.decode(""), Font.PLAIN, 15);

    private UnicoForm formGeral;
    private UnicoTextField textDescricao;
    private UnicoTextArea textScriptEtiqueta;
    private UnicoTextArea textScriptInicializacao;
    private UnicoTextArea textScriptFinalizacao;
    private UnicoNumberField textNumeroColunas;
    private UnicoButton botaoCampos;

    /**
     * Supplies the field map, both for listing fields in the dialog and for looking up the size
     * and decimals of the chosen field.
     */
    private ModeloEtiquetaModel<?> model;

    public ModeloEtiquetaScriptView(ModeloEtiquetaModel<?> model) {
        this.model = model;

        initComponents();
    }

    private void initComponents() {
        add(XorStringDecoderA.decode(""), getFormGeral(), true);
    }

    private UnicoForm getFormGeral() {

        if (formGeral == null) {
            formGeral = new UnicoForm("");

            formGeral.addFormComponente("", XorStringDecoderA.decode(""), getTextDescricao(), 50, true);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextNumeroColunas(), 15, true);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextScriptInicializacao(), 170, 4, true);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextScriptEtiqueta(), 170, 15, true);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextScriptFinalizacao(), 170, 4, true);
            formGeral.addFormComponente(XorStringDecoderA.decode(""), "", getBotaoCampos(), 15, true);
        }

        return formGeral;
    }

    private UnicoTextField getTextDescricao() {

        if (textDescricao == null) {
            textDescricao = new UnicoTextField("");
            textDescricao.setObrigatorio(true);
        }

        return textDescricao;
    }

    private UnicoNumberField getTextNumeroColunas() {

        if (textNumeroColunas == null) {
            textNumeroColunas = new UnicoNumberField("");
            // The column count defaults to 1.
            textNumeroColunas.setValorDefault(1);
            textNumeroColunas.setComportamentoAtual(1);
        }

        return textNumeroColunas;
    }

    private UnicoTextArea getTextScriptEtiqueta() {

        if (textScriptEtiqueta == null) {
            textScriptEtiqueta = new UnicoTextArea("");
            textScriptEtiqueta.setFont(fontTextArea);
            // Only the description and the label script are marked required; the initialization
            // and finalization scripts may stay empty.
            textScriptEtiqueta.setObrigatorio(true);
        }

        return textScriptEtiqueta;
    }

    private UnicoTextArea getTextScriptFinalizacao() {

        if (textScriptFinalizacao == null) {
            textScriptFinalizacao = new UnicoTextArea("");
            textScriptFinalizacao.setFont(fontTextArea);
        }

        return textScriptFinalizacao;
    }

    private UnicoTextArea getTextScriptInicializacao() {

        if (textScriptInicializacao == null) {
            textScriptInicializacao = new UnicoTextArea("");
            textScriptInicializacao.setFont(fontTextArea);
        }

        return textScriptInicializacao;
    }

    private UnicoButton getBotaoCampos() {

        if (botaoCampos == null) {
            botaoCampos = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.WindowImages.TRABALHARCOM);
            botaoCampos.setText(XorStringDecoderA.decode(""));
            botaoCampos.setFocusable(false);
            botaoCampos.addActionListener((evento) -> exibirDialogCampos());

            // botaoCampos is already assigned here, so the nested getBotaoCampos() returns this
            // same button instead of building another, and F9 on the panel fires its action.
            Janela.configuraTeclaAtalho(this, KeyEvent.VK_F9, 0, getBotaoCampos().getActionPerformed());
        }

        return botaoCampos;
    }

    private void exibirDialogCampos() {

        // Focus goes to the label script before the dialog opens, since the chosen token is always
        // inserted into that area at its caret.
        if (!getTextScriptEtiqueta().isFocusOwner()) {
            getTextScriptEtiqueta().grabFocus();
        }

        ModeloEtiquetaScriptCampos dialog = new ModeloEtiquetaScriptCampos(model.getMapCamposScript());

        // isOk and getCampo are read as soon as the dialog's constructor, which itself shows the
        // dialog, returns; a cancel or a null or empty name leaves the script untouched.
        if (dialog.isOk()) {
            String campo = dialog.getCampo();

            if (!Util.stringNullOrEmpty(campo)) {
                // The name comes from the same map the dialog listed, so the lookup finds its
                // entry.
                ModeloEtiquetaCampoScript campoScript = model.getMapCamposScript().get(campo);
                String codigoCampo = "";

                // Builds the field token, adding size and decimals when defined
                codigoCampo += XorStringDecoderA.decode("") + campo;

                // Size is appended only when positive, and decimals only when both size and
                // decimals are positive: size 10 with decimals 2 adds both parts, while size 0
                // with decimals 2 adds neither.
                if (campoScript.getTamanho() > 0) {
                    codigoCampo += XorStringDecoderA.decode("") + campoScript.getTamanho();

                    if (campoScript.getDecimais() > 0) {
                        codigoCampo += XorStringDecoderA.decode("") + campoScript.getDecimais();
                    }
                }

                codigoCampo += XorStringDecoderA.decode("");

                // The finished token goes in at the current caret of the label script without
                // replacing any selected text.
                getTextScriptEtiqueta().insert(codigoCampo, getTextScriptEtiqueta().getCaretPosition());
            }
        }
    }
}
