package br.telnerio.commons.modulo.financeiro.regranegocio;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.financeiro.NegociacaoFinanceiro;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.financeiro.dao.NegociacaoFinanceiroDAO;

public class NegociacaoFinanceiroRN extends AbstractRegraNegocio<NegociacaoFinanceiro, NegociacaoFinanceiroDAO> {

    public NegociacaoFinanceiroRN() {
        super(new NegociacaoFinanceiroDAO());
    }

    public NegociacaoFinanceiro buscarNegociacaoPorEventoFinanceiro(Long id) {
        return getDao().buscarNegociacaoPorEventoFinanceiro(id);
    }

    public static NegociacaoFinanceiroRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NegociacaoFinanceiroRN.class);
    }

    /**
     * Estorna a negociacao: desfaz a baixa do evento financeiro que ela gerou (os documentos de origem voltam a ficar em
     * aberto e os documentos novos da negociacao saem) e exclui a negociacao.
     */
    public void estornarNegociacao(Sessao sessao, Long idNegociacao) throws UnicoMensagemUsuarioException {
        NegociacaoFinanceiro negociacao = buscarPorId(idNegociacao);
        if (negociacao == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        Object idEvento = getDao().buscarValorPorID(idNegociacao, XorStringDecoderB.decode(""));
        if (idEvento instanceof Number) {
            EventoFinanceiro evento = EventoFinanceiroRN.getInstance().buscarPorId(((Number) idEvento).longValue());
            if (evento != null) {
                EventoFinanceiroRN.getInstance().estornaBaixa(evento, sessao);
            }
        }
        excluir(negociacao, sessao);
    }

    /** Id do evento financeiro gerado pela negociacao; null quando ela nao tem evento. */
    public Long buscarIdEventoFinanceiro(Long idNegociacao) {
        Object idEvento = idNegociacao == null ? null : getDao().buscarValorPorID(idNegociacao, XorStringDecoderB.decode(""));
        return idEvento instanceof Number ? ((Number) idEvento).longValue() : null;
    }
}
