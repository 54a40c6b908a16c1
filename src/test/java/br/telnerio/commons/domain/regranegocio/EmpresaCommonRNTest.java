/*
 * Checks that incluirEmpresaFilial, when no company is registered yet, creates one with code 1.
 * The overridden incluir captures the company and throws, so the call stops right after the
 * company is built. The test then reads the code from the captured company.
 */
package br.telnerio.commons.domain.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Empresa;
import br.telnerio.commons.domain.pojo.Filial;

import org.junit.jupiter.api.Test;

/**
 * The licence screens (InstalarLicencaView, InserirChave) and the database update (SGBDManager) create the first
 * company when none exists; EmpresaView asks for its code (required field).
 */
class EmpresaCommonRNTest {

    @Test
    void primeiraEmpresaTemCodigo() {
        Empresa[] incluida = new Empresa[1];
        EmpresaCommonRN rn = new EmpresaCommonRN() {
            @Override
            public boolean isPossuiEmpresaCadastrada() {
                // Returning false takes the path that builds the first company.
                return false;
            }

            @Override
            public Long incluir(Empresa empresa, Sessao sessao) {
                incluida[0] = empresa;
                throw new IllegalStateException(); // stops before the native update of the branches
            }
        };
        Sessao sessao = new Sessao(1L, 1L) {
            @Override
            public Filial getFilial() {
                return new Filial();
            }
        };
        assertThrows(IllegalStateException.class, () -> rn.incluirEmpresaFilial(sessao));
        // The captured company must carry code 1, even though the insert itself threw.
        assertEquals(Long.valueOf(1L), incluida[0].getCodigo());
    }
}
