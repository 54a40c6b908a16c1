/*
 * Adds finalizador queries to FinalizadorCommonDAO: lists filtered by a flag or by document type,
 * a key lookup that can ignore the record being edited, and an unexecuted USelect for a combo box.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.FinalizadorCommonDAO;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class FinalizadorDAO extends FinalizadorCommonDAO {

    public List<Finalizador> buscarListaVenda() {
        // Records whose flag column equals 1, ordered by a chosen column rather than CAMPO_ID.
        return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
    }

    public List<Finalizador> buscarListaPorTipoDocumento(TipoDocumentoFinalizador tipoDocumento) {
        // Compares with tipoDocumento.getId(), so tipoDocumento must not be null.
        return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoDocumento.getId()));
    }

    /**
     * Finalizador que usa a tecla informada, desconsiderando o próprio registro em edição.
     */
    public Finalizador buscarPorTecla(int tecla, Long idDesconsiderar) {
        List<Condicao> condicoes = new ArrayList<>();
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tecla));
        // With idDesconsiderar null, as for a record not yet saved, only the key is checked;
        // otherwise that id is excluded, so saving an existing finalizador with its own key does
        // not find itself.
        if (idDesconsiderar != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, idDesconsiderar));
        }
        return buscarPor(condicoes.toArray(new Condicao[0]));
    }

    public USelect getSelectComboVenda() {
        // Returned without running so the combo can execute it; it selects two aliased columns
        // from rows whose flag equals 1, in a chosen column's order.
        return new USelect(getTabela(), new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1),
                new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")), new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    }
}
