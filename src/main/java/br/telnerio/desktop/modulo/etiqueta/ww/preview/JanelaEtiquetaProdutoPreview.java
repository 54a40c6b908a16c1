/*
 * Builds the product-label preview dialog on top of the label preview base class. The form holds a
 * product prompt and its text display, a price-list combo, a payment-condition combo and the
 * inherited quantity field. When the user confirms, getEtiquetas wraps the chosen product and
 * quantity into a single EtiquetaProduto, and getParametros supplies the price list plus, if one
 * is picked, the payment condition loaded by id. Each component is created lazily by its getter,
 * so criarForm and the later reads all use the same instances.
 */
package br.telnerio.desktop.modulo.etiqueta.ww.preview;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.Etiqueta;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.etiqueta.EtiquetaProduto;
import br.telnerio.commons.modulo.etiqueta.ModeloEtiquetaModel;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderA;

public class JanelaEtiquetaProdutoPreview extends JanelaModeloEtiquetaPreview {

    private UnicoPromptTextFieldProduto promptProduto;
    private UnicoComboBoxPautaPreco comboPautaPreco;
    private UnicoAutoCompletionComboBox comboCondicaoPagamento;

    public JanelaEtiquetaProdutoPreview(ModeloEtiquetaModel modelo) {
        // 310 becomes the base class's screen id, which it uses to save and reload this screen's
        // view.
        super(modelo, 310);
    }

    @Override
    protected UnicoForm criarForm() {
        UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getPromptProduto(), 20, false, false);
        // The display comes from the same cached prompt as the line above, so it follows whatever
        // product that prompt holds.
        form.addFormComponente(XorStringDecoderA.decode(""), null, getPromptProduto().getTextDisplay(), 50, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbPautaPreco(), 30, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbCondicaoPagamento(), 30, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                getTxtQuantidade(), 10, false, true);
        return form;
    }

    @Override
    protected List<Etiqueta> getEtiquetas() {
        EtiquetaProduto etiquetaProduto = new EtiquetaProduto();
        etiquetaProduto.setProduto(getPromptProduto().getValor());
        etiquetaProduto.setQtdEtiquetas(getTxtQuantidade().getValor());
        // Only one entry is returned; the number of copies travels inside it as the label count
        // rather than as repeated entries.
        return Collections.singletonList(etiquetaProduto);
    }

    @Override
    protected Map<String, Object> getParametros() {
        Map<String, Object> parametros = new HashMap<>();
        Long condicaoPagamentoId;
        // The payment condition is optional: with no id selected its key is left out of the map
        // entirely instead of being mapped to null.
        if ((condicaoPagamentoId = this.getCmbCondicaoPagamento().getValorLong()) != null) {
            // The id is turned into the full record by the same business-rule singleton that feeds
            // the combo's items.
            parametros.put(XorStringDecoderA.decode(""), CondicaoPagamentoRN.getInstance()
                    .buscarPorId(condicaoPagamentoId));
        }
        // The price-list value is put unconditionally, whatever the combo currently holds.
        parametros.put(XorStringDecoderA.decode(""), this.getCmbPautaPreco().getValor());
        return parametros;
    }

    private UnicoPromptTextFieldProduto getPromptProduto() {
        if (promptProduto == null) {
            promptProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
            promptProduto.setValidaComponenteAoGravar(true);
            // The lambda ignores the component and value it receives and checks the prompt field
            // through validarProduto.
            promptProduto.addValidador((componente, valor) -> validarProduto());
        }

        return promptProduto;
    }

    /**
     * Reads the field directly; it runs only through the validator registered in getPromptProduto,
     * so the field is already set when it is called.
     */
    private void validarProduto() throws UnicoMensagemUsuarioException {
        if (this.promptProduto.getValor() == null) {
            // The exception propagates out of form validation and stops the OK action in the base
            // class.
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
    }

    private UnicoComboBoxPautaPreco getCmbPautaPreco() {
        if (comboPautaPreco == null) {
            comboPautaPreco = new UnicoComboBoxPautaPreco();
        }

        return comboPautaPreco;
    }

    private UnicoAutoCompletionComboBox getCmbCondicaoPagamento() {
        if (comboCondicaoPagamento == null) {
            comboCondicaoPagamento = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            comboCondicaoPagamento.setRegraNegocio(CondicaoPagamentoRN.getInstance());
        }

        return comboCondicaoPagamento;
    }
}
