/*
 * Validates and saves the items of a license adjustment, and turns each saved item into a license
 * movement. AjusteLicencaRN calls gravarLista after the adjustment itself is stored, passing the
 * parent so each item can take its id, client, date, type and history. validarObjeto checks items
 * on the inherited save path and blocks any item with no product, or whose product uses its
 * licenses for billing.
 */
package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AjusteLicenca;
import br.telnerio.commons.domain.pojo.AjusteLicencaItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoUsoLicenca;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.telnerio.dao.AjusteLicencaItemDAO;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.util.List;

import unnamed.XorStringDecoderB;

public class AjusteLicencaItemRN extends AbstractRegraNegocio<AjusteLicencaItem, AjusteLicencaItemDAO>
{
   public AjusteLicencaItemRN()
   {
      super(new AjusteLicencaItemDAO());
   }
   public  static AjusteLicencaItemRN getInstance()
   {
      return PoolRegraNegocio.getInstance().getRegraNegocio(AjusteLicencaItemRN.class);
   }

   public List<AjusteLicencaItem> buscarPorIdAjuste(Long idAjuste)
   {
      return getDao().buscarPorIdAjuste(idAjuste);
   }

   /**
    * Needs ajuste to be stored already, since its id becomes each item's parent id. Items are
    * handled one at a time, save then move; an exception from either stops the loop and leaves the
    * remaining items untouched.
    */
   public void gravarLista(Sessao usuarioSistema, List<AjusteLicencaItem> itens, AjusteLicenca ajuste) throws UnicoMensagemUsuarioException
   {
      for(AjusteLicencaItem item : itens)
      {
         item.setIdAjusteLicenca(ajuste.getId());
         // operacao 0 = inclusao
         gravar(0, item, usuarioSistema);
         // The movement takes its client, date, type and history from the parent adjustment, and
         // only the product and quantity from the item; the other arguments are passed as null.
         MovimentoLicencaRN.getInstance().movimentarLicenca(usuarioSistema, ajuste.getIdCliente(), item.getIdProduto(), ajuste.getDataHora(), ajuste.getTipo(),
            item.getQuantidade(), null, ajuste.getHistorico(), null, null, null, null);
      }
   }

   @Override
   public void validarObjeto(int operacao, AjusteLicencaItem obj, Sessao usuarioSistema) throws UnicoMensagemUsuarioException
   {
      super.validarObjeto(operacao, obj, usuarioSistema);
      // operacao 2 = exclusao
      if (operacao != 2)
      {
         if (Util.longNullOuZero(obj.getIdProduto()))
         {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
         } else
         {
            Produto produto = ProdutoRN.getInstance().buscarPorId(obj.getIdProduto());
            // An id that finds no product passes validation; only a found product with billing
            // license use is refused, and its name goes into the message.
            if (produto != null)
            {
               if (TipoUsoLicenca.FATURAMENTO == produto.getTipoUsoLicenca())
               {
                  throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto.getNome() + XorStringDecoderB.decode(""));
               }
            }
         }
      }
   }
}
