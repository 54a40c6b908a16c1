/*
 * Keeps the link rows between a revenda and the evaluation criteria marked for it.
 * AvaliacaoRevendaRN replaces a revenda's whole set by calling excluirPorIdRevenda and then
 * incluirListaIdsPorIdRevenda, and buscarPorIdRevenda reads the set back.
 */
package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AvaliacaoCriterio;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.telnerio.dao.AvaliacaoCriterioDAO;

import java.util.List;

public class AvaliacaoCriterioRN extends AbstractRegraNegocio<AvaliacaoCriterio, AvaliacaoCriterioDAO>
{
   public AvaliacaoCriterioRN()
   {
      super(new AvaliacaoCriterioDAO());
   }

   public List<AvaliacaoCriterio> buscarPorIdRevenda(Long idRevenda)
   {
      return getDao().buscarPorIdRevenda(idRevenda);
   }
   public void excluirPorIdRevenda(Sessao usuarioSistema, Long idRevenda)
   {
      getDao().excluirPorIdRevenda(usuarioSistema, idRevenda);
   }
   public void incluirListaIdsPorIdRevenda(Sessao usuarioSistema, Long idRevenda, List<Long> idsCriteriosAvaliacao) throws UnicoMensagemUsuarioException
   {
      // A null or empty list adds nothing. Each id in the list becomes its own row, so a repeated
      // id is inserted twice by this loop.
      if (!Util.listNullOrEmpty(idsCriteriosAvaliacao))
      {
         for (Long idCriterioAvaliacao : idsCriteriosAvaliacao)
         {
            AvaliacaoCriterio criterio = new AvaliacaoCriterio();
            criterio.setIdCriterioAvaliacao(idCriterioAvaliacao);
            criterio.setIdRevenda(idRevenda);
            incluir(criterio, usuarioSistema);
         }
      }
   }

   public  static AvaliacaoCriterioRN getInstance()
   {
      return PoolRegraNegocio.getInstance().getRegraNegocio(AvaliacaoCriterioRN.class);
   }
}
