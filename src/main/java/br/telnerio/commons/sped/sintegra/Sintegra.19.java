package br.telnerio.commons.sped.sintegra;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoIcmsNFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Gerador do sped sintegra
 * 
 */
public class Sintegra extends AbstractRegraNegocioSimplificada {
	private LocalDate dataInicial;
	private LocalDate dataFinal;
	private Filial filial;
	private List<Sintegra88STITNF> lista88STITNFAnterior;

	/**
	 * Busca o conjunto de produtos para montar os registros 88STES.
	 * 
	 */
	private List<Long> buscarProdutosPara88STES() {
		/* Verificamos a lista de CST ST para quem é Simples Nacional e para Empresas do Lucro Presumido/Real */		
		String[] listaCstIcmsST = CstICMS.getListaCstIcmsST();
		String[] listaCstSNIcmsST = CstSNICMS.getListaCstIcmsST();
		
		USelect select = new USelect(XorStringDecoderB.decode(""));
		
		select.add(new ColunaSQL(""));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TributacaoProduto.SUBSTITUICAO_TRIBUTARIA.getId()));
		
		/* Verificamos a lista de CST ST para quem é Simples Nacional e para Empresas do Lucro Presumido/Real */
		if (filial.isSimplesNacional()) {
			select.add(new Condicao(OperadorLogico.OU));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaCstSNIcmsST));
			select.add(new Condicao(OperadorLogico.OU));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaCstSNIcmsST));
			select.add(new Condicao(OperadorLogico.OU));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaCstSNIcmsST));
		} else {
			select.add(new Condicao(OperadorLogico.OU));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaCstIcmsST));
			select.add(new Condicao(OperadorLogico.OU));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaCstIcmsST));
		}

		Sql sql = new Sql(select);
		
		sql.executaQuery();
		
		List<Long> result = new ArrayList<>();

        while (sql.next()) {
            result.add(sql.getLong(""));
        }

        sql.close();

		return result;
	}
	
	/**
	 * Adiciona as colunas, referências e condições SQL das entradas de produtos com ST.
	 * 
	 */
	private void adicionarColunasSQLEntradaProdutosComST(USelect select) {
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoEmissaoNotaFiscal.TERCEIROS.getId()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));

		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, CstICMS.SUBSTITUICAO_TRIBUTARIA.getId()));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, CstSNICMS.ICMS_COBRADO_ANTERIORMENTE_SUBSTITUICAO_TRIBUTARIA.getId()));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
	}

	/**
	 * Lê os dados de ICMS da nota original gravados no item, se houver.
	 * 
	 */
	private ImpostoIcmsNFE buscarDadosIcmsNotaOriginal(Sql sql) {
		ImpostoIcmsNFE imposto = null;
		byte[] byteArray = sql.getBytes(XorStringDecoderB.decode(""));
		if (byteArray != null) {
			DetalheNFE detalhe = (DetalheNFE) XStreamUtil.toObject(Util.byteArrayToString(byteArray),
					new Class[] { DetalheNFE.class });
			imposto = detalhe.getImposto().getIcms();
		}
		return imposto;
	}

	/**
	 * Registro 88STITNF.
	 * 
	 */
	private void registro88STITNF(ArquivoSintegra arquivoSintegra) {
		// Inicialmente incluímos os registros de 88STITNF já montados anteriormente
		if (!Util.listNullOrEmpty(lista88STITNFAnterior)) {
			for (Sintegra88STITNF registro : lista88STITNFAnterior) {
				incluiRegistro88STITNF(arquivoSintegra, registro);
			}
		}
		
		USelect select = new USelect(XorStringDecoderB.decode(""));
		adicionarColunasSQLEntradaProdutosComST(select);
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));

		Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {
			incluiRegistro88STITNF(arquivoSintegra, montaRegistro88STITNF(sql, filial));
		}
		sql.close();
	}
}
