/*
 * Reads PontoImpressao like PontoImpressaoDAO, but with its own filtered combo and a list lookup
 * by print type.
 */
package br.telnerio.commons.modulo.evlarix.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.PontoImpressao;

import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Pontos de impressao folha (os que imprimem de fato, nao os pontos raiz que agrupam outros).
 */
public class PontoImpressaoFolhaDAO extends AbstractDAO<PontoImpressao> {

    public USelect getSelectCombo() {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // The parentheses group the IS NULL and equals-zero tests, so the OR stays inside them if
        // more conditions are joined to this select.
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        // A row passes when this column is null or zero; the two cases are treated alike.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return select;
    }

    public PontoImpressao buscarPorCodigo(Long codigo) {
        // No null guard: a null code is passed into the condition unchanged.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
    }

    public List<PontoImpressao> buscarPorCodigoTipoImpressao(Long codigoTipoImpressao) {
        // Returns every print point matching the given print type, sorted by one ordering.
        return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoTipoImpressao));
    }
}
