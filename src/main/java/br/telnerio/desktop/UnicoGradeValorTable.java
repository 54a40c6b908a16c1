/*
 * A table of GradeValor rows with a checkbox column, a wide text column and a second checkbox
 * column. The product id and variation type must be set through the setters before the
 * one-argument carregaDados, which passes them to GradeValorCommonRN. The other overload passes a
 * list of allowed variations instead. Each load or bulk selection change fires a full data refresh
 * so the view repaints.
 */
package br.telnerio.desktop;

import br.telnerio.commons.domain.pojo.GradeValor;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.regranegocio.GradeValorCommonRN;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderA;

public class UnicoGradeValorTable extends UnicoTable<GradeValor> {

    private Long idProduto;
    private TipoVariacao tipoVariacao;

    public UnicoGradeValorTable() {
        setModelo(new UnicoTableModelTwo<GradeValor>(getColunas()));
    }

    /**
     * Column widths are 5, 200 and 90; the first and last columns render and edit their cells as
     * checkboxes.
     */
    private List<UnicoTableModelTwoColuna> getColunas() {
        return Arrays.asList(
                new UnicoTableModelTwoColuna(
                        XorStringDecoderA.decode(""), "", 5,
                        new BooleanCheckBoxCellRenderer(),
                        new BooleanCheckBoxCellEditor()),
                new UnicoTableModelTwoColuna(
                        XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 200),
                new UnicoTableModelTwoColuna(
                        XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), 90,
                        new BooleanCheckBoxCellRenderer(),
                        new BooleanCheckBoxCellEditor())
        );
    }

    public void setIdProduto(Long idProduto) {
        this.idProduto = idProduto;
    }

    public void setTipoVariacao(TipoVariacao tipoVariacao) {
        this.tipoVariacao = tipoVariacao;
    }

    /**
     * Reads idProduto and tipoVariacao as they stand at call time, so null is passed if their
     * setters were not called first.
     */
    public void carregaDados(Long idGradeReferencia) {
        setFonteDados(
                GradeValorCommonRN.getInstance().carregaDados(idGradeReferencia, idProduto, tipoVariacao));

        fireTableDataChanged();
    }

    public void carregaDados(Long idGradeReferencia, List<Variacao> variacoesAutorizadas) {
        setFonteDados(
                GradeValorCommonRN.getInstance().carregaDados(idGradeReferencia, variacoesAutorizadas));
        fireTableDataChanged();
    }

    /**
     * Only the selecionado flag on each loaded row is changed; fireTableDataChanged is what makes
     * the checkboxes redraw.
     */
    public void limparSelecao() {
        getFonteDados().forEach(g -> g.setSelecionado(false));

        fireTableDataChanged();
    }

    public void selecionaTodos() {
        getFonteDados().forEach(g -> g.setSelecionado(true));

        fireTableDataChanged();
    }
}
