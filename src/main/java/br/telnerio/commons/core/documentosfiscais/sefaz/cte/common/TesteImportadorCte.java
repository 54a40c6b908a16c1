/*
 * Builds a fixed table of CT-e authorizers, each holding an environment, a set of states and a map
 * of service names to addresses, and writes that table to two files under the user directory. The
 * constructor fills listaAutorizadores first, and both writers only read that list, so this order
 * must hold. escreveArquivoXML groups the authorizers by environment into an ArquivoWebService
 * tree and serializes it with XStreamUtil. escreveArquivoTexto writes one block per state and
 * authorizer, sorted by key. Each writer logs its own failure and returns, so one file can be
 * written even when the other fails.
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

import unnamed.iIiiIiiiiiIiII;

public class TesteImportadorCte {

    /**
     * Filled only by adicionaAutorizadores and read by both writers. It is null until that method
     * runs, so calling either writer first would throw a NullPointerException.
     */
    private List<Autorizador> listaAutorizadores;

    /**
     * All work happens here, so constructing the object writes both files. The XML file is written
     * before the text file, but neither depends on the other's output.
     */
    public TesteImportadorCte() {
        adicionaAutorizadores();
        escreveArquivoXML();
        escreveArquivoTexto();
    }

    /**
     * Each Autorizador becomes one Autorizadora under the Ambiente for its environment, and each
     * service entry becomes one Servico.
     */
    private void escreveArquivoXML() {
        ArquivoWebService arquivoWebService = new ArquivoWebService();

        // Every file this method writes is tagged as CTE4, whatever authorizers are in the list.
        arquivoWebService.setTipo(TipoServicoWebService.CTE4);

        // groupingBy gives a map with no guaranteed key order, so the order of Ambiente elements
        // in the XML may vary. Inside each group, authorizers keep their order from
        // listaAutorizadores.
        Map<TipoAmbiente, List<Autorizador>> mapaDetalhes =
                listaAutorizadores.stream().collect(Collectors.groupingBy(Autorizador::getTipoAmbiente));

        for (Map.Entry<TipoAmbiente, List<Autorizador>> tipoAmbientes : mapaDetalhes.entrySet()) {
            Ambiente ambiente = new Ambiente();
            ambiente.setTipo(tipoAmbientes.getKey().getTextoChaveINI());
            // The Ambiente is attached before it is filled. This works because the same object is
            // later filled through its own reference.
            arquivoWebService.getAmbientes().add(ambiente);

            for (Autorizador autorizador : tipoAmbientes.getValue()) {
                Autorizadora autorizadora = new Autorizadora();
                ambiente.getListaAutorizadoras().add(autorizadora);

                // All states of one authorizer go into one joined string. For example, states A
                // and B become A, then the separator, then B, in a single Autorizadora, while the
                // text file gives them two separate blocks.
                autorizadora.setEstados(String.join(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), autorizador.getEstados()));

                // Servico order follows the iteration order of the map returned by getServicos.
                for (Map.Entry<String, String> servico : autorizador.getServicos().entrySet()) {
                    autorizadora.getLinks().add(new Servico(servico.getKey(), servico.getValue()));
                }
            }
        }

        try {
            // The XML text is encoded as UTF-8 before writing, so the bytes on disk do not depend
            // on the platform's default charset.
            byte[] xml = XStreamUtil.toXml(arquivoWebService, false, new Class[]{ArquivoWebService.class}).getBytes(StandardCharsets.UTF_8);

            // CREATE with TRUNCATE_EXISTING replaces any earlier file completely, so no leftover
            // bytes remain when the new XML is shorter.
            Files.write(Paths.get(Util.getDiretorioUsuario() + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")), xml, StandardOpenOption.CREATE,
                    StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING);
        } catch (Throwable e) {
            // Catching Throwable means that even Errors raised by serialization are only logged.
            // The constructor then goes on to write the text file.
            LogSistema.escreveErroFatal(e);
        }
    }

    /**
     * Writes one block per (state, authorizer) pair. Each block is a key line, then one line per
     * service, then a blank line.
     */
    private void escreveArquivoTexto() {
        // The TreeMap keeps keys sorted by String order, so blocks come out in key order and not
        // in list order.
        SortedMap<String, List<String>> mapaDetalhes = new TreeMap<>();

        for (Autorizador autorizador : listaAutorizadores) {
            for (String estado : autorizador.getEstados()) {

                // Each state gets its own list, even when several states share one authorizer, so
                // each key maps to its own list.
                List<String> linhas = new ArrayList<>();

                for (Map.Entry<String, String> servico : autorizador.getServicos().entrySet()) {
                    // Each line is the service key, then a fixed separator, then the service
                    // value.
                    linhas.add(servico.getKey() + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + servico.getValue());
                }
                // The key is made from the state and the environment's INI text, placed between
                // fixed strings. If two authorizers give the same state with the same environment,
                // put keeps only the later authorizer's lines.
                mapaDetalhes.put(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + estado + "" + autorizador.getTipoAmbiente().getTextoChaveINI() + iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), linhas);
            }
        }

        // FileOutputStream truncates an existing file by default, so each run replaces the earlier
        // text output. Try-with-resources closes the PrintWriter and then the stream writer, which
        // flushes the output.
        try (OutputStreamWriter streamWriter = new OutputStreamWriter(new FileOutputStream(Util.getDiretorioUsuario() + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")), StandardCharsets.UTF_8);
             PrintWriter printWriter = new PrintWriter(streamWriter)) {
            for (Map.Entry<String, List<String>> stringListEntry : mapaDetalhes.entrySet()) {
                printWriter.println(stringListEntry.getKey());
                for (String s : stringListEntry.getValue()) {
                    printWriter.println(s);
                }
                // The blank line separates blocks. It also follows the last block, so the file
                // ends with an empty line.
                printWriter.println("");
            }
        } catch (IOException ioException) {
            // PrintWriter does not throw IOException from println, so this catch sees a failure to
            // open the file or to close the stream. A failed write inside the loop goes
            // unreported.
            LogSistema.escreveErroFatal(ioException);
        }
    }

    /**
     * Replaces the list with a new one and adds fourteen authorizers in pairs: a PRODUCAO entry,
     * then the matching HOMOLOGACAO entry. The insertion order sets the order within each
     * environment group in the XML.
     */
    private void adicionaAutorizadores() {
        listaAutorizadores = new ArrayList<>();

        // The constructor takes a leading string, the environment, and then further strings. Their
        // number differs between entries, so they are passed as the Autorizador constructor
        // expects.
        Autorizador pr = new Autorizador(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), TipoAmbiente.PRODUCAO, iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));

        pr.addCteRecepcao(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        pr.addCteConsulta(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        pr.addCteStatusServico(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        pr.addCteRecepcaoEvento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        pr.addCteQrCode(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        // Each authorizer gets the same six service calls in the same order, which is the order
        // its services were added in.
        pr.addCteConsultaPublica("");

        // Each authorizer is added to the list only after all its services are set.
        listaAutorizadores.add(pr);

        // The homologation twin repeats the production entry's calls with
        // TipoAmbiente.HOMOLOGACAO, so the two end up in separate Ambiente groups.
        Autorizador prH = new Autorizador(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), TipoAmbiente.HOMOLOGACAO, iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));

        prH.addCteRecepcao(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        prH.addCteConsulta(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        prH.addCteStatusServico(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        prH.addCteRecepcaoEvento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        prH.addCteQrCode(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        prH.addCteConsultaPublica("");

        listaAutorizadores.add(prH);

        // Same pattern as the first pair: the production entry is built, then its homologation
        // twin.
        Autorizador sc = new Autorizador(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), TipoAmbiente.PRODUCAO, iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));

        sc.addCteRecepcao(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        sc.addCteConsulta(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        sc.addCteStatusServico(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        sc.addCteRecepcaoEvento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        sc.addCteQrCode(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        sc.addCteConsultaPublica("");

        listaAutorizadores.add(sc);

        Autorizador scH = new Autorizador(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), TipoAmbiente.HOMOLOGACAO, iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));

        scH.addCteRecepcao(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        scH.addCteConsulta(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        scH.addCteStatusServico(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        scH.addCteRecepcaoEvento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        scH.addCteQrCode(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        scH.addCteConsultaPublica("");

        listaAutorizadores.add(scH);

        // Same pattern as the first pair, with its own constructor values and service values.
        Autorizador rsRSMTPR = new Autorizador(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), TipoAmbiente.PRODUCAO, iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));

        rsRSMTPR.addCteRecepcao(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        rsRSMTPR.addCteConsulta(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        rsRSMTPR.addCteStatusServico(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        rsRSMTPR.addCteRecepcaoEvento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        rsRSMTPR.addCteQrCode(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        rsRSMTPR.addCteConsultaPublica("");

        listaAutorizadores.add(rsRSMTPR);

        Autorizador rsRSMTPRH = new Autorizador(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), TipoAmbiente.HOMOLOGACAO, iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));

        rsRSMTPRH.addCteRecepcao(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        rsRSMTPRH.addCteConsulta(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        rsRSMTPRH.addCteStatusServico(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        rsRSMTPRH.addCteRecepcaoEvento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        rsRSMTPRH.addCteQrCode(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        rsRSMTPRH.addCteConsultaPublica("");

        listaAutorizadores.add(rsRSMTPRH);

        // Same pattern as the first pair, with its own constructor values and service values.
        Autorizador spp = new Autorizador(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), TipoAmbiente.PRODUCAO, iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));

        spp.addCteRecepcao(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        spp.addCteConsulta(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        spp.addCteStatusServico(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        spp.addCteRecepcaoEvento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        spp.addCteQrCode(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        spp.addCteConsultaPublica("");

        listaAutorizadores.add(spp);

        Autorizador sppH = new Autorizador(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), TipoAmbiente.HOMOLOGACAO, iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));

        sppH.addCteRecepcao(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        sppH.addCteConsulta(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        sppH.addCteStatusServico(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        sppH.addCteRecepcaoEvento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        sppH.addCteQrCode(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        sppH.addCteConsultaPublica("");

        listaAutorizadores.add(sppH);

        // Same pattern as the first pair, with its own constructor values and service values.
        Autorizador sefaz = new Autorizador(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), TipoAmbiente.PRODUCAO, iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));

        sefaz.addCteRecepcao(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        sefaz.addCteConsulta(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        sefaz.addCteStatusServico(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        sefaz.addCteRecepcaoEvento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        sefaz.addCteQrCode(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        sefaz.addCteConsultaPublica("");

        listaAutorizadores.add(sefaz);

        Autorizador sefazH = new Autorizador(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), TipoAmbiente.HOMOLOGACAO, iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));

        sefazH.addCteRecepcao(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        sefazH.addCteConsulta(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        sefazH.addCteStatusServico(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        sefazH.addCteRecepcaoEvento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        sefazH.addCteQrCode(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        sefazH.addCteConsultaPublica("");

        listaAutorizadores.add(sefazH);

        // This pair passes more trailing constructor arguments than the pairs above. Its services
        // are set in the same six steps.
        Autorizador svc = new Autorizador(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), TipoAmbiente.PRODUCAO, iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));

        svc.addCteRecepcao(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        svc.addCteConsulta(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        svc.addCteStatusServico(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        svc.addCteRecepcaoEvento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        svc.addCteQrCode(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        svc.addCteConsultaPublica("");

        listaAutorizadores.add(svc);

        // Homologation twin of the entry above, with the same number of trailing constructor
        // arguments.
        Autorizador svch = new Autorizador(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), TipoAmbiente.HOMOLOGACAO, iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));

        svch.addCteRecepcao(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        svch.addCteConsulta(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        svch.addCteStatusServico(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        svch.addCteRecepcaoEvento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        svch.addCteQrCode(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        svch.addCteConsultaPublica("");

        listaAutorizadores.add(svch);

        // This pair passes the longest list of trailing constructor arguments. Its services are
        // still set in the same six steps.
        Autorizador svaan = new Autorizador(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), TipoAmbiente.PRODUCAO, iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""),
                iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""),
                iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""),
                iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));

        svaan.addCteRecepcao(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        svaan.addCteConsulta(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        svaan.addCteStatusServico(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        svaan.addCteRecepcaoEvento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        svaan.addCteQrCode(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        svaan.addCteConsultaPublica("");

        listaAutorizadores.add(svaan);

        // Homologation twin of the entry above. It is the last one added, so it comes last in the
        // HOMOLOGACAO group.
        Autorizador svaanh = new Autorizador(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), TipoAmbiente.HOMOLOGACAO, iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""),
                iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""),
                iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""),
                iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));

        svaanh.addCteRecepcao(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        svaanh.addCteConsulta(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        svaanh.addCteStatusServico(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        svaanh.addCteRecepcaoEvento(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        svaanh.addCteQrCode(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        svaanh.addCteConsultaPublica("");

        listaAutorizadores.add(svaanh);
    }

    /**
     * Only the constructor's side effects, the two files and any logged errors, matter here. The
     * created object is discarded right away.
     */
    public static void main(String[] args) {
        new TesteImportadorCte();
    }
}
