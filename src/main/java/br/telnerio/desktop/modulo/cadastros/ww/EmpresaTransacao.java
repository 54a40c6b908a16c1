/*
 * Window transaction for company records: it binds EmpresaView as the form panel and EmpresaRN as
 * the business rules, and marks the transaction printable. Each time a record is bound, the
 * order-number field and its increment button are enabled only when the accounting module is
 * active and the company's SPED accounting type is CENTRALIZADA. In every other case both are
 * disabled.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.domain.pojo.enuns.TipoContabilizacaoSped;
import br.telnerio.commons.modulo.cadastros.regranegocio.EmpresaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

/** 
 * transacao para Empresas 
 */
@SuppressWarnings({"unchecked"})
public class EmpresaTransacao extends
		JanelaTransacao<EmpresaView> {
	
	public static final long serialVersionUID = 4161833004288126884L;
	
	public EmpresaTransacao(final String nomeTransacao, final String labelAjuda) {
		super(nomeTransacao,labelAjuda);
		setTransacaoImprimivel(true);
		this.setFormPanel(new EmpresaView());
		this.setRegraNegocio(EmpresaRN.getInstance());
		
	}
	
	@Override
	public void setIdBinding(final Object id) throws UnicoMensagemUsuarioException {
		
		super.setIdBinding(id);
		
		// The null check comes before the cast so that an empty combo falls through to disabling.
		// This check runs after super.setIdBinding, so it reads the combo as it stands after
		// binding.
		if(ModuloManager.getInstance().isAtivo(Modulo.CONTABILIDADE) && 
				getFormPanel().getComboTipoContabilizacao().getSelectedItem() != null && 
				((TipoContabilizacaoSped)getFormPanel().getComboTipoContabilizacao().getSelectedItem()).
					equals(TipoContabilizacaoSped.CENTRALIZADA)){
			
			getFormPanel().getEditNumeroOrdem().setEnabled(true);
			getFormPanel().getBotaoIncrementaNumeroOrdem().setEnabled(true);
		}
		else{
			getFormPanel().getEditNumeroOrdem().setEnabled(false);
			getFormPanel().getBotaoIncrementaNumeroOrdem().setEnabled(false);
		}
		
	}
}
