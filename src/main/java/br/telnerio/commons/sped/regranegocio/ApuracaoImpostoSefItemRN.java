/*
 * Business rules for the items of a SEF tax assessment. The items have no child records, so
 * insertion only stamps each item with its parent id before saving it. Deletion of all items of a
 * parent is a single DAO call. Period queries find the SEF assessment for a month and branch
 * through ApuracaoImpostoSefRN and keep only the items whose tax is among those requested.
 */
package br.telnerio.commons.sped.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImpostoSef;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImpostoSefItem;
import br.telnerio.commons.domain.pojo.fiscal.TipoImposto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.sped.dao.ApuracaoImpostoSefItemDAO;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ApuracaoImpostoSefItemRN extends AbstractRegraNegocio<ApuracaoImpostoSefItem, ApuracaoImpostoSefItemDAO> {
   private static ApuracaoImpostoSefItemRN instance;

   public ApuracaoImpostoSefItemRN() {
      super(new ApuracaoImpostoSefItemDAO());
   }

   /**
    * The first call fetches the instance from PoolRegraNegocio and caches it in the static field;
    * later calls return the cached object.
    */
   public static ApuracaoImpostoSefItemRN getInstance() {
      if (instance == null) {
         instance = (ApuracaoImpostoSefItemRN)PoolRegraNegocio.getInstance().getRegraNegocio(ApuracaoImpostoSefItemRN.class);
      }

      return instance;
   }

   public List<ApuracaoImpostoSefItem> buscaLista(Long idApuracaoImposto) {
      return ((ApuracaoImpostoSefItemDAO)this.getDao()).buscaLista(idApuracaoImposto);
   }

   /**
    * The parent id is overwritten on every item in the list, so items passed in with another
    * parent id are moved under this one.
    */
   public void incluirItens(Long idApuracaoImpostoSef, List<ApuracaoImpostoSefItem> listaItem, Sessao sessao) throws UnicoMensagemUsuarioException {
      Iterator iteratorItens = listaItem.iterator();

      while(iteratorItens.hasNext()) {
         ApuracaoImpostoSefItem item = (ApuracaoImpostoSefItem)iteratorItens.next();
         item.setIdApuracaoImpostoSef(idApuracaoImpostoSef);
         this.incluir(item, sessao);
      }

   }

   /**
    * Removes every item of the given SEF assessment in one DAO operation, without loading or
    * validating the items one by one.
    */
   public void excluirItensPorId(Long id, Sessao sessao) {
      ((ApuracaoImpostoSefItemDAO)this.getDao()).excluirItensPorId(id, sessao);
   }

   public List<ApuracaoImpostoSefItem> buscaListaPorPeriodo(LocalDate mesAnoReferencia, TipoImposto imposto, Long idFilial) {
      return this.buscaListaPorPeriodo(mesAnoReferencia, idFilial, imposto);
   }

   /**
    * When the month and branch have no SEF assessment the result is an empty list. Otherwise items
    * whose tax is not among the given ones are dropped, and the stored order is kept.
    */
   public List<ApuracaoImpostoSefItem> buscaListaPorPeriodo(LocalDate mesAnoReferencia, Long idFilial, TipoImposto... impostos) {
      List<TipoImposto> listaImposto = Arrays.asList(impostos);
      List<ApuracaoImpostoSefItem> itensList = new ArrayList();
      ApuracaoImpostoSefRN apuracaoImpostoSefRN = ApuracaoImpostoSefRN.getInstance();
      ApuracaoImpostoSef apuracaoImpostoSef = apuracaoImpostoSefRN.buscaApuracaoPorPeriodo(mesAnoReferencia, idFilial);
      if (apuracaoImpostoSef != null) {
         Iterator iteratorItens = this.buscaLista(apuracaoImpostoSef.getId()).iterator();

         while(iteratorItens.hasNext()) {
            ApuracaoImpostoSefItem apuracaoItem = (ApuracaoImpostoSefItem)iteratorItens.next();
            if (listaImposto.contains(apuracaoItem.getImposto())) {
               itensList.add(apuracaoItem);
            }
         }
      }

      return itensList;
   }
}
