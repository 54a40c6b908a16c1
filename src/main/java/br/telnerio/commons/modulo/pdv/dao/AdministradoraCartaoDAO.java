/*
 * Data access for card administrators on top of the common DAO, with lookups by name and by
 * network and the select that feeds the selection combo.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.AdministradoraCartaoCommonDAO;
import br.telnerio.commons.domain.pojo.enuns.TipoCartaoManual;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;

import unnamed.XorStringDecoderB;

public class AdministradoraCartaoDAO extends AdministradoraCartaoCommonDAO {

    public AdministradoraCartao buscarPorNome(String nome) {
        // The name is trimmed and upper-cased, so a caller's case and spacing do not matter when
        // stored names are upper case; a null name throws NullPointerException.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nome.trim().toUpperCase()));
    }

    public AdministradoraCartao buscarPorRede(String rede) {
        // The network is only trimmed, not upper-cased, so its case is passed as given; a null
        // network throws NullPointerException.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, rede.trim()));
    }

    /**
     * Administradoras ativas para combo: carteiras digitais, ou as que aceitam o tipo de cartão informado.
     */
    public USelect getSelectCombo(boolean carteiraDigital, TipoCartaoManual tipoCartao) {
        USelect select = new USelect(getTabela());
        // The first column has an empty name and alias.
        select.add(new ColunaSQL("", ""));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        // The digital-wallet flag becomes 1 or 0, so wallets and card administrators never appear
        // in the same combo.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, carteiraDigital ? 1 : 0));
        if (tipoCartao != null) {
            // Administrators registered for both credit and debit stay listed whichever single
            // type is asked for; with a null type no card-type filter is applied.
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, new Integer[] {tipoCartao.getId(), TipoCartaoManual.CREDITO_DEBITO.getId()}));
        }
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return select;
    }
}
