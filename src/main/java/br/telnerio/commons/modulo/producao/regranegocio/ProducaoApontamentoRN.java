package br.telnerio.commons.modulo.producao.regranegocio;

import java.math.RoundingMode;
import java.math.BigDecimal;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoApontamento;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdem;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacao;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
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

    /** Apontamento que gerou o registro de producao informado; null quando o registro nao veio de apontamento. */
    public ProducaoApontamento buscarPorIdRegistroProducao(Long idRegistroProducao) {
        if (Util.longNullOuZero(idRegistroProducao)) {
            return null;
        }
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRegistroProducao));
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

    /**
     * Saldo a apontar da operacao na ordem de producao: o rendimento previsto da operacao menos o que ja foi apontado,
     * na escala das casas decimais da embalagem; zero quando ja foi todo produzido.
     */
    public BigDecimal buscaSaldoOperacao(ProducaoOrdem ordem, ProducaoOrdemOperacao operacao) {
        if (ordem == null || operacao == null) {
            return BigDecimal.ZERO;
        }
        int casasDecimais = EmbalagemRN.getInstance().getCasasDecimaisEmbalagemUnidadeMedida(operacao.getIdEmbalagem(),
                operacao.getIdUnidadeMedida());
        BigDecimal prevista = operacao.getQuantidadeRendimento() == null ? BigDecimal.ZERO : operacao.getQuantidadeRendimento();
        BigDecimal produzida = buscaQuantidadeProduzida(ordem.getId(), operacao.getId(), prevista, casasDecimais);
        BigDecimal saldo = prevista.subtract(produzida);
        if (saldo.signum() < 0) {
            saldo = BigDecimal.ZERO;
        }
        return saldo.setScale(casasDecimais, RoundingMode.HALF_EVEN);
    }
}
