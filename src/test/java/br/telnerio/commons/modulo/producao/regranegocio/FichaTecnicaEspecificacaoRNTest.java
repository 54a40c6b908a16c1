/*
 * Checks that FichaTecnicaEspecificacaoRN.gravarLista sends an already-stored specification, one
 * with an id, to the DAO's incluir and not to alterar. The stub DAO captures what incluir
 * receives.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaEspecificacao;
import br.telnerio.commons.modulo.producao.dao.FichaTecnicaEspecificacaoDAO;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class FichaTecnicaEspecificacaoRNTest {

    /** FichaTecnicaProdutoRN.gravaFichaTecnicaProduto exclui as especificacoes do produto e grava a lista da tela: a ja gravada (com id) e incluida de novo. */
    @Test
    void especificacaoCarregadaEhIncluidaDeNovo() throws Exception {
        List<FichaTecnicaEspecificacao> incluidas = new ArrayList<>();
        // incluir records its argument and returns a fixed id. alterar does nothing, so routing
        // the object there would leave the list empty and fail the assertion.
        FichaTecnicaEspecificacaoRN rn = new FichaTecnicaEspecificacaoRN(new FichaTecnicaEspecificacaoDAO() {
            @Override
            public Long incluir(Sessao sessao, FichaTecnicaEspecificacao objeto) {
                incluidas.add(objeto);
                return 20L;
            }

            @Override
            public void alterar(Sessao sessao, FichaTecnicaEspecificacao objeto) {
            }
        });
        FichaTecnicaEspecificacao especificacao = new FichaTecnicaEspecificacao();
        // The id 5 marks the object as already stored; the test still requires it to be inserted.
        especificacao.setId(5L);
        rn.gravarLista(new Sessao(1L, 2L), List.of(especificacao));
        // List equality requires exactly one recorded element, equal to the specification that was
        // passed in.
        assertEquals(List.of(especificacao), incluidas);
    }
}
