package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.Modelo;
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

  private Remessa escreveRelatorioPorSubGrupoMaisGrupoDeProdutoOrdenadoQuantidade(
      SaidaRelatorio saidaRelatorio, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal,
      Map<String, Map<String, List<CurvaABCProdutosAuxRel>>> categoriasENivel, IPPT ippt,
      List<Long> codigosSelecionados) throws UnicoMensagemUsuarioException {
    UViewer visualizador = new UViewer(saidaRelatorio, getTituloRelatorio(), new int[]{});
    visualizador.inicioRelatorio();
    visualizador.setFonte(new Font(Font.HELVETICA, 6f, Font.NORMAL));

    escreveParametros(filiais, dataInicial, dataFinal, visualizador, ippt, codigosSelecionados);

    escreveTituloColunasQuantidade(visualizador);
    List<String> categorias = new ArrayList<>(categoriasENivel.keySet());
    Collections.sort(categorias);

    for (String categoria : categorias) {
      visualizador.saltaLinha();
      visualizador.escreveTexto(XorStringDecoderB.decryptWithFixedKey("") + categoria);

      Map<String, List<CurvaABCProdutosAuxRel>> categoriaEItens = categoriasENivel.get(categoria);
      List<String> subcategorias = new ArrayList<>(categoriaEItens.keySet());
      Collections.sort(subcategorias);

      for (String subcategoria : subcategorias) {
        visualizador.saltaLinha();
        visualizador.escreveTexto(XorStringDecoderB.decryptWithFixedKey("") + subcategoria);
        List<CurvaABCProdutosAuxRel> itens = categoriaEItens.get(subcategoria);

        BigDecimal valorTotal = BigDecimal.ZERO;
        BigDecimal quantidadeTotal = BigDecimal.ZERO;
        BigDecimal quantidadeDevolvidaTotal = BigDecimal.ZERO;
        BigDecimal quantidadeVendidaTotal = BigDecimal.ZERO;
        BigDecimal quantidadeTotalCalculoPercentual = getQuantidadeTotalCalculoPercentual(itens);
        BigDecimal quantidadeVendidaAcumulada = BigDecimal.ZERO;
        BigDecimal percentualAcumulado = BigDecimal.ZERO;

        int numero = 0;
        for (CurvaABCProdutosAuxRel item : itens) {
          BigDecimal quantidadeVendida = item.getQuantidadeTotal().subtract(item.getQuantidadeDevolucao());
          item.setQuantidadeVendida(quantidadeVendida);

          valorTotal = valorTotal.add(item.getValorTotal());
          quantidadeTotal = quantidadeTotal.add(item.getQuantidadeTotal());
          quantidadeDevolvidaTotal = quantidadeDevolvidaTotal.add(item.getQuantidadeDevolucao());
          quantidadeVendidaTotal = quantidadeVendidaTotal.add(quantidadeVendida);

          BigDecimal percentual = item.getQuantidadeVendida().multiply(Util.CEM);
          if (quantidadeTotalCalculoPercentual.compareTo(BigDecimal.ZERO) > 0) {
            percentual = percentual.divide(quantidadeTotalCalculoPercentual, 6, RoundingMode.HALF_DOWN);
          }
          quantidadeVendidaAcumulada = quantidadeVendidaAcumulada.add(item.getQuantidadeVendida());
          ++numero;
          percentualAcumulado = percentualAcumulado.add(percentual);

          visualizador.inicioLinha();
          visualizador.escreveColuna(numero);
          visualizador.escreveColuna(item.getCodigoProduto());
          visualizador.escreveColuna(item.getNomeProduto());
          visualizador.escreveColuna(item.getUnidadeMedida());
          visualizador.escreveColuna(item.getValorTotal(), 2);
          visualizador.escreveColuna(item.getQuantidadeTotal());
          visualizador.escreveColuna(item.getQuantidadeDevolucao());

          if (item.getQuantidadeVendida().compareTo(BigDecimal.ZERO) > 0) {
            visualizador.escreveColuna(quantidadeVendidaAcumulada);
            visualizador.escreveColuna(percentual.setScale(2, RoundingMode.HALF_DOWN));
            visualizador.escreveColuna(percentualAcumulado.setScale(2, RoundingMode.HALF_DOWN));
            visualizador.escreveColuna(item.getClassificacaoABC());
          } else {
            visualizador.escreveColuna(BigDecimal.ZERO, false);
            visualizador.escreveColuna(BigDecimal.ZERO, false);
            visualizador.escreveColuna(BigDecimal.ZERO, false);
            visualizador.escreveColuna("");
          }
          visualizador.fimLinha();
        }
        escreveRodapeQuantidade(
            visualizador, quantidadeTotal, quantidadeDevolvidaTotal, quantidadeVendidaTotal, valorTotal);
      }
    }

    if (categorias.isEmpty()) {
      escreveRodapeQuantidade(visualizador, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
    }

    visualizador.fimRelatorio();
    return visualizador.getRemessa();
  }

  private Remessa escreveRelatorioPorFamiliaMarcaProdutoOrdenadoValor(
      SaidaRelatorio saidaRelatorio, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal,
      Modelo modelo, Map<String, List<CurvaABCProdutosAuxRel>> familiaMarcaEProdutos, IPPT ippt, List<Long> codigosSelecionados)
      throws UnicoMensagemUsuarioException {
    int NUMERO_DE_COLUNAS_DE_DADOS = 12;

    UViewer visualizador = new UViewer(saidaRelatorio, getTituloRelatorio(), new int[]{});
    visualizador.inicioRelatorio();
    visualizador.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));

    escreveParametros(filiais, dataInicial, dataFinal, visualizador, ippt, codigosSelecionados);

    escreveTituloColunas(visualizador);

    BigDecimal valorTotalTotal = BigDecimal.ZERO;
    BigDecimal quantidadeTotalTotal = BigDecimal.ZERO;
    BigDecimal valorDevolvidoTotalTotal = BigDecimal.ZERO;
    BigDecimal valorVendidoTotal = BigDecimal.ZERO;

    String parteDescricao = XorStringDecoderB.decryptWithFixedKey("");
    if (Modelo.FAMILIAS.equals(modelo)) {
      parteDescricao = XorStringDecoderB.decryptWithFixedKey("");
    } else if (Modelo.MARCAS.equals(modelo)) {
      parteDescricao = XorStringDecoderB.decryptWithFixedKey("");
    }

    List<String> familiaMarcaOrdenacao = new ArrayList<>(familiaMarcaEProdutos.keySet());
    Collections.sort(familiaMarcaOrdenacao);

    for (String familiaMarca : familiaMarcaOrdenacao) {
      visualizador.saltaLinha();
      visualizador.escreveTexto(parteDescricao + XorStringDecoderB.decryptWithFixedKey("") + familiaMarca);

      List<CurvaABCProdutosAuxRel> itens = familiaMarcaEProdutos.get(familiaMarca);

      BigDecimal valorTotal = BigDecimal.ZERO;
      BigDecimal valorDevolvidoTotal = BigDecimal.ZERO;
      BigDecimal valorVendidoTotal1 = BigDecimal.ZERO;
      BigDecimal quantidadeTotal = BigDecimal.ZERO;
      BigDecimal valorTotalCalculoPercentual = getValorTotalCalculoPercentual(itens);
      BigDecimal valorVendidoParcial = BigDecimal.ZERO;
      BigDecimal percentualAcumulado = BigDecimal.ZERO;
      int index = 0;
      for (CurvaABCProdutosAuxRel item : itens) {
        BigDecimal valorVendido = item.getValorTotal().subtract(item.getValorDevolucao());
        item.setValorVendido(valorVendido);

        valorTotal = valorTotal.add(item.getValorTotal());
        quantidadeTotal = quantidadeTotal.add(item.getQuantidadeTotal());
        valorDevolvidoTotal = valorDevolvidoTotal.add(item.getValorDevolucao());
        valorVendidoTotal1 = valorVendidoTotal1.add(valorVendido);

        BigDecimal percentual = item.getValorVendido().multiply(Util.CEM);
        if (valorTotalCalculoPercentual.compareTo(BigDecimal.ZERO) > 0) {
          percentual = percentual.divide(valorTotalCalculoPercentual, 6, RoundingMode.HALF_DOWN);
        }

        valorVendidoParcial = valorVendidoParcial.add(item.getValorVendido());
        percentualAcumulado = percentualAcumulado.add(percentual);
        index++;

        visualizador.inicioLinha();
        visualizador.escreveColuna(index);
        visualizador.escreveColuna(item.getCodigoProduto());
        visualizador.escreveColuna(item.getNomeProduto());

        visualizador.escreveColuna(item.getValorTotal(), 2);
        visualizador.escreveColuna(item.getQuantidadeTotal());
        visualizador.escreveColuna(item.getValorDevolucao(), 2);
        visualizador.escreveColuna(item.getValorVendido(), 2);

        if (item.getValorVendido().compareTo(BigDecimal.ZERO) > 0) {
          visualizador.escreveColuna(valorVendidoParcial, 2);
          visualizador.escreveColuna(percentual.setScale(2, RoundingMode.HALF_DOWN));
          visualizador.escreveColuna(percentualAcumulado.setScale(2, RoundingMode.HALF_DOWN));
          visualizador.escreveColuna(item.getClassificacaoABC());
        } else {
          visualizador.escreveColuna(BigDecimal.ZERO, false);
          visualizador.escreveColuna(BigDecimal.ZERO, false);
          visualizador.escreveColuna(BigDecimal.ZERO, false);
          visualizador.escreveColuna("");
        }
        visualizador.fimLinha();
      }
      escreveTotalRodape(visualizador, valorTotal, valorDevolvidoTotal, valorVendidoTotal1, quantidadeTotal);

      valorTotalTotal = valorTotalTotal.add(valorTotal);
      quantidadeTotalTotal = quantidadeTotalTotal.add(valorDevolvidoTotal);
      valorDevolvidoTotalTotal = valorDevolvidoTotalTotal.add(valorVendidoTotal1);
      valorVendidoTotal = valorVendidoTotal.add(quantidadeTotal);
    }

    if (familiaMarcaOrdenacao.isEmpty()) {
      escreveTotalRodape(visualizador, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
    }

    visualizador.saltaLinha();
    visualizador.inicioRodape();
    visualizador.escreveRodape(1, "");
    visualizador.escreveRodape(NUMERO_DE_COLUNAS_DE_DADOS - 9, XorStringDecoderB.decryptWithFixedKey(""));
    visualizador.escreveRodape(NUMERO_DE_COLUNAS_DE_DADOS - 8, valorTotalTotal.setScale(2, RoundingMode.HALF_DOWN));
    visualizador.escreveRodape(NUMERO_DE_COLUNAS_DE_DADOS - 7, valorVendidoTotal);

    visualizador.escreveRodape(NUMERO_DE_COLUNAS_DE_DADOS - 6, quantidadeTotalTotal.setScale(2, RoundingMode.HALF_DOWN));
    visualizador.escreveRodape(NUMERO_DE_COLUNAS_DE_DADOS - 5, valorDevolvidoTotalTotal.setScale(2, RoundingMode.HALF_DOWN));
    visualizador.fimRodape();

    visualizador.fimRelatorio();
    return visualizador.getRemessa();
  }

  private Remessa escreveRelatorioPorFamiliaMarcaProdutoOrdenadoQuantidade(
      SaidaRelatorio saidaRelatorio, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal,
      Modelo modelo, Map<String, List<CurvaABCProdutosAuxRel>> familiaMarcaEProdutos, IPPT ippt, List<Long> codigosSelecionados)
      throws UnicoMensagemUsuarioException {
    UViewer visualizador = new UViewer(saidaRelatorio, getTituloRelatorio(), new int[]{});
    visualizador.inicioRelatorio();
    visualizador.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));

    escreveParametros(filiais, dataInicial, dataFinal, visualizador, ippt, codigosSelecionados);

    escreveTituloColunasQuantidade(visualizador);

    String parteDescricao = XorStringDecoderB.decryptWithFixedKey("");
    if (Modelo.FAMILIAS.equals(modelo)) {
      parteDescricao = XorStringDecoderB.decryptWithFixedKey("");
    } else if (Modelo.MARCAS.equals(modelo)) {
      parteDescricao = XorStringDecoderB.decryptWithFixedKey("");
    }
    List<String> familiaMarcaOrdenacao = new ArrayList<>(familiaMarcaEProdutos.keySet());
    Collections.sort(familiaMarcaOrdenacao);
    for (String familiaMarca : familiaMarcaOrdenacao) {
      visualizador.saltaLinha();
      visualizador.escreveTexto(parteDescricao + XorStringDecoderB.decryptWithFixedKey("") + familiaMarca);

      List<CurvaABCProdutosAuxRel> itens = familiaMarcaEProdutos.get(familiaMarca);

      BigDecimal valorTotal = BigDecimal.ZERO;
      BigDecimal quantidadeTotal = BigDecimal.ZERO;
      BigDecimal quantidadeDevolvidaTotal = BigDecimal.ZERO;
      BigDecimal quantidadeVendidaTotal = BigDecimal.ZERO;
      BigDecimal quantidadeTotalCalculoPercentual = getQuantidadeTotalCalculoPercentual(itens);
      BigDecimal quantidadeVendidaAcumulada = BigDecimal.ZERO;
      BigDecimal percentualAcumulado = BigDecimal.ZERO;
      int index = 0;
      for (CurvaABCProdutosAuxRel item : itens) {
        BigDecimal quantidadeVendida = item.getQuantidadeTotal().subtract(item.getQuantidadeDevolucao());
        item.setQuantidadeVendida(quantidadeVendida);

        valorTotal = valorTotal.add(item.getValorTotal());
        quantidadeTotal = quantidadeTotal.add(item.getQuantidadeTotal());
        quantidadeDevolvidaTotal = quantidadeDevolvidaTotal.add(item.getQuantidadeDevolucao());
        quantidadeVendidaTotal = quantidadeVendidaTotal.add(quantidadeVendida);

        BigDecimal percentual = item.getQuantidadeVendida().multiply(Util.CEM);
        if (quantidadeTotalCalculoPercentual.compareTo(BigDecimal.ZERO) > 0) {
          percentual = percentual.divide(quantidadeTotalCalculoPercentual, 6, RoundingMode.HALF_DOWN);
        }
        quantidadeVendidaAcumulada = quantidadeVendidaAcumulada.add(item.getQuantidadeVendida());
        index++;
        percentualAcumulado = percentualAcumulado.add(percentual);

        visualizador.inicioLinha();
        visualizador.escreveColuna(index);
        visualizador.escreveColuna(item.getCodigoProduto());
        visualizador.escreveColuna(item.getNomeProduto());
        visualizador.escreveColuna(item.getUnidadeMedida());

        visualizador.escreveColuna(item.getValorTotal(), 2);
        visualizador.escreveColuna(item.getQuantidadeTotal());
        visualizador.escreveColuna(item.getQuantidadeDevolucao());

        if (item.getQuantidadeVendida().compareTo(BigDecimal.ZERO) > 0) {
          visualizador.escreveColuna(quantidadeVendidaAcumulada);
          visualizador.escreveColuna(percentual.setScale(2, RoundingMode.HALF_DOWN));
          visualizador.escreveColuna(percentualAcumulado.setScale(2, RoundingMode.HALF_DOWN));
          visualizador.escreveColuna(item.getClassificacaoABC());
        } else {
          visualizador.escreveColuna(BigDecimal.ZERO, false);
          visualizador.escreveColuna(BigDecimal.ZERO, false);
          visualizador.escreveColuna(BigDecimal.ZERO, false);
          visualizador.escreveColuna("");
        }
        visualizador.fimLinha();
      }
      escreveRodapeQuantidade(visualizador, quantidadeTotal, quantidadeDevolvidaTotal, quantidadeVendidaTotal, valorTotal);
    }

    if (familiaMarcaOrdenacao.isEmpty()) {
      escreveRodapeQuantidade(visualizador, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
    }

    visualizador.fimRelatorio();

    return visualizador.getRemessa();
  }
}
