/*
 * Checks that ImagemPDVRN.gravar includes an image even when it already has an id, and gives it
 * the session's branch. getDao is overridden to return a DAO whose incluir only records the object
 * and returns 20.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.ImagemPDV;
import br.telnerio.commons.modulo.pdv.dao.ImagemPDVDAO;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ImagemPDVRNTest {

    /** ImagemPDVTransacao lista as imagens da filial, exclui todas e grava a lista de novo: cada uma e incluida na filial da sessao. */
    @Test
    void imagemListadaEhIncluidaDeNovoNaFilialDaSessao() throws Exception {
        List<ImagemPDV> incluidas = new ArrayList<>();
        ImagemPDVDAO dao = new ImagemPDVDAO() {
            @Override
            public Long incluir(Sessao sessao, ImagemPDV objeto) {
                incluidas.add(objeto);
                return 20L;
            }
        };
        ImagemPDV imagem = new ImagemPDV();
        // The preset id 5 shows that an existing id does not turn the save into an update.
        imagem.setId(5L);
        new ImagemPDVRN() {
            @Override
            protected ImagemPDVDAO getDao() {
                return dao;
            }
        }.gravar(imagem, new Sessao(1L, 2L));
        // Exactly one inclusion, and of the same instance passed to gravar.
        assertEquals(List.of(imagem), incluidas);
        assertEquals(Long.valueOf(2L), imagem.getIdFilial());
    }
}
