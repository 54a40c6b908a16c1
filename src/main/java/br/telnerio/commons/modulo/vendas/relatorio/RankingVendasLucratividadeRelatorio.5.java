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
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class RankingVendasLucratividadeRelatorio extends AbstractRelatorio {
    private TipoRelatorioRankingVendas tipoRelatorio;
    private TipoCalculoCusto tipoCusto;
    private final Map<LocalDate, LocalDate> mapDatas = new HashMap<>();
    private LocalDate periodoInicial;
    private LocalDate periodoFinal;
    private ModoCalculoPreco modoCalculoPreco;

    public static class DadosAgrupados {
        String descricao;
        BigDecimal valorTotalBrutoGeral;
        BigDecimal outrosValoresGeral;
        BigDecimal valorDescontoGeral;
        BigDecimal custoGeral;
        BigDecimal lucroGeral;
        BigDecimal margemLucro;
    }

    private BigDecimal buscaCustoDetalhe(RegistroDetalheAuxRelRankingVendas detalhe) {
        return !Util.bigDecimalNullOrZero(detalhe.getQuantidade()) ?
                (this.tipoCusto != TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_ATUAL &&
                        this.tipoCusto != TipoCalculoCusto.CUSTO_MEDIO_ATUAL
                        && this.tipoCusto != TipoCalculoCusto.CUSTO_AQUISICAO_ATUAL ?
                        detalhe.getCustoCalculado()
                                .divide(detalhe.getQuantidade(), 6, RoundingMode.HALF_EVEN) :
                        detalhe.getPrecoCusto() != null ?
                                detalhe.getPrecoCusto() :
                                detalhe.getCustoCalculado()
                                        .divide(detalhe.getQuantidade(), 6, RoundingMode.HALF_EVEN)) :
                BigDecimal.ZERO;
    }

    private UViewer iniciaRelatorio(SaidaRelatorio saidaRelatorio) {
        return !TipoRelatorioRankingVendas.SINTETICO_DIARIO.equals(this.tipoRelatorio) &&
                !TipoRelatorioRankingVendas.SINTETICO_GRUPO.equals(this.tipoRelatorio)
                && !TipoRelatorioRankingVendas.SINTETICO_CLIENTE.equals(this.tipoRelatorio) ?
                new UViewer(saidaRelatorio,
                        XorStringDecoderB.decryptWithFixedKey(""), new int[]{40, 140}) :
                new UViewer(saidaRelatorio,
                        XorStringDecoderB.decryptWithFixedKey(""),
                        new int[]{30, 30, 30, 30, 30, 30, 30});
    }

    private Remessa imprimirRelatorioSintetico(Sessao sessao,
                                               List<RegistroMestreAuxRelRankingVendas> registros,
                                               List<Filial> filiaisSelecionadas,
                                               Entidade fornecedor,
                                               Entidade entidadeRelatorio,
                                               Produto produto,
                                               Long idHierarquia,
                                               SaidaRelatorio saidaRelatorio,
                                               Entidade cliente,
                                               Long grupoCliente,
                                               String nomeGrupo,
                                               boolean todos,
                                               int tipoPromocao,
                                               Promocao promocao,
                                               Map<Long, Map<Long, RegistroMestreAuxRelRankingVendas>> registrosAgrupados,
                                               RankingVendasLucratividadeOrdem ordem,
                                               Long idLocalEstoque,
                                               Entidade entidadeAdicional,
                                               Long idPauta,
                                               Long idListaProdutos,
                                               Long idListaClientes) throws UnicoMensagemUsuarioException {
        UViewer viewer = this.iniciaRelatorio(saidaRelatorio);
        viewer.setFonte(new Font(1, 6.0F, 0));
        viewer.inicioRelatorio();
        this.imprimirParametroFilias(viewer, filiaisSelecionadas);
        String periodo =
                Util.formataDataHora(this.periodoInicial, "") + XorStringDecoderB.decryptWithFixedKey("") +
                        Util.formataDataHora(this.periodoFinal, "");
        viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), periodo);
        if (fornecedor != null) {
            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                    fornecedor.getCodigo() + XorStringDecoderB.decryptWithFixedKey("") + fornecedor.getNome());
        }

        if (entidadeRelatorio != null) {
            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                    entidadeRelatorio.getCodigo() + XorStringDecoderB.decryptWithFixedKey("") +
                            entidadeRelatorio.getNome());
        }

        if (cliente != null) {
            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                    cliente.getCodigo() + XorStringDecoderB.decryptWithFixedKey("") +
                            cliente.getNome());
        }

        this.imprimirParametroGrupoProduto(viewer, idHierarquia);
        if (grupoCliente != null) {
            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                    grupoCliente + XorStringDecoderB.decryptWithFixedKey("") +
                            nomeGrupo);
        }

        if (produto != null) {
            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                    produto.getCodigo() + XorStringDecoderB.decryptWithFixedKey("") +
                            produto.getNome());
        }

        if (promocao != null) {
            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), promocao.toString());
        }

        if (entidadeAdicional != null) {
            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), entidadeAdicional.getNome());
        }

        viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                this.comoboPromocaoDesc[tipoPromocao]);
        if (todos) {
            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""));
        }

        viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                this.tipoRelatorio.getDescricao());
        viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                this.tipoCusto.getDescricaoVenda());
        LocalEstoque localEstoque;
        if (!Util.longNullOuZero(idLocalEstoque) &&
                (localEstoque = LocalEstoqueRN.getInstance().buscarPorId(idLocalEstoque)) != null) {
            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                    localEstoque.getDescricao());
        }

        if (idPauta != null) {
            String descricaoPauta;
            if (FuncionalidadeManager.getInstance()
                    .isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                descricaoPauta = PautaPrecoRN.getInstance().getDescricaoPauta(idPauta);
            } else if (idPauta > -1L) {
                descricaoPauta =
                        PautaPreco.getInstance().getDescricaoPautaPreco(sessao, idPauta);
            } else {
                descricaoPauta = XorStringDecoderB.decryptWithFixedKey("");
            }

            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                    descricaoPauta);
        }

        ListaProduto listaProduto;
        if (!Util.longNullOuZero(idListaProdutos) &&
                (listaProduto = ListaProdutoRN.getInstance().buscarPorId(idListaProdutos)) != null) {
            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                    listaProduto.getDescricao());
        }

        if (!Util.longNullOuZero(idListaClientes)) {
            ListaEntidade listaEntidade = ListaEntidadeRN.getInstance().buscarPorId(idListaClientes);
            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""),
                    listaEntidade.getDescricao());
        }

        if (!TipoRelatorioRankingVendas.SINTETICO_DIARIO.equals(this.tipoRelatorio) &&
                !TipoRelatorioRankingVendas.SINTETICO.equals(this.tipoRelatorio)) {
            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), ordem.getDescricao());
        }

        if (TipoRelatorioRankingVendas.SINTETICO_DIARIO.equals(this.tipoRelatorio)) {
            viewer.inicioTitulo(true);
            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);

            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);

            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
            viewer.fimTitulo();
            viewer.saltaLinha();
            // one line per emission date, in ascending order
            List<LocalDate> listaDatas = new ArrayList<>(this.mapDatas.values());
            listaDatas.sort((date1, date2) -> {
                if (date1.isBefore(date2)) {
                    return -1;
                } else {
                    return date1.isAfter(date2) ? 1 : 0;
                }
            });
            Iterator var34 = listaDatas.iterator();

            while (true) {
                while (var34.hasNext()) {
                    LocalDate dataEmissao = (LocalDate) var34.next();
                    BigDecimal totalPrecoCustoPor90 = BigDecimal.ZERO;
                    BigDecimal totalValorM90 = BigDecimal.ZERO;
                    BigDecimal totalValorBruto = BigDecimal.ZERO;
                    BigDecimal totalPromocao = BigDecimal.ZERO;
                    BigDecimal totalPrecoFixo = BigDecimal.ZERO;
                    BigDecimal totalPrecoUltima = BigDecimal.ZERO;
                    BigDecimal totalPrecoCusto = BigDecimal.ZERO;
                    BigDecimal totalCustoCalculado = BigDecimal.ZERO;
                    BigDecimal totalLucro = BigDecimal.ZERO;
                    BigDecimal totalTotalvenda = BigDecimal.ZERO;
                    BigDecimal totalTRasfEntrada = BigDecimal.ZERO;
                    BigDecimal outrasDespesas = BigDecimal.ZERO;
                    BigDecimal totalIcmsPst = BigDecimal.ZERO;
                    BigDecimal totalDesconto = BigDecimal.ZERO;
                    Iterator var50 = registros.iterator();

                    while (var50.hasNext()) {
                        RegistroMestreAuxRelRankingVendas registro = (RegistroMestreAuxRelRankingVendas) var50.next();
                        Iterator var52 = registro.getDetalhesOrdenadoPor(ordem, this.modoCalculoPreco).iterator();

                        while (var52.hasNext()) {
                            RegistroDetalheAuxRelRankingVendas detalhe = (RegistroDetalheAuxRelRankingVendas) var52.next();
                            if (detalhe.getDataEmissao().equals(dataEmissao)) {
                                BigDecimal precoCusto = this.buscaCustoDetalheSintetico(detalhe);
                                totalPrecoCustoPor90 = totalPrecoCustoPor90.add(detalhe.getQuantidade());
                                totalValorM90 = totalValorM90.add(detalhe.getValorTotal());
                                totalValorBruto = totalValorBruto.add(detalhe.getValorTotalBruto());
                                totalPromocao = totalPromocao.add(detalhe.getValorICMS());
                                totalPrecoFixo = totalPrecoFixo.add(detalhe.getValorICMSST());
                                totalPrecoUltima = totalPrecoUltima.add(detalhe.getValorIPI());
                                totalIcmsPst = totalIcmsPst.add(detalhe.getValorPis());
                                totalDesconto = totalDesconto.add(detalhe.getValorCofins());
                                totalPrecoCusto = totalPrecoCusto.add(precoCusto);
                                totalCustoCalculado = totalCustoCalculado.add(detalhe.getCustoTotal());
                                totalLucro = totalLucro.add(detalhe.getLucro());
                                outrasDespesas = outrasDespesas.add(detalhe.getOutrosValores());
                                totalTotalvenda = totalTotalvenda.add(detalhe.getValorTotalLiquido());
                                totalTRasfEntrada = totalTRasfEntrada.add(detalhe.getValorDesconto());
                            }
                        }
                    }

                    viewer.inicioLinha();
                    viewer.escreveColuna(Util.formataDataHora(dataEmissao, ""));
                    viewer.escreveColuna(totalValorBruto, 2);
                    viewer.escreveColuna(outrasDespesas, 2);
                    viewer.escreveColuna(totalTRasfEntrada, 2);
                    viewer.escreveColuna(totalCustoCalculado, 2);
                    viewer.escreveColuna(totalLucro, 2);
                    viewer.escreveColuna(this.getPercentualLucroMarkup(totalLucro, totalValorM90,
                            totalPrecoFixo, totalPrecoUltima, totalCustoCalculado, outrasDespesas));
                    viewer.fimLinha();
                    viewer.saltaLinha();
                }

                viewer.saltaLinha();
                break;
            }
        }

        if (TipoRelatorioRankingVendas.SINTETICO_GRUPO.equals(this.tipoRelatorio) ||
                TipoRelatorioRankingVendas.SINTETICO_CLIENTE.equals(this.tipoRelatorio)) {
            viewer.saltaLinha();
            viewer.inicioLinha();
            viewer.inicioTitulo();
            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);

            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);

            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
            viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
            viewer.fimTitulo();
            viewer.fimLinha();
            viewer.saltaLinha();
            Iterator var48 = registrosAgrupados.entrySet().iterator();

            while (var48.hasNext()) {
                Map.Entry<Long, Map<Long, RegistroMestreAuxRelRankingVendas>> entry =
                        (Map.Entry) var48.next();
                List<RankingVendasLucratividadeRelatorio.DadosAgrupados> listaAgrupada = new ArrayList<>();
                Long empresa = entry.getKey();
                if (registrosAgrupados.size() > 1) {
                    viewer.saltaLinha();
                    viewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey("") +
                            FilialRN.getInstance().buscarPorId(empresa).toString());
                }

                Iterator var20 = (entry.getValue()).entrySet().iterator();

                while (var20.hasNext()) {
                    Map.Entry<Long, RegistroMestreAuxRelRankingVendas> entryRegistroDetalherRelRankingVendas =
                            (Map.Entry) var20.next();
                    RegistroMestreAuxRelRankingVendas registro =
                            (RegistroMestreAuxRelRankingVendas) entryRegistroDetalherRelRankingVendas.getValue();
                    BigDecimal totalPrecoCustoPor90 = BigDecimal.ZERO;
                    BigDecimal totalValorM90 = BigDecimal.ZERO;
                    BigDecimal totalValorBruto = BigDecimal.ZERO;
                    BigDecimal totalPromocao = BigDecimal.ZERO;
                    BigDecimal totalPrecoFixo = BigDecimal.ZERO;
                    BigDecimal totalPrecoUltima = BigDecimal.ZERO;
                    BigDecimal totalPrecoCusto = BigDecimal.ZERO;
                    BigDecimal totalCustoCalculado = BigDecimal.ZERO;
                    BigDecimal totalLucro = BigDecimal.ZERO;
                    BigDecimal totalTotalvenda = BigDecimal.ZERO;
                    BigDecimal totalTRasfEntrada = BigDecimal.ZERO;
                    BigDecimal outrasDespesas = BigDecimal.ZERO;
                    BigDecimal totalIcmsPst = BigDecimal.ZERO;
                    BigDecimal totalDesconto = BigDecimal.ZERO;
                    Iterator var35 = registro.getDetalhesOrdenadoPor(ordem, this.modoCalculoPreco)
                            .iterator();

                    while (var35.hasNext()) {
                        RegistroDetalheAuxRelRankingVendas detalhe = (RegistroDetalheAuxRelRankingVendas) var35.next();
                        BigDecimal precoCusto = this.buscaCustoDetalheSintetico(detalhe);
                        totalPrecoCustoPor90 = totalPrecoCustoPor90.add(detalhe.getQuantidade());
                        totalValorM90 = totalValorM90.add(detalhe.getValorTotal());
                        totalValorBruto = totalValorBruto.add(detalhe.getValorTotalBruto());
                        totalPromocao = totalPromocao.add(detalhe.getValorICMS());
                        totalPrecoFixo = totalPrecoFixo.add(detalhe.getValorICMSST());
                        totalPrecoUltima = totalPrecoUltima.add(detalhe.getValorIPI());
                        totalIcmsPst = totalIcmsPst.add(detalhe.getValorPis());
                        totalDesconto = totalDesconto.add(detalhe.getValorCofins());
                        totalPrecoCusto = totalPrecoCusto.add(precoCusto);
                        totalCustoCalculado = totalCustoCalculado.add(detalhe.getCustoTotal());
                        totalLucro = totalLucro.add(detalhe.getLucro());
                        outrasDespesas = outrasDespesas.add(detalhe.getOutrosValores());
                        totalTotalvenda = totalTotalvenda.add(detalhe.getValorTotalLiquido());
                        totalTRasfEntrada = totalTRasfEntrada.add(detalhe.getValorDesconto());
                    }
                    RankingVendasLucratividadeRelatorio.DadosAgrupados dadosAgrupados = new RankingVendasLucratividadeRelatorio.DadosAgrupados();
                    if (TipoRelatorioRankingVendas.SINTETICO_CLIENTE.equals(tipoRelatorio)) {
                        dadosAgrupados.descricao = registro.getNomeCliente();
                    } else {
                        dadosAgrupados.descricao = registro.getNomeHierarquia();
                    }
                    dadosAgrupados.valorTotalBrutoGeral = totalValorBruto;
                    dadosAgrupados.outrosValoresGeral = outrasDespesas;
                    dadosAgrupados.valorDescontoGeral = totalTRasfEntrada;
                    dadosAgrupados.custoGeral = totalCustoCalculado;
                    dadosAgrupados.lucroGeral = totalLucro;
                    dadosAgrupados.margemLucro = this.getPercentualLucroMarkup(totalLucro, totalValorM90,
                            totalPrecoFixo, totalPrecoUltima, totalCustoCalculado, outrasDespesas);
                    listaAgrupada.add(dadosAgrupados);
                }

                this.dadosAgrupadosOrdenadoPor(listaAgrupada, ordem);
                listaAgrupada.forEach(dadosAgrupados -> {
                    viewer.inicioLinha();
                    viewer.escreveColuna(dadosAgrupados.descricao);
                    viewer.escreveColuna(dadosAgrupados.valorTotalBrutoGeral, 2);
                    viewer.escreveColuna(dadosAgrupados.outrosValoresGeral, 2);
                    viewer.escreveColuna(dadosAgrupados.valorDescontoGeral, 2);
                    viewer.escreveColuna(dadosAgrupados.custoGeral, 2);
                    viewer.escreveColuna(dadosAgrupados.lucroGeral, 2);
                    viewer.escreveColuna(dadosAgrupados.margemLucro, 2);
                    viewer.fimLinha();
                    viewer.saltaLinha();
                });
            }

            viewer.saltaLinha();
        }

        BigDecimal totalPrecoCustoPor90 = BigDecimal.ZERO;
        BigDecimal totalValorM90 = BigDecimal.ZERO;
        BigDecimal totalValorBruto = BigDecimal.ZERO;
        BigDecimal totalPromocao = BigDecimal.ZERO;
        BigDecimal totalPrecoFixo = BigDecimal.ZERO;
        BigDecimal totalPrecoUltima = BigDecimal.ZERO;
        BigDecimal totalPrecoCusto = BigDecimal.ZERO;
        BigDecimal totalCustoCalculado = BigDecimal.ZERO;
        BigDecimal totalLucro = BigDecimal.ZERO;
        BigDecimal totalTotalvenda = BigDecimal.ZERO;
        BigDecimal totalTRasfEntrada = BigDecimal.ZERO;
        BigDecimal outrasDespesas = BigDecimal.ZERO;
        BigDecimal totalIcmsPst = BigDecimal.ZERO;
        BigDecimal totalDesconto = BigDecimal.ZERO;
        Iterator var63 = registros.iterator();

        while (var63.hasNext()) {
            RegistroMestreAuxRelRankingVendas registro = (RegistroMestreAuxRelRankingVendas) var63.next();
            Iterator var65 = registro.getDetalhesOrdenadoPor(ordem, this.modoCalculoPreco).iterator();

            while (var65.hasNext()) {
                RegistroDetalheAuxRelRankingVendas detalhe = (RegistroDetalheAuxRelRankingVendas) var65.next();
                BigDecimal precoCusto = this.buscaCustoDetalheSintetico(detalhe);
                totalPrecoCustoPor90 = totalPrecoCustoPor90.add(detalhe.getQuantidade());
                totalValorM90 = totalValorM90.add(detalhe.getValorTotal());
                totalValorBruto = totalValorBruto.add(detalhe.getValorTotalBruto());
                totalPromocao = totalPromocao.add(detalhe.getValorICMS());
                totalPrecoFixo = totalPrecoFixo.add(detalhe.getValorICMSST());
                totalPrecoUltima = totalPrecoUltima.add(detalhe.getValorIPI());
                totalIcmsPst = totalIcmsPst.add(detalhe.getValorPis());
                totalDesconto = totalDesconto.add(detalhe.getValorCofins());
                totalPrecoCusto = totalPrecoCusto.add(precoCusto);
                totalCustoCalculado = totalCustoCalculado.add(detalhe.getCustoTotal());
                totalLucro = totalLucro.add(detalhe.getLucro());
                outrasDespesas = outrasDespesas.add(detalhe.getOutrosValores());
                totalTotalvenda = totalTotalvenda.add(detalhe.getValorTotalLiquido());
                totalTRasfEntrada = totalTRasfEntrada.add(detalhe.getValorDesconto());
            }
        }

        if (saidaRelatorio.getSaida() == 0) {
            viewer.separaBloco();
            viewer.inicioTitulo();
        }

        viewer.inicioNivel(new int[]{40, 140});
        if (!TipoRelatorioRankingVendas.SINTETICO.equals(this.tipoRelatorio)) {
            viewer.inicioLinha();
            viewer.escreveColunaComFundo(XorStringDecoderB.decryptWithFixedKey(""));
            viewer.escreveColunaComFundo(" ");
            viewer.fimLinha();
            viewer.saltaLinha();
        }

        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna(totalValorBruto, 2);
        viewer.fimLinha();
        viewer.saltaLinha();
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna(outrasDespesas, 2);
        viewer.fimLinha();
        viewer.saltaLinha();
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna(totalTRasfEntrada, 2);
        viewer.fimLinha();
        viewer.saltaLinha();
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna(totalValorM90, 2);
        viewer.fimLinha();
        viewer.saltaLinha();
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna(totalPromocao, 2);
        viewer.fimLinha();
        viewer.saltaLinha();
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna(totalPrecoFixo, 2);
        viewer.fimLinha();
        viewer.saltaLinha();
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna(totalPrecoUltima, 2);
        viewer.fimLinha();
        viewer.saltaLinha();
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna(totalIcmsPst, 2);
        viewer.fimLinha();
        viewer.saltaLinha();
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna(totalDesconto, 2);
        viewer.fimLinha();
        viewer.saltaLinha();
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna(totalCustoCalculado, 2);
        viewer.fimLinha();
        viewer.saltaLinha();
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna(totalLucro, 2);
        viewer.fimLinha();
        viewer.saltaLinha();
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveColuna(this.getPercentualLucroMarkup(totalLucro, totalValorM90, totalPrecoFixo,
                totalPrecoUltima, totalCustoCalculado, outrasDespesas));
        viewer.fimLinha();
        viewer.saltaLinha();
        viewer.fimNivel();
        viewer.fimRelatorio();
        Remessa remessa = viewer.getRemessa();
        return remessa;
    }
}
