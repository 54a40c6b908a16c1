package br.telnerio.commons.modulo.documentoauxiliarfaturamento.impressao;

import br.telnerio.commons.core.impressao.ImpressaoDocumentoConfigurado;
import br.telnerio.commons.core.impressao.TipoVariavel;
import br.telnerio.commons.core.impressao.Tratamento;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.pojo.AbstractFaturamento;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;

import unnamed.XorStringDecoderB;

public abstract class AbstractImpressaoFaturamento<E extends AbstractFaturamento>
		extends ImpressaoDocumentoConfigurado {

    private TipoDocumentoDAV tipoDocumento;
	
	public void adicionarFinanceiro() {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINANCEIRO_DAV)) {
			adicionaSubdivisao(XorStringDecoderB.decode(""), true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), ""
					,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""),null), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), ""
					,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""),null), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), ""
					,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""),null), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO,XorStringDecoderB.decode(""), ""
					,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""),null), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO,XorStringDecoderB.decode(""), ""
					,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""),null), null, false, false, true);
			adicionaVariavel(TipoVariavel.CORPO,XorStringDecoderB.decode(""), ""
					,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""),null), null, false, false, true);
			ColunaSQL sql;
			(sql = new ColunaSQL(XorStringDecoderB.decode(""),null)).setNaoCarregaModeloImpressao(true);
			adicionaVariavel(TipoVariavel.CORPO,XorStringDecoderB.decode(""), ""
					,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), sql, null, false, false, true);			
			
			// POS payment fields apply only to billing orders
			if(tipoDocumento.equals(TipoDocumentoDAV.PEDIDO_FATURAMENTO)) {
				adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), ""
						,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),null, Tratamento.LANCAMENTOS_POS, false, false, true);
					adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), ""
						,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),null, Tratamento.VALOR_PAGO_POS, false, false, true);
					adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), ""
						,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),null, Tratamento.TIPO_POS, false, false, true);
					adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), ""
						,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),null, Tratamento.ADM_POS, false, false, true);
					adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), ""
						,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),null, Tratamento.BANDEIRA_POS, false, false, true);
					adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), ""
						,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),null, Tratamento.AUTORIZACAO_POS, false, false, true);
					adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), ""
						,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),null, Tratamento.PARCELAS_POS, false, false, true);
					adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), ""
						,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),null, Tratamento.VALOR_POS, false, false, true);
					adicionaVariavel(TipoVariavel.CORPO,XorStringDecoderB.decode(""), ""
						,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""),null), null, false, false, true);
					adicionaVariavel(TipoVariavel.CORPO,XorStringDecoderB.decode(""), ""
						,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""),null,XorStringDecoderB.decode("")), null, false, false, true);
					adicionaVariavel(TipoVariavel.CORPO,XorStringDecoderB.decode(""), ""
						,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""),null), null, false, false, true);
					adicionaVariavel(TipoVariavel.CORPO,XorStringDecoderB.decode(""), ""
						,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""),null,XorStringDecoderB.decode("")), null, false, false, true);
					adicionaVariavel(TipoVariavel.CORPO,XorStringDecoderB.decode(""), ""
						,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""),null), null, false, false, true);
					adicionaVariavel(TipoVariavel.CORPO,XorStringDecoderB.decode(""), ""
						,XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""),null,XorStringDecoderB.decode("")), null, false, false, true);
				}
		}
	}
}
