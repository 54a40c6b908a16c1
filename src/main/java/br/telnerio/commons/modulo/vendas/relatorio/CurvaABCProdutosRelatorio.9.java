package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ListaProduto;
import br.telnerio.commons.domain.pojo.Marca;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.TipoOrdenacaoCurvaABCProdutos;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.MarcaRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoRN;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.Modelo;
import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CurvaABCProdutosRelatorio extends AbstractRelatorio {

    private Modelo modelo;
    private boolean imprimirProdutos;
    private TipoOrdenacaoCurvaABCProdutos tipoOrdenacao;
    private TipoPedidoEvlarix tipoPedidoEvlarix;
    private final HashMap<Long, BigDecimal> mapValorTrocaPDV = new HashMap<>();
    private Long idHierarquiaProduto;
    private Long idFornecedor;
    private Long idFamilia;
    private Long idMarca;
    private Long idListaProdutos;

    private void escreveParametros(List<Filial> filiais, LocalDate dataInicio, LocalDate dataFim, UViewer saida, IPPT ippt,
            List<Long> formasPagamento) {
        imprimirParametroFilias(saida, filiais);
        saida.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), getDataPeriodo(dataInicio, dataFim));
        saida.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), modelo.getDescricao());
        saida.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), tipoOrdenacao.getDescricao());

        if (!Util.listNullOrEmpty(formasPagamento)) {
            StringBuilder descricoes = new StringBuilder();
            for (Long id : formasPagamento) {
                String valor = (String) EntidadeRN.getInstance().buscarValorPorID(id, XorStringDecoderB.decryptWithFixedKey(""));
                String prefixo = (String) EntidadeRN.getInstance().buscarValorPorID(id, "");
                if (valor != null) {
                    if (descricoes.length() > 0) {
                        descricoes.append(XorStringDecoderB.decryptWithFixedKey(""));
                    }
                    descricoes.append(prefixo).append(XorStringDecoderB.decryptWithFixedKey(""));
                    descricoes.append(valor);
                }
            }
            saida.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), descricoes.toString());
        }

        imprimirParametroGrupoProduto(saida, idHierarquiaProduto);
        saida.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                imprimirProdutos ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""));

        if (IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.equals(ippt)) {
            saida.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                    IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.toString());
        } else if (IPPT.MERCADORIA_MANUFATURADA_POR_TERCEIROS.equals(ippt)) {
            saida.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                    IPPT.MERCADORIA_MANUFATURADA_POR_TERCEIROS.toString());
        }

        if (this.tipoPedidoEvlarix != null) {
            saida.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), tipoPedidoEvlarix.getDescricao());
        }

        Marca marca;
        if (!Util.longNullOuZero(idMarca) && (marca = MarcaRN.getInstance().buscarPorId(idMarca)) != null) {
            saida.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), marca.getDescricao());
        }

        FamiliaProduto familia;
        if (!Util.longNullOuZero(idFamilia) && (familia = FamiliaProdutoRN.getInstance().buscarNome(idFamilia)) != null) {
            saida.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), familia.getNome());
        }

        Entidade fornecedor;
        if (!Util.longNullOuZero(idFornecedor)
                && (fornecedor = EntidadeRN.getInstance().buscarPorId(idFornecedor)) != null) {
            saida.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), fornecedor.getNome());
        }

        ListaProduto listaProduto;
        if (!Util.longNullOuZero(idListaProdutos)
                && (listaProduto = ListaProdutoRN.getInstance().buscarPorId(idListaProdutos)) != null) {
            saida.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), listaProduto.getDescricao());
        }
    }

    private Remessa escreveRelatorioOrdenadoQuantidade(SaidaRelatorio saidaRelatorio, List<CurvaABCProdutosAuxRel> curvaABCProdutosAuxRel,
            BigDecimal totalGeralQtd, BigDecimal somaQtdDevolucao, BigDecimal somaQtdLiquida, BigDecimal somaQtdTotal,
            List<Filial> filiais, LocalDate dataInicio, LocalDate dataFim, BigDecimal totalGeral, IPPT ippt,
            List<Long> formasPagamento) throws UnicoMensagemUsuarioException {
        int[] colunas = new int[] {};
        UViewer saida = new UViewer(saidaRelatorio, this.getTituloRelatorio(), colunas);
        saida.inicioRelatorio();
        saida.setFonte(new Font(Font.HELVETICA, 6.0F, Font.NORMAL));

        this.escreveParametros(filiais, dataInicio, dataFim, saida, ippt, formasPagamento);
        this.escreveTituloColunasQuantidadeNcm(saida);

        int numLinha = 0;

        BigDecimal acumuladoPercentual = BigDecimal.ZERO;
        BigDecimal acumuladoQuantidade = BigDecimal.ZERO;
        for (CurvaABCProdutosAuxRel aux : curvaABCProdutosAuxRel) {

            numLinha++;

            BigDecimal percentual = aux.getQuantidadeVendida().multiply(Util.CEM);
            if (somaQtdTotal.compareTo(BigDecimal.ZERO) > 0) {
                percentual = percentual.divide(somaQtdTotal, 6, RoundingMode.HALF_DOWN);
            }

            acumuladoQuantidade = acumuladoQuantidade.add(aux.getQuantidadeVendida());
            acumuladoPercentual = acumuladoPercentual.add(percentual);

            saida.inicioLinha();
            saida.escreveColuna(numLinha);
            saida.escreveColuna(aux.getCodigoProduto());
            saida.escreveColuna(aux.getNomeProduto());
            saida.escreveColuna(aux.getNcm());
            saida.escreveColuna(aux.getUnidadeMedida());
            saida.escreveColuna(aux.getValorTotal(), 2);
            saida.escreveColuna(aux.getQuantidadeTotal());
            saida.escreveColuna(aux.getQuantidadeDevolucao());
            if (aux.getQuantidadeVendida().compareTo(BigDecimal.ZERO) > 0) {
                saida.escreveColuna(acumuladoQuantidade);
                saida.escreveColuna(percentual.setScale(2, RoundingMode.HALF_DOWN));
                saida.escreveColuna(acumuladoPercentual.setScale(2, RoundingMode.HALF_DOWN));
                saida.escreveColuna(aux.getClassificacaoABC());
            } else {
                saida.escreveColuna(BigDecimal.ZERO, false);
                saida.escreveColuna(BigDecimal.ZERO, false);
                saida.escreveColuna(BigDecimal.ZERO, false);
                saida.escreveColuna("");
            }

            saida.fimLinha();
        }

        saida.saltaLinha();

        this.escreveTotalQuantidade(totalGeralQtd, somaQtdDevolucao, somaQtdLiquida, totalGeral, saida);

        saida.fimRelatorio();

        return saida.getRemessa();
    }

    private void escreveTotalQuantidade(BigDecimal totalGeralQtd, BigDecimal somaQtdDevolucao, BigDecimal somaQtdLiquida,
            BigDecimal totalGeral, UViewer saida) {
        saida.inicioRodape();
        saida.escreveRodape(1, "");
        saida.escreveRodape(4, XorStringDecoderB.decryptWithFixedKey(""));
        saida.escreveRodape(6, totalGeral.setScale(2, RoundingMode.HALF_DOWN));
        saida.escreveRodape(7, totalGeralQtd);
        saida.escreveRodape(8, somaQtdDevolucao);
        saida.escreveRodape(9, somaQtdLiquida);
        saida.fimRodape();
    }

    private void escreveRodapeTrocaMercadoria(UViewer saida, BigDecimal totalGeral) {

        if (!Util.mapNullOrEmpty(this.mapValorTrocaPDV)) {
            BigDecimal totalTrocas = this.mapValorTrocaPDV.values().stream().reduce(BigDecimal.ZERO, BigDecimal::add);

            saida.inicioRodape();
            saida.escreveRodape(1, "");
            saida.escreveRodape(4, XorStringDecoderB.decryptWithFixedKey(""));
            saida.escreveRodape(5, totalTrocas.negate());
            saida.fimRodape();

            saida.inicioRodape();
            saida.escreveRodape(1, "");
            saida.escreveRodape(4, XorStringDecoderB.decryptWithFixedKey(""));
            saida.escreveRodape(5, totalGeral.subtract(totalTrocas));
            saida.fimRodape();
        }
    }

    private void escreveTituloColunasQuantidadeNcm(UViewer pw) {
        pw.inicioTitulo();
        pw.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        pw.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        pw.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        pw.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        pw.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        pw.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        pw.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        pw.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        pw.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        pw.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        pw.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        pw.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        pw.fimTitulo();
    }

}
