/*
 * gerarArquivo resets the output and the counters, then runs gerarBloco0, then the one content
 * block the model's IndicadorConteudo selects, then gerarBloco9. gerarBloco9 must come last
 * because it reads the counts the other blocks leave behind. Every record passes through
 * addRegistro, which validates it and calls escrever. escrever appends the layout to the shared
 * stream and raises both the block and the file line counters; addRegistro then tallies the record
 * code. Each block resets linhasBloco and builds its closing record from that counter. The result
 * is read through getBaos once gerarArquivo returns.
 */
package br.telnerio.commons.sped.sef;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.sped.sef.bloco0.Registro0001;
import br.telnerio.commons.sped.sef.bloco0.Registro0200;
import br.telnerio.commons.sped.sef.bloco0.Registro0990;
import br.telnerio.commons.sped.sef.bloco9.Registro9001;
import br.telnerio.commons.sped.sef.bloco9.Registro9900;
import br.telnerio.commons.sped.sef.bloco9.Registro9990;
import br.telnerio.commons.sped.sef.bloco9.Registro9999;
import br.telnerio.commons.sped.sef.blococ.RegistroEDocC001;
import br.telnerio.commons.sped.sef.blococ.RegistroEDocC020;
import br.telnerio.commons.sped.sef.blococ.RegistroEDocC300;
import br.telnerio.commons.sped.sef.blococ.RegistroEDocC550;
import br.telnerio.commons.sped.sef.blococ.RegistroEDocC600;
import br.telnerio.commons.sped.sef.blococ.RegistroEDocC610;
import br.telnerio.commons.sped.sef.blococ.RegistroEDocC990;
import br.telnerio.commons.sped.sef.blocoe.RegistroE001;
import br.telnerio.commons.sped.sef.blocoe.RegistroE020;
import br.telnerio.commons.sped.sef.blocoe.RegistroE050;
import br.telnerio.commons.sped.sef.blocoe.RegistroE060;
import br.telnerio.commons.sped.sef.blocoe.RegistroE080;
import br.telnerio.commons.sped.sef.blocoe.RegistroE100;
import br.telnerio.commons.sped.sef.blocoe.RegistroE990;
import br.telnerio.commons.sped.sef.blocoh.RegistroH001;
import br.telnerio.commons.sped.sef.blocoh.RegistroH990;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Monta em memória o arquivo SEF a partir dos registros do modelo gerado (GeradorSef): o bloco 0, o bloco do
 * conteúdo escolhido (E para lançamentos, H para controles, C para o extrato eDoc) e o bloco 9 com a contagem das
 * linhas de cada registro. As pendências dos registros vão para as exceções do modelo.
 */
public class ArquivoSef {

	/**
	 * Validation pendencies are appended to this model's exception list, which nothing here
	 * clears, so a second run on the same model adds to the earlier ones.
	 */
	private final GeradorSefModel model;
	/**
	 * Null until gerarArquivo runs; each run replaces it with a new stream.
	 */
	private ByteArrayOutputStream baos;
	/**
	 * Maps each record code to its number of written lines, in the order the codes first appear.
	 * Only addRegistro updates it, so gerarBloco9 enters by hand the lines it writes directly
	 * through escrever.
	 */
	private final Map<String, Integer> linhasRegistros = new LinkedHashMap<>();
	private int linhasBloco;
	private int linhasArquivo;

	public ArquivoSef(GeradorSefModel model) {
		this.model = model;
	}

	public void gerarArquivo() throws UnicoMensagemUsuarioException {
		baos = new ByteArrayOutputStream();
		linhasRegistros.clear();
		linhasArquivo = 0;

		gerarBloco0();
		// A null or unrecognised content indicator matches no branch, so the file then holds only
		// blocks 0 and 9.
		if (IndicadorConteudo.LANCAMENTOS.equals(model.getConteudo())) {
			gerarBlocoE();
		} else if (IndicadorConteudo.CONTROLES.equals(model.getConteudo())) {
			gerarBlocoH();
		} else if (IndicadorConteudo.EXTRATO.equals(model.getConteudo())) {
			gerarBlocoC();
		}
		gerarBloco9();
	}

