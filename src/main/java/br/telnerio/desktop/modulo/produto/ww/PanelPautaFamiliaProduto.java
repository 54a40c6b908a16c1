/*
 * Pauta panel for FamiliaProdutoPautaPreco rows, which pair a pauta with a quantity. The form
 * holds the pauta combo, a lazily built quantity field and the OK button. The two-column table
 * marks column 1 as its quantity column, and the precision hook passes decimal places on to the
 * quantity field. populaFormAlteracao and getObjetoPautaEditado move the id and quantity between a
 * row and the inputs.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.domain.pojo.FamiliaProdutoPautaPreco;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderA;

public class PanelPautaFamiliaProduto extends AbstractPanelPautas<FamiliaProdutoPautaPreco> {

    private UnicoNumberField editQuantidade;

    @Override
    public UnicoForm addComponents(final UnicoForm form) {
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboPauta(), 30, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditQuantidade(), 15, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), this.getBotaoOkPauta(), 10, true);
        return form;
    }

    /**
     * Created on first use and shared by the form, edit, precision and clear methods.
     */
    public UnicoNumberField getEditQuantidade() {
        if (editQuantidade == null) {
            editQuantidade = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editQuantidade;
    }

    @Override
    public Dimension getTamanhoTable() {
        // 450 equals the 300 + 150 widths of the two table columns.
        return new Dimension(450, 100);
    }

    @Override
    public List<UnicoTableModelTwoColuna> getColunasTable() {
        ModuloManager.getInstance().isAtivo(Modulo.COMISSAO);
        final List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 300));
        colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 150));
        return colunas;
    }

    @Override
    public List<Integer> getColunasQuantidade() {
        // Index 1 is the second column built in getColunasTable, the quantity.
        return Arrays.asList(1);
    }

    @Override
    public List<Integer> getColunasPreco() {
        // This table has no price column, so null is returned.
        return null;
    }

    @Override
    protected void populaFormAlteracao(final FamiliaProdutoPautaPreco pauta) {
        getComboPauta().setValor(pauta.getIdPauta());
        getEditQuantidade().setValor(pauta.getQuantidade());
        this.getComboPauta().requestFocus();
    }

    @Override
    protected FamiliaProdutoPautaPreco getObjetoPautaEditado(FamiliaProdutoPautaPreco pauta) {
        if (pauta == null) {
            pauta = new FamiliaProdutoPautaPreco();
        }

        pauta.setIdPauta(this.getComboPauta().getValorLong());
        pauta.setNomePauta(this.getNomePautaEscolhida());
        pauta.setQuantidade(this.getEditQuantidade().getValor());

        return pauta;
    }

    @Override
    protected void setCasasDecimaisCampoPreco(final int casasDecimais) {

    }

    @Override
    protected void setCasasDecimaisCampoQuantidade(final int casasDecimais) {
        // Keeps the quantity input at the precision the base class requests.
        getEditQuantidade().setCasasDecimais(casasDecimais);
    }

    @Override
    protected boolean isUtilizaFiltroFilial() {
        return false;
    }

    @Override
    protected void limpaCampos() {
        // Quantity is reset to zero, not null, before the base class clears its fields.
        getEditQuantidade().setValor(BigDecimal.ZERO);
        super.limpaCampos();
    }
}
