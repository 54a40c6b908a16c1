package br.telnerio.commons.domain.regranegocio.pvdav;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;

import unnamed.XorStringDecoderB;

public class ImplantarHashRN extends AbstractRegraNegocioSimplificada {

	private USelect getUSelectSaldoEstoquePaf(final Long idMinimo) {
		final USelect uselect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		uselect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(""));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(""));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, idMinimo));
		uselect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.setLimit(1000);
		return uselect;
	}

	private USelect getUSelectOrdemServico(final Long idMinimo) {
		final USelect uselect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		uselect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(""));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(""));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, idMinimo));
		uselect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.setLimit(1000);
		return uselect;
	}

	private USelect getUSelectOrdemServicoItem(final Long idMinimo) {
		final USelect uselect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		uselect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(""));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		uselect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, idMinimo));
		uselect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.setLimit(1000);
		return uselect;
	}

	private USelect getUSelectDav(final Long idMinimo) {
		final USelect uselect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		uselect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(""));
		uselect.add(new ColunaSQL(""));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(""));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		uselect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, idMinimo));
		uselect.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		uselect.setLimit(1000);
		return uselect;
	}

}
