/*
 * Supplies the form layout, table columns and field-to-object mapping for editing price-list
 * (pauta) entries of a product group, as overrides of AbstractPanelPautas. addComponents places
 * the pauta combo, a commission editor and an OK button. populaFormAlteracao copies a selected
 * GrupoProdutoPautaPreco into those fields, and getObjetoPautaEditado copies them back into a new
 * or existing entry. There is no price, quantity or filial field here, so the column-index lists,
 * decimal-place hooks and filial filter are null, empty or off.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.domain.pojo.GrupoProdutoPautaPreco;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoComissaoComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class PanelPautaGrupoProduto extends AbstractPanelPautas<GrupoProdutoPautaPreco> {

    /**
     * Created lazily by getEditComissao, so layout, loading, building and clearing all work on the
     * same instance.
     */
    private UnicoComissaoComponente editComissao;

    @Override
    public UnicoForm addComponents(UnicoForm form) {
        form.addFormComponente(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""), getComboPauta(), 30, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""), getEditComissao(), 70, false, false);

        form.addFormComponente(XorStringDecoderA.decode(""), getBotaoOkPauta(), 10, true);

        return form;
    }

    public UnicoComissaoComponente getEditComissao() {
        if (editComissao == null) {
            editComissao = new UnicoComissaoComponente(false);
        }
        return editComissao;
    }

    @Override
    public Dimension getTamanhoTable() {
        return new Dimension(450, 200);
    }

    @Override
    public List<UnicoTableModelTwoColuna> getColunasTable() {
        // Read once per call and used twice: it sets the first column's width and decides whether
        // a fifth column is added. On gives 268 + 4 × 90 = 628; off gives 358 + 3 × 90 = 628, so
        // the total width stays the same either way.
        boolean comissaoAtivo = ModuloManager.getInstance().isAtivo(Modulo.COMISSAO);

        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();

        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""), comissaoAtivo ? 268 : 358));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""), 90, new BigDecimalCellRenderer(2)));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""), 90, new BigDecimalCellRenderer(2)));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""), 90, new BigDecimalCellRenderer(2)));

        if (comissaoAtivo) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), 90, new BigDecimalCellRenderer(2)));
        }
        return colunas;
    }

    @Override
    public List<Integer> getColunasQuantidade() {
        // No column holds a quantity in this panel, and the result is null rather than a list.
        return null;
    }

    @Override
    public List<Integer> getColunasPreco() {
        return null;
    }

    @Override
    protected void populaFormAlteracao(GrupoProdutoPautaPreco pauta) {
        // Loads the pauta id and all four commission values. Focus moves to the combo only after
        // every field is set.
        getComboPauta().setValor(pauta.getIdPauta());
        getEditComissao().getEditComissao().setValor(pauta.getComissao());
        getEditComissao().getEditComissaoAVista().setValor(pauta.getComissaoAVista());
        getEditComissao().getEditComissaoAPrazo().setValor(pauta.getComissaoAPrazo());
        getEditComissao().getEditComissaoQuitacao().setValor(pauta.getComissaoQuitacao());
        getComboPauta().requestFocus();
    }

    @Override
    protected GrupoProdutoPautaPreco getObjetoPautaEditado(GrupoProdutoPautaPreco pauta) {
        // With no entry passed, a fresh one is built, so the same method serves both adding and
        // altering. An existing entry is changed in place and returned.
        if (pauta == null) {
            pauta = new GrupoProdutoPautaPreco();
        }
        pauta.setIdPauta(getComboPauta().getValorLong());

        pauta.setNomePauta(getNomePautaEscolhida());

        pauta.setComissao(getEditComissao().getEditComissao().getValor());
        pauta.setComissaoAVista(getEditComissao().getEditComissaoAVista().getValor());
        pauta.setComissaoAPrazo(getEditComissao().getEditComissaoAPrazo().getValor());
        pauta.setComissaoQuitacao(getEditComissao().getEditComissaoQuitacao().getValor());
        return pauta;
    }

    /**
     * Left empty because this panel has no price field to adjust.
     */
    @Override
    protected void setCasasDecimaisCampoPreco(int casaDecimais) {

    }

    @Override
    protected void setCasasDecimaisCampoQuantidade(int casaDecimais) {

    }

    @Override
    protected boolean isUtilizaFiltroFilial() {
        // Product-group entries carry no filial, so no filial column or filter is used.
        return false;
    }

    @Override
    protected void limpaCampos() {
        // Clears the commission editor before the base class clears its own fields.
        getEditComissao().limparCampos();
        super.limpaCampos();
    }
}
