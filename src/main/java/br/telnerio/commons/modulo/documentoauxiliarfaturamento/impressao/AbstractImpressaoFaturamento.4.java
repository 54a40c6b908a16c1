package br.telnerio.commons.modulo.documentoauxiliarfaturamento.impressao;
import br.telnerio.commons.core.impressao.ImpressaoDocumentoConfigurado;
import br.telnerio.commons.core.impressao.TipoVariavel;
import br.telnerio.commons.core.impressao.Tratamento;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.pojo.AbstractFaturamento;

import unnamed.XorStringDecoderB;

public abstract class AbstractImpressaoFaturamento<E extends AbstractFaturamento> extends ImpressaoDocumentoConfigurado {

	public void adicionarDadosVendedor() {
		adicionaSubdivisao(XorStringDecoderB.decryptWithFixedKey(""), true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
	}
	
	public void adicionarDadosSegundoComissionado() {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SEGUNDO_COMISSIONADO)) {
			adicionaSubdivisao(XorStringDecoderB.decryptWithFixedKey(""), true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);			
		}
	}
	
	public void adicionarTransportadora() {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TRANSPORTADORA_PEDIDO)) {
			adicionaSubdivisao(XorStringDecoderB.decryptWithFixedKey(""), true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL("", null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL("", null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null, XorStringDecoderB.decryptWithFixedKey("")), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")), Tratamento.TIPO_FRETE, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), null), null, false, false, true);
		}
	}
}
