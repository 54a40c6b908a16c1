package br.telnerio.commons.modulo.notafiscal.regranegocio;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AjusteEstoque;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItem;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.MotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.enuns.StatusAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoNaturezaOperacaoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.enuns.fiscal.TipoEmissaoRegimeEspecial;
import br.telnerio.commons.domain.pojo.enuns.nfe.LocalDestinoOperacaoNFE;
import br.telnerio.commons.domain.pojo.fiscal.RegimeEspecial;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalObsLancamentoFiscalCommonRN;
import br.telnerio.commons.modulo.estoque.regranegocio.AjusteEstoqueItemRN;
import br.telnerio.commons.modulo.estoque.regranegocio.AjusteEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MotivoAjusteEstoqueRN;
import br.telnerio.commons.modulo.ferramentas.regranegocio.SemaforoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoNaturezaOperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.r2d2rest.pojo.ProdutoRankingREST;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.TemporalAdjusters;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import unnamed.XorStringDecoderB;

public class NotaFiscalRN extends NotaFiscalCommonRN {

    public NotaFiscal gravarNotaFiscalControlePerdaPorIdAjusteEstoque(Sessao pSessao, Long pIdAjusteEstoque) throws UnicoMensagemUsuarioException {
        AjusteEstoque ajusteEstoque = AjusteEstoqueRN.getInstance().buscarPorId(pIdAjusteEstoque);
        if (ajusteEstoque == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + pIdAjusteEstoque + XorStringDecoderB.decode(""));
        }
        if (!StatusAjusteEstoque.FINALIZADO.equals(ajusteEstoque.getStatus())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        if (!Util.longNullOuZero(ajusteEstoque.getIdNotaFiscalControlePerda())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + ajusteEstoque.getCodigo() + XorStringDecoderB.decode(""));
        }
        List<AjusteEstoqueItem> listaItens = AjusteEstoqueItemRN.getInstance().buscarListaPorIdAjusteEstoque(pIdAjusteEstoque);
        if (Util.listNullOrEmpty(listaItens)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + pIdAjusteEstoque + XorStringDecoderB.decode(""));
        }
        MotivoAjusteEstoque motivo = MotivoAjusteEstoqueRN.getInstance().buscarPorId(ajusteEstoque.getIdMotivo());
        if (motivo == null || !motivo.isControlePerda()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + pIdAjusteEstoque + XorStringDecoderB.decode(""));
        }
        NaturezaOperacao naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(motivo.getIdCfopControlePerda());
        if (naturezaOperacao == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        Long idEntidade = pSessao.getFilial().getIdEntidade();
        if (Util.longNullOuZero(idEntidade)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // Rotina para gerar nota fiscal
        Serie serie = SerieRN.getInstance().buscarSerieDefaultPorFilial(pSessao.getFilial().getId());
        if (serie == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        String observacao = XorStringDecoderB.decode("") + ajusteEstoque.getCodigo();
        Entidade entidade = CacheSistema.getInstance().getEntidade(idEntidade);
        GeradorNotaFiscal gerador = new GeradorNotaFiscal(entidade, null, null, null, observacao, TipoNotaFiscal.SAIDA, null, -13, -13, -13, TipoEmissaoNotaFiscal.PROPRIA,
                pSessao.getFilial().getId(), serie, pSessao.getUsuario().getId(), null, null, naturezaOperacao.getId(), null, null, null, null);
        gerador.setDadosTransporte(TipoFrete.SEMFRETE, null, null);
        TipoValorPreco tipoValorPreco = naturezaOperacao.getTipoValorPreco() == null ? TipoValorPreco.CUSTO : naturezaOperacao.getTipoValorPreco();
        for (AjusteEstoqueItem item : listaItens) {
            Produto produto = CacheSistema.getInstance().getProduto(item.getIdProduto());
            if (produto != null) {
                BigDecimal quantidade = item.getQuantidade();
                int casaDecimais = CacheSistema.getInstance().getCasasDecimaisUnidadeMedida(produto.getIdUnidadeMedida()).intValue();
                quantidade = quantidade.setScale(casaDecimais, RoundingMode.HALF_EVEN);
                ProdutoPreco produtoPreco = ProdutoRN.getInstance().getPrecoPorTipoPreco(tipoValorPreco, new ConsultaPrecoProduto(pSessao.getFilial(), produto.getId(), null));
                if (produtoPreco.getPreco().compareTo(BigDecimal.ZERO) <= 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            tipoValorPreco.getDescricao() + XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode(""));
                }
                Long idCfop = ProdutoNaturezaOperacaoRN.getInstance().buscarCfop(pSessao.getIdFilial(), produto,
                        TipoMovimento.SAIDA, entidade.getTipoContribuinte() != null
                                ? entidade.getTipoContribuinte().getContribuinteICMS() : EnumSimNao.SIM,
                        LocalDestinoOperacaoNFE.INTERNA, TipoNaturezaOperacaoProduto.PERDAS);
                if (Util.longNullOuZero(idCfop)) {
                    idCfop = naturezaOperacao.getId();
                }
                gerador.adicionarItem(produto, quantidade, produtoPreco.getPreco(), BigDecimal.ZERO, null, null, null,
                        BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, TipoKit.SEM_KIT.getId(), null,
                        item.getLotes(), BigDecimal.ZERO, null, null, false, 0l, 0,
                        item.getVariacoes(), false, null, item.getListaNumeroSeries(), null, idCfop, produtoPreco.getCasasDecimais());
            }
        }
        NotaFiscal notaFiscal = gerador.getNotaFiscal();
        for (Long idCfop : Stream.concat(
                notaFiscal.getNotaFiscalItens().stream()
                        .map(NotaFiscalItem::getIdCfop)
                        .filter(x -> !Util.longNullOuZero(x)),
                Stream.of(notaFiscal.getIdCfop()))
                .collect(Collectors.toSet())) {
            NaturezaOperacaoRN.getInstance().validarCfopControlePerda(idCfop);
        }
        SemaforoRN.getInstance().travarTabela(pSessao, getTabela());
        notaFiscal.setNumeroNotaFiscal(Util.formataNumero(
                SerieRN.getInstance().getProximoNumeroNotaFiscal(notaFiscal.getIdSerie(), notaFiscal.getIdFilial()),
                XorStringDecoderB.decode(""), 6));
        gravarNotaFiscal(0, notaFiscal, pSessao);
        ajusteEstoque.setIdNotaFiscalControlePerda(notaFiscal.getId());
        AjusteEstoqueRN.getInstance().gravar(1, ajusteEstoque, pSessao);
        return notaFiscal;
    }

    public NotaFiscal gravarNotaFiscalEstornoCreditoRegimeEspecial(Sessao pSessao, Filial pFilial, RegimeEspecial pRegimeEspecial, BigDecimal pValor, LocalDate pData) throws UnicoMensagemUsuarioException {
        if (utilizaOperacaoFiscal(true, pFilial.getId())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        if (Util.longNullOuZero(pRegimeEspecial.getIdNaturezaOperacaoEntrada())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        Long idEntidade = pFilial.getIdEntidade();
        if (Util.longNullOuZero(idEntidade)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // Rotina para gerar nota fiscal
        Serie serie = SerieRN.getInstance().buscarSerieDefaultPorFilial(pFilial.getId());
        if (serie == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + pFilial.getCodigo() + XorStringDecoderB.decode(""));
        }
        Produto produto = ProdutoRN.getInstance().buscarPorId(pRegimeEspecial.getIdProdutoEntrada());
        if (produto == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // Gerar nota fiscal
        Entidade entidade = CacheSistema.getInstance().getEntidade(idEntidade);
        GeradorNotaFiscal gerador = new GeradorNotaFiscal(entidade, null, null, null, null, TipoNotaFiscal.SAIDA, null, -13, -13, -13, TipoEmissaoNotaFiscal.PROPRIA,
                pFilial.getId(), serie, pSessao.getUsuario().getId(), null, null, pRegimeEspecial.getIdNaturezaOperacaoEntrada(), null, null, null, null);
        gerador.setDadosTransporte(TipoFrete.SEMFRETE, null, null);
        gerador.adicionarItem(produto, BigDecimal.ONE, pValor, BigDecimal.ZERO, null, null, null,
                BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, TipoKit.SEM_KIT.getId(), null,
                null, BigDecimal.ZERO, null, null, false, 0l, 0,
                null, false, null, null, null, pRegimeEspecial.getIdNaturezaOperacaoEntrada(), null);
        LocalDateTime dataHoraAtual = DataHoraFactory.getDataHora();
        LocalDateTime dataHoraEmissao = DataHoraFactory.of(pData.with(TemporalAdjusters.lastDayOfMonth()), dataHoraAtual.toLocalTime());
        if (dataHoraEmissao.compareTo(dataHoraAtual) > 0) {
            dataHoraEmissao = dataHoraAtual;
        }
        NotaFiscal notaFiscal = gerador.getNotaFiscal();
        notaFiscal.setDataHoraEmissao(dataHoraEmissao);
        notaFiscal.setDataHoraEntradaSaida(dataHoraEmissao);
        notaFiscal.setDataInclusao(dataHoraEmissao);
        notaFiscal.setIdRegimeEspecial(pRegimeEspecial.getId());
        notaFiscal.setTipoEmissaoRegimeEspecial(TipoEmissaoRegimeEspecial.ESTORNO_CREDITO);
        notaFiscal.setInfoCompGerada(getInstance().gerarObservacaoNotaFiscal(notaFiscal, notaFiscal.getMapOrigens()));
        notaFiscal.setInfoFiscoGerada(getInstance().gerarObservacaoFiscoNotaFiscal(notaFiscal));
        SemaforoRN.getInstance().travarTabela(pSessao, getTabela());
        notaFiscal.setNumeroNotaFiscal(Util.formataNumero(
                SerieRN.getInstance().getProximoNumeroNotaFiscal(notaFiscal.getIdSerie(), notaFiscal.getIdFilial()),
                XorStringDecoderB.decode(""), 6));
        gravarNotaFiscal(0, notaFiscal, pSessao);
        NotaFiscalObsLancamentoFiscalCommonRN.getInstance().gerarEstornoCreditoRegimeEspecial(pSessao, pRegimeEspecial, pValor, produto, notaFiscal);
        return notaFiscal;
    }

    public List<ProdutoRankingREST> getRankingProdutosMobile(Entidade pEntidade, Filial pFilial, LocalDate pDataInicial, LocalDate pDataFinal) {
        return getDao().buscaRankingProdutosPorVendedorMobile(pEntidade, pFilial, pDataInicial, pDataFinal);
    }
}
