/*
 * Business rules for the items of a tax assessment and for each item's additional entries, which
 * are saved through ApuracaoImpostoItemAdicionalRN. Validation requires an item's adjustment value
 * to equal the sum of its additional entries. Insertion writes each item first and then its
 * entries under the new item id. Deletion removes the entries before the item. Period queries find
 * the assessment for a month and branch through ApuracaoImpostoRN and then keep only the items
 * whose tax is among those asked for.
 */
package br.telnerio.commons.sped.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImposto;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImpostoItem;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImpostoItemAdicional;
import br.telnerio.commons.domain.pojo.fiscal.TipoImposto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.sped.dao.ApuracaoImpostoItemDAO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ApuracaoImpostoItemRN extends AbstractRegraNegocio<ApuracaoImpostoItem, ApuracaoImpostoItemDAO> {
   /**
    * Lazily filled cache of the instance returned by getInstance.
    */
   private static ApuracaoImpostoItemRN instance;

   public ApuracaoImpostoItemRN() {
      super(new ApuracaoImpostoItemDAO());
   }

   /**
    * The first call fetches the instance from PoolRegraNegocio and keeps it in the static field;
    * later calls return that same object.
    */
   public static ApuracaoImpostoItemRN getInstance() {
      if (instance == null) {
         instance = (ApuracaoImpostoItemRN)PoolRegraNegocio.getInstance().getRegraNegocio(ApuracaoImpostoItemRN.class);
      }

      return instance;
   }

   @Override
   public void validarObjeto(int acao, ApuracaoImpostoItem objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
      // Action 2 is deletion (see gravar in ApuracaoImpostoSefRN), so deletions and items with no
      // additional entries skip the check. compareTo ignores scale, so entries of 10.00 and 5.50
      // sum to 15.50 and match a declared 15.5, where equals would not.
      if (acao != 2 && !Util.listNullOrEmpty(objeto.getInformacoesAdicionais())) {
         BigDecimal valorSomaAjuste = (BigDecimal)objeto.getInformacoesAdicionais().stream().map(ApuracaoImpostoItemAdicional::getValorAjuste).reduce(BigDecimal.ZERO, BigDecimal::add);
         if (valorSomaAjuste.compareTo(objeto.getValorAjuste()) != 0) {
            // The message holds the item's adjustment description, then the declared adjustment
            // and the summed value, each formatted to two decimals.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), (new StringBuilder()).insert(0, XorStringDecoderB.decode("")).append(objeto.getDescricaoAjuste()).append(XorStringDecoderB.decode("")).append(Util.formataNumero(objeto.getValorAjuste(), 2)).append(XorStringDecoderB.decode("")).append(Util.formataNumero(valorSomaAjuste, 2)).append(XorStringDecoderB.decode("")).toString());
         }
      }

   }

   public List<ApuracaoImpostoItem> buscaLista(Long idApuracaoImposto) {
      return ((ApuracaoImpostoItemDAO)this.getDao()).buscaLista(idApuracaoImposto);
   }

   /**
    * Each item is inserted before its entries, because the entries need the id that incluir
    * returns.
    */
   public void incluirItens(Long idApuracaoImposto, List<ApuracaoImpostoItem> listaItem, Sessao sessao) throws UnicoMensagemUsuarioException {
      Iterator iteratorItens = listaItem.iterator();

      while(iteratorItens.hasNext()) {
         ApuracaoImpostoItem item = (ApuracaoImpostoItem)iteratorItens.next();
         item.setIdApuracaoImposto(idApuracaoImposto);
         Long idApuracaoImpostoItem = this.incluir(item, sessao);
         if (!Util.listNullOrEmpty(item.getInformacoesAdicionais())) {
            Iterator iteratorAdicionais = item.getInformacoesAdicionais().iterator();

            while(iteratorAdicionais.hasNext()) {
               ApuracaoImpostoItemAdicional itemAdicional = (ApuracaoImpostoItemAdicional)iteratorAdicionais.next();
               itemAdicional.setIdApuracaoImpostoItem(idApuracaoImpostoItem);
               ApuracaoImpostoItemAdicionalRN.getInstance().incluir(itemAdicional, sessao);
            }
         }
      }

   }

   /**
    * An item's additional entries are deleted before the item itself, so no entry is left pointing
    * at a deleted item.
    */
   public void excluirItensPorId(Long idApuracaoImposto, Sessao sessao) throws UnicoMensagemUsuarioException {
      List<ApuracaoImpostoItem> listaItem = this.buscaLista(idApuracaoImposto);
      Iterator iteratorItens = listaItem.iterator();

      while(iteratorItens.hasNext()) {
         ApuracaoImpostoItem item = (ApuracaoImpostoItem)iteratorItens.next();
         ApuracaoImpostoItemAdicionalRN.getInstance().excluirPorApuracaoImpostoItem(sessao, item.getId());
         this.excluir(item, sessao);
      }

   }

   /**
    * Single-tax form that passes its one tax on to the varargs overload.
    */
   public List<ApuracaoImpostoItem> buscaListaPorPeriodo(LocalDate mesAnoReferencia, TipoImposto imposto, Long idFilial) {
      return this.buscaListaPorPeriodo(mesAnoReferencia, idFilial, imposto);
   }

   /**
    * Returns an empty list when no assessment exists for the month and branch. Otherwise it loads
    * every item of that assessment and filters by tax in memory, keeping the stored order.
    */
   public List<ApuracaoImpostoItem> buscaListaPorPeriodo(LocalDate mesAnoReferencia, Long idFilial, TipoImposto... impostos) {
      List<TipoImposto> listaImposto = Arrays.asList(impostos);
      List<ApuracaoImpostoItem> itensList = new ArrayList();
      ApuracaoImpostoRN apuracaoImpostoRN = ApuracaoImpostoRN.getInstance();
      ApuracaoImposto apuracaoImposto;
      if ((apuracaoImposto = apuracaoImpostoRN.buscaApuracaoPorPeriodo(mesAnoReferencia, idFilial)) != null) {
         Iterator iteratorItens = this.buscaLista(apuracaoImposto.getId()).iterator();

         while(iteratorItens.hasNext()) {
            ApuracaoImpostoItem apuracaoItem = (ApuracaoImpostoItem)iteratorItens.next();
            if (listaImposto.contains(apuracaoItem.getImposto())) {
               itensList.add(apuracaoItem);
            }
         }
      }

      return itensList;
   }

   public List<ApuracaoImpostoItem> buscarListaSef() {
      return ((ApuracaoImpostoItemDAO)this.getDao()).buscarListaSef();
   }

   /*
    * Retorna o item de crédito presumido PE da apuração.
    */
   public ApuracaoImpostoItem buscarItemCreditoPresumidoPe(Long idApuracaoImposto) {
      // The lookup is done entirely by the DAO for the given assessment id.
      return this.getDao().buscarItemCreditoPresumidoPe(idApuracaoImposto);
   }
}
