/*
 * Builds a fixed list of CT-e web-service authorizers and writes it to two files in the user
 * directory: an XML document and a plain-text listing. All the work runs in the constructor, and
 * the order matters. adicionaAutorizadores fills listaAutorizadores first, and then
 * escreveArquivoXML and escreveArquivoTexto each read that shared list. The XML groups authorizers
 * by environment, with one entry per authorizer. The text file has one section per state and
 * environment pair. Failures while writing either file go to LogSistema.escreveErroFatal instead
 * of propagating, so the constructor completes even when a file cannot be written.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.common;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoServicoWebService;
import br.telnerio.commons.domain.pojo.importacao.arquivowebservice.Ambiente;
import br.telnerio.commons.domain.pojo.importacao.arquivowebservice.ArquivoWebService;
import br.telnerio.commons.domain.pojo.importacao.arquivowebservice.Autorizadora;
import br.telnerio.commons.domain.pojo.importacao.arquivowebservice.Servico;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class GeradorLinkWebServiceCte {
	/**
	 * Filled only by adicionaAutorizadores and read by both writers; it is null until that method
	 * runs, so the writers must never be called before it.
	 */
	private List<Autorizador> listaAutorizadores;
	
	@SuppressWarnings("deprecation")
	public GeradorLinkWebServiceCte() {
		// Must run before the two writers. Both iterate listaAutorizadores and would hit a null
		// list otherwise.
		adicionaAutorizadores();
		// The two writers are independent of each other. A failure in the XML step is logged
		// inside escreveArquivoXML, so the text file is still attempted.
		escreveArquivoXML();
		escreveArquivoTexto();
	}	
	
	/**
	 * Converts the authorizer list into the ArquivoWebService bean tree (ArquivoWebService, then
	 * Ambiente, then Autorizadora, then Servico) and serializes it with XStreamUtil. With the
	 * twelve authorizers added below, six PRODUCAO and six HOMOLOGACAO, the bean gets two Ambiente
	 * entries with six Autorizadora entries each.
	 */
	private void escreveArquivoXML() {
		ArquivoWebService xmlStartupBean = new ArquivoWebService();
		xmlStartupBean.setTipo(TipoServicoWebService.CTE4);
		
		// groupingBy collects into a HashMap-backed map, so the order of the Ambiente elements in
		// the XML follows the map's iteration order, not the insertion order of the list.
		// Authorizers keep their list order within each group.
		Map<TipoAmbiente, List<Autorizador>> mapaAutorizadorAgrupado = listaAutorizadores
				.stream()
				.collect(Collectors.groupingBy(Autorizador::getTipoAmbiente));
		
		for (Map.Entry<TipoAmbiente, List<Autorizador>> entry : mapaAutorizadorAgrupado.entrySet()) {
			Ambiente ambiente = new Ambiente();
			// Uses the same getTextoChaveINI text that escreveArquivoTexto puts into its section
			// keys, so both files label an environment the same way.
			ambiente.setTipo(entry.getKey().getTextoChaveINI());
			xmlStartupBean.getAmbientes().add(ambiente);
			for (Autorizador autorizador : entry.getValue()) {
				Autorizadora autorizadora = new Autorizadora();
				// The Autorizadora is attached before it is filled. Because the list holds the
				// reference, the states and links set afterwards still appear in the serialized
				// output.
				ambiente.getListaAutorizadoras().add(autorizadora);
				// All states of one authorizer are joined into a single string with the decoded
				// separator. The XML therefore has exactly one Autorizadora per Autorizador,
				// however many states it covers.
				autorizadora.setEstados(String.join(XorStringDecoderB.decode(""), autorizador.getEstados()));
				// Each entry of getServicos becomes one Servico, with the map key as the first
				// argument and the value as the second, in the map's iteration order.
				for (Map.Entry<String, String> entryServico : autorizador.getServicos().entrySet()) {
					autorizadora.getLinks().add(
							new Servico(entryServico.getKey(), entryServico.getValue()));					
				}
			}
			
		}
		
		
		try {
			// CREATE plus TRUNCATE_EXISTING means an existing file at this path is replaced, not
			// appended to. The XML is encoded as UTF-8 before writing.
			Files.write(Paths.get(Util.getDiretorioUsuario() + XorStringDecoderB.decode("")), 
					XStreamUtil.toXml(xmlStartupBean, false, ArquivoWebService.class).getBytes(StandardCharsets.UTF_8), 
					StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING);
		} catch (Throwable e) {
			LogSistema.escreveErroFatal(e);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void escreveArquivoTexto() {
		// A TreeMap, so sections are written sorted by their full key string rather than in
		// authorizer order.
		SortedMap<String, List<String>> mapaManual = new TreeMap<>();

		// one section per state and environment, listing its services
		for (Autorizador autorizador : listaAutorizadores) {
			// Unlike the XML, the text output expands each state into its own section. An
			// authorizer with three states produces three sections, each with an identical list of
			// service lines.
			for (String s : autorizador.getEstados()) {
				// A fresh list is built per state, so sections never share a list instance.
				List<String> listaServicos = new ArrayList<>();
				for (Map.Entry<String, String> entryServico : autorizador.getServicos().entrySet()) {
					// Each service becomes one line: its key, then the decoded separator, then its
					// value.
					listaServicos.add(entryServico.getKey() + XorStringDecoderB.decode("")
							+ entryServico.getValue());
				}
				// The key is built from a decoded prefix, the state, the environment's INI text
				// and a decoded suffix. If two authorizers list the same state under the same
				// environment, put replaces the earlier list, and only the last one added is
				// written.
				mapaManual.put(
						XorStringDecoderB.decode("") + s + "" + autorizador.getTipoAmbiente().getTextoChaveINI() + XorStringDecoderB.decode(""),
						listaServicos);
			}
		}
		
		// The FileOutputStream truncates any existing file. The try-with-resources closes the
		// PrintWriter and then the OutputStreamWriter, which flushes the buffered text.
		try (
				OutputStreamWriter fw = new OutputStreamWriter(
						new FileOutputStream(Util.getDiretorioUsuario() + XorStringDecoderB.decode("")), 
						StandardCharsets.UTF_8);
				PrintWriter out = new PrintWriter(fw);) {
			// Each section is written as the key line, then one line per service, then an empty
			// line that separates it from the next section.
			for (Map.Entry<String, List<String>> campo : mapaManual.entrySet()) {
				out.println(campo.getKey());
	
				for (String s : campo.getValue()) {
					out.println(s);
				}
				out.println("");
			}
		} catch (IOException e) {
			LogSistema.escreveErroFatal(e);
		}

	}
	
	/**
	 * Rebuilds the list from scratch on every call, so calling it again replaces the authorizers
	 * instead of accumulating duplicates. Entries alternate PRODUCAO and HOMOLOGACAO, twelve in
	 * total.
	 */
	private void adicionaAutorizadores() {
		listaAutorizadores = new ArrayList<>();


		
		
		// Each authorizer is configured in two steps. The constructor receives decoded strings and
		// the environment, then seven add calls configure services on it.
		listaAutorizadores.add(new Autorizador(
				XorStringDecoderB.decode(""),
				TipoAmbiente.PRODUCAO,
				XorStringDecoderB.decode("")));
		// get(size() - 1) always addresses the Autorizador appended just above. Each block
		// therefore configures only its own entry, as long as nothing is inserted between the add
		// and these calls.
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteRecepcao(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteConsulta(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteStatusServico(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteRecepcaoEvento(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteQrCode(XorStringDecoderB.decode(""));
		// Unlike the other service calls, this one passes a string literal directly instead of a
		// value from XorStringDecoderB.decode. The same pattern repeats in every block.
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteConsultaPublica("");
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteRecepcaoSimplificado(XorStringDecoderB.decode(""));


	
	
		// Same seven-call sequence as the PRODUCAO entry above, under HOMOLOGACAO. In the XML this
		// entry lands in the other Ambiente group.
		listaAutorizadores.add(new Autorizador(
				XorStringDecoderB.decode(""),
				TipoAmbiente.HOMOLOGACAO,
				XorStringDecoderB.decode("")));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteRecepcao(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteConsulta(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteStatusServico(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteRecepcaoEvento(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteQrCode(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteConsultaPublica("");
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteRecepcaoSimplificado(XorStringDecoderB.decode(""));

		
		

		listaAutorizadores.add(new Autorizador(
				XorStringDecoderB.decode(""),
				TipoAmbiente.PRODUCAO,
				XorStringDecoderB.decode("")));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteRecepcao(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteConsulta(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteStatusServico(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteRecepcaoEvento(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteQrCode(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteConsultaPublica("");
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteRecepcaoSimplificado(XorStringDecoderB.decode(""));


		
		
		listaAutorizadores.add(new Autorizador(
				XorStringDecoderB.decode(""),
				TipoAmbiente.HOMOLOGACAO,
				XorStringDecoderB.decode("")));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteRecepcao(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteConsulta(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteStatusServico(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteRecepcaoEvento(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteQrCode(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteConsultaPublica("");
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteRecepcaoSimplificado(XorStringDecoderB.decode(""));

		
		
		listaAutorizadores.add(new Autorizador(
				XorStringDecoderB.decode(""),
				TipoAmbiente.PRODUCAO,
				XorStringDecoderB.decode("")));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteRecepcao(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteConsulta(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteStatusServico(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteRecepcaoEvento(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteQrCode(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteConsultaPublica("");
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteRecepcaoSimplificado(XorStringDecoderB.decode(""));

		
				
		listaAutorizadores.add(new Autorizador(
				XorStringDecoderB.decode(""),
				TipoAmbiente.HOMOLOGACAO,
				XorStringDecoderB.decode("")));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteRecepcao(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteConsulta(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteStatusServico(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteRecepcaoEvento(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteQrCode(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteConsultaPublica("");
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteRecepcaoSimplificado(XorStringDecoderB.decode(""));

		
		listaAutorizadores.add(new Autorizador(
				XorStringDecoderB.decode(""),
				TipoAmbiente.PRODUCAO,
				XorStringDecoderB.decode("")));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteRecepcao(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteConsulta(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteStatusServico(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteRecepcaoEvento(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteQrCode(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteConsultaPublica("");
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteRecepcaoSimplificado(XorStringDecoderB.decode(""));

		
		
		listaAutorizadores.add(new Autorizador(
				XorStringDecoderB.decode(""),
				TipoAmbiente.HOMOLOGACAO,
				XorStringDecoderB.decode("")));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteRecepcao(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteConsulta(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteStatusServico(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteRecepcaoEvento(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteQrCode(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteConsultaPublica("");
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteRecepcaoSimplificado(XorStringDecoderB.decode(""));
		
		
		// This pair of entries passes four decoded strings to the constructor after the
		// environment, instead of one.
		listaAutorizadores.add(new Autorizador(
				XorStringDecoderB.decode(""),
				TipoAmbiente.PRODUCAO,
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteRecepcao(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteConsulta(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteStatusServico(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteRecepcaoEvento(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteQrCode(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteConsultaPublica("");
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteRecepcaoSimplificado(XorStringDecoderB.decode(""));
		
		
		listaAutorizadores.add(new Autorizador(
				XorStringDecoderB.decode(""),
				TipoAmbiente.HOMOLOGACAO,
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteRecepcao(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteConsulta(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteStatusServico(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteRecepcaoEvento(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteQrCode(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteConsultaPublica("");
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteRecepcaoSimplificado(XorStringDecoderB.decode(""));
		
		
		// This pair passes nineteen decoded strings after the environment, the largest constructor
		// call in the list.
		listaAutorizadores.add(new Autorizador(
				XorStringDecoderB.decode(""),
				TipoAmbiente.PRODUCAO,
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteRecepcao(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteConsulta(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteStatusServico(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteRecepcaoEvento(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteQrCode(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteConsultaPublica("");
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteRecepcaoSimplificado(XorStringDecoderB.decode(""));
		
		
		// Last entry. Its HOMOLOGACAO twin above brings each environment to six authorizers.
		listaAutorizadores.add(new Autorizador(
				XorStringDecoderB.decode(""),
				TipoAmbiente.HOMOLOGACAO,
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteRecepcao(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteConsulta(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteStatusServico(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteRecepcaoEvento(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteQrCode(XorStringDecoderB.decode(""));
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteConsultaPublica("");
		// After this call listaAutorizadores is complete, and the constructor goes on to the XML
		// writer.
		listaAutorizadores.get(listaAutorizadores.size() - 1)
				.addCteRecepcaoSimplificado(XorStringDecoderB.decode(""));
	}
	
	/**
	 * Entry point for running the generator standalone. Constructing the object does all the work,
	 * and the instance is discarded afterwards.
	 */
	public static void main(String[] args) {
		new GeradorLinkWebServiceCte();
	}

}
