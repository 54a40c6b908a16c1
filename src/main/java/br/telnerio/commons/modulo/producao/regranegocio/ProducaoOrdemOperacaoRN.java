/*
 * Business rules for the operations of a production order. Each operation row holds a produced
 * product, an operation, quantity and time values, and five detail lists: inputs, machines, labour
 * functions, indicators and attachments. Operations come from one of two sources. They are read
 * back through the DAO and enriched by carregaDadosOperacao, or they are built unsaved from the
 * parent product's technical sheet. atualizaQuantidadeOperacoes rescales them from their stored
 * original values, and gravaListaOperacoes validates the sequence and then writes each header
 * before its details. Deletion runs the other way, details first and header last, and grid helpers
 * define columns, a default filter and order, and one computed column.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.ColunaSQLBuscarValorListener;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.AbstractProducaoOperacao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.FichaTecnicaOperacao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoMascara;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOperacao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoFuncao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoInsumo;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacaoMaquina;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoOrdemOperacaoDAO;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Persists ProducaoOrdemOperacao headers through ProducaoOrdemOperacaoDAO. The inherited incluir,
 * alterar and excluir do the single-row writes, while the detail lists are delegated to their own
 * rule classes.
 */
public class ProducaoOrdemOperacaoRN extends AbstractRegraNegocio<ProducaoOrdemOperacao, ProducaoOrdemOperacaoDAO> {

    /**
     * Each instance owns its own DAO; callers should normally go through getInstance instead of
     * constructing one.
     */
    public ProducaoOrdemOperacaoRN() {
        super(new ProducaoOrdemOperacaoDAO());
    }

