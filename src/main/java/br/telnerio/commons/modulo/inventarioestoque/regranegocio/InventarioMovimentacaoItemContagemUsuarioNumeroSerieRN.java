/*
 * Applies business rules to the serial numbers recorded against a user's count of an inventory
 * item. Saves and deletes go through the inherited gravar and excluir with the caller's session,
 * while lookups go straight to the typed DAO. Callers obtain instances from the shared rule pool
 * through getInstance.
 */
package br.telnerio.commons.modulo.inventarioestoque.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuarioNumeroSerie;
import br.telnerio.commons.domain.regranegocio.InventarioMovimentacaoItemContagemUsuarioNumeroSerieCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.inventarioestoque.dao.InventarioMovimentacaoItemContagemUsuarioNumeroSerieDAO;

import java.util.List;

public class InventarioMovimentacaoItemContagemUsuarioNumeroSerieRN extends InventarioMovimentacaoItemContagemUsuarioNumeroSerieCommonRN
{
   public InventarioMovimentacaoItemContagemUsuarioNumeroSerieRN()
   {
      // The base class keeps this DAO, and getDao later casts it back to this type.
      super(new InventarioMovimentacaoItemContagemUsuarioNumeroSerieDAO());
   }

   public void atualizarSerie(Sessao sessao, Long idItemContagemUsuario, List<InventarioMovimentacaoItemContagemUsuarioNumeroSerie> series) throws UnicoMensagemUsuarioException
   {
      // A null or empty list returns before anything is saved, so nothing is written.
      if(Util.collectionNullOrEmpty(series))
      {
         return;
      }
      
      for (InventarioMovimentacaoItemContagemUsuarioNumeroSerie serie : series)
      {
         // The given parent id replaces any id the serial already carried, so the whole list is
         // saved under that one user count.
         serie.setIdItemContagemUsuario(idItemContagemUsuario);
         
         this.gravar(0, serie, sessao);
      }
   }

   public void excluirSeries(final Sessao sessao, final Long idItemContagemUsuario) throws UnicoMensagemUsuarioException
   {
      // Every serial stored for the user count is loaded and then deleted one at a time through
      // the inherited excluir with the session.
      List<InventarioMovimentacaoItemContagemUsuarioNumeroSerie> seriesExistentes = this.getDao().getPorIdContagemUsuario(idItemContagemUsuario);

      for (InventarioMovimentacaoItemContagemUsuarioNumeroSerie serie : seriesExistentes)
      {
         this.excluir(serie, sessao);
      }
   }
   
   public List<InventarioMovimentacaoItemContagemUsuarioNumeroSerie> getPorIdContagemIdProduto(Long idContagem, Long idProduto)
   {
      return this.getDao().getPorIdContagemIdProduto(idContagem, idProduto);
   }

   public static InventarioMovimentacaoItemContagemUsuarioNumeroSerieRN getInstance()
   {
      // The pool supplies the instance for this class rather than the constructor.
      return PoolRegraNegocio.getInstance().getRegraNegocio(InventarioMovimentacaoItemContagemUsuarioNumeroSerieRN.class);
   }
   
   @Override
   public InventarioMovimentacaoItemContagemUsuarioNumeroSerieDAO getDao()
   {
      // The cast holds because the constructor passes this DAO type to the base class.
      return (InventarioMovimentacaoItemContagemUsuarioNumeroSerieDAO)super.getDao();
   }


   /** Numeros de serie lancados no item contado pelo usuario. */
   public List<InventarioMovimentacaoItemContagemUsuarioNumeroSerie> getPorIdContagemUsuario(Long idItemContagemUsuario) {
      return this.getDao().getPorIdContagemUsuario(idItemContagemUsuario);
   }
}
