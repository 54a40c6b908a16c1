/*
 * Records stock movements (entries and exits) for a product in a filial and reverses them. The
 * many movimenta overloads fill in defaults such as the stock location, the Filial, zero costs and
 * decimal places, and each one ends in the 28-argument overload. That overload checks the stock
 * closing, the location rules and the available balance, and works out the cost fields unless
 * GESTAO_CUSTO_PRECO is active. It then inserts movement rows (split per lot when lots are
 * controlled), moves serial numbers and updates the filial and location balances. cancela undoes
 * the same effects on those balances and lots, then deletes the rows or marks them cancelled.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.MovimentoEstoqueCommonDAO;
import br.telnerio.commons.domain.pojo.AbstractItemLote;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItem;
import br.telnerio.commons.domain.pojo.Custo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.LocalEstoque;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.MotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.MovimentoEstoque;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.Origem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.OrigemCusto;
import br.telnerio.commons.domain.pojo.enuns.TipoGeracaoProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.estoque.TipoConfiguracaoEstoqueNegativo;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.modulo.custo.regranegocio.CustoRN;
import br.telnerio.commons.modulo.estoque.regranegocio.AjusteEstoqueItemRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import unnamed.XorStringDecoderB;

/**
 * Business rule over MovimentoEstoque rows; persistence goes through the MovimentoEstoqueCommonDAO
 * held by the base class, and shared access goes through getInstance.
 */
public class MovimentoEstoqueCommonRN extends AbstractRegraNegocio<MovimentoEstoque, MovimentoEstoqueCommonDAO> {
    /**
     * Builds its own DAO; the other constructor lets a caller supply one.
     */
    public MovimentoEstoqueCommonRN() {
        super(new MovimentoEstoqueCommonDAO());
    }

    public MovimentoEstoqueCommonRN(MovimentoEstoqueCommonDAO dao) {
        super(dao);
    }

    /**
     * Package-private pass-through to the DAO with the given motive code.
     */
    void alterarMovimentoMotivoDemo(int codigoMotivo) {
        getDao().alterarMovimentoMotivoDemo(codigoMotivo);
    }

    public boolean movimenta(Sessao sessao, boolean saida, long idFilial, LocalDateTime dataHora, Produto produto,
                             int variacao, int tipoDocumento, BigDecimal quantidade, BigDecimal valorTotal, long idOriginal, long idItemOriginal, String observacao, List<ProdutoNumeroSerie> numerosSerie,
                             List<? extends AbstractItemLote> lotes, Long idLocalEstoque, BigDecimal precoCusto) throws UnicoMensagemUsuarioException {
        // Resolves the location through getIdLocalEstoqueNotaFiscal and passes zero for
        // precoCusto, custoMedio, custoAquisicao and pontoEquilibrio, so with GESTAO_CUSTO_PRECO
        // inactive the main overload recomputes those costs.
        return movimenta(sessao, saida, idFilial, getIdLocalEstoqueNotaFiscal(sessao, idLocalEstoque), dataHora, produto,
                variacao, tipoDocumento, quantidade, valorTotal, idOriginal, idItemOriginal, observacao, numerosSerie,
                lotes, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, precoCusto);
    }

