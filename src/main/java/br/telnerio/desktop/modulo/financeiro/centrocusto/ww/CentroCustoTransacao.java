/*
 * Wraps a CentroCustoView in a transaction window and saves a cost center through CentroCustoRN,
 * with the window mode deciding the flow. In mode 2 the user must confirm before the inherited
 * save checks run. After the inherited save, a reduced-code group chosen in the view has its
 * counter moved past the reduced code just used and is saved in the same session.
 */
package br.telnerio.desktop.modulo.financeiro.centrocusto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.financeiro.CentroCusto;
import br.telnerio.commons.domain.pojo.financeiro.CodigoReduzidoCentroCustoGrupo;
import br.telnerio.commons.domain.pojo.financeiro.ConfiguracaoCentroCusto;
import br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio.CentroCustoRN;
import br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio.CodigoReduzidoCentroCustoGrupoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import static unnamed.XorStringDecoderA.$;

public class CentroCustoTransacao extends JanelaTransacao<CentroCustoView>
{
	public CentroCustoTransacao(int modo, CentroCusto centroCustoPai, CentroCusto centroCusto, ConfiguracaoCentroCusto configuracao)
	{
		// The title is a fixed prefix, followed by the description only when an existing cost
		// center is given.
		super(null,$("")+ (centroCusto!=null?$("")+centroCusto.getDescricao():""));
		
		setModo(modo);
		setFormPanel(new CentroCustoView(modo, centroCustoPai, centroCusto, configuracao));		
		setRegraNegocio(CentroCustoRN.getInstance());
	}
	
	@Override
	protected void verificaGravar() throws UnicoMensagemUsuarioException
	{
		// modo 2: pede confirmação antes de gravar (0 = sim)
		if(getModo()==2 && MensagemSistema.showMensagemPerguntaYESNO($("")
				, $("")+ Util.newLine() + $("")) != 0)
			return;
			
		
		super.verificaGravar();
	}
	
	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException
	{
		// The cost center is written first, so the group counter only advances once that write has
		// not thrown.
		super.grava(sessao);
		
		CodigoReduzidoCentroCustoGrupo grupo = getFormPanel().getGrupoCodigoReduzido();
		
		if(grupo != null)
		{
			// The counter becomes the saved reduced code plus one, e.g. code 17 leaves counter 18,
			// which the group field later offers as the next suggestion.
			grupo.setContadorAtual(getFormPanel().getEditCodigoReduzido().getValor().intValue()+1);
			
			CodigoReduzidoCentroCustoGrupoRN.getInstance().alterar(grupo, sessao);
		}
	}
}
