/*
 * Builds database queries with USelect, runs them through Sql and turns the rows into DetalheItem
 * objects or summed quantities for the items of a PDV operation. Most query methods read an item
 * id from each row and pass it to getItem(Long, boolean). That method loads the Item through
 * ItemRN, pairs it with its ProdutoPdv and can replace the product price with the item's unit
 * price. The only shared state is the single instance created when the class loads and the
 * PdvControl it captures. getQuantidadeVendidaVariacao, getQuantidadeVendida and getNumeroItens
 * read the current operation or the configuration from that controller on each call.
 */
package Sistema.RN.Operacao;

import Sistema.Control.PdvControl;
import Sistema.Model.DetalheItem;
import Sistema.Model.ProdutoPdv;
import Sistema.RN.ComprovanteContraVale;
import Sistema.View.LinhaPagamento;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Formula;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import evdemex.helper.VariacaoHelper;

/**
 * Classe utilitário para gerenciamento de itens.
 *
 */
public class ItemUtil {

    /**
     * Controlador do PDV.
     */
    private final PdvControl pdvControl;

    /**
     * Instância única da classe ItemUtil.
     * 
     * Obs.: Classe Singleton.
     */
    private static final ItemUtil instance = new ItemUtil();

    /**
     * Construtor privado para padrão Singleton.
     */
    private ItemUtil() {
        // Runs once, during static initialization on the first access to ItemUtil, so every caller
        // of getInstance works with the same captured controller.
        pdvControl = PdvControl.getPdvControl();
    }

    /**
     * Retorna a quantidade convertida do item que pode ser cancelado
     *
     * @param argsProduto argsProduto
     * @param argsIdentificador idLinhaDocumento
     * @param argsIdOperacao idOperacao
     * @return quantidade de itens
     *
     */
    public BigDecimal getQuantidadeItemParaCancelar(ProdutoPdv argsProduto,
            String argsIdentificador, Long argsIdOperacao) {
        // A product without a lot contributes 0L to the parenthesised group built below. Rows can
        // still pass that group through its IS NULL alternative.
        Long loteItem = argsProduto.getLote() != null
            ? argsProduto.getLote().getId().longValue() : 0L;
        // quantidadeTemp is a sentinel parsed from a decoded string. quantidadeParaCancelar starts
        // equal to it so the loop can recognise that no row has been read yet. If the query
        // returns no rows, this sentinel value is what the method returns.
        BigDecimal quantidadeTemp
            = new BigDecimal(ComprovanteContraVale.decodeString(""));
        BigDecimal quantidadeParaCancelar = quantidadeTemp;
        // The select has one result column, several joined references and equality filters on the
        // operation id, the product code, the identifier and a flag equal to EnumSimNao.NAO. These
        // filters are followed by a grouped lot condition.
        USelect select = new USelect(
            LinhaPagamento.decryptString(""));
        select.add(new ColunaSQL(ComprovanteContraVale
            .decodeString("")));
        select.add(new Referencia(
            LinhaPagamento.decryptString("")));
        select.add(new Referencia(ComprovanteContraVale
            .decodeString("")));
        select.add(new Referencia(LinhaPagamento
            .decryptString("")));
        select.add(new Referencia(ComprovanteContraVale
            .decodeString("")));
        select.add(new Referencia(LinhaPagamento
            .decryptString("")));
        select.add(new Condicao(ComprovanteContraVale
            .decodeString(""),
            Operador.IGUAL, argsIdOperacao));
        select.add(new Condicao(LinhaPagamento.decryptString(""),
            Operador.IGUAL, argsProduto.getCodigo()));
        select.add(new Condicao(ComprovanteContraVale
            .decodeString(""),
            Operador.IGUAL, argsIdentificador));
        select.add(new Condicao(LinhaPagamento
            .decryptString(""),
            Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        // The explicit E plus parentheses make the OU apply only between the lot equality and the
        // IS NULL test. Without them the OR would combine with the earlier equality filters and
        // widen the result.
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(ComprovanteContraVale
            .decodeString(""),
            Operador.IGUAL, loteItem));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(LinhaPagamento
            .decryptString(""),
            Operador.IS_NULL));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        Sql autoSql = new Sql(select);

        // The first row sets the quantity. Each later row must match it, and the first mismatch
        // makes the result null and stops the loop. For example, rows 2, 2, 2 return 2, while rows
        // 2, 3 return null. If a row's value equals the sentinel, the following row is again
        // treated as the first.
        for (autoSql.executaQuery(); autoSql.next();) {
            // Equality is tested with compareTo, not equals, so values that differ only in scale,
            // such as 2.0 and 2.00, count as the same quantity.
            if (quantidadeParaCancelar.compareTo(quantidadeTemp) == 0) {
                quantidadeParaCancelar = autoSql.getBigDecimal(
                        ComprovanteContraVale.decodeString(""));
                continue;
            }
            // Todos os itens encontrados devem ter a mesma quantidade; senão não há quantidade a cancelar
            if (quantidadeParaCancelar.compareTo(autoSql.getBigDecimal(
                    LinhaPagamento.decryptString("")))
                    == 0) {
                continue;
            }

            quantidadeParaCancelar = null;
            break;
        }

        // The Sql is closed before returning, in both the normal and the break path. A null return
        // tells the caller that the matching rows disagree on quantity.
        autoSql.close();
        return quantidadeParaCancelar;
    }