    /**
     * Returns the instance held by PoolRegraNegocio, so repeated calls share one object instead of
     * creating a DAO each time.
     */
    public static ProducaoOrdemOperacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoOrdemOperacaoRN.class);
    }

    /**
     * Builds the combobox from the DAO's select for the given order, so only operations of that
     * production order are offered.
     */
    public UnicoComboboxControler getComboProducaoOrdemOperacao(Long idOrdemProducao) {
        return new UnicoComboboxControler(getDao().getSelectCombo(idOrdemProducao), 1, XorStringDecoderB.decode(""), true, 3);
    }

    @Override
    public GridControler<ProducaoOrdemOperacaoRN> getGrid(Sessao sessao) {
        // Column definitions for the grid, in display order. The first five are built with a
        // numeric argument of 0 and the flag false; the rest use positive numbers and true.
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false, new String[0]));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false, new String[0]));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 5, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", 320, true, new String[]{XorStringDecoderB.decode("")}));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 5, true, new String[0]));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 5, true, new String[0]));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true));

        // The grid gets this rule object so it can call back into it, for example through
        // atualizaColunaSQLGrid for computed columns.
        GridControler<ProducaoOrdemOperacaoRN> grid = new GridControler<>(sessao, this, colunas);
        // A fixed equality condition against 0 is added to every grid query before any user
        // filter.
        grid.addCondicao(new Condicao("", Operador.IGUAL, 0));
        grid.setOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        return grid;
    }

    /**
     * Grava a ordem de operacao (cabecalho)
     * */
    private Long gravar(Sessao sessao, ProducaoOrdemOperacao ordemOperacao) throws UnicoMensagemUsuarioException {
        // A null or zero id marks an operation that was never persisted, such as one built by
        // buscarListaComDadosCompletosPorIdProdutoPai, so it is inserted; any other id is updated
        // in place.
        if (Util.longNullOuZero(ordemOperacao.getId())) {
            super.incluir(ordemOperacao, sessao);
        } else {
            super.alterar(ordemOperacao, sessao);
        }
        // The id is read from the object after the write because gravaListaOperacoes uses it as
        // the foreign key of every detail row.
        return ordemOperacao.getId();
    }

    /**
     * Busca a operacao da ordem de producao pela sequencia de producao
     * */
    public ProducaoOrdemOperacao buscarPorIdOrdemProducaoSequencia(Sessao sessao, Long idOrdemProducao, int sequencia, boolean carregarDados) {
        // Loads a single operation by order and sequence; the result is returned unchanged when
        // carregarDados is false.
        ProducaoOrdemOperacao operacao = getDao().buscarPorIdOrdemProducaoSequencia(idOrdemProducao, sequencia);
        // The order's two factors and its parent order id are read only when details are
        // requested.
        if (carregarDados) {
            BigDecimal fatorQuantidade;
            BigDecimal fatorTempo;
            Long idOrdemProducaoPai;
            Map<String, Object> mapValores = ProducaoOrdemRN.getInstance().buscarValoresPorID(idOrdemProducao, "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            fatorQuantidade = (BigDecimal) mapValores.get("");
            fatorTempo = (BigDecimal) mapValores.get(XorStringDecoderB.decode(""));
            idOrdemProducaoPai = (Long) mapValores.get(XorStringDecoderB.decode(""));
            // A null or zero factor is replaced by 1, so a factor that was never filled in cannot
            // zero out later calculations.
            if (Util.bigDecimalNullOrZero(fatorQuantidade)) {
                fatorQuantidade = BigDecimal.ONE;
            }
            if (Util.bigDecimalNullOrZero(fatorTempo)) {
                fatorTempo = BigDecimal.ONE;
            }
            // This call is the only place the operation gets its display fields and detail lists.
            carregaDadosOperacao(sessao, fatorQuantidade, fatorTempo, idOrdemProducaoPai, operacao);
        }
        return operacao;
    }

    /**
     * Loads all operations of an order, enriches each one, and returns them sorted by sequence.
     */
    public List<ProducaoOrdemOperacao> buscarPorIdOrdemProducao(Sessao sessao, Long idOrdemProducao) {
        List<ProducaoOrdemOperacao> producaoOrdemOperacaoList = getDao().buscarPorIdOrdemProducao(idOrdemProducao);

        // The order's factor values are fetched once for the whole list instead of once per
        // operation, and the lookup is skipped entirely when there is nothing to enrich.
        if (!Util.listNullOrEmpty(producaoOrdemOperacaoList)) {
            BigDecimal fatorQuantidade;
            BigDecimal fatorTempo;
            Long idOrdemProducaoPai;
            Map<String, Object> mapValores = ProducaoOrdemRN.getInstance().buscarValoresPorID(idOrdemProducao, "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            fatorQuantidade = (BigDecimal) mapValores.get("");
            fatorTempo = (BigDecimal) mapValores.get(XorStringDecoderB.decode(""));
            idOrdemProducaoPai = (Long) mapValores.get(XorStringDecoderB.decode(""));
            if (Util.bigDecimalNullOrZero(fatorQuantidade)) {
                fatorQuantidade = BigDecimal.ONE;
            }
            if (Util.bigDecimalNullOrZero(fatorTempo)) {
                fatorTempo = BigDecimal.ONE;
            }
            for (ProducaoOrdemOperacao producaoOrdemOperacao : producaoOrdemOperacaoList) {
                carregaDadosOperacao(sessao, fatorQuantidade, fatorTempo, idOrdemProducaoPai, producaoOrdemOperacao);
            }
        }
        // The sort runs whether or not enrichment happened, so the result is always in ascending
        // sequence, for example 10, 20, 30, whatever order the DAO used.
        producaoOrdemOperacaoList.sort(Comparator.comparing(AbstractProducaoOperacao::getSequencia));
        return producaoOrdemOperacaoList;
    }

    /**
     * Carrega os detalhes da operacao em questao
     * */
    private void carregaDadosOperacao(Sessao sessao, BigDecimal fatorQuantidade, BigDecimal fatorTempo, Long idOrdemProducaoPai, ProducaoOrdemOperacao producaoOrdemOperacao) {
        // Each lookup below fills display fields only when the referenced record exists; a missing
        // product or operation leaves those fields as they were.
        Produto produtoProduzido = ProdutoRN.getInstance().buscarPorId(producaoOrdemOperacao.getIdProdutoProduzido());
        if (produtoProduzido != null) {
            producaoOrdemOperacao.setCodigoProdutoProduzido(produtoProduzido.getCodigo());
            producaoOrdemOperacao.setDescricaoProdutoProduzido(produtoProduzido.getDescricao());
        }

        ProducaoOperacao operacao = ProducaoOperacaoRN.getInstance().buscarPorId(producaoOrdemOperacao.getIdOperacao());
        if (operacao != null) {
            producaoOrdemOperacao.setOperacaoCodigo(operacao.getCodigo());
            producaoOrdemOperacao.setOperacaoDescricao(operacao.getDescricao());
        }

        // The decimal places come from the packaging and unit-of-measure pair, and later calls
        // reuse them to round quantities.
        producaoOrdemOperacao.setCasasDecimaisQuantidade(EmbalagemRN.getInstance().getCasasDecimaisEmbalagemUnidadeMedida(producaoOrdemOperacao.getIdEmbalagem(), producaoOrdemOperacao.getIdUnidadeMedida()));

        // The mask is optional, so the lookup runs only for a non-null, non-zero id.
        if (!Util.longNullOuZero(producaoOrdemOperacao.getIdProducaoMascara())) {
            ProducaoMascara producaoMascara = ProducaoMascaraRN.getInstance().buscarPorId(producaoOrdemOperacao.getIdProducaoMascara());
            if (producaoMascara != null) {
                producaoOrdemOperacao.setDescricaoMascara(producaoMascara.getDescricao());
            }
        }

        // carregar os detalhes da operacao
        producaoOrdemOperacao.setListaInsumo(ProducaoOrdemOperacaoInsumoRN.getInstance().buscarPorIdProducaoOrdemOperacao(sessao, producaoOrdemOperacao.getId()));
        // Each detail list is loaded by this operation's id through its own rule class; only the
        // input lookup also needs the session.
        producaoOrdemOperacao.setListaMaquina(ProducaoOrdemOperacaoMaquinaRN.getInstance().buscarPorIdProducaoOrdemOperacao(producaoOrdemOperacao.getId()));
        producaoOrdemOperacao.setListaMaoObra(ProducaoOrdemOperacaoFuncaoRN.getInstance().buscarPorIdProducaoOrdemOperacao(producaoOrdemOperacao.getId()));
        producaoOrdemOperacao.setListaIndicador(ProducaoOrdemOperacaoIndicadorRN.getInstance().buscarPorIdProducaoOrdemOperacao(producaoOrdemOperacao.getId()));
        producaoOrdemOperacao.setListaArquivo(ProducaoOrdemOperacaoAnexoRN.getInstance().buscarPorIdProducaoOrdemOperacao(producaoOrdemOperacao.getId()));
    }

    /**
     * Converte os dados customizados da ficha tecnica em uma lista de ProducaoOrdemOperacao
     */
    public List<ProducaoOrdemOperacao> buscarListaComDadosCompletosPorIdProdutoPai(Sessao sessao, Long idProdutoPai) {
        // Builds new, unsaved order operations from the parent product's technical sheet. Because
        // they carry no id, gravar will insert them, and the result is an empty list when the
        // sheet has no operations.
        List<ProducaoOrdemOperacao> listaProducaoOperacao = new ArrayList<>();
        // A fresh CacheLocal is passed on each call, so cached lookups are not shared between
        // calls.
        List<FichaTecnicaOperacao> listaFichaOperacao = FichaTecnicaOperacaoRN.getInstance().buscarListaComDadosCompletosPorIdProdutoPai (sessao, new CacheLocal(), idProdutoPai);
        if (!Util.listNullOrEmpty(listaFichaOperacao)) {
            for (FichaTecnicaOperacao fichaOperacao : listaFichaOperacao) {
                ProducaoOrdemOperacao producaoOrdemOperacao = new ProducaoOrdemOperacao();
                producaoOrdemOperacao.setIdOperacao(fichaOperacao.getIdOperacao());
                producaoOrdemOperacao.setSequencia(fichaOperacao.getSequencia());
                // carregamento automatico dos dados
                producaoOrdemOperacao.setIdProdutoPai(fichaOperacao.getIdProdutoPai());
                producaoOrdemOperacao.setOperacaoCodigo(fichaOperacao.getOperacaoCodigo());
                producaoOrdemOperacao.setOperacaoDescricao(fichaOperacao.getOperacaoDescricao());
                producaoOrdemOperacao.setIdProdutoProduzido(fichaOperacao.getIdProdutoProduzido());
                producaoOrdemOperacao.setCodigoProdutoProduzido(fichaOperacao.getCodigoProdutoProduzido());
                producaoOrdemOperacao.setDescricaoProdutoProduzido(fichaOperacao.getDescricaoProdutoProduzido());
                producaoOrdemOperacao.setIdUnidadeMedida(fichaOperacao.getIdUnidadeMedida());
                producaoOrdemOperacao.setUnidadeMedida(fichaOperacao.getUnidadeMedida());
                producaoOrdemOperacao.setIdEmbalagem(fichaOperacao.getIdEmbalagem());
                producaoOrdemOperacao.setEmbalagem(fichaOperacao.getEmbalagem());
                // Decimal places are recomputed here from packaging and unit, not copied from the
                // sheet.
                producaoOrdemOperacao.setCasasDecimaisQuantidade(EmbalagemRN.getInstance().getCasasDecimaisEmbalagemUnidadeMedida(producaoOrdemOperacao.getIdEmbalagem(), producaoOrdemOperacao.getIdUnidadeMedida()));
                producaoOrdemOperacao.setQuantidadeRendimento(fichaOperacao.getQuantidadeRendimento());
                // The yield is stored twice: the working value and an untouched original that
                // atualizaQuantidadeOperacoes scales from.
                producaoOrdemOperacao.setQuantidadeOriginal(fichaOperacao.getQuantidadeRendimento());
                producaoOrdemOperacao.setTempoPadrao (fichaOperacao.getTempoPadrao());
                // Like the quantity, the standard time keeps an original copy, so rescaling always
                // starts from the sheet value and repeated rescales do not compound.
                producaoOrdemOperacao.setTempoPadraoOriginal (fichaOperacao.getTempoPadrao());
                producaoOrdemOperacao.setLoteMinimoProducao(fichaOperacao.getLoteMinimoProducao());
                producaoOrdemOperacao.setIdProducaoMascara(fichaOperacao.getIdProducaoMascara());
                producaoOrdemOperacao.setDescricaoMascara(fichaOperacao.getDescricaoMascara());
                // carregamento manual do grupo de dados
                producaoOrdemOperacao.setListaInsumo(ProducaoOrdemOperacaoInsumoRN.getInstance().converteFichaTecnicaProducaoOrdemOpercaoInsumo(fichaOperacao));
                producaoOrdemOperacao.setListaMaquina(ProducaoOrdemOperacaoMaquinaRN.getInstance().converteFichaTecnicaMaquinaEmOrdemOperacaoMaquina(fichaOperacao.getListaMaquina()));
                producaoOrdemOperacao.setListaMaoObra (ProducaoOrdemOperacaoFuncaoRN.getInstance().converteFichaTecnicaFuncaoEmOrdemOperacaoFuncao (fichaOperacao.getListaMaoObra()));
                producaoOrdemOperacao.setListaIndicador(ProducaoOrdemOperacaoIndicadorRN.getInstance().converteFichaTecnicaIndicadorEmOrdemOperacaoIndicador(fichaOperacao.getListaIndicador()));
                producaoOrdemOperacao.setListaArquivo(ProducaoOrdemOperacaoAnexoRN.getInstance().converteFichaTecnicaAnexoEmOrdemOperacaoAnexo(fichaOperacao.getListaArquivo()));
                // incluir a linha na lista
                listaProducaoOperacao.add(producaoOrdemOperacao);
            }
        }
        return listaProducaoOperacao;
    }

    /**
     * Atualiza os valores de acordo com a quantidade ou embalagem selecionada
     * */
    public void atualizaQuantidadeOperacoes(Produto produto, List<ProducaoOrdemOperacao> listaParam, Long idEmbalagem, BigDecimal quantidade, int casasDecimais) throws UnicoMensagemUsuarioException {
        // Rescales every operation and its inputs, labour and machines for a chosen quantity and
        // packaging. Operations must already carry their original quantity and time; an empty list
        // is left untouched.
        if (Util.listNullOrEmpty(listaParam)) {
            return;
        }
        // Starts at 1 and becomes the selected packaging's conversion factor when that packaging
        // is found; the branches below then replace it with the final coefficient.
        BigDecimal multiplicador = BigDecimal.ONE;
        // verificar o fator de conversao da embalagem, para servir de multiplicador
        Embalagem embalagem;
        if (!Util.longNullOuZero(idEmbalagem)) {
            embalagem = EmbalagemRN.getInstance().buscarPorId(idEmbalagem);
            if (embalagem != null) {
                multiplicador = embalagem.getFatorConversao();
            }
        }
        // buscar a operacao original do produto
        FichaTecnicaOperacao fichaTecnicaOperacao;
        // The parent product's main sheet operation decides which branch computes the coefficient.
        fichaTecnicaOperacao = FichaTecnicaOperacaoRN.getInstance().buscarOperacaoPrincipalProdutoPai(produto.getId());
        // Branch when the sheet operation has a packaging. With the same packaging, the
        // coefficient is the quantity itself. With a different packaging, for example quantity 3
        // and factor 12, the product 36 is checked and divided by 12, giving 3. With no packaging,
        // the quantity is divided by the sheet packaging value, for example 24 / 12 = 2.
        if (fichaTecnicaOperacao != null && !Util.longNullOuZero(fichaTecnicaOperacao.getIdEmbalagem())) {
            // multiplicador esta pela embalagem original, deve-se restringir para funcionar como deve de acordo com a originalidade
            if (fichaTecnicaOperacao.getIdEmbalagem().equals(idEmbalagem)) {
                // se selecionou a mesma, nao precisa aplicar o multiplicador
                multiplicador = quantidade;
            } else if (!Util.longNullOuZero(idEmbalagem)) {
                // se embalagem atual for diferente da que tem no operador e o embalagem atual for diferente de nula
                // a quantidade multiplicada pelo fator de conversao da embalagem deve ser dividida pelo mesmo fator
                multiplicador = getQuantidadeEmbalagem(quantidade.multiply(multiplicador).setScale(casasDecimais, RoundingMode.HALF_EVEN), casasDecimais, multiplicador);
            } else {
                // verificar se a quantidade restringe o multiplicador ou nao, de acordo com o rendimento...
                multiplicador = getQuantidadeEmbalagem(quantidade, casasDecimais, fichaTecnicaOperacao.getEmbalagem());
            }
        } else if (fichaTecnicaOperacao != null && fichaTecnicaOperacao.getQuantidadeRendimento().compareTo(BigDecimal.ONE) > 0) {
            // verifcar se a quantidade atual restringe o multiplicador de acordo com o fator de rendimento da operacao
            if (quantidade.remainder(fichaTecnicaOperacao.getQuantidadeRendimento()).compareTo(BigDecimal.ZERO) != 0) {
                // The quantity must be an exact multiple of the sheet yield. With a yield of 4, a
                // quantity of 10 leaves remainder 2 and raises this user message, which includes
                // the yield rounded to casasDecimais.
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + fichaTecnicaOperacao.getQuantidadeRendimento().setScale(casasDecimais, RoundingMode.HALF_EVEN) + XorStringDecoderB.decode(""));
            }
            // The coefficient is the number of yield batches, for example 12 / 4 = 3, divided at
            // scale 10 and then rounded to casasDecimais.
            multiplicador = quantidade.divide(fichaTecnicaOperacao.getQuantidadeRendimento(), 10, RoundingMode.HALF_EVEN).setScale(casasDecimais, RoundingMode.HALF_EVEN);
        } else {
            // o embalagem eh nulo, entao fator multiplicador pela quantidade
            multiplicador = quantidade.multiply(multiplicador).setScale(casasDecimais, RoundingMode.HALF_EVEN);
        }
        // verificar o valor do multiplicador agora para poder realizar o calculo por ele
        if (Util.bigDecimalNullOrZero(multiplicador)) {
            // A zero or null coefficient falls back to 1, so operations keep their original values
            // instead of being zeroed.
            multiplicador = BigDecimal.ONE;
        }

        // Every operation uses the same coefficient, applied to its original values.
        for (ProducaoOrdemOperacao operacao : listaParam) {
            // obter o valor do rendimento original que foi logo transcrito no momento de compor a lista do mesmo
            BigDecimal quantidadeRendimentoOriginal = operacao.getQuantidadeOriginal();

            // multiplicar pelo coeficiente
            operacao.setQuantidadeRendimento(quantidadeRendimentoOriginal.multiply(multiplicador));
            // The operation time scales with the same coefficient as the yield, from its original
            // copy.
            operacao.setTempoPadrao(operacao.getTempoPadraoOriginal().multiply(multiplicador));

            for (ProducaoOrdemOperacaoInsumo insumo : operacao.getListaInsumo()) {
                // Input quantity is the original times the new yield times the operation's
                // packaging value, divided by the input's conversion factor. For example, 2 × (3 ×
                // 1) / 2 = 3, rounded to the input's own packaging and unit decimals.
                insumo.setQuantidade((insumo.getQuantidadeOriginal().multiply(operacao.getQuantidadeRendimento().multiply(operacao.getEmbalagem()))).divide(insumo.getFatorConversao(), 10, RoundingMode.HALF_EVEN).setScale(EmbalagemRN.getInstance().getCasasDecimaisEmbalagemUnidadeMedida(insumo.getIdEmbalagem(), insumo.getIdUnidadeMedida()), RoundingMode.HALF_EVEN));
            }
            for (ProducaoOrdemOperacaoFuncao operacaoFuncao : operacao.getListaMaoObra()) {
                // Labour and machine times scale with the same yield-times-packaging product,
                // taken from their original times and left unrounded.
                operacaoFuncao.setTempoPadrao(operacaoFuncao.getTempoPadraoOriginal().multiply(operacao.getQuantidadeRendimento().multiply(operacao.getEmbalagem())));
            }
            for (ProducaoOrdemOperacaoMaquina operacaoMaquina : operacao.getListaMaquina()) {
                operacaoMaquina.setTempoPadrao(operacaoMaquina.getTempoPadraoOriginal().multiply(operacao.getQuantidadeRendimento().multiply(operacao.getEmbalagem())));
            }
        }
    }

    /**
     * Divides a quantity by a factor, but only when it is an exact multiple. For example, 12 with
     * factor 6 gives 2.00 at two decimals, while 13 raises a user message that shows the factor.
     */
    private BigDecimal getQuantidadeEmbalagem(BigDecimal quantidade, int casasDecimais, BigDecimal fator) throws UnicoMensagemUsuarioException {
        // The remainder is compared with compareTo, so results such as 0.00 and 0 both count as
        // zero.
        if (quantidade.remainder(fator).compareTo(BigDecimal.ZERO) != 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + fator.setScale(casasDecimais, RoundingMode.HALF_EVEN) + XorStringDecoderB.decode(""));
        }
        // The division is done at scale 10 and then rounded HALF_EVEN to the requested decimals.
        quantidade = quantidade.divide(fator, 10, RoundingMode.HALF_EVEN).setScale(casasDecimais, RoundingMode.HALF_EVEN);
        return quantidade;
    }

    /**
     * Grava a lista contendo cabecalho e detalhes da ordem por operacao
     * */
    public void gravaListaOperacoes(Sessao sessao, Long idProdutoPai, List<ProducaoOrdemOperacao> listaParam) throws UnicoMensagemUsuarioException {
        // Saves a full list of operations with their details for one parent product; an empty or
        // null list does nothing.
        if (Util.listNullOrEmpty(listaParam)) {
            return;
        }

        // The parent product must exist before anything is written; otherwise a user message is
        // raised.
        Produto produtoPai = ProdutoRN.getInstance().buscarPorId(idProdutoPai);
        if (produtoPai == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        // Sequence validation runs before the loop, so an invalid list raises an error before any
        // operation is saved.
        verificaProdutoOperacao(produtoPai, listaParam);

        for (ProducaoOrdemOperacao operacao : listaParam) {
            // grava a operacao e a lista de detalhes
            Long idGravado = gravar(sessao, operacao);
            // Each header is saved first, then every detail in a non-empty list gets the header's
            // id before its own save. The matching removal list is processed after each save.
            if (!Util.listNullOrEmpty(operacao.getListaInsumo())) {
                operacao.getListaInsumo().forEach(item -> item.setIdProducaoOrdemOperacao(idGravado));
                ProducaoOrdemOperacaoInsumoRN.getInstance().gravarLista(sessao, operacao.getListaInsumo());
            }
            ProducaoOrdemOperacaoInsumoRN.getInstance().excluirLista(sessao, operacao.getListaInsumoExcluir());
            if (!Util.listNullOrEmpty(operacao.getListaMaquina())) {
                operacao.getListaMaquina().forEach(item -> item.setIdProducaoOrdemOperacao(idGravado));
                ProducaoOrdemOperacaoMaquinaRN.getInstance().gravaLista(sessao, operacao.getListaMaquina());
            }
            ProducaoOrdemOperacaoMaquinaRN.getInstance().excluirLista(sessao, operacao.getListaMaquinaExcluir());
            if (!Util.listNullOrEmpty(operacao.getListaMaoObra())) {
                operacao.getListaMaoObra().forEach(item -> item.setIdProducaoOrdemOperacao(idGravado));
                ProducaoOrdemOperacaoFuncaoRN.getInstance().gravarLista(sessao, operacao.getListaMaoObra());
            }
            ProducaoOrdemOperacaoFuncaoRN.getInstance().excluirLista(sessao, operacao.getListaMaoObraExcluir());
            if (!Util.listNullOrEmpty(operacao.getListaIndicador())) {
                operacao.getListaIndicador().forEach(item -> item.setIdProducaoOrdemOperacao(idGravado));
                ProducaoOrdemOperacaoIndicadorRN.getInstance().gravarLista(sessao, operacao.getListaIndicador());
            }
            ProducaoOrdemOperacaoIndicadorRN.getInstance().excluirLista(sessao, operacao.getListaIndicadorExcluir());
            if (!Util.listNullOrEmpty(operacao.getListaArquivo())) {
                operacao.getListaArquivo().forEach(item -> item.setIdProducaoOrdemOperacao(idGravado));
                ProducaoOrdemOperacaoAnexoRN.getInstance().gravarLista(sessao, operacao.getListaArquivo());
            }
            ProducaoOrdemOperacaoAnexoRN.getInstance().excluirLista(sessao, operacao.getListaArquivoExcluir());
        }
    }


    /**
     * Exclui a lista de operacoes concatenadas com ordem de operacao (lista parametro)
     * */
    public void excluirListaOperacoes(Sessao sessao, List<ProducaoOrdemOperacao> listaParam) throws UnicoMensagemUsuarioException {
        // Removes persisted operations together with all their detail rows; an empty or null list
        // does nothing.
        if (Util.listNullOrEmpty(listaParam)) {
            return;
        }

        for (ProducaoOrdemOperacao operacao : listaParam) {
            // Operations with a null or zero id were never saved, so they are skipped.
            if (!Util.longNullOuZero(operacao.getId())) {
                // exlui os concatenados
                ProducaoOrdemOperacaoInsumoRN.getInstance().excluirLista(sessao, ProducaoOrdemOperacaoInsumoRN.getInstance().buscarPorIdProducaoOrdemOperacao(sessao, operacao.getId()));
                ProducaoOrdemOperacaoMaquinaRN.getInstance().excluirLista(sessao, ProducaoOrdemOperacaoMaquinaRN.getInstance().buscarPorIdProducaoOrdemOperacao(operacao.getId()));
                ProducaoOrdemOperacaoFuncaoRN.getInstance().excluirLista(sessao, ProducaoOrdemOperacaoFuncaoRN.getInstance().buscarPorIdProducaoOrdemOperacao(operacao.getId()));
                ProducaoOrdemOperacaoIndicadorRN.getInstance().excluirLista(sessao, ProducaoOrdemOperacaoIndicadorRN.getInstance().buscarPorIdProducaoOrdemOperacao(operacao.getId()));
                ProducaoOrdemOperacaoAnexoRN.getInstance().excluirLista(sessao, ProducaoOrdemOperacaoAnexoRN.getInstance().buscarPorIdProducaoOrdemOperacao(operacao.getId()));
                // exclui a operacao
                excluir(operacao, sessao);
            }
        }
    }

    /**
     * Verifica se a ultima operacao eh a mesma do produto pai... se houver mais ocorrencias do respectivo produto, eh erro
     * */
    private void verificaProdutoOperacao(Produto produtoPai, List<ProducaoOrdemOperacao> listaParam) throws UnicoMensagemUsuarioException {
        // Rules: the operation with the highest sequence must produce the parent product, and no
        // other sequence may produce it.
        if (Util.listNullOrEmpty(listaParam)) {
            return;
        }
        // Picks the operation with the largest sequence, for example 30 out of 10, 20 and 30.
        ProducaoOrdemOperacao producaoOperacao = listaParam.stream().max(Comparator.comparingInt(AbstractProducaoOperacao::getSequencia)).orElse(null);
        if (producaoOperacao != null) {
            if (! producaoOperacao.getIdProdutoProduzido().equals(produtoPai.getId())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder(XorStringDecoderB.decode("")).append(produtoPai).toString());
            } else if (listaParam.size() > 1){
                // Works on a copy, so removing items does not change the caller's list that
                // gravaListaOperacoes then saves.
                listaParam = new ArrayList<>(listaParam);
                // Every item sharing the final sequence is removed, so only earlier sequences are
                // checked for repeats.
                listaParam.removeIf(item -> item.getSequencia().equals(producaoOperacao.getSequencia()));
                // If sequence 10 also produces the parent product, the message below reports
                // sequence 10 and the product.
                ProducaoOrdemOperacao operacaoRepetida = listaParam.stream().filter(item -> item.getIdProdutoProduzido().equals(produtoPai.getId())).findFirst().orElse(null);    // obtem a operacao do produto novamente
                if (operacaoRepetida != null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder(XorStringDecoderB.decode("")).append(operacaoRepetida.getSequencia()).append(XorStringDecoderB.decode("")).append(produtoPai).append(XorStringDecoderB.decode("")).toString());
                }
            }
        }
    }

    /**
     * Returns a single customizable NUMERIC column marked virtual.
     */
    public List<Coluna> getColunaGridCustomizaveisWW() {
        List<Coluna> listaCustomizacao = new ArrayList<>();
        Coluna col = new Coluna(XorStringDecoderB.decode(""), TipoDadoBase.NUMERIC, XorStringDecoderB.decode(""));
        col.setVirtual(true);
        listaCustomizacao.add(col);
        return listaCustomizacao;
    }

    @Override
    public ColunaSQL atualizaColunaSQLGrid(Sessao sessao, ColunaSQL colunaSQL) {
        // Only one column name, compared ignoring case, gets special handling; every other column
        // is returned unchanged.
        if (colunaSQL.getNome().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
            colunaSQL.setClasseValor(BigDecimal.class);
            // The value of this column is computed per grid row by the listener instead of being
            // read from the query result.
            colunaSQL.setColunaSQLBuscarValorListener(new ColunaSQLBuscarValorListener<BigDecimal>() {
                @Override
                public BigDecimal getValor(List<ColunaSQL> listaColuna, Object[] valores, boolean colunaRealTabela) {
                    // Operation id, production id, quantity and decimal places are pulled from
                    // other columns of the same row by their column ids.
                    Long idOperacao = (Long) getValorPorIDColuna("", listaColuna, valores, colunaRealTabela);
                    Long idProducao = (Long) getValorPorIDColuna(XorStringDecoderB.decode(""), listaColuna, valores, colunaRealTabela);
                    BigDecimal quantidade = (BigDecimal) getValorPorIDColuna(XorStringDecoderB.decode(""), listaColuna, valores, colunaRealTabela);
                    int casasDecimais = (Integer) getValorPorIDColuna(XorStringDecoderB.decode(""), listaColuna, valores, colunaRealTabela);
                    // The row's produced quantity is delegated to ProducaoApontamentoRN using
                    // those four values.
                    return ProducaoApontamentoRN.getInstance().buscaQuantidadeProduzida(idProducao, idOperacao, quantidade, casasDecimais);
                }
            });
        }
        return colunaSQL;
    }
}
