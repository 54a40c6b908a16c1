/*
 * Lists the ImagemPDV records of one filial.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.ImagemPDV;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ImagemPDVDAO extends AbstractDAO<ImagemPDV> {

    /** Imagens da filial mostradas no PDV, na ordem em que foram gravadas. */
    public List<ImagemPDV> buscaListaPorFilial(Long idFilial) {
        // Equality on the filial id; the CAMPO_ID ordering is what fixes the order in which the
        // images are returned.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
    }
}