    /**
     * Retorna lista de itens que devem ter a quantidade cancelada
     *
     * @param argsProduto argsProduto
     * @param quantidadePedida quantidade pedida
     * @param argsIdentificador idLinhaDocumento
     * @param argsIdOperacao idOperacao
     * @return list de itens
     *
     */
    public List<DetalheItem> getItemParaCancelar(ProdutoPdv argsProduto,
            BigDecimal quantidadePedida, String argsIdentificador, Long argsIdOperacao) {
        // The rows are filtered by operation, product code, product variation, identifier, the
        // exact requested quantity and the NAO flag. Kit components are excluded, and the same
        // lot-or-null group used above applies.
        List<DetalheItem> lstItens = new ArrayList<>();
        // As in getQuantidadeItemParaCancelar, a product without a lot is compared as 0L inside
        // the parenthesised group.
        Long loteItem = argsProduto.getLote() != null
                ? argsProduto.getLote().getId().longValue() : 0L;
        USelect select = new USelect(ComprovanteContraVale
                .decodeString(""));
        select.add(new ColunaSQL(LinhaPagamento
                .decryptString("")));
        select.add(new Referencia(ComprovanteContraVale
                .decodeString("")));
        select.add(new Referencia(LinhaPagamento
                .decryptString("")));
        select.add(new Referencia(ComprovanteContraVale
                .decodeString("")));
        select.add(new Referencia(LinhaPagamento
                .decryptString("")));
        select.add(new Referencia(ComprovanteContraVale
                .decodeString("")));
        select.add(new Referencia(LinhaPagamento
                .decryptString("")));
        select.add(new Referencia(ComprovanteContraVale
                .decodeString("")));
        select.add(new Referencia(LinhaPagamento
                .decryptString("")));
        select.add(new Condicao(ComprovanteContraVale
                .decodeString(""),
                Operador.IGUAL, argsIdOperacao));
        select.add(new Condicao(LinhaPagamento
                .decryptString(""),
                Operador.IGUAL, argsProduto.getCodigo()));
        select.add(new Condicao(ComprovanteContraVale
                .decodeString(""),
                Operador.IGUAL, argsProduto.getVariacao()));
        select.add(new Condicao(LinhaPagamento
                .decryptString(""),
                Operador.IGUAL, argsIdentificador));
        select.add(new Condicao(ComprovanteContraVale
                .decodeString(""),
                Operador.IGUAL, quantidadePedida));
        select.add(new Condicao(LinhaPagamento
                .decryptString(""),
                Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        // Rows whose kit type is KIT_COMPONENTE are left out, so only standalone items or kit
        // headers can be selected for cancellation.
        select.add(new Condicao(ComprovanteContraVale
                .decodeString(""),
                Operador.DIFERENTE, TipoKit.KIT_COMPONENTE.getId().intValue()));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(LinhaPagamento
                .decryptString(""),
                Operador.IGUAL, loteItem));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(ComprovanteContraVale
                .decodeString(""),
                Operador.IS_NULL));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        Sql autoSql = new Sql(select);

        // Each row's id is resolved with getItem(Long, true), so every returned product carries
        // the unit price recorded on its item. A null from getItem is added as is, so the list can
        // contain null entries.
        for (autoSql.executaQuery(); autoSql.next();) {
            DetalheItem di = getItem(autoSql.getLong(
                    LinhaPagamento.decryptString("")), true);

            lstItens.add(di);
        }

        autoSql.close();
        return lstItens;
    }

