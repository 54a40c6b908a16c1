package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeDescontoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

/**
 * Classe que representa a tela de transação dos descontos de uma entidade.
 *
 */
public class EntidadeDescontoTransacao extends JanelaTransacao<EntidadeDescontoView> {

	/**
	 * Código serial.
	 */
	public static final long serialVersionUID = -7165399907840701588L;

	/**
	 * Id da entidade.
	 */
	private Long idCliente;

	/**
	 * Contrutor.
	 *
	 * @param nomeJanela Nome da janela a ser exibido.
	 * @param id Identificador da janela.
	 * @param idCliente Id da entidade.
	 * @throws UnicoMensagemUsuarioException Caso a regra de negócio informe erro.
	 */
	public EntidadeDescontoTransacao(String nomeJanela, String id, Long idCliente) throws UnicoMensagemUsuarioException {
		super(nomeJanela, id);

		this.idCliente = idCliente;

		setFormPanel(new EntidadeDescontoView());
		setRegraNegocio(EntidadeDescontoRN.getInstance());
		setIdBinding(null);
	}

	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
		// Salva os descontos atualizados
		EntidadeDescontoRN.getInstance().gravarDescontosPorEntidade(Contexto.getInstance().getSessao(), idCliente, getFormPanel().getDescontos());
	}

	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		// Atualiza a tabela de descontos por entidade
		getFormPanel().getTableDescontos().setFonteDados(EntidadeDescontoRN.getInstance().buscarListaPorIdCliente(idCliente));
		getFormPanel().getTableDescontos().fireTableDataChanged();
	}
}
