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

    public Permissoes(Map<Integer, TipoPermissao> permissoes) {
        this.permissoes = permissoes == null ? Collections.emptyMap() : new HashMap<>(permissoes);
    }

    public static Permissoes getPermissoesUsuario(Sessao sessao) {
        Usuario usuario = sessao == null ? null : sessao.getUsuario();
        if (usuario == null) {
            return new Permissoes(null);
        }
        return new Permissoes(PermissaoCommonRN.getInstance().buscarPermissoes(usuario.getIdPerfil()));
    }

    /** Permissão do programa; sem registro, o acesso é negado. */
    public TipoPermissao getPermissao(int idPrograma) {
        return permissoes.getOrDefault(idPrograma, TipoPermissao.ACESSO_NEGADO);
    }
}
