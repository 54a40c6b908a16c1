/*
 * Manages SEF tax assessments, one header per branch and month with a list of items saved through
 * ApuracaoImpostoSefItemRN. Saving replaces items wholesale: on update every stored item is
 * deleted and the current list is reinserted. The previous-period credit balance is kept as a
 * single CREDITO_040 ICMS item in the assessment of the month after the issue month, which is
 * created on demand. A one-time migration moves legacy SEF items out of ApuracaoImposto
 * assessments into new SEF headers, and runs only while no SEF assessment exists yet.
 */
package br.telnerio.commons.sped.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImposto;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImpostoItem;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImpostoSef;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImpostoSefItem;
import br.telnerio.commons.domain.pojo.fiscal.TipoImposto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.sped.dao.ApuracaoImpostoSefDAO;
import br.telnerio.commons.sped.sef.TipoAjusteApuracaoSef;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class ApuracaoImpostoSefRN extends AbstractRegraNegocio<ApuracaoImpostoSef, ApuracaoImpostoSefDAO> {
   private static ApuracaoImpostoSefRN instance;

   public ApuracaoImpostoSefRN() {
      super(new ApuracaoImpostoSefDAO());
   }

   @Override
   public GridControler getGrid(Sessao sessao) {
      List<ColunaSQL> colunasGridSQL = new ArrayList();
      colunasGridSQL.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
      colunasGridSQL.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
      GridControler grid = new GridControler(sessao, this, colunasGridSQL);
      grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
      grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getId()));
      grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));
      return grid;
   }

   @Override
   public void validarObjeto(int acao, ApuracaoImpostoSef objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
      super.validarObjeto(acao, objeto, sessao);
      if (objeto.getAnoMes() == null) {
         throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
      } else {
         ApuracaoImpostoSef apuracaoImpostoSef = ((ApuracaoImpostoSefDAO)this.getDao()).buscaApuracaoPorPeriodo(objeto.getAnoMes(), objeto.getIdFilial());
         if (apuracaoImpostoSef != null && !apuracaoImpostoSef.getId().equals(objeto.getId())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
         }
      }
   }

   public static ApuracaoImpostoSefRN getInstance() {
      if (instance == null) {
         instance = (ApuracaoImpostoSefRN)PoolRegraNegocio.getInstance().getRegraNegocio(ApuracaoImpostoSefRN.class);
      }

      return instance;
   }

   public ApuracaoImpostoSef buscaApuracaoPorPeriodo(LocalDate primeiroDiaMes, Long idFilial) {
      return ((ApuracaoImpostoSefDAO)this.getDao()).buscaApuracaoPorPeriodo(primeiroDiaMes, idFilial);
   }

   @Override
   public Long gravar(int acao, ApuracaoImpostoSef objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
      if (acao == 0) {
         objeto.setIdFilial(sessao.getFilial().getId());
         Long idApuracaoImposto = this.incluir(objeto, sessao);
         ApuracaoImpostoSefItemRN.getInstance().incluirItens(idApuracaoImposto, objeto.getItens(), sessao);
         return idApuracaoImposto;
      } else if (acao == 1) {
         ApuracaoImpostoSefItemRN.getInstance().excluirItensPorId(objeto.getId(), sessao);
         this.alterar(objeto, sessao);
         ApuracaoImpostoSefItemRN.getInstance().incluirItens(objeto.getId(), objeto.getItens(), sessao);
         return null;
      } else if (acao == 2) {
         ApuracaoImpostoSefItemRN.getInstance().excluirItensPorId(objeto.getId(), sessao);
         this.excluir(objeto, sessao);
         return null;
      } else {
         return null;
      }
   }

   /**
    * The target is day 1 of the month after the issue month. A day in December yields January 1 of
    * the next year. A missing header is inserted with only month and branch set, and given its new
    * id so callers can attach items to it.
    */
   private ApuracaoImpostoSef buscaApuracao(LocalDate mesEmissao, Long idFilial, Sessao sessao) throws UnicoMensagemUsuarioException {
      mesEmissao = mesEmissao.plusMonths(1L);
      mesEmissao = DataHoraFactory.of(mesEmissao.getYear(), mesEmissao.getMonthValue(), 1);
      ApuracaoImpostoSef lApurcaoSef = this.buscaApuracaoPorPeriodo(mesEmissao, idFilial);
      if (lApurcaoSef == null) {
         lApurcaoSef = new ApuracaoImpostoSef();
         lApurcaoSef.setAnoMes(mesEmissao);
         lApurcaoSef.setIdFilial(idFilial);
         Long id = this.incluir(lApurcaoSef, sessao);
         lApurcaoSef.setId(id);
      }

      return lApurcaoSef;
   }

   /**
    * Only the first CREDITO_040 item found is updated. When there is none, a new ICMS item of that
    * type is built under the header and inserted; the null id decides between insert and update.
    */
   public void gravaSaldoCredorPeriodoAnteriorIcmsSef(BigDecimal vlrSaldoAnterior, LocalDate mesEmissao, Long idFilial, Sessao sessao) throws UnicoMensagemUsuarioException {
      ApuracaoImpostoSef apuracaoSef = this.buscaApuracao(mesEmissao, idFilial, sessao);
      List<ApuracaoImpostoSefItem> apuracaoSefItemList = ApuracaoImpostoSefItemRN.getInstance().buscaLista(apuracaoSef.getId());
      ApuracaoImpostoSefItem itemEncontado = null;
      Iterator iteratorItens = apuracaoSefItemList.iterator();

      while(iteratorItens.hasNext()) {
         ApuracaoImpostoSefItem item = (ApuracaoImpostoSefItem)iteratorItens.next();
         if (item.getAjusteApuracaoSef() != null && item.getAjusteApuracaoSef().equals(TipoAjusteApuracaoSef.CREDITO_040)) {
            itemEncontado = item;
            break;
         }
      }

      if (itemEncontado == null) {
         itemEncontado = new ApuracaoImpostoSefItem();
         itemEncontado.setImposto(TipoImposto.ICMS);
         itemEncontado.setAjusteApuracaoSef(TipoAjusteApuracaoSef.CREDITO_040);
         itemEncontado.setIdApuracaoImpostoSef(apuracaoSef.getId());
      }

      itemEncontado.setValorAjuste(vlrSaldoAnterior);
      if (itemEncontado.getId() == null) {
         ApuracaoImpostoSefItemRN.getInstance().incluir(itemEncontado, sessao);
      } else {
         ApuracaoImpostoSefItemRN.getInstance().alterar(itemEncontado, sessao);
      }

   }

   /**
    * Uses the same next-month shift as buscaApuracao but never creates a header. Only the first
    * CREDITO_040 item is deleted, and a missing header leaves nothing to do.
    */
   public void removeSaldoCredorPeriodoAnteriorSef(LocalDate mesEmissao, Long idFilial, Sessao sessao) throws UnicoMensagemUsuarioException {
      mesEmissao = mesEmissao.plusMonths(1L);
      mesEmissao = DataHoraFactory.of(mesEmissao.getYear(), mesEmissao.getMonthValue(), 1);
      ApuracaoImpostoSef lApurcaoSef = this.buscaApuracaoPorPeriodo(mesEmissao, idFilial);
      if (lApurcaoSef != null) {
         List<ApuracaoImpostoSefItem> apuracaoSefItemList = ApuracaoImpostoSefItemRN.getInstance().buscaLista(lApurcaoSef.getId());
         Iterator iteratorItens = apuracaoSefItemList.iterator();

         while(iteratorItens.hasNext()) {
            ApuracaoImpostoSefItem item = (ApuracaoImpostoSefItem)iteratorItens.next();
            if (item.getAjusteApuracaoSef() != null && item.getAjusteApuracaoSef().equals(TipoAjusteApuracaoSef.CREDITO_040)) {
               ApuracaoImpostoSefItemRN.getInstance().excluir(item, sessao);
               break;
            }
         }
      }

   }

   /**
    * Runs only if some branch has the state code compared below and no SEF assessment exists, so
    * it does nothing once any SEF header has been saved.
    */
   public void gravarLancamentosAntigosSef(Sessao sessao) throws UnicoMensagemUsuarioException {
      boolean possuiFilialUf = FilialCommonRN.getInstance().buscarLista().stream().anyMatch((f) -> {
         if (f != null && f.getEstado().equals(XorStringDecoderB.decode(""))) {
            return true;
         }

         return false;
      });
      if (possuiFilialUf && !((ApuracaoImpostoSefDAO)this.getDao()).possuiApuracao()) {
         List<ApuracaoImpostoItem> itensSef = ApuracaoImpostoItemRN.getInstance().buscarListaSef();
         if (!Util.listNullOrEmpty(itensSef)) {
            // Legacy items are grouped by their parent assessment id. The map gives no processing
            // order among parents.
            Map<Long, List<ApuracaoImpostoItem>> hashApuracoesItens = (Map)itensSef.stream().collect(Collectors.groupingBy(ApuracaoImpostoItem::getIdApuracaoImposto));
            Iterator iteratorApuracoes = hashApuracoesItens.entrySet().iterator();

            while(iteratorApuracoes.hasNext()) {
               Map.Entry<Long, List<ApuracaoImpostoItem>> mapantigo = (Map.Entry)iteratorApuracoes.next();
               ApuracaoImposto apuracao = ApuracaoImpostoRN.getInstance().buscarPorId((Long)mapantigo.getKey());
               // When a parent is no longer found, its items are left in place. Otherwise each
               // item's type, tax and value are copied, and the legacy item is deleted before the
               // new SEF header for the same month and branch is inserted.
               if (apuracao != null) {
                  List<ApuracaoImpostoSefItem> novosItens = new ArrayList();
                  Iterator iteratorItens = ((List)mapantigo.getValue()).iterator();

                  while(iteratorItens.hasNext()) {
                     ApuracaoImpostoItem item = (ApuracaoImpostoItem)iteratorItens.next();
                     ApuracaoImpostoSefItem novoItem = new ApuracaoImpostoSefItem();
                     novoItem.setAjusteApuracaoSef(item.getAjusteApuracaoSef());
                     novoItem.setImposto(item.getImposto());
                     novoItem.setValorAjuste(item.getValorAjuste());
                     novosItens.add(novoItem);
                     ApuracaoImpostoItemRN.getInstance().excluir(item, sessao);
                  }

                  ApuracaoImpostoSef apurSef = new ApuracaoImpostoSef();
                  apurSef.setAnoMes(apuracao.getAnoMes());
                  apurSef.setIdFilial(apuracao.getIdFilial());
                  Long idApurSef = this.incluir(apurSef, sessao);
                  ApuracaoImpostoSefItemRN.getInstance().incluirItens(idApurSef, novosItens, sessao);
               }
            }

         }
      }
   }
}
