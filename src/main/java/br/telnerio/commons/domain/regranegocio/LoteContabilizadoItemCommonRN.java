/*
 * Business rules for accounting batch line items. Lookups and deletion by batch or account go
 * straight to the DAO, validation checks an item against its batch, the batch's fiscal year and
 * its account, and batch saving inserts every item before linking counterparts. Shared instances
 * come from the rule pool through getInstance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.LoteContabilizadoItemCommonDAO;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;
import br.telnerio.commons.domain.pojo.contabil.LoteContabilizado;
import br.telnerio.commons.domain.pojo.contabil.LoteContabilizadoItem;

import java.util.List;

import unnamed.XorStringDecoderB;

public class LoteContabilizadoItemCommonRN extends AbstractRegraNegocio<LoteContabilizadoItem, LoteContabilizadoItemCommonDAO> {

   public LoteContabilizadoItemCommonRN() {
      this(new LoteContabilizadoItemCommonDAO());
   }

   public LoteContabilizadoItemCommonRN(LoteContabilizadoItemCommonDAO dao) {
      super(dao);
   }

   public List<LoteContabilizadoItem> buscaPorIdLote(Long idLoteContabilizado) {
      return getDao().buscaPorIdLote(idLoteContabilizado);
   }

   public void excluirPorIdLote(Sessao sessao, Long idLoteContabilizado) {
      getDao().excluirPorIdLote(sessao, idLoteContabilizado);
   }

   public List<LoteContabilizadoItem> buscaPorIdConta(Long idConta) {
      return getDao().buscaPorIdConta(idConta);
   }

   @Override
   public void validarObjeto(int operacao, LoteContabilizadoItem objeto, Sessao sessao) throws UnicoMensagemUsuarioException {

      // The item must already carry its batch id and account id. The checks run in order and the
      // first failure throws, so a missing batch is reported before any fiscal-year or account
      // problem.
      LoteContabilizado loteContabilizado = LoteContabilizadoCommonRN.getInstance().buscarPorId(objeto.getIdLoteContabilizado());

      if (loteContabilizado == null) {
         throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
      }

      ExercicioContabil exercicio = ExercicioContabilCommonRN.getInstance().buscarPorId(loteContabilizado.getIdExercicio());

      // the fiscal year must exist and still be open
      if ((exercicio == null) || exercicio.isEncerrado() || (exercicio.getDataEncerramento() != null)) {
         throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
      }

      ContaContabil contaContabil = ContaContabilCommonRN.getInstance().buscarPorId(objeto.getIdContaContabil());

      if (contaContabil == null) {
         throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
      }

      // Company ids are compared with equals, so two equal Long values from different objects
      // still match; the account's company id is the receiver and must be non-null.
      if (!contaContabil.getIdEmpresa().equals(exercicio.getIdEmpresa())) {
         throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
      }

   }

   /**
    * Each item is tagged with idLote and gets the id returned by incluir, then is saved again
    * through alterar with its counterpart id.
    */
   public void gravaLancamentos(Sessao sessao, List<LoteContabilizadoItem> lancamentos, Long idLote) throws UnicoMensagemUsuarioException {

      for (LoteContabilizadoItem loteContabilizadoItem : lancamentos) {
         loteContabilizadoItem.setIdLoteContabilizado(idLote);
         loteContabilizadoItem.setId(incluir(loteContabilizadoItem, sessao));
      }

      // second pass: counterpart ids are only known once every item has been inserted
      for (LoteContabilizadoItem loteContabilizadoItem : lancamentos) {

         // Example: items A and B with B as A's counterpart; after the first pass B has its id, so
         // A stores B's id here. An item without a counterpart gets null.
         loteContabilizadoItem.setIdContrapartida(loteContabilizadoItem.getContrapartida() != null ? loteContabilizadoItem.getContrapartida().getId() : null);
         alterar(loteContabilizadoItem, sessao);

      }

   }

   /**
    * Returns the pooled instance rather than a new one, so callers share its DAO.
    */
   public static LoteContabilizadoItemCommonRN getInstance() {
      return PoolRegraNegocio.getInstance().getRegraNegocio(LoteContabilizadoItemCommonRN.class);
   }

}
