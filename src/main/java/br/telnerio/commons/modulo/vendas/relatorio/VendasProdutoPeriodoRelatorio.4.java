package br.telnerio.commons.modulo.vendas.relatorio;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoLocalEstoqueRN;
import br.telnerio.commons.modulo.pdv.regranegocio.TrocaPdvRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class VendasProdutoPeriodoRelatorio extends AbstractRelatorio {

    private List<Filial> filiais = null;
    private Map<String, RegistroProdutoAuxRelatorio> totaisUnidadeMedida = null;
    private boolean imprimeTotalUnidadeMedida = true;
    private final HashMap<Long, BigDecimal> mapValorTrocaPDV = new HashMap<>();
    private Long idLocalEstoqueFiltro;
    private boolean isFiltrarEstoque = false;

    private void agruparRelatorioComGrupos(final Map<Long, RegistroProdutoAuxRelatorio> mapaRegistros, final Sql consulta) {
        consulta.executaQuery();

        while (consulta.next()) {
            final Long idGrupo = consulta.getLong(XorStringDecoderB.decode(""));
            RegistroProdutoAuxRelatorio relatorio;

            if ((relatorio = mapaRegistros.get(idGrupo)) == null) {
                relatorio = getRegistroGrupoProduto(consulta);
                mapaRegistros.put(idGrupo, relatorio);
            }

            somaDadosVenda(relatorio, consulta);
        }

        consulta.close();

    }

    private void escreveColunas(final UViewer viewer, final RegistroProdutoAuxRelatorio registro, final boolean temGrupoProduto) {
        viewer.inicioLinha();
        viewer.escreveColuna(registro.getCodigoProduto());
        viewer.escreveColuna(registro.getEan());
        viewer.escreveColuna(registro.getNomeProduto());
        viewer.escreveColuna(registro.getUnidadeMedida());
        viewer.escreveColuna(registro.getIppt());
        viewer.escreveColuna(registro.getQtdVendaBruta());
        viewer.escreveColuna(registro.getPrecoMedioVenda());
        viewer.escreveColuna(registro.getValorVendaBrutaSemAcrescimo(),2);
        viewer.escreveColuna(registro.getValorAcrescimo(),2);
        viewer.escreveColuna(registro.getQtdDevolvida());
        viewer.escreveColuna(registro.getValorDevolvidoSemAcrescimo(),2);
        viewer.escreveColuna(registro.getValorAcrescimoDevolvido(),2);
        viewer.escreveColuna(registro.getQtdVendaLiquida());
        viewer.escreveColuna(registro.getValorVendaLiquida(),2);
        if (!temGrupoProduto && !Util.longNullOuZero(registro.getIdProduto())) {
            viewer.escreveColuna(getSaltoEstoqueProduto(!Util.longNullOuZero(idLocalEstoqueFiltro) ? idLocalEstoqueFiltro : registro.getIdLocalEstoque(), registro.getIdProduto()));
        }
        viewer.fimLinha();
    }

    private void escreveRodape(final UViewer viewer, final String cfop, final RegistroProdutoAuxRelatorio registro) {
        viewer.inicioRodape();
        viewer.escreveRodape(1, "");
        viewer.escreveRodape(2, cfop);
        viewer.escreveRodape(6, registro.getQtdVendaBruta());
        viewer.escreveRodape(8, registro.getValorVendaBrutaSemAcrescimo().setScale(2, RoundingMode.HALF_EVEN));
        viewer.escreveRodape(9, registro.getValorAcrescimo().setScale(2, RoundingMode.HALF_EVEN));
        viewer.escreveRodape(10, registro.getQtdDevolvida());
        viewer.escreveRodape(11, registro.getValorDevolvidoSemAcrescimo().setScale(2, RoundingMode.HALF_EVEN));
        viewer.escreveRodape(12, registro.getValorAcrescimoDevolvido().setScale(2, RoundingMode.HALF_EVEN));
        viewer.escreveRodape(13, registro.getQtdVendaLiquida());
        viewer.escreveRodape(14, registro.getValorVendaLiquida().setScale(2, RoundingMode.HALF_EVEN));
        viewer.fimRodape();
    }

    private void escreveRodapeTrocaMercadoria(final UViewer viewer, final BigDecimal totalVenda) {
        if (!Util.mapNullOrEmpty(mapValorTrocaPDV)) {
            final BigDecimal totalTroca = mapValorTrocaPDV.values().stream().reduce(BigDecimal.ZERO, BigDecimal::add);
            viewer.inicioRodape();
            viewer.escreveRodape(1, "");
            viewer.escreveRodape(2, XorStringDecoderB.decode(""));
            viewer.escreveRodape(8, totalTroca.negate());
            viewer.fimRodape();

            viewer.inicioRodape();
            viewer.escreveRodape(1, "");
            viewer.escreveRodape(2, XorStringDecoderB.decode(""));
            viewer.escreveRodape(8, totalVenda.subtract(totalTroca).setScale(2, RoundingMode.HALF_EVEN));
            viewer.fimRodape();
        }
    }

    private void somaTotaisUN(final RegistroProdutoAuxRelatorio registro) {
        if (imprimeTotalUnidadeMedida) {
            RegistroProdutoAuxRelatorio relatorio;

            if ((relatorio = totaisUnidadeMedida.get(registro.getUnidadeMedida())) == null) {
                relatorio = new RegistroProdutoAuxRelatorio();
            }

            somaRegistrosProdutos(relatorio, registro);

            totaisUnidadeMedida.put(registro.getUnidadeMedida(), relatorio);
        }
    }

    private void escreveRodapeTotaisUN(final UViewer viewer) {
        if (imprimeTotalUnidadeMedida) {
            Map.Entry<String, RegistroProdutoAuxRelatorio> infoEntry;
            viewer.saltaLinha();
            viewer.inicioLinha();
            viewer.escreveTexto(XorStringDecoderB.decode(""));
            viewer.fimLinha();
            for (final Iterator iterator = totaisUnidadeMedida.entrySet().iterator(); iterator.hasNext(); ) {
                infoEntry = (Map.Entry) iterator.next();
                viewer.inicioLinha();
                escreveRodape(viewer, infoEntry.getKey(), infoEntry.getValue());
                viewer.fimLinha();
            }
        }
    }

    private RegistroProdutoAuxRelatorio getRegistroProduto(final Sql sql) {
        final RegistroProdutoAuxRelatorio registro = new RegistroProdutoAuxRelatorio();

        registro.setCodigoProduto(sql.getString(XorStringDecoderB.decode("")));
        registro.setIdProduto(sql.getLong(XorStringDecoderB.decode("")));
        registro.setEan(sql.getString(XorStringDecoderB.decode("")));
        registro.setNomeProduto(sql.getString(XorStringDecoderB.decode("")));
        registro.setUnidadeMedida(sql.getString(XorStringDecoderB.decode("")));
        registro.setIppt(sql.getString(XorStringDecoderB.decode("")));

        if (isFiltrarEstoque) {
            registro.setIdLocalEstoque(sql.getLong(XorStringDecoderB.decode("")));
        }

        return registro;
    }

    private RegistroProdutoAuxRelatorio getRegistroGrupoProduto(final Sql sql) {
        final RegistroProdutoAuxRelatorio registro = new RegistroProdutoAuxRelatorio();

        registro.setCodigoProduto(sql.getString(XorStringDecoderB.decode("")));
        registro.setNomeProduto(sql.getString(XorStringDecoderB.decode("")));
        registro.setUnidadeMedida("");
        registro.setIppt(sql.getString(XorStringDecoderB.decode("")));

        return registro;

    }

    private List<RegistroProdutoAuxRelatorio> ordenaRegistroProduto(final Collection<RegistroProdutoAuxRelatorio> registros) {
        final List<RegistroProdutoAuxRelatorio> listaRegistros = new ArrayList<>(registros);

        listaRegistros.sort((r1, r2) -> (Util.compararObjetos(r1.getNomeProduto(),r2.getNomeProduto())));

        return listaRegistros;
    }

    private BigDecimal getQuantidadeDevolucao(final Sql sql) {
        return Util.calculaFatorConversaoQuantidade(
                sql.getBigDecimal(""),
                sql.getBigDecimal(XorStringDecoderB.decode("")),
                sql.getInt(XorStringDecoderB.decode(""))
        );
    }

    private BigDecimal getQuantidadeVenda(final Sql sql) {
        return sql.getBigDecimal("")
                .setScale(sql.getInt(XorStringDecoderB.decode("")), RoundingMode.HALF_EVEN);
    }

    private void somaDadosTrocaDevolucao(final RegistroProdutoAuxRelatorio registroProdutoAuxRelatorio, final Sql sql) {
        final boolean isTroca = TrocaPdvRN.getInstance().isTroca(sql.getLong(XorStringDecoderB.decode("")));
        final BigDecimal quantidadeDevolucao = getQuantidadeDevolucao(sql);
        final BigDecimal valorTotalDevolvido = sql.getBigDecimal(XorStringDecoderB.decode(""), 2)
                .add(sql.getBigDecimal(XorStringDecoderB.decode(""), 2))
                .subtract(sql.getBigDecimal(XorStringDecoderB.decode("")));

        if (isTroca) {
            registroProdutoAuxRelatorio.somarQtdTrocada(quantidadeDevolucao);
            registroProdutoAuxRelatorio.somarValorTroca(valorTotalDevolvido);
        } else {
            registroProdutoAuxRelatorio.somarValorAcrescimoDevolvido(sql.getBigDecimal(XorStringDecoderB.decode(""), 2).add(sql.getBigDecimal(XorStringDecoderB.decode(""), 2)));
            registroProdutoAuxRelatorio.somarQtdDevolvida(quantidadeDevolucao);
            registroProdutoAuxRelatorio.somarValorDevolvido(valorTotalDevolvido);
        }
    }

    private void somaRegistrosProdutos(final RegistroProdutoAuxRelatorio totalizador, final RegistroProdutoAuxRelatorio toSum) {
        totalizador.somarQtdVendaBruta(toSum.getQtdVendaBruta());
        totalizador.somarValorVendaBruta(toSum.getValorVendaBruta());
        totalizador.somarValorAcrescimo(toSum.getValorAcrescimo());
        totalizador.somarQtdDevolvida(toSum.getQtdDevolvida());
        totalizador.somarValorDevolvido(toSum.getValorDevolvido());
        totalizador.somarValorAcrescimoDevolvido(toSum.getValorAcrescimoDevolvido());
        totalizador.somarQtdVendaLiquida(toSum.getQtdVendaLiquida());
        totalizador.somarValorVendaLiquida(toSum.getValorVendaLiquida());

    }

    private void somaDadosVenda(final RegistroProdutoAuxRelatorio relatorio, final Sql sql) {

        if (!Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decode("")))) {
            TrocaPdvRN.getInstance().carregaMapTroca(sql.getLong(XorStringDecoderB.decode("")), mapValorTrocaPDV);
        }

        relatorio.somarQtdVendaBruta(
                getQuantidadeVenda(sql)
        );

        relatorio.somarValorVendaBruta(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));
        relatorio.somarValorAcrescimo(sql.getBigDecimal(XorStringDecoderB.decode(""), 2));

    }

    private String[] getCfops(String cfops) {
        cfops = cfops.replace("\r\n", XorStringDecoderB.decode(""));
        cfops = cfops.replace(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

        if (cfops.contains(" ")) {
            cfops = cfops.replace(" ", "");
        }

        if (!cfops.isEmpty()) {
            return cfops.split(XorStringDecoderB.decode(""));
        } else {
            return null;
        }
    }

    private BigDecimal getSaltoEstoqueProduto(final Long idLocalEstoque, final Long idProduto) {

        if (!Util.longNullOuZero(idLocalEstoque) && isFiltrarEstoque) {
            return SaldoLocalEstoqueRN.getInstance().getQuantidade(this.filiais, idLocalEstoque, 0, idProduto);
        }
        return SaldoEstoqueRN.getInstance().getQuantidade(this.filiais, idProduto);
    }
}
