package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.NotaFiscalItemCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoExcluir;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class NotaFiscalItemCommonRN extends AbstractRegraNegocio<NotaFiscalItem, NotaFiscalItemCommonDAO> {

	public NotaFiscalItemCommonRN() {
		super(new NotaFiscalItemCommonDAO());
	}

	public NotaFiscalItemCommonRN(NotaFiscalItemCommonDAO dao) {
		super(dao);
	}

	public static NotaFiscalItemCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(NotaFiscalItemCommonRN.class);
	}

	public boolean isCST1070(NotaFiscalItem item, Filial valor2) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, item.getId()));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2.getId()));
		return getDao().getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	public boolean isBloqueiaProdutosSemSaldoInsumos(Sessao sessao, Long valor2, NaturezaOperacao noperacao, Long idProduto, BigDecimal quantidadeItemNotaImportada) {
		List<Condicao> condicoes = new ArrayList<>();
		if (valor2 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2));
		}
		if (noperacao != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, noperacao.getId()));
		}
		if (idProduto != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		}
		if (quantidadeItemNotaImportada != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, quantidadeItemNotaImportada));
		}
		return getDao().getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	public NotaFiscalItem getIdLocalEstoqueParaMovimentoEstoque(Sessao sessao, TipoNotaFiscal tipoDocumento, Long valor3, Long valor4) {
		List<Condicao> condicoes = new ArrayList<>();
		if (tipoDocumento != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoDocumento.getId()));
		}
		if (valor3 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor3));
		}
		if (valor4 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor4));
		}
		return getDao().buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void excluirByIdNota(Sessao sessao, NotaFiscal nota, TipoAcaoExcluir acaoExcluir, List<NotaFiscalItem> itens) {
		List<Condicao> condicoes = new ArrayList<>();
		if (nota != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nota.getId()));
		}
		if (acaoExcluir != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, acaoExcluir.getId()));
		}
		if (!Util.collectionNullOrEmpty(itens)) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, itens.toArray()));
		}
		getDao().excluirLista(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<NotaFiscalItem> buscarListaByIdNotaFiscal(Long idNotaFiscal) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
		return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public NotaFiscalItem getCasasDecimaisQuantidade(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return getDao().buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public LocalDate buscaMenorDataEmissaoNotaFiscalPorItens(List<Long> listaIdItens) {
		List<Condicao> condicoes = new ArrayList<>();
		if (!Util.collectionNullOrEmpty(listaIdItens)) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaIdItens.toArray(new Long[listaIdItens.size()])));
		}
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.setLimit(1);
		Sql sql = new Sql(select);
		sql.executaQuery();
		LocalDate valor = sql.next() ? sql.getDate(1) : null;
		sql.close();
		return valor;
	}

	public NotaFiscalItem buscaItensParaAjuste(LocalDate valor1, LocalDate valor2, String valor3, boolean valor4, Long valor5, Long valor6) {
		List<Condicao> condicoes = new ArrayList<>();
		if (valor1 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1));
		}
		if (valor2 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2));
		}
		if (valor3 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor3));
		}
		if (valor4) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		}
		if (valor5 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor5));
		}
		if (valor6 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor6));
		}
		return getDao().buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public NotaFiscalItem buscarValorUltimaCompraComST(Long id, Filial valor2) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2.getId()));
		return getDao().buscarPor(1, new Ordem(XorStringDecoderB.decode(""), true), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public NotaFiscalItem getPromptRemessaTerceiros(Sessao sessao) {
		List<Condicao> condicoes = new ArrayList<>();
		return getDao().buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public boolean isExisteNotaUnidadeMedida(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return getDao().getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	public List<NotaFiscalItem> buscarListaValoresByIdNotaFiscal(Long idNota, String valor2, String valor3) {
		List<Condicao> condicoes = new ArrayList<>();
		if (idNota != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNota));
		}
		if (valor2 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2));
		}
		if (valor3 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor3));
		}
		return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<NotaFiscalItem> buscaListaItemNotaFiscalEntradaComProblemaCst20(LocalDate dataInicial, LocalDate dataFinal) {
		return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial), new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
	}

	public List<NotaFiscalItem> buscaListaItemNotaFiscalEntradaComProblemaCst70(LocalDate dataInicial, LocalDate dataFinal) {
		return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial), new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
	}
}