    /**
     * Retorna os detalhes de um item (item e produto).
     *
     * @param argsCodigoProduto argsCodigoProduto
     * @param argsIdItem idItem
     * @param argsAtualizarPreco foi aplicado desconto ou definido preço?
     * @return detalhe do item
     *
     */
    public DetalheItem getItem(Integer argsCodigoProduto, Long argsIdItem, boolean argsAtualizarPreco) {
        // The item id and the product code together must match a row. Only the first matching row
        // is used, and null is returned when none matches. argsCodigoProduto must not be null,
        // because intValue is called on it.
        DetalheItem detalhe = null;
        USelect select = new USelect(
            ComprovanteContraVale.decodeString(""));
        select.add(new ColunaSQL(
            LinhaPagamento.decryptString("")));
        select.add(new Referencia(
            ComprovanteContraVale.decodeString("")));
        select.add(new Referencia(
            LinhaPagamento.decryptString("")));
        select.add(new Condicao(
            ComprovanteContraVale.decodeString(""),
            Operador.IGUAL, argsIdItem));
        select.add(new Condicao(
            LinhaPagamento.decryptString(
                ""),
            Operador.IGUAL, argsCodigoProduto.intValue()));

        Sql autoSql = new Sql(select);
        autoSql.executaQuery();

        // The id read from the row is resolved through the single-id overload, so the item and
        // product loading stays in one place.
        if (autoSql.next()) {
            detalhe = getItem(autoSql.getLong(
                ComprovanteContraVale.decodeString("")),
                argsAtualizarPreco);
        }

        autoSql.close();
        return detalhe;
    }

    /**
     * Retorna os detalhes de um item (item e produto).
     *
     * @param argsIdItem idItem
     * @param argsAtualizarPreco foi aplicado desconto ou definido preço?
     * @return item detalhado
     *
     */
    public DetalheItem getItem(Long argsIdItem, boolean argsAtualizarPreco) {
        DetalheItem detalhe = null;
        ProdutoPdv produto;
        Item item;

        // A null from ItemRN ends the method early with null, and no product lookup is made.
        if ((item = ItemRN.getInstance().buscarPorId(argsIdItem)) == null) {
            return null;
        }

        // The product is looked up by the code stored on the item, not by a code supplied by the
        // caller.
        produto = ProdutoPdv.getProdutoPeloCodigo(item.getProduto());

        // When true, the product's price becomes the item's recorded unit price, for example after
        // a discount or a manual price. When false, the product keeps the price returned by
        // getProdutoPeloCodigo.
        if (argsAtualizarPreco == true) {
            produto.setPreco(item.getPrecoUnitario());
        }

        detalhe = new DetalheItem();
        detalhe.setItem(item);
        detalhe.setProduto(produto);
        return detalhe;
    }

