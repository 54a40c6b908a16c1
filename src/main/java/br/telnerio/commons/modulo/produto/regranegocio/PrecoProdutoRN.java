/*
 * Saves, deletes, generates and releases product price records, and pushes released prices into
 * the product row, the per-branch formation-price rows, packaging records and pauta columns. Most
 * writes go through gravar: it sets the change flags, may create or link a cost, lets the
 * superclass persist the row, then writes logs, derived prices and branch links, and applies the
 * price at once when release is immediate. The batch and family-replication paths clone a price
 * per branch or per sibling product and send each clone through gravar. liberarPreco turns
 * programmed prices into released ones through the same atualizarPrecoProduto step. Branch
 * properties, feature switches and the Plus licence are read again on every call, so a settings
 * change takes effect on the next operation.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ComandoGestaoPreco;
import br.telnerio.commons.domain.pojo.CustoParaCalculoPreco;
import br.telnerio.commons.domain.pojo.CustoProduto;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.ImpressaoEtiquetaPrecoProduto;
import br.telnerio.commons.domain.pojo.PrecoProduto;
import br.telnerio.commons.domain.pojo.PrecoProdutoDerivado;
import br.telnerio.commons.domain.pojo.PrecoProdutoFuturo;
import br.telnerio.commons.domain.pojo.PrecoProdutoInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.OrigemPrecificacao;
import br.telnerio.commons.domain.pojo.enuns.ReplicacaoFamilia;
import br.telnerio.commons.domain.pojo.enuns.StatusLiberacaoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoPrecoMargem;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoPrecoMarkdown;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoPrecoMarkup;
import br.telnerio.commons.domain.pojo.enuns.TipoColunaPrecificacaoMargem;
import br.telnerio.commons.domain.pojo.enuns.TipoCustoGestao;
import br.telnerio.commons.domain.pojo.enuns.TipoEdicaoCusto;
import br.telnerio.commons.domain.pojo.enuns.TipoGeradorPrecoProdutoEmLote;
import br.telnerio.commons.domain.pojo.enuns.TipoPrecificacaoAntagonista;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.ColunaVisaoGridCommonRN;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.ProdutoPautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.ReplicadorLogCommonRN;
import br.telnerio.commons.domain.regranegocio.UnidademedidaCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.produto.dao.PrecoProdutoDAO;

import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import unnamed.XorStringDecoderB;

public class PrecoProdutoRN extends AbstractRegraNegocio<PrecoProduto, PrecoProdutoDAO> {

    /**
     * Shared instance, filled from the rules pool on the first getInstance call and reused after
     * that.
     */
    private static PrecoProdutoRN instance;

    /**
     * Builds its own DAO; the other constructor lets the caller supply one.
     */
    public PrecoProdutoRN() {
        super(new PrecoProdutoDAO());
    }

    public PrecoProdutoRN(PrecoProdutoDAO dao) {
        super(dao);
    }

    // modo: 0 = inclusão, 1 = alteração
    @Override
    public Long gravar(int modo, PrecoProduto precoProduto, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Both flags are recomputed from the object's own state before anything else reads them,
        // so a caller cannot leave stale values behind.
        precoProduto.setPrecoAlterado(precoProduto.verificaPrecoAlterado());
        precoProduto.setCustoAlterado(precoProduto.verificaCustoAlterado());
        // A programming date only means something with PROGRAMADO status. For any other status it
        // is cleared so that no stray date is stored.
        if(!StatusLiberacaoPreco.PROGRAMADO.equals(precoProduto.getStatusLiberacaoPreco()) && precoProduto.getDataProgramacao() != null){
            precoProduto.setDataProgramacao(null);
        }

        // Costs are created or linked only on insert; on update the cost already linked to the
        // price is kept as it is.
        if(modo == 0) {
            // Outside ALTERAR cost-edit mode, a quick pricing with no cost id reuses the product's
            // current cost for the session branch, or creates one from the price's cost value when
            // there is none. Kits are skipped because they carry no cost of their own.
            if(!TipoEdicaoCusto.ALTERAR.equals(CustoProdutoRN.getInstance().getTipoEdicaoCusto())) {
                if(OrigemPrecificacao.RAPIDA.equals(precoProduto.getOrigem()) && Util.longNullOuZero(precoProduto.getIdCusto()) && !ProdutoRN.getInstance().isProdutoUmKit(precoProduto.getIdProduto())) {
                    CustoProduto custoProduto = CustoProdutoRN.getInstance().buscarCustoAtualProduto(precoProduto.getIdProduto(), sessao.getIdFilial());
                    Long idCusto = custoProduto != null ? custoProduto.getId() : CustoProdutoRN.getInstance().gravarCustoPrecificacao(sessao, sessao.getIdFilial(), precoProduto.getIdProduto(), precoProduto.getCasasDecimaisCusto(), precoProduto.getCusto());
                    precoProduto.setIdCusto(idCusto);
                }
            } else if(precoProduto.verificaCustoAlterado() && !ProdutoRN.getInstance().isProdutoUmKit(precoProduto.getIdProduto())) {
                // In ALTERAR mode with a changed cost, one cost record is written for each branch
                // of the price, and only the first branch's new id is linked to the price. For
                // example, branches [A, B] produce two cost rows, and idCusto becomes the id of
                // A's row.
                for(int i = 0; i < precoProduto.getFiliais().size(); i++) {
                    Long idAux = CustoProdutoRN.getInstance().gravarCustoPrecificacao(sessao, precoProduto.getFiliais().get(i).getId(), precoProduto.getIdProduto(), precoProduto.getCasasDecimaisCusto(), precoProduto.getCusto());
                    if(i == 0) {
                        precoProduto.setIdCusto(idAux);
                    }
                }
            }
        }

        // custoNulo is true only when the price had a cost id before the check and lost it during
        // the check.
        boolean custoNulo = false;
        // Batch origins skip this per-item check because gravarEmLote has already checked the
        // whole list in a single query.
        if(!precoProduto.getOrigem().isLote()) {
            Long idCusto = precoProduto.getIdCusto();
            verificarCustosExcluidosDuranteAPrecificacao(Collections.singletonList(precoProduto));
            // Worked cases: idCusto 57 before and null after gives true; null before gives false,
            // since there was nothing to lose.
            custoNulo = Util.longNullOuZero(precoProduto.getIdCusto()) && !Util.longNullOuZero(idCusto);
        }

        // If the superclass returns no id, the object's own id is used. Otherwise the new id is
        // written back, so the logs, derived prices and branch links below, and the caller, all
        // see the same id.
        Long idPreco = super.gravar(modo, precoProduto, sessao);

        if (idPreco == null) {
            idPreco = precoProduto.getId();
        } else {
            precoProduto.setId(idPreco);
        }
        if(custoNulo) {
            GestaoCustoPrecoLogRN.getInstance().custoRemovidoDurantePrecificacao(sessao, idPreco);
        }

        // A creation log is written on insert. The selected-cost list is stored only when the
        // linked cost still exists.
        if(modo == 0) {
            GestaoCustoPrecoLogRN.getInstance().criarPrecificacao(sessao, idPreco, precoProduto.getPreco());
            if(!custoNulo) {
                CustoProdutoPrecificadoSelecaoRN.getInstance().gravarLista(sessao, idPreco, precoProduto.getCustosSelecionadosPrecificacao());
            }
        }
        // Mode 2 stops here. It skips derived prices, release, branch links and cost status,
        // matching the mode 2 bypass in validarObjeto.
        if (modo != 2) {
            // Derived pauta and packaging prices are written only when at least one of the two
            // lists has entries.
            if (!Util.listNullOrEmpty(precoProduto.getPautas()) || !Util.listNullOrEmpty(precoProduto.getEmbalagens())){
                PrecoProdutoDerivadoRN.getInstance().gravarListas(sessao, idPreco, precoProduto.getPautas(), precoProduto.getEmbalagens());
            }
            // With IMEDIATO status the price reaches the product at once. The catalog's current
            // price is read first so that atualizarPrecoProduto can decide whether to stamp the
            // price-change date.
            if(StatusLiberacaoPreco.IMEDIATO.equals(precoProduto.getStatusLiberacaoPreco())) {
                BigDecimal precoAnterior = (BigDecimal) ProdutoRN.getInstance().buscarValoresPorID(precoProduto.getIdProduto(), XorStringDecoderB.decode("")).get(XorStringDecoderB.decode(""));
                atualizarPrecoProduto(sessao, precoProduto, precoAnterior, DataHoraFactory.getDataHora());
                GestaoCustoPrecoLogRN.getInstance().liberarPrecificacao(sessao, idPreco, precoProduto.getPreco());
            } else if(modo == 1) {
                GestaoCustoPrecoLogRN.getInstance().alterarPrecificacao(sessao, idPreco, precoProduto.getPreco());
            }
            // Branch links are written after the release step, and cost status is set last from
            // the final state of the price.
            PrecoProdutoFilialRN.getInstance().gravarLista(sessao, idPreco, precoProduto.getFiliais());
            CustoProdutoRN.getInstance().alterarCustoParaPrecificado(precoProduto);
        }
        return idPreco;
    }

    /**
     * Quando a replicação por família estiver ativa e configurada, replica o preço do produto
     * para os demais produtos da mesma família e retorna os ids dos preços gravados.
     */
    public List<Long> replicarParaFamiliaPrecoIndividual(Sessao sessao, int modo, PrecoProduto precoProduto, ReplicacaoFamilia replicacaoFamilia) throws UnicoMensagemUsuarioException {
        // Both derived-price switches are read once, before the loop, so every sibling clone
        // follows the same rules.
        boolean replicarPauta = isReplicarPauta(sessao);
        boolean replicarEmbalagem = isReplicarEmbalagem(sessao);
        List<Long> listaIdPrecoGerado = new ArrayList<>();
        // The replication test requires mode 0, so updates never replicate. The returned list
        // holds only the ids of the clones, never the id of the source price.
        if (isReplicarPrecoParaFamilia(modo, sessao, replicacaoFamilia)) {
            for (MapResultSet mapResultSet : ProdutoRN.getInstance().buscarProdutosDaMesmaFamilia(precoProduto.getIdProduto())) {
                // Each sibling gets its own clone with the id cleared, so gravar inserts a new row
                // instead of overwriting the source price.
                final PrecoProduto precoProdutoClonado = (PrecoProduto) precoProduto.clonar();
                precoProdutoClonado.setId(null);
                precoProdutoClonado.setIdProduto((Long) mapResultSet.get(""));
                precoProdutoClonado.setOrigem(OrigemPrecificacao.REPLICACAO_POR_FAMILIA);
                replicarDerivadosFamilia(replicarPauta, replicarEmbalagem, precoProdutoClonado);
                // Each clone goes through the full gravar path, so cost linking, logs and
                // immediate release apply to every sibling separately.
                listaIdPrecoGerado.add(gravar(modo, precoProdutoClonado, sessao));
            }
        }
        return listaIdPrecoGerado;
    }

    /**
     * Packaging replication needs both branch property 923 and the Plus licence.
     */
    private boolean isReplicarEmbalagem(Sessao sessao) {
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 923) && LicencaManager.getInstance().possuiLicencaGestaoCustoPrecoPlus()) {
            return true;
        }
        return false;
    }

    /**
     * Adjusts the derived lists of a price cloned for another product. Pautas carry over as they
     * are; packagings must be mapped onto the target product's own packaging records.
     */
    private void replicarDerivadosFamilia(boolean replicarPauta, boolean replicarEmbalagem, PrecoProduto precoProdutoClonado) {
        if (!Util.listNullOrEmpty(precoProdutoClonado.getPautas())) {
            // Without pauta replication the clone keeps no pautas, so gravar writes none for the
            // sibling.
            if (!replicarPauta) {
                precoProdutoClonado.setPautas(null);
            } else {
                // Each pauta copy loses its id and parent id, so gravarListas inserts fresh rows
                // bound to the new price.
                List<PrecoProdutoDerivado> pautas = new ArrayList<>();
                for (PrecoProdutoDerivado pauta : precoProdutoClonado.getPautas()) {
                    PrecoProdutoDerivado precoProdutoDerivado = (PrecoProdutoDerivado) pauta.clonar();
                    precoProdutoDerivado.setId (null);
                    precoProdutoDerivado.setIdPrecoProduto(null);
                    pautas.add(precoProdutoDerivado);
                }
                precoProdutoClonado.setPautas(pautas);
            }
        }

        if (!Util.listNullOrEmpty(precoProdutoClonado.getEmbalagens())) {
            // Without packaging replication the clone keeps no packaging-derived prices.
            if (!replicarEmbalagem) {
                precoProdutoClonado.setEmbalagens(null);
            } else {
                // Loads the source packaging records and indexes them by id, so each derived price
                // can find its unit of measure.
                List<Embalagem> embalagemPrecoProduto = EmbalagemRN.getInstance().buscarEmbalagemParaPrecificacao(precoProdutoClonado.getEmbalagens());
                Map<Long, Embalagem> mapEmbalagemPrecoProduto = embalagemPrecoProduto.stream().collect(Collectors.toMap(Embalagem::getId, Function.identity()));
                // The target product's packagings, found through the source ones, are grouped by
                // unit of measure for matching.
                Map<Long, List<Embalagem>> embalagemPorUnidade = EmbalagemRN.getInstance().buscarEmbalagemParaPrecificacao(precoProdutoClonado.getIdProduto(), embalagemPrecoProduto)
                        .stream()
                        .collect(Collectors.groupingBy(Embalagem::getIdUnidadeMedida));
                List<PrecoProdutoDerivado> derivadosNaFamilia = new ArrayList<>();
                // A derived price is copied to every target packaging with the same unit of
                // measure and an equal conversion factor; compareTo ignores scale, so 12 and 12.00
                // match. For example, a source box of 12 UN gives copies for target UN packagings
                // with factor 12 or 12.00, and none for one with factor 6.
                for (PrecoProdutoDerivado precoDervidado : precoProdutoClonado.getEmbalagens()) {
                    Embalagem embalagemPrecoDerivado = mapEmbalagemPrecoProduto.get(precoDervidado.getIdEmbalagem());
                    List<Embalagem> listaEmbalagemUnidade;
                    if (!Util.listNullOrEmpty(listaEmbalagemUnidade = embalagemPorUnidade.get(embalagemPrecoDerivado.getIdUnidadeMedida()))) {
                        listaEmbalagemUnidade.stream().filter(embalagem -> {
                            if (embalagem.getFatorConversao().compareTo(precoDervidado.getFatorConversao()) == 0) {
                                return true;
                            }
                            return false;
                        }).forEach(embalagemFamilia -> {
                            PrecoProdutoDerivado precoDervidadoClonado = (PrecoProdutoDerivado) precoDervidado.clonar();
                            precoDervidadoClonado.setId(null);
                            precoDervidadoClonado.setIdPrecoProduto(null);
                            precoDervidadoClonado.setIdEmbalagem(embalagemFamilia.getId());
                            derivadosNaFamilia.add(precoDervidadoClonado);
                        });
                    }
                }
                // The clone keeps only the matched copies. A derived price with no matching target
                // packaging is dropped.
                precoProdutoClonado.setEmbalagens(derivadosNaFamilia);
            }
        }
    }

    private boolean isReplicarPrecoParaFamilia(int modo, Sessao sessao, ReplicacaoFamilia replicacaoFamilia) {
        // Replication needs mode 0 and an active FAMILIA_PRODUTO feature. The branch setting must
        // then be REPLICAR_AUTOMATICAMENTE, or ADICIONAR_OPCAO with the caller passing
        // REPLICAR_AUTOMATICAMENTE. Because && binds tighter than ||, the caller's choice matters
        // only under ADICIONAR_OPCAO. With NAO_REPLICAR configured, nothing replicates whatever
        // the caller asks.
        if (modo == 0 && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO) &&
                (ReplicacaoFamilia.REPLICAR_AUTOMATICAMENTE.equals(getReplicacaoFamilia(sessao.getFilial())) ||
                    ReplicacaoFamilia.ADICIONAR_OPCAO.equals(getReplicacaoFamilia(sessao.getFilial())) && ReplicacaoFamilia.REPLICAR_AUTOMATICAMENTE.equals(replicacaoFamilia))) {
            return true;
        }
        return false;
    }

    /**
     * Stamps the session user as the last user before the superclass inserts the row.
     */
    @Override
    public Long incluir(PrecoProduto precoProduto, Sessao sessao) throws UnicoMensagemUsuarioException {
        precoProduto.setIdUltimoUsuario(sessao.getIdUsuario());
        return super.incluir(precoProduto, sessao);
    }

    /**
     * Stamps the session user as the last user before the superclass updates the row.
     */
    @Override
    public void alterar(PrecoProduto precoAlterado, Sessao sessao) throws UnicoMensagemUsuarioException {
        precoAlterado.setIdUltimoUsuario(sessao.getIdUsuario());
        super.alterar(precoAlterado, sessao);
    }

    /**
     * Logs, derived prices, branch links, cost status and selected costs are removed first, and
     * the price row last. The cost status is adjusted from the price object still in memory.
     */
    @Override
    public void excluir(PrecoProduto precoProduto, Sessao sessao) throws UnicoMensagemUsuarioException {
        GestaoCustoPrecoLogRN.getInstance().excluirPorPreco(precoProduto.getId());
        PrecoProdutoDerivadoRN.getInstance().excluirPorPreco(sessao, precoProduto.getId());
        PrecoProdutoFilialRN.getInstance().excluirPorPreco(sessao, precoProduto.getId());
        CustoProdutoRN.getInstance().ajustarStatusCustoAoExcluirPreco(precoProduto);
        CustoProdutoPrecificadoSelecaoRN.getInstance().excluirPorIdPrecoProduto(sessao, precoProduto.getId());
        super.excluir(precoProduto, sessao);
    }

    /*Inclui direto pelo DAO, sem passar pelas regras de gravação do preço*/
    public Long incluirPrecoPatch(PrecoProduto preco, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Only the row and its branch links are written. There are no logs, derived prices, cost
        // linking or catalog update.
        Long id = getDao().incluir(sessao, preco);
        PrecoProdutoFilialRN.getInstance().gravarLista(sessao, id, preco.getFiliais());
        return id;
    }

    /**
     * Mode 2 skips every check except the final released-price guard.
     */
    @Override
    public void validarObjeto(int modo, PrecoProduto precoProduto, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (modo != 2) {
            // A price must name at least one branch, since release and formation price are written
            // per branch.
            if (Util.listNullOrEmpty(precoProduto.getFiliais())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            if (precoProduto.getStatusLiberacaoPreco() == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            // A PROGRAMADO price needs a date; gravar clears the date for any other status.
            if (StatusLiberacaoPreco.PROGRAMADO.equals(precoProduto.getStatusLiberacaoPreco()) && precoProduto.getDataProgramacao() == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            // In margin mode the tax rates must be valid. The message adds the product name only
            // when one is set.
            if(ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(precoProduto.getModoCalculo()) && !precoProduto.isAliquotasMargemValidas()){
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + (!Util.stringNullOrEmpty(precoProduto.getNomeProduto()) ? (XorStringDecoderB.decode("") + precoProduto.getNomeProduto() + XorStringDecoderB.decode("")) : ""));
            }
            if(ModoCalculoPreco.MARKDOWN.equals(precoProduto.getModoCalculo()) && !precoProduto.isAliquotaMarkdownValida()){
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + precoProduto.getNomeProduto());
            }
            // The profit percentage is compared by absolute value, so a negative percentage is
            // held to the same limit as a positive one. Null or zero skips this check.
            if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(precoProduto.getModoCalculo()) && !Util.bigDecimalNullOrZero(precoProduto.getPercentualLucroMargem()) && precoProduto.getPercentualLucroMargem().abs().compareTo(new BigDecimal(XorStringDecoderB.decode(""))) > 0){
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            // In margin mode a negative price is rejected; zero is allowed.
            if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(precoProduto.getModoCalculo()) && precoProduto.getPreco().compareTo(BigDecimal.ZERO) < 0 ){
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
        }
        // Outside insert, changing an already released price is refused unless the change is the
        // release itself. liberarPreco sets liberandoPreco to let its own update through.
        if(modo != 0 && !precoProduto.isLiberandoPreco() && precoProduto.isPrecoLiberado()){
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    /**
     * Saves a batch with one shared timestamp, group, status and origin. Only priced items are
     * kept, and the filter builds a new list, so the caller's list is left as it was.
     */
    public void gravarEmLote(Sessao sessao, OrigemPrecificacao origem, List<PrecoProduto> precos, Long idGrupo, StatusLiberacaoPreco statusLiberacao, LocalDate dataProgramacao, ReplicacaoFamilia replicacaoFamilia) throws UnicoMensagemUsuarioException {
        final LocalDateTime dataGravacao = DataHoraFactory.getDataHora();
        precos = precos.stream().filter(PrecoProduto::isPrecificado).collect(Collectors.toList());
        // The family decision is made once, as for an insert, because every batch item is saved in
        // mode 0.
        boolean replicarFamilia = isReplicarPrecoParaFamilia(0, sessao, replicacaoFamilia);
        // Maps each product id to the branch ids already priced in this batch. It is seeded up
        // front with every item, so family replication never overwrites a branch that the batch
        // itself prices for that product.
        final HashMap<Long, Set<Long>> FILIAIS_PRECO_POR_PRODUTO = new HashMap<>();
        boolean replicarPauta = isReplicarPauta(sessao);
        boolean replicarEmbalagem = isReplicarEmbalagem(sessao);
        precos.forEach(p -> FILIAIS_PRECO_POR_PRODUTO.computeIfAbsent(p.getIdProduto(), k -> new HashSet<>()).addAll(p.getFiliais().stream().map(Filial::getId).collect(Collectors.toList())));
        // One bulk query clears the cost ids that no longer exist. The per-item check in gravar is
        // skipped for batch origins.
        verificarCustosExcluidosDuranteAPrecificacao(precos);
        for (PrecoProduto precoProduto : precos) {
            precoProduto.setDataHora(dataGravacao);
            precoProduto.setIdGrupoPrecificacao(idGrupo);
            precoProduto.setStatusLiberacaoPreco(statusLiberacao);
            precoProduto.setOrigem(origem);
            // The programming date is copied only for PROGRAMADO; other statuses keep whatever
            // date the item had, and gravar then clears it.
            if(StatusLiberacaoPreco.PROGRAMADO.equals(statusLiberacao)){
                precoProduto.setDataProgramacao(dataProgramacao);
            }
            // When isLiberacaoPorFilial, given branch property 884, returns true, each branch gets
            // its own clone with a one-branch list, so the price is stored once per branch. Three
            // branches give three rows; otherwise one row covers all three.
            if(precoProduto.isLiberacaoPorFilial(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 884))){
                for(int i = 0; i < precoProduto.getFiliais().size(); i++) {
                    Filial filialPreco = precoProduto.getFiliais().get(i);
                    PrecoProduto precoProdutoClonado = (PrecoProduto) precoProduto.clonar();
                    List<Filial> filiais = new ArrayList<>();
                    filiais.add(filialPreco);
                    precoProdutoClonado.setFiliais(filiais);
                    gravarEmLote(sessao, FILIAIS_PRECO_POR_PRODUTO, replicarFamilia, precoProdutoClonado, replicarPauta, replicarEmbalagem);
                }
            } else {
                gravarEmLote(sessao, FILIAIS_PRECO_POR_PRODUTO, replicarFamilia, precoProduto, replicarPauta, replicarEmbalagem);
            }
        }
    }

    private boolean isReplicarPauta(Sessao sessao) {
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 924) && LicencaManager.getInstance().possuiLicencaGestaoCustoPrecoPlus()) {
            return true;
        }
        return false;
    }

    /**
     * Saves one batch item, records its branches, and replicates it to family products whose
     * branches are not yet covered.
     */
    private void gravarEmLote(Sessao sessao, HashMap<Long, Set<Long>> filiaisPorProduto, boolean replicarFamilia, PrecoProduto precoProduto, boolean replicarPauta, boolean replicarEmbalagem) throws UnicoMensagemUsuarioException {
        // Here custoNulo is true whenever the item has no cost after the bulk check, including
        // items that never had one. The same value is reused for the family clones.
        boolean custoNulo = Util.longNullOuZero(precoProduto.getIdCusto());
        Long idPreco = gravar(0, precoProduto, sessao);
        // The branches are recorded after saving, so later items and siblings skip them.
        filiaisPorProduto.computeIfAbsent(precoProduto.getIdProduto(), k -> new HashSet<>()).addAll(precoProduto.getFiliais().stream().map(Filial::getId).collect(Collectors.toList()));
        if(custoNulo) {
            GestaoCustoPrecoLogRN.getInstance().custoRemovidoDurantePrecificacao(sessao, idPreco);
        }

        if (replicarFamilia) {
            List<MapResultSet> listaProdutoFamilia = ProdutoRN.getInstance().buscarProdutosDaMesmaFamilia(precoProduto.getIdProduto());
            for (MapResultSet mapResultSet : listaProdutoFamilia) {
                Long idProdutoFamilia = (Long) mapResultSet.get("");
                PrecoProduto precoProdutoClonado = (PrecoProduto) precoProduto.clonar();
                // Branches already priced for the sibling are removed from the clone. For example,
                // P is priced for A and B, and the batch already priced sibling Q for A, so Q's
                // clone gets only B.
                Set<Long> filiaisExistentes = filiaisPorProduto.get(idProdutoFamilia);
                precoProdutoClonado.getFiliais().removeIf(f -> {
                    if (filiaisExistentes != null && filiaisExistentes.contains(f.getId())) {
                        return true;
                    }
                    return false;
                });
                // A sibling with no branch left is skipped entirely, and nothing is written for
                // it.
                if (precoProdutoClonado.getFiliais().size() == 0) {
                    continue;
                }
                precoProdutoClonado.setId(null);
                precoProdutoClonado.setIdProduto(idProdutoFamilia);
                precoProdutoClonado.setOrigem(OrigemPrecificacao.REPLICACAO_POR_FAMILIA_LOTE);
                replicarDerivadosFamilia(replicarPauta, replicarEmbalagem, precoProdutoClonado);
                idPreco = gravar(0, precoProdutoClonado, sessao);
                // The sibling's branches are recorded too, so a later batch item for the same
                // sibling does not price them again.
                filiaisPorProduto.computeIfAbsent(precoProdutoClonado.getIdProduto(), k -> new HashSet<>()).addAll(precoProdutoClonado.getFiliais().stream().map(Filial::getId).collect(Collectors.toList()));
                if(custoNulo) {
                    GestaoCustoPrecoLogRN.getInstance().custoRemovidoDurantePrecificacao(sessao, idPreco);
                }
            }
        }
    }

    /**
     * Asks which of the given cost ids still exist and clears idCusto on every price whose id is
     * missing. A price that already had no cost stays without one.
     */
    private void verificarCustosExcluidosDuranteAPrecificacao(List<PrecoProduto> precos) {
        List<Long> idsCusto = CustoProdutoRN.getInstance().buscarIdsCustosParaConferencia(precos.stream().map(PrecoProduto::getIdCusto).collect(Collectors.toList()));
        precos.forEach(p -> {
            if (!idsCusto.contains(p.getIdCusto())) {
                p.setIdCusto(null);
            }
        });
    }

    /**
     * Builds the listing grid with selection checkboxes. By default it filters the date column to
     * the current day, from 00:00:01 to 23:59:59, sorts by the default order columns, and adds a
     * customizable branch column.
     */
    @Override
    public GridControler<PrecoProdutoRN> getGrid(Sessao sessao) {
        List<ColunaSQL> listaDeColunas = new ArrayList<>();
        listaDeColunas.add(new ColunaSQL("", "", 0, false));

        listaDeColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", 1,
                false, new String[0]));

        listaDeColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true));
        listaDeColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true));

        listaDeColunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), "", 50,
                true, new String[]{XorStringDecoderB.decode("")}));

        listaDeColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 250,
                true, new String[]{XorStringDecoderB.decode("")}));

        listaDeColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        listaDeColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        listaDeColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        listaDeColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true));
        listaDeColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false, new String[0]));
        listaDeColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false, new String[0]));

        GridControler gridControler = new GridControler(sessao, this, listaDeColunas);
        gridControler.setUsarCheckbox(true);

        // Both bounds are built from the same date read, so they always fall on one calendar day.
        LocalDate hoje = DataHoraFactory.getData();
        LocalDateTime dataInicial = DataHoraFactory.of(hoje.getYear(), hoje.getMonthValue(), hoje.getDayOfMonth(), 0, 0, 1);
        gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        gridControler.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));

        LocalDateTime dataFinal = DataHoraFactory.of(hoje.getYear(), hoje.getMonthValue(), hoje.getDayOfMonth(), 23, 59, 59);
        gridControler.addReferencia(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        gridControler.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));

        gridControler.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));
        gridControler.addOrdemDefault(new Ordem("", true));

        gridControler.addColunaCustomizavel(new ColunaFiliaisPrecoProduto(sessao));

        return gridControler;
    }

    /**
     * Returns one virtual character-varying column for the customizable grid.
     */
    public List<Coluna> getColunaGridCustomizaveisWW() {
        List<Coluna> colunas = new ArrayList<>();
        Coluna coluna = new Coluna(XorStringDecoderB.decode(""), TipoDadoBase.CHARACTER_VARYING, XorStringDecoderB.decode(""));
        coluna.setVirtual(true);
        colunas.add(coluna);
        return colunas;
    }

    /**
     * Fetches the pool instance on first use and returns the cached one afterwards.
     */
    public static PrecoProdutoRN getInstance() {
        if (instance == null) {
            instance = PoolRegraNegocio.getInstance().getRegraNegocio(PrecoProdutoRN.class);
        }
        return instance;
    }

    @Override
    public PrecoProdutoDAO getDao() {
        return super.getDao();
    }

    /**
     * Mobile wrapper; only the origin differs from the product-registration wrapper below.
     */
    public void gerarPrecoMobile(Sessao sessao, Long idProduto, BigDecimal preco) throws UnicoMensagemUsuarioException {
        gerarPrecoProduto(sessao, idProduto, preco, OrigemPrecificacao.MOBILE);
    }

    public void gerarPrecoCadastroProduto(Sessao sessao, Long idProduto, BigDecimal preco) throws UnicoMensagemUsuarioException {
        gerarPrecoProduto(sessao, idProduto, preco, OrigemPrecificacao.CADASTRO_PRODUTO);
    }

    /**
     * Builds a quick pricing for the session branch and sets the given price. When the cost is
     * null or zero, it uses the price as the cost: cost 0 and price 10 give cost 10. The branch's
     * calculator then runs in PRECO_MANUAL mode, and its constructor fills the remaining fields
     * from the price before the insert.
     */
    public void gerarPrecoProduto(Sessao sessao, Long idProduto, BigDecimal preco, OrigemPrecificacao origem) throws UnicoMensagemUsuarioException {
        PrecoProduto precoProduto = gerarPrecificacaoRapida(sessao, idProduto);
        precoProduto.setOrigem(origem);
        precoProduto.setPreco(preco);
        if(Util.bigDecimalNullOrZero(precoProduto.getCusto())) {
            precoProduto.setCusto(preco);
        }
        // getModoCalculoPreco throws when no mode is configured, so a missing setting stops the
        // call before anything is saved.
        if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(getModoCalculoPreco(sessao.getFilial()))){
            new CalculoPrecoMargem(precoProduto, TipoCalculoPrecoMargem.PRECO_MANUAL, false);
        } else if (ModoCalculoPreco.MARKUP.equals(getModoCalculoPreco(sessao.getFilial()))) {
            new CalculoPrecoMarkup(precoProduto, TipoCalculoPrecoMarkup.PRECO_MANUAL, false);
        } else if (ModoCalculoPreco.MARKDOWN.equals(getModoCalculoPreco(sessao.getFilial()))){
            new CalculoPrecoMarkdown(precoProduto, TipoCalculoPrecoMarkdown.PRECO_MANUAL, false);
        }
        gravar(0, precoProduto, sessao);
    }

    /**
     * For services, the price is written straight into the product row, and then into a
     * formation-price row for every branch in FilialRN's list. No price record, log or derived
     * price is created.
     */
    public void gerarPrecoCadastroServico(Sessao sessao, Long idProduto, BigDecimal preco) throws UnicoMensagemUsuarioException {
        Sql sql = new Sql(new UUpdate(XorStringDecoderB.decode(""), Produto.class, idProduto,
                new ColunaUPD(XorStringDecoderB.decode(""), preco)));
        sql.executaUpdate();
        sql.close();

        for (Filial filial : FilialRN.getInstance().buscarLista()) {
            gravarFormacaoPreco(sessao, filial.getId(), idProduto, preco, DataHoraFactory.getDataHora(), null);
        }
    }

    /**
     * The meaning of valor depends on tipoCalculoPrecoMargem: a gross profit percentage, a profit
     * percentage, or otherwise the price itself. The result is computed but never saved.
     */
    public PrecoProduto gerarPrecificacaoCalculadaPromocao(Sessao sessao, Long idProduto, ModoCalculoPreco modoCalculo, BigDecimal valor, Long idEmbalagem, TipoCalculoPrecoMargem tipoCalculoPrecoMargem) throws UnicoMensagemUsuarioException {
        PrecoProduto precoProduto = gerarPrecificacaoRapida(sessao, idProduto);
        if(TipoCalculoPrecoMargem.LUCRO_BRUTO_MANUAL.equals(tipoCalculoPrecoMargem)) {
            precoProduto.setPercentualLucroBrutoMargem(valor);
        } else if(TipoCalculoPrecoMargem.LUCRO_MANUAL.equals(tipoCalculoPrecoMargem)) {
            precoProduto.setPercentualLucroMargem(valor);
        } else {
            precoProduto.setPreco(valor);
        }
        calcularPreco(modoCalculo, precoProduto, tipoCalculoPrecoMargem);
        // When a packaging id is given, only derived prices for that packaging receive the same
        // value and are recalculated on their own.
        if (!Util.longNullOuZero(idEmbalagem)) {
            precoProduto.getEmbalagens().stream().filter(e -> e.getIdEmbalagem().equals(idEmbalagem)).forEach(e -> {
                if(TipoCalculoPrecoMargem.LUCRO_BRUTO_MANUAL.equals(tipoCalculoPrecoMargem)) {
                    e.setPercentualLucroBrutoMargem(valor);
                } else if(TipoCalculoPrecoMargem.LUCRO_MANUAL.equals(tipoCalculoPrecoMargem)) {
                    e.setPercentualLucroMargem(valor);
                } else {
                    e.setPreco(valor);
                }
                calcularPreco(modoCalculo, e, tipoCalculoPrecoMargem);
            });
        }
        return precoProduto;
    }

    /**
     * Margin mode uses the given calculation type, while markup and markdown always use
     * PRECO_MANUAL. Any other mode leaves the object unchanged.
     */
    private void calcularPreco(ModoCalculoPreco modoCalculo, PrecoProdutoInterface precoProduto, TipoCalculoPrecoMargem tipoCalculoPrecoMargem) {
        if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(modoCalculo)){
            new CalculoPrecoMargem(precoProduto, tipoCalculoPrecoMargem, true);
        } else if (ModoCalculoPreco.MARKUP.equals(modoCalculo)){
            new CalculoPrecoMarkup(precoProduto, TipoCalculoPrecoMarkup.PRECO_MANUAL, true);
        } else if (ModoCalculoPreco.MARKDOWN.equals(modoCalculo)){
            new CalculoPrecoMarkdown(precoProduto, TipoCalculoPrecoMarkdown.PRECO_MANUAL, true);
        }
    }

    /**
     * Builds an unsaved IMEDIATO price for one product at the session branch, through the same
     * generator the batch pricing uses.
     */
    public PrecoProduto gerarPrecificacaoRapida(Sessao sessao, Long idProduto) throws UnicoMensagemUsuarioException {
        Filial filial = sessao.getFilial();
        Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
        // Kits are never looked up for a direct cost; their cost comes from their components.
        CustoProduto custoProduto = produto.isKit() ? null : CustoProdutoRN.getInstance().buscarCustoAtualProduto(idProduto, filial.getId());
        List<CustoParaCalculoPreco> planilhaPrecificacao;
        TipoCustoGestao tipoCusto = CustoProdutoRN.getInstance().buscarTipoCustoPrecificacao(sessao);

        if (custoProduto != null) {
            planilhaPrecificacao = CustoProdutoRN.getInstance().buscarCustosParaPrecificacao(sessao, Collections.singletonList(custoProduto.getId()), OrigemPrecificacao.RAPIDA);
        } else {
            BigDecimal custo = BigDecimal.ZERO;
            if (produto.isKit()) {
                // A kit's cost is the sum, over its components, of the cost field chosen by the
                // costing type times the quantity. A component with no current cost adds zero. For
                // example, A costs 2 with quantity 3 and B has no cost, so the kit costs 6.
                custo = KitRN.getInstance().buscarIdProdutosComponentesKit(idProduto).stream().map(p -> {
                    CustoProduto custoComponente;
                    if ((custoComponente = CustoProdutoRN.getInstance().buscarCustoAtualProduto(p.getIdproduto(), filial.getId())) != null) {
                        return ((BigDecimal) BeanUtil.get(custoComponente, tipoCusto.getCampo())).multiply(p.getQuantidade());
                    }
                    return BigDecimal.ZERO;
                }).reduce(BigDecimal.ZERO, BigDecimal::add);
            }
            // Without a cost record, a single planning line is built from product data with the
            // computed cost, which is zero for a product that is not a kit.
            planilhaPrecificacao = Collections.singletonList(
                    new CustoParaCalculoPreco(null, null, custo, produto, HierarquiaGrupoProdutoRN.getInstance().buscarPorId(produto.getIdHierarquia()),
                            FamiliaProdutoRN.getInstance().buscarPorId(produto.getIdFamilia()), UnidademedidaCommonRN.getInstance().getCasasDecimais(produto.getIdUnidadeMedida()), tipoCusto, null, null, NcmRN.getInstance().buscarPorId(produto.getIdNcm()))
            );
        }

        // The generator runs for the session branch alone, and its first generated price is the
        // result. Status is forced to IMEDIATO, so saving it applies the price to the product at
        // once.
        PrecoProduto precoProduto = new GeradorPrecoProdutoEmLote(TipoGeradorPrecoProdutoEmLote.PRECIFICACAO, sessao, planilhaPrecificacao, filial.getIdGrupoPrecificacao(), Collections.singletonList(filial), null).getPrecosGerados().get(0);
        precoProduto.setStatusLiberacaoPreco(StatusLiberacaoPreco.IMEDIATO);
        return precoProduto;
    }

    public List<PrecoProduto> gerarPrecosPorCusto(Sessao sessao, Long grupoPrecificacao, List<Filial> filiais, List<Long> idsCusto, ComandoGestaoPreco filtroGestaoCustoPreco, OrigemPrecificacao origem) throws UnicoMensagemUsuarioException {
        // Generates unsaved prices for the given cost ids, using the costs loaded for the given
        // origin.
        List<PrecoProduto> precos = new GeradorPrecoProdutoEmLote(TipoGeradorPrecoProdutoEmLote.PRECIFICACAO, sessao, CustoProdutoRN.getInstance().buscarCustosParaPrecificacao(sessao, idsCusto, origem), grupoPrecificacao, filiais, filtroGestaoCustoPreco).getPrecosGerados();
        return precos;
    }

    public List<PrecoProduto> gerarPrecosPorProduto(Sessao sessao, Long grupoPrecificacao, List<Filial> filiais, String nome, Long idHierarquiaProduto, Long idFamiliaProduto, Long idProduto, Long idUnidadeMedida, Long idNcm, ComandoGestaoPreco filtroGestaoCustoPreco) throws UnicoMensagemUsuarioException {
        // Generates unsaved prices from the readjustment costs that match the filters for the
        // given branches, sorted by product name.
        List<PrecoProduto> precos = new GeradorPrecoProdutoEmLote(TipoGeradorPrecoProdutoEmLote.PRECIFICACAO, sessao, CustoProdutoRN.getInstance().buscarCustosParaReajuste(sessao, filiais.stream().map(Filial::getId).collect(Collectors.toList()), nome, idHierarquiaProduto, idFamiliaProduto, idProduto, idUnidadeMedida, idNcm), grupoPrecificacao, filiais, filtroGestaoCustoPreco).getPrecosGerados();
        precos.sort(Comparator.comparing(PrecoProduto::getNomeProduto));
        return precos;
    }

    /**
     * Simulates prices one branch at a time from each branch's cost ids and wraps each generated
     * price as a future price.
     */
    public List<PrecoProdutoFuturo> buscarMargemFutura(Sessao sessao, Map<Long, List<Long>> custosPorFilial) throws UnicoMensagemUsuarioException {
        List<PrecoProdutoFuturo> precosFuturos = new ArrayList<>();
        for (Map.Entry<Long, List<Long>> entry : custosPorFilial.entrySet()) {
            Filial filial = FilialRN.getInstance().buscarPorId(entry.getKey());
            precosFuturos.addAll(new GeradorPrecoProdutoEmLote(TipoGeradorPrecoProdutoEmLote.SIMULACAO_PARA_RELATORIOS, sessao,
                    CustoProdutoRN.getInstance().buscarCustosParaPrecificacao(sessao, entry.getValue(), OrigemPrecificacao.SIMULACAO), null,
                    Collections.singletonList(filial), null).getPrecosGerados().stream().map(p -> {

                BigDecimal margem;
                BigDecimal margemMinima;
                BigDecimal margemMaxima;
                // Picks the percentage triple that matches the price's mode. Anything other than
                // markup or markdown, null included, uses the margin triple.
                if (ModoCalculoPreco.MARKUP.equals(p.getModoCalculo())) {
                    margem = p.getPercentualMarkup();
                    margemMinima = p.getPercentualMinimoMarkup();
                    margemMaxima = p.getPercentualMaximoMarkup();
                } else if (ModoCalculoPreco.MARKDOWN.equals(p.getModoCalculo())) {
                    margem = p.getPercentualMarkdown();
                    margemMinima = p.getPercentualMinimoMarkdown();
                    margemMaxima = p.getPercentualMaximoMarkdown();
                } else {
                    margem = p.getPercentualLucroMargem();
                    margemMinima = p.getPercentualMinimoMargem();
                    margemMaxima = p.getPercentualMaximoMargem();
                }

                PrecoProdutoFuturo pf = new PrecoProdutoFuturo(entry.getKey(), filial.getCodigo(), p.getIdProduto(), p.getCasasDecimaisPreco(),
                        p.getIdCusto(), p.getPercentualLucroMargem(), p.getLucroMargem(), p.getCustoMercadoriaVendida(),
                        p.getPreco(), margem, margemMinima, margemMaxima);
                // The generated price stays attached, so callers can save it later without
                // simulating again.
                pf.setPrecoProduto(p);
                return  pf;
            }).collect(Collectors.toList()));
        }
        return precosFuturos;
    }

    /**
     * Releases every price the DAO selects for automatic release.
     */
    public void liberarPrecosYODA(Sessao sessao) throws UnicoMensagemUsuarioException {
        liberarPreco(sessao, getDao().buscarPrecosParaLiberacaoAutomatica());
    }

    /**
     * Releases programmed prices. Ids with no record are skipped, but a found price that is not
     * PROGRAMADO aborts the call before any price is changed, because every price is loaded and
     * checked first.
     */
    public void liberarPreco(Sessao sessao, List<Long> idsPreco) throws UnicoMensagemUsuarioException {
        List<PrecoProduto> precos = new ArrayList<>();
        for (Long idPreco : idsPreco) {
            PrecoProduto preco;
            if((preco = buscarPorId(idPreco)) != null) {
                if(!StatusLiberacaoPreco.PROGRAMADO.equals(preco.getStatusLiberacaoPreco())){
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
                // Derived lists are loaded now because atualizarPrecoProduto applies them to
                // packagings and pautas.
                preco.setEmbalagens(PrecoProdutoDerivadoRN.getInstance().buscarEmbalagens(preco.getId()));
                preco.setPautas(PrecoProdutoDerivadoRN.getInstance().buscarPautas(preco.getId()));
                precos.add(preco);
            }
        }
        LocalDateTime dataAtualizacao = DataHoraFactory.getDataHora();
        // Current catalog prices are fetched in one query before any update, so each comparison
        // uses the value from before the release.
        Map<Long, BigDecimal> produtosPreco = ProdutoRN.getInstance().buscarPrecoCadastroProdutos(precos.stream().map(PrecoProduto::getIdProduto).collect(Collectors.toList()));
        for(PrecoProduto precoProduto : precos) {
            // Branch links are reloaded from storage, because release writes the price per stored
            // branch.
            precoProduto.setFiliais(PrecoProdutoFilialRN.getInstance().buscarListaFilialPorPreco(precoProduto.getId()));
            precoProduto.setStatusLiberacaoPreco(StatusLiberacaoPreco.LIBERADO);
            // This flag lets validarObjeto accept the update of a price that is now LIBERADO.
            precoProduto.setLiberandoPreco(true);
            alterar(precoProduto, sessao);
            atualizarPrecoProduto(sessao, precoProduto, produtosPreco.get(precoProduto.getIdProduto()), dataAtualizacao);
            GestaoCustoPrecoLogRN.getInstance().liberarPrecificacao(sessao, precoProduto.getId(), precoProduto.getPreco());
        }
    }

    /**
     * Applies a price everywhere it takes effect: formation price per branch, priced packagings,
     * pautas, the product row with its log replication, and the kits that contain the product.
     */
    private void atualizarPrecoProduto(Sessao sessao, PrecoProduto precoProduto, BigDecimal precoProdutoAnterior, LocalDateTime dataAtualizacao) throws UnicoMensagemUsuarioException {
        for (Filial filial : precoProduto.getFiliais()) {
            gravarFormacaoPreco(sessao, filial.getId(), precoProduto.getIdProduto(), precoProduto.getPreco(), dataAtualizacao, precoProduto.getId());
        }

        // Only priced packaging entries are applied. Each packaging still present gets the derived
        // price, with markup, gross profit and discount reset to zero and the derived id linked. A
        // missing packaging is skipped.
        for (PrecoProdutoDerivado derivado : precoProduto.getEmbalagens().stream().filter(PrecoProdutoDerivado::isPrecificado).collect(Collectors.toList())){
            Embalagem embalagemAlterar;
            if ((embalagemAlterar = EmbalagemRN.getInstance().buscarPorId(derivado.getIdEmbalagem())) != null){
                embalagemAlterar.setPercentualMarkup(BigDecimal.ZERO);
                embalagemAlterar.setLucroBruto(BigDecimal.ZERO);
                embalagemAlterar.setPercentualDesconto(BigDecimal.ZERO);
                embalagemAlterar.setPreco(derivado.getPreco());
                embalagemAlterar.setIdUltimoPrecoDerivadoAplicado(derivado.getId());
                EmbalagemRN.getInstance().alterar(embalagemAlterar, sessao);
            }
        }

        List<ColunaUPD> colunasUPDs = new ArrayList<>();
        for(PrecoProdutoDerivado derivado : precoProduto.getPautas().stream().filter(PrecoProdutoDerivado::isPrecificado).collect(Collectors.toList())) {

            // With PAUTA_PRECO_CADASTRO active, pautas are written per branch through the pauta
            // rules. Otherwise only pauta ids 1 to 4 map onto numbered product columns, and other
            // ids are ignored.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                for (Filial filial : precoProduto.getFiliais()) {
                    ProdutoPautaPrecoRN.getInstance().alterarPrecoPauta(sessao, precoProduto.getIdProduto(), filial.getId(), derivado.getIdPauta(), derivado.getPreco(), derivado.getId(), derivado.getQuantidadeMinimaPauta());
                }
            } else if (derivado.getIdPauta() > 0 && derivado.getIdPauta() <= 4) {
                colunasUPDs.add(new ColunaUPD("" + derivado.getIdPauta(), derivado.getPreco()));
                colunasUPDs.add(new ColunaUPD(XorStringDecoderB.decode("") + derivado.getIdPauta(), dataAtualizacao));
                colunasUPDs.add(new ColunaUPD(XorStringDecoderB.decode("") + derivado.getIdPauta() + XorStringDecoderB.decode(""), derivado.getId()));
                // The minimum-quantity column is added only when ATACAREJO is active and the Plus
                // licence is present.
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO) && LicencaManager.getInstance().possuiLicencaGestaoCustoPrecoPlus()) {
                    colunasUPDs.add(new ColunaUPD(XorStringDecoderB.decode("") + derivado.getIdPauta(), derivado.getQuantidadeMinimaPauta()));
                }
            }
        }

        // The change date is stamped only when there is no previous price or the value differs.
        // compareTo ignores scale, so 10.0 against 10.00 stamps nothing.
        if (precoProdutoAnterior == null || precoProduto.getPreco().compareTo(precoProdutoAnterior) != 0) {
            colunasUPDs.add(new ColunaUPD(XorStringDecoderB.decode(""), dataAtualizacao));
        }
        // The price and the last applied price id are always written, even when the value has not
        // changed.
        colunasUPDs.add(new ColunaUPD(XorStringDecoderB.decode(""), precoProduto.getPreco()));
        colunasUPDs.add(new ColunaUPD(XorStringDecoderB.decode(""), precoProduto.getId()));

        // All gathered columns go in one update on the product row, and the same list then feeds
        // the log replication.
        Sql sql = new Sql(new UUpdate(XorStringDecoderB.decode(""), Produto.class, precoProduto.getIdProduto(),
                colunasUPDs.toArray(new ColunaUPD[0])));
        sql.executaUpdate();
        sql.close();
        replicarLogPDV(sessao, precoProduto, colunasUPDs);

        // Every kit that contains the product gets a flag column set to SIM.
        for(Long idKit : KitRN.getInstance().buscarKitsPaiParaAtualizarPreco(precoProduto.getIdProduto())) {
            sql = new Sql(new UUpdate(XorStringDecoderB.decode(""), Produto.class, idKit, new ColunaUPD(XorStringDecoderB.decode(""), EnumSimNao.SIM.getId())));
            sql.executaUpdate();
            sql.close();
        }
    }

    /**
     * When branch property 94 is on, logs the numeric columns (BigDecimal or Long) as name,
     * separator, value pairs. Date columns are left out of the text.
     */
    private void replicarLogPDV(Sessao sessao, PrecoProduto precoProduto, List<ColunaUPD> colunasUPDs) {
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 94)) {
            StringBuilder valor = new StringBuilder();
            IntStream.range(0, colunasUPDs.size()).forEach(i -> {
                ColunaUPD colunaUPD = colunasUPDs.get(i);
                if (colunaUPD.getValor() instanceof BigDecimal || colunaUPD.getValor() instanceof Long) {
                    valor.append(colunaUPD.getNome()).append(XorStringDecoderB.decode("")).append(colunaUPD.getValor());
                    // The separator check uses the position in the full list, so a pair is
                    // followed by a separator unless it comes from the last column.
                    if(i < colunasUPDs.size()-1) {
                        valor.append("");
                    }
                }
            });
            ReplicadorLogCommonRN.getInstance().incluiLog(sessao, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), precoProduto.getIdProduto(), valor.toString());
        }
    }

    /**
     * Inserts a formation-price row for the product and branch when none exists; otherwise updates
     * the existing row in mode 1.
     */
    public void gravarFormacaoPreco(Sessao sessao, Long idFilial, Long idProduto, BigDecimal preco, LocalDateTime dataGravacao, Long idPreco) throws UnicoMensagemUsuarioException {
        int modo = 0;
        FormacaoPrecoProduto formacaoPrecoProduto = FormacaoPrecoProdutoRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(idProduto, idFilial);
        if (formacaoPrecoProduto == null) {
            formacaoPrecoProduto = new FormacaoPrecoProduto();
            formacaoPrecoProduto.setIdProduto(idProduto);
            formacaoPrecoProduto.setIdFilial(idFilial);
        } else {
            modo = 1;
            final FormacaoPrecoProduto fpp = formacaoPrecoProduto;
            // Limpa os campos marcados com @Deprecated antes de regravar
            Arrays.stream(FormacaoPrecoProduto.class.getDeclaredFields()).filter(f -> !f.getType().equals(Long.class)
                    && !Modifier.isStatic(f.getModifiers())
                    && !f.getType().equals(int.class)
                    && f.getAnnotation(Deprecated.class) != null).forEach(f -> {
                BeanUtil.set(fpp, f.getName(), null);
            });
        }

        // The change date moves only when the value differs, ignoring scale. The price and the
        // applied price id are written every time.
        if (preco.compareTo(formacaoPrecoProduto.getPreco()) != 0) {
            formacaoPrecoProduto.setDataAlteracaoPreco(dataGravacao);
        }
        formacaoPrecoProduto.setPreco(preco);
        formacaoPrecoProduto.setIdUltimoPrecoProdutoAplicado(idPreco);

        FormacaoPrecoProdutoRN.getInstance().gravar(modo, formacaoPrecoProduto, sessao);
    }

    /**
     * Either feature alone is enough to read prices from formation-price rows.
     */
    public boolean isBuscarPrecoFormacaoPrecoProduto() {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)
                || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
            return true;
        }
        return false;
    }

    /**
     * Per-branch pricing needs the GESTAO_CUSTO_PRECO feature and branch property 829 together.
     */
    public boolean isPrecoPorFilial(Filial filial){
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)
                && PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 829)){
            return true;
        }
        return false;
    }

    /**
     * Copies the formation prices of one branch to every branch listed in listaFormacaoPreco.
     * Without per-branch pricing, the given branch id is ignored and the first branch missing from
     * the list is used.
     */
    public void atualizarPrecoFilialNova(Sessao sessao, List<MapResultSet> listaFormacaoPreco, Long idFilialNova) throws UnicoMensagemUsuarioException {
        if(!isPrecoPorFilial(sessao.getFilial())) {
            List<Long> filiaisRestantes = FilialCommonRN.getInstance().getFiliais().stream().map(Filial::getId).collect(Collectors.toList());
            filiaisRestantes = filiaisRestantes.stream().filter(idFilial -> {
                for (MapResultSet mapResultSet : listaFormacaoPreco) {
                    if (mapResultSet.get("").equals(idFilial)) {
                        return false;
                    }
                }
                return true;
            }).collect(Collectors.toList());
            idFilialNova = !filiaisRestantes.isEmpty() ? filiaisRestantes.get(0) : null;
        }

        // Does nothing when no source branch is found, for example when every branch is already
        // listed.
        if (!Util.longNullOuZero(idFilialNova)) {
            final Long idFilialFinal = idFilialNova;
            // The source branch must not be one of the targets, or it would copy onto itself.
            if (listaFormacaoPreco.stream().anyMatch(s -> s.get("").equals(idFilialFinal))) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            LocalDateTime dataAtualizacao = DataHoraFactory.getDataHora();
            List<MapResultSet> listaFormacaoPrecoAtualizacao = FormacaoPrecoProdutoRN.getInstance().buscarMapFormacaoPrecoPorFilial(idFilialNova);

            // Every source row is written to every listed branch: two products and three branches
            // make six gravarFormacaoPreco calls.
            for (MapResultSet mapFormacaoPreco : listaFormacaoPrecoAtualizacao) {
                for (MapResultSet mapFilialApos : listaFormacaoPreco) {
                    Long idFilialApos = (Long) mapFilialApos.get("");
                    Long idProdutoAtualizacao = (Long) mapFormacaoPreco.get(XorStringDecoderB.decode(""));
                    BigDecimal precoAtualizado = (BigDecimal) mapFormacaoPreco.get(XorStringDecoderB.decode(""));
                    Long idUltimoPrecoProdutoAplicado = (Long) mapFormacaoPreco.get(XorStringDecoderB.decode(""));

                    gravarFormacaoPreco(sessao, idFilialApos, idProdutoAtualizacao, precoAtualizado, dataAtualizacao, idUltimoPrecoProdutoAplicado);
                }
            }

            // Each listed branch then gets a flag column set to NAO.
            for (MapResultSet mapSubstituido : listaFormacaoPreco) {
                Sql sql = new Sql(new UUpdate("", Filial.class, (Long) mapSubstituido.get(""),
                        new ColunaUPD(XorStringDecoderB.decode(""), EnumSimNao.NAO.getId())));
                sql.executaUpdate();
                sql.close();
            }
        }
    }

    /**
     * Delegates to the DAO for the last price applied to the product at that branch.
     */
    public BigDecimal buscaUltimoPrecoAplicadoProduto(Long idProdutoVenda, Long idFilial) {
        return getDao().buscaUltimoPrecoAplicadoProduto(idProdutoVenda, idFilial);
    }

    /**
     * Returns the DAO's subquery column for the current margin percentage.
     */
    public ColunaSQL getSubQueryPercentualLucroMargemAtual(Long idFormacaoPreco, String tabela, String aliasFormacaoPreco,
                                                           String aliasCustoProduto) {
        return getDao().getSubQueryPercentualLucroMargemAtual(idFormacaoPreco, tabela, aliasFormacaoPreco, aliasCustoProduto);
    }

    /**
     * Returns the DAO's subquery column for the current markup percentage.
     */
    public ColunaSQL getSubQueryPercentualMarkupAtual(Long idFormacaoPreco, String tabela, String aliasFormacaoPreco,
                                                      String aliasCustoProduto) {
        return getDao().getSubQueryPercentualMarkupAtual(idFormacaoPreco, tabela, aliasFormacaoPreco, aliasCustoProduto);
    }

    /**
     * Delegates to the DAO for the product code of the given price.
     */
    public String buscaCodigoProdutoPorPreco(Long idPreco) {
        return getDao().buscaCodigoProdutoPorPreco(idPreco);
    }

    /**
     * Delegates to the DAO to unlink the given cost from prices.
     */
    public void removerCustoVinculado(Sessao sessao, CustoProduto custoProduto) throws UnicoMensagemUsuarioException {
        getDao().removerCustoVinculado(sessao, custoProduto);
    }

    /**
     * Reads branch property 848 as a numeric mode id. A mode that needs the Plus licence is
     * dropped when the licence is absent. Any unset, unknown or dropped mode throws, so callers
     * never get null. A value that is not a number makes Integer.valueOf throw.
     */
    public ModoCalculoPreco getModoCalculoPreco(Filial filial) throws UnicoMensagemUsuarioException {
        ModoCalculoPreco modoCalculoPreco = null;
        String modoAux = null;
        if (!Util.stringNullOrEmpty(modoAux = PropriedadeRN.getInstance().getPropriedadeString(filial, 848))) {
            modoCalculoPreco = EnumUtils.getPorId(ModoCalculoPreco.class, Integer.valueOf(modoAux));
        }
        if (modoCalculoPreco != null && modoCalculoPreco.isGestaoCustoPrecoPlus() && !LicencaManager.getInstance().possuiLicencaGestaoCustoPrecoPlus()){
            modoCalculoPreco = null;
        }
        if (modoCalculoPreco == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        return modoCalculoPreco;
    }

    /**
     * Reads branch property 891 as an id; an unknown id falls back to NAO_REPLICAR, so this never
     * returns null.
     */
    public ReplicacaoFamilia getReplicacaoFamilia(Filial filial) {
        ReplicacaoFamilia replicacaoFamiliaSelecionado = null;
        if ((replicacaoFamiliaSelecionado = EnumUtils.getPorId(ReplicacaoFamilia.class, Integer.valueOf(PropriedadeRN.getInstance().getPropriedadeInt(filial,
                891)))) == null) {
            replicacaoFamiliaSelecionado = ReplicacaoFamilia.NAO_REPLICAR;
        }
        return replicacaoFamiliaSelecionado;
    }

    /**
     * Today's date plus the number of days in branch property 878.
     */
    public LocalDate getDataPadraoProgramacao(Sessao sessao){
        return DataHoraFactory.getData().plusDays(PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 878));
    }

    /**
     * Asks the DAO whether another price uses the cost.
     */
    public boolean possuiOutrosPrecosParaCusto(Long idCusto, Long idPreco) {
        return getDao().possuiOutrosPrecosParaCusto(idCusto, idPreco);
    }

    /**
     * Keeps only the digits of branch property 868 before parsing. An empty result or an unknown
     * id returns null.
     */
    public StatusLiberacaoPreco getStatusLiberacaoPrecoConfigurado(Filial filial){
        StatusLiberacaoPreco liberacaoPreco = null;
        String liberacaoPrecoCodigo;
        if (!Util.stringNullOrEmpty(liberacaoPrecoCodigo = Util.apenasNumeros(PropriedadeRN.getInstance().getPropriedadeString(filial, 868)))){
            liberacaoPreco = EnumUtils.getPorId(StatusLiberacaoPreco.class, Integer.valueOf(liberacaoPrecoCodigo));
        }
        return liberacaoPreco;
    }

    /**
     * Loads the prices for label printing. In promotion mode with global property 987 on, it marks
     * each price's promotion state, stores the code and name of every product marked SIM in the
     * map, and removes those prices. The message text depends on whether one product or several
     * were removed.
     */
    public ImpressaoEtiquetaPrecoProduto buscarPrecosParaImpressaoEtiqueta(boolean isModoPromocao, List<Long> idsPreco) {
        List<PrecoProduto> listaPrecos = getInstance().buscarListaPorIds(idsPreco);
        Map<String, String> mapProdutosSemPromocao = new HashMap<>();
        String msgNaoImpressaoProdutoPromocao = null;

        if (isModoPromocao && PropriedadeRN.getInstance().getPropriedadeBoolean((Filial) null, 987)) {
            listaPrecos.forEach(p -> p.setFiliais(PrecoProdutoFilialRN.getInstance().buscarListaFilialPorPreco(p.getId())));
            atualizarPromocaoPreco(listaPrecos);

            CacheLocal cacheLocal = new CacheLocal();
            listaPrecos.forEach(p -> {
                if (EnumSimNao.SIM.equals(p.getPromocao())) {
                    Produto produto = cacheLocal.getProduto(p.getIdProduto());
                    mapProdutosSemPromocao.put(produto.getCodigo(), produto.getNome());
                }
            });

            if (!mapProdutosSemPromocao.isEmpty()) {
                msgNaoImpressaoProdutoPromocao = mapProdutosSemPromocao.size() > 1 ? XorStringDecoderB.decode("") :
                        XorStringDecoderB.decode("");
            }
            listaPrecos.removeIf(p -> EnumSimNao.SIM.equals(p.getPromocao()));
        }


        // Keeps one price per product: the later dataHora wins, and on a tie the higher id wins.
        // LinkedHashMap keeps products in first-seen order. For example, two prices at 10:00 with
        // ids 5 and 8 keep id 8.
        Collection<PrecoProduto> colPrecos = listaPrecos.stream()
                .collect(Collectors.toMap(PrecoProduto::getIdProduto, p -> p, (p1, p2) -> {
                    if (p1.getDataHora().compareTo(p2.getDataHora()) > 0) {
                        return p1;
                    } else if (p1.getDataHora().compareTo(p2.getDataHora()) < 0) {
                        return p2;
                    }
                    return (p1.getId() > p2.getId()) ? p1 : p2;
                }, LinkedHashMap::new)).values();

        return new ImpressaoEtiquetaPrecoProduto(msgNaoImpressaoProdutoPromocao, mapProdutosSemPromocao, new ArrayList<>(colPrecos));
    }

    /**
     * Runs one native query per price, built from the product id and the joined ids of its
     * branches. The price is set to SIM when the first row has a non-empty value in the checked
     * column, and to NAO otherwise.
     */
    public void atualizarPromocaoPreco(List<PrecoProduto> listaPrecos) {
        for (PrecoProduto preco : listaPrecos) {
            EnumSimNao promocao = EnumSimNao.NAO;

            String sqlSelect = XorStringDecoderB.decode("")
                    + preco.getIdProduto() + XorStringDecoderB.decode("")
                    + preco.getFiliais().stream().map(Filial::getId).map(String::valueOf).collect(Collectors.joining(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
                    + XorStringDecoderB.decode("");

            Sql sqlConsulta = new SqlNativo(sqlSelect);
            sqlConsulta.executaQuery();
            if (sqlConsulta.next()) {
                promocao = !Util.stringNullOrEmpty(sqlConsulta.getString(XorStringDecoderB.decode(""))) ? EnumSimNao.SIM : EnumSimNao.NAO;
            }
            sqlConsulta.close();

            preco.setPromocao(promocao);
        }
    }

    /**
     * Sets the printed flag column to SIM with one update per id, in list order.
     */
    public void marcarEtiquetaComoImpressa(List<Long> idsPrecoInteiro) {
        idsPrecoInteiro.forEach(idPrecoInteiro -> {
            UUpdate uUpdate = new UUpdate(getTabela(), getDao().getClazz(), idPrecoInteiro,
                    new ColunaUPD(XorStringDecoderB.decode(""), EnumSimNao.SIM.getId()));
            Sql sql = new Sql(uUpdate);
            sql.executaUpdate();
            sql.close();
        });
    }

    /**
     * Each id is deleted through excluir, so its logs, derived prices and branch links go with it.
     */
    public void excluirListaId(Sessao sessao, List<Long> ids) throws UnicoMensagemUsuarioException {
        for(Long id : ids) {
            excluir(buscarPorId(id), sessao);
        }
    }

    /**
     * Automatic pauta needs branch property 892 and the Plus licence.
     */
    public boolean isPautaAutomatica(Filial filial) {
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 892) && LicencaManager.getInstance().possuiLicencaGestaoCustoPrecoPlus()) {
            return true;
        }
        return false;
    }

    /**
     * Reads global property 946 as an id; returns null when the property is unset or the id is
     * unknown.
     */
    public TipoPrecificacaoAntagonista getPrecificacaoAntagonista() {
        TipoPrecificacaoAntagonista tipoPrecificacaoAntagonista = null;
        String tipoPrecificacaoAntagonistaAux = null;
        if (!Util.stringNullOrEmpty(tipoPrecificacaoAntagonistaAux = PropriedadeRN.getInstance().getPropriedadeString((Filial) null, 946))) {
            tipoPrecificacaoAntagonista = EnumUtils.getPorId(TipoPrecificacaoAntagonista.class, Integer.valueOf(tipoPrecificacaoAntagonistaAux));
        }
        return tipoPrecificacaoAntagonista;
    }

    /**
     * True only for VISUALIZAR; an unset property gives false.
     */
    public boolean isPrecificacaoAntagonista() {
        return TipoPrecificacaoAntagonista.VISUALIZAR.equals(getPrecificacaoAntagonista());
    }

    /**
     * True only for PRECIFICAR; an unset property gives false.
     */
    public boolean isPrecificarPorLucroBruto(){
        return TipoPrecificacaoAntagonista.PRECIFICAR.equals(getPrecificacaoAntagonista());
    }

    /**
     * Pricing by gross profit selects the gross-profit manual type; any other setting falls back
     * to profit manual.
     */
    public TipoCalculoPrecoMargem getTipoCalculoLucroManual(){
        if (isPrecificarPorLucroBruto()) {
            return TipoCalculoPrecoMargem.LUCRO_BRUTO_MANUAL;
        }
        return TipoCalculoPrecoMargem.LUCRO_MANUAL;
    }

    /**
     * True when grid-view columns exist for the current mode's table and the given type. Any
     * Throwable gives false, including the exception getModoCalculoPreco raises when no mode is
     * set.
     */
    public boolean isCampoConfiguradoPrecificacao(Sessao sessao, TipoColunaPrecificacaoMargem tipo) {
        try {
            if(!Util.listNullOrEmpty(ColunaVisaoGridCommonRN.getInstance().buscarListaPorTabelaColuna(getModoCalculoPreco(sessao.getFilial()).getTabelaVisaoGrid(), tipo.getId()))){
                return true;
            }
            return false;
        }catch (Throwable e){
            return false;
        }
    }
}
