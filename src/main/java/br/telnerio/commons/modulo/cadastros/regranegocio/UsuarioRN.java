package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.UsuarioCommonRN;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;

public class UsuarioRN extends UsuarioCommonRN {

    public static UsuarioRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(UsuarioRN.class);
    }

    public Usuario buscarPorCartaoMagnetico(String cartaoMagnetico) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cartaoMagnetico));
    }

    public Usuario buscarPorDispositivo(String dispositivo) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, dispositivo));
    }

    public static final Long ID_USUARIO_DEFAULT = 1L;

    public Usuario getUsuarioDefault() {
        return buscarPorId(ID_USUARIO_DEFAULT);
    }

    /**
     * Usuario vendedor (ligado a uma entidade) que nao e administrador ve na grade so os documentos em que e o vendedor.
     */
    public void adicionarFiltroVendedorFaturamento(Sessao sessao, GridControler<?> gridControler, String colunaVendedor) {
        Usuario usuario = sessao == null ? null : sessao.getUsuario();
        if (usuario == null || usuario.isAdministrador() || Util.longNullOuZero(usuario.getIdEntidade())) {
            return;
        }
        gridControler.addCodicaoDefault(new Condicao(colunaVendedor, Operador.IGUAL, usuario.getIdEntidade()));
    }
}
