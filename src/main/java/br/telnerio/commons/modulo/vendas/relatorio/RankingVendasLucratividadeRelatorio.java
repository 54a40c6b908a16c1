package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoRelatorioRankingVendas;
import br.telnerio.commons.domain.pojo.sped.TributacaoAnteriorProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.RankingVendasLucratividadeOrdem;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;
import br.telnerio.commons.sped.regranegocio.TributacaoAnteriorProdutoRN;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class RankingVendasLucratividadeRelatorio extends AbstractRelatorio {

    private final String[] comoboPromocaoDesc = new String[]{XorStringDecoderB.decryptWithFixedKey(""), 
            XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")};
    private static final int NOTA_FISCAL = 0;
    private static final int PDV = 1;

    private HashMap<Long, List<TributacaoAnteriorProduto>> tributacoesAnteriores;
    private Map<String, Produto> mapProdutos;
    private NaturezaOperacao tributacaoCFOP5102;

    private TipoRelatorioRankingVendas tipoRelatorio;
    private TipoCalculoCusto tipoCusto;
    private final Map<LocalDate,LocalDate> mapDatas = new HashMap<>();
    private CacheLocal cache;
    private LocalDate periodoInicial;
    private LocalDate periodoFinal;
    private ModoCalculoPreco modoCalculoPreco;
    private final HashMap<String, Entidade> mapClienteCodigo = new HashMap<>();

    @SuppressWarnings("unchecked")
    public Remessa getRelatorio(Sessao sessao, LocalDate dataInicial, LocalDate dataFinal, Entidade clienteInicial,
                                Entidade clienteFinal, Long grupoProdutoId, Produto produto, List<Filial> filiais,
                                SaidaRelatorio saidaRelatorio, Entidade cor, Long familiaProdutoId, String obs, TipoRelatorioRankingVendas tipo,
                                TipoCalculoCusto tipoCalculo, boolean semDevCanc, int tipoComissionado, Promocao grupo, RankingVendasLucratividadeOrdem ordem,
                                int promocao, boolean semSubTotal, Long localizacaoId, Long produtoVenda, Long tipoOperacaoId, Long categoriaId,
                                Entidade representadaFiltro, boolean usarMarkup, Long incorporacaoId, Long filtroIncorporacaoId, Long serieId,
                                int nivelAgrupador, Long resultadoVendaId,
                                Long resultadoVendaFiltroId) throws UnicoMensagemUsuarioException {
        this.tipoRelatorio = tipo;
        this.tipoCusto = tipoCalculo;
        this.periodoInicial = dataInicial == null ? DataHoraFactory.of(1753, 1, 1) : dataInicial;
        this.periodoFinal = dataFinal == null ? DataHoraFactory.of(9999, 12, 31) : dataFinal;
        this.modoCalculoPreco = usarMarkup ? ModoCalculoPreco.MARKUP : ModoCalculoPreco.MARGEM_CONTRIBUICAO;

        tributacoesAnteriores = TributacaoAnteriorProdutoRN.getInstance()
                .buscarTributacoesParaCalculoSped(periodoInicial, periodoFinal);

        List<Long> ids = null;
        if (grupoProdutoId != null) {
            ids = HierarquiaGrupoProdutoRN.getInstance()
                .buscarHierarquiasFilhas(grupoProdutoId);
        }
        Long[] familiaProdutoIds = familiaProdutoId != null ? FamiliaProdutoRN.getInstance()
                .buscaHierarquiasFilhas(familiaProdutoId) : null;

        Map<String, Map<Long, RankingVendasLucratividadeGrupoProduto>> map = new HashMap<>();

	    // guarda a opção de comissionar o segundo vendedor (propriedade 751)
	    if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SEGUNDO_COMISSIONADO)) {
		    PropriedadeRN.getInstance().setPropriedade(sessao,
				    751,
				    semSubTotal);
	    }

        List niveis = new ArrayList<>();
        if(nivelAgrupador>0){
           niveis = HierarquiaGrupoProdutoRN.getInstance().buscarListaGruposPorNivel(nivelAgrupador);
        }

        getDadosSQLNotasFiscais(sessao, map, filiais, clienteInicial, clienteFinal, produto, ids, cor, familiaProdutoIds,
                tipoComissionado, grupo, promocao, semSubTotal, localizacaoId, produtoVenda, tipoOperacaoId, categoriaId,
                representadaFiltro, incorporacaoId, filtroIncorporacaoId, serieId, resultadoVendaId, resultadoVendaFiltroId);
        getDadosSQLPDV(sessao, map, filiais, clienteInicial, clienteFinal, produto, ids, cor, familiaProdutoIds, tipoComissionado, grupo,
                promocao, semSubTotal, localizacaoId, produtoVenda, tipoOperacaoId, categoriaId, representadaFiltro, incorporacaoId,
                filtroIncorporacaoId, serieId, resultadoVendaId, resultadoVendaFiltroId);
        if (semDevCanc) {
            getDadosSQLDev(sessao, map, filiais, clienteInicial, clienteFinal, produto, ids, cor, familiaProdutoIds, promocao, semSubTotal,
                    localizacaoId, produtoVenda, tipoOperacaoId, categoriaId, representadaFiltro, incorporacaoId,
                    filtroIncorporacaoId,resultadoVendaId,resultadoVendaFiltroId);
        }

        if (TipoRelatorioRankingVendas.ANALITICO.equals(tipo) || TipoRelatorioRankingVendas.ANALITICO_CLIENTE.equals(tipo)) {
            return imprimirRelatorioDetalhado(sessao, map, clienteInicial, clienteFinal, produto, grupoProdutoId, saidaRelatorio, cor,
                    familiaProdutoId, obs, semDevCanc, tipoComissionado, grupo, ordem, localizacaoId, representadaFiltro, incorporacaoId,
                    filtroIncorporacaoId, serieId, resultadoVendaId, resultadoVendaFiltroId);
        }else if(TipoRelatorioRankingVendas.SINTETICO_GRUPO.equals(tipo) && nivelAgrupador > 0)
            return imprimirRelatorioSinteticoComNivelAgrupador(sessao, filiais, clienteInicial, clienteFinal, produto, grupoProdutoId,
                    saidaRelatorio, cor, familiaProdutoId, obs, semDevCanc, tipoComissionado, grupo, map, ordem, localizacaoId,
                    representadaFiltro, serieId, niveis, nivelAgrupador, resultadoVendaId, resultadoVendaFiltroId);
        else {
            List<RankingVendasLucratividadeGrupoProduto> resultados = map.values().stream()
                    .map(Map::values)
                    .map(ArrayList::new)
                    .collect(Collectors.toList())
                    .stream()
                    .flatMap(Collection::stream)
                    .sorted((a, b) -> Util.compararObjetos(a.getNomeHierarquia(), b.getNomeHierarquia()))
                    .collect(Collectors.toList());
            return imprimirRelatorioSintetico(sessao, resultados, filiais, clienteInicial, clienteFinal, produto, grupoProdutoId, saidaRelatorio,
                    cor, familiaProdutoId, obs, semDevCanc, tipoComissionado, grupo, map, ordem, localizacaoId, representadaFiltro,
                    serieId, resultadoVendaId, resultadoVendaFiltroId);
        }
    }

}
