/*
 * Identifies a working session by user id and branch id. It loads the matching Usuario and Filial
 * on demand through the business-rule singletons and caches them. The cached objects are
 * transient, so a deserialized session reloads them on first use, and changing an id through its
 * setter drops the cached object. The createSessao factories copy ids from the current session
 * held by Contexto.
 */
package br.telnerio.commons.core.sistema;

import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.UsuarioCommonRN;

import java.io.Serializable;

/**
 * Sessão de trabalho: o usuário e a filial em que as operações são feitas.
 */
public class Sessao implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long idUsuario;
    private Long idFilial;
    private String nomeUsuario;
    /**
     * Not serialized; the getters rebuild these from the ids.
     */
    private transient Filial filial;
    private transient Usuario usuario;

    public Sessao() {
    }

    public Sessao(Long idUsuario, Long idFilial) {
        this.idUsuario = idUsuario;
        this.idFilial = idFilial;
    }

    public static Sessao createSessao() {
        Sessao atual = Contexto.getInstance().getSessao();
        if (atual != null) {
            // Copies only the ids, not cached objects or the name, so the new session loads its
            // own.
            return new Sessao(atual.getIdUsuario(), atual.getIdFilial());
        }
        return new Sessao();
    }

    public static Sessao createSessao(Long idFilial) {
        Sessao atual = Contexto.getInstance().getSessao();
        return new Sessao(atual != null ? atual.getIdUsuario() : null, idFilial);
    }

    public static Sessao createSessao(Long idUsuario, Long idFilial) {
        return new Sessao(idUsuario, idFilial);
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long idUsuario) {
        this.idUsuario = idUsuario;
        this.usuario = null;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
        this.filial = null;
    }

    public boolean isContemFilial() {
        return idFilial != null && idFilial > 0;
    }

    public Filial getFilial() {
        // Loads when nothing is cached or the cached branch id differs. It never queries without a
        // branch id above zero.
        if ((filial == null || !idFilial.equals(filial.getId())) && isContemFilial()) {
            filial = FilialCommonRN.getInstance().buscarPorId(idFilial);
        }
        return filial;
    }

    public Usuario getUsuario() {
        // Same lazy pattern for the user; a null id never queries.
        if ((usuario == null || !idUsuario.equals(usuario.getId())) && idUsuario != null) {
            usuario = UsuarioCommonRN.getInstance().buscarPorId(idUsuario);
        }
        return usuario;
    }

    /** O usuário já carregado no contexto: quem lê pela sessão e quem lê pelo contexto usam o mesmo. */
    public void setUsuario(Usuario usuario) {
        // The given user is kept only when its id matches idUsuario; otherwise the call is ignored
        // without error.
        if (usuario != null && idUsuario != null && idUsuario.equals(usuario.getId())) {
            this.usuario = usuario;
        }
    }

    public String getCodigoFilial() {
        Filial f = getFilial();
        return f == null ? null : f.getCodigo();
    }

    public String getNomeUsuario() {
        // An explicit name wins. Otherwise the loaded user's name is used, which may trigger a
        // load, and that fallback is not stored.
        if (nomeUsuario == null && getUsuario() != null) {
            return getUsuario().getNome();
        }
        return nomeUsuario;
    }

    public void setNomeUsuario(String nomeUsuario) {
        this.nomeUsuario = nomeUsuario;
    }

    /** Chave que identifica a sessão pela filial e pelo usuário. */
    public String getChave() {
        // Null ids print as "null": branch 3 and user 7 give "3-7", and a session with neither
        // gives "null-null".
        return idFilial + "-" + idUsuario;
    }
}
