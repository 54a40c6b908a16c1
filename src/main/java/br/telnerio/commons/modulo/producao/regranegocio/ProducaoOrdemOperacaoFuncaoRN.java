/*
 * Business rules for the labor functions of a production order operation. It fetches them by
 * operation id. It converts the functions of a technical sheet operation into order functions that
 * carry both a working standard time and a copy of the original.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.FichaTecnicaFuncao;
import unnamed.XorStringDecoderB;
import java.util.List;
import java.util.ArrayList;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoFuncao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoOrdemOperacaoFuncaoDAO;

public class ProducaoOrdemOperacaoFuncaoRN extends AbstractRegraNegocio<ProducaoOrdemOperacaoFuncao, ProducaoOrdemOperacaoFuncaoDAO> {

    public ProducaoOrdemOperacaoFuncaoRN() {
        super(new ProducaoOrdemOperacaoFuncaoDAO());
    }

    public ProducaoOrdemOperacaoFuncaoRN(ProducaoOrdemOperacaoFuncaoDAO dao) {
        super(dao);
    }

    public static ProducaoOrdemOperacaoFuncaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoOrdemOperacaoFuncaoRN.class);
    }

    @Override
    public ProducaoOrdemOperacaoFuncaoDAO getDao() {
        return (ProducaoOrdemOperacaoFuncaoDAO) super.getDao();
    }

    public List<ProducaoOrdemOperacaoFuncao> buscarPorIdProducaoOrdemOperacao(Long idProducaoOrdemOperacao) {
        // One equality condition on the operation id. Every matching function is returned.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProducaoOrdemOperacao));
    }

    /** Mao de obra da operacao da ordem a partir das funcoes da operacao da ficha tecnica. */
    public List<ProducaoOrdemOperacaoFuncao> converteFichaTecnicaFuncaoEmOrdemOperacaoFuncao(List<?> funcoesFicha) {
        List<ProducaoOrdemOperacaoFuncao> lista = new ArrayList<>();
        // A null list yields an empty list rather than null.
        if (funcoesFicha == null) {
            return lista;
        }
        for (Object item : funcoesFicha) {
            // Items must be FichaTecnicaFuncao; anything else throws ClassCastException.
            FichaTecnicaFuncao funcaoFicha = (FichaTecnicaFuncao) item;
            // The new function has no id and no operation id at this point.
            ProducaoOrdemOperacaoFuncao funcao = new ProducaoOrdemOperacaoFuncao();
            funcao.setIdProducaoFuncao(funcaoFicha.getIdProducaoFuncao());
            funcao.setCodigoFuncao(funcaoFicha.getCodigoFuncao());
            funcao.setDescricaoFuncao(funcaoFicha.getDescricaoFuncao());
            funcao.setTempoPadrao(funcaoFicha.getTempoPadrao());
            // Both fields take the same sheet value, so tempoPadraoOriginal keeps the sheet's time
            // next to the working tempoPadrao. A sheet time of 30 puts 30 in both.
            funcao.setTempoPadraoOriginal(funcaoFicha.getTempoPadrao());
            lista.add(funcao);
        }
        return lista;
    }
}
