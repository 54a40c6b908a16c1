/*
 * Dumps the source tables of the PAF-ECF records into intermediate files in one folder, one file
 * per query. Each USelect is handed to exportar, which relies on gerarArquivo and consumirSQL from
 * AbstractGravaRegistroPaf. Three entry points choose which sets are written: the full local set,
 * the reduced set used without server communication, and the full set plus the ECF movement
 * produced by RegistroPafR. The request supplies the period, the final date for stock, the chosen
 * product ids, and is passed on to RegistroPafR.
 */
package evdemex.geracaoarquivo.pafecf;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;

import java.io.File;

import evdemex.dto.pdv.paf.RegistroPafRequest;
import evdemex.geracaoarquivo.AbstractGravaRegistroPaf;

import unnamed.XorStringDecoderB;

/**
 * Exporta, para os arquivos intermediários da pasta temporária, as tabelas de onde saem os registros do PAF-ECF
 * (U, A, P, E, D, H, S e J); os registros R, do movimento da ECF, saem de {@link RegistroPafR}. Cada arquivo é lido
 * depois pelo gerador do registro correspondente.
 */
public class RegistroPafHelper extends AbstractGravaRegistroPaf {

	private final RegistroPafRequest request;
	private final File pasta;

	/**
	 * The folder is fixed here, but the request is kept by reference and read at each export, so
	 * changing it between calls changes the later queries.
	 */
	public RegistroPafHelper(RegistroPafRequest request) {
		this.request = request;
		this.pasta = new File(XorStringDecoderB.decode(""));
	}

	/** A pasta dos arquivos intermediários (o servidor do PDV a manda compactada ao PDV). */
	public File getPasta() {
		return pasta;
	}

	/**
	 * Todos os registros que dependem da base da retaguarda: identificação, meios de pagamento, produtos, estoque,
	 * DAV, títulos, contas de mesa e documentos emitidos.
	 */
	public void exportarRegistrosPafLocal() {
		// Created before any export because each file is opened directly inside this folder; the
		// calls after it are independent and each only adds files.
		pasta.mkdirs();
		exportarU1();
		exportarA2();
		exportarP2();
		exportarE2E3();
		exportarD2D3D4();
		exportarH2();
		exportarS2S3();
		exportarJ1J2();
	}

	/**
	 * Sem comunicação com o servidor: só o que a base do PDV tem — o movimento da ECF, a identificação, os meios de
	 * pagamento e os documentos emitidos no PDV.
	 */
	public void exportarMovimentoEcfSemComunicacaoServidor() {
		pasta.mkdirs();
		// RegistroPafR writes into the same folder, first in this mode, so every file the readers
		// need ends up in one place.
		new RegistroPafR(request).gerar(pasta);
		exportarU1();
		exportarA2();
		exportarJ1J2();
	}

	/**
	 * PDV ligado direto à base: todos os registros, inclusive o movimento da ECF.
	 */
	public void exportarMovimentoEcfLocal() {
		// This call already creates the folder; here RegistroPafR runs after all table exports,
		// the reverse of the order used without server communication.
		exportarRegistrosPafLocal();
		new RegistroPafR(request).gerar(pasta);
	}

	private void exportarU1() {
		// No period or product filter: the whole view is exported.
		exportar(XorStringDecoderB.decode(""), new USelect(XorStringDecoderB.decode("")).add(todasColunas()));
	}

	private void exportarA2() {
		exportar(XorStringDecoderB.decode(""), noPeriodo(new USelect(XorStringDecoderB.decode("")).add(todasColunas()))
				.add(new Ordem(XorStringDecoderB.decode(""))));
	}

	private void exportarP2() {
		exportar(XorStringDecoderB.decode(""), dosProdutos(new USelect(XorStringDecoderB.decode("")).add(todasColunas()))
				.add(new Ordem(XorStringDecoderB.decode(""))));
	}

