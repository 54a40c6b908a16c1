package br.telnerio.commons.modulo.cadastros.regranegocio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.TipoCampoImagemParametroFilial;

class FilialRNTest {

    /** CCeCTe asks for the DACTE image and NfeManagerRN for the DANFE one: each gets the image kept in its own branch parameters. */
    @Test
    void imagemDoTipoPedido() {
        Filial filial = new Filial();
        filial.setLogoFilial(new byte[] {1});
        filial.getParametroNFE().setImagemNfe(new byte[] {2});
        filial.getParametroCTE().setImagemDacte(new byte[] {3});
        FilialRN rn = new FilialRN() {
            @Override
            public Filial buscarPorId(Long id) {
                return filial;
            }
        };
        assertArrayEquals(new byte[] {2}, rn.getImagem(1L, TipoCampoImagemParametroFilial.IMAGEM_NFE));
        assertArrayEquals(new byte[] {3}, rn.getImagem(1L, TipoCampoImagemParametroFilial.IMAGEM_DACTE));
    }
}
