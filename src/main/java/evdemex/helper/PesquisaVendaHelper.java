/*
 * Returns one page of the session branch's sales for reprinting and resending. A single query
 * filters the operation ids by branch code, by the request's period and by the sale and
 * pre-sale-discharge types, sorted descending on two columns. Each id is then loaded as a full
 * operation through OperacaoRN, one lookup per id.
 */
package evdemex.helper;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.util.ArrayList;
import java.util.List;

import evdemex.dto.pdv.PesquisarVendasRequest;

import unnamed.XorStringDecoderB;

/**
 * Pesquisa das vendas da filial num período para reimpressão e reenvio no PDV, da mais recente para a mais antiga,
 * uma página de cada vez.
 */
public class PesquisaVendaHelper {

    /**
     * Page size, and also the multiplier for the offset.
     */
    public static final int VENDAS_POR_PAGINA = 20;

    public List<Operacao> pesquisar(PesquisarVendasRequest request) {
        Sessao sessao = request.getSessao();
        USelect select = new USelect(OperacaoRN.getInstance().getTabela())
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getCodigoFilial()))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.ENTRE, request.getPeriodoInicial(), request.getPeriodoFinal()))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(), TipoOperacao.DESCARGA_PREVENDAS.getId()))
                .add(new Ordem(XorStringDecoderB.decode(""), Boolean.TRUE))
                .add(new Ordem(XorStringDecoderB.decode(""), Boolean.TRUE));
        select.setLimit(VENDAS_POR_PAGINA);
        // A negative page is clamped to zero, so page -1 returns the first page; page 2 skips 40
        // rows.
        select.setOffset(Math.max(request.getPagina(), 0) * VENDAS_POR_PAGINA);

        List<Long> ids = new ArrayList<>();
        // The ids are collected first, and try-with-resources closes the Sql before the per-id
        // lookups start.
        try (Sql sql = new Sql(select)) {
            sql.executaQuery();
            while (sql.next()) {
                ids.add(sql.getLong(XorStringDecoderB.decode("")));
            }
        }

        List<Operacao> vendas = new ArrayList<>(ids.size());
        for (Long id : ids) {
            Operacao operacao = OperacaoRN.getInstance().buscarOperacaoCompletaPorId(id);
            // An id whose full operation is not found is dropped, so a page can hold fewer than
            // VENDAS_POR_PAGINA sales.
            if (operacao != null) {
                vendas.add(operacao);
            }
        }
        return vendas;
    }
}
