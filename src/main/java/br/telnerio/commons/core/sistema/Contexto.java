/*
 * Holds the current sessao, filial, usuario and other per-context objects. getInstance returns the
 * request's Contexto from ContextoHolder when UnicoSistema.isWeb is true and one is bound, and the
 * single static instance otherwise. Setting filial or usuario rebuilds the Sessao, taking the
 * other id from the previous sessao. The getters fall back to the sessao's values when their field
 * is null. Property caches are kept per filial id in concurrent maps.
 */
package br.telnerio.commons.core.sistema;

import br.telnerio.commons.bridge.ContextoHolder;
import br.telnerio.commons.core.licenca.DadosLicenca;
import br.telnerio.commons.core.periferico.balanca.UnicoBalanca;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissao;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Contexto da aplicação: sessão, filial e usuário correntes, propriedades e permissões. Na web cada requisição
 * tem o seu (ContextoHolder); no desktop há um só.
 */
public class Contexto {

    /**
     * Used on desktop, and also on web whenever no contexto is bound to the current request.
     */
    private static final Contexto INSTANCE = new Contexto();

    private Sessao sessao;
    private Filial filial;
    private Usuario usuario;
    private UnicoProperties properties;
    private Permissoes permissoes;
    private UnicoBalanca balanca;
    private DadosLicenca dadosLicenca;
    private Sistema_2 sistema;
    private Boolean possuiExtensaoUnaccent;
    private final Map<Long, Map<Integer, Object>> propriedadeValor = new ConcurrentHashMap<>();
    private final Map<Long, Map<Integer, Propriedade>> propriedades = new ConcurrentHashMap<>();

    public static Contexto getInstance() {
        if (UnicoSistema.isWeb()) {
            Contexto contexto = ContextoHolder.getContexto();
            if (contexto != null) {
                return contexto;
            }
        }
        return INSTANCE;
    }

    public Sessao getSessao() {
        return sessao;
    }

    /**
     * The current usuario field is written into any sessao set here, replacing the usuario it
     * carried, even with null.
     */
    public void setSessao(Sessao sessao) {
        this.sessao = sessao;
        if (sessao != null) {
            sessao.setUsuario(usuario);
        }
    }

    public Filial getFilial() {
        if (filial == null && sessao != null) {
            return sessao.getFilial();
        }
        return filial;
    }

    /**
     * Example: with a sessao for usuario 7 and filial 1, setFilial(filial 2) builds
     * createSessao(7, 2), and setSessao then attaches the current usuario. A null filial clears
     * the field but keeps the old sessao, so getFilial returns that sessao's filial.
     */
    public void setFilial(Filial filial) {
        this.filial = filial;
        if (filial != null) {
            setSessao(Sessao.createSessao(sessao != null ? sessao.getIdUsuario() : null, filial.getId()));
        }
    }

    public Usuario getUsuario() {
        if (usuario == null && sessao != null) {
            return sessao.getUsuario();
        }
        return usuario;
    }

    /**
     * usuario is assigned before setSessao runs, so the rebuilt sessao receives this usuario;
     * reversing the order would attach the previous one.
     */
    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
        if (usuario != null) {
            setSessao(Sessao.createSessao(usuario.getId(), sessao != null ? sessao.getIdFilial() : null));
        }
    }

    public UnicoProperties getProperties() {
        return properties;
    }

    public void setProperties(UnicoProperties properties) {
        this.properties = properties;
    }

    public void setPermissoes(Permissoes permissoes) {
        this.permissoes = permissoes;
    }

    /**
     * Until Permissoes is set, every program resolves to ACESSO_NEGADO.
     */
    public TipoPermissao getPermissao(int idPrograma) {
        if (permissoes == null) {
            return TipoPermissao.ACESSO_NEGADO;
        }
        return permissoes.getPermissao(idPrograma);
    }

    public UnicoBalanca getBalanca() {
        return balanca;
    }

    public void setBalanca(UnicoBalanca balanca) {
        this.balanca = balanca;
    }

    public DadosLicenca getDadosLicenca() {
        return dadosLicenca;
    }

    public void setDadosLicenca(DadosLicenca dadosLicenca) {
        this.dadosLicenca = dadosLicenca;
    }

    public Sistema_2 getSistema() {
        return sistema;
    }

    public void setSistema(Sistema_2 sistema) {
        this.sistema = sistema;
    }

    /**
     * Creates one map per filial id on first request; ConcurrentHashMap.computeIfAbsent makes
     * concurrent first calls share that map. A null idFilial throws NullPointerException, because
     * the map rejects null keys.
     */
    public Map<Integer, Object> getPropriedadeValor(Long idFilial) {
        return propriedadeValor.computeIfAbsent(idFilial, id -> new ConcurrentHashMap<>());
    }

    /**
     * Keyed by the sessao's filial id, so two sessoes of the same filial share one map; a null
     * sessao or filial id throws NullPointerException.
     */
    public Map<Integer, Propriedade> getPropriedades(Sessao sessao) {
        return propriedades.computeIfAbsent(sessao.getIdFilial(), id -> new ConcurrentHashMap<>());
    }

    /** Usuários conectados agora ao banco de dados do tenant (as conexões abertas por estações do sistema). */
    public int getTotalUsuariosConectados(String tenant) {
        Object total = br.telnerio.commons.core.sql.SqlNativo.executaQueryValor(unnamed.XorStringDecoderB.decode(""), tenant);
        // Any result that is not a Number, including null, counts as 0 users.
        return total instanceof Number ? ((Number) total).intValue() : 0;
    }

    public boolean isPossuiExtensaoUnaccent() {
        // null means the SGBD has not yet been asked; the first answer is cached in this Contexto
        // and reused afterwards.
        if (possuiExtensaoUnaccent == null) {
            possuiExtensaoUnaccent = SGBDManager.getInstance().possuiExtensaoUnaccent();
        }
        return possuiExtensaoUnaccent;
    }
}