	private void gerarBloco0() throws UnicoMensagemUsuarioException {
		linhasBloco = 0;
		addRegistro(model.getRegistro0000());
		addRegistro(new Registro0001(true));
		addRegistro(model.getRegistro0005());
		addRegistro(model.getRegistro0030());
		addRegistro(model.getRegistro0100());
		addRegistros(model.getRegistros0150().values());
		// Each 0200 is followed immediately by its own insumos. Products and the 0150, 0400 and
		// 0450 maps are written in HashMap iteration order.
		for (Registro0200 registro0200 : model.getProdutos().values()) {
			addRegistro(registro0200);
			addRegistros(registro0200.getInsumos());
		}
		addRegistros(model.getRegistros0400().values());
		addRegistros(model.getRegistros0450().values());
		// The +1 counts the closing line itself: after 12 lines in the block, 0990 carries 13.
		addRegistro(new Registro0990(linhasBloco + 1));
	}

	private void gerarBlocoE() throws UnicoMensagemUsuarioException {
		linhasBloco = 0;
		// Only these collections and E300 set the E001 flag. E003, E305, E310, E330, E340 and E350
		// records never change it.
		boolean contemInformacoes = !model.getNotasFiscais().isEmpty() || !model.getNfces().isEmpty()
				|| !model.getNotasFiscaisConsumidor().isEmpty() || !model.getReducoesZ().isEmpty() || !model.getMapasResumos().isEmpty()
				|| !model.getOutrasNotasFiscais().isEmpty() || !model.getConhecimentosTransporte().isEmpty() || model.getE300() != null;
		addRegistro(new RegistroE001(contemInformacoes));
		addRegistros(model.getRegistrosE003());
		// Each document line is followed by the lines of its partial values, before the next
		// document starts.
		for (RegistroE020 registro : model.getNotasFiscais()) {
			addRegistro(registro);
			addRegistros(registro.getValoresParciais().values());
		}
		for (RegistroE020 registro : model.getNfces().values()) {
			addRegistro(registro);
			addRegistros(registro.getValoresParciais().values());
		}
		for (RegistroE050 registro : model.getNotasFiscaisConsumidor().values()) {
			addRegistro(registro);
			addRegistros(registro.getValoresParciais().values());
		}
		for (RegistroE060 registro : model.getReducoesZ()) {
			addRegistro(registro);
			addRegistros(registro.getValoresParciais().values());
		}
		for (RegistroE080 registro : model.getMapasResumos().values()) {
			addRegistro(registro);
			addRegistros(registro.getValoresParciais().values());
		}
		for (RegistroE100 registro : model.getOutrasNotasFiscais()) {
			addRegistro(registro);
			addRegistros(registro.getValoresParciais().values());
		}
		addRegistros(model.getConhecimentosTransporte());
		addRegistro(model.getE300());
		addRegistros(model.getRegistrosE305().values());
		addRegistros(model.getRegistrosE310().values());
		addRegistros(model.getRegistrosE330().values());
		addRegistro(model.getRegistroE340());
		addRegistros(model.getAjustesApuracao());
		addRegistro(new RegistroE990(linhasBloco + 1));
	}

	private void gerarBlocoH() throws UnicoMensagemUsuarioException {
		linhasBloco = 0;
		// The flag is true only when an H020 inventory exists; when the inventory is null,
		// addRegistro skips it.
		addRegistro(new RegistroH001(model.getInventario() != null));
		addRegistro(model.getInventario());
		addRegistros(model.getProdutosInventario());
		addRegistros(model.getSubtotalPorPosse().values());
		addRegistros(model.getSubtotalPorTipo().values());
		addRegistros(model.getSubtotalPorNcm().values());
		addRegistro(new RegistroH990(linhasBloco + 1));
	}

	private void gerarBlocoC() throws UnicoMensagemUsuarioException {
		linhasBloco = 0;
		boolean contemInformacoes = !model.getNotasFiscaisEDoc().isEmpty() || !model.getNotasFiscaisConsumidorEDoc().isEmpty()
				|| !model.getCuponsFiscaisEDoc().isEmpty();
		addRegistro(new RegistroEDocC001(contemInformacoes));
		for (RegistroEDocC020 nota : model.getNotasFiscaisEDoc()) {
			addRegistro(nota);
			// A null ISS record is skipped by addRegistro.
			addRegistro(nota.getRegistroIss());
			for (RegistroEDocC300 item : nota.getItens()) {
				addRegistro(item);
				addRegistro(item.getRegistroIss());
			}
		}
		for (RegistroEDocC550 nota : model.getNotasFiscaisConsumidorEDoc()) {
			addRegistro(nota);
			addRegistros(nota.getItens());
		}
		for (RegistroEDocC600 cupom : model.getCuponsFiscaisEDoc()) {
			addRegistro(cupom);
			addRegistro(cupom.getIss());
			for (RegistroEDocC610 item : cupom.getItens()) {
				addRegistro(item);
				addRegistro(item.getRegistroIss());
			}
		}
		addRegistro(new RegistroEDocC990(linhasBloco + 1));
	}

