package br.telnerio.commons.modulo.pvdav.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.DavItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.stream.Collectors;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.FuncaoUnico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import java.util.ArrayList;
import java.util.HashMap;

public class DavItemRN extends DavItemCommonRN {

    public static DavItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DavItemRN.class);
    }

    public List<DavItem> buscarListaPorIdDavProduto(Long id, Long id2) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id2));
    }

    public List<DavItem> buscarTintasVendidasPorClientePeriodo(Long id, LocalDate data, LocalDate data2) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data2));
    }

    public void ratearDescontoSubTotal(Sessao sessao, List<DavItem> itens, BigDecimal valorDesconto) throws UnicoMensagemUsuarioException {
        // rateia o desconto do subtotal pelos itens proporcionalmente ao total bruto, sem kits pai e brindes
        List<DavItem> base = itens.stream().filter(i -> i.getTipoKit() != TipoKit.KIT_PAI.getId() && i.getBrinde() != 1).collect(Collectors.toList());
        if (valorDesconto == null || valorDesconto.compareTo(BigDecimal.ZERO) <= 0) {
            for (DavItem item : itens) {
                item.setDescontoSubTotal(BigDecimal.ZERO);
                calcularTotalItem(item);
            }
            return;
        }
        BigDecimal totalBruto = base.stream().map(DavItem::getTotalBruto).reduce(BigDecimal.ZERO, BigDecimal::add);
        if (totalBruto.compareTo(BigDecimal.ZERO) == 0) {
            return;
        }
        BigDecimal acumulado = BigDecimal.ZERO;
        DavItem itemMaior = null;
        for (DavItem item : base) {
            BigDecimal rateio = item.getTotalBruto().divide(totalBruto, 10, RoundingMode.HALF_EVEN).multiply(valorDesconto).setScale(2, RoundingMode.HALF_EVEN);
            item.setDescontoSubTotal(rateio);
            acumulado = acumulado.add(rateio);
            if (itemMaior == null || item.getTotalBruto().compareTo(itemMaior.getTotalBruto()) > 0) {
                itemMaior = item;
            }
        }
        if (itemMaior != null && valorDesconto.compareTo(acumulado) != 0) {
            itemMaior.setDescontoSubTotal(itemMaior.getDescontoSubTotal().add(valorDesconto.subtract(acumulado)));
            if (itemMaior.getDescontoSubTotal().compareTo(BigDecimal.ZERO) < 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
        }
        for (DavItem item : itens) {
            calcularTotalItem(item);
        }
    }

    public boolean verificarProdutoComVariacaoFoiVendido(Long idProduto, int chaveVariacao) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.COMECE_COM, String.valueOf(chaveVariacao)));
        select.setLimit(1);
        Sql sql = new Sql(select);
        sql.executaQuery();
        boolean vendido = sql.next();
        sql.close();
        return vendido;
    }

    /**
     * Vendas (DAV) ainda nao faturadas com o produto, uma linha por documento, no formato das consultas de pedidos em aberto.
     */
    public List<HashMap<String, Object>> buscaVendasEmAbertoPorProduto(Long idFilial, Long idLocalEstoque, Long idProduto, int casasDecimais,
                                                                       boolean somenteProduto, TipoVenda tipoVenda) {
        List<HashMap<String, Object>> resultado = new ArrayList<>();
        USelect query = new USelect(getTabela());
        query.add(new ColunaSQL(FuncaoUnico.SOMA_COM_FATOR_CONVERSAO, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        query.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        query.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        query.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        query.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        query.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        query.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
        query.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        query.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusDAV.FECHADO.getId(), StatusDAV.AGUARDANDO_FATURAMENTO.getId(), StatusDAV.PARCIAL.getId()));
        query.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, (tipoVenda == null ? TipoVenda.DIRETA : tipoVenda).getId()));
        if (!Util.longNullOuZero(idLocalEstoque)) {
            query.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLocalEstoque));
        }
        query.add(new Agrupamento(XorStringDecoderB.decode("")));
        query.add(new Agrupamento(XorStringDecoderB.decode("")));
        query.add(new Agrupamento(XorStringDecoderB.decode("")));
        query.add(new Agrupamento(XorStringDecoderB.decode("")));
        Sql sql = new Sql(query);
        sql.executaQuery();
        while (sql.next()) {
            HashMap<String, Object> doc = new HashMap<>();
            doc.put(XorStringDecoderB.decode(""), sql.getLong(XorStringDecoderB.decode("")) + XorStringDecoderB.decode(""));
            doc.put(XorStringDecoderB.decode(""), TipoDocumentoDAV.PEDIDO.getId());
            doc.put(XorStringDecoderB.decode(""), sql.getDate(XorStringDecoderB.decode("")));
            doc.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
            BigDecimal quantidade = sql.getBigDecimal(XorStringDecoderB.decode(""));
            doc.put(XorStringDecoderB.decode(""), quantidade == null ? BigDecimal.ZERO : quantidade.setScale(casasDecimais, RoundingMode.HALF_EVEN));
            doc.put(XorStringDecoderB.decode(""), (tipoVenda == null ? TipoVenda.DIRETA : tipoVenda).getDescricao());
            doc.put(XorStringDecoderB.decode(""), sql.getLong(XorStringDecoderB.decode("")));
            resultado.add(doc);
        }
        sql.close();
        return resultado;
    }

    public Long getUltimoMillisDavPorIdProduto(Long idProduto) {
        Long millis = getDao().getUltimoMillisDavPorIdProduto(idProduto);
        return millis == null ? 0L : millis;
    }
}
