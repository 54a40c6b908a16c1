/*
 * Business rules for the records that link a billing run, a fiscal note and a service order. It
 * looks up links by note or by order, deletes all links of a note, reads the next billing number,
 * and writes one link per order for a note.
 */
package br.telnerio.commons.modulo.ordemservico.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.OrdemServicoFaturamento;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.ordemservico.dao.OrdemServicoFaturamentoDAO;

import java.util.List;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.SqlNativo;

public class OrdemServicoFaturamentoRN extends AbstractRegraNegocio<OrdemServicoFaturamento, OrdemServicoFaturamentoDAO> {

    public OrdemServicoFaturamentoRN() {
        super(new OrdemServicoFaturamentoDAO());
    }

    public OrdemServicoFaturamentoRN(OrdemServicoFaturamentoDAO dao) {
        super(dao);
    }

    public static OrdemServicoFaturamentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OrdemServicoFaturamentoRN.class);
    }

    @Override
    public OrdemServicoFaturamentoDAO getDao() {
        return (OrdemServicoFaturamentoDAO) super.getDao();
    }

    public List<OrdemServicoFaturamento> buscarListaPorIdNotaFiscal(Long idNotaFiscal) {
        // Returns every link record of the given note under one equality condition.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
    }

    public void excluirPorIdNotaFiscal(Sessao sessao, Long idNotaFiscal) {
        // Deletes every link of the note in one DAO call in the given session.
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
    }

    public List<OrdemServicoFaturamento> buscarListaPorIdOrdemServico(Long idOrdemServico) {
        // Returns every billing link of the given service order.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOrdemServico));
    }


    /** Proximo numero de faturamento, que agrupa as ordens de servico faturadas juntas. */
    public Long buscarIdFaturamento() {
        Object valor = SqlNativo.executaQueryValor(XorStringDecoderB.decode(""));
        // A null result, meaning no billing yet, gives 1; otherwise the current value plus one, so
        // 7 gives 8. The number is only read, not reserved, and all orders of one billing share
        // it.
        return valor == null ? 1L : ((Number) valor).longValue() + 1;
    }

    /** Registra as ordens de servico faturadas na nota fiscal, no mesmo faturamento. */
    public void gravarListaOsPorNotaFiscal(Sessao sessao, Long idFaturamento, Long idNotaFiscal, List<Long> idsOrdemServico) throws UnicoMensagemUsuarioException {
        // A null list writes nothing, and an empty list writes nothing either.
        if (idsOrdemServico == null) {
            return;
        }
        for (Long idOrdemServico : idsOrdemServico) {
            OrdemServicoFaturamento registro = new OrdemServicoFaturamento();
            registro.setIdFaturamento(idFaturamento);
            registro.setIdNotaFiscal(idNotaFiscal);
            registro.setIdOrdemServico(idOrdemServico);
            // One incluir per order, each with the same billing number and note. If one fails, the
            // exception stops the loop and the records already included remain included.
            incluir(registro, sessao);
        }
    }
}
