/*
 * Checks that FichaTecnicaOperacaoRN.buscarOperacaoPrincipalProdutoPai picks the operation of a
 * sheet whose produced product is the parent itself. The stub DAO serves a two-operation sheet in
 * which position alone would point to the wrong one.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import static org.junit.jupiter.api.Assertions.assertSame;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.FichaTecnicaOperacao;
import br.telnerio.commons.modulo.producao.dao.FichaTecnicaOperacaoDAO;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class FichaTecnicaOperacaoRNPrincipalTest {

    /** ProducaoOrdemView (quantidade e embalagem da ordem) le a operacao que produz o proprio produto pai, nao a primeira da ficha. */
    @Test
    void principalEaQueProduzOProdutoPai() {
        // The intermediate operation comes first (sequence 1) and produces product 9, so selecting
        // by order would return it.
        FichaTecnicaOperacao intermediaria = operacao(1, 9L);
        FichaTecnicaOperacao principal = operacao(2, 5L);
        List<FichaTecnicaOperacao> ficha = Arrays.asList(intermediaria, principal);
        // buscarPor always returns the first operation, so a result taken from it would be the
        // intermediate one. buscarLista returns the whole sheet for scanning.
        FichaTecnicaOperacaoRN rn = new FichaTecnicaOperacaoRN(new FichaTecnicaOperacaoDAO() {
            @Override
            public List<FichaTecnicaOperacao> buscarLista(Condicao... condicoes) {
                return ficha;
            }

            @Override
            public FichaTecnicaOperacao buscarPor(Condicao... condicoes) {
                return ficha.get(0);
            }
        });
        // assertSame demands the very list object whose produced product equals the queried parent
        // 5.
        assertSame(principal, rn.buscarOperacaoPrincipalProdutoPai(5L));
    }

    /**
     * Every operation belongs to parent 5; only the sequence and the produced product vary.
     */
    private static FichaTecnicaOperacao operacao(int sequencia, Long idProdutoProduzido) {
        FichaTecnicaOperacao operacao = new FichaTecnicaOperacao();
        operacao.setIdProdutoPai(5L);
        operacao.setSequencia(sequencia);
        operacao.setIdProdutoProduzido(idProdutoProduzido);
        return operacao;
    }
}
