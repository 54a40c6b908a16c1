package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.ListaProduto;
import br.telnerio.commons.domain.pojo.LocalEstoque;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.entidade.ListaEntidade;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoRelatorioRankingVendas;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.entidade.ListaEntidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoRN;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.RankingVendasLucratividadeOrdem;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class RankingVendasLucratividadeRelatorio extends AbstractRelatorio {

    private  TipoRelatorioRankingVendas tipoRelatorio;
    private  TipoCalculoCusto tipoCusto;
    private  LocalDate periodoInicial;
    private  LocalDate periodoFinal;
    private  ModoCalculoPreco modoCalculoPreco;

    private Remessa imprimirRelatorioSinteticoComNivelAgrupador(Sessao sessao, List<Filial> listaFilial, Entidade entidade,
                                                             Entidade entidade2, Produto produto, Long hierarquia,
                                                             SaidaRelatorio saidaRelatorio, Entidade vendedor,
                                                             Long tipoNota, String modeloNota, boolean listaRegistrosSemMovimento,
                                                             int tipoPromocao, Promocao promocao, Map<Long, Map<Long,
                                                             RegistroMestreAuxRelRankingVendas>> mapFilialRegistro, RankingVendasLucratividadeOrdem ordem,
                                                             Long localEstoque, Entidade entidadeNecessidadeReposicao,
                                                             Long pautaPreco, List<HierarquiaGrupoProduto> listaGrupoProduto,
                                                             int nivelAgrupador, Long listaProduto, Long listaEntidadePj) throws UnicoMensagemUsuarioException {

        UViewer saida = iniciaRelatorio(saidaRelatorio);
        saida.setFonte(new Font(1, 6.0F, 0));
        saida.inicioRelatorio();
        imprimirParametroFilias(saida, listaFilial);
        saida.escreveParametro(XorStringDecoderB.decode(""), Util.formataDataHora(this.periodoInicial, "") + XorStringDecoderB.decode("")
                + Util.formataDataHora(this.periodoFinal, ""));

        if (entidade != null) {
            saida.escreveParametro(XorStringDecoderB.decode(""), entidade.getCodigo() + XorStringDecoderB.decode("") + entidade.getNome());
        }

        if (entidade2 != null) {
            saida.escreveParametro(XorStringDecoderB.decode(""), entidade2.getCodigo() + XorStringDecoderB.decode("") + entidade2.getNome());
        }

        if (vendedor != null) {
            saida.escreveParametro(XorStringDecoderB.decode(""), vendedor.getCodigo() + XorStringDecoderB.decode("") + vendedor.getNome());
        }

        imprimirParametroGrupoProduto(saida, hierarquia);

        if (tipoNota != null) {
            saida.escreveParametro(XorStringDecoderB.decode(""), tipoNota + XorStringDecoderB.decode("") + modeloNota);
        }

        if (produto != null) {
            saida.escreveParametro(XorStringDecoderB.decode(""), produto.getCodigo() + XorStringDecoderB.decode("") + produto.getNome());
        }

        if (promocao != null) {
            saida.escreveParametro(XorStringDecoderB.decode(""), promocao.toString());
        }

        if (entidadeNecessidadeReposicao != null) {
            saida.escreveParametro(XorStringDecoderB.decode(""), entidadeNecessidadeReposicao.getNome());
        }

        saida.escreveParametro(XorStringDecoderB.decode(""), this.comoboPromocaoDesc[tipoPromocao]);

        if (listaRegistrosSemMovimento) {
            saida.escreveParametro(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        saida.escreveParametro(XorStringDecoderB.decode(""), this.tipoRelatorio.getDescricao());
        saida.escreveParametro(XorStringDecoderB.decode(""), this.tipoCusto.getDescricaoVenda());

        if (!Util.longNullOuZero(localEstoque)) {
            LocalEstoque local = LocalEstoqueRN.getInstance().buscarPorId(localEstoque);

            if (local != null) {
                saida.escreveParametro(XorStringDecoderB.decode(""), local.getDescricao());
            }
        }

        if (pautaPreco != null) {
            final String descricaoPauta;

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                descricaoPauta = PautaPrecoRN.getInstance().getDescricaoPauta(pautaPreco);
            } else {
                descricaoPauta = pautaPreco > -1 ? PautaPreco.getInstance().getDescricaoPautaPreco(sessao, pautaPreco) : XorStringDecoderB.decode("");
            }

            saida.escreveParametro(XorStringDecoderB.decode(""), descricaoPauta);
        }

        if (!Util.longNullOuZero(listaProduto)) {
            ListaProduto lista = ListaProdutoRN.getInstance().buscarPorId(listaProduto);

            if (lista != null) {
                saida.escreveParametro(XorStringDecoderB.decode(""), lista.getDescricao());
            }
        }

        if (!Util.longNullOuZero(listaEntidadePj)) {
            ListaEntidade lista = ListaEntidadeRN.getInstance().buscarPorId(listaEntidadePj);

            if (lista != null) {
                saida.escreveParametro(XorStringDecoderB.decode(""), lista.getDescricao());
            }
        }

        if (!TipoRelatorioRankingVendas.SINTETICO_DIARIO.equals(this.tipoRelatorio) && !TipoRelatorioRankingVendas.SINTETICO.equals(this.tipoRelatorio)) {
            saida.escreveParametro(XorStringDecoderB.decode(""), ordem.getDescricao());
        }

        if (nivelAgrupador > 0) {
            saida.escreveParametro(XorStringDecoderB.decode(""), String.valueOf(nivelAgrupador));
        }

        saida.saltaLinha();
        saida.inicioLinha();
        saida.inicioTitulo();
        saida.escreveTitulo(XorStringDecoderB.decode(""), false);
        saida.escreveTitulo(XorStringDecoderB.decode(""), true);
        saida.escreveTitulo(XorStringDecoderB.decode(""), true);
        saida.escreveTitulo(XorStringDecoderB.decode(""), true);
        saida.escreveTitulo(XorStringDecoderB.decode(""), true);
        saida.escreveTitulo(XorStringDecoderB.decode(""), true);
        saida.escreveTitulo(XorStringDecoderB.decode(""), true);
        saida.fimTitulo();
        saida.fimLinha();
        saida.saltaLinha();

        for(Map.Entry<Long, Map<Long, RegistroMestreAuxRelRankingVendas>> entry: mapFilialRegistro.entrySet()){
            Long idFilial = entry.getKey();

            if (mapFilialRegistro.size() > 1) {
                saida.saltaLinha();
                saida.escreveTexto(XorStringDecoderB.decode("") + FilialRN.getInstance().buscarPorId(idFilial).toString());
            }

            List<DadosAgrupados> listaAgrupada = new ArrayList<>();

            for(HierarquiaGrupoProduto hierarquia2: listaGrupoProduto){
                List<RegistroMestreAuxRelRankingVendas> valoresAgrupados = entry.getValue().values().stream().filter(registro -> registro.getCodigoHierarquia().startsWith(hierarquia2.getCodigo())).collect(Collectors.toList());

                if (valoresAgrupados.isEmpty()) {
                    continue;
                }

                DadosAgrupados dadosAgrupados = new DadosAgrupados();
                dadosAgrupados.descricao = hierarquia2.getNome();

                dadosAgrupados.valorTotalBrutoGeral = valoresAgrupados.stream()
                        .flatMap(f -> f.getDetalhesOrdenadoPor(ordem, modoCalculoPreco).stream())
                        .map(m -> m.getValorTotalBruto())
                        .reduce(BigDecimal.ZERO, BigDecimal::add);

                dadosAgrupados.outrosValoresGeral = valoresAgrupados.stream()
                        .flatMap(f -> f.getDetalhesOrdenadoPor(ordem, modoCalculoPreco).stream())
                        .map(m -> m.getOutrosValores())
                        .reduce(BigDecimal.ZERO, BigDecimal::add);

                dadosAgrupados.valorDescontoGeral = valoresAgrupados.stream()
                        .flatMap(f -> f.getDetalhesOrdenadoPor(ordem, modoCalculoPreco).stream())
                        .map(m -> m.getValorDesconto())
                        .reduce(BigDecimal.ZERO, BigDecimal::add);

                dadosAgrupados.custoGeral = valoresAgrupados.stream()
                        .flatMap(f -> f.getDetalhesOrdenadoPor(ordem, modoCalculoPreco).stream())
                        .map(m -> m.getCustoTotal())
                        .reduce(BigDecimal.ZERO, BigDecimal::add);

                dadosAgrupados.lucroGeral = valoresAgrupados.stream()
                        .flatMap(f -> f.getDetalhesOrdenadoPor(ordem, modoCalculoPreco).stream())
                        .map(m -> m.getLucro())
                        .reduce(BigDecimal.ZERO, BigDecimal::add);

                BigDecimal totalICMSST = valoresAgrupados.stream()
                        .flatMap(f -> f.getDetalhesOrdenadoPor(ordem, modoCalculoPreco).stream())
                        .map(m -> m.getValorICMSST())
                        .reduce(BigDecimal.ZERO, BigDecimal::add);

                BigDecimal totalIpi = valoresAgrupados.stream()
                        .flatMap(f -> f.getDetalhesOrdenadoPor(ordem, modoCalculoPreco).stream())
                        .map(m -> m.getValorIPI())
                        .reduce(BigDecimal.ZERO, BigDecimal::add);

                dadosAgrupados.margemLucro = getPercentualLucroMarkup(dadosAgrupados.lucroGeral,
                        dadosAgrupados.valorTotalBrutoGeral, totalICMSST, totalIpi, dadosAgrupados.custoGeral, dadosAgrupados.outrosValoresGeral);

                listaAgrupada.add(dadosAgrupados);
            }

            listaAgrupada.sort((o1, o2) -> {
                if (RankingVendasLucratividadeOrdem.PRODUTO.equals(ordem)) {
                    return Util.compararObjetos(o1.descricao, o2.descricao);
                } else if (RankingVendasLucratividadeOrdem.PERC_LUCRO.equals(ordem)) {
                    return Util.compararObjetos(o2.margemLucro, o1.margemLucro);
                } else if (RankingVendasLucratividadeOrdem.VALOR_TOTAL.equals(ordem)) {
                    return Util.compararObjetos(o2.valorTotalBrutoGeral, o1.valorTotalBrutoGeral);
                }
                return Util.compararObjetos(o2.lucroGeral, o1.lucroGeral);
            });

            for(DadosAgrupados valor: listaAgrupada){
                saida.inicioLinha();
                saida.escreveColuna(valor.descricao);
                saida.escreveColuna(valor.valorTotalBrutoGeral,2);
                saida.escreveColuna(valor.outrosValoresGeral,2);
                saida.escreveColuna(valor.valorDescontoGeral,2); // Valor Desconto
                saida.escreveColuna(valor.custoGeral,2);    // Custo total
                saida.escreveColuna(valor.lucroGeral,2);  // Lucro total
                saida.escreveColuna(valor.margemLucro,2); // Markup
                saida.fimLinha();
                saida.saltaLinha();
            }
        }

        saida.saltaLinha();

        BigDecimal qtdVenda = BigDecimal.ZERO;
        BigDecimal vlrTotal = BigDecimal.ZERO;
        BigDecimal vlrTotalVenda = BigDecimal.ZERO;
        BigDecimal vlrICMS = BigDecimal.ZERO;
        BigDecimal vlrICMSST = BigDecimal.ZERO;
        BigDecimal vlrIPI = BigDecimal.ZERO;
        BigDecimal vlrCustoSintetico = BigDecimal.ZERO;
        BigDecimal vlrCustoTotal = BigDecimal.ZERO;
        BigDecimal lucroTotal = BigDecimal.ZERO;
        BigDecimal vlrPis = BigDecimal.ZERO;
        BigDecimal vlrCofins = BigDecimal.ZERO;
        BigDecimal vlrOutros = BigDecimal.ZERO;
        BigDecimal vlrTotalLiquido = BigDecimal.ZERO;
        BigDecimal vlrDesconto = BigDecimal.ZERO;

        for(RegistroMestreAuxRelRankingVendas registro: mapFilialRegistro.values().stream().map(m -> m.values()).map(ArrayList::new).collect(Collectors.toList())
                .stream().flatMap(f -> f.stream()).sorted((o1, o2) -> Util.compararObjetos(o1.getNomeHierarquia(), o2.getNomeHierarquia())).collect(Collectors.toList())){
            for(RegistroDetalheAuxRelRankingVendas detalhe: registro.getDetalhesOrdenadoPor(ordem, modoCalculoPreco)){
                BigDecimal vlrCustoTotalSintetico = this.buscaCustoDetalheSintetico(detalhe);
                qtdVenda = qtdVenda.add(detalhe.getQuantidade());
                vlrTotal = vlrTotal.add(detalhe.getValorTotal());
                vlrTotalVenda = vlrTotalVenda.add(detalhe.getValorTotalBruto());
                vlrICMS = vlrICMS.add(detalhe.getValorICMS());
                vlrICMSST = vlrICMSST.add(detalhe.getValorICMSST());
                vlrIPI = vlrIPI.add(detalhe.getValorIPI());
                vlrPis = vlrPis.add(detalhe.getValorPis());
                vlrCofins = vlrCofins.add(detalhe.getValorCofins());
                vlrCustoSintetico = vlrCustoSintetico.add(vlrCustoTotalSintetico);
                vlrCustoTotal = vlrCustoTotal.add(detalhe.getCustoTotal());
                lucroTotal = lucroTotal.add(detalhe.getLucro());
                vlrOutros = vlrOutros.add(detalhe.getOutrosValores());
                vlrTotalLiquido = vlrTotalLiquido.add(detalhe.getValorTotalLiquido());
                vlrDesconto = vlrDesconto.add(detalhe.getValorDesconto());
            }
        }

        if (saidaRelatorio.getSaida() == 0) {
            saida.separaBloco();
            saida.inicioTitulo();
        }

        saida.inicioNivel(new int[]{40, 140});

        if (!TipoRelatorioRankingVendas.SINTETICO.equals(tipoRelatorio)) {
            saida.inicioLinha();
            saida.escreveColunaComFundo(XorStringDecoderB.decode(""));
            saida.escreveColunaComFundo(" ");
            saida.fimLinha();
        }

        this.escreveValorSintetico(saida, XorStringDecoderB.decode(""), vlrTotalVenda);
        this.escreveValorSintetico(saida, XorStringDecoderB.decode(""), vlrOutros);
        this.escreveValorSintetico(saida, XorStringDecoderB.decode(""), vlrDesconto);
        this.escreveValorSintetico(saida, XorStringDecoderB.decode(""), vlrTotal);
        this.escreveValorSintetico(saida, XorStringDecoderB.decode(""), vlrICMS);
        this.escreveValorSintetico(saida, XorStringDecoderB.decode(""), vlrICMSST);
        this.escreveValorSintetico(saida, XorStringDecoderB.decode(""), vlrIPI);
        this.escreveValorSintetico(saida, XorStringDecoderB.decode(""), vlrPis);
        this.escreveValorSintetico(saida, XorStringDecoderB.decode(""), vlrCofins);
        this.escreveValorSintetico(saida, XorStringDecoderB.decode(""), vlrCustoTotal);
        this.escreveValorSintetico(saida, XorStringDecoderB.decode(""), lucroTotal);
        this.escreveValorSintetico(saida, XorStringDecoderB.decode(""), getPercentualLucroMarkup(lucroTotal, vlrTotal, vlrICMSST, vlrIPI, vlrCustoTotal, vlrOutros));

        saida.fimNivel();
        saida.fimRelatorio();
        return saida.getRemessa();
    }

    public static class DadosAgrupados {
        String descricao;
        BigDecimal valorTotalBrutoGeral;
        BigDecimal outrosValoresGeral;
        BigDecimal valorDescontoGeral;
        BigDecimal custoGeral;
        BigDecimal lucroGeral;
        BigDecimal margemLucro;

    }
}
