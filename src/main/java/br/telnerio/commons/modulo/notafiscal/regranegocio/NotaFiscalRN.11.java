package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoReclassificacao;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoNotaFiscalManifesto;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.modulo.notafiscal.enuns.StatusDesagregacaoNotaFiscal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class NotaFiscalRN extends NotaFiscalCommonRN {

	public GridControler getGridPorTipoNotaFiscalManifesto(Sessao sessao, TipoNotaFiscalManifesto tipo) {
		List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.getText(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), 60, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), 120, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), 200, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), 90, true));

		GridControler gc = new GridControler(sessao, this, colunas, false);
		gc.addReferenciaDefault(new Referencia(XorStringDecoderB.getText("")));
		gc.addCodicaoDefault(new Condicao(XorStringDecoderB.getText(""), Operador.IGUAL, sessao.getFilial().getId()));
		gc.addReferenciaDefault(new Referencia(XorStringDecoderB.getText("")));
		gc.addReferenciaDefault(new Referencia(XorStringDecoderB.getText("")));

		if (tipo.equals(TipoNotaFiscalManifesto.NFE)) {
			gc.addReferenciaDefault(new Referencia(XorStringDecoderB.getText("")));
			gc.addReferenciaDefault(new Referencia(XorStringDecoderB.getText("")));
			gc.addCodicaoDefault(new Condicao(XorStringDecoderB.getText(""), Operador.IGUAL, ""));
			gc.addCodicaoDefault(new Condicao(OperadorLogico.E));
			gc.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
			{
				// saida: autorizada ou emitida em EPEC
				gc.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
				gc.addCodicaoDefault(new Condicao(XorStringDecoderB.getText("")
						, Operador.CONTIDO_EM, StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NFE_EMITIDA_EPEC.getId()));
				gc.addCodicaoDefault(new Condicao(OperadorLogico.E));
				gc.addCodicaoDefault(new Condicao(XorStringDecoderB.getText(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
				gc.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
			}
			
			gc.addCodicaoDefault(new Condicao(OperadorLogico.OU));
			
			{
				// entrada: normal ou autorizada
				gc.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
				gc.addCodicaoDefault(new Condicao(XorStringDecoderB.getText("")
						, Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId()));
				gc.addCodicaoDefault(new Condicao(OperadorLogico.E));
				gc.addCodicaoDefault(new Condicao(XorStringDecoderB.getText(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
				gc.addCodicaoDefault(new Condicao(OperadorLogico.E));
				gc.addCodicaoDefault(new Condicao(XorStringDecoderB.getText(""), Operador.IS_NOT_NULL));
				gc.addCodicaoDefault(new Condicao(OperadorLogico.E));
				gc.addCodicaoDefault(new Condicao(XorStringDecoderB.getText(""), Operador.DIFERENTE, ""));
				gc.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
			}
			
			gc.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
		} else {
			gc.addReferenciaDefault(new Referencia(XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), XorStringDecoderB.getText("")));
			gc.addCodicaoDefault(new Condicao(XorStringDecoderB.getText(""), Operador.IGUAL, TipoPessoa.JURIDICA.getId().intValue()));
			gc.addCodicaoDefault(new Condicao(XorStringDecoderB.getText(""), Operador.IGUAL, StatusNotaFiscal.NORMAL.getId().intValue()));
			gc.addReferenciaDefault(new Referencia(XorStringDecoderB.getText("")));
			gc.addCodicaoDefault(new Condicao(XorStringDecoderB.getText(""), Operador.CONTIDO_EM, "","",XorStringDecoderB.getText(""),XorStringDecoderB.getText("")));
		}
		gc.addOrdemDefault(new Ordem(XorStringDecoderB.getText(""), true));
		gc.addOrdemDefault(new Ordem(XorStringDecoderB.getText(""), true));
		

		return gc;
	}

	public GridControler getGridNotaFiscalReclassificacao(Sessao sessao) {
		
		USelect u = new USelect(XorStringDecoderB.getText(""));
		
		u.setDistinct(true);
		u.add(new ColunaSQL("", "", XorStringDecoderB.getText(""), 10, false, new String[] { XorStringDecoderB.getText("") }));
		u.add(new ColunaSQL(XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), 10, false, new String[] { XorStringDecoderB.getText("") }));
		u.add(new ColunaSQL(XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), 80, true, new String[] { XorStringDecoderB.getText("") }));
		u.add(new ColunaSQL(XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), 30, true, new String[] { XorStringDecoderB.getText("") }));
		u.add(new ColunaSQL(XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), 10, true, new String[] { XorStringDecoderB.getText("") }));
		u.add(new ColunaSQL("", XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), 90, true, new String[] { XorStringDecoderB.getText(""), XorStringDecoderB.getText("") }));
		u.add(new ColunaSQL(XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), 100, true, new String[] { XorStringDecoderB.getText("") }));
		u.add(new ColunaSQL(XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), 250, true, new String[] { XorStringDecoderB.getText("") }));
		u.add(new ColunaSQL(XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), 120, true, new String[] { XorStringDecoderB.getText("") }));
		u.add(new ColunaSQL(XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), 120, true, new String[] { XorStringDecoderB.getText("") }));
		
		List<ColunaSQL> colunas = new ArrayList<ColunaSQL>(u.getColunas());
		// coluna exibida com os valores do enum de desagregacao
		ColunaSQL colSituacao = colunas.stream().filter(o -> o.getNome().equalsIgnoreCase(XorStringDecoderB.getText(""))).findFirst().get();
		colSituacao.setClasseEnum(StatusDesagregacaoNotaFiscal.class);
		colSituacao.setNaoAlterarValorEnum(false);
		
		u.add(new Referencia(XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), XorStringDecoderB.getText("")));

		u.add(new Condicao(XorStringDecoderB.getText(""), Operador.IGUAL, sessao.getFilial().getId()));
		u.add(new Referencia(XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), XorStringDecoderB.getText("")));

		u.add(new Condicao(XorStringDecoderB.getText(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
		u.add(new Ordem(XorStringDecoderB.getText(""), true));
		u.add(new Ordem(XorStringDecoderB.getText(""), true));
		u.add(new Referencia(XorStringDecoderB.getText(""), XorStringDecoderB.getText(""), XorStringDecoderB.getText("")));
		u.add(new Condicao(XorStringDecoderB.getText(""), Operador.IGUAL, TipoProdutoReclassificacao.MESTRE.getId().intValue()));

		GridControler gc = new GridControler(sessao, this, colunas, false);
		gc.setSelect(u);
		return gc;
	}

}
