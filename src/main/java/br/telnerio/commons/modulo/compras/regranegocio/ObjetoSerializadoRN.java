package br.telnerio.commons.modulo.compras.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.enuns.TipoObjetoSerializado;
import br.telnerio.commons.domain.regranegocio.ObjetoSerializadoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;

public class ObjetoSerializadoRN extends ObjetoSerializadoCommonRN {

    public static ObjetoSerializadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ObjetoSerializadoRN.class);
    }
}
