package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.perguntaresposta;

public class PerguntaAnuncioQuestionsMercadoLivre {

	private String idPergunta;
	private String status;
	private String idProduto;
	private String texto;
	private String dataCriacao;
	private PerguntaAnuncioAnswerMercadoLivre resposta;

	public String getIdPergunta() {
		return idPergunta;
	}

	public void setIdPergunta(String idPergunta) {
		this.idPergunta = idPergunta;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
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