    /**
     * Com a funcionalidade de local de estoque ativa, retorna o local informado ou,
     * se nao informado, o local de trabalho do usuario da sessao.
     */
    public Long getIdLocalEstoqueNotaFiscal(Sessao sessao, Long idLocalEstoque) {
        Long idLocal = null;
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            // A location id of 0 is treated like null, so the user's work location is used in
            // either case.
            if (Util.longNullOuZero(idLocalEstoque)) {
                idLocal = sessao.getUsuario().getIdLocalEstoqueTrabalho();
            } else {
                idLocal = idLocalEstoque;
            }
        }
        return idLocal;
    }


    /**
     * No location parameter here: with LOCAL_ESTOQUE active the session user's work location is
     * used, otherwise null is forwarded.
     */
    public boolean movimenta(Sessao sessao, boolean saida, long idFilial, LocalDateTime dataHora, long idProduto,
                             int variacao, int tipoDocumento, BigDecimal quantidade, BigDecimal valorTotal, long idOriginal, long idItemOriginal, String observacao, List<ProdutoNumeroSerie> numerosSerie,
                             List<? extends AbstractItemLote> lotes, BigDecimal precoCusto) throws UnicoMensagemUsuarioException {
        Long idLocalEstoque = null;
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            idLocalEstoque = sessao.getUsuario().getIdLocalEstoqueTrabalho();
        }
        return movimenta(sessao, saida, idFilial, idLocalEstoque, dataHora, idProduto, variacao, tipoDocumento, quantidade,
                valorTotal, idOriginal, idItemOriginal, observacao, numerosSerie, lotes, precoCusto);
    }

    public boolean movimenta(Sessao sessao, boolean saida, long idFilial, Long idLocalEstoque, LocalDateTime dataHora,
                             long idProduto, int variacao, int tipoDocumento, BigDecimal quantidade, BigDecimal valorTotal, long idOriginal, long idItemOriginal, String observacao,
                             List<ProdutoNumeroSerie> numerosSerie, List<? extends AbstractItemLote> lotes, BigDecimal fatorConversao) throws UnicoMensagemUsuarioException {
        // Loads the Produto by id before forwarding; the main overload reads fields such as
        // origemCusto, lot control and IPPT from it.
        Produto produto = ProdutoCommonRN.getInstance().buscarPorId(idProduto);

        // Fills the location only when it is missing and the feature is active; a location the
        // caller supplies is kept even if it is not the user's.
        if (Util.longNullOuZero(idLocalEstoque) && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE))
            idLocalEstoque = sessao.getUsuario().getIdLocalEstoqueTrabalho();

        return movimenta(sessao, saida, idFilial, idLocalEstoque, dataHora, produto, variacao, tipoDocumento, quantidade,
                valorTotal, idOriginal, idItemOriginal, observacao, numerosSerie, lotes, BigDecimal.ZERO, BigDecimal.ZERO,
                BigDecimal.ZERO, BigDecimal.ZERO, fatorConversao);
    }

    public boolean movimenta(Sessao sessao, boolean saida, long idFilial, Long idLocalEstoque, LocalDateTime dataHora,
                             Produto produto, int variacao, int tipoDocumento, BigDecimal quantidade, BigDecimal valorTotal, long idOriginal, long idItemOriginal, String observacao,
                             List<ProdutoNumeroSerie> numerosSerie, List<? extends AbstractItemLote> lotes, BigDecimal precoCusto, BigDecimal custoMedio, BigDecimal custoAquisicao,
                             BigDecimal pontoEquilibrio, BigDecimal fatorConversao) throws UnicoMensagemUsuarioException {
        // Forwards with null for idProduto, precoUltimaCompra and indice and null valorAdicional;
        // the main overload overwrites idProduto with produto.getId() anyway.
        return movimenta(sessao, saida, idFilial, idLocalEstoque, dataHora, produto, variacao, tipoDocumento, quantidade,
            valorTotal, idOriginal, idItemOriginal, observacao, numerosSerie, lotes, precoCusto, custoMedio, custoAquisicao,
            pontoEquilibrio, null, null, null, fatorConversao, null);
    }

    public boolean movimenta(Sessao sessao, boolean saida, long idFilial, LocalDateTime dataHora, long idProduto,
                             int variacao, int tipoDocumento, BigDecimal quantidade, BigDecimal valorTotal, long idOriginal, long idItemOriginal, String observacao, List<ProdutoNumeroSerie> numerosSerie,
                             List<? extends AbstractItemLote> lotes, Long idLocalEstoque, BigDecimal precoCusto, Integer indice, BigDecimal custoMedio, BigDecimal custoAquisicao) throws UnicoMensagemUsuarioException {
        // With LOCAL_ESTOQUE active the location forwarded is the session user's work location.
        Long idLocalEstoque1 = null;
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE))
            idLocalEstoque1 = sessao.getUsuario().getIdLocalEstoqueTrabalho();

        return movimenta(sessao, saida, idFilial, idLocalEstoque1, dataHora, ProdutoCommonRN.getInstance().buscarPorId(idProduto), variacao, tipoDocumento, quantidade, valorTotal, idOriginal, idItemOriginal, observacao, numerosSerie, lotes,
                BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, idLocalEstoque, precoCusto, indice, custoMedio, custoAquisicao);
    }

    public boolean movimenta(Sessao sessao, boolean saida, long idFilial, Long idLocalEstoque, LocalDateTime dataHora,
                             Produto produto, int variacao, int tipoDocumento, BigDecimal quantidade, BigDecimal valorTotal, long idOriginal, long idItemOriginal, String observacao,
                             List<ProdutoNumeroSerie> numerosSerie, List<? extends AbstractItemLote> lotes, BigDecimal precoCusto, BigDecimal custoMedio, BigDecimal custoAquisicao,
                             BigDecimal pontoEquilibrio, Long idProduto, BigDecimal precoUltimaCompra, Integer indice, BigDecimal fatorConversao,
                             BigDecimal valorAdicional) throws UnicoMensagemUsuarioException {
        // Loads the Filial by id and takes the decimal places from the product's unit of measure,
        // which later sets the scale of quantidade; nota fiscal arguments are forwarded as null,
        // so a tipoDocumento 2 movement from here looks the note data up by idItemOriginal.
        return movimenta(sessao, saida, FilialCommonRN.getInstance().buscarPorId(Long.valueOf(idFilial)), idLocalEstoque,
                dataHora, produto, variacao, tipoDocumento, quantidade, valorTotal, idOriginal, idItemOriginal, observacao,
                numerosSerie, lotes, precoCusto, custoMedio, custoAquisicao, pontoEquilibrio, idProduto, precoUltimaCompra,
                indice, fatorConversao, null, null, null,
                UnidademedidaCommonRN.getInstance().getCasasDecimais(produto.getIdUnidadeMedida()), valorAdicional);
    }

    public boolean movimenta(Sessao sessao, boolean saida, Filial filial, LocalDateTime dataHora, Produto produto,
                             int variacao, int tipoDocumento, BigDecimal quantidade,
                             BigDecimal valorTotal, long idOriginal, long idItemOriginal,
                             String observacao, List<ProdutoNumeroSerie> numerosSerie,
                             List<? extends AbstractItemLote> lotes, Long idLocalEstoque, BigDecimal fatorConversao,
                             NotaFiscal notaFiscal, NaturezaOperacao naturezaOperacao, NotaFiscalItem notaFiscalItem, int casasDecimais) throws UnicoMensagemUsuarioException {
        // Keeps the caller's NotaFiscal, NaturezaOperacao and NotaFiscalItem so the tipoDocumento
        // 2 cost branch can read them directly without lookups; costs start at zero.
        return movimenta(sessao, saida, filial, getIdLocalEstoqueNotaFiscal(sessao, idLocalEstoque), dataHora, produto,
                variacao, tipoDocumento, quantidade, valorTotal, idOriginal, idItemOriginal, observacao, numerosSerie,
                lotes, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, null, null, null, fatorConversao, notaFiscal, naturezaOperacao,
                notaFiscalItem, casasDecimais, null);
    }

    /**
     * Main movement routine; every overload ends here. Steps run in order: closing check, location
     * check, cost resolution, quantity rounding, negative-balance check, aggregate and
     * per-variation rows, lot rows, serial numbers, then the balance updates. Any
     * UnicoMensagemUsuarioException thrown before the inserts leaves nothing written by this
     * method.
     */
    public boolean movimenta(Sessao sessao, boolean saida, Filial filial, Long idLocalEstoque, LocalDateTime dataHora,
                             Produto produto, int variacao, int tipoDocumento, BigDecimal quantidade, BigDecimal valorTotal, long idOriginal, long idItemOriginal, String observacao,
                             List<ProdutoNumeroSerie> numerosSerie, List<? extends AbstractItemLote> lotes, BigDecimal precoCusto, BigDecimal custoMedio, BigDecimal custoAquisicao,
                             BigDecimal pontoEquilibrio, Long idProduto, BigDecimal precoUltimaCompra, Integer indice, BigDecimal fatorConversao,
                             NotaFiscal notaFiscal, NaturezaOperacao naturezaOperacao, NotaFiscalItem notaFiscalItem, int casasDecimais, BigDecimal valorAdicional) throws UnicoMensagemUsuarioException {

        // Verifica se existe fechamento de estoque para a data e filial informada.
        if (tipoDocumento != 2 && tipoDocumento != 1 && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FECHAMENTO_ESTOQUE)) {
            // tipoDocumento 1 and 2 skip the closing check; -17 is checked here because it is
            // remapped to 2 only later.
            FechamentoEstoqueRN.getInstance().validarFechamento(filial.getId(), dataHora.toLocalDate());
        }

        // The idProduto argument is replaced by the product's own id, so the value passed in has
        // no effect below.
        idProduto = produto.getId();

        // verifica se o estoque esta com o local obrigatorio.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            // With the feature active a location is required (null or 0 fails) and must belong to
            // the movement's filial; when the location belongs elsewhere, the message includes the
            // location and the filial code.
            if (Util.longNullOuZero(idLocalEstoque)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            } else if (!LocalEstoqueCommonRN.getInstance().isLocalEstoquePertenceFilial(idLocalEstoque, filial.getId())) {
                LocalEstoque localEstoque = LocalEstoqueCommonRN.getInstance().buscarPorId(idLocalEstoque);
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder().append(XorStringDecoderB.decode("")).append(localEstoque).append(XorStringDecoderB.decode("")).append(filial.getCodigo()).toString());
            }
        }

        // Cost values stay zero or as passed in unless GESTAO_CUSTO_PRECO is inactive; with the
        // feature active none of them are written to the movement.
        BigDecimal ultimoPrecoCusto;
        ultimoPrecoCusto = BigDecimal.ZERO;
        BigDecimal valorTotalCusto = BigDecimal.ZERO;
        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
            // For -15 the caller's costs are kept instead of the product's current cost in the
            // filial, so the -15 branch below can use the caller's precoCusto.
            if (tipoDocumento != -15) {
                Custo custoAtual = CustoRN.getInstance().getCustoAtualProdutoFilial(sessao, idProduto);

                ultimoPrecoCusto = custoAtual.getPrecoUltimaCompra();
                precoCusto = custoAtual.getPrecoCusto();
                custoMedio = custoAtual.getCustoMedio();
                custoAquisicao = custoAtual.getCustoAquisicao();
                pontoEquilibrio = custoAtual.getPontoEquilibrio();
            }

            // Para produtos cujo custo nao vem de nota fiscal nem de replicacao, pegamos o movimento com o custo vigente na data do movimento.
            if (produto.getOrigemCusto() != null && produto.getOrigemCusto() != OrigemCusto.NOTA_FISCAL && produto.getOrigemCusto() != OrigemCusto.REPLICACAO && tipoDocumento != -27) {
                MovimentoEstoque movimentoCustoVigente = buscarMovimentoUltimaNotaEntradaCustoMedioInferiorData(filial.getId(), idLocalEstoque, idProduto, dataHora);
                if (movimentoCustoVigente != null) {
                    ultimoPrecoCusto = movimentoCustoVigente.getPrecoUltimaCompra();
                    precoCusto = movimentoCustoVigente.getPrecoCusto();
                    custoMedio = movimentoCustoVigente.getCustoMedio();
                    custoAquisicao = movimentoCustoVigente.getCustoAquisicao();
                    pontoEquilibrio = movimentoCustoVigente.getPontoEquilibrio();
                }
            }

            // For tipoDocumento 2 the cost comes from the nota fiscal item; custoMedio and
            // ultimoPrecoCusto are not replaced in this branch.
            if (tipoDocumento == 2) {
                boolean isNotaSaida = false;
                boolean isConsiderarCustoMedio = false;

                BigDecimal precoCustoNota = BigDecimal.ZERO, custoTotalNota = BigDecimal.ZERO, custoAquisicaoNota = BigDecimal.ZERO, pontoEquilibrioNota = BigDecimal.ZERO;

                // All three objects must be present to use them directly; otherwise values are
                // fetched by idItemOriginal through buscarValoresPorID maps.
                if (notaFiscal != null && naturezaOperacao != null && notaFiscalItem != null) {
                    precoCustoNota = notaFiscalItem.getPrecoCusto();
                    custoTotalNota = notaFiscalItem.getCustoTotal();
                    custoAquisicaoNota = notaFiscalItem.getCustoAquisicao();
                    pontoEquilibrioNota = notaFiscalItem.getPontoEquilibrio();
                    isNotaSaida = notaFiscal.isNotaSaida();
                    isConsiderarCustoMedio = naturezaOperacao.isConsideracustomedio();

                } else {
                    Map valoresItem = NotaFiscalItemCommonRN.getInstance().buscarValoresPorID(idItemOriginal, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                    Long idNota = (Long) valoresItem.get(XorStringDecoderB.decode(""));
                    Long idNaturezaOperacao = (Long) valoresItem.get(XorStringDecoderB.decode(""));

                    precoCustoNota = (BigDecimal) valoresItem.get(XorStringDecoderB.decode(""));
                    custoTotalNota = (BigDecimal) valoresItem.get(XorStringDecoderB.decode(""));
                    custoAquisicaoNota = (BigDecimal) valoresItem.get(XorStringDecoderB.decode(""));
                    pontoEquilibrioNota = (BigDecimal) valoresItem.get(XorStringDecoderB.decode(""));

                    isNotaSaida = NotaFiscalCommonRN.getInstance().buscarValoresPorID(idNota, XorStringDecoderB.decode("")).get(XorStringDecoderB.decode("")).equals(TipoNotaFiscal.SAIDA.getId());

                    // The natureza's flag counts as "consider average cost" only when it equals 1.
                    isConsiderarCustoMedio = ((Integer) NaturezaOperacaoCommonRN.getInstance().buscarValoresPorID(idNaturezaOperacao, XorStringDecoderB.decode("")).get(XorStringDecoderB.decode(""))).intValue() == 1;
                }

                // Entry notes always take the note costs; exit notes take them only when the
                // natureza considers average cost. Example: an exit note whose flag is 0 keeps the
                // costs resolved above.
                if ((isNotaSaida && isConsiderarCustoMedio) || !isNotaSaida) {
                    precoCusto = precoCustoNota;
                    valorTotalCusto = custoTotalNota;
                    custoAquisicao = custoAquisicaoNota;
                    pontoEquilibrio = pontoEquilibrioNota;
                }

            } else if (tipoDocumento > 50 || tipoDocumento == -1) {
                ultimoPrecoCusto = BigDecimal.ZERO;
                MotivoAjusteEstoque motivoAjusteEstoque = MotivoAjusteEstoqueCommonRN.getInstance().buscarPorCodigo(tipoDocumento);
                AjusteEstoqueItem ajusteEstoqueItem = AjusteEstoqueItemRN.getInstance().buscarPorId(idItemOriginal);
                // When both records exist, the adjustment item's total replaces the caller's
                // valorTotal as well as the cost total.
                if (ajusteEstoqueItem != null && motivoAjusteEstoque != null) {
                    precoCusto = ajusteEstoqueItem.getPreco();
                    valorTotal = ajusteEstoqueItem.getTotal();
                    valorTotalCusto = ajusteEstoqueItem.getTotal();
                }

            } else if (tipoDocumento == 15 || tipoDocumento == 13) {
                // Cost total is quantity times unit cost, rounded to cents half-even. Example: 3 ×
                // 2.345 = 7.035, which becomes 7.04.
                valorTotalCusto = quantidade.multiply(precoCusto).setScale(2, RoundingMode.HALF_EVEN);

            } else if (tipoDocumento == -15 && !Util.bigDecimalNullOrZero(precoCusto)) {
                valorTotalCusto = quantidade.multiply(precoCusto).setScale(2, RoundingMode.HALF_EVEN);

            } else if (tipoDocumento == -23 && !Util.bigDecimalNullOrZero(precoCusto)) {
                valorTotalCusto = quantidade.multiply(precoCusto).setScale(2, RoundingMode.HALF_EVEN);
            }
        }

        // Arredonda de acordo a precisao para as casas decimais.
        quantidade = quantidade.setScale(casasDecimais, RoundingMode.HALF_EVEN);

        // Valida se o produto aceita estoque negativo, conforme configuracao da filial
        if (tipoDocumento == 1) {
            // The Operacao is looked up by idOriginal; it may be null, and both checks below
            // handle that.
            Operacao operacao = OperacaoRN.getInstance().buscarPorId(idOriginal);
            // A product with active variations moved as variation 0 needs an operation with a
            // client-account hash; when that hash exists the movement is redirected to variation
            // 1.
            if (variacao == 0 && VariacaoRN.getInstance().isVariacao(idProduto) && VariacaoRN.getInstance().isVariacaoAtiva(idProduto)) {
                if(operacao == null || operacao.getHashContaCliente() == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder().append(XorStringDecoderB.decode("")).append(produto).append(XorStringDecoderB.decode("")).toString());
                }
                variacao = 1;
            }

            TipoConfiguracaoEstoqueNegativo configuracaoEstoqueNegativo = (TipoConfiguracaoEstoqueNegativo) PropriedadeRN.getInstance()
                    .getPropriedadeEnum(sessao.getFilial(), 75);
            // Manufactured products from operations that register production skip the balance
            // check when their production is not generated manually or they have a technical
            // sheet.
            boolean naoValidarSaldoNegativoPorServico = operacao != null && operacao.isRegistraProducao() && produto.getIppt() == IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE
                    && (produto.getTipoGeracaoProducao() != TipoGeracaoProducao.MANUALMENTE
                    || FichaTecnicaProdutoCommonRN.getInstance().produtoPossuiFichaTecnica(produto.getId()));

            if (TipoConfiguracaoEstoqueNegativo.BLOQUEAR.equals(configuracaoEstoqueNegativo) && !naoValidarSaldoNegativoPorServico) {
                Item item = ItemRN.getInstance().buscarPorId(idItemOriginal);
                // Ids of the DAV or service order the sale item came from are passed as the lists
                // to ignore; each is null when the item has no such document.
                List<Long> listaDavIgnorar = getListaDavIgnorar(item, sessao.getIdFilial());
                List<Long> listaOSIgnorar = getListaOSIgnorar(item);

                UUID hash = operacao != null ? operacao.getHashContaCliente() : null;

                BigDecimal saldoProduto = ProdutoRN.getInstance().getSaldoEstoqueAtualOuPrevisto(false, sessao, sessao.getIdFilial(), idLocalEstoque, idProduto, variacao, listaDavIgnorar, listaOSIgnorar, hash);
                // Fails when the current or forecast balance is below the rounded quantity.
                // Example: balance 2 and quantity 3 throws, while balance 3 passes.
                if (saldoProduto.compareTo(quantidade) < 0) {
                    String msgErro = produto.toString();

                    Variacao v = VariacaoRN.getInstance().buscarVariacaoPorIdProdutoCodigo(produto.getId(), variacao);
                    if (v != null) {
                        // The variation's description is appended to the product text when the
                        // variation exists.
                        msgErro += new StringBuilder().append(XorStringDecoderB.decode("")).append(v.toString()).toString();
                    }

                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            new StringBuilder().append(XorStringDecoderB.decode("")).append(msgErro).append(XorStringDecoderB.decode("")).append(quantidade).append(XorStringDecoderB.decode("")).append(saldoProduto).toString());
                }
            }
        }

        if (tipoDocumento == -17) {
            // -17 is stored as 2 from here on, after the cost logic has treated it as a distinct
            // type.
            tipoDocumento = 2;
        }

        // Verifica se existe movimento para insercao ou atualizacao.
        MovimentoEstoque movimento;
        // For a real variation an aggregate row under variation 0 is also kept, matched by filial,
        // location, product, type, original ids and direction; a new row copies the costs, while
        // an existing row only accumulates quantities.
        if (variacao > 0) {
            movimento = buscarMovimento(filial.getId(), idLocalEstoque, idProduto, 0, tipoDocumento, idOriginal, idItemOriginal, saida ? TipoMovimento.SAIDA : TipoMovimento.ENTRADA);
            if (movimento == null) {
                movimento = new MovimentoEstoque();
                movimento.setIdFilial(filial.getId());
                movimento.setData(dataHora.toLocalDate());
                movimento.setDataHora(dataHora);
                movimento.setIdProduto(idProduto);
                movimento.setVariacao(0L);
                movimento.setTipoDocumento(tipoDocumento);
                movimento.setQuantidadeEntrada(saida ? BigDecimal.ZERO : quantidade);
                movimento.setQuantidadeSaida(saida ? quantidade : BigDecimal.ZERO);
                movimento.setValorTotal(valorTotal);
                movimento.setCancelado(0);
                movimento.setIdOriginal(idOriginal);
                movimento.setIdItemOriginal(idItemOriginal);
                movimento.setObservacao(observacao);
                if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
                    movimento.setPrecoUltimaCompra(ultimoPrecoCusto);
                    movimento.setPrecoCusto(precoCusto);
                    movimento.setCustoMedio(custoMedio);
                    movimento.setCustoTotal(valorTotalCusto);
                    movimento.setCustoAquisicao(custoAquisicao);
                    movimento.setPontoEquilibrio(pontoEquilibrio);
                }
                movimento.setIdLocalEstoque(idLocalEstoque);

                incluir(movimento, sessao);

            } else {
                movimento.setQuantidadeEntrada(movimento.getQuantidadeEntrada().add(saida ? BigDecimal.ZERO : quantidade));
                movimento.setQuantidadeSaida(movimento.getQuantidadeSaida().add(saida ? quantidade : BigDecimal.ZERO));

                alterar(movimento, sessao);
            }
        }

        // atualiza entrada e saida do registro do produto
        boolean controlaLote = LoteCommonRN.getInstance().isSistemaControlaLote() && produto.isPossuiLote();

        // Template row for this variation; it is inserted as-is without lots, or cloned once per
        // lot otherwise.
        MovimentoEstoque movimentoEstoque = new MovimentoEstoque();
        movimentoEstoque.setIdFilial(filial.getId());
        movimentoEstoque.setData(dataHora.toLocalDate());
        movimentoEstoque.setDataHora(dataHora);
        movimentoEstoque.setIdProduto(idProduto);
        movimentoEstoque.setVariacao(Integer.valueOf(variacao).longValue());
        movimentoEstoque.setTipoDocumento(tipoDocumento);
        movimentoEstoque.setQuantidadeEntrada(saida ? BigDecimal.ZERO : quantidade);
        movimentoEstoque.setQuantidadeSaida(saida ? quantidade : BigDecimal.ZERO);
        movimentoEstoque.setValorTotal(valorTotal);
        movimentoEstoque.setCancelado(0);
        movimentoEstoque.setIdOriginal(idOriginal);
        movimentoEstoque.setIdItemOriginal(idItemOriginal);
        movimentoEstoque.setObservacao(observacao);
        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
            movimentoEstoque.setPrecoUltimaCompra(ultimoPrecoCusto);
            movimentoEstoque.setPrecoCusto(precoCusto);
            movimentoEstoque.setCustoMedio(custoMedio);
            movimentoEstoque.setCustoTotal(valorTotalCusto);
            movimentoEstoque.setCustoAquisicao(custoAquisicao);
            movimentoEstoque.setPontoEquilibrio(pontoEquilibrio);
        }
        movimentoEstoque.setIdLocalEstoque(idLocalEstoque);

        Long idMovimento = null;
        if (controlaLote) {
            // Types -5 and -6 may go through without any lot list; with a null list no row is
            // inserted for them in this branch.
            boolean usarLote = Util.intExistsIn(tipoDocumento, new Integer[]{-5, -6});

            // An exit with no lots given picks lots automatically by PEPS for the quantity and
            // date; an empty result is an error naming the product.
            if (Util.listNullOrEmpty(lotes) && saida && !usarLote) {
                List<Lote> listaLotes = LoteCommonRN.getInstance().buscarLotesBaixaPeps(sessao, idProduto, idLocalEstoque, quantidade, dataHora.toLocalDate());
                if (Util.listNullOrEmpty(listaLotes)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder().append(XorStringDecoderB.decode("")).append(produto.getNome()).append(XorStringDecoderB.decode("")).toString());
                }

                for (Lote lote : listaLotes) {
                    movimento = clonar(movimentoEstoque);
                    movimento.setQuantidadeEntrada(BigDecimal.ZERO);
                    movimento.setQuantidadeSaida(lote.getSaldo());
                    movimento.setIdLote(lote.getId());
                    // Each lot's share of the value is valorTotal times saldo/quantidade (10
                    // decimal places), rounded to cents. Example: 100.00 with quantity 3 and a lot
                    // of 1 gives 33.33.
                    movimento.setValorTotal(valorTotal.multiply(lote.getSaldo().divide(quantidade, 10, RoundingMode.HALF_EVEN)).setScale(2, RoundingMode.HALF_EVEN));

                    idMovimento = incluir(movimento, sessao);
                    // Each lot's saldo is taken out of that lot's balance right after its row is
                    // inserted.
                    LoteCommonRN.getInstance().alterarSaldo(sessao, lote.getId(), TipoMovimento.SAIDA, lote.getSaldo(), idLocalEstoque, tipoDocumento, true);
                }
            } else if (Util.listNullOrEmpty(lotes) && !usarLote) {
                // An entry with no lots given is refused, since the lot cannot be chosen
                // automatically.
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder().append(XorStringDecoderB.decode("")).append(produto.getNome()).append(XorStringDecoderB.decode("")).toString());
            } else {
                // A null or zero conversion factor means 1:1.
                if (Util.bigDecimalNullOrZero(fatorConversao))
                    fatorConversao = BigDecimal.ONE;

                if (lotes != null) {
                    for (AbstractItemLote loteItens : lotes) {
                        // Lot quantity is converted and rounded to the unit's decimals. Example: 2
                        // with factor 12 and 0 decimals gives 24.
                        BigDecimal quantidadeLote = loteItens.getQuantidade().multiply(fatorConversao).setScale(casasDecimais, BigDecimal.ROUND_HALF_EVEN);

                        movimento = clonar(movimentoEstoque);
                        movimento.setIdLote(loteItens.getIdLote());

                        if (saida) {
                            movimento.setQuantidadeEntrada(BigDecimal.ZERO);
                            movimento.setQuantidadeSaida(quantidadeLote);

                            // With expedition on an enterprise licence, a lot from another filial
                            // is swapped for the matching lot in the movement's filial, found or
                            // created by LoteRN.
                            if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO) && LicencaManager.getInstance().isEnterprise()) {
                                Lote lote = LoteRN.getInstance().buscarPorId(loteItens.getIdLote());
                                if(lote != null && !lote.getIdFilial().equals(movimento.getIdFilial())) {
                                    movimento.setIdLote(LoteRN.getInstance().buscaCadastraLoteCorrespondente(sessao, lote, movimento.getIdFilial()));
                                }
                            }
                        } else {
                            movimento.setQuantidadeEntrada(quantidadeLote);
                            movimento.setQuantidadeSaida(BigDecimal.ZERO);
                        }

                        // With a zero quantity the value cannot be prorated, so each clone keeps
                        // the full valorTotal.
                        if(!Util.bigDecimalNullOrZero(quantidade)) {
                            movimento.setValorTotal(valorTotal.multiply(quantidadeLote.divide(quantidade, 10, RoundingMode.HALF_EVEN)).setScale(2, RoundingMode.HALF_EVEN));
                        }

                        idMovimento = incluir(movimento, sessao);
                        // Uses the row's lot id, which may be the swapped lot, with the direction
                        // of the movement.
                        LoteCommonRN.getInstance().alterarSaldo(sessao, movimento.getIdLote(), saida ? TipoMovimento.SAIDA : TipoMovimento.ENTRADA, quantidadeLote, idLocalEstoque, tipoDocumento, true);
                    }
                }
            }
        } else {
            // Without lot control exactly one row is inserted and its id is kept for the serial
            // numbers.
            idMovimento = incluir(movimentoEstoque, sessao);
        }

        // insira os numeros de serie
        if (!Util.listNullOrEmpty(numerosSerie)) {
            // The count check between serial numbers and quantity is skipped for -5 and -6.
            if (!Util.intExistsIn(tipoDocumento, new Integer[]{-5, -6})) {
                MovimentoNumeroSerieCommonRN.getInstance().validaQuantidadeItemComNumerosInformados(produto, quantidade, fatorConversao, numerosSerie);
            }

            // Serial numbers link to the item's original id, or for type 4 and inventory origins
            // to the last inserted movement id, which with several lots is the last lot's row.
            if (!isUsarIdMovimento(tipoDocumento)) {
                MovimentoNumeroSerieCommonRN.getInstance()
                        .movimentarListaNumeroSerie(sessao, idItemOriginal, tipoDocumento, dataHora, saida ? TipoMovimento.SAIDA : TipoMovimento.ENTRADA, numerosSerie);
            } else {
                MovimentoNumeroSerieCommonRN.getInstance().movimentarListaNumeroSerie(sessao, idMovimento, tipoDocumento, dataHora, saida ? TipoMovimento.SAIDA : TipoMovimento.ENTRADA, numerosSerie);
            }
        }

        // The filial balance uses the rounded quantity and the variation, which may have been
        // changed to 1 above; the location balance is updated only when a location is set.
        SaldoEstoqueCommonRN.getInstance().atualizarSaldo(sessao, filial.getId(), idProduto, variacao, quantidade, saida);
        if (idLocalEstoque != null)
            SaldoLocalEstoqueCommonRN.getInstance().atualizarSaldo(sessao, filial.getId(), idLocalEstoque, idProduto, variacao, quantidade, saida);

        return true;
    }

    private List<Long> getListaDavIgnorar(Item item, Long idFilial) {
        // A tipoDav of 5 means a service order and is handled by getListaOSIgnorar; any other type
        // with a number looks up a DAV in the filial. Returns null, not an empty list, when
        // nothing matches.
        if (item != null && !Util.stringNullOrEmpty(item.getNumeroDav()) && item.getTipoDav().intValue() != 5) {
            Dav dav = DavRN.getInstance().buscarPorCodigo(item.getTipoDav().intValue(), Util.string2Long(item.getNumeroDav()), idFilial);
            if (dav != null) {
                return Arrays.asList(dav.getId());
            }
        }
        return null;
    }

    private List<Long> getListaOSIgnorar(Item item) {
        // Counterpart of getListaDavIgnorar for tipoDav 5, looking the service order up by its
        // number.
        if (item != null && !Util.stringNullOrEmpty(item.getNumeroDav()) && item.getTipoDav().intValue() == 5) {
            OrdemServico os = OrdemServicoRN.getInstance().buscarPorCodigo(Long.valueOf(Util.string2long(item.getNumeroDav())));
            if (os != null) {
                return Arrays.asList(os.getId());
            }
        }
        return null;
    }

    private boolean isUsarIdMovimento(int tipoDocumento) {
        // True for type 4 and for any origin listed by Origem.getArrayOrigensInventario.
        return (tipoDocumento == 4 || Util.intExistsIn(tipoDocumento, Origem.getArrayOrigensInventario()));
    }

    /**
     * Cancela os movimentos de estoque gerados pelo idOriginal e tipoDocumento.
     *
     * @param excluirRegistro Se true excluirá o registro do movimento.
     */
    public boolean cancela(Sessao sessao, long idOriginal, boolean excluirRegistro, Integer... tipoDocumento)
            throws UnicoMensagemUsuarioException {
        // Loads active and cancelled rows alike; the list overload skips those already cancelled.
        List<MovimentoEstoque> lista = buscarListaPorTipoDocumentoIdOriginal(Long.valueOf(idOriginal), tipoDocumento);

        return cancela(sessao, lista, excluirRegistro);
    }

    /**
     * A null or empty list returns true with nothing done.
     */
    public boolean cancela(Sessao sessao, List<MovimentoEstoque> lista, boolean excluirRegistro) throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(lista)) {
            LocalDate ultimaDataFechamento = null;
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FECHAMENTO_ESTOQUE)) {
                // The last closing date is read once for the session's filial, before the loop.
                ultimaDataFechamento = FechamentoEstoqueRN.getInstance().buscaDataUltimoFechamento(sessao.getIdFilial(), null);
            }

            for (MovimentoEstoque movimentoEstoque : lista) {
                // Rows with cancelado equal to 1 are skipped, so cancelling twice does not reverse
                // a balance twice.
                if (movimentoEstoque.getCancelado() != null && movimentoEstoque.getCancelado().equals(1))
                    continue;

                // A row dated on or before the last closing date aborts the whole call; rows
                // handled earlier in the loop have already been reversed.
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FECHAMENTO_ESTOQUE) && ultimaDataFechamento != null && ultimaDataFechamento.compareTo(movimentoEstoque.getData()) >= 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            new StringBuilder().append(XorStringDecoderB.decode("")).append(Util.formataDataHora(movimentoEstoque.getData(), "")).append(XorStringDecoderB.decode(""))
                                    .append(excluirRegistro ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("")).append(XorStringDecoderB.decode("")).append(Util.formataDataHora(ultimaDataFechamento, "")).toString());
                }

                // Direction is inferred from a positive exit quantity; the signed amount below
                // adds an exit back and removes an entry. Example: an entry of 5 passes -5, and an
                // exit of 3 passes 3.
                boolean isSaida = movimentoEstoque.getQuantidadeSaida().compareTo(BigDecimal.ZERO) > 0;

                SaldoEstoqueCommonRN.getInstance().alterarQuantidade(sessao, movimentoEstoque.getIdFilial(),
                        movimentoEstoque.getIdProduto(), movimentoEstoque.getVariacao().intValue(), isSaida ? movimentoEstoque.getQuantidadeSaida() : movimentoEstoque.getQuantidadeEntrada().negate());
                if (!Util.longNullOuZero(movimentoEstoque.getIdLocalEstoque()))
                    SaldoLocalEstoqueCommonRN.getInstance().alterarQuantidade(sessao, movimentoEstoque.getIdLocalEstoque(), movimentoEstoque.getIdProduto(), movimentoEstoque.getVariacao().intValue(), isSaida ? movimentoEstoque.getQuantidadeSaida() : movimentoEstoque.getQuantidadeEntrada().negate());
                // The lot balance is reversed by moving the opposite way, with a positive quantity
                // and false as the last flag, where movimenta passes true.
                if (!Util.longNullOuZero(movimentoEstoque.getIdLote()))
                    LoteCommonRN.getInstance().alterarSaldo(sessao, movimentoEstoque.getIdLote(), isSaida ? TipoMovimento.ENTRADA : TipoMovimento.SAIDA, isSaida ? movimentoEstoque.getQuantidadeSaida() : movimentoEstoque.getQuantidadeEntrada(), movimentoEstoque.getIdLocalEstoque(), movimentoEstoque.getTipoDocumento(), false);

                if (excluirRegistro) {
                    excluir(movimentoEstoque, sessao);
                } else {
                    // The lot link is cleared only after the lot's balance has been restored
                    // above.
                    movimentoEstoque.setIdLote(null);
                    movimentoEstoque.setCancelado(1);
                    alterar(movimentoEstoque, sessao);
                }
            }

        }
        return true;
    }

    public List<MovimentoEstoque> buscarListaPorTipoDocumentoIdOriginal(Long idOriginal, Integer... tipoDocumento) {
        // Defaults to including cancelled rows (apenasAtivos false).
        return getDao().buscarListaPorTipoDocumentoIdOriginal(idOriginal, false, tipoDocumento);
    }

    public List<MovimentoEstoque> buscarListaPorTipoDocumentoIdOriginal(Long idOriginal, boolean apenasAtivos,
                                                                        Integer... tipoDocumento) {
        return getDao().buscarListaPorTipoDocumentoIdOriginal(idOriginal, apenasAtivos, tipoDocumento);
    }

    public MovimentoEstoque buscarMovimento(Long idFilial, Long idProduto, int variacao, int tipoDocumento,
                                            Long idOriginal, Long idItemOriginal) {
        // Passes null for the location and the movement direction.
        return buscarMovimento(idFilial, null, idProduto, variacao, tipoDocumento, idOriginal, idItemOriginal, null);
    }

    private MovimentoEstoque buscarMovimento(Long idFilial, Long idLocalEstoque, Long idProduto, int variacao, int tipoDocumento,
                                             Long idOriginal, Long idItemOriginal, TipoMovimento tipo) {
        return getDao().buscarMovimento(idFilial, idLocalEstoque, idProduto, variacao,
                tipoDocumento, idOriginal, idItemOriginal, tipo);
    }

    public Long buscaIdMovimentoNotaFiscalCustoMedioMaisRecente(Long idFilial, LocalDateTime dataHora, Long idProduto) {
        return getDao().buscaMovimentoNotaFiscalCustoMedioMaisRecente(idFilial, dataHora, idProduto);
    }

    /**
     * Two steps: the DAO returns the id, then the row is loaded; a null or 0 id gives null.
     */
    public MovimentoEstoque buscaMovimentoNotaFiscalCustoMedioMaisRecente(Long idFilial, LocalDateTime dataHora, Long idProduto) {
        Long idMovimento = buscaIdMovimentoNotaFiscalCustoMedioMaisRecente(idFilial, dataHora, idProduto);
        if (!(Util.longNullOuZero(idMovimento))) {
            return buscarPorId(idMovimento);
        }
        return null;
    }

    /**
     * Verifica se o id informado pertence a um movimento de estoque
     */
    public boolean isExisteMovimento(Long idMovimento) {
        return getDao().isExisteMovimento(idMovimento);
    }

    MovimentoEstoque buscarMovimentoUltimaNotaEntradaCustoMedioInferiorData(Long idFilial, Long idLocalEstoque, Long idProduto, LocalDate data) {
        // Date-based variant: passes the date and null date/time to the DAO, where the private
        // overload does the reverse.
        return getDao().buscarMovimentoUltimaNotaEntradaCustoMedioInferiorData(idFilial, idLocalEstoque, idProduto, data, null);
    }

    private MovimentoEstoque buscarMovimentoUltimaNotaEntradaCustoMedioInferiorData(Long idFilial, Long idLocalEstoque, Long idProduto, LocalDateTime dataHora) {
        return getDao().buscarMovimentoUltimaNotaEntradaCustoMedioInferiorData(idFilial, idLocalEstoque, idProduto, null, dataHora);
    }

    List<MovimentoEstoque> buscaListaMovimentosRecalculoCustoNotaFiscal(Long idFilial, Long idProduto, LocalDate dataInicial, LocalDate dataFinal) {
        return getDao().buscaListaMovimentosRecalculoCustoNotaFiscal(idFilial, idProduto, dataInicial, dataFinal);
    }

    public static MovimentoEstoqueCommonRN getInstance() {
        // Returns the instance kept by PoolRegraNegocio instead of building a new one.
        return PoolRegraNegocio.getInstance().getRegraNegocio(MovimentoEstoqueCommonRN.class);
    }

    public List<MovimentoEstoque> buscaListaPorIds(List<Long> idsMovimentos) {
        return getDao().buscaListaPorIds(idsMovimentos);
    }

    public List<MovimentoEstoque> buscaMovimentosSemCustoAquisicaoOuPePorData(LocalDate dataInicial, LocalDate dataFinal, List<Long> idsFilial, List<Long> idsProduto) {
        return getDao().buscaMovimentosSemCustoAquisicaoOuPePorData(dataInicial, dataFinal, idsFilial, idsProduto);
    }

    /**
     * Delegates the variation check with the grid size to the DAO.
     */
    public boolean isExisteMovimentoVariacao(Long idProduto, int tamanhoGradeAdicionar) {
        return getDao().isExisteMovimentoVariacao(idProduto, tamanhoGradeAdicionar);
    }

    boolean isExisteMovimentoUnidadeMedida(Long idUnidadeMedida) {
        return getDao().isExisteMovimentoUnidadeMedida(idUnidadeMedida);
    }
    
    boolean permiteAlterarPrecisaoAMemor(Long idFilialDestino, int tipoEstoque) {
        return getDao().permiteAlterarPrecisaoAMemor(idFilialDestino, tipoEstoque);
    }
    
    /**
     * Rows for a product restricted to one lot id, as returned by the DAO.
     */
    public List<MovimentoEstoque> buscarListaPorProdutoLote(Long idProduto, Long idLote) {
        return getDao().buscarListaPorProdutoLote(idProduto, idLote);
    }
    
    public LocalDateTime buscarDataMovimentacaoEstoqueDoRegistroProducao(Long idRegistroProducao) {
    	return getDao().buscarDataMovimentacaoEstoqueDoRegistroProducao(idRegistroProducao);
    }
    
    /**
     * At most one movement is returned for the item id and type, as found by the DAO.
     */
    public MovimentoEstoque buscarMovimentoEstoquePorIdItemOriginalTipoDocumento(Long itemOriginalId, int tipoDocumento) {
    	return getDao().buscarMovimentoEstoquePorIdItemOrigemTipoDocumento(itemOriginalId, tipoDocumento);
    }
}
