package br.telnerio.commons.modulo.notafiscal.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.NotaFiscalItemCommonDAO;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderB;

public class NotaFiscalItemDAO extends NotaFiscalItemCommonDAO {

	/**
	 * Realiza uma consulta que retorna uma lista de ids dos itens da nota fiscal de entrada
	 * que estejam com o valor zerado.
	 *
	 * @param idNotaFiscal  Id da nota fiscal de entrada que será verificada
	 * @return lista de ids dos itens da nota fiscal de entrada que estejam com o valor zerado
	 */
	public List<Long> buscaListaItemZeradoNotaFiscalEntrada(Long idNotaFiscal) {
		// Cria o select da Nota Fiscal Item
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));
		// Adiciona as referencias as tabelas relacionadas
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		// Adiciona as condicoes e parametros
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, BigDecimal.ZERO));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idNotaFiscal));
		// Executa a SQL e retorna uma lista de Ids
		Sql sql = new Sql(select);
		sql.executaQuery();
		List<Long> listaIds = new ArrayList<Long>();
		while (sql.next()) {
			listaIds.add(sql.getLong(""));
		}
		sql.close();
		return listaIds;
	}

	/**
	 * Retorna os IDs de produto <B>comprados</B> por um período. <BR>
	 * Irá considerar somente as notas fiscais que estejam em algum estado de "faturada"
	 * e itens do tipo produto.<BR>
	 * <BR>
	 * Os campos data inicial e final são opcionais.
	 *
	 * @param idsProdutos      Lista de ID dos produtos
	 * @param dataInicial      Data inicial
	 * @param dataFinal        Data final
	 * @param idsAuxiliar      lista de IDs para filtro adicional; ignorada se nula ou vazia
	 * @return Lista de IDs de produtos das notas fiscais que atendem ao período e/ou às listas informadas.
	 */
	public List<Long> buscaProdutosCompradosPorPeriodo(List<Long> idsProdutos, LocalDate dataInicial, LocalDate dataFinal, List<Long> idsAuxiliar) {
		List<Long> produtosId = new ArrayList<>();
		// Cria UDB para NotaFiscalItem
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));
		// Adiciona as referencias as tabelas relacionadas
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		// Adiciona as condicoes e parametros
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNotaFiscal.getListaFaturadas()));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.NAO_CONTIDO_EM, Arrays.asList(FinalidadeEmissaoNfeCFOP.TRANSFERENCIA_CREDITO_ICMS, FinalidadeEmissaoNfeCFOP.CREDITO_ICMS)));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));
		// Verifica se foi informado algum periodo de data
		if (dataInicial != null) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		}
		if (dataFinal != null) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		}
		// Verifica se a lista de ids produto foi informada
		if (!Util.listNullOrEmpty(idsProdutos)) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsProdutos.toArray(new Long[0])));
		}

		if(!Util.listNullOrEmpty(idsAuxiliar)) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsAuxiliar.toArray(new Long[0])));
		}

		// Adiciona a ordem do select
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		// Executa a SQL e retorna uma lista de Ids
		Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {
			produtosId.add(sql.getLong(""));
		}
		sql.close();
		return produtosId;
	}

}
