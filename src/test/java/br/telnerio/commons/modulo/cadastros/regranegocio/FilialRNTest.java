/*
 * Exercises two FilialRN lookups with data access stubbed out. getImagem picks the image for a
 * TipoCampoImagemParametroFilial from the branch's NFE or CTE parameters. carregaDadosGS1 fills a
 * branch's GS1 fields from its head office. Anonymous subclasses replace buscarPorId, buscaMatriz
 * and getDao, so each case runs on in-memory Filial objects.
 */
package br.telnerio.commons.modulo.cadastros.regranegocio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.domain.dao.FilialCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.IndicadorFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoCampoImagemParametroFilial;

class FilialRNTest {

    /** CCeCTe asks for the DACTE image and NfeManagerRN for the DANFE one: each gets the image kept in its own branch parameters. */
    @Test
    void imagemDoTipoPedido() {
        // Three distinct one-byte arrays let each assertion tell which source came back; returning
        // the logo (1) for either type would fail.
        Filial filial = new Filial();
        filial.setLogoFilial(new byte[] {1});
        filial.getParametroNFE().setImagemNfe(new byte[] {2});
        filial.getParametroCTE().setImagemDacte(new byte[] {3});
        // Every id resolves to the same branch, so the id passed to getImagem plays no part in the
        // result.
        FilialRN rn = new FilialRN() {
            @Override
            public Filial buscarPorId(Long id) {
                return filial;
            }
        };
        assertArrayEquals(new byte[] {2}, rn.getImagem(1L, TipoCampoImagemParametroFilial.IMAGEM_NFE));
        assertArrayEquals(new byte[] {3}, rn.getImagem(1L, TipoCampoImagemParametroFilial.IMAGEM_DACTE));
    }

    /** FilialCommonRN.gravar keeps a branch's GS1 data on its head office and clears it on the branch: ProdutoCommonRN.validarCodigoEAN and FilialTransacao load it from there. */
    @Test
    void dadosGS1DaFilialVemDaMatriz() {
        Filial gravada = new Filial();
        // The stored branch record has an empty prefix, so the asserted "789" can only come from
        // matriz.
        gravada.setPrefixoGS1("");
        Filial matriz = new Filial();
        matriz.setPrefixoGS1("789");
        // The sequence is set on the head office but not asserted; only the prefix and the
        // generate flag are checked.
        matriz.setSequenciaGS1("1");
        matriz.setGeraGS1(true);
        FilialRN rn = new FilialRN() {
            @Override
            public Filial buscaMatriz(Filial filial) {
                return matriz;
            }

            @Override
            public FilialCommonDAO getDao() {
                return new FilialCommonDAO() {
                    @Override
                    public Filial buscarPorId(Long id) {
                        return gravada;
                    }
                };
            }
        };
        Filial filial = new Filial();
        filial.setId(2L);
        // Marking the entity as FILIAL, not head office, is the case that has to take its GS1 data
        // from buscaMatriz.
        filial.setIndicadorFilial(IndicadorFilial.FILIAL);
        rn.carregaDadosGS1(filial);
        assertEquals("789", filial.getPrefixoGS1());
        assertEquals(Boolean.TRUE, filial.getGeraGS1());
    }
}