    /**
     * Retorna os itens da operação (item e produto).
     *
     * @param argsIdOperacao idOperacao
     * @param argsId idLinhaDocumento
     * @param argsCodigoProduto codigoProduto
     * @return item
     *
     */
    public List<DetalheItem> getItensOperacao(Long argsIdOperacao, String argsId,
        String argsCodigoProduto) {
        // The rows are filtered by operation, identifier and the NAO flag, and ordered by one
        // column. Items are loaded with argsAtualizarPreco false, so products keep their own
        // price.
        List<DetalheItem> itens = new ArrayList<>();
        USelect select = new USelect(LinhaPagamento
            .decryptString(""));
        select.add(new ColunaSQL(ComprovanteContraVale
            .decodeString("")));
        select.add(new Referencia(LinhaPagamento
            .decryptString("")));
        select.add(new Referencia(ComprovanteContraVale
            .decodeString("")));
        select.add(new Referencia(LinhaPagamento
            .decryptString("")));
        select.add(new Condicao(ComprovanteContraVale
            .decodeString(""),
            Operador.IGUAL, argsIdOperacao));
        select.add(new Condicao(LinhaPagamento
            .decryptString(""),
            Operador.IGUAL, argsId));
        select.add(new Condicao(ComprovanteContraVale
            .decodeString(""),
            Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Ordem(LinhaPagamento.decryptString("")));

        // When the product code is given, a reference and a matching condition are added. With
        // null, every product under the identifier is returned.
        if (argsCodigoProduto != null) {
            select.add(new Referencia(ComprovanteContraVale
                .decodeString("")));
            select.add(new Condicao(LinhaPagamento
                .decryptString(""),
                Operador.IGUAL, argsCodigoProduto));
        }

        Sql autoSql = new Sql(select);

        // One DetalheItem is built per row in query order. An id that ItemRN cannot resolve yields
        // a null entry.
        for (autoSql.executaQuery(); autoSql.next();) {
            itens.add(getItem(autoSql.getLong(
                ComprovanteContraVale.decodeString("")),
                false));
        }

        autoSql.close();
        return itens;
    }

    /**
     * Retorna os itens da operação (item e produto).
     *
     * @param argsIdOperacao idOperacao
     * @param argsAtualizarPreco foi aplicado desconto ou definido preço?
     * @return list com itens
     *
     */
    public List<DetalheItem> getItensOperacao(Long argsIdOperacao, boolean argsAtualizarPreco) {
        // The only filter is the operation id, with no flag filter, and the rows are ordered. The
        // caller's price flag is passed to getItem for each row.
        List<DetalheItem> itens = new ArrayList<>();
        USelect select = new USelect(
            LinhaPagamento.decryptString(""));
        select.add(new ColunaSQL(
            ComprovanteContraVale.decodeString("")));
        select.add(new Referencia(
            LinhaPagamento.decryptString(
                "")));
        select.add(new Condicao(
            ComprovanteContraVale.decodeString(""),
            Operador.IGUAL, argsIdOperacao));
        select.add(new Ordem(
            LinhaPagamento.decryptString(
                "")));

        Sql autoSql = new Sql(select);

        for (autoSql.executaQuery(); autoSql.next();) {
            itens.add(getItem(autoSql.getLong(
                ComprovanteContraVale.decodeString("") ),
                argsAtualizarPreco));
        }

        autoSql.close();
        return itens;
    }

    /**
     * Retorna a quantidade vendida de uma variação de um produto.
     *
     * @param argsCodigoProduto codigoProduto
     * @param argsChaveVariacao chaveVariacao
     * @param argsEmcontrar idEmContrar
     *
     * @return quantidade vendida
     */
    public BigDecimal getQuantidadeVendidaVariacao(String argsCodigoProduto, int argsChaveVariacao,
        Long argsEmcontrar) {
        // The total starts at zero, so a query without rows, or without the requested key, returns
        // 0.
        BigDecimal quantidade = BigDecimal.ZERO;
        Long idAtiva;

        // The active operation id comes from the PDV context. A missing id is replaced by -1L so
        // that the equality condition still receives a value.
        if ((idAtiva = pdvControl.getOperacaoContexto()
                .getOperacao()
                .getId()) == null) {
            idAtiva = -1L;
        }

        USelect select = new USelect(
            LinhaPagamento.decryptString(
                ""));
        select.add(new ColunaSQL(
            ComprovanteContraVale.decodeString("")));
        select.add(new Referencia(
            LinhaPagamento.decryptString(
                "")));
        select.add(new Referencia(
            ComprovanteContraVale.decodeString(
                "")));
        select.add(new Referencia(
            LinhaPagamento.decryptString(
                "")));
        select.add(new Referencia(
            ComprovanteContraVale.decodeString(
                "")));
        select.add(new Condicao(
            LinhaPagamento.decryptString(
                ""),
            Operador.IGUAL, idAtiva));
        select.add(new Condicao(
            ComprovanteContraVale.decodeString(""),
            Operador.IGUAL, argsCodigoProduto));
        select.add(new Condicao(
            LinhaPagamento.decryptString(
                ""),
            Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        // The same parenthesised OR pattern is used here. A row passes when the column equals
        // argsEmcontrar or when the other column is null.
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(
            ComprovanteContraVale.decodeString(""),
            Operador.IGUAL, argsEmcontrar));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(
            LinhaPagamento.decryptString(
                ""),
            Operador.IS_NULL));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));

