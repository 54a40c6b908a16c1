/*
 * Collects a quantity and up to three dimensions in a dialog and turns them into one converted
 * amount. Four number fields are built lazily by their getters and laid out once in a single form
 * by getPanelPrincipal, which becomes the dialog content. gravarObjeto only validates that form,
 * while getValorConvertido reads the widgets, multiplies the positive dimensions and scales the
 * result by the quantity. The setters write both the backing field and the widget, so a caller can
 * prefill the dialog before showing it. The dimension fields take their decimal places from a
 * per-branch property, read once when each field is created.
 */
package br.telnerio.desktop.view;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;

import java.math.BigDecimal;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class InformarDimensoesView extends UnicoDialog {

    private UnicoNumberField numberFieldQuantidade;
    private UnicoNumberField numberFieldComprimento;
    private UnicoNumberField numberFieldLargura;
    private UnicoNumberField numberFieldAltura;
    private UnicoFormPanel panel;

    /**
     * quantidade starts null and the dimensions start at zero; getValorConvertido later overwrites
     * all four, setting null wherever a field is not above zero, which is why the getters map null
     * back to zero.
     */
    private BigDecimal quantidade = null;
    private BigDecimal comprimento = BigDecimal.ZERO;
    private BigDecimal largura = BigDecimal.ZERO;
    private BigDecimal altura = BigDecimal.ZERO;
    /**
     * Only stored and returned here; nothing else in this class reads it.
     */
    private int indiceItem = 0;


    public InformarDimensoesView() {
        super(XorStringDecoderA.decryptWithFixedKey(""));

    }

    @Override
    protected JPanel criarContentPanel() {
        return getPanelPrincipal();
    }

    private UnicoNumberField getNumberFieldQuantidade() {
        if (numberFieldQuantidade == null) {
            // Quantity allows 10 digits and no decimals, is required and rejects values below one;
            // setCasasDecimaisQtd can change its decimals afterwards.
            numberFieldQuantidade = new UnicoNumberField(10, 0, XorStringDecoderA.decryptWithFixedKey(""));
            numberFieldQuantidade.setObrigatorio(true);
            numberFieldQuantidade.setValorMinimoPermitido(BigDecimal.ONE);
        }
        return numberFieldQuantidade;
    }

    private UnicoNumberField getNumberFieldComprimento() {
        if (numberFieldComprimento == null) {
            // Length is the only required dimension, while width and height may stay empty.
            // Decimals come from getCasasDecimaisDimensao, evaluated once when the field is first
            // built.
            numberFieldComprimento = new UnicoNumberField(10, getCasasDecimaisDimensao(), XorStringDecoderA.decryptWithFixedKey(""));
            numberFieldComprimento.setComportamentoAtual(1);
            numberFieldComprimento.setObrigatorio(true);
        }
        return numberFieldComprimento;
    }

    private UnicoNumberField getNumberFieldLargura() {
        if (numberFieldLargura == null) {
            numberFieldLargura = new UnicoNumberField(10, getCasasDecimaisDimensao(), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return numberFieldLargura;
    }

    private UnicoNumberField getNumberFieldAltura() {
        if (numberFieldAltura == null) {
            numberFieldAltura = new UnicoNumberField(10, getCasasDecimaisDimensao(), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return numberFieldAltura;
    }

    private UnicoFormPanel getPanelPrincipal() {
        // Built once, so later calls return the same panel and each field sits in exactly one
        // form.
        if (panel == null) {
            panel = new UnicoFormPanel();
            final UnicoForm form = new UnicoForm();
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getNumberFieldQuantidade(), 20, true);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getNumberFieldComprimento(), 20, true);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getNumberFieldLargura(), 20, true);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getNumberFieldAltura(), 20, false);
            panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
            panel.packAllForms();
        }
        return panel;
    }


    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        // Only validation happens here and no value is copied out of the fields; the computed
        // amount is read through getValorConvertido.
        getPanelPrincipal().validaForm();
    }

    //retorna o valor do item
    public BigDecimal getValorConvertido() {
        // Each widget value is kept only when above zero, otherwise its backing field becomes
        // null. The base is length alone, replaced by length×width×height when all three are
        // positive, or by length×width when only height is missing, and then multiplied by
        // quantity when one is set. Example: quantity 3, length 2, width 1.5 and height 0 make
        // height null, so 2×1.5 = 3.0, then 3.0×3 = 9.0.
        this.quantidade = getNumberFieldQuantidade().getValor().compareTo(BigDecimal.ZERO) > 0 ? getNumberFieldQuantidade().getValor() : null;
        this.comprimento = getNumberFieldComprimento().getValor().compareTo(BigDecimal.ZERO) > 0 ? getNumberFieldComprimento().getValor() : null;
        this.largura = getNumberFieldLargura().getValor().compareTo(BigDecimal.ZERO) > 0 ? getNumberFieldLargura().getValor() : null;
        this.altura = getNumberFieldAltura().getValor().compareTo(BigDecimal.ZERO) > 0 ? getNumberFieldAltura().getValor() : null;
        BigDecimal novaQuantidade = this.comprimento;
        if (this.comprimento != null && this.largura != null && this.altura != null && this.comprimento.compareTo(BigDecimal.ZERO) > 0 && this.largura.compareTo(BigDecimal.ZERO) > 0 && this.altura.compareTo(BigDecimal.ZERO) > 0) {
            novaQuantidade = comprimento.multiply(largura).multiply(altura);
        } else if (this.comprimento != null && this.largura != null && this.comprimento.compareTo(BigDecimal.ZERO) > 0 && this.largura.compareTo(BigDecimal.ZERO) > 0) {
            novaQuantidade = this.comprimento.multiply(largura);
        }
        if (this.quantidade != null && novaQuantidade.compareTo(BigDecimal.ZERO) > 0) {
            novaQuantidade = novaQuantidade.multiply(quantidade);
        }
        return novaQuantidade;
    }

    //limpar as 3 variaveis iniciais
    public void clearVariaveis() {
        // Goes through the setters so the widgets are zeroed as well; quantity is left as it is.
        this.setComprimento(BigDecimal.ZERO);
        this.setLargura(BigDecimal.ZERO);
        this.setAltura(BigDecimal.ZERO);
    }

    public BigDecimal getQuantidade() {
        // Turns a null left by getValorConvertido into zero, so callers never receive null; the
        // other dimension getters follow the same pattern.
        if (quantidade == null) {
            quantidade = BigDecimal.ZERO;
        }
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        // Keeps the backing field and the widget in step; getValorConvertido reads the widget, not
        // this field.
        this.quantidade = quantidade;
        getNumberFieldQuantidade().setValor(quantidade);
    }

    public BigDecimal getComprimento() {
        if (comprimento == null) {
            comprimento = BigDecimal.ZERO;
        }
        return comprimento;
    }

    public void setComprimento(BigDecimal comprimento) {
        this.comprimento = comprimento;
        getNumberFieldComprimento().setValor(comprimento);
    }

    public BigDecimal getLargura() {
        if (largura == null) {
            largura = BigDecimal.ZERO;
        }
        return largura;
    }

    public void setLargura(BigDecimal largura) {
        this.largura = largura;
        getNumberFieldLargura().setValor(largura);
    }

    public BigDecimal getAltura() {
        if (altura == null) {
            altura = BigDecimal.ZERO;
        }
        return altura;
    }

    public void setAltura(BigDecimal altura) {
        this.altura = altura;
        getNumberFieldAltura().setValor(altura);
    }

    public int getIndiceItem() {
        return indiceItem;
    }

    public void setIndiceItem(int indiceItem) {
        this.indiceItem = indiceItem;
    }

    public void setCasasDecimaisQtd(int casasDecimais) {
        // Only the quantity field changes; it was created with zero decimals.
        getNumberFieldQuantidade().setCasasDecimais(casasDecimais);
    }

    // propriedade 408: casas decimais das dimensões (padrão 2)
    private int getCasasDecimaisDimensao() {
        int casasDecimais = 2;
        // A zero from the property counts as unset and keeps the default of 2; any other value for
        // the current session's branch is used as it stands.
        if (PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getSessao().getFilial(), 408) != 0) {
            casasDecimais = PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getSessao().getFilial(), 408);
        }
        return casasDecimais;
    }
}
