/*
 * Business rules for stock movements. Most methods pass their arguments straight to the
 * MovimentoEstoqueDAO that the constructor hands to MovimentoEstoqueCommonRN, and return its
 * balances, lists or queries. The two inventory methods read the current or dated balance, post
 * offsetting movements through the inherited movimenta overloads, and then post the counted
 * quantity. In one path they also reconcile serial numbers and lots.
 * buscaTiposDocumentosMovimentacao maps a movement's document code to the originating document's
 * type, code, series and number by asking the rule class that owns that document. Instances come
 * from PoolRegraNegocio, and inner calls go through getInstance() rather than this.
 */
package br.telnerio.commons.modulo.estoque.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItemLote;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.MovimentoEstoque;
import br.telnerio.commons.domain.pojo.ProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.desmontagem.Desmontagem;
import br.telnerio.commons.domain.pojo.enuns.StatusProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.estoque.ValidacaoSaldoLote;
import br.telnerio.commons.domain.pojo.estoque.Vasilhame;
import br.telnerio.commons.domain.pojo.producao.RegistroProducao;
import br.telnerio.commons.domain.regranegocio.DesmontagemRN;
import br.telnerio.commons.domain.regranegocio.MovimentoEstoqueCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoRN;
import br.telnerio.commons.modulo.custo.CustoProdutoListener;
import br.telnerio.commons.modulo.devolucao.regranegocio.DevolucaoRN;
import br.telnerio.commons.modulo.estoque.dao.MovimentoEstoqueDAO;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoNumeroSerieRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Rule class for stock movements. Inherited operations such as movimenta and cancela work through
 * the MovimentoEstoqueDAO created in the constructor.
 */
public class MovimentoEstoqueRN extends MovimentoEstoqueCommonRN {
   public MovimentoEstoqueRN() {
      // Binds a new MovimentoEstoqueDAO to the inherited DAO slot, which is what getDao() later
      // casts back.
      super(new MovimentoEstoqueDAO());
   }

   /**
    * Returns the instance held by PoolRegraNegocio for this class. Code that needs these rules
    * should use this instead of the constructor, so every caller sees the same pooled object.
    */
   public static MovimentoEstoqueRN getInstance() {
      return PoolRegraNegocio.getInstance().getRegraNegocio(MovimentoEstoqueRN.class);
   }

   @Override
   public MovimentoEstoqueDAO getDao() {
      // Narrows the inherited DAO so the DAO-specific queries below can be called. The cast holds
      // as long as the DAO is the one given in the constructor.
      return (MovimentoEstoqueDAO)super.getDao();
   }

   public void apagarMovimentoEstoqueAnteriorAData(Sessao sessao, LocalDate data, List<Filial> filiais, Long idProduto) {
      getDao().apagarMovimentoEstoqueAnteriorAData(sessao, data, filiais, idProduto);
   }

   public List<MovimentoEstoque> buscarListaPorProdutoTipoDocumentoIdOriginal(Long idProduto, int tipoDocumento, Long idDocumentoOriginal) {
      return getDao().buscarListaPorProdutoTipoDocumentoIdOriginal(idProduto, tipoDocumento, idDocumentoOriginal);
   }

   public List<MovimentoEstoque> buscarListaPorTipoDocumentoIdOriginal(Integer[] tiposDocumento, Long idDocumentoOriginal) {
      return getDao().buscarListaPorTipoDocumentoIdOriginal(tiposDocumento, idDocumentoOriginal);
   }

   public USelect getMovimentoEstoque(List<Filial> filiais, Long idProduto) {
      return getDao().getMovimentoEstoque(filiais, idProduto);
   }

   public USelect getMovimentoEstoqueComLocalEstoque(List<Filial> filiais, Long idLocalEstoque) {
      return getDao().getMovimentoEstoqueComLocalEstoque(filiais, idLocalEstoque);
   }

   public USelect getMovimentoEstoqueEstoqueListaProduto(List<Filial> filiais, List<Long> idsProduto) {
      // Multi-product variant: the single product id slot is passed as null and the id list is
      // used instead.
      return getDao().getMovimentoEstoque(filiais, null, idsProduto);
   }

   public Map<Long, BigDecimal> getMapSaldoEstoqueNaData(Long idProduto, List<Filial> filiais, Long idLocalEstoque, Long idVariacao, int indiceVariacao, LocalDate data) {
      return getDao().getMapSaldoEstoqueNaData(idProduto,  filiais, idLocalEstoque, idVariacao, indiceVariacao, data);
   }

