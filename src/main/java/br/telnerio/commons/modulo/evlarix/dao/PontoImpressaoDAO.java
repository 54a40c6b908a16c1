/*
 * Queries print points for combo boxes and for lookups by code, all built with USelect or passed
 * to the inherited buscarLista and buscarPor.
 */
package br.telnerio.commons.modulo.evlarix.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.PontoImpressao;

import java.util.List;

import unnamed.XorStringDecoderB;

public class PontoImpressaoDAO extends AbstractDAO<PontoImpressao> {

    /** Combo dos pontos de impressao: o codigo como chave e a descricao, em ordem de codigo. */
    public USelect getSelectComboPorCodigo() {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return select;
    }

    /** Pontos de impressao liberados para o pedido pela web. */
    public List<PontoImpressao> getComboWeb() {
        // Filters one column for equality with 1 and returns whole objects rather than a select.
        return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
    }

    /** Pontos de impressao liberados para o aplicativo de comanda. */
    public List<PontoImpressao> getComboMobile() {
        // Same shape as getComboWeb: one equality test against 1, plus an ordering.
        return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
    }

    public PontoImpressao buscarPorCodigo(Long codigo) {
        // There is no null check, unlike TaxaEntregaDAO.buscarPorCodigo, so a null code goes into
        // the condition unchanged.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
    }
}
