/*
 * Edits general ledger entries through a LancamentosGeraisView form and the LancamentosGeraisRN
 * rule. When getModo() is 0, getObjeto stamps the entry with the current branch id. verificaGravar
 * checks the operation type and CST rules first, and passes control to the inherited save checks
 * only when they hold.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.sped.LancamentosGerais;
import br.telnerio.commons.sped.contribuicoes.TipoOperacaoGeradoraContribuicao;
import br.telnerio.commons.sped.regranegocio.LancamentosGeraisRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import unnamed.XorStringDecoderA;

public class LancamentosGeraisTransacao
  extends JanelaTransacao<LancamentosGeraisView>
{
  public LancamentosGeraisTransacao(String idAlternativo, String descricao)
  {
    super(idAlternativo, descricao);
    
    setFormPanel(new LancamentosGeraisView());
    setRegraNegocio(LancamentosGeraisRN.getInstance());
  }
  
  @Override
  protected LancamentosGerais getObjeto()
    throws UnicoMensagemUsuarioException
  {
    LancamentosGerais con = (LancamentosGerais)super.getObjeto();
    // The branch id is taken from the context only in mode 0, and other modes keep the branch the
    // entry already has.
    if (getModo() == 0) {
      con.setIdFilial(Contexto.getInstance().getFilial().getId());
    }
    return con;
  }
  
  @Override
  protected void verificaGravar()
    throws UnicoMensagemUsuarioException
  {
	  // Aquisição exige cliente/fornecedor, código e origem do crédito
	  if(((LancamentosGeraisView)getFormPanel()).getComboTipoOperacao().getValor() != null 
			  && ((TipoOperacaoGeradoraContribuicao)((LancamentosGeraisView)getFormPanel()).getComboTipoOperacao().getValor()).equals(TipoOperacaoGeradoraContribuicao.AQUISICAO))
	  {
		  // Each missing field shows an error and returns at once, so only the first gap is
		  // reported and super.verificaGravar is not reached.
		  if(getFormPanel().getEditCliente().getValor() == null)
		  {
			  MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			  return;
		  }
		  if(getFormPanel().getEditCodigoCredito().getValor() == null)
		  {
			  MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			  return;
		  }
		  if (((LancamentosGeraisView)getFormPanel()).getComboOrigemCredito().getValor() == null)
		  {
			  MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			  return;
		  }
	  }
	  // The CST passes when it is empty or its id is in getCsts() of the chosen operation type,
	  // and only then does the inherited check run.
	  if ((((LancamentosGeraisView)getFormPanel()).getComboCstPisCofins().getValor() == null) 
			  || (((TipoOperacaoGeradoraContribuicao)((LancamentosGeraisView)getFormPanel()).getComboTipoOperacao().
				  getValor()).getCsts().contains(((CstPisCofins)((LancamentosGeraisView)getFormPanel()).getComboCstPisCofins().getValor()).getId()))) {
			  super.verificaGravar();
			  return;
	  }
	  // Reached when the CST id is not among the chosen operation type's CSTs, so the message is
	  // shown and the inherited check is skipped.
	  MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
  }
}
