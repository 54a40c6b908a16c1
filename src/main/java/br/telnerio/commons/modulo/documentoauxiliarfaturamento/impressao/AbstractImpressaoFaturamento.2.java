package br.telnerio.commons.modulo.documentoauxiliarfaturamento.impressao;
import br.telnerio.commons.core.impressao.ImpressaoDocumentoConfigurado;
import br.telnerio.commons.core.impressao.TipoVariavel;
import br.telnerio.commons.core.impressao.Tratamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.pojo.AbstractFaturamento;

import unnamed.XorStringDecoderB;

public abstract class AbstractImpressaoFaturamento<E extends AbstractFaturamento> extends ImpressaoDocumentoConfigurado {

	public void adicionarDadosEmpresa() {

		adicionaSubdivisao(XorStringDecoderB.decode(""), true);

		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, true, false, true, false);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, true, false, true, false);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.EMAIL, false, false, true);

	}
}
