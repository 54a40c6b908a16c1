package br.telnerio.commons.domain.regranegocio.b2c;

import br.telnerio.commons.domain.dao.b2c.TagDAO;
import br.telnerio.commons.domain.pojo.b2c.Tag;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class TagRN extends AbstractRegraNegocio<Tag, TagDAO> {

	public TagRN() {
		super(new TagDAO());
	}

	public TagRN(TagDAO dao) {
		super(dao);
	}

	public static TagRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(TagRN.class);
	}

	public Tag buscarTag(String name) {
		return getDao().buscarTag(name);
	}

	public Tag buscarTag(String codigo, String name) {
		return getDao().buscarTag(codigo, name);
	}
}