   public BigDecimal getSaldoEstoqueNaData(Long idProduto, Filial filial, Long idLocalEstoque, Long idVariacao, Long idLote, int indiceVariacao, LocalDate dataInicio, LocalDate dataFim) {
      // Despite its name, this overload asks the DAO's custo-medio balance query over the
      // dataInicio to dataFim range for one Filial. The second argument slot is left null.
      return getDao().getSaldoEstoqueParaCustoMedio(idProduto, null, filial, idLocalEstoque, idVariacao, idLote, indiceVariacao, dataInicio, dataFim);
   }

   public BigDecimal getSaldoEstoqueNaData(Long idProduto, Long idFilial, Long idLocalEstoque, Long idVariacao, Long idLote, int indiceVariacao, LocalDate data) {
      // Lot-aware overload keyed by filial id. It fills the date slot and leaves the trailing
      // date-time slot null.
      return getDao().getSaldoEstoqueNaData(idProduto, null, idFilial, idLocalEstoque, idVariacao, idLote, indiceVariacao, data, null);
   }

   public BigDecimal getSaldoEstoqueNaData(Long idProduto, Long idFilial, Long idLocalEstoque, Long idVariacao, int indiceVariacao, LocalDate data) {
      // Same lookup without a lot. The two leading slots are null and the product id moves to the
      // third position of this DAO overload.
      return getDao().getSaldoEstoqueNaData(null, null, idProduto, idFilial, idLocalEstoque, idVariacao, indiceVariacao, data, null);
   }

   public BigDecimal getSaldoEstoqueNaData(Long idProduto, Long idFilial, Long idLocalEstoque, Long idVariacao, int indiceVariacao, LocalDateTime dataHora) {
      // Date-time variant of the previous overload: the LocalDate slot is null and dataHora is
      // passed instead, so the cut-off is a moment rather than a whole day.
      return getDao().getSaldoEstoqueNaData(null, null, idProduto, idFilial, idLocalEstoque, idVariacao, indiceVariacao, null, dataHora);
   }

   /**
    * Busca o saldo do estoque das filiais informadas conforme idProduto, idLocalEstoque, data e indiceVariacao
    */
   public BigDecimal getSaldoEstoqueNaData(List<Filial> filiais, Long idProduto, Long idLocalEstoque, Long idVariacao, int indiceVariacao, LocalDate data) {
      // Here the filial list goes in the second slot and the single-product slot stays null.
      return getDao().getSaldoEstoqueNaData(null, filiais, null, idProduto, idLocalEstoque, idVariacao, indiceVariacao, data, null);
   }

   public BigDecimal getSaldoEstoqueEntreDatas(Long idProduto, List<Filial> filiais, Long idLocalEstoque, Long idVariacao, Long idLote, Long idOrigem, int indiceVariacao, LocalDate dataInicio, LocalDate dataFim) {
      return getDao().getSaldoEstoqueEntreDatas(idProduto, filiais, idLocalEstoque, idVariacao, idLote, idOrigem, indiceVariacao, dataInicio, dataFim);
   }

   public boolean isExisteMovimentoComGrade(Long idProduto) {
      return getDao().isExisteMovimentoComGrade(idProduto);
   }

   public boolean isExisteMovimentoComGrade(Long idProduto, int indiceGrade) {
      return getDao().isExisteMovimentoComGrade(idProduto, indiceGrade);
   }

   public boolean isExisteMovimentoComGradeComMenorQueCemEMaiorQueZero(Long idProduto) {
      return getDao().isExisteMovimentoComGradeComMenorQueCemEMaiorQueZero(idProduto);
   }

   public int apagarMovimentoEstoqueComGradeDeProdutosSemGrade() {
      return getDao().apagarMovimentoEstoqueComGradeDeProdutosSemGrade();
   }

   public List<Lote> buscarListaLote(int tipoDocumento, Long idLocalEstoque, Long idProduto) {
      return getDao().buscarListaLote(tipoDocumento, idLocalEstoque, idProduto);
   }

   public List<ValidacaoSaldoLote> buscarListaPorProdutoTipoDocumentoIdOriginal(int tipoDocumento, Long idDocumentoOriginal) {
      return getDao().buscarListaPorProdutoTipoDocumentoIdOriginal(tipoDocumento, idDocumentoOriginal);
   }

   public List<Map<String, Object>> buscarMovimentacaoNotasFiscaisNegadas(Long idFilial) {
      return getDao().buscarMovimentacaoNotasFiscaisNegadas(idFilial);
   }

   public MovimentoEstoque buscarUltimoMovimento(Long idProduto, Long idFilial, Long idLocalEstoque, LocalDate data) {
      return getDao().buscarUltimoMovimento(idProduto, idFilial, idLocalEstoque, data);
   }

