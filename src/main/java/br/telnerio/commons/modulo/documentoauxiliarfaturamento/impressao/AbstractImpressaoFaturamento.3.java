package br.telnerio.commons.modulo.documentoauxiliarfaturamento.impressao;
import br.telnerio.commons.core.impressao.ImpressaoDocumentoConfigurado;
import br.telnerio.commons.core.impressao.TipoVariavel;
import br.telnerio.commons.core.impressao.Tratamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.pojo.AbstractFaturamento;
import br.telnerio.commons.domain.pojo.Extras;
import br.telnerio.commons.domain.pojo.enuns.QuantidadeCampoExtra;
import br.telnerio.commons.domain.regranegocio.ExtrasCommonRN;

import unnamed.XorStringDecoderB;

public abstract class AbstractImpressaoFaturamento<E extends AbstractFaturamento> extends ImpressaoDocumentoConfigurado {

	/**
	 * Adiciona os dados do cliente
	 */
	public void adicionarDadosCliente() {
		/*
		 * Cliente
		 */
		adicionaSubdivisao(XorStringDecoderB.decode(""), true);

		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL("", null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), Tratamento.RAZAO_SOCIAL_CLIENTE, false, true, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL("", null, new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, true, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), Tratamento.CONTATO_CLIENTE, false, false, true);
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);

		/*
		 * Campos extras
		 */
		Extras extras = ExtrasCommonRN.getInstance().buscarPorNomeTabela(XorStringDecoderB.decode(""));
		
		for (int i = 1; i <= QuantidadeCampoExtra.ENTIDADE.getQuantidade(); i++) {
				adicionaVariavel(TipoVariavel.CORPO, super.getNomeCampoExtra(extras, i), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + i, new ColunaSQL(XorStringDecoderB.decode("") + i, XorStringDecoderB.decode("") + i, XorStringDecoderB.decode("")), null, false, false, true);
		}		
	}
	
}
