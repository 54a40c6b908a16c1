/*
 * Pushes the branch's current and upcoming promotions to the remote API. The client is built
 * first, so missing configuration fails before any query; promotion ids are then selected by date,
 * each promotion is loaded, those not applicable to the branch are skipped, and the rest are sent
 * one by one as PromocaoCresceVendas built from the promotion and its products. An error in any
 * send stops the loop with earlier promotions already sent.
 */
package br.telnerio.commons.core.integracaocrescevendas;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoProduto;
import br.telnerio.commons.domain.regranegocio.PromocaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PromocaoFilialCommonRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Envio à CresceVendas das promoções vigentes e futuras da filial (período e produtos com o desconto).
 */
public class EnvioDescontoCresceVendas {

    private final Filial filial;

    public EnvioDescontoCresceVendas(Filial filial) {
        this.filial = filial;
    }

    /** Envia as promoções que terminam hoje ou depois; devolve quantas foram enviadas. */
    public int enviarPromocoesVigentesFuturas() throws UnicoMensagemUsuarioException {
        // Throws when the branch lacks the key or store properties, before the database is
        // queried.
        ClientCresceVendas client = ClientCresceVendasFactory.getPdv(filial);
        int enviadas = 0;
        // The ids come from one query run up front; each promotion is then loaded separately.
        for (Long id : buscarPromocoes()) {
            Promocao promocao = PromocaoCommonRN.getInstance().buscarPorId(id);
            // promoção restrita a outras filiais não vai à loja desta; sem filiais vinculadas vale para todas
            if (promocao == null || !PromocaoFilialCommonRN.getInstance().isPromocaoParaFilial(id, filial.getId())) {
                continue;
            }
            // One request per promotion; a failure propagates out of the method and the count of
            // earlier successes is not returned.
            client.enviarDados(XorStringDecoderB.decode(""), new PromocaoCresceVendas(promocao));
            enviadas++;
        }
        return enviadas;
    }

    private List<Long> buscarPromocoes() {
        USelect select = new USelect(PromocaoCommonRN.getInstance().getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // Keeps rows whose filtered date is today or later, so a promotion on its last day is
        // still included.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, DataHoraFactory.getData()));
        List<Long> ids = new ArrayList<>();
        // try-with-resources closes the query even when reading a row fails.
        try (Sql sql = new Sql(select)) {
            sql.executaQuery();
            while (sql.next()) {
                ids.add(sql.getLong(1));
            }
        }
        return ids;
    }

    /** Promoção no formato da API: código, nome, período e produtos. */
    public static class PromocaoCresceVendas {
        public String code;
        public String name;
        public LocalDate startDate;
        public LocalDate endDate;
        public List<ProdutoPromocao> products = new ArrayList<>();

        /**
         * Copies the header fields as they are; any that are null are left out of the JSON by the
         * client's serializer.
         */
        PromocaoCresceVendas(Promocao promocao) {
            code = promocao.getCodigo();
            name = promocao.getNome();
            startDate = promocao.getDataInicial();
            endDate = promocao.getDataFinal();
            // A promotion without a product list is sent with an empty products array, not a
            // missing one.
            if (promocao.getProdutosPromocao() != null) {
                for (PromocaoProduto produto : promocao.getProdutosPromocao()) {
                    ProdutoPromocao item = new ProdutoPromocao();
                    // Each product carries both percentage and value as stored; whichever is null
                    // is omitted from the JSON.
                    item.product = produto.getIdProduto();
                    item.quantity = produto.getQuantidade();
                    item.percentage = produto.getPercentual();
                    item.value = produto.getValor();
                    products.add(item);
                }
            }
        }
    }

    /** Produto de uma promoção: o produto, a quantidade mínima e o desconto (percentual ou valor). */
    public static class ProdutoPromocao {
        public Long product;
        public BigDecimal quantity;
        public BigDecimal percentage;
        public BigDecimal value;
    }
}
