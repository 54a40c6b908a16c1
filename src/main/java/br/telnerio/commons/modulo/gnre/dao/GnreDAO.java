/*
 * Reads the GNRE guias of a fiscal note, either all of them or the first under an ordering. Each
 * guia is filled with its additional fields before it is returned.
 */
package br.telnerio.commons.modulo.gnre.dao;

import br.telnerio.commons.domain.dao.GnreCommonDAO;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.gnre.Gnre;
import br.telnerio.commons.domain.regranegocio.GnreValorCampoAdicionalCommonRN;
import java.util.List;
import unnamed.XorStringDecoderB;

public class GnreDAO extends GnreCommonDAO {

    public List<Gnre> buscarListaPorIdNotaFiscal(Long idNotaFiscal) {
        // Reads every guia matching an equality condition on idNotaFiscal.
        List<Gnre> gnres = buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
        // This costs one extra lookup per guia. The objects are filled in place, so the list
        // returned is the one buscarLista gave.
        gnres.forEach(this::comCamposAdicionais);
        return gnres;
    }

    public Gnre buscarPorIdNotaFiscal(Long idNotaFiscal) {
        // Asks for a single row under the given ordering. If buscarPor yields null,
        // comCamposAdicionais passes the null through unchanged.
        return comCamposAdicionais(buscarPor(1, new Ordem(XorStringDecoderB.decode(""), true), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal)));
    }

    /** Com os campos adicionais da guia, como GnreCommonRN.buscarPorId: GnreCommonRN.alterar os apaga e grava os da lista. */
    private Gnre comCamposAdicionais(Gnre gnre) {
        if (gnre != null) {
            gnre.setCamposAdicionais(GnreValorCampoAdicionalCommonRN.getInstance().buscarListaPorIdGnre(gnre.getId()));
        }
        return gnre;
    }
}
