/*
 * Customizes the shared pauta panel for EntidadePautaPreco rows, where each row links a pauta
 * chosen in the combo with a mobile-sale flag and four commission values. License checks decide
 * which inputs appear on the form and whether a commission column is added to the table. Editing
 * runs both ways through lazily built widgets: populaFormAlteracao copies a row into them,
 * getObjetoPautaEditado copies them back into a row, and limpaCampos resets them before the base
 * class clears its own fields.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.domain.pojo.EntidadePautaPreco;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComissaoComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class PanelPautaEntidade extends AbstractPanelPautas<EntidadePautaPreco> {

    /**
     * Lazily created by getEditComissao; it groups the four commission editors (general, à vista,
     * a prazo, quitação) whose values are copied to and from EntidadePautaPreco.
     */
    private UnicoComissaoComponente editComissao;

    @Override
    public UnicoForm addComponents(final UnicoForm form) {
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
            getComboPauta(), 30, false, false);

        // Commission inputs appear when either the commission feature or the commission module is
        // active; the table column in getColunasTable checks only the module.
        final boolean comissao =
            FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.COMISSAO)
                || ModuloManager.getInstance().isAtivo(Modulo.COMISSAO);

        // The mobile-sale checkbox is added only when LicencaManager reports isUniMobileVendas,
        // and the commission switch is passed as its last flag.
        if (LicencaManager.getInstance().isUniMobileVendas()) {
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckBoxVenderMobile(), 50, false, comissao);
        }
        if (comissao) {
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditComissao(), 70, false, false);
        }
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), this.getBotaoOkPauta(), 10, true);
        return form;
    }

    /**
     * Lazily created by getCheckBoxVenderMobile; its selected state maps to the row's venderMobile
     * value.
     */
    private UnicoCheckBox checkBoxVenderMobile;

    /**
     * Built on first call and then reused, so the form, populaFormAlteracao, getObjetoPautaEditado
     * and limpaCampos all work on the same component.
     */
    public UnicoComissaoComponente getEditComissao() {
        if (this.editComissao == null) {
            this.editComissao = new UnicoComissaoComponente(false);
        }
        return editComissao;
    }

    public UnicoCheckBox getCheckBoxVenderMobile() {
        if (this.checkBoxVenderMobile == null) {
            this.checkBoxVenderMobile = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return checkBoxVenderMobile;
    }

    @Override
    public Dimension getTamanhoTable() {
        return new Dimension(500, 200);
    }

    @Override
    public List<UnicoTableModelTwoColuna> getColunasTable() {
        // Only the module flag counts here, while addComponents also accepts the feature flag.
        final boolean comissao = ModuloManager.getInstance().isAtivo(Modulo.COMISSAO);
        final List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        // The name column gives up 90 pixels when the commission column is added, so the widths
        // always total 628: 308+50+90+90+90 without it, 218+50+90+90+90+90 with it.
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), comissao ? 218 : 308));
        // Boolean column drawn as a checkbox; it and the numeric columns after it are fixed-width,
        // and the numbers render with two decimal places.
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50, new BooleanCheckBoxCellRenderer()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, new BigDecimalCellRenderer(2)));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, new BigDecimalCellRenderer(2)));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, new BigDecimalCellRenderer(2)));
        if (comissao) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, new BigDecimalCellRenderer(2)));
        }
        return colunas;
    }

    @Override
    public List<Integer> getColunasQuantidade() {
        return null;
    }

    @Override
    public List<Integer> getColunasPreco() {
        return null;
    }

    @Override
    protected void populaFormAlteracao(final EntidadePautaPreco pauta) {
        getComboPauta().setValor(pauta.getIdPauta());
        getCheckBoxVenderMobile().setSelected(pauta.isVenderMobile());
        getEditComissao().getEditComissao().setValor(pauta.getComissao());
        getEditComissao().getEditComissaoAVista().setValor(pauta.getComissaoAVista());
        getEditComissao().getEditComissaoAPrazo().setValor(pauta.getComissaoAPrazo());
        getEditComissao().getEditComissaoQuitacao().setValor(pauta.getComissaoQuitacao());
        this.getComboPauta().requestFocus();
    }


    @Override
    protected EntidadePautaPreco getObjetoPautaEditado(EntidadePautaPreco pauta) {
        if (pauta == null) {
            pauta = new EntidadePautaPreco();
        }

        pauta.setIdPauta(this.getComboPauta().getValorLong());
        // The name is stored alongside the id, both taken from the current combo selection.
        pauta.setNomePauta(this.getNomePautaEscolhida());
        pauta.setVenderMobile(this.getCheckBoxVenderMobile().isSelected());
        pauta.setComissao(getEditComissao().getEditComissao().getValor());
        pauta.setComissaoAVista(getEditComissao().getEditComissaoAVista().getValor());
        pauta.setComissaoAPrazo(getEditComissao().getEditComissaoAPrazo().getValor());
        pauta.setComissaoQuitacao(getEditComissao().getEditComissaoQuitacao().getValor());
        return pauta;
    }

    @Override
    protected void setCasasDecimaisCampoPreco(int casasDecimais) {

    }

    @Override
    protected void setCasasDecimaisCampoQuantidade(int casasDecimais) {

    }

    @Override
    protected boolean isUtilizaFiltroFilial() {
        // Returns false, telling the base class not to apply the filial filter here.
        return false;
    }

    @Override
    protected void limpaCampos() {
        getCheckBoxVenderMobile().setSelected(false);
        getEditComissao().limparCampos();
        super.limpaCampos();
    }
}
