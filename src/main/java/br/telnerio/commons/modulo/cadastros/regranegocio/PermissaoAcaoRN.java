package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.PermissaoAcao;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.regranegocio.PermissaoAcaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;

public class PermissaoAcaoRN extends PermissaoAcaoCommonRN {

    public static PermissaoAcaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PermissaoAcaoRN.class);
    }

    public boolean possuiPermissao(Usuario usuario, int valor, String codigo) {
        return getDao().getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, usuario.getId()), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo)) > 0;
    }

    public PermissaoAcao buscarPorIdPerfilIdProgramaIdAcao(Long id, int valor, String codigo) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
    }
}
