package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.contabil.CodigoReduzidoContaContabil;
import br.telnerio.commons.modulo.contabilidade.regranegocio.CodigoReduzidoContaContabilGrupoRN;
import br.telnerio.commons.modulo.contabilidade.regranegocio.CodigoReduzidoContaContabilRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class CodigoReduzidoContaContabilTransacao extends
		JanelaTransacao<CodigoReduzidoContaContabilView> {

	public static final long serialVersionUID = -4473197903828714926L;

	/***************************************************************************
	 * 
	 * CONSTRUTOR
	 * 
	 * @param iconeOpcao
	 * @param tituloJanela
	 * @throws UnicoMensagemUsuarioException
	 *  
	 */
	public CodigoReduzidoContaContabilTransacao(String iconeOpcao,
			String tituloJanela) throws UnicoMensagemUsuarioException {
		super(iconeOpcao, tituloJanela);

		// informo que é uma classe com possibilidade de IMPRESSÃO
		this.setTransacaoImprimivel(true);

		// crio um objeto CodigoReduzidoContaContabilView
		this.setFormPanel(new CodigoReduzidoContaContabilView());

		// pego a instância de CodigoReduzidoContaContabilRN e atribuo ao
		// objeto JanelaTransacao
		this.setRegraNegocio(CodigoReduzidoContaContabilRN.getInstance());

		// setIdBinding para null
		this.setIdBinding(null);
	}

	/***************************************************************************
	 * 
	 * Retorna o objeto do binding com os grupos da tabela.
	 *  
	 */
	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
		CodigoReduzidoContaContabil objeto = (CodigoReduzidoContaContabil) super.getObjeto();
		objeto.setGrupos(getFormPanel().getTable().getFonteDados());
		return objeto;
	}

	/***************************************************************************
	 * 
	 * Carrega o código reduzido da empresa atual, ignorando o id recebido.
	 *  
	 */
	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		// chamo a rn e pego o CodigoReduzidoContaContabil da empresa atual
		CodigoReduzidoContaContabil codigoReduzidoContaContabil = CodigoReduzidoContaContabilRN.getInstance().buscaPorEmpresaAtual(Contexto.getInstance().getFilial().getIdEmpresa());

		if (codigoReduzidoContaContabil == null) {
			codigoReduzidoContaContabil = new CodigoReduzidoContaContabil();
			setModo(0);
		} else {
			setModo(1);
		}
		super.setIdBinding(codigoReduzidoContaContabil.getId());
		
		getFormPanel().setGrupos(CodigoReduzidoContaContabilGrupoRN.getInstance().buscarListaPorCodigoReduzido(codigoReduzidoContaContabil.getId()));
	}
}
