package br.telnerio.commons.modulo.notafiscal.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.NotaFiscalItemCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoItemRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class NotaFiscalItemDAO extends NotaFiscalItemCommonDAO {

    public USelect buscarProdutosVendidos(LocalDate inicio, LocalDate fim, List<String> statusNota, Long idCliente,
                                          Long idVendedor, Filial filial, Long idProduto, boolean incluirCanceladas, boolean excluirBonificados, Long idGrupoProduto, Long idSubgrupoProduto, Long idListaProduto) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL("", ""));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", ""));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(new Escolha(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1), XorStringDecoderB.decode("")), XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        if (!incluirCanceladas) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        }
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, inicio));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, fim));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.getListaFaturadas()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, 0, 2));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
        if (!Util.longNullOuZero(idCliente)) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
        }
        if (!Util.longNullOuZero(idVendedor)) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idVendedor));
        }
        if (excluirBonificados) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        }
        if (!Util.longNullOuZero(idProduto)) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        }
        if (!Util.listNullOrEmpty(statusNota)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, statusNota.toArray(new String[0])));
        }
        if (!Util.longNullOuZero(idGrupoProduto)) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGrupoProduto));
        }
        if (!Util.longNullOuZero(idSubgrupoProduto)) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idSubgrupoProduto));
        }
        if (!Util.longNullOuZero(idListaProduto)) {
            select.add(
                    new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, ListaProdutoItemRN.getInstance().buscarIdProdutosPorIdListaProduto(idListaProduto).toArray(new Long[0])));
        }
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return select;
    }

    public List<Map<String, Object>> buscaPorIdNotaFiscal(Long idNotaFiscal) {
        List<Map<String, Object>> liNotaFiscalItem = new ArrayList<>();
        USelect select = new USelect(getTabela());

        select.add(new ColunaSQL("", ""));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));

        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            Map<String, Object> notaFiscalItem = new HashMap<>();
            notaFiscalItem.put(XorStringDecoderB.decode(""), idNotaFiscal);
            notaFiscalItem.put(XorStringDecoderB.decode(""), sql.getLong(""));
            notaFiscalItem.put(XorStringDecoderB.decode(""), sql.getLong(XorStringDecoderB.decode("")));
            notaFiscalItem.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
            notaFiscalItem.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
            notaFiscalItem.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
            notaFiscalItem.put(XorStringDecoderB.decode(""), sql.getLong(XorStringDecoderB.decode("")));
            liNotaFiscalItem.add(notaFiscalItem);
        }
        sql.close();
        return liNotaFiscalItem;
    }

    public BigDecimal buscarQuantidadeDevolvida(Long idNotaFiscal) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, StatusNotaFiscal.CANCELADA.getId(), StatusNotaFiscal.NFE_NEGADA.getId()));
        return new Sql(select).executaQuery(item -> item.getBigDecimal("").multiply(item.getBigDecimal(XorStringDecoderB.decode(""))))
                .stream().reduce(BigDecimal.ZERO, BigDecimal::add);
    }
}
