/*
 * Edits a scheduled price change through ProgramacaoAlteracaoPrecoView and
 * ProgramacaoAlteracaoPrecoRN, with a conferencia flag fixed at construction that locks the form
 * and marks the record as checked on save. Binding an id loads the items and fetches ids of
 * related schedules and their items, which getObjeto later copies onto the pojo being saved.
 * verificaGravar rejects an empty item table and, in conferencia, validates the items before the
 * base checks.
 */
package br.telnerio.desktop.modulo.preco.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPreco;
import br.telnerio.commons.domain.pojo.enuns.StatusProgramacaoAlteracaoPreco;
import br.telnerio.commons.domain.regranegocio.ProgramacaoAlteracaoPrecoCommonRN;
import br.telnerio.commons.modulo.preco.regranegocio.ProgramacaoAlteracaoPrecoItemRN;
import br.telnerio.commons.modulo.preco.regranegocio.ProgramacaoAlteracaoPrecoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.util.List;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class ProgramacaoAlteracaoPrecoTransacao extends JanelaTransacao<ProgramacaoAlteracaoPrecoView>
{
   public static final long serialVersionUID = -3559731008221409841L;

   private final boolean isConferencia;

   private List<Long> idsProgramacoesRelacionadas;
   
   public List<Long> idsItensProgramacaoRelacionada;

   public ProgramacaoAlteracaoPrecoTransacao(String idModulo, String idRotina, boolean isConferencia)
   {
      super(idModulo, idRotina);
      this.isConferencia = isConferencia;
      this.setFormPanel(new ProgramacaoAlteracaoPrecoView());
      this.setRegraNegocio(ProgramacaoAlteracaoPrecoRN.getInstance());
   }

   @Override
   public void setIdBinding(Object id) throws UnicoMensagemUsuarioException
   {
      super.setIdBinding(id);

      // For any mode other than 0 the bound id is treated as an existing Long key to load items
      // and related ids from.
      if (this.getModo() != 0)
      {
         this.getFormPanel().carregaItensProgramacaoAlteracaoPreco((Long) id);
         // Deferred with invokeLater so focus is taken after the current event work finishes and
         // the loaded form is in place.
         SwingUtilities.invokeLater(() -> {
            this.getFormPanel().getEditDataProgramada().grabFocus();
         });

         this.idsProgramacoesRelacionadas = ProgramacaoAlteracaoPrecoCommonRN.getInstance().buscarIdsProgramacaoRelacionadas(Contexto.getInstance().getSessao(), (Long) id);
         this.idsItensProgramacaoRelacionada = ProgramacaoAlteracaoPrecoCommonRN.getInstance().buscarIdsItesProgramacao((Long) id);
      }

      // Runs after binding, so fields are disabled with their loaded values already shown.
      if (this.isConferencia)
         this.desabilitaCampos();
   }

   @Override
   protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException
   {
      ProgramacaoAlteracaoPreco progPreco = (ProgramacaoAlteracaoPreco) super.getObjeto();
      // Every record saved from this window is flagged as a manual entry, and its items are taken
      // straight from the table's data source.
      progPreco.setLancamentoManual(true);
      progPreco.setItens(this.getFormPanel().getTable().getFonteDados());
      progPreco.setIdsProgramacoesRelacionadas(this.idsProgramacoesRelacionadas);
      progPreco.setIdsItensProgramacaoRelacionada(this.idsItensProgramacaoRelacionada);

      final boolean isModoAlterar = (this.getModo() == 1);

      // Only an alteration in conferencia stamps the current user, today's date and the CONFERIDA
      // status; conferencia in any other mode saves without them.
      if (isModoAlterar && this.isConferencia)
      {
         progPreco.setIdUsuarioConferencia(Contexto.getInstance().getUsuario().getId());
         progPreco.setDataConferencia(DataHoraFactory.getData());
         progPreco.setStatus(StatusProgramacaoAlteracaoPreco.CONFERIDA);
      }

      return progPreco;
   }

   @Override
   protected void verificaGravar() throws UnicoMensagemUsuarioException
   {
      List<?> itens = null;
      if (this.getFormPanel() != null)
         itens = this.getFormPanel().getTable().getFonteDados();

      // A null list, including when there is no form panel, counts as empty and blocks saving with
      // a user message.
      if (Util.listNullOrEmpty(itens))
         throw new UnicoMensagemUsuarioException(
               XorStringDecoderA.decode(""),
               XorStringDecoderA.decode(""));

      if (this.isConferencia) {
         // getObjeto rebuilds the whole pojo here only to supply its id for item validation, which
         // runs before the base checks.
         ProgramacaoAlteracaoPrecoItemRN.getInstance().validaItensConferencia(this.getObjeto().getId());
      }

      super.verificaGravar();
   }

   private void desabilitaCampos()
   {
      // Disables every field first; the deferred block then re-enables close, save and, with the
      // price-schedule feature, the item table, so the check can still be saved.
      this.configuraCampos(this, false, false);
      SwingUtilities.invokeLater(() -> {
         this.getBtnFechar().setEnabled(true);
         this.getBtnGravar().setEnabled(true);

         if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO))
            this.getFormPanel().getTable().setEnabled(true);

      });
   }
}
