package br.telnerio.commons.modulo.producao.regranegocio;

import java.math.RoundingMode;
import java.math.BigDecimal;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoApontamento;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoApontamentoDAO;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.util.Util;

public class ProducaoApontamentoRN extends AbstractRegraNegocio<ProducaoApontamento, ProducaoApontamentoDAO> {

    public ProducaoApontamentoRN() {
        super(new ProducaoApontamentoDAO());
    }

    public ProducaoApontamentoRN(ProducaoApontamentoDAO dao) {
        super(dao);
    }

    public static ProducaoApontamentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoApontamentoRN.class);
    }

    @Override
    public ProducaoApontamentoDAO getDao() {
        return (ProducaoApontamentoDAO) super.getDao();
    }

    public void excluirProducaoApontamento(Sessao sessao, Long idProducaoApontamento) {
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProducaoApontamento));
    }


    /** Descricao da origem de um custo gerado por apontamento: o codigo da ordem de producao apontada. */
    public String buscarDescricaoCusto(Long idProducaoApontamento) {
        ProducaoApontamento apontamento = buscarPorId(idProducaoApontamento);
        if (apontamento == null || Util.longNullOuZero(apontamento.getIdProducaoOrdem())) {
            return null;
        }
        Object codigo = ProducaoOrdemRN.getInstance().buscarValorPorID(apontamento.getIdProducaoOrdem(), XorStringDecoderB.decode(""));
        return codigo == null ? null : codigo.toString();
    }

    /**
     * Quantidade ja produzida (apontada) da operacao na ordem de producao, na escala das casas decimais da unidade;
     * nunca passa da quantidade prevista quando ela e informada.
     */
    public BigDecimal buscaQuantidadeProduzida(Long idProducaoOrdem, Long idOperacao, BigDecimal quantidadePrevista, int casasDecimais) {
        BigDecimal produzido = BigDecimal.ZERO;
        if (idProducaoOrdem == null || idOperacao == null) {
            return produzido.setScale(casasDecimais, RoundingMode.HALF_EVEN);
        }
        for (ProducaoApontamento apontamento : getDao().buscarLista(
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProducaoOrdem),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao))) {
            if (apontamento.getQuantidade() != null) {
                produzido = produzido.add(apontamento.getQuantidade());
            }
        }
        if (quantidadePrevista != null && produzido.compareTo(quantidadePrevista) > 0) {
            produzido = quantidadePrevista;
        }
        return produzido.setScale(casasDecimais, RoundingMode.HALF_EVEN);
    }
}