	private void gerarBloco9() throws UnicoMensagemUsuarioException {
		linhasBloco = 0;
		// 9001 goes through addRegistro, so it is tallied and gets its own 9900 line.
		addRegistro(new Registro9001());

		// os próprios 9900, o 9990 e o 9999 também são contados
		String registro9900 = new Registro9900().getRegistro();
		String registro9990 = new Registro9990(0).getRegistro();
		String registro9999 = new Registro9999(0).getRegistro();
		// 9990 and 9999 are written directly through escrever later, so each one's single line is
		// entered by hand.
		linhasRegistros.put(registro9990, 1);
		linhasRegistros.put(registro9999, 1);
		// There is one 9900 line for each code already in the map, plus one for 9900 itself. If
		// the map holds only 0000, 0001, 0990, 9001, 9990 and 9999, that is 6 codes, so 9900 gets
		// 7.
		linhasRegistros.put(registro9900, linhasRegistros.size() + 1);

		List<Registro9900> lista9900 = new ArrayList<>();
		for (Map.Entry<String, Integer> entrada : linhasRegistros.entrySet()) {
			Registro9900 registro = new Registro9900();
			registro.setCodigoRegistro(entrada.getKey());
			registro.setNumeroLinhas(entrada.getValue());
			lista9900.add(registro);
		}
		// Writing directly through escrever raises linhasBloco and linhasArquivo but does not add
		// entries to the map.
		for (Registro9900 registro : lista9900) {
			escrever(registro);
		}
		// linhasBloco already covers 9001 and every 9900 line; the +2 adds 9990 and 9999. For
		// example, 1 + 7 + 2 = 10.
		escrever(new Registro9990(linhasBloco + 2));
		// linhasArquivo already includes the 9990 line; the +1 adds this closing line.
		escrever(new Registro9999(linhasArquivo + 1));
	}

	private void addRegistros(Collection<? extends RegistroSef> registros) throws UnicoMensagemUsuarioException {
		// A null collection is ignored, so optional lists in the model may be left null.
		if (registros != null) {
			for (RegistroSef registro : registros) {
				addRegistro(registro);
			}
		}
	}

	/** Valida o registro (as pendências vão para o modelo), escreve a linha e conta-a. */
	private void addRegistro(RegistroSef registro) throws UnicoMensagemUsuarioException {
		// Optional single records left null in the model, such as E300 or the inventory, are
		// skipped without validation.
		if (registro == null) {
			return;
		}
		List<SefException> excecoes = registro.validarRegistro();
		// Pendencies do not stop the record: it is still written and counted.
		if (excecoes != null) {
			model.getExcecoesArquivo().addAll(excecoes);
		}
		// Only records that actually produced a line are tallied, so the 9900 counts match the
		// lines written.
		if (escrever(registro)) {
			linhasRegistros.merge(registro.getRegistro(), 1, Integer::sum);
		}
	}

	private boolean escrever(RegistroSef registro) throws UnicoMensagemUsuarioException {
		String layout = registro.getLayout();
		// A null or empty layout writes nothing and leaves both line counters unchanged.
		if (Util.stringNullOrEmpty(layout)) {
			return false;
		}
		try {
			// getBytes uses the platform default charset, so the bytes depend on the JVM running
			// the export.
			baos.write(layout.getBytes());
		} catch (IOException e) {
			// A write failure is rethrown as the user-facing exception, carrying the I/O message.
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), e.getMessage());
		}
		// Adding one per layout relies on each record rendering exactly one line, which appendFim
		// provides.
		linhasBloco++;
		linhasArquivo++;
		return true;
	}

	public GeradorSefModel getModel() {
		return model;
	}

	/**
	 * Returns the stream from the latest run, or null before gerarArquivo has been called.
	 */
	public ByteArrayOutputStream getBaos() {
		return baos;
	}
}