	private void exportarE2E3() {
		exportar(XorStringDecoderB.decode(""), dosProdutos(new USelect(XorStringDecoderB.decode("")).add(todasColunas()))
				.add(new Ordem(XorStringDecoderB.decode(""))));
		// The second query has no start date and takes every row up to the request's final date,
		// unlike the period filter used by the other exports.
		exportar(XorStringDecoderB.decode(""), new USelect(XorStringDecoderB.decode("")).add(todasColunas())
				.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, request.getDataFinal())));
	}

	private void exportarD2D3D4() {
		exportar(XorStringDecoderB.decode(""), noPeriodo(new USelect(XorStringDecoderB.decode("")).add(todasColunas()))
				.add(new Ordem(XorStringDecoderB.decode(""))));
		// The only export here sorted by two columns.
		exportar(XorStringDecoderB.decode(""), noPeriodo(new USelect(XorStringDecoderB.decode("")).add(todasColunas()))
				.add(new Ordem(XorStringDecoderB.decode(""))).add(new Ordem(XorStringDecoderB.decode(""))));
		exportar(XorStringDecoderB.decode(""), noPeriodo(new USelect(XorStringDecoderB.decode("")).add(todasColunas()))
				.add(new Ordem(XorStringDecoderB.decode(""))));
	}

	private void exportarH2() {
		exportar(XorStringDecoderB.decode(""), noPeriodo(new USelect(XorStringDecoderB.decode("")).add(todasColunas()))
				.add(new Ordem(XorStringDecoderB.decode(""))));
	}

	private void exportarS2S3() {
		exportar(XorStringDecoderB.decode(""), noPeriodo(new USelect(XorStringDecoderB.decode("")).add(todasColunas()))
				.add(new Ordem(XorStringDecoderB.decode(""))));
		exportar(XorStringDecoderB.decode(""), noPeriodo(new USelect(XorStringDecoderB.decode("")).add(todasColunas()))
				.add(new Ordem(XorStringDecoderB.decode(""))));
	}

	private void exportarJ1J2() {
		exportar(XorStringDecoderB.decode(""), noPeriodo(new USelect(XorStringDecoderB.decode("")).add(todasColunas()))
				.add(new Ordem(XorStringDecoderB.decode(""))));
		exportar(XorStringDecoderB.decode(""), noPeriodo(new USelect(XorStringDecoderB.decode("")).add(todasColunas()))
				.add(new Ordem(XorStringDecoderB.decode(""))));
		exportar(XorStringDecoderB.decode(""), noPeriodo(new USelect(XorStringDecoderB.decode("")).add(todasColunas()))
				.add(new Ordem(XorStringDecoderB.decode(""))));
		exportar(XorStringDecoderB.decode(""), noPeriodo(new USelect(XorStringDecoderB.decode("")).add(todasColunas()))
				.add(new Ordem(XorStringDecoderB.decode(""))));
	}

	private void exportar(String nomeArquivo, USelect select) {
		// Writes one file, named by the first argument, inside the folder; consumirSQL streams the
		// query rows through the writer that gerarArquivo supplies.
		gerarArquivo(new File(pasta, nomeArquivo), writer -> consumirSQL(writer, select));
	}

	// todas as colunas da visão do registro: o gerador do registro lê cada campo pelo nome
	private static ColunaSQL todasColunas() {
		return new ColunaSQL("*");
	}

	private USelect noPeriodo(USelect select) {
		// Adds an ENTRE condition between the request's initial and final dates to the same select
		// and returns it, so calls can be chained.
		return select.add(new Condicao(XorStringDecoderB.decode(""), Operador.ENTRE, request.getDataInicial(), request.getDataFinal()));
	}

	// estoque parcial: só os produtos escolhidos
	private USelect dosProdutos(USelect select) {
		// A null or empty id list adds no condition, so every product is exported; otherwise only
		// the ids contained in the list are exported.
		if (!Util.collectionNullOrEmpty(request.getIdProdutos())) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, request.getIdProdutos()));
		}
		return select;
	}
}