   public List<MovimentoEstoque> buscarListaPorTipoDocumentoIdOrigemIdItemOrigem(int tipoDocumento, Long idOrigem, Long idItemOrigem) {
      return getDao().buscarListaPorTipoDocumentoIdOrigemIdItemOrigem(tipoDocumento, idOrigem, idItemOrigem);
   }

   public List<MovimentoEstoque> buscarListaPorIdOrigemIdItemOrigem(Long idOrigem, Long idItemOrigem, Integer... tiposDocumento) {
      return getDao().buscarListaPorIdOrigemIdItemOrigem(idOrigem, idItemOrigem, tiposDocumento);
   }

   public LocalDate getDataPrimeiraMovimentacao(LocalDate data, Long idProduto, Long idFilial, Long idLocalEstoque, Integer tipoDocumento) {
      return getDao().getDataPrimeiraMovimentacao(data, idProduto, idFilial, idLocalEstoque, tipoDocumento);
   }

   /**
    * Posts an inventory count for a product without variation at index 0. If lots are given, each
    * lot's balance and the lot-less balance are offset first, then each lot's count is posted.
    * Otherwise the total balance and the serial numbers are offset before the count is posted.
    * Balances are read as of dataHora's date when that date is not today, and from the current
    * balance when it is.
    */
   public void inventarioEstoqueSemVariacao(
         Sessao sessao,
         Long idFilial,
         Long idLocalEstoque,
         LocalDateTime dataHora,
         Long idProduto,
         BigDecimal quantidadeContada,
         String observacao,
         List<ProdutoNumeroSerie> numerosSerie,
         List<AjusteEstoqueItemLote> lotes,
         Long idOrigem,
         Long idItemOrigem,
         BigDecimal valorUnitario,
         BigDecimal valorTotal,
         BigDecimal valorCusto,
         BigDecimal valorReferencia,
         int tipoMovimento,
         BigDecimal valorCustoMedio) throws UnicoMensagemUsuarioException {

      //Verifica o saldo por lote
      if(!Util.listNullOrEmpty(lotes)) {
         // Iterates over a copy of the list and works on clonar() results. The balance written by
         // setQuantidade below goes into the clone, while the loop after the lot-less step still
         // reads each original item's quantity as the counted amount.
         for (AjusteEstoqueItemLote itemLote : new ArrayList<>(lotes)) {
            AjusteEstoqueItemLote clone = (AjusteEstoqueItemLote) itemLote.clonar();
            Long idLote = clone.getIdLote();
            BigDecimal saldoLote;

            // Example: a count dated yesterday reads the lot balance as of yesterday through
            // ProdutoRN. A count dated today reads LoteRN's current balance for that lot in the
            // given stock location.
            if (dataHora.toLocalDate().compareTo(DataHoraFactory.getData()) != 0) {
               saldoLote = ProdutoRN.getInstance().getSaldoEstoqueNaData(idFilial, idLocalEstoque, idProduto, idLote, 0, dataHora.toLocalDate());
            } else {
               List<Long> idsLote = Collections.singletonList(idLote);
               saldoLote = LoteRN.getInstance().getSaldo(idsLote, idLocalEstoque);
            }

            // A lot with zero balance needs no offsetting movement and is skipped.
            if (saldoLote.compareTo(BigDecimal.ZERO) == 0) {
               continue;
            }

            if (saldoLote.compareTo(BigDecimal.ZERO) != 0) {
               int tipoMov;
               boolean isEntrada;

               // A positive lot balance is posted with code -5 and isEntrada true. A negative one
               // is posted with code -6, isEntrada false and its absolute value, so the quantity
               // handed to movimenta is never negative.
               if (saldoLote.compareTo(BigDecimal.ZERO) > 0) {
                  tipoMov = -5;
                  isEntrada = true;
               } else {
                  tipoMov = -6;
                  saldoLote = saldoLote.abs();
                  isEntrada = false;
               }

               clone.setQuantidade(saldoLote);

               // Offsets only this lot: the clone carrying the balance is the single lot entry, no
               // serial numbers are passed, and the unit value is zero.
               MovimentoEstoqueRN.getInstance().movimenta(sessao, isEntrada, idFilial, idLocalEstoque, dataHora, idProduto, 0, tipoMov, saldoLote, BigDecimal.ZERO, idOrigem, idItemOrigem, observacao, null, Collections.singletonList(clone), valorCustoMedio);
            }
         }

         //Zera o saldo total do produto sem lote
         BigDecimal saldoEstoque;

         // After the lots, the product's total balance is read with no lot id and offset by the
         // same sign rule, passing no lot list.
         if (dataHora.toLocalDate().compareTo(DataHoraFactory.getData()) != 0) {
            saldoEstoque = ProdutoRN.getInstance().getSaldoEstoqueNaData(idFilial, idLocalEstoque, idProduto, null, 0, dataHora.toLocalDate());
         } else {
            saldoEstoque = ProdutoRN.getInstance().getSaldoEstoque(idFilial, idLocalEstoque, 0, idProduto);
         }

         if (saldoEstoque.compareTo(BigDecimal.ZERO) != 0) {
            int tipoMov;
            boolean isEntrada;

            if (saldoEstoque.compareTo(BigDecimal.ZERO) > 0) {
               tipoMov = -5;
               isEntrada = true;
            } else {
               tipoMov = -6;
               isEntrada = false;
            }

            MovimentoEstoqueRN.getInstance().movimenta(sessao, isEntrada, idFilial, idLocalEstoque, dataHora, idProduto, 0, tipoMov, saldoEstoque.abs(), BigDecimal.ZERO, idOrigem, idItemOrigem, observacao, null, null, valorCustoMedio);
         }

         //insere o contado de cada lote
         for (AjusteEstoqueItemLote itemLote : lotes) {
            BigDecimal quantidade = itemLote.getQuantidade();

            if (quantidade.compareTo(BigDecimal.ZERO) != 0) {
               boolean isEntrada;

               if (quantidade.compareTo(BigDecimal.ZERO) > 0) {
                  isEntrada = false;
               } else {
                  isEntrada = true;
                  quantidade = quantidade.abs();
               }

               itemLote.setQuantidade(quantidade);

               // This overload takes the product loaded by buscarPorId instead of its id, plus the
               // unit, total, cost and reference values.
               MovimentoEstoqueRN.getInstance().movimenta(sessao, isEntrada, idFilial, idLocalEstoque, dataHora, ProdutoRN.getInstance().buscarPorId(idProduto), 0, tipoMovimento, quantidade, BigDecimal.ZERO, idOrigem, idItemOrigem, observacao, numerosSerie, Collections.singletonList(itemLote), valorUnitario, valorTotal, valorCusto, valorReferencia, valorCustoMedio);
            }
         }
         // The lot path ends here, so the closing block that posts quantidadeContada as a single
         // total is reached only when no lots were given.
         return;
      } else {
         //verifica o saldo total atual e na data informada
         BigDecimal saldo;
         BigDecimal saldoEstoque;

         if (dataHora.toLocalDate().compareTo(DataHoraFactory.getData()) != 0) {
            saldoEstoque = ProdutoRN.getInstance().getSaldoEstoqueNaData(idFilial, idLocalEstoque, idProduto, null, 0, dataHora.toLocalDate());
         } else {
            saldoEstoque = ProdutoRN.getInstance().getSaldoEstoque(idFilial, idLocalEstoque, 0, idProduto);
         }

         // Nothing is posted when the balance already equals the count and the caller passed no
         // serial numbers. Any serial numbers passed force the full reconciliation even when the
         // totals match.
         if (saldoEstoque.compareTo(quantidadeContada) == 0 && Util.listNullOrEmpty(numerosSerie)) {
            return;
         }

         saldo = saldoEstoque;

         //Pega os números de série em estoque atualmente
         List<ProdutoNumeroSerie> numeros = ProdutoNumeroSerieRN.getInstance().buscarListaPorProdutoFilialLocalEstoque(idProduto, idFilial, idLocalEstoque, dataHora.toLocalDate().compareTo(DataHoraFactory.getData()) != 0 ? dataHora.toLocalDate() : null, null);

         //Efetua a baixa dos números de série negativos
         List<ProdutoNumeroSerie> numerosNegativos = numeros.stream().filter(numeroSerie -> numeroSerie.getStatus().equals(StatusProdutoNumeroSerie.NEGATIVO)).collect(Collectors.toList());

         if (!Util.listNullOrEmpty(numerosNegativos)) {
            BigDecimal saldosNegativos = numerosNegativos.stream().map(ProdutoNumeroSerie::getSaldo).reduce(BigDecimal.ZERO, BigDecimal::add);

            BigDecimal quantidadeNumerosNegativos = new BigDecimal(numerosNegativos.size()).abs();
            // When the summed balance differs from the number of negative serials, a serial
            // carries more than one unit. Each serial whose balance is below the decoded threshold
            // gets that value as its balance, plus abs(saldo) - 1 clones. Example: a serial at -3
            // gives diff 2, so two clones are added and it appears three times in the list.
            if (saldosNegativos.abs().compareTo(quantidadeNumerosNegativos) != 0) {
               List<ProdutoNumeroSerie> clones = new ArrayList<>();
               for (ProdutoNumeroSerie numeroSerie : numerosNegativos) {
                  if (numeroSerie.getSaldo().compareTo(new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""))) < 0) {
                     int i = 1;
                     int diff = numeroSerie.getSaldo().abs().intValue() - 1;

                     numeroSerie.setSaldo(new BigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
                     while (i <= diff) {
                        ProdutoNumeroSerie clone = (ProdutoNumeroSerie) numeroSerie.clonar();
                        clones.add(clone);
                        i++;
                     }
                  }
               }
               numerosNegativos.addAll(clones);
            }

            // Posts the negative serials as one isEntrada-false movement of code -6 for the
            // absolute sum, with custo medio one.
            MovimentoEstoqueRN.getInstance().movimenta(sessao, false, idFilial, idLocalEstoque, dataHora, idProduto, 0, -6, saldosNegativos.abs(), BigDecimal.ZERO, idOrigem, idItemOrigem, observacao, numerosNegativos, null, BigDecimal.ONE);
            // The written-off amount is added back to the running balance. Example: a total
            // balance of -2 and negative serials summing to -3 leave saldo at 1 for the next step.
            saldo = saldo.add(saldosNegativos.abs());
         }

         //Ajusta os números de série em estoque para ficar igual ao saldo total atual
         List<ProdutoNumeroSerie> todosNumeros = numeros.stream().filter(numeroSerie -> numeroSerie.getStatus().equals(StatusProdutoNumeroSerie.EM_ESTOQUE)).collect(Collectors.toList());

         // The remaining balance is offset when it is nonzero, or when serials are still
         // EM_ESTOQUE even at zero balance. The >= test means a zero balance with in-stock serials
         // is posted as code -5, isEntrada true.
         if (saldo.compareTo(BigDecimal.ZERO) != 0 || !Util.listNullOrEmpty(todosNumeros)) {

            int tipoMov;
            boolean isEntrada;

            if (saldo.compareTo(BigDecimal.ZERO) >= 0) {
               tipoMov = -5;
               isEntrada = true;
            } else {
               tipoMov = -6;
               saldo = saldo.abs();
               isEntrada = false;
            }

            MovimentoEstoqueRN.getInstance().movimenta(sessao, isEntrada, idFilial, idLocalEstoque, dataHora, idProduto, 0, tipoMov, saldo, BigDecimal.ZERO, idOrigem, idItemOrigem, observacao, todosNumeros, null, BigDecimal.ONE);
         }
      }

