/*
 * Saves revenda evaluations with their marked criteria and works out which client classification
 * an evaluation qualifies for. gravar stores the evaluation and then rewrites its criterion links.
 * calcularClassificacaoDisponivel compares the evaluation's recurring value and marked criteria
 * with the classifications and their criteria, read through ClassificacaoClienteRN and
 * CriterioAvaliacaoRN.
 */
package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AvaliacaoRevenda;
import br.telnerio.commons.domain.pojo.ClassificacaoCliente;
import br.telnerio.commons.domain.pojo.CriterioAvaliacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.telnerio.dao.AvaliacaoRevendaDAO;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class AvaliacaoRevendaRN extends AbstractRegraNegocio<AvaliacaoRevenda, AvaliacaoRevendaDAO>
{
   public AvaliacaoRevendaRN()
   {
      super(new AvaliacaoRevendaDAO());
   }

   public AvaliacaoRevenda buscarPorIdRevenda(Long idRevenda)
   {
      return getDao().buscarPorIdRevenda(idRevenda);
   }

   @Override
   public Long gravar(int operacao, AvaliacaoRevenda modelBean, Sessao usuarioSistema) throws UnicoMensagemUsuarioException
   {
      // After the save, all links for the revenda are deleted and rebuilt from the bean's id list,
      // whatever the operation; a null or empty list leaves the revenda with no criteria.
      Long id = super.gravar(operacao, modelBean, usuarioSistema);
      AvaliacaoCriterioRN.getInstance().excluirPorIdRevenda(usuarioSistema, modelBean.getIdRevenda());
      AvaliacaoCriterioRN.getInstance().incluirListaIdsPorIdRevenda(usuarioSistema, modelBean.getIdRevenda(), modelBean.getIdsCriteriosAvaliacao());
      return id;
   }

   public Long calcularClassificacaoDisponivel(AvaliacaoRevenda avaliacaoRevenda)
   {
      List<ClassificacaoCliente> classificacoes = ClassificacaoClienteRN.getInstance().buscarLista();
      // Returns null at once only when there are no classifications and some criteria are marked.
      if (Util.listNullOrEmpty(classificacoes) && !Util.listNullOrEmpty(avaliacaoRevenda.getIdsCriteriosAvaliacao()))
      {
         return null;
      } else
      {
         // Both walks below depend on this ascending ordem sort, and each stops at the first
         // classification that fails.
         classificacoes.sort(Comparator.comparing(ClassificacaoCliente::getOrdem));
         ClassificacaoCliente classificacao = null;
         ClassificacaoCliente classificacaoMaior = null;
         for (ClassificacaoCliente classificacaoCliente : classificacoes)
         {
            // Keeps the last classification whose minimum recurring value is at or below the
            // evaluation's value; with minimums 0, 1000 and 5000 and a value of 2000, it ends on
            // the second.
            if (classificacaoCliente.getValorMinimoRecorrencia().compareTo(avaliacaoRevenda.getValorRecorrencia()) <= 0)
            {
               classificacao = classificacaoCliente;
            } else
            {
               break;
            }
         }
         List<CriterioAvaliacao> criterios = CriterioAvaliacaoRN.getInstance().buscarLista();
         Map<Long, List<CriterioAvaliacao>> criteriosMap = criterios.stream().collect
            (Collectors.groupingBy(CriterioAvaliacao::getIdClassificacaoCliente));
         for (ClassificacaoCliente classificacaoCliente : classificacoes)
         {
            List<CriterioAvaliacao> criteriosClassificacao = criteriosMap.get(classificacaoCliente.getId());
            // A classification with no criteria ends the walk, and so does one with any criterion
            // left unmarked, so only an unbroken run from the lowest ordem counts.
            if (Util.listNullOrEmpty(criteriosClassificacao))
            {
               break;
            } else
            {
               // Needs a non-null id list on the evaluation here.
               boolean todosCriteriosMarcados = criteriosClassificacao.stream().allMatch(it -> avaliacaoRevenda.getIdsCriteriosAvaliacao().contains(it.getId()));
               if (todosCriteriosMarcados)
               {
                  classificacaoMaior = classificacaoCliente;
               } else
               {
                  break;
               }
            }
         }
         // Both walks must have found a classification, and the one with the lower ordem is
         // returned: if the value reaches ordem 2 and the criteria reach ordem 3, the ordem 2 id
         // comes back.
         if (classificacaoMaior != null && classificacao != null)
         {
            return classificacaoMaior.getOrdem().intValue() > classificacao.getOrdem().intValue()?classificacao.getId():classificacaoMaior.getId();
         }

         return null;
      }
   }

   public  static AvaliacaoRevendaRN getInstance()
   {
      return PoolRegraNegocio.getInstance().getRegraNegocio(AvaliacaoRevendaRN.class);
   }
}
