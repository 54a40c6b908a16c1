package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoEstoqueCarteiraPedidos;
import br.telnerio.commons.domain.pojo.enuns.TipoImpressaoCarteiraPedidos;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.AgrupamentoCarteiraPedidos;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.FiltroStatusCarteiraPedidos;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.OrdenacaoCarteiraPedidos;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.XorStringDecoderB;

public class CarteiraPedidosRelatorio extends AbstractRelatorio {

    private Remessa imprimirRelatorioAgrupadoPorProduto(List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal,
            LocalDate dataEmissaoInicial, LocalDate dataEmissaoFinal, Entidade cliente, Entidade vendedor,
            Entidade representante, SaidaRelatorio tipoSaida, Produto produto, Long idMarca, Long idFamilia,
            Long idColecao, FiltroStatusCarteiraPedidos filtroStatusCarteiraPedidos,
            Long idGrupoProduto, OrdenacaoCarteiraPedidos ordenacaoCarteiraPedidos,
            Long idTipoProduto, AgrupamentoCarteiraPedidos agrupamentoCarteiraPedidos,
            boolean mostrarVariacoes, TipoImpressaoCarteiraPedidos tipoImpressao,
            boolean saltarLinhas, TipoEstoqueCarteiraPedidos tipoEstoque,
            Sessao sessao)
            throws UnicoMensagemUsuarioException {
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""),
                new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")
        ));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""),
                                XorStringDecoderB.decode(""),
                                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""),
                new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia("", "", XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 1));
        if (TipoImpressaoCarteiraPedidos.TODOS.equals(tipoImpressao))
            select.add(new Condicao(XorStringDecoderB.decode(""),Operador.CONTIDO_EM, TipoDocumentoDAV.PEDIDO.getId(), TipoDocumentoDAV.PEDIDO_FATURAMENTO.getId()));
        else {
            if (TipoImpressaoCarteiraPedidos.SOMENTE_PEDIDO_VENDAS.equals(tipoImpressao)) {
                select.add(new Condicao(XorStringDecoderB.decode(""),Operador.IGUAL, TipoDocumentoDAV.PEDIDO.getId().intValue()));
            } else {
                select.add(new Condicao(XorStringDecoderB.decode(""),Operador.IGUAL, TipoDocumentoDAV.PEDIDO_FATURAMENTO.getId().intValue()));
            }
        }
        select.add(new Condicao(XorStringDecoderB.decode(""),Operador.DIFERENTE,1));

        if (dataInicial != null)
            select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
        if(dataFinal != null)
            select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
        if (dataEmissaoInicial != null)
        {
            LocalDateTime dataEmissaoInicialHora = DataHoraFactory.of(dataEmissaoInicial.getYear(), dataEmissaoInicial.getMonthValue(), dataEmissaoInicial.getDayOfMonth(), 0, 0, 0);
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataEmissaoInicialHora));
        }
        if (dataEmissaoFinal != null)
        {
            LocalDateTime dataEmissaoFinalHora = DataHoraFactory.of(dataEmissaoFinal.getYear(), dataEmissaoFinal.getMonthValue(), dataEmissaoFinal.getDayOfMonth(), 23, 59, 59);
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataEmissaoFinalHora));
        }
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[0])));
        if (cliente != null)
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cliente.getId()));
        if (vendedor != null)
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, vendedor.getId()));

        if (representante != null) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, representante.getId()));
        }

        if (produto != null)  {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produto.getId()));
        }

        if (idGrupoProduto != null) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            List<HierarquiaGrupoProduto> listaHierarquias = HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(idGrupoProduto);
            if (!Util.listNullOrEmpty(listaHierarquias)) {
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) listaHierarquias.toArray(new HierarquiaGrupoProduto[0])));
            }
        }

        if (!Util.longNullOuZero(idFamilia)) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFamilia));
        }
        if (!Util.longNullOuZero(idMarca)) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idMarca));
        }
        if (!Util.longNullOuZero(idColecao)) {
            select.add(new Referencia(XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idColecao));
        }
        if (!Util.longNullOuZero(idTipoProduto)) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTipoProduto));
        }
        adicionaFiltroStatus(select, filtroStatusCarteiraPedidos);

        Sql sql = new Sql(select);
        sql.executaQuery();

        Map mapProdutosCarteiraPedidos = new HashMap<>();

        while (sql.next()) {
            agruparProdutos(sql, agrupamentoCarteiraPedidos,
                    getChavePrincipalAgrupadoProduto(sql, agrupamentoCarteiraPedidos, mapProdutosCarteiraPedidos).getMapItemAgrupadoCarteira(),
                    mostrarVariacoes, tipoEstoque, filiais, sessao);
        }
        sql.close();
        int[] colunas = colunasRelatorioPorProduto(agrupamentoCarteiraPedidos, filtroStatusCarteiraPedidos, true);
        UViewer uViewer = new UViewer(tipoSaida, XorStringDecoderB.decode(""), colunas);
        uViewer.inicioRelatorio();
        escreveParametros(filiais, dataInicial, dataFinal, dataEmissaoInicial, dataEmissaoFinal, cliente, vendedor, representante, produto, idMarca, idFamilia, filtroStatusCarteiraPedidos, idTipoProduto, idGrupoProduto, idColecao, uViewer, tipoEstoque);

        for (Map.Entry documentoCarteiraPedidosEntry : (Set<Map.Entry>) mapProdutosCarteiraPedidos.entrySet())
        {
            RItemPeidoCarteiraGrupo documentoCarteiraPedidos = (RItemPeidoCarteiraGrupo) documentoCarteiraPedidosEntry.getValue();

            if(agrupamentoCarteiraPedidos.in(AgrupamentoCarteiraPedidos.MARCA, AgrupamentoCarteiraPedidos.FAMILIA))
            {
                uViewer.inicioLinha();
                uViewer.escreveColunaComFundo(documentoCarteiraPedidos.getDecricao());
                uViewer.fimLinha();
                escreveTituloPorProduto(uViewer, agrupamentoCarteiraPedidos, filtroStatusCarteiraPedidos, false);
            }

            escreveTituloPorProduto(uViewer, agrupamentoCarteiraPedidos, filtroStatusCarteiraPedidos, true);

            List<RAgrupadoProdutoCarteiraPedidosRelatorio> listaDetalhesAgr = getAgrupamento(agrupamentoCarteiraPedidos, documentoCarteiraPedidos.getMapItemAgrupadoCarteira());
            if (listaDetalhesAgr.size() > 0)
            {
                if (OrdenacaoCarteiraPedidos.NOME.equals(ordenacaoCarteiraPedidos))
                    listaDetalhesAgr.sort(Comparator.comparing(RAgrupadoProdutoCarteiraPedidosRelatorio::getDescricao));
                else if (OrdenacaoCarteiraPedidos.UNIDADE_MEDIDA_DESCRICAO.equals(ordenacaoCarteiraPedidos))
                    listaDetalhesAgr.sort(Comparator.comparing(RAgrupadoProdutoCarteiraPedidosRelatorio::getUnidade).thenComparing(RAgrupadoProdutoCarteiraPedidosRelatorio::getDescricao));
                else if (OrdenacaoCarteiraPedidos.UNIDADE_MEDIDA_CODIGO.equals(ordenacaoCarteiraPedidos))
                    listaDetalhesAgr.sort(Comparator.comparing(RAgrupadoProdutoCarteiraPedidosRelatorio::getUnidade).thenComparing(RAgrupadoProdutoCarteiraPedidosRelatorio::getCodigoOrdenacao));
                else
                    listaDetalhesAgr.sort(Comparator.comparing(RAgrupadoProdutoCarteiraPedidosRelatorio::getCodigoOrdenacao));
            }

            BigDecimal totalGeral = BigDecimal.ZERO;
            for (RAgrupadoProdutoCarteiraPedidosRelatorio item : listaDetalhesAgr) {

                boolean imprimirVariacao = mostrarVariacoes && !Util.mapNullOrEmpty(item.getMapVariacao());

                if (item.casasDecimais == null)
                    item.casasDecimais = 0;

                int casasPreco = Util.getCasasDecimais(item.preco);
                if(casasPreco < 2)
                    casasPreco = 2;
                totalGeral = totalGeral.add(item.total);

                uViewer.inicioLinha();

                if (imprimirVariacao) {
                    uViewer.escreveColunaComFundo(item.getCodigo());
                    uViewer.escreveColunaComFundo(item.getDescricao());
                    uViewer.escreveColunaComFundo(item.getUnidade());
                    uViewer.escreveColunaComFundo(item.quantidade.setScale(item.casasDecimais,RoundingMode.HALF_EVEN));
                    if (AgrupamentoCarteiraPedidos.PRODUTOPRECO.equals(agrupamentoCarteiraPedidos)) {
                        BigDecimal preco = item.preco;
                        if (!Util.bigDecimalNullOrZero(item.quantidade)) {
                            preco = item.total.divide(item.quantidade, 10, RoundingMode.HALF_EVEN).setScale(casasPreco, RoundingMode.HALF_EVEN);
                        }
                        uViewer.escreveColunaComFundo(preco);
                        uViewer.escreveColunaComFundo(item.total);
                    }
                    if (FiltroStatusCarteiraPedidos.ABERTO.equals(filtroStatusCarteiraPedidos))
                        uViewer.escreveColunaComFundo(item.quantidadeAberto.setScale(item.casasDecimais,RoundingMode.HALF_EVEN));
                    else if (FiltroStatusCarteiraPedidos.FATURADO.equals(filtroStatusCarteiraPedidos))
                        uViewer.escreveColunaComFundo(item.quantidadeFaturado.setScale(item.casasDecimais,RoundingMode.HALF_EVEN));
                    else if (FiltroStatusCarteiraPedidos.TODOS.equals(filtroStatusCarteiraPedidos))
                    {
                        uViewer.escreveColunaComFundo(item.quantidadeFaturado.setScale(item.casasDecimais,RoundingMode.HALF_EVEN));
                        uViewer.escreveColunaComFundo(item.quantidadeAberto.setScale(item.casasDecimais,RoundingMode.HALF_EVEN));
                    }
                } else {
                    uViewer.escreveColuna(item.getCodigo());
                    uViewer.escreveColuna(item.getDescricao());
                    uViewer.escreveColuna(item.getUnidade());
                    uViewer.escreveColuna(item.quantidade.setScale(item.casasDecimais,RoundingMode.HALF_EVEN));
                    if (AgrupamentoCarteiraPedidos.PRODUTOPRECO.equals(agrupamentoCarteiraPedidos)) {
                        BigDecimal preco = item.preco;
                        if (!Util.bigDecimalNullOrZero(item.quantidade)) {
                            preco = item.total.divide(item.quantidade, 10, RoundingMode.HALF_EVEN).setScale(casasPreco, RoundingMode.HALF_EVEN);
                        }
                        uViewer.escreveColuna(preco);
                        uViewer.escreveColuna(item.total);
                    }
                    if (FiltroStatusCarteiraPedidos.ABERTO.equals(filtroStatusCarteiraPedidos))
                        uViewer.escreveColuna(item.quantidadeAberto.setScale(item.casasDecimais,RoundingMode.HALF_EVEN));
                    else if (FiltroStatusCarteiraPedidos.FATURADO.equals(filtroStatusCarteiraPedidos))
                        uViewer.escreveColuna(item.quantidadeFaturado.setScale(item.casasDecimais,RoundingMode.HALF_EVEN));
                    else if (FiltroStatusCarteiraPedidos.TODOS.equals(filtroStatusCarteiraPedidos))
                    {
                        uViewer.escreveColuna(item.quantidadeFaturado.setScale(item.casasDecimais,RoundingMode.HALF_EVEN));
                        uViewer.escreveColuna(item.quantidadeAberto.setScale(item.casasDecimais,RoundingMode.HALF_EVEN));
                    }
                }
                uViewer.fimLinha();

                if (imprimirVariacao) {
                    List<RVariacaoProdutoCarteiraPedidosRelatorio> listaVariacao = new ArrayList<>(item.getMapVariacao().values());
                    Iterator<RVariacaoProdutoCarteiraPedidosRelatorio> its = listaVariacao.iterator();
                    while (its.hasNext()) {
                        RVariacaoProdutoCarteiraPedidosRelatorio var = its.next();
                        uViewer.inicioLinha();
                        uViewer.escreveColuna("");
                        uViewer.escreveColuna(var.descricaoVariacao);
                        uViewer.escreveColuna("");
                        uViewer.escreveColuna(var.quantidadeVariacao.setScale(item.casasDecimais,RoundingMode.HALF_EVEN));
                        if (AgrupamentoCarteiraPedidos.PRODUTOPRECO.equals(agrupamentoCarteiraPedidos)) {
                            uViewer.escreveColuna("");
                            uViewer.escreveColuna("");
                        }
                        if (FiltroStatusCarteiraPedidos.ABERTO.equals(filtroStatusCarteiraPedidos))
                            uViewer.escreveColuna(var.getSaldo().setScale(item.casasDecimais,RoundingMode.HALF_EVEN));
                        else if (FiltroStatusCarteiraPedidos.FATURADO.equals(filtroStatusCarteiraPedidos))
                            uViewer.escreveColuna(var.faturadoVariacao.setScale(item.casasDecimais,RoundingMode.HALF_EVEN));
                        else if (FiltroStatusCarteiraPedidos.TODOS.equals(filtroStatusCarteiraPedidos))
                        {
                            uViewer.escreveColuna(var.faturadoVariacao.setScale(item.casasDecimais,RoundingMode.HALF_EVEN));
                            uViewer.escreveColuna(var.getSaldo().setScale(item.casasDecimais,RoundingMode.HALF_EVEN));
                        }
                        uViewer.fimLinha();
                    }
                }

                if (saltarLinhas) {
                    uViewer.saltaLinhas(2);
                }
            }

            if(agrupamentoCarteiraPedidos.in(AgrupamentoCarteiraPedidos.MARCA, AgrupamentoCarteiraPedidos.FAMILIA))
                uViewer.fimNivel();

            if(AgrupamentoCarteiraPedidos.PRODUTOPRECO.equals(agrupamentoCarteiraPedidos)) {
                uViewer.inicioRodape();
                uViewer.escreveRodape(1, "");
                uViewer.escreveRodape(5, XorStringDecoderB.decode(""));
                uViewer.escreveRodape(6, totalGeral);
                if(filtroStatusCarteiraPedidos.in(FiltroStatusCarteiraPedidos.ABERTO, FiltroStatusCarteiraPedidos.FATURADO, FiltroStatusCarteiraPedidos.TODOS))
                    uViewer.escreveRodape(7, "");
                if(FiltroStatusCarteiraPedidos.TODOS.equals(filtroStatusCarteiraPedidos))
                    uViewer.escreveRodape(8, "");
                uViewer.fimRodape();
            }

        }
        uViewer.fimRelatorio();

        return uViewer.getRemessa();
    }

}
