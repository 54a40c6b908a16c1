package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.GrupoOpcional;
import br.telnerio.commons.domain.regranegocio.GrupoOpcionalCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class GrupoOpcionalRN extends GrupoOpcionalCommonRN {

    public List<GrupoOpcional> buscarPorIdGrupo(Long idGrupo) {
        return getDao().buscarLista(new Ordem(AbstractDAO.CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGrupo));
    }

    public static GrupoOpcionalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GrupoOpcionalRN.class);
    }
}
