package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.perguntaresposta;

public class PerguntaAnuncioQuestionsMercadoLivre {

	private boolean idPergunta;
	private boolean status;
	private String idProduto;
	private String texto;
	private String dataCriacao;
	private PerguntaAnuncioAnswerMercadoLivre resposta;

	public boolean isIdPergunta() {
		return idPergunta;
	}

	public void setIdPergunta(boolean idPergunta) {
		this.idPergunta = idPergunta;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getIdProduto() {
		return idProduto;
	}

	public void setIdProduto(String idProduto) {
		this.idProduto = idProduto;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public String getDataCriacao() {
		return dataCriacao;
	}

	public void setDataCriacao(String dataCriacao) {
		this.dataCriacao = dataCriacao;
	}

	public PerguntaAnuncioAnswerMercadoLivre getResposta() {
		return resposta;
	}

	public void setResposta(PerguntaAnuncioAnswerMercadoLivre resposta) {
		this.resposta = resposta;
	}
}
