/*
 * Resolves a user's access level to a program by program id. getPermissoesUsuario builds an
 * instance from the session's user, copying the profile's permissions unless the user is an
 * administrator, who gets access to everything.
 */
package br.telnerio.commons.core.sistema;

import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissao;
import br.telnerio.commons.domain.regranegocio.PermissaoCommonRN;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Permissões de acesso aos programas do perfil do usuário da sessão.
 */
public class Permissoes {

    private final Map<Integer, TipoPermissao> permissoes;
    private boolean administrador;

    public Permissoes(Map<Integer, TipoPermissao> permissoes) {
        // A null map becomes an empty immutable map. Otherwise the entries are copied, so later
        // changes to the caller's map are not seen.
        this.permissoes = permissoes == null ? Collections.emptyMap() : new HashMap<>(permissoes);
    }

    public static Permissoes getPermissoesUsuario(Sessao sessao) {
        Usuario usuario = sessao == null ? null : sessao.getUsuario();
        if (usuario == null) {
            return new Permissoes(null);
        }
        // For an administrator no permissions are fetched, because the flag alone decides. With no
        // session or no user, the result denies every program.
        Permissoes permissoes = new Permissoes(usuario.isAdministrador() ? null : PermissaoCommonRN.getInstance().buscarPermissoes(usuario.getIdPerfil()));
        permissoes.administrador = usuario.isAdministrador();
        return permissoes;
    }

    /** Permissão do programa; o administrador acessa todos (como em Launcher.iniciaVerificacaoPendencias), os demais sem registro têm o acesso negado. */
    public TipoPermissao getPermissao(int idPrograma) {
        return administrador ? TipoPermissao.ACESSO_LIBERADO : permissoes.getOrDefault(idPrograma, TipoPermissao.ACESSO_NEGADO);
    }
}
