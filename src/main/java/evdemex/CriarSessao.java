/*
 * Builds a Sessao from a user code and a branch code, either given directly or taken from an
 * Operacao. It looks up both records and throws UnicoMensagemUsuarioException if either is not
 * found. Only then does it create the session from their ids.
 */
package evdemex;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.UsuarioCommonRN;

import unnamed.XorStringDecoderB;

public class CriarSessao {

    private CriarSessao() {
    }

    /**
     * Método responsável por criar a Sessão
     *
     * @param operacao - Operação com objeto usuário e filial.
     * @return Sessao - Sessão criada.
     */

    public static Sessao get(Operacao operacao) throws UnicoMensagemUsuarioException {
        // Delegates with the operation's user and branch codes, so the same lookups and errors
        // apply.
        return get(operacao.getUsuario(), operacao.getFilial());
    }

    /**
     * Método responsável por criar a Sessão
     *
     * @return Sessao - Sessão criada.
     */

    public static Sessao get(String usuarioCodigo, String filialCodigo) throws UnicoMensagemUsuarioException {
        // The branch is looked up before the user, so when both codes are invalid the error
        // reports the branch.
        Filial filial = FilialCommonRN.getInstance().buscarPorCodigo(filialCodigo);
        if (filial == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + filialCodigo);
        }

        Usuario usuario = UsuarioCommonRN.getInstance().buscarPorCodigo(usuarioCodigo);
        if (usuario == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + usuarioCodigo);
        }

        // The session is built from the database ids of the records found, not from the codes
        // passed in.
        return Sessao.createSessao(usuario.getId(), filial.getId());
    }

}
