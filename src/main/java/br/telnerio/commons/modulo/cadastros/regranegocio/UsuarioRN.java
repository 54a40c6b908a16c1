/*
 * Business rules for users: lookups by card and by mobile device session, a default user for
 * processes that run without a login, a seller filter for billing grids, and password reset.
 * alterarSenha generates a numeric password, stores only its BCrypt hash through atualizaSenha,
 * and returns the plain text on the user object.
 */
package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.SessaoUnimobile;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.SessaoUnimobileRN;
import br.telnerio.commons.domain.regranegocio.UsuarioCommonRN;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.util.BCrypt;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import java.security.SecureRandom;

public class UsuarioRN extends UsuarioCommonRN {

    public static UsuarioRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(UsuarioRN.class);
    }

    public Usuario buscarPorCartaoMagnetico(String cartaoMagnetico) {
        // Returns the single user matching the card value, or whatever the DAO returns when none
        // matches.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cartaoMagnetico));
    }

    public Usuario buscarPorDispositivo(String dispositivo) {
        // Two lookups: the mobile session by device code, then the user it points to. An unknown
        // device gives null.
        SessaoUnimobile sessaoUnimobile = SessaoUnimobileRN.getInstance().buscarPorCdDispositivo(dispositivo);
        return sessaoUnimobile == null ? null : buscarPorId(sessaoUnimobile.getIdUsuario());
    }

    /**
     * getUsuarioDefault and buscaUsuarioAleatoriamente both start from this id.
     */
    public static final Long ID_USUARIO_DEFAULT = 1L;

    public Usuario getUsuarioDefault() {
        return buscarPorId(ID_USUARIO_DEFAULT);
    }

    /**
     * Usuario vendedor (ligado a uma entidade) que nao e administrador ve na grade so os documentos em que e o vendedor.
     */
    public void adicionarFiltroVendedorFaturamento(Sessao sessao, GridControler<?> gridControler, String colunaVendedor) {
        Usuario usuario = sessao == null ? null : sessao.getUsuario();
        // Without a user, for an administrator, or when the entity id is null or zero, no filter
        // is added and the grid shows all rows.
        if (usuario == null || usuario.isAdministrador() || Util.longNullOuZero(usuario.getIdEntidade())) {
            return;
        }
        // The condition is registered on the grid, so every later load keeps it. colunaVendedor is
        // the caller's column name, used as given.
        gridControler.addCodicaoDefault(new Condicao(colunaVendedor, Operador.IGUAL, usuario.getIdEntidade()));
    }

    /**
     * Um usuario qualquer da base (o de menor id), usado pelos processos automaticos (atualizador da base, servidor
     * do terminal de consulta) que precisam de um usuario no contexto sem login.
     */
    public Usuario buscaUsuarioAleatoriamente() {
        Usuario usuario = getUsuarioDefault();
        if (usuario == null) {
            // Used only when user 1 is missing. It reads one row, ordered by id, with an
            // always-true condition, and returns null only when the table is empty.
            usuario = getDao().buscarPor(1, new Ordem(AbstractDAO.CAMPO_ID), new Condicao(true));
        }
        return usuario;
    }

    /**
     * Six digits from 0 to 9 give 1,000,000 possible passwords.
     */
    private static final int TAMANHO_SENHA_GERADA = 6;
    /**
     * SecureRandom draws the digits, not java.util.Random. One instance is shared by all calls.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Redefine a senha do usuario para uma senha numerica aleatoria: grava o hash BCrypt e devolve o usuario com a
     * senha em texto em {@link Usuario#getSenhaDescriptografada()} para ser informada a ele.
     */
    public Usuario alterarSenha(Long idUsuario, Sessao sessao) throws UnicoMensagemUsuarioException {
        // A null id and an unknown id both raise the same user message, and the password is left
        // unchanged.
        Usuario usuario = idUsuario == null ? null : buscarPorId(idUsuario);
        if (usuario == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        StringBuilder senha = new StringBuilder(TAMANHO_SENHA_GERADA);
        for (int i = 0; i < TAMANHO_SENHA_GERADA; i++) {
            // Digits are appended as text, so leading zeros stay, for example "048213".
            senha.append(RANDOM.nextInt(10));
        }
        // A fresh salt is made for each reset. Only the hash is passed to atualizaSenha; the plain
        // digits go only onto the returned object.
        atualizaSenha(sessao, usuario, BCrypt.hashpw(senha.toString(), BCrypt.gensalt()));
        usuario.setSenhaDescriptografada(senha.toString());
        return usuario;
    }
}
