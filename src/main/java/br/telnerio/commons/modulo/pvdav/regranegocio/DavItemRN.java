package br.telnerio.commons.modulo.pvdav.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.DavItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

public class DavItemRN extends DavItemCommonRN {

    public static DavItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DavItemRN.class);
    }

    public List<DavItem> buscarListaPorIdDavProduto(Long id, Long id2) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id2));
    }

    public List<DavItem> buscarTintasVendidasPorClientePeriodo(Long id, LocalDate data, LocalDate data2) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data2));
    }
}
