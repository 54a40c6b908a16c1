/*
 * Sums the quantities a customer already bought under each quota promotion, grouped by product, by
 * group or by family. getQuantidadeVendidas checks that the customer is identified, and somar runs
 * one grouped query per promotion, built by getSelect. The request given to the constructor
 * supplies the customer identifiers and the operation to exclude. Results are keyed first by
 * promotion id, then by the value of the grouped column.
 */
package evdemex.helper;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Promocao;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import evdemex.dto.pdv.PromocaoQuotaRequest;
import evdemex.dto.pdv.PromocaoQuotaResponse;

import unnamed.XorStringDecoderB;

/**
 * Quantidades que o cliente já levou de cada promoção com quota, no período da promoção: por produto, por grupo e
 * por família. A operação em andamento não entra na soma.
 */
public class PromocaoQuotaHelper {

    /**
     * Source of the customer identifiers and of the current operation id used by every query;
     * fixed for the helper's lifetime.
     */
    private final PromocaoQuotaRequest request;

    public PromocaoQuotaHelper(PromocaoQuotaRequest request) {
        this.request = request;
    }

    public PromocaoQuotaResponse getQuantidadeVendidas() throws UnicoMensagemUsuarioException {
        // At least one of customer code or CPF/CNPJ is required. Without either, the customer
        // filter built in getSelect would have nothing between its parentheses.
        if (Util.stringNullOrEmpty(request.getCodigoCliente()) && Util.stringNullOrEmpty(request.getCpfCnpjCliente())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        PromocaoQuotaResponse response = new PromocaoQuotaResponse();
        // The three maps use the same query shape and differ only in the column grouped by.
        response.setQuantidadesProduto(somar(request.getPromocoesProduto(), XorStringDecoderB.decode("")));
        response.setQuantidadesGrupo(somar(request.getPromocoesGrupo(), XorStringDecoderB.decode("")));
        response.setQuantidadesFamilia(somar(request.getPromocoesFamilia(), XorStringDecoderB.decode("")));
        return response;
    }

    // para cada promoção, a quantidade vendida agrupada pela coluna que identifica o detalhe
    private Map<Long, Map<String, BigDecimal>> somar(Map<Long, Promocao> promocoes, String colunaDetalhe) {
        Map<Long, Map<String, BigDecimal>> quantidades = new HashMap<>();
        // A null or empty promotion map gives an empty result map, never null.
        if (Util.mapNullOrEmpty(promocoes)) {
            return quantidades;
        }
        // One query per promotion; the result key is the promotion's own id, not the key of the
        // incoming map.
        for (Promocao promocao : promocoes.values()) {
            Map<String, BigDecimal> porDetalhe = new HashMap<>();
            try (Sql sql = new Sql(getSelect(promocao, colunaDetalhe))) {
                sql.executaQuery();
                while (sql.next()) {
                    BigDecimal quantidade = sql.getBigDecimal(XorStringDecoderB.decode(""));
                    // merge adds up rows that share a detail value and turns a null sum into zero.
                    // For example, rows ("A", 2) and ("A", null) give A = 2.
                    porDetalhe.merge(sql.getString(XorStringDecoderB.decode("")), quantidade == null ? BigDecimal.ZERO : quantidade, BigDecimal::add);
                }
            }
            quantidades.put(promocao.getId(), porDetalhe);
        }
        return quantidades;
    }

    private USelect getSelect(Promocao promocao, String colunaDetalhe) {
        // Selects the detail column and the SUM of a quantity column through a Referencia,
        // filtered by the promotion id and by a column that must differ from 1.
        USelect select = new USelect(XorStringDecoderB.decode(""))
                .add(new ColunaSQL(colunaDetalhe, XorStringDecoderB.decode("")))
                .add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, promocao.getId()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 1));
        // The period filter is applied only when both dates exist; if either is missing, sales of
        // every date count.
        if (promocao.getDataInicial() != null && promocao.getDataFinal() != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.ENTRE, promocao.getDataInicial(), promocao.getDataFinal()));
        }
        // Leaves out the operation in progress, so its own items are not counted.
        if (request.getIdOperacao() != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, request.getIdOperacao()));
        }
        // o cliente é reconhecido pelo código ou pelo CPF/CNPJ informado na venda; um identificador não informado fica
        // fora da condição (comparado a vazio, somaria as vendas sem cliente de toda a loja)
        boolean temCodigo = !Util.stringNullOrEmpty(request.getCodigoCliente());
        boolean temCpfCnpj = !Util.stringNullOrEmpty(request.getCpfCnpjCliente());
        // The customer filter is joined with AND and wrapped in parentheses so its OR stays inside
        // it. With both identifiers the filter is (code = x OR cpf = y); with one, it is just that
        // equality.
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        if (temCodigo) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, request.getCodigoCliente()));
        }
        if (temCodigo && temCpfCnpj) {
            select.add(new Condicao(OperadorLogico.OU));
        }
        if (temCpfCnpj) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, request.getCpfCnpjCliente()));
        }
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        // Grouping by the detail column gives one summed row per product, group or family.
        select.add(new Agrupamento(colunaDetalhe));
        return select;
    }
}
