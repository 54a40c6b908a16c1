/*
 * Stubs the DAO's buscarLista to return the group only when every condition compares against
 * contact id 5, then checks that buscaGruposDeProdutosDaEntidadeContato(5, 9) returns it.
 */
package br.telnerio.commons.modulo.entidade.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.entidade.EntidadeContatoCotacaoGrupo;
import br.telnerio.commons.modulo.entidade.dao.EntidadeContatoCotacaoGrupoDAO;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The product groups saved on a supplier's contact (incluirGruposContatos stores the contact and the group only) are
 * found again when first-commit TomadaPrecoItemRN 261 builds the price quote for that supplier.
 */
class EntidadeContatoCotacaoGrupoRNTest {

    @Test
    void gruposGravadosNoContatoSaoAchadosNaCotacaoDoFornecedor() {
        EntidadeContatoCotacaoGrupo grupo = new EntidadeContatoCotacaoGrupo();
        grupo.setIdEntidadeContato(5L);
        // the stored row holds only the contact id (and the group): a condition on any other value finds nothing
        EntidadeContatoCotacaoGrupoDAO dao = new EntidadeContatoCotacaoGrupoDAO() {
            @Override
            public List<EntidadeContatoCotacaoGrupo> buscarLista(Condicao... condicoes) {
                // allMatch fails if any condition uses the supplier id 9 or another value, so the
                // lookup has to filter on the contact alone; with no conditions at all, allMatch
                // is true.
                boolean doContato = Arrays.stream(condicoes).allMatch(c -> Long.valueOf(5L).equals(c.getOperando1()));
                return doContato ? List.of(grupo) : List.of();
            }
        };
        // TomadaPrecoItemRN 261: (contact, supplier)
        assertEquals(List.of(grupo), new EntidadeContatoCotacaoGrupoRN(dao).buscaGruposDeProdutosDaEntidadeContato(5L, 9L));
    }
}
