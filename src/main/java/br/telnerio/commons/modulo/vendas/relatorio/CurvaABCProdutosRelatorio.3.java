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

    private Remessa escreveRelatorioPorGrupoDeProdutoSemProdutoOrdenadoQuantidade(SaidaRelatorio saida,
                                                                                  List<Filial> filiais,
                                                                                  LocalDate dataInicial,
                                                                                  LocalDate dataFinal,
                                                                                  List<CurvaABCProdutosAuxRel> itens,
                                                                                  IPPT ippt,
                                                                                  List<Long> codigoProdutos) throws UnicoMensagemUsuarioException {
        int colunas[] = {};
        UViewer viewer = new UViewer(saida, this.getTituloRelatorio(), colunas);

        viewer.inicioRelatorio();
        viewer.setFonte(new Font(Font.HELVETICA, 6f, Font.NORMAL));
        escreveParametros(filiais, dataInicial, dataFinal, viewer, ippt, codigoProdutos);
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.fimTitulo();

        BigDecimal valorTotalGeral = BigDecimal.ZERO;
        BigDecimal quantidadeTotalGeral = BigDecimal.ZERO;
        BigDecimal quantidadeDevolucaoVendaTotalGeral = BigDecimal.ZERO;
        BigDecimal quantidadeTotalVendidaTotalGeral = BigDecimal.ZERO;
        BigDecimal totalQtdVendida = BigDecimal.ZERO;
        BigDecimal soma = BigDecimal.ZERO;
        BigDecimal quantidadeTotalCalculoPercentual = getQuantidadeTotalCalculoPercentual(itens);

        int contador = 0;

        for (CurvaABCProdutosAuxRel item : itens) {
            item.setQuantidadeVendida(item.getQuantidadeTotal().subtract(item.getQuantidadeDevolucao()));

            valorTotalGeral = valorTotalGeral.add(item.getValorTotal());

            quantidadeTotalGeral = quantidadeTotalGeral.add(item.getQuantidadeTotal());

            quantidadeDevolucaoVendaTotalGeral = quantidadeDevolucaoVendaTotalGeral.add(item.getQuantidadeDevolucao());

            quantidadeTotalVendidaTotalGeral = quantidadeTotalVendidaTotalGeral.add(item.getQuantidadeVendida());

            BigDecimal valorPercentual = item.getQuantidadeVendida().multiply(Util.CEM);

            if (quantidadeTotalCalculoPercentual.compareTo(BigDecimal.ZERO) > 0) {
                valorPercentual = valorPercentual.divide(quantidadeTotalCalculoPercentual, 6, RoundingMode.HALF_DOWN);
            }

            totalQtdVendida = totalQtdVendida.add(item.getQuantidadeVendida());

            contador += 1;
            soma = soma.add(valorPercentual);
            viewer.inicioLinha();
            viewer.escreveColuna(contador);
            viewer.escreveColuna(item.getNomeProduto());
            viewer.escreveColuna(item.getValorTotal(), 2);
            viewer.escreveColuna(item.getQuantidadeTotal());
            viewer.escreveColuna(item.getQuantidadeDevolucao());

            if (item.getQuantidadeVendida().compareTo(BigDecimal.ZERO) > 0) {
                viewer.escreveColuna(totalQtdVendida);
                viewer.escreveColuna(valorPercentual.setScale(2, RoundingMode.HALF_DOWN));
                viewer.escreveColuna(soma.setScale(2, RoundingMode.HALF_DOWN));
                viewer.escreveColuna(item.getClassificacaoABC());
            } else {
                viewer.escreveColuna(BigDecimal.ZERO, false);
                viewer.escreveColuna(BigDecimal.ZERO, false);
                viewer.escreveColuna(BigDecimal.ZERO, false);
                viewer.escreveColuna("");
            }
            viewer.fimLinha();
        }
        viewer.inicioRodape();
        viewer.escreveRodape(1, "");
        viewer.escreveRodape(2, XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveRodape(3, valorTotalGeral.setScale(2, RoundingMode.HALF_DOWN));
        viewer.escreveRodape(4, quantidadeTotalGeral);
        viewer.escreveRodape(5, quantidadeDevolucaoVendaTotalGeral);
        viewer.escreveRodape(6, quantidadeTotalVendidaTotalGeral);
        viewer.fimRodape();
        viewer.fimRelatorio();

        return viewer.getRemessa();
    }

    private Remessa escreveRelatorioPorSubGrupoDeProdutoSemProdutoOrdenadoQuantidade(SaidaRelatorio saida,
                                                                                     List<Filial> filiais,
                                                                                     LocalDate dataInicial,
                                                                                     LocalDate dataFinal,
                                                                                     List<CurvaABCProdutosAuxRel> itens,
                                                                                     IPPT ippt,
                                                                                     List<Long> codigoProdutos) throws UnicoMensagemUsuarioException {
        int colunas[] = {};
        UViewer viewer = new UViewer(saida, this.getTituloRelatorio(), colunas);

        viewer.inicioRelatorio();
        viewer.setFonte(new Font(Font.HELVETICA, 6f, Font.NORMAL));
        escreveParametros(filiais, dataInicial, dataFinal, viewer, ippt, codigoProdutos);
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.fimTitulo();

        BigDecimal valorTotalGeral = BigDecimal.ZERO;
        BigDecimal quantidadeTotalGeral = BigDecimal.ZERO;
        BigDecimal quantidadeDevolucaoVendaTotalGeral = BigDecimal.ZERO;
        BigDecimal quantidadeTotalVendidaTotalGeral = BigDecimal.ZERO;
        BigDecimal totalQtdVendida = BigDecimal.ZERO;
        BigDecimal soma = BigDecimal.ZERO;
        BigDecimal quantidadeTotalCalculoPercentual = getQuantidadeTotalCalculoPercentual(itens);

        int contador = 0;

        for (CurvaABCProdutosAuxRel item : itens) {
            item.setQuantidadeVendida(item.getQuantidadeTotal().subtract(item.getQuantidadeDevolucao()));

            valorTotalGeral = valorTotalGeral.add(item.getValorTotal());

            quantidadeTotalGeral = quantidadeTotalGeral.add(item.getQuantidadeTotal());

            quantidadeDevolucaoVendaTotalGeral = quantidadeDevolucaoVendaTotalGeral.add(item.getQuantidadeDevolucao());

            quantidadeTotalVendidaTotalGeral = quantidadeTotalVendidaTotalGeral.add(item.getQuantidadeVendida());

            BigDecimal valorPercentual = item.getQuantidadeVendida().multiply(Util.CEM);

            if (quantidadeTotalCalculoPercentual.compareTo(BigDecimal.ZERO) > 0) {
                valorPercentual = valorPercentual.divide(quantidadeTotalCalculoPercentual, 6, RoundingMode.HALF_DOWN);
            }

            totalQtdVendida = totalQtdVendida.add(item.getQuantidadeVendida());

            contador += 1;
            soma = soma.add(valorPercentual);
            viewer.inicioLinha();
            viewer.escreveColuna(contador);
            viewer.escreveColuna(item.getNomeProduto());
            viewer.escreveColuna(item.getValorTotal(), 2);
            viewer.escreveColuna(item.getQuantidadeTotal());
            viewer.escreveColuna(item.getQuantidadeDevolucao());

            if (item.getQuantidadeVendida().compareTo(BigDecimal.ZERO) > 0) {
                viewer.escreveColuna(totalQtdVendida);
                viewer.escreveColuna(valorPercentual.setScale(2, RoundingMode.HALF_DOWN));
                viewer.escreveColuna(soma.setScale(2, RoundingMode.HALF_DOWN));
                viewer.escreveColuna(item.getClassificacaoABC());
            } else {
                viewer.escreveColuna(BigDecimal.ZERO, false);
                viewer.escreveColuna(BigDecimal.ZERO, false);
                viewer.escreveColuna(BigDecimal.ZERO, false);
                viewer.escreveColuna("");
            }

            viewer.fimLinha();
        }
        viewer.inicioRodape();
        viewer.escreveRodape(1, "");
        viewer.escreveRodape(2, XorStringDecoderB.decryptWithAlternateKey(""));
        viewer.escreveRodape(3, valorTotalGeral.setScale(2, RoundingMode.HALF_DOWN));
        viewer.escreveRodape(4, quantidadeTotalGeral);
        viewer.escreveRodape(5, quantidadeDevolucaoVendaTotalGeral);
        viewer.escreveRodape(6, quantidadeTotalVendidaTotalGeral);
        viewer.fimRodape();
        viewer.fimRelatorio();

        return viewer.getRemessa();
    }

    private Remessa escreveRelatorioPorSubGrupoMaisGrupoDeProdutoSemProdutoOrdenadoQuantidade(SaidaRelatorio
                                                                                                 saida, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal,
                                                                                               Map<String, List<CurvaABCProdutosAuxRel>> itens, IPPT ippt, List<Long> codigoProdutos)
            throws UnicoMensagemUsuarioException {
        int colunas[] = {};
        UViewer viewer = new UViewer(saida, this.getTituloRelatorio(), colunas);

        viewer.inicioRelatorio();
        viewer.setFonte(new Font(Font.HELVETICA, 6f, Font.NORMAL));
        escreveParametros(filiais, dataInicial, dataFinal, viewer,ippt, codigoProdutos);
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.fimTitulo();

        List<String> listaChaves = new ArrayList<String>(itens.keySet());
        Collections.sort(listaChaves);

        for (String chave : listaChaves) {

            viewer.saltaLinha();
            viewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey("") + chave);
            BigDecimal valorTotalGeral = BigDecimal.ZERO;
            BigDecimal quantidadeTotalGeral = BigDecimal.ZERO;
            BigDecimal quantidadeDevolucaoVendaTotalGeral = BigDecimal.ZERO;
            BigDecimal quantidadeTotalVendidaTotalGeral = BigDecimal.ZERO;
            BigDecimal totalQtdVendida = BigDecimal.ZERO;
            BigDecimal soma = BigDecimal.ZERO;
            BigDecimal quantidadeTotalCalculoPercentual = getQuantidadeTotalCalculoPercentual(itens.get(chave));

            int contador = 0;

            for (CurvaABCProdutosAuxRel item : itens.get(chave)) {
                item.setQuantidadeVendida(item.getQuantidadeTotal().subtract(item.getQuantidadeDevolucao()));

                valorTotalGeral = valorTotalGeral.add(item.getValorTotal());

                quantidadeTotalGeral = quantidadeTotalGeral.add(item.getQuantidadeTotal());

                quantidadeDevolucaoVendaTotalGeral = quantidadeDevolucaoVendaTotalGeral.add(item.getQuantidadeDevolucao());

                quantidadeTotalVendidaTotalGeral = quantidadeTotalVendidaTotalGeral.add(item.getQuantidadeVendida());

                BigDecimal valorPercentual = item.getQuantidadeVendida().multiply(Util.CEM);

                if (quantidadeTotalCalculoPercentual.compareTo(BigDecimal.ZERO) > 0) {
                    valorPercentual = valorPercentual.divide(quantidadeTotalCalculoPercentual, 6, RoundingMode.HALF_DOWN);
                }

                totalQtdVendida = totalQtdVendida.add(item.getQuantidadeVendida());

                contador += 1;
                soma = soma.add(valorPercentual);
                viewer.inicioLinha();
                viewer.escreveColuna(contador);
                viewer.escreveColuna(item.getNomeProduto());
                viewer.escreveColuna(item.getValorTotal(), 2);
                viewer.escreveColuna(item.getQuantidadeTotal());
                viewer.escreveColuna(item.getQuantidadeDevolucao());

                if (item.getQuantidadeVendida().compareTo(BigDecimal.ZERO) > 0) {
                    viewer.escreveColuna(totalQtdVendida);
                    viewer.escreveColuna(valorPercentual.setScale(2, RoundingMode.HALF_DOWN));
                    viewer.escreveColuna(soma.setScale(2, RoundingMode.HALF_DOWN));
                    viewer.escreveColuna(item.getClassificacaoABC());
                } else {
                    viewer.escreveColuna(BigDecimal.ZERO, false);
                    viewer.escreveColuna(BigDecimal.ZERO, false);
                    viewer.escreveColuna(BigDecimal.ZERO, false);
                    viewer.escreveColuna("");
                }

                viewer.fimLinha();
            }

            viewer.inicioRodape();
            viewer.escreveRodape(1, "");
            viewer.escreveRodape(2, XorStringDecoderB.decryptWithFixedKey(""));
            viewer.escreveRodape(3, valorTotalGeral.setScale(2, RoundingMode.HALF_DOWN));
            viewer.escreveRodape(4, quantidadeTotalGeral);
            viewer.escreveRodape(5, quantidadeDevolucaoVendaTotalGeral);
            viewer.escreveRodape(6, quantidadeTotalVendidaTotalGeral);
            viewer.fimRodape();
        }

        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

}
