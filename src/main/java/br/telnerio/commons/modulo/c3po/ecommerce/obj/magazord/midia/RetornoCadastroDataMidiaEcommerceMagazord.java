/*
 * A media registration result whose nested Data carries idImagem. It is read through
 * getData().getIdImagem(), and that call needs data to be non-null first.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.midia;

public class RetornoCadastroDataMidiaEcommerceMagazord {

	private RetornoCadastroDataMidiaEcommerceMagazord.Data data;

	public RetornoCadastroDataMidiaEcommerceMagazord.Data getData() {
		return data;
	}

	public void setData(RetornoCadastroDataMidiaEcommerceMagazord.Data data) {
		this.data = data;
	}

	public static class Data {

		private Long idImagem;

		public Long getIdImagem() {
			return idImagem;
		}

		public void setIdImagem(Long idImagem) {
			this.idImagem = idImagem;
		}
	}
}
