package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo.atributoset;

public class AtributoSetMagentoEcommerce {

	private String codigoAtributoSet;
	private String codigoAtributoGrupo;
	private String nomeAtributoGrupo;

	public String getCodigoAtributoSet() {
		return codigoAtributoSet;
	}

	public void setCodigoAtributoSet(String codigoAtributoSet) {
		this.codigoAtributoSet = codigoAtributoSet;
	}

	public String getCodigoAtributoGrupo() {
		return codigoAtributoGrupo;
	}

	public void setCodigoAtributoGrupo(String codigoAtributoGrupo) {
		this.codigoAtributoGrupo = codigoAtributoGrupo;
	}

	public String getNomeAtributoGrupo() {
		return nomeAtributoGrupo;
	}

	public void setNomeAtributoGrupo(String nomeAtributoGrupo) {
		this.nomeAtributoGrupo = nomeAtributoGrupo;
	}
}
