package br.telnerio.commons.modulo.cte.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteEntregaSimplificada;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cte.dao.ConhecimentoTransporteEntregaSimplificadaDAO;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import java.util.List;

public class ConhecimentoTransporteEntregaSimplificadaRN extends AbstractRegraNegocio<ConhecimentoTransporteEntregaSimplificada, ConhecimentoTransporteEntregaSimplificadaDAO> {

    public ConhecimentoTransporteEntregaSimplificadaRN() {
        super(new ConhecimentoTransporteEntregaSimplificadaDAO());
    }

    public ConhecimentoTransporteEntregaSimplificadaRN(ConhecimentoTransporteEntregaSimplificadaDAO dao) {
        super(dao);
    }

    public static ConhecimentoTransporteEntregaSimplificadaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConhecimentoTransporteEntregaSimplificadaRN.class);
    }

    @Override
    public ConhecimentoTransporteEntregaSimplificadaDAO getDao() {
        return (ConhecimentoTransporteEntregaSimplificadaDAO) super.getDao();
    }

    public void excluirListaPorConhecimento(Sessao sessao, Long idListaPorConhecimento) {
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idListaPorConhecimento));
    }


    /** Regrava as entregas simplificadas do conhecimento. */
    public void gravarListaPorConhecimento(Sessao sessao, Long idConhecimento, List<?> entregas) throws UnicoMensagemUsuarioException {
        excluirListaPorConhecimento(sessao, idConhecimento);
        if (entregas == null) {
            return;
        }
        for (Object objeto : entregas) {
            ConhecimentoTransporteEntregaSimplificada entrega = (ConhecimentoTransporteEntregaSimplificada) objeto;
            entrega.setId(null);
            entrega.setIdConhecimentoTransporte(idConhecimento);
            incluir(entrega, sessao);
        }
    }

    /** Entregas do conhecimento; na copia, sem os ids, para gravar como novas. */
    public List<ConhecimentoTransporteEntregaSimplificada> buscarEntregasPorConhecimento(Long idConhecimento, boolean copia) {
        List<ConhecimentoTransporteEntregaSimplificada> entregas = getDao().buscarLista(
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConhecimento));
        if (copia) {
            for (ConhecimentoTransporteEntregaSimplificada entrega : entregas) {
                entrega.setId(null);
                entrega.setIdConhecimentoTransporte(null);
            }
        }
        return entregas;
    }
}
