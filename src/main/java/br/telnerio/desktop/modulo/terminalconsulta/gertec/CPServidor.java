package br.telnerio.desktop.modulo.terminalconsulta.gertec;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoConsultaRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import unnamed.XorStringDecoderA;

/**
 * Abstração de um servidor do Coletor de Preço.
 * Cada tipo de família de terminal coletor de preço deverá ser implementado um servidor
 * derivando esta classe.
 *
 */
public abstract class CPServidor implements Runnable { // NOSONAR

	private boolean executando;
	private boolean finalizado;
	protected CPLogListener log;

	/**
	 * Construtor nuclear.
	 *
	 * @param listener Listener de mensagens.
	 */
	protected CPServidor(CPLogListener listener) {
		log = listener;
	}

	/**
	 * Indica que o servidor está executando.
	 *
	 * @return true Se o servidor estiver executando, false caso contrário.
	 */
	public boolean isExecutando() {
		return executando;
	}

	/**
	 * Define quando o servidor deve ser executado.
	 *
	 * @param executando boolean Indica se o servidor deverá ou não alimentar a thread principal. Este parâmetro é
	 *                   comumente utilizado para encerrar o funcionamento do servidor.
	 */
	public void setExecutando(boolean executando) {
		this.executando = executando;
	}

	/**
	 * Indica que o servidor foi finalizado.
	 *
	 * @return true Se o servidor foi finalizado, false caso contrário.
	 */
	public boolean isFinalizado() {
		return finalizado;
	}

	/**
	 * Indica quando o servidor tiver sido fechado.
	 *
	 * @param finalizado boolean Indica que o servidor já foi finalizado. Normalmente este método deve ser invocado
	 *                   pela própria thread do servidor quando todo processo interno de finalização tiver sido
	 *                   concluído.
	 */
	public void setFinalizado(boolean finalizado) {
		this.finalizado = finalizado;
	}

	/**
	 * Consulta um produto e registra a consulta quando ele estiver ativo.
	 *
	 * @param codigo String Código de barras consultado.
	 * @return Produto O Produto consultado.
	 */
	protected Produto getProduto(String codigo) throws UnicoMensagemUsuarioException {
		log.info(XorStringDecoderA.decryptWithFixedKey("") + codigo);

		Sessao sessao = Contexto.getInstance().getSessao();
		try {
			Produto produto = ProdutoRN.getInstance().buscarProduto(codigo, sessao);
			if (produto != null && !produto.isInativo()) {
				ProdutoConsultaRN.getInstance().incluirConsulta(sessao, produto.getId());
				ConnectionSql.commit();
			}
			return produto;
		} finally {
			ConnectionSql.closeConnection();
		}
	}

}
