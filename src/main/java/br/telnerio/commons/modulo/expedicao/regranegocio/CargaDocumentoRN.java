package br.telnerio.commons.modulo.expedicao.regranegocio;

import br.telnerio.commons.domain.dao.CargaDocumentoCommonDAO;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.vendas.CargaDocumento;
import br.telnerio.commons.domain.regranegocio.CargaDocumentoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sql.SqlNativo;
import java.util.ArrayList;

public class CargaDocumentoRN extends CargaDocumentoCommonRN {

    public static CargaDocumentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CargaDocumentoRN.class);
    }

    public boolean possuiPedido(Long idPedido) {
        return getDao().getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPedido)) > 0;
    }

    public boolean verificaPedidoEmCarga(Long idPedido) {
        return SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), idPedido) != null;
    }

    /** Códigos das cargas em que os pedidos estão. */
    public List<String> buscarListaCodigoCarga(List<Long> idsPedido) {
        List<String> codigos = new ArrayList<>();
        for (Long idPedido : idsPedido) {
            SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
            sql.setLong(1, idPedido);
            for (String codigo : sql.executaQuery(linha -> linha.getString(1))) {
                if (!codigos.contains(codigo)) {
                    codigos.add(codigo);
                }
            }
        }
        return codigos;
    }

    @Override
    public CargaDocumentoCommonDAO getDao() {
        return super.getDao();
    }

    /** Ids dos pedidos incluídos na carga. */
    public List<Long> buscarListaIdPedidos(Long idCarga) {
        List<Long> ids = new ArrayList<>();
        if (idCarga == null) {
            return ids;
        }
        for (CargaDocumento documento : getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCarga))) {
            if (documento.getIdPedido() != null && !ids.contains(documento.getIdPedido())) {
                ids.add(documento.getIdPedido());
            }
        }
        return ids;
    }
}
