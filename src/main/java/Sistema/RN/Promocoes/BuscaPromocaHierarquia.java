/*
 * One link in a chain of BuscaPromocaoDetalhe lookups, keyed on the product's hierarchy; the
 * constructor hands the next link to the superclass. It only contributes a query when the product
 * has a hierarchy, and that query is a USelect whose table, column and reference names all come
 * from decodificar calls that alternate between Log and OpcaoComboBox.
 */
package Sistema.RN.Promocoes;

import Sistema.Util.Log;
import Sistema.Util.PdvConf.OpcaoComboBox;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;

public class BuscaPromocaHierarquia extends BuscaPromocaoDetalhe {

    public BuscaPromocaHierarquia(BuscaPromocaoDetalhe proximo) {
        super(proximo);
    }

    /**
     * Reports true only when Util.stringNullOrEmpty rejects the product's hierarchy, i.e. a
     * hierarchy value is present to filter by.
     */
    @Override
    protected boolean isIdentificadorNaoNulo(BuscaPromocaoParam param) {
        if (!Util.stringNullOrEmpty(param.getProduto().getHierarquia())) {
            return true;
        }
        return false;
    }

    /**
     * Builds a fresh USelect on each call from plain columns, dotted column paths and Referencia
     * entries, then adds two filter conditions at the end.
     */
    @Override
    protected USelect getUSelect(BuscaPromocaoParam param) {
        USelect select = new USelect(OpcaoComboBox.decodificar(""));
        select.add(new ColunaSQL(Log.decodificar("")));
        select.add(new ColunaSQL(OpcaoComboBox.decodificar("")));
        select.add(new ColunaSQL(Log.decodificar("")));
        select.add(new ColunaSQL(OpcaoComboBox.decodificar("")));
        select.add(new ColunaSQL(Log.decodificar("")));
        select.add(new Referencia(OpcaoComboBox.decodificar("")));
        select.add(new ColunaSQL(Log.decodificar(""), OpcaoComboBox.decodificar(""), Log.decodificar("")));
        select.add(new ColunaSQL(OpcaoComboBox.decodificar(""), Log.decodificar(""), OpcaoComboBox.decodificar("")));
        select.add(new ColunaSQL(Log.decodificar(""), OpcaoComboBox.decodificar(""), new String[]{Log.decodificar(""), OpcaoComboBox.decodificar("")}));
        select.add(new ColunaSQL(Log.decodificar(""), OpcaoComboBox.decodificar(""), Log.decodificar("")));
        select.add(new ColunaSQL(OpcaoComboBox.decodificar(""), Log.decodificar(""), OpcaoComboBox.decodificar("")));
        select.add(new ColunaSQL(Log.decodificar(""), OpcaoComboBox.decodificar(""), Log.decodificar("")));
        select.add(new ColunaSQL(OpcaoComboBox.decodificar(""), Log.decodificar(""), OpcaoComboBox.decodificar("")));
        select.add(new ColunaSQL(Log.decodificar(""), OpcaoComboBox.decodificar(""), Log.decodificar("")));
        select.add(new Referencia(OpcaoComboBox.decodificar(""), Log.decodificar(""), OpcaoComboBox.decodificar("")));
        select.add(new Referencia(Log.decodificar(""), OpcaoComboBox.decodificar(""), Log.decodificar("")));
        select.add(new Referencia(OpcaoComboBox.decodificar(""), Log.decodificar(""), OpcaoComboBox.decodificar("")));
        select.add(new Referencia(Log.decodificar(""), OpcaoComboBox.decodificar(""), Log.decodificar("")));
        select.add(new Referencia(OpcaoComboBox.decodificar(""), Log.decodificar(""), OpcaoComboBox.decodificar("")));
        // Filters the decoded column to equal the product's hierarchy, and a second decoded column
        // to equal zero.
        select.add(new Condicao(Log.decodificar(""), Operador.IGUAL, param.getProduto().getHierarquia()));
        select.add(new Condicao(OpcaoComboBox.decodificar(""), Operador.IGUAL, 0));
        return select;
    }
}
