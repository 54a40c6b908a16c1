package br.telnerio.commons.modulo.expedicao.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.vendas.CargaDocumento;
import br.telnerio.commons.domain.regranegocio.CargaDocumentoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class CargaDocumentoRN extends CargaDocumentoCommonRN {

    public static CargaDocumentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CargaDocumentoRN.class);
    }

    public boolean possuiPedido(Long idPedido) {
        return getDao().getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPedido)) > 0;
    }
}
