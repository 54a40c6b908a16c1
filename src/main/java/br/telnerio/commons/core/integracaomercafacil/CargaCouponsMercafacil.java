/*
 * Re-sends to Mercafacil the coupons of the current branch's sales in a period. It selects
 * operation ids by an inclusive date range and the branch code, loads each full operation and
 * skips anything that is not a concluded sale. It posts each remaining coupon and reports every
 * result, and then a final count, to the optional listener. The client is built before the query,
 * so a missing API URL fails before any work is done. Exceptions from the client or from parsing
 * end the run partway, while a reply that is not a success is only counted as a failure.
 */
package br.telnerio.commons.core.integracaomercafacil;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.httpclient.HttpClientResponse;
import br.telnerio.commons.core.integracaomercafacil.model.response.GenericMercaFacilResponse;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.ListenerProcesso;
import br.telnerio.commons.core.util.UnicoPeriodoModel;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.regranegocio.OperacaoCommonRN;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Reenvio à Mercafacil dos cupons das vendas da filial no período, com o andamento para o listener.
 */
public class CargaCouponsMercafacil {

    private final UnicoPeriodoModel periodo;
    private ListenerProcesso listener;

    public CargaCouponsMercafacil(UnicoPeriodoModel periodo) {
        this.periodo = periodo;
    }

    public void setListener(ListenerProcesso listener) {
        this.listener = listener;
    }

    public void enviar() throws UnicoMensagemUsuarioException {
        ClientMercafacil client = ClientMercafacilFactory.get(Contexto.getInstance().getFilial());
        List<Long> ids = buscarOperacoes();
        int enviados = 0;
        for (Long id : ids) {
            Operacao operacao = OperacaoCommonRN.getInstance().buscarOperacaoCompletaPorId(id);
            // Null means the id could not be loaded; skipped operations still count in ids.size(),
            // so the final total includes them.
            if (operacao == null || !operacao.getTipo().isVenda() || !operacao.getTipo().isConcluido()) {
                continue;
            }
            HttpClientResponse resposta = client.coupons(new GeraCouponMercafacil(operacao).gerar());
            // Short-circuits, so the body is parsed only for an OK response; a body that fails to
            // parse throws from toObject and stops the loop.
            boolean sucesso = resposta.isOk() && client.toObject(resposta.getEntity(), GenericMercaFacilResponse.class).isSuccess();
            if (sucesso) {
                enviados++;
            }
            // Message type 0 marks a success and 1 marks a failure.
            mensagem(XorStringDecoderB.decode("") + operacao.getUuid() + ' ' + sucesso, sucesso ? 0 : 1);
        }
        // Summary in the form sent/selected, e.g. 8/10 when two operations were skipped or failed.
        mensagem(XorStringDecoderB.decode("") + enviados + '/' + ids.size(), 0);
    }

    private List<Long> buscarOperacoes() {
        USelect select = new USelect(OperacaoCommonRN.getInstance().getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // Both date bounds are inclusive: greater-or-equal the start, less-or-equal the end.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, periodo.getDataInicial()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, periodo.getDataFinal()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, Contexto.getInstance().getFilial().getCodigo()));
        List<Long> ids = new ArrayList<>();
        // try-with-resources closes the Sql even when executing or reading the query fails.
        try (Sql sql = new Sql(select)) {
            sql.executaQuery();
            while (sql.next()) {
                // Column 1 is the only selected column, the operation id.
                ids.add(sql.getLong(1));
            }
        }
        return ids;
    }

    private void mensagem(String texto, int tipo) {
        if (listener != null) {
            listener.mandarMensagem(texto, tipo);
        }
    }
}
