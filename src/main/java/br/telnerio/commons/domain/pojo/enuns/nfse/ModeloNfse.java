/*
 * Lists the NFS-e models with three configuration switches each, telling setup code which settings
 * apply to a model: a return-XML path, a logo image and city-hall printing. getListaModelosValidos
 * returns the set a caller may offer.
 */
package br.telnerio.commons.domain.pojo.enuns.nfse;

import java.util.Arrays;
import java.util.List;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum ModeloNfse implements AbstractEnum<Integer> {

	/**
	 * Arguments after the id are configurarCaminhoXMLRetorno, configurarImagemLogo and
	 * configurarImpressaoPrefeitura. G2KA is the only model whose three switches are the reverse
	 * of the other two.
	 */
	NFSE_NACIONAL(0, false, true, false),
	UNICO(1, false, true, false),
	G2KA(2, true, false, true);

	private final Integer id;
	private final String descricao;
	private final boolean configurarCaminhoXMLRetorno;
	private final boolean configurarImagemLogo;
	private final boolean configurarImpressaoPrefeitura;

	private ModeloNfse(Integer id, boolean configurarCaminhoXMLRetorno, boolean configurarImagemLogo, boolean configurarImpressaoPrefeitura) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.configurarCaminhoXMLRetorno = configurarCaminhoXMLRetorno;
		this.configurarImagemLogo = configurarImagemLogo;
		this.configurarImpressaoPrefeitura = configurarImpressaoPrefeitura;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public boolean isConfigurarCaminhoXMLRetorno() {
		return configurarCaminhoXMLRetorno;
	}

	public boolean isConfigurarImagemLogo() {
		return configurarImagemLogo;
	}

	public boolean isConfigurarImpressaoPrefeitura() {
		return configurarImpressaoPrefeitura;
	}

	/**
	 * Returns a fixed-size list of the three constants in declaration order, so add and remove
	 * throw UnsupportedOperationException. A new constant is offered only if it is also listed
	 * here.
	 */
	public static List<ModeloNfse> getListaModelosValidos() {
		return Arrays.asList(NFSE_NACIONAL, UNICO, G2KA);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
