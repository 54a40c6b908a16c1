/*
 * Looks up print-model headers by model type and by how a model is used. It also builds the
 * duplicate-slip combo and runs one native SQL command. Type filters use the enum's getId(). Usage
 * filters use CONTIDO_EM over a FormaUtilizacaoModeloImpressao array. Entity reads go through the
 * inherited buscarPor and buscarLista.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.impressao.FormaUtilizacaoModeloImpressao;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.ModeloImpressaoCabecalho;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ModeloImpressaoCabecalhoDAO extends AbstractDAO<ModeloImpressaoCabecalho> {

	public ModeloImpressaoCabecalho buscarModeloPadraoEmail(TipoModelo tipo) {
		List<Condicao> condicoes = new ArrayList<>();
		// tipo must not be null, since getId() is called on it.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId()));
		// so um modelo que vai por e-mail, o primeiro como na lista de ModeloImpressaoCabecalhoRN.buscarModeloPadraoEmail
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
				(Object[]) new FormaUtilizacaoModeloImpressao[] {FormaUtilizacaoModeloImpressao.EMAIL, FormaUtilizacaoModeloImpressao.IMPRESSAO_EMAIL}));
		// The Ordem given here decides which matching model counts as the first one returned.
		return buscarPor(1, new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<ModeloImpressaoCabecalho> buscarListaPorTipoModelo(Sessao sessao, TipoModelo tipo, FormaUtilizacaoModeloImpressao[] formas) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId()));
		// A null or empty formas array adds no usage filter, so every model of the type is listed.
		if (formas != null && formas.length > 0) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) formas));
		}
		// The type condition always applies, and the result is sorted by the Ordem column.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public ModeloImpressaoCabecalho buscarModeloDuplicataPDV() {
		List<Condicao> condicoes = new ArrayList<>();
		// o modelo de duplicata, como em getSelectComboDuplicataPDV
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoModelo.DUPLICATA.getId()));
		// Only the type condition is sent, so buscarPor decides which model comes back when
		// several duplicate models exist.
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/** Combo dos modelos de impressao de duplicata (as do PDV): id, codigo e descricao. */
	public USelect getSelectComboDuplicataPDV() {
		// Built on this DAO's table and returned unexecuted, for the caller to run.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		// Filters on the duplicate type, the same condition used by buscarModeloDuplicataPDV.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoModelo.DUPLICATA.getId()));
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}

	public List<ModeloImpressaoCabecalho> buscaModelosMobileVendas() {
		List<Condicao> condicoes = new ArrayList<>();
		// No conditions are added, so every print model is returned, sorted by the Ordem column.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void popularCabecalhoPorModeloNotaFiscal(Sessao sessao) {
		// Runs one fixed native SQL command through SqlNativo rather than the Condicao builder.
		// The sessao parameter is not passed along.
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));
	}
}
