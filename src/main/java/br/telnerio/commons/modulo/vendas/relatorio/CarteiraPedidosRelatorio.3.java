package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoEstoqueCarteiraPedidos;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.AgrupamentoCarteiraPedidos;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.FiltroStatusCarteiraPedidos;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class CarteiraPedidosRelatorio extends AbstractRelatorio {

    // Returns the group (brand or family) of the current row, creating it in the map when absent.
    private RItemPeidoCarteiraGrupo getChavePrincipalAgrupadoProduto(Sql rs, AgrupamentoCarteiraPedidos ag, Map<String, RItemPeidoCarteiraGrupo> mapa) {

        String chaveprod = "";
        String cod = "";
        String desc = "";

        if (AgrupamentoCarteiraPedidos.MARCA.equals(ag)) {

            chaveprod = rs.getString(XorStringDecoderB.decryptWithFixedKey(""));
            chaveprod += XorStringDecoderB.decryptWithFixedKey("");
            chaveprod += rs.getString(XorStringDecoderB.decryptWithFixedKey(""));
            desc = rs.getString(XorStringDecoderB.decryptWithFixedKey(""));

        } else if (AgrupamentoCarteiraPedidos.FAMILIA.equals(ag)) {

            chaveprod = rs.getString(XorStringDecoderB.decryptWithFixedKey(""));
            chaveprod += XorStringDecoderB.decryptWithFixedKey("");
            chaveprod += rs.getString(XorStringDecoderB.decryptWithFixedKey(""));
            desc = chaveprod;

        }

        if (Util.stringNullOrEmpty(chaveprod) || chaveprod.trim().equalsIgnoreCase("")) {

            chaveprod = "";

            if (AgrupamentoCarteiraPedidos.MARCA.equals(ag)) {

                desc = XorStringDecoderB.decryptWithFixedKey("");

            } else if (AgrupamentoCarteiraPedidos.FAMILIA.equals(ag)) {

                desc = XorStringDecoderB.decryptWithFixedKey("");

            } else {

                desc = XorStringDecoderB.decryptWithFixedKey("");

            }

        }

        RItemPeidoCarteiraGrupo rr;
        rr = mapa.get(chaveprod);
        if (rr == null) {
            rr = new RItemPeidoCarteiraGrupo();
            rr.setCodigo(cod);
            rr.setDecricao(desc);
            mapa.put(chaveprod, rr);
        }

        return rr;
    }

    private String getChaveProdutoAgrupadoProduto(Sql rs, AgrupamentoCarteiraPedidos ag) {
        String chaveprod;

        if (AgrupamentoCarteiraPedidos.PRODUTOPRECO.equals(ag)) {
            chaveprod = XorStringDecoderB.decryptWithFixedKey("");
            chaveprod += rs.getString(XorStringDecoderB.decryptWithFixedKey(""));
            chaveprod += XorStringDecoderB.decryptWithFixedKey("");
            chaveprod += rs.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
        } else {
            chaveprod = XorStringDecoderB.decryptWithFixedKey("");
            chaveprod += rs.getString(XorStringDecoderB.decryptWithFixedKey(""));
        }

        return chaveprod;
    }

    private void agruparProdutos(Sql rs, AgrupamentoCarteiraPedidos ag, Map<String, RAgrupadoProdutoCarteiraPedidosRelatorio> mapaProdutos, boolean separarPorVariacoes, TipoEstoqueCarteiraPedidos tipoEstoque, List<Filial> filiais, Sessao sessao) throws UnicoMensagemUsuarioException {
        String chaveprod = getChaveProdutoAgrupadoProduto(rs, ag);

        RAgrupadoProdutoCarteiraPedidosRelatorio gp = mapaProdutos.get(chaveprod);

        BigDecimal quantidadelida = rs.getBigDecimal("");
        BigDecimal preconf = rs.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
        BigDecimal totalLido = quantidadelida.multiply(preconf).setScale(2, RoundingMode.HALF_EVEN);

        if (gp == null) {
            gp = new RAgrupadoProdutoCarteiraPedidosRelatorio();
            gp.setCodigo(rs.getString(XorStringDecoderB.decryptWithFixedKey("")));
            if (Util.isApenasNumeros(gp.getCodigo())) {
                gp.setCodigoOrdenacao(Long.parseLong(gp.getCodigo()));
            } else {
                gp.setCodigoOrdenacao(0L);
            }
            gp.setDescricao(rs.getString(XorStringDecoderB.decryptWithFixedKey("")));
            gp.casasDecimais = rs.getInt(XorStringDecoderB.decryptWithFixedKey(""));
            gp.setUnidade(rs.getString(XorStringDecoderB.decryptWithFixedKey("")));
            BigDecimal fatorconversao = rs.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            if (!Util.bigDecimalNullOrZero(fatorconversao) && fatorconversao.compareTo(BigDecimal.ZERO) > 0) {
                preconf = preconf.divide(fatorconversao, 10, RoundingMode.HALF_EVEN).setScale(6, RoundingMode.HALF_EVEN);
            }
            gp.preco = preconf;
            mapaProdutos.put(chaveprod, gp);
        }

        TipoDocumentoDAV origem = EnumUtils.getPorId(TipoDocumentoDAV.class, rs.getInt(XorStringDecoderB.decryptWithFixedKey("")));

        if (separarPorVariacoes && !Util.stringNullOrEmpty(rs.getString(XorStringDecoderB.decryptWithFixedKey("")))) {
            agruparVariacoesProduto(gp.getMapVariacao(), rs.getLong(XorStringDecoderB.decryptWithFixedKey("")), rs.getString(XorStringDecoderB.decryptWithFixedKey("")), rs.getLong(""), origem, tipoEstoque, filiais, sessao);
        }

        BigDecimal emaberto = BigDecimal.ZERO;
        BigDecimal telido = BigDecimal.ZERO;

        if (TipoDocumentoDAV.PEDIDO.equals(origem)) {
            if (StatusDAV.PDV.getId().equals(rs.getInt(XorStringDecoderB.decryptWithFixedKey("")))) {
                telido = quantidadelida;
            } else {
                emaberto = quantidadelida;
            }
        } else {
            emaberto = getSaldoItem(rs.getLong(""), rs.getBigDecimal(""), origem).setScale(rs.getInt(XorStringDecoderB.decryptWithFixedKey("")), RoundingMode.HALF_EVEN);
            telido = getFaturadoItem(rs.getLong(""), rs.getBigDecimal(""), origem).setScale(rs.getInt(XorStringDecoderB.decryptWithFixedKey("")), RoundingMode.HALF_EVEN);
        }

        gp.somaQuantidade(Util.calculaFatorConversaoQuantidade(rs.getBigDecimal(""), rs.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")), rs.getInt(XorStringDecoderB.decryptWithFixedKey(""))));
        gp.somaQuantidadeAberto(Util.calculaFatorConversaoQuantidade(emaberto, rs.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")), rs.getInt(XorStringDecoderB.decryptWithFixedKey(""))));
        gp.somaQuantidadeFaturado(Util.calculaFatorConversaoQuantidade(telido, rs.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")), rs.getInt(XorStringDecoderB.decryptWithFixedKey(""))));
        gp.somaTotal(totalLido);

    }

    private int[] colunasRelatorioPorProduto(AgrupamentoCarteiraPedidos ag, FiltroStatusCarteiraPedidos statusFiltro, boolean separarPorLote) {

        int[] coluna = {};

        if (ag.in(AgrupamentoCarteiraPedidos.FAMILIA, AgrupamentoCarteiraPedidos.MARCA)) {

            if (separarPorLote) {
                return new int[]{100};
            }

            coluna = new int[]{};

            if (FiltroStatusCarteiraPedidos.TODOS.equals(statusFiltro)) {
                return new int[]{};
            } else if (statusFiltro.in(FiltroStatusCarteiraPedidos.ABERTO, FiltroStatusCarteiraPedidos.FATURADO)) {
                return new int[]{};
            }

        } else if (AgrupamentoCarteiraPedidos.PRODUTO.equals(ag)) {

            coluna = new int[]{};

            if (FiltroStatusCarteiraPedidos.TODOS.equals(statusFiltro)) {
                return new int[]{};
            } else if (statusFiltro.in(FiltroStatusCarteiraPedidos.ABERTO, FiltroStatusCarteiraPedidos.FATURADO)) {
                coluna = new int[]{};
            }

        } else {

            if (FiltroStatusCarteiraPedidos.TODOS.equals(statusFiltro)) {
                return new int[]{};
            } else if (statusFiltro.in(FiltroStatusCarteiraPedidos.ABERTO, FiltroStatusCarteiraPedidos.FATURADO)) {
                return new int[]{};
            }

        }

        return coluna;

    }

    private void escreveTituloPorProduto(UViewer relatorio, AgrupamentoCarteiraPedidos ag, FiltroStatusCarteiraPedidos statusFiltro, boolean separarPorLote) {

        boolean quebra = false;

        if (ag.in(AgrupamentoCarteiraPedidos.MARCA, AgrupamentoCarteiraPedidos.FAMILIA) && separarPorLote) {
            relatorio.inicioTitulo();
            if (ag.in(AgrupamentoCarteiraPedidos.MARCA)) {
                relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
            } else if (ag.in(AgrupamentoCarteiraPedidos.FAMILIA)) {
                relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
            }
            relatorio.fimTitulo();
            return;
        }

        if (ag.in(AgrupamentoCarteiraPedidos.MARCA, AgrupamentoCarteiraPedidos.FAMILIA)) {
            relatorio.inicioNivel(this.colunasRelatorioPorProduto(ag, statusFiltro, false));
            relatorio.inicioLinha();
            quebra = true;
        } else {
            relatorio.inicioTitulo();
        }

        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);

        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);

        if (AgrupamentoCarteiraPedidos.PRODUTOPRECO.equals(ag)) {
            relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
            relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        }

        if (FiltroStatusCarteiraPedidos.ABERTO.equals(statusFiltro)) {
            relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        } else if (FiltroStatusCarteiraPedidos.FATURADO.equals(statusFiltro)) {
            relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        } else if (FiltroStatusCarteiraPedidos.TODOS.equals(statusFiltro)) {
            relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
            relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        }

        if (quebra && !separarPorLote) {
            relatorio.fimLinha();
        } else {
            relatorio.fimTitulo();
        }

    }

}
