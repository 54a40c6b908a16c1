package br.telnerio.commons.domain.regranegocio;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraItemRN;
import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;
import br.telnerio.commons.modulo.r2d2rest.pojo.LocalEstoqueREST;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import unnamed.XorStringDecoderB;

public class ProdutoCommonRN extends AbstractRegraNegocio<Produto, ProdutoCommonDAO> {

    public List<Produto> buscarListaPorTipoEspecifico(TipoProdutoEspecifico tipoProdutoEspecifico){
        return getDao().buscarListaPorTipoEspecifico(tipoProdutoEspecifico);
    }

    public boolean codigoProdutoContemAlfanumerico() {
        return getDao().codigoProdutoContemAlfanumerico();
    }

    @SneakyThrows
    public Map<Long, Map<Long, BigDecimal>> buscarSaldoEstoqueProdutoList(List<Long> idsRepresentadas, List<Long> idsLocaisEstoque, List<Long> idsProduto, Map<Long, Map<Long, BigDecimal>> saldoEstoque, Long idEmpresa) {
        Map<Long, Map<Long, BigDecimal>> saldoPedido = new HashMap<>();

        if(PropriedadeRN.getInstance().getPropriedadeBoolean(idEmpresa, 773)){
            try(Sql sql = new Sql(PedidoCompraItemRN.getInstance()
                    .monstaSQLPedidoCompra(idsRepresentadas, idsLocaisEstoque, idsProduto.toArray(new Long[0])))) {
                sql.executaQuery();
                while (sql.next()) {
                    Long idProduto = sql.getLong(XorStringDecoderB.decode(""));
                    Long idLocalEstoque = sql.getLong(XorStringDecoderB.decode(""));
                    BigDecimal quantidade = sql.getBigDecimal("");

                    saldoPedido.computeIfAbsent(idLocalEstoque, key -> new HashMap<>())
                            .merge(idProduto, quantidade, BigDecimal::add);
                }
            }
        }

        Map<Long, Map<Long, BigDecimal>> saldoDAV = new HashMap<>();

        try(Sql sql = new Sql(DavItemCommonRN.getInstance().montarSQLDavOS(idsLocaisEstoque, idsRepresentadas, idsProduto.toArray(new Long[0])))) {
            sql.executaQuery();
            while (sql.next()) {
                Long idLocalEstoque = sql.getLong(XorStringDecoderB.decode(""));
                Long idProduto = sql.getLong(XorStringDecoderB.decode(""));
                Long idRepresentada = sql.getLong(XorStringDecoderB.decode(""));
                BigDecimal quantidade = sql.getBigDecimal("");

                if(sql.getInt(XorStringDecoderB.decode("")) == StatusDAV.PARCIAL.getId().intValue()){
                    quantidade = DavItemBaixaCommonRN.getInstance().buscaSaldoPorItemPedido(sql.getLong(XorStringDecoderB.decode("")), quantidade);
                }

                BigDecimal multiplicador;
                if((multiplicador = sql.getBigDecimal(XorStringDecoderB.decode(""))).compareTo(BigDecimal.ONE) > 0){
                    quantidade = quantidade.multiply(multiplicador)
                            .setScale(2, RoundingMode.HALF_EVEN);
                }

                saldoDAV.computeIfAbsent(!Util.listNullOrEmpty(idsRepresentadas) ? idRepresentada : idLocalEstoque, key -> new HashMap<>())
                        .merge(idProduto, quantidade, BigDecimal::add);
            }
        }

        Map<Long, Long> localEstoqueRepresentadaMap = new HashMap<>();

        if(!Util.listNullOrEmpty(idsRepresentadas)){
            List<LocalEstoqueREST> localEstoqueRESTList = LocalEstoqueRN.getInstance().buscarLocaisEstoqueMobile(idsLocaisEstoque.toArray(new Long[0]));


            for(LocalEstoqueREST localEstoqueREST : localEstoqueRESTList){
                localEstoqueRepresentadaMap.put(localEstoqueREST.getIdRepresentada(), localEstoqueREST.getIdFilial());
            }
        }

        // saldo final por produto = estoque - itens de DAV + pedidos de compra
        return (!Util.listNullOrEmpty(idsRepresentadas) ? idsRepresentadas : idsLocaisEstoque).parallelStream().collect(Collectors.toConcurrentMap(e -> e , chave -> {
            Map<Long, BigDecimal> mapProdutoPedido = new HashMap<>();

            for(Long idProduto : idsProduto){
                BigDecimal saldo = saldoEstoque.getOrDefault(chave, Collections.emptyMap()).getOrDefault(idProduto, BigDecimal.ZERO);

                BigDecimal saldoDAVItem = saldoDAV.getOrDefault(chave, Collections.emptyMap()).getOrDefault(idProduto, BigDecimal.ZERO);

                BigDecimal saldoPedidoCompra = saldoPedido.getOrDefault(!Util.listNullOrEmpty(idsRepresentadas) ? localEstoqueRepresentadaMap.get(chave) : chave, Collections.emptyMap())
                        .getOrDefault(idProduto, BigDecimal.ZERO);

                mapProdutoPedido.put(idProduto, saldo.subtract(saldoDAVItem).add(saldoPedidoCompra));
            }

            return mapProdutoPedido;
        }));
    }

    public Produto buscarResumidoPorId( Long id ) {
        return getDao( ).buscarResumidoPorId( id );
    }

    public Produto buscarResumidoPorCodigo( String codigo ) {
        return getDao( ).buscarResumidoPorCodigo( codigo );
    }

    public Produto buscarResumidoPorReferencia( String referencia ) {
        return getDao( ).buscarResumidoPorReferencia( referencia );
    }

    public Produto buscarResumidoPorEan( String ean ) {
        return getDao( ).buscarResumidoPorEan( ean );
    }

}
