/*
 * Decides whether a user may run one action of one program. Administrators always may. Otherwise
 * the profile's stored row is used, and when there is none, the action's default for that window
 * is used. buscarPorIdPerfilIdProgramaIdAcao supplies the stored row, and a null profile id sends
 * the check straight to the defaults.
 */
package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.PermissaoAcao;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissaoAcao;
import br.telnerio.commons.domain.regranegocio.PermissaoAcaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;

public class PermissaoAcaoRN extends PermissaoAcaoCommonRN {

    public static PermissaoAcaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PermissaoAcaoRN.class);
    }

    public boolean possuiPermissao(Usuario usuario, int valor, String codigo) {
        // usuario must not be null; it is dereferenced here before any check.
        if (usuario.isAdministrador()) {
            // o administrador tem todas as ações, como em Janela.verificarPermissoesAcoes e Permissoes.getPermissao
            return true;
        }
        PermissaoAcao permissao = buscarPorIdPerfilIdProgramaIdAcao(usuario.getIdPerfil(), valor, codigo);
        if (permissao == null) {
            // sem a linha do perfil vale a permissão padrão da ação, como em Janela.verificarPermissoesAcoes
            for (PermissaoAcao padrao : getPermissaoAcaoDefaultPorJanela(Contexto.getInstance().getSessao(), valor)) {
                if (padrao.getIdAcao().equals(codigo)) {
                    permissao = padrao;
                }
            }
        }
        // Only an explicit denial blocks the action. When neither a profile row nor a default
        // exists, the action is allowed.
        return permissao == null || permissao.getPermissao() != TipoPermissaoAcao.ACESSO_NEGADO;
    }

    public PermissaoAcao buscarPorIdPerfilIdProgramaIdAcao(Long id, int valor, String codigo) {
        // A null profile id returns null without querying. All three conditions must match.
        return id == null ? null : getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
    }
}
