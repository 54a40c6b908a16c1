package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo.atributoset;

public class CadastrarAtributoSetGrupoMagentoEcommerce {

	private int ordem;
	private String codigoAtributo;
	private int codigoAtributoSet;
	private int codigoAtributoGrupo;

	public int getOrdem() {
		return ordem;
	}

	public void setOrdem(int ordem) {
		this.ordem = ordem;
	}

	public String getCodigoAtributo() {
		return codigoAtributo;
	}

	public void setCodigoAtributo(String codigoAtributo) {
		this.codigoAtributo = codigoAtributo;
	}

	public int getCodigoAtributoSet() {
		return codigoAtributoSet;
	}

	public void setCodigoAtributoSet(int codigoAtributoSet) {
		this.codigoAtributoSet = codigoAtributoSet;
	}

	public int getCodigoAtributoGrupo() {
		return codigoAtributoGrupo;
	}

	public void setCodigoAtributoGrupo(int codigoAtributoGrupo) {
		this.codigoAtributoGrupo = codigoAtributoGrupo;
	}
}
