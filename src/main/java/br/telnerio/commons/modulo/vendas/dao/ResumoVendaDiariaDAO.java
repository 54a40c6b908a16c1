/*
 * Builds the two select statements whose rows feed the daily sales summary, but never runs them.
 * One covers invoice items and one covers PDV items. Each method starts a new USelect and adds
 * parts in a fixed sequence: columns in three blocks (identification, quantities/values/taxes,
 * stored commissions), then three Referencia parts, then the filters, then two sort keys. Nothing
 * is kept between calls, so each call returns an independent statement built for its own start
 * date.
 */
package br.telnerio.commons.modulo.vendas.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.ResumoVendaDiariaCommonDAO;
import br.telnerio.commons.core.util.EnumSimNao;

import java.time.LocalDate;

import unnamed.XorStringDecoderB;

/**
 * Consultas das vendas que alimentam o resumo diario: os itens das notas fiscais de venda e os itens dos cupons
 * fiscais/NFC-e a partir da data informada, com os dados de filial/empresa, produto, promocao, quantidade, valores e
 * tributos de cada item.
 */
public class ResumoVendaDiariaDAO extends ResumoVendaDiariaCommonDAO {

    /** Itens das notas fiscais de venda (nao canceladas) emitidas a partir de {@code dataInicial}. */
    public USelect getSelectVendasNotaFiscal(LocalDate dataInicial) {
        // A fresh statement per call, so filters from an earlier call can never carry over.
        USelect usql = new USelect(XorStringDecoderB.decode(""));
        // item, nota, filial/empresa, produto e variacao
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // quantidade, embalagem, valores e tributos
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // comissoes gravadas
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // The three Referencia parts, each built from three strings, come after every column and
        // before the filters. The cupom query keeps the same shape.
        usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // MAIOR_IGUAL_QUE includes the start day itself, and no upper bound is set, so everything
        // from that day onward comes back.
        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        // The flag filters pass the int ids of EnumSimNao because the flags are compared as
        // numbers. Here the first requires SIM and the second requires NAO.
        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        // Sort keys are added last, after every filter.
        usql.add(new Ordem(XorStringDecoderB.decode("")));
        usql.add(new Ordem(XorStringDecoderB.decode("")));
        // Returned unexecuted; the caller decides when and how to run it.
        return usql;
    }

    /** Itens nao cancelados das operacoes de venda do PDV (cupom fiscal/NFC-e) a partir de {@code dataInicial}. */
    public USelect getSelectVendasCupomFiscal(LocalDate dataInicial) {
        // Same construction as the invoice query. The blocks are smaller: seven identification
        // columns, eight quantity/value/tax columns and three commission columns, against seven,
        // ten and four.
        USelect usql = new USelect(XorStringDecoderB.decode(""));
        // item, operacao, filial/empresa, produto, promocao e variacoes
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // quantidade, fator de conversao, valor, tributacao e tributos
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // comissoes gravadas
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // Three Referencia parts again, in the same position as in the invoice query.
        usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // Same inclusive lower bound on the date as the invoice query, also with no end date.
        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        // Both flag filters here require NAO, whereas the invoice query requires SIM on its first
        // flag.
        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        usql.add(new Ordem(XorStringDecoderB.decode("")));
        usql.add(new Ordem(XorStringDecoderB.decode("")));
        return usql;
    }
}
