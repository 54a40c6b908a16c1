package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoApontamentoInsumoLote;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoApontamentoInsumoLoteDAO;

import unnamed.XorStringDecoderB;

public class ProducaoApontamentoInsumoLoteRN extends AbstractRegraNegocio<ProducaoApontamentoInsumoLote, ProducaoApontamentoInsumoLoteDAO> {

    public ProducaoApontamentoInsumoLoteRN() {
        super(new ProducaoApontamentoInsumoLoteDAO());
    }

    public ProducaoApontamentoInsumoLoteRN(ProducaoApontamentoInsumoLoteDAO dao) {
        super(dao);
    }

    public static ProducaoApontamentoInsumoLoteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoApontamentoInsumoLoteRN.class);
    }

    @Override
    public ProducaoApontamentoInsumoLoteDAO getDao() {
        return (ProducaoApontamentoInsumoLoteDAO) super.getDao();
    }

    public ProducaoApontamentoInsumoLote buscarPorIdApontamentoInsumo(Long idApontamentoInsumo) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idApontamentoInsumo));
    }
}
