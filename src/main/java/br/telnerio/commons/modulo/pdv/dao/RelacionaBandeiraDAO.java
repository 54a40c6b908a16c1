/*
 * Builds the USelect for a combo of brands linked to a card administrator, optionally narrowed by
 * card type, and returns it without running it.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.RelacionaBandeiraCommonDAO;
import br.telnerio.commons.domain.pojo.enuns.TipoCartaoManual;

import unnamed.XorStringDecoderB;

public class RelacionaBandeiraDAO extends RelacionaBandeiraCommonDAO {

    /**
     * Bandeiras da administradora para combo; com tipo de cartão informado, só as que aceitam esse tipo.
     */
    public USelect getSelectComboPorAdministradora(Long idAdministradora, TipoCartaoManual tipoCartao) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), ""));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idAdministradora));
        // A null type or CREDITO_DEBITO applies no type filter. Any other type T keeps rows whose
        // type is T or CREDITO_DEBITO, because a brand that accepts both also serves T.
        if (tipoCartao != null && tipoCartao != TipoCartaoManual.CREDITO_DEBITO) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, new Integer[] {tipoCartao.getId(), TipoCartaoManual.CREDITO_DEBITO.getId()}));
        }
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return select;
    }
}