      //insere o contado
      if (quantidadeContada.compareTo(BigDecimal.ZERO) != 0) {
         boolean isEntrada;

         if (quantidadeContada.compareTo(BigDecimal.ZERO) > 0) {
            isEntrada = false;
         } else {
            isEntrada = true;
            quantidadeContada = quantidadeContada.abs();
         }

         MovimentoEstoqueRN.getInstance().movimenta(sessao, isEntrada, idFilial, idLocalEstoque, dataHora, ProdutoRN.getInstance().buscarPorId(idProduto), 0, tipoMovimento, quantidadeContada, BigDecimal.ZERO, idOrigem, idItemOrigem, observacao, numerosSerie, null, valorUnitario, valorTotal, valorCusto, valorReferencia, valorCustoMedio);
      }
   }

   /**
    * Inventory count for one variation of a product. The existing variation balance is offset
    * together with every serial number of the product, those serial numbers are deleted, and then
    * the count is posted with code -15. Origin ids are always 0L here.
    */
   public void inventarioEstoqueComVariacao(Sessao sessao, Long idFilial, LocalDateTime dataHora, Long idProduto, BigDecimal quantidadeContada, String observacao, List<ProdutoNumeroSerie> numerosSerie, int idVariacao, BigDecimal valorUnitario, BigDecimal valorTotal, BigDecimal valorCusto, BigDecimal valorReferencia, BigDecimal valorCustoMedio) throws UnicoMensagemUsuarioException {
      BigDecimal saldoEstoque = ProdutoRN.getInstance().getSaldoEstoque(sessao, idFilial, idProduto, idVariacao);

      // No movement is made when the variation's balance already equals the count.
      if (saldoEstoque.compareTo(quantidadeContada) == 0) {
         return;
      }

      if (saldoEstoque.compareTo(BigDecimal.ZERO) != 0) {
         int tipoMov;
         boolean isEntrada;

         if (saldoEstoque.compareTo(BigDecimal.ZERO) > 0) {
            tipoMov = -5;
            isEntrada = true;
         } else {
            tipoMov = -6;
            saldoEstoque = saldoEstoque.abs();
            isEntrada = false;
         }

         // Every serial number of the product is attached to the offset, not only those of this
         // variation or filial. They are then removed by excluirNumeroSeriePorIdProduto, so the
         // counted movement starts with only the serial numbers passed in.
         List<ProdutoNumeroSerie> numeros = ProdutoNumeroSerieRN.getInstance().buscarListaPorProduto(idProduto);
         // This overload takes no stock location argument, unlike the counted posting below.
         MovimentoEstoqueRN.getInstance().movimenta(sessao, isEntrada, idFilial, dataHora, idProduto, idVariacao, tipoMov, saldoEstoque, BigDecimal.ZERO, 0L, 0L, observacao, numeros, null, valorCustoMedio);
         ProdutoNumeroSerieRN.getInstance().excluirNumeroSeriePorIdProduto(sessao, idProduto);
      }

      //insere o contado
      if (quantidadeContada.compareTo(BigDecimal.ZERO) != 0) {
         boolean isEntrada;

         if (quantidadeContada.compareTo(BigDecimal.ZERO) > 0) {
            isEntrada = false;
         } else {
            isEntrada = true;
            quantidadeContada = quantidadeContada.abs();
         }

         // The stock location is the user's working location only when the LOCAL_ESTOQUE feature
         // is active. Otherwise null is passed.
         Long idLocalEstoque = null;
         if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            idLocalEstoque = sessao.getUsuario().getIdLocalEstoqueTrabalho();
         }

         MovimentoEstoqueRN.getInstance().movimenta(sessao, isEntrada, idFilial, idLocalEstoque, dataHora, ProdutoRN.getInstance().buscarPorId(idProduto), idVariacao, -15, quantidadeContada, BigDecimal.ZERO, 0L, 0L, observacao, numerosSerie, null, valorUnitario, valorTotal, valorCusto, valorReferencia, valorCustoMedio);
      }
   }

   /**
    * Groups the movements of one origin item by lot id, with movements that have no lot under key
    * 0L. Each list keeps the order in which the DAO returned them.
    */
   public HashMap<Long, List<MovimentoEstoque>> agrupaMovimentoEstoquePorLote(int tipoDocumento, Long idOrigem, Long idItemorigem) {

      HashMap<Long, List<MovimentoEstoque>> mapaLote = new HashMap<>();

      for (MovimentoEstoque movimentoEstoque : buscarListaPorTipoDocumentoIdOrigemIdItemOrigem(tipoDocumento, idOrigem, idItemorigem)) {
         Long idLote = movimentoEstoque.getIdLote() != null ? movimentoEstoque.getIdLote() : 0L;
         if (mapaLote.containsKey(idLote)) {
            mapaLote.get(idLote).add(movimentoEstoque);
         } else {
            List<MovimentoEstoque> movimentoEstoqueList = new ArrayList<>();
            movimentoEstoqueList.add(movimentoEstoque);

            mapaLote.put(idLote, movimentoEstoqueList);
         }
      }
      return mapaLote;
   }

   public LocalDate getMaiorDataMovimento() {
      return getDao().getMaiorDataMovimento();
   }

   public USelect getPrecoUltimaCompra(Long idProduto, Long idFilial, Integer indiceVariacao, Integer indiceGrade) {
      return getDao().getSelectPrecoUltimaCompra(idProduto, idFilial, indiceVariacao, indiceGrade);
   }

   public void atualizaCustoMovimentos(Sessao sessao, List<Long> listIdsProdutos, List<Long> listIdsFiliais, LocalDate dataInicio, LocalDate dataFim, CustoProdutoListener listener) {
      getDao().atualizaCustoMovimentos(sessao, listIdsProdutos, listIdsFiliais, dataInicio, dataFim, listener);
   }

   public void atualizaMovimentosLocalEstoque(Long idLocalEstoque, Long idProduto) {
      getDao().atualizaMovimentosLocalEstoque(idLocalEstoque, idProduto);
   }

   public void atualizaMovimentosVariacaoPorIdProduto(Long idProduto) {
      List<Variacao> variacoes = VariacaoRN.getInstance().buscarListaPorIdProduto(idProduto, TipoVariacao.TIPO_LINHA, true);
      // Uses only the first variation row returned for TIPO_LINHA, so the product must have at
      // least one such row. Its ordem is what the DAO update receives.
      getDao().atualizaMovimentosVariacaoPorIdProduto(idProduto, variacoes.get(0).getOrdem());
   }

   public BigDecimal getPrecoUltimaCompraAnterior(Long idProduto, Long idFilial, Long idLocalEstoque,LocalDateTime localDateTimeBetween) {
      return getDao().getPrecoUltimaCompraAnterior(idProduto, idFilial, idLocalEstoque, localDateTimeBetween);
   }

   public boolean existeMovimentoImportacaoCustoMedio(){
      return getDao().existeMovimentoImportacaoCustoMedio();
   }

   public void atualizaCustoCustoTotalMovimentos(BigDecimal custo, BigDecimal custoTotal, BigDecimal custoAnterior, BigDecimal custoTotalAnterior, long idMovimento){
      getDao().atualizaCustoCustoTotalMovimentos(custo, custoTotal, custoAnterior, custoTotalAnterior, idMovimento);
   }

   public void atualizaCustoAquisicaoPontoEquilibrioMovimentos(BigDecimal valorCusto, BigDecimal valorPontoEquilibrio, long idMovimento){
      getDao().atualizaCustoAqusicaoPontoEquilibrioMovimentos(valorCusto,valorPontoEquilibrio,idMovimento);
   }

   public Map<Long, HashMap<Long, LocalDateTime>> buscaMaiorMovimentoEstoqueRecalculoCusto(){
      return getDao().buscaMaiorMovimentoEstoqueRecalculoCusto();
   }

   public List<MapResultSet> buscarMovimentacaoPorRegistroProducao(Long idRegistroProducao, Long idProduto, Long idFilial) {
      return getDao().buscarMovimentacaoPorRegistroProducao(idRegistroProducao, idProduto, idFilial);
   }

   public HashMap<String, Object> buscarUltimoRegistroDeCustoAte(Long idProduto, LocalDateTime dataReferencia) {
      return getDao().buscarUltimoRegistroDeCustoAte(idProduto, dataReferencia);
   }


   /**
    * The algoritmo string is passed through unchanged to choose how the DAO picks the applicable
    * cost.
    */
   public HashMap<String, Object> buscarCustoAplicavelParaDesmontagem(Long idProduto, LocalDateTime dataReferencia, String algoritmo) {
      return getDao().buscarCustoAplicavelParaDesmontagem(idProduto, dataReferencia, algoritmo);
   }

   /**
    * Método encarregado de buscar o documento ao qual gerou o movimento de estoque
    * Ex.: Nota Fiscal, Devolução..
    *
    * @param codigoDocumentoMovimento
    * @param idDocumentoMovimento
    */
   public Map<String, String> buscaTiposDocumentosMovimentacao(int codigoDocumentoMovimento, Long idDocumentoMovimento, String tipoDocumento, String codigoDocOriginal){
      // The defaults are the caller's codigoDocOriginal and tipoDocumento, with series and number
      // at their initial values. Codes that match no branch return these unchanged.
      String codigoDocumento = codigoDocOriginal;
      String serieDoc = "";
      String numeroDoc = "";

      // Codes 1 and -28 both read coupon data from OperacaoRN. Only -28 replaces the type label
      // after it is reset. When no data is found, the code, series and number stay at their
      // defaults.
      if (codigoDocumentoMovimento == 1 || codigoDocumentoMovimento == -28) {

         tipoDocumento = "";

         if(codigoDocumentoMovimento == -28){
            tipoDocumento = XorStringDecoderB.decryptWithFixedKey("");
         }

         Map<String, Object> map = OperacaoRN.getInstance().buscarDadosCupomMovimentoEstoque(idDocumentoMovimento);
         if(map != null){
            codigoDocumento = (String) map.get(XorStringDecoderB.decryptWithFixedKey(""));
            serieDoc = (String) map.get(XorStringDecoderB.decryptWithFixedKey(""));
            numeroDoc = (String) map.get(XorStringDecoderB.decryptWithFixedKey(""));
         }

      } else if (codigoDocumentoMovimento == 2) {

         tipoDocumento = "";

         // Code 2 fills code, series and number from the nota fiscal data, using the same default
         // rule when the map is null.
         Map<String, Object> map = NotaFiscalRN.getInstance().buscarDadosNotaFiscalMovimentoEstoque(idDocumentoMovimento);
         if(map != null){
            codigoDocumento = (String) map.get(XorStringDecoderB.decryptWithFixedKey(""));
            serieDoc = (String) map.get(XorStringDecoderB.decryptWithFixedKey(""));
            numeroDoc = (String) map.get(XorStringDecoderB.decryptWithFixedKey(""));
         }

      } else if (codigoDocumentoMovimento == 3) {

         tipoDocumento = XorStringDecoderB.decryptWithFixedKey("");

         // Code 3 reads the devolucao data. Its document code is looked up with a literal key,
         // unlike the other fields.
         Map<String, Object> map = DevolucaoRN.getInstance().buscarDadosDevolucaoMovimentoEstoque(idDocumentoMovimento);
         if(map != null){
            codigoDocumento = (String) map.get("");
            serieDoc = (String) map.get(XorStringDecoderB.decryptWithFixedKey(""));
            numeroDoc = (String) map.get(XorStringDecoderB.decryptWithFixedKey(""));
         }

      } else if (codigoDocumentoMovimento == 4) {

         // Code 4 only sets the type label and performs no lookup.
         tipoDocumento = XorStringDecoderB.decryptWithFixedKey("");

      } else if (codigoDocumentoMovimento == -4 || codigoDocumentoMovimento == -6 || codigoDocumentoMovimento == -5) {

         // Codes -4, -5 and -6 take the document code from AjusteEstoqueRN for the given id.
         codigoDocumento = AjusteEstoqueRN.getInstance().buscarCodigoAjusteEstoque(idDocumentoMovimento);
         tipoDocumento = XorStringDecoderB.decryptWithFixedKey("");

      } else if (codigoDocumentoMovimento == 13 || codigoDocumentoMovimento == 14) {

         tipoDocumento = XorStringDecoderB.decryptWithFixedKey("");

         // Codes 13 and 14 load the production record and then take the code of the operation it
         // came from. Series and number are not filled.
         RegistroProducao registro = RegistroProducaoRN.getInstance().buscarPorId(idDocumentoMovimento);
         if (registro != null) {
            Map<String, Object> map = OperacaoRN.getInstance().buscarDadosCupomMovimentoEstoque(registro.getIdOperacaoOrigem());
            if(map != null) {
               codigoDocumento = (String) map.get(XorStringDecoderB.decryptWithFixedKey(""));
            }
         }

      } else if (codigoDocumentoMovimento == 15 || codigoDocumentoMovimento == 16
            || codigoDocumentoMovimento == -23) {

         tipoDocumento = XorStringDecoderB.decryptWithFixedKey("");

         // Codes 15, 16 and -23 use the production record's own code. For -23 the type label is
         // replaced only when the record exists.
         RegistroProducao registro = RegistroProducaoRN.getInstance().buscarPorId(idDocumentoMovimento);
         if (registro != null) {
            codigoDocumento = registro.getCodigo();
            if(codigoDocumentoMovimento == -23){
               tipoDocumento = XorStringDecoderB.decryptWithFixedKey("");
            }
         }

      } else if (codigoDocumentoMovimento == -27) {

         tipoDocumento = XorStringDecoderB.decryptWithFixedKey("");

         // Code -27 uses the desmontagem code when the record exists.
         Desmontagem desmontagem = DesmontagemRN.getInstance().buscarPorId(idDocumentoMovimento);
         if (desmontagem != null) {
            codigoDocumento = desmontagem.getCodigo();
         }
      } else if (codigoDocumentoMovimento == -25) {

         tipoDocumento = XorStringDecoderB.decryptWithFixedKey("");

         Vasilhame vasilhame = VasilhameRN.getInstance().buscarPorId(idDocumentoMovimento);

         if (vasilhame != null) {
            // Code -25 uses the vasilhame id as the document code.
            codigoDocumento = vasilhame.getId().toString();
         }
      } else if (codigoDocumentoMovimento > 50){
         // Any code above 50 takes its code from AjusteEstoqueRN but keeps the caller's
         // tipoDocumento.
         codigoDocumento = AjusteEstoqueRN.getInstance().buscarCodigoAjusteEstoque(idDocumentoMovimento);
      }

      // Always returns a new map with the same four keys, whichever branch ran.
      Map<String, String> dados = new HashMap<String, String>();
      dados.put(XorStringDecoderB.decryptWithFixedKey(""), tipoDocumento);
      dados.put(XorStringDecoderB.decryptWithFixedKey(""), codigoDocumento);
      dados.put(XorStringDecoderB.decryptWithFixedKey(""), serieDoc);
      dados.put(XorStringDecoderB.decryptWithFixedKey(""), numeroDoc);

      return dados;
   }


   /**
    * Cancela os movimentos de estoque gerados pelo inventario (contagem, entrada e saida do inventario), excluindo os
    * registros quando excluirRegistro.
    */
   public boolean cancelarInventarioMovimentacao(Sessao sessao, Long idInventario, boolean excluirRegistro) throws UnicoMensagemUsuarioException {
      // A null id cancels nothing and returns false.
      if (idInventario == null) {
         return false;
      }
      // Delegates to the inherited cancela, restricted to the origins that Origem lists for
      // inventory.
      return cancela(sessao, idInventario.longValue(), excluirRegistro, br.telnerio.commons.domain.pojo.Origem.getArrayOrigensInventario());
   }
}
