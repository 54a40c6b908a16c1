package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class CurvaABCProdutosRelatorio extends AbstractRelatorio {

    private Remessa escreveRelatorioPorGrupoDeProduto(SaidaRelatorio saida, List<Filial> lojas, LocalDate dateInic, LocalDate dateFim, Map<String, List<CurvaABCProdutosAuxRel>> mapListaProdutos, IPPT ippt, List<Long> codigosSelecionados) throws UnicoMensagemUsuarioException {
        UViewer viewer = new UViewer(saida, getTituloRelatorio(), new int[]{});
        viewer.inicioRelatorio();
        viewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));

        BigDecimal totalValorTotalGeral = BigDecimal.ZERO;
        BigDecimal totalValorDevolucaoGeral = BigDecimal.ZERO;
        BigDecimal totalValorVendidoGeral = BigDecimal.ZERO;
        BigDecimal totalQuantidadeGeral = BigDecimal.ZERO;

        escreveParametros(lojas, dateInic, dateFim, viewer, ippt, codigosSelecionados);
        escreveTituloColunas(viewer);

        List<String> listDepartamentos = new ArrayList<>(mapListaProdutos.keySet());
        Collections.sort(listDepartamentos);

        for (String departamento : listDepartamentos) {
            viewer.saltaLinha();
            viewer.escreveTexto(XorStringDecoderB.decode("") + departamento);
            List<CurvaABCProdutosAuxRel> produtos = mapListaProdutos.get(departamento);

            BigDecimal totalValorTotal = BigDecimal.ZERO;
            BigDecimal totalValorDevolucao = BigDecimal.ZERO;
            BigDecimal totalQuantidade = BigDecimal.ZERO;
            BigDecimal totalValorVendido = BigDecimal.ZERO;
            BigDecimal totalAcumulado = BigDecimal.ZERO;
            BigDecimal totalPercentual = BigDecimal.ZERO;
            int sequencial = 0;
            BigDecimal totalGeralValor = getValorTotalCalculoPercentual(produtos);

            for (CurvaABCProdutosAuxRel produto : produtos) {
                produto.setValorVendido(produto.getValorTotal().subtract(produto.getValorDevolucao()));

                totalValorTotal = totalValorTotal.add(produto.getValorTotal());
                totalQuantidade = totalQuantidade.add(produto.getQuantidadeTotal());
                totalValorDevolucao = totalValorDevolucao.add(produto.getValorDevolucao());
                totalValorVendido = totalValorVendido.add(produto.getValorVendido());

                BigDecimal percentual = produto.getValorVendido().multiply(Util.CEM);
                if (totalGeralValor.compareTo(BigDecimal.ZERO) > 0) {
                    percentual = percentual.divide(totalGeralValor,6, RoundingMode.HALF_DOWN);
                }
                totalAcumulado = totalAcumulado.add(produto.getValorVendido());
                sequencial++;
                totalPercentual = totalPercentual.add(percentual);

                viewer.inicioLinha();
                viewer.escreveColuna(sequencial);
                viewer.escreveColuna(produto.getCodigoProduto());
                viewer.escreveColuna(produto.getNomeProduto());
                viewer.escreveColuna(produto.getValorTotal(), 2);
                viewer.escreveColuna(produto.getQuantidadeTotal());
                viewer.escreveColuna(produto.getValorDevolucao(), 2);
                viewer.escreveColuna(produto.getValorVendido(), 2);

                if (produto.getValorVendido().compareTo(BigDecimal.ZERO) > 0) {
                    viewer.escreveColuna(totalAcumulado, 2);
                    viewer.escreveColuna(percentual.setScale(2, RoundingMode.HALF_DOWN));
                    viewer.escreveColuna(totalPercentual.setScale(2, RoundingMode.HALF_DOWN));
                    viewer.escreveColuna(produto.getClassificacaoABC());
                } else {
                    viewer.escreveColuna(BigDecimal.ZERO, false);
                    viewer.escreveColuna(BigDecimal.ZERO, false);
                    viewer.escreveColuna(BigDecimal.ZERO, false);
                    viewer.escreveColuna("");
                }

                viewer.fimLinha();
            }

            escreveTotalRodape(viewer, totalValorTotal, totalValorDevolucao, totalValorVendido, totalQuantidade);
            totalValorTotalGeral = totalValorTotalGeral.add(totalValorTotal);
            totalValorDevolucaoGeral = totalValorDevolucaoGeral.add(totalValorDevolucao);
            totalValorVendidoGeral = totalValorVendidoGeral.add(totalValorVendido);
            totalQuantidadeGeral = totalQuantidadeGeral.add(totalQuantidade);
        }

        if (listDepartamentos.isEmpty()) {
            escreveTotalRodape(viewer, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
        }

        //imprimir o total geral
        viewer.saltaLinha();
        viewer.inicioRodape();
        viewer.escreveRodape(1,"");
        viewer.escreveRodape(3, XorStringDecoderB.decode(""));
        viewer.escreveRodape(4, totalValorTotalGeral.setScale(2, RoundingMode.HALF_DOWN));
        viewer.escreveRodape(5, totalQuantidadeGeral);
        viewer.escreveRodape(6,totalValorDevolucaoGeral.setScale(2, RoundingMode.HALF_DOWN));
        viewer.escreveRodape(7,totalValorVendidoGeral.setScale(2, RoundingMode.HALF_DOWN));
        viewer.fimRodape();

        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    private Remessa escreveRelatorioPorSubGrupoDeProduto(SaidaRelatorio saida, List<Filial> lojas, LocalDate dateInic, LocalDate dateFim, Map<String, List<CurvaABCProdutosAuxRel>> mapListaProdutos, IPPT ippt, List<Long> codigosSelecionados) throws UnicoMensagemUsuarioException {
        UViewer viewer = new UViewer(saida, getTituloRelatorio(), new int[]{});
        viewer.inicioRelatorio();
        viewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));

        escreveParametros(lojas, dateInic, dateFim, viewer, ippt, codigosSelecionados);
        escreveTituloColunas(viewer);

        BigDecimal totalGeralQuantidade = BigDecimal.ZERO;
        BigDecimal totalGeralValorTotal = BigDecimal.ZERO;
        BigDecimal totalGeralValorDevolucao = BigDecimal.ZERO;
        BigDecimal totalGeralValorVendido = BigDecimal.ZERO;

        List<String> listDepartamentos = new ArrayList<>(mapListaProdutos.keySet());
        Collections.sort(listDepartamentos);
        for (String departamento : listDepartamentos) {
            viewer.saltaLinha();
            viewer.escreveTexto(XorStringDecoderB.decode("") + departamento);
            List<CurvaABCProdutosAuxRel> listProdutos = mapListaProdutos.get(departamento);

            BigDecimal totalValorTotal = BigDecimal.ZERO;
            BigDecimal totalValorDevolucao = BigDecimal.ZERO;
            BigDecimal totalValorVendido = BigDecimal.ZERO;
            BigDecimal totalQuantidade = BigDecimal.ZERO;
            BigDecimal totalGeralValor = getValorTotalCalculoPercentual(listProdutos);
            BigDecimal totalValorProduto = BigDecimal.ZERO;
            BigDecimal totalPercentual = BigDecimal.ZERO;
            int sequencial = 0;

            for (CurvaABCProdutosAuxRel curvaABCProdutos : listProdutos) {
                curvaABCProdutos.setValorVendido(curvaABCProdutos.getValorTotal().subtract(curvaABCProdutos.getValorDevolucao()));

                totalQuantidade = totalQuantidade.add(curvaABCProdutos.getQuantidadeTotal());
                totalValorTotal = totalValorTotal.add(curvaABCProdutos.getValorTotal());
                totalValorDevolucao = totalValorDevolucao.add(curvaABCProdutos.getValorDevolucao());
                totalValorVendido = totalValorVendido.add(curvaABCProdutos.getValorVendido());

                BigDecimal percentual = curvaABCProdutos.getValorVendido().multiply(Util.CEM);
                if (totalGeralValor.compareTo(BigDecimal.ZERO) > 0) {
                    percentual = percentual.divide(totalGeralValor,6, RoundingMode.HALF_DOWN);
                }
                totalValorProduto = totalValorProduto.add(curvaABCProdutos.getValorVendido());
                sequencial++;
                totalPercentual = totalPercentual.add(percentual);

                viewer.inicioLinha();
                viewer.escreveColuna(sequencial);
                viewer.escreveColuna(curvaABCProdutos.getCodigoProduto());
                viewer.escreveColuna(curvaABCProdutos.getNomeProduto());
                viewer.escreveColuna(curvaABCProdutos.getValorTotal(), 2);
                viewer.escreveColuna(curvaABCProdutos.getQuantidadeTotal());
                viewer.escreveColuna(curvaABCProdutos.getValorDevolucao(), 2);
                viewer.escreveColuna(curvaABCProdutos.getValorVendido(), 2);

                if (curvaABCProdutos.getValorVendido().compareTo(BigDecimal.ZERO) > 0) {
                    viewer.escreveColuna(totalValorProduto, 2);
                    viewer.escreveColuna(percentual.setScale(2, RoundingMode.HALF_DOWN));
                    viewer.escreveColuna(totalPercentual.setScale(2, RoundingMode.HALF_DOWN));
                    viewer.escreveColuna(curvaABCProdutos.getClassificacaoABC());
                } else {
                    viewer.escreveColuna(BigDecimal.ZERO, false);
                    viewer.escreveColuna(BigDecimal.ZERO, false);
                    viewer.escreveColuna(BigDecimal.ZERO, false);
                    viewer.escreveColuna("");
                }

                viewer.fimLinha();
            }
            escreveTotalRodape(viewer, totalValorTotal, totalValorDevolucao, totalValorVendido, totalQuantidade);

            totalGeralQuantidade = totalGeralQuantidade.add(totalQuantidade);
            totalGeralValorTotal = totalGeralValorTotal.add(totalValorTotal);
            totalGeralValorDevolucao = totalGeralValorDevolucao.add(totalValorDevolucao);
            totalGeralValorVendido = totalGeralValorVendido.add(totalValorVendido);
        }

        if (listDepartamentos.isEmpty()) {
            escreveTotalRodape(viewer, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
        }

        //imprimir o total geral
        viewer.saltaLinha();
        viewer.inicioRodape();
        viewer.escreveRodape(1,"");
        viewer.escreveRodape(2, XorStringDecoderB.decode(""));
        viewer.escreveRodape(4, totalGeralValorTotal.setScale(2, RoundingMode.HALF_DOWN));
        viewer.escreveRodape(5, totalGeralQuantidade);
        viewer.escreveRodape(6,totalGeralValorDevolucao.setScale(2, RoundingMode.HALF_DOWN));
        viewer.escreveRodape(7, totalGeralValorVendido.setScale(2, RoundingMode.HALF_DOWN));
        viewer.fimRodape();

        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    private Remessa escreveRelatorioPorSubGrupoMaisGrupoDeProduto(SaidaRelatorio saida, List<Filial> lojas, LocalDate dateInic, LocalDate dateFim, Map<String, Map<String, List<CurvaABCProdutosAuxRel>>> mapListaProdutos, IPPT ippt, List<Long> codigosSelecionados) throws UnicoMensagemUsuarioException {
        UViewer viewer = new UViewer(saida, getTituloRelatorio(), new int[]{});
        viewer.inicioRelatorio();
        viewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));

        escreveParametros(lojas, dateInic, dateFim, viewer, ippt, codigosSelecionados);
        escreveTituloColunas(viewer);

        BigDecimal totalGeralQuantidade = BigDecimal.ZERO;
        BigDecimal totalGeralValorTotal = BigDecimal.ZERO;
        BigDecimal totalGeralValorDevolucao = BigDecimal.ZERO;
        BigDecimal totalGeralValorVendido = BigDecimal.ZERO;

        List<String> listDepartamentos = new ArrayList<>(mapListaProdutos.keySet());
        Collections.sort(listDepartamentos);

        for (String departamento : listDepartamentos) {
            viewer.saltaLinha();
            viewer.escreveTexto(XorStringDecoderB.decode("") + departamento);

            Map<String, List<CurvaABCProdutosAuxRel>> mapSubGrupo = mapListaProdutos.get(departamento);
            List<String> dadosSubGrupo = new ArrayList<>(mapSubGrupo.keySet());
            Collections.sort(dadosSubGrupo);
            for (String subgrupo : dadosSubGrupo) {
                viewer.saltaLinha();
                viewer.escreveTexto(XorStringDecoderB.decode("") + subgrupo);
                List<CurvaABCProdutosAuxRel> listProdutos = mapSubGrupo.get(subgrupo);

                BigDecimal totalValorTotal = BigDecimal.ZERO;
                BigDecimal totalValorDevolucao = BigDecimal.ZERO;
                BigDecimal totalValorVendido = BigDecimal.ZERO;
                BigDecimal totalQuantidade = BigDecimal.ZERO;
                BigDecimal totalGeralValor = getValorTotalCalculoPercentual(listProdutos);
                BigDecimal totalValorProduto = BigDecimal.ZERO;
                BigDecimal totalPercentual = BigDecimal.ZERO;
                int sequencial = 0;

                for (CurvaABCProdutosAuxRel curvaABCProdutos : listProdutos) {
                    BigDecimal valorVendido = curvaABCProdutos.getValorTotal().subtract(curvaABCProdutos.getValorDevolucao());

                    totalQuantidade = totalQuantidade.add(curvaABCProdutos.getQuantidadeTotal());
                    totalValorTotal = totalValorTotal.add(curvaABCProdutos.getValorTotal());
                    totalValorDevolucao = totalValorDevolucao.add(curvaABCProdutos.getValorDevolucao());
                    totalValorVendido = totalValorVendido.add(valorVendido);

                    curvaABCProdutos.setValorVendido(valorVendido);

                    BigDecimal percentual = curvaABCProdutos.getValorVendido().multiply(Util.CEM);
                    if (totalGeralValor.compareTo(BigDecimal.ZERO) > 0) {
                        percentual = percentual.divide(totalGeralValor,6, RoundingMode.HALF_DOWN);
                    }
                    totalValorProduto = totalValorProduto.add(curvaABCProdutos.getValorVendido());
                    sequencial++;
                    totalPercentual = totalPercentual.add(percentual);

                    viewer.inicioLinha();
                    viewer.escreveColuna(sequencial);
                    viewer.escreveColuna(curvaABCProdutos.getCodigoProduto());
                    viewer.escreveColuna(curvaABCProdutos.getNomeProduto());
                    viewer.escreveColuna(curvaABCProdutos.getValorTotal(), 2);
                    viewer.escreveColuna(curvaABCProdutos.getQuantidadeTotal());
                    viewer.escreveColuna(curvaABCProdutos.getValorDevolucao(), 2);
                    viewer.escreveColuna(curvaABCProdutos.getValorVendido(), 2);

                    if (curvaABCProdutos.getValorVendido().compareTo(BigDecimal.ZERO) > 0) {
                        viewer.escreveColuna(totalValorProduto, 2);
                        viewer.escreveColuna(percentual.setScale(2, RoundingMode.HALF_DOWN));
                        viewer.escreveColuna(totalPercentual.setScale(2, RoundingMode.HALF_DOWN));
                        viewer.escreveColuna(curvaABCProdutos.getClassificacaoABC());
                    } else {
                        viewer.escreveColuna(BigDecimal.ZERO, false);
                        viewer.escreveColuna(BigDecimal.ZERO, false);
                        viewer.escreveColuna(BigDecimal.ZERO, false);
                        viewer.escreveColuna("");
                    }

                    viewer.fimLinha();
                }

                escreveTotalRodape(viewer, totalValorTotal, totalValorDevolucao, totalValorVendido, totalQuantidade);

                totalGeralQuantidade = totalGeralQuantidade.add(totalQuantidade);
                totalGeralValorTotal = totalGeralValorTotal.add(totalValorTotal);
                totalGeralValorDevolucao = totalGeralValorDevolucao.add(totalValorDevolucao);
                totalGeralValorVendido = totalGeralValorVendido.add(totalValorVendido);
            }
        }

        if (listDepartamentos.isEmpty()) {
            escreveTotalRodape(viewer, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
        }

        //imprimir o total geral
        viewer.saltaLinha();
        viewer.inicioRodape();
        viewer.escreveRodape(1,"");
        viewer.escreveRodape(2, XorStringDecoderB.decode(""));
        viewer.escreveRodape(4, totalGeralValorTotal.setScale(2, RoundingMode.HALF_DOWN));
        viewer.escreveRodape(5, totalGeralQuantidade);
        viewer.escreveRodape(6,totalGeralValorDevolucao.setScale(2, RoundingMode.HALF_DOWN));
        viewer.escreveRodape(7,totalGeralValorVendido.setScale(2, RoundingMode.HALF_DOWN));
        viewer.fimRodape();

        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

}
