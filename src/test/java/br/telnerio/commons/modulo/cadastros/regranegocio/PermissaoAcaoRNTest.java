/*
 * Drives PermissaoAcaoRN.possuiPermissao and the default lists with anonymous subclasses that
 * replace the per-profile lookup, the DAO or the default list. The cases cover a liberated versus
 * a denied profile row, a user with no profile, and an administrator, with no database involved.
 */
package br.telnerio.commons.modulo.cadastros.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.dao.PermissaoAcaoCommonDAO;
import br.telnerio.commons.domain.pojo.PermissaoAcao;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissaoAcao;

/**
 * Action permissions: the defaults that first-commit PermissaoAcaoCommonRN builds read back their permission (as Janela
 * reads it), and a user's permission is the one saved for the user's profile, denied rows included.
 */
class PermissaoAcaoRNTest {

    @Test
    void permissaoPadraoLidaComoNegada() {
        // Program 1 is arbitrary; each default action built for production orders must read back
        // as ACESSO_NEGADO.
        for (PermissaoAcao acao : new PermissaoAcaoRN().getPermissoesOrdemProducao(1)) {
            assertEquals(TipoPermissaoAcao.ACESSO_NEGADO, acao.getPermissao());
        }
    }

    @Test
    void possuiPermissaoPelaLinhaDoPerfil() {
        PermissaoAcaoRN rn = new PermissaoAcaoRN() {
            @Override
            public PermissaoAcao buscarPorIdPerfilIdProgramaIdAcao(Long id, int valor, String codigo) {
                // The stub answers only for profile 7: program 126 is liberated, any other program
                // is denied, and any other profile gets null.
                return id == 7L ? new PermissaoAcao(valor, codigo, "", valor == 126 ? TipoPermissaoAcao.ACESSO_LIBERADO
                        : TipoPermissaoAcao.ACESSO_NEGADO) : null;
            }
        };
        Usuario usuario = new Usuario();
        // User id 3 differs from profile id 7, so passing shows the lookup is keyed by the
        // profile, not by the user.
        usuario.setId(3L);
        usuario.setIdPerfil(7L);
        assertTrue(rn.possuiPermissao(usuario, 126, ""));
        // Program 104 gets an explicit denied row, so false here comes from that row and not from
        // a missing one.
        assertFalse(rn.possuiPermissao(usuario, 104, ""));
    }

    /** Usuario sem perfil (PermissaoAcaoCommonRN e Janela o admitem): vale a permissao padrao, sem consulta por perfil nulo. */
    @Test
    void usuarioSemPerfilFicaComAPermissaoPadrao() {
        // The DAO throws if any condition has a null first operand, which fails the test if
        // possuiPermissao queries with the null profile id; otherwise null means no saved row.
        PermissaoAcaoCommonDAO dao = new PermissaoAcaoCommonDAO() {
            @Override
            public PermissaoAcao buscarPor(Condicao... condicoes) {
                for (Condicao condicao : condicoes) {
                    if (condicao.getOperando1() == null) {
                        throw new IllegalStateException("operando nulo na condicao");
                    }
                }
                return null;
            }
        };
        PermissaoAcaoRN rn = new PermissaoAcaoRN() {
            @Override
            protected PermissaoAcaoCommonDAO getDao() {
                return dao;
            }

            // The default list denies action "x" on the asked program, so the expected false can
            // only come from this default.
            @Override
            public List<PermissaoAcao> getPermissaoAcaoDefaultPorJanela(Sessao sessao, int idPrograma) {
                List<PermissaoAcao> padrao = new ArrayList<>();
                padrao.add(new PermissaoAcao(idPrograma, "x", "", TipoPermissaoAcao.ACESSO_NEGADO));
                return padrao;
            }
        };
        assertFalse(rn.possuiPermissao(new Usuario(), 104, "x"));
    }

    /** O administrador tem a acao mesmo negada no perfil (Janela 555 nao lhe tira acao alguma). */
    @Test
    void administradorPossuiTodasAsAcoes() {
        PermissaoAcaoRN rn = new PermissaoAcaoRN() {
            @Override
            public PermissaoAcao buscarPorIdPerfilIdProgramaIdAcao(Long id, int valor, String codigo) {
                // Every profile lookup returns a denied row, so true can only come from the
                // administrator flag overriding it.
                return new PermissaoAcao(valor, codigo, "", TipoPermissaoAcao.ACESSO_NEGADO);
            }
        };
        Usuario usuario = new Usuario();
        usuario.setIdPerfil(7L);
        usuario.setAdministrador(true);
        assertTrue(rn.possuiPermissao(usuario, 126, ""));
    }
}