        Sql autoSql = new Sql(select);

        // Each row's string is parsed into a map by VariacaoHelper.toMap, and the value under
        // argsChaveVariacao is added to the total. For example, maps {3=2} and {3=5, 4=1} with key
        // 3 give 7. The int key is boxed to an Integer for the lookup, and a stored value that is
        // not an Integer fails the cast.
        for (autoSql.executaQuery(); autoSql.next();) {
            Map variacao = VariacaoHelper.toMap(autoSql.getString(
                    ComprovanteContraVale
                            .decodeString("")));

            if (variacao.get(argsChaveVariacao) != null) {
                quantidade = quantidade.add(new BigDecimal(((Integer) variacao.get(argsChaveVariacao))));
            }
        }

        autoSql.close();
        return quantidade;
    }

    /**
     * Retorna a quantidade vendida de um produto.
     *
     * @param argsCodigoProduto codigoProduto
     * @param argsIdEmcontrar idEmcontrar
     * @param argsId id
     *
     * @return quantidade vendida
     */
    public BigDecimal getQuantidadeVendida(String argsCodigoProduto,
       Long argsIdEmcontrar, String argsId) {
        // The quantity sold is counted in the active operation. A missing operation id becomes
        // -1L, as in getQuantidadeVendidaVariacao.
        Long idAtiva;

        if ((idAtiva = pdvControl.getOperacaoContexto()
                .getOperacao()
                .getId()) == null) {
            idAtiva = -1L;
        }

        BigDecimal quantidade = BigDecimal.ZERO;
        DetalheItem ultimoItem;
        UUID uuidDesconsiderar = null;

        // If the last launched item is not cancelled and has the same product code, its quantity
        // times the product's conversion factor is taken from memory. Its UUID is also excluded
        // from the query so it is not counted twice. For example, quantity 2 with factor 12 gives
        // 24.
        if ((ultimoItem = pdvControl.getOperacaoContexto()
                .getUltimoItemLancado()) != null && ultimoItem.getItem().isCancelado() == false) {
            ProdutoPdv produto = ultimoItem.getProduto();

            if (produto.getCodigo()
                    .equals(argsCodigoProduto)) {
                uuidDesconsiderar = ultimoItem.getItem().getUuid();
                quantidade = ultimoItem.getItem().getQuantidade()
                    .multiply(produto.getFatorConversao());
            }
        }

        USelect select = new USelect(
            LinhaPagamento.decryptString(""));
        select.add(new Referencia(
            ComprovanteContraVale
                    .decodeString("")));

        // The single result column is the SUM of one column multiplied by another, read back below
        // under its alias.
        select.add(new ColunaSQL(
            Funcao.SUM,
            new Formula(
                LinhaPagamento
                        .decryptString(""))
                .multiplicadoPor(
                    ComprovanteContraVale
                            .decodeString(
                                "")),
            LinhaPagamento
                    .decryptString("")));

        select.add(new Referencia(
            ComprovanteContraVale.decodeString("")));
        select.add(new Referencia(
            LinhaPagamento.decryptString("")));
        select.add(new Referencia(
            ComprovanteContraVale.decodeString("")));
        select.add(new Referencia(
            LinhaPagamento.decryptString("")));
        select.add(new Referencia(ComprovanteContraVale.decodeString("")));
        select.add(new Condicao(
            LinhaPagamento.decryptString(""),
            Operador.IGUAL, idAtiva));
        select.add(new Condicao(
            ComprovanteContraVale.decodeString(
                ""),
            Operador.IGUAL, argsCodigoProduto));
        select.add(new Condicao(
            LinhaPagamento.decryptString(
                ""),
            Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));

        // The identifier filter and its joined reference are added only when argsId is given.
        // Otherwise, every matching row of the operation is summed.
        if (argsId != null) {
            select.add(new Referencia(
                ComprovanteContraVale.decodeString("")));
            select.add(new Condicao(
                LinhaPagamento.decryptString(
                    ""),
                Operador.IGUAL, argsId));
        }

        // The lot-or-null group is applied only when argsIdEmcontrar is given, so a null value
        // disables that restriction instead of comparing against null.
        if (argsIdEmcontrar != null) {
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(
                ComprovanteContraVale.decodeString(
                    ""),
                Operador.IGUAL, argsIdEmcontrar));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(
                LinhaPagamento.decryptString(
                    ""),
                Operador.IS_NULL));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        // The UUID exclusion is added only when the last item was taken into account above, which
        // keeps the in-memory quantity and the database sum disjoint.
        if (uuidDesconsiderar != null) {
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(
                ComprovanteContraVale.decodeString(
                    ""),
                Operador.DIFERENTE, uuidDesconsiderar.toString()));

            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        Sql autoSql = new Sql(select);
        autoSql.executaQuery();
        // The aggregate select is read as a single row, so next() is called once without checking
        // its result.
        autoSql.next();
        BigDecimal result = autoSql.getBigDecimal(
            LinhaPagamento.decryptString(""));
        // The database sum and the last item's converted quantity are combined. For example, a sum
        // of 30 plus 24 from memory returns 54.
        result = result.add(quantidade);
        autoSql.close();
        return result;
    }

    /**
     *
     * @param argsDetalhe argsDetalhe
     * @return numero de itens
     */
    public int getNumeroItens(DetalheItem argsDetalhe) {
        // The count starts at 1. A configuration value of 1 (default 0) sets it to 0.
        int numeroItens = 1;

        if (pdvControl.getConfiguracao()
                .getInt(
                    ComprovanteContraVale
                            .decodeString(""),
                    0)
                == 1) {
            numeroItens = 0;
        }

        // A unit with zero decimal places overrides both cases above with the item's quantity.
        // intValue truncates any fraction, so 3.000 gives 3 and 2.7 would give 2.
        if (argsDetalhe.getProduto().getCasasDecimaisUnidade() == 0) {
            numeroItens = argsDetalhe.getItem().getQuantidade().intValue();
        }

        return numeroItens;
    }

    /**
     * Método singleton para buscar a instancia de ItemUtil.
     *
     * @return itemUtil
     */
    public static ItemUtil getInstance() {
        // Returns the instance created eagerly at class load. No lazy creation or synchronization
        // is needed, because the static final field is assigned once.
        return instance;
    }
}
