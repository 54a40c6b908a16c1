package br.telnerio.commons.modulo.documentoauxiliarfaturamento.impressao;
import br.telnerio.commons.core.impressao.ImpressaoDocumentoConfigurado;
import br.telnerio.commons.core.impressao.TipoImpressao;
import br.telnerio.commons.core.impressao.TipoVariavel;
import br.telnerio.commons.core.impressao.Tratamento;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.FuncaoUnico;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.AbstractFaturamento;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Classe abstrata para o DAF
 *
 */
public abstract class AbstractImpressaoFaturamento<E extends AbstractFaturamento> extends ImpressaoDocumentoConfigurado {
	private boolean imprimirKitPai;
	
	
	@Override
	public List<TipoImpressao> getListTiposImpressao() {
		return Arrays.asList(TipoImpressao.DEFAULT, TipoImpressao.MATRICIAL, TipoImpressao.GRAFICO, TipoImpressao.IMPRESSORA_NAO_FISCAL, TipoImpressao.IREPORT_CONFIGURADO);
	}
	
	@Override
	public boolean isProdutos() {
		return true;
	}

	@Override
	public int getNumeroMinimoLinhasDocumento() {
		return 33;
	}
	
	public void adicionarOutrasInformacoes() {
		adicionaTextosLivresItem(XorStringDecoderB.decode(""), 5);
		
		adicionaSubdivisao(XorStringDecoderB.decode(""), true);
		
		adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.RESUMO_UNIDADES_MEDIDA, false, false, true);
				
		adicionaSubdivisao(XorStringDecoderB.decode(""), true);
		
		adicionaTextosLivres(50);
	}
	
	@Override
	public USelect getUSelectCorpo(Long... ids) {
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Condicao("", Operador.IGUAL, ids[0]));
		
		//subconsultas de soma que desconsideram os itens do tipo kit pai
		USelect primeiraSubQuerySoma;
		primeiraSubQuerySoma = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		primeiraSubQuerySoma.add(new Referencia(XorStringDecoderB.decode("")));
		primeiraSubQuerySoma.add(new Referencia(XorStringDecoderB.decode("")));
		primeiraSubQuerySoma.add(new Referencia(XorStringDecoderB.decode("")));
		primeiraSubQuerySoma.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		primeiraSubQuerySoma.add(new Condicao(XorStringDecoderB.decode(""),	Operador.IGUAL_REFERENCIA_EXTERNA, ""));
		primeiraSubQuerySoma.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 1));
		primeiraSubQuerySoma.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue() ));	
		select.add(new ColunaSQL(primeiraSubQuerySoma));
				
		USelect segundaSubQuerySoma;
		segundaSubQuerySoma = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		segundaSubQuerySoma.add(new Referencia(XorStringDecoderB.decode("")));
		segundaSubQuerySoma.add(new Referencia(XorStringDecoderB.decode("")));
		segundaSubQuerySoma.add(new Referencia(XorStringDecoderB.decode("")));
		segundaSubQuerySoma.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		segundaSubQuerySoma.add(new Condicao(XorStringDecoderB.decode(""),	Operador.IGUAL_REFERENCIA_EXTERNA, ""));
		segundaSubQuerySoma.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 1));
		segundaSubQuerySoma.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue() ));
		select.add(new ColunaSQL(segundaSubQuerySoma));
		
		//somas restritas aos registros com a marcacao NAO ou sem marcacao
		USelect primeiraSubQuerySomaFiltrada;
		primeiraSubQuerySomaFiltrada = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		primeiraSubQuerySomaFiltrada.add(new Referencia(XorStringDecoderB.decode("")));
		primeiraSubQuerySomaFiltrada.add(new Referencia(XorStringDecoderB.decode("")));
		primeiraSubQuerySomaFiltrada.add(new Referencia(XorStringDecoderB.decode("")));
		primeiraSubQuerySomaFiltrada.add(new Referencia(XorStringDecoderB.decode("")));
		primeiraSubQuerySomaFiltrada.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		primeiraSubQuerySomaFiltrada.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
		primeiraSubQuerySomaFiltrada.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 1));
		primeiraSubQuerySomaFiltrada.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue() ));
		primeiraSubQuerySomaFiltrada.add(new Condicao(OperadorLogico.E));
		primeiraSubQuerySomaFiltrada.add(new Condicao(Separador.ABRE_PARENTESIS));
		primeiraSubQuerySomaFiltrada.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		primeiraSubQuerySomaFiltrada.add(new Condicao(OperadorLogico.OU));
		primeiraSubQuerySomaFiltrada.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		primeiraSubQuerySomaFiltrada.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new ColunaSQL(primeiraSubQuerySomaFiltrada));
		
		USelect segundaSubQuerySomaFiltrada;
		segundaSubQuerySomaFiltrada = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		segundaSubQuerySomaFiltrada.add(new Referencia(XorStringDecoderB.decode("")));
		segundaSubQuerySomaFiltrada.add(new Referencia(XorStringDecoderB.decode("")));
		segundaSubQuerySomaFiltrada.add(new Referencia(XorStringDecoderB.decode("")));
		segundaSubQuerySomaFiltrada.add(new Referencia(XorStringDecoderB.decode("")));
		segundaSubQuerySomaFiltrada.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		segundaSubQuerySomaFiltrada.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
		segundaSubQuerySomaFiltrada.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 1));
		segundaSubQuerySomaFiltrada.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue() ));
		segundaSubQuerySomaFiltrada.add(new Condicao(OperadorLogico.E));
		segundaSubQuerySomaFiltrada.add(new Condicao(Separador.ABRE_PARENTESIS));
		segundaSubQuerySomaFiltrada.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));	
		segundaSubQuerySomaFiltrada.add(new Condicao(OperadorLogico.OU));
		segundaSubQuerySomaFiltrada.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		segundaSubQuerySomaFiltrada.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new ColunaSQL(segundaSubQuerySomaFiltrada));
				
		USelect subQueryTexto;
		subQueryTexto = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		subQueryTexto.add(new Referencia(XorStringDecoderB.decode("")));
		subQueryTexto.add(new ColunaSQL(FuncaoUnico.TAB_TO_STRING, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), ""));
		subQueryTexto.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
			
		
		ColunaSQL colunaTexto = new ColunaSQL(subQueryTexto);
		colunaTexto.setAlias(XorStringDecoderB.decode(""));
		colunaTexto.setNome(XorStringDecoderB.decode(""));
		select.add(colunaTexto);		
		
		return select;

	}
	
	@Override
	public USelect getUSelectItem(Long id) {
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		
		
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		
		
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		
		
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		
		select.add(new ColunaSQL(new Escolha( new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1), XorStringDecoderB.decode("")), XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));
		
		
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 1));
		//os itens do tipo kit pai so entram quando devem ser impressos
		if(!imprimirKitPai)
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue() ));
		
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}

}
